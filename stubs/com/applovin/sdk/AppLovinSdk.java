/*
 * Stand-in for the AppLovin SDK. Ad services are not rebuilt here: it serves no ads and keeps
 * only what the game calls.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static boolean sInitialized;

    public static void initializeSdk(Context context) {
        sInitialized = true;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
