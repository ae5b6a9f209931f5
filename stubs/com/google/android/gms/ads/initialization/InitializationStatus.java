/*
 * Stand-in for the Google Mobile Ads SDK (AdMob). Ad services are not rebuilt here: it serves
 * no ads and keeps only what the game calls.
 */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public class InitializationStatus {
    private final Map<String, AdapterStatus> mAdapterStatusMap;

    public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap) {
        mAdapterStatusMap = adapterStatusMap;
    }

    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return mAdapterStatusMap;
    }
}
