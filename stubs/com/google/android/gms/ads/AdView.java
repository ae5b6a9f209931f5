/*
 * Stand-in for the Google Mobile Ads SDK (AdMob). Ad services are not rebuilt here: it serves
 * no ads and keeps only what the game calls.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Unlike AdMob's, this is no View and draws nothing.
 */
public class AdView {
    private String mAdUnitId;

    public AdView(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    /**
     * Null until an ad is loaded, and no ad is loaded here.
     */
    public ResponseInfo getResponseInfo() {
        return null;
    }
}
