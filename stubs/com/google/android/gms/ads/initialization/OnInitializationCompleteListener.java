/*
 * Stand-in for the Google Mobile Ads SDK (AdMob). Ad services are not rebuilt here: it serves
 * no ads and keeps only what the game calls.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
