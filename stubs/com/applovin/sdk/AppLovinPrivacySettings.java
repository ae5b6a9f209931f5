/*
 * Stand-in for the AppLovin SDK. Ad services are not rebuilt here: it serves no ads and keeps
 * only what the game calls.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    /**
     * Kept only in memory with the context unused, so lost on restart; AppLovin persists these
     * settings.
     */
    private static boolean sHasUserConsent;
    private static boolean sIsAgeRestrictedUser;

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        sHasUserConsent = hasUserConsent;
    }

    public static boolean hasUserConsent(Context context) {
        return sHasUserConsent;
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        sIsAgeRestrictedUser = isAgeRestrictedUser;
    }

    public static boolean isAgeRestrictedUser(Context context) {
        return sIsAgeRestrictedUser;
    }
}
