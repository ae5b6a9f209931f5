/*
 * Stand-in for the Google Mobile Ads SDK (AdMob). Ad services are not rebuilt here: it serves
 * no ads and keeps only what the game calls.
 */
package com.google.android.gms.ads;

public final class ResponseInfo {
    private final String mMediationAdapterClassName;

    public ResponseInfo(String mediationAdapterClassName) {
        mMediationAdapterClassName = mediationAdapterClassName;
    }

    public String getMediationAdapterClassName() {
        return mMediationAdapterClassName;
    }
}
