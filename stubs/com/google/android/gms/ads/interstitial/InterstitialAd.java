/*
 * Stand-in for the Google Mobile Ads SDK (AdMob). Ad services are not rebuilt here: it serves
 * no ads and keeps only what the game calls.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    private final String mAdUnitId;
    private final ResponseInfo mResponseInfo;

    public InterstitialAd(String adUnitId, ResponseInfo responseInfo) {
        mAdUnitId = adUnitId;
        mResponseInfo = responseInfo;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return mResponseInfo;
    }
}
