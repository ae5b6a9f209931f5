/*
 * Stand-in for the AppsFlyer ad revenue SDK. Ad services are not rebuilt here: nothing is sent,
 * and it keeps only what the game calls.
 */
package com.appsflyer.adrevenue;

import android.app.Application;

import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType;
import com.appsflyer.adrevenue.adnetworks.admob.AppsFlyerAdMobWrapper;

import java.util.Arrays;
import java.util.List;

public class AppsFlyerAdRevenue {
    private static AppsFlyerAdMobWrapper sAdMobWrapper;

    private final List<AppsFlyerAdRevenueWrapperType> mNetworks;

    private AppsFlyerAdRevenue(List<AppsFlyerAdRevenueWrapperType> networks) {
        mNetworks = networks;
    }

    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        if (adRevenue.mNetworks.contains(AppsFlyerAdRevenueWrapperType.GOOGLE_ADMOB)) {
            sAdMobWrapper = new AppsFlyerAdMobWrapper();
        }
    }

    /**
     * Null until initialize has been given the GOOGLE_ADMOB network.
     */
    public static AppsFlyerAdMobWrapper adMobWrapper() {
        return sAdMobWrapper;
    }

    public static class Builder {
        private List<AppsFlyerAdRevenueWrapperType> mNetworks;

        public Builder(Application application) {
        }

        public Builder addNetworks(AppsFlyerAdRevenueWrapperType... networks) {
            mNetworks = Arrays.asList(networks);
            return this;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(mNetworks);
        }
    }
}
