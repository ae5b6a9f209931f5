/*
 * Stand-in for the AppsFlyer ad revenue SDK. Ad services are not rebuilt here: nothing is sent,
 * and it keeps only what the game calls.
 */
package com.appsflyer.adrevenue.adnetworks.admob;

import android.util.Log;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Logs each impression that it would send: ad unit, micros and currency.
 */
public class AppsFlyerAdMobWrapper {
    private static final String TAG = "AppsFlyerAdRevenue";

    public void recordImpression(AdView ad, AdValue adValue) {
        record(ad.getAdUnitId(), adValue);
    }

    public void recordImpression(AppOpenAd ad, AdValue adValue) {
        record(ad.getAdUnitId(), adValue);
    }

    public void recordImpression(InterstitialAd ad, AdValue adValue) {
        record(ad.getAdUnitId(), adValue);
    }

    public void recordImpression(RewardedAd ad, AdValue adValue) {
        record(ad.getAdUnitId(), adValue);
    }

    private void record(String adUnitId, AdValue adValue) {
        Log.i(TAG, "Impression: " + adUnitId + " " + adValue.getValueMicros() + " " + adValue.getCurrencyCode());
    }
}
