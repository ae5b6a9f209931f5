/*
 * Stand-in for the AppsFlyer ad revenue SDK. Ad services are not rebuilt here: nothing is sent,
 * and it keeps only what the game calls.
 */
package com.appsflyer.adrevenue.adnetworks;

public enum AppsFlyerAdRevenueWrapperType {
    GOOGLE_ADMOB
}
