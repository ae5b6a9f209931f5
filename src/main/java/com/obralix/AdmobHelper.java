/*
 * Connects the game's native layer to AdMob, AppLovin and AppsFlyer ad revenue tracking. init must
 * run first. It captures the Cocos2dx activity, starts ad SDK setup on a background thread and
 * sets up the AppsFlyer AdMob wrapper at once. Paid ad events come in through the public
 * onPaidEvent overloads. These pass the ad unit, value and adapter name to native code on the GL
 * thread and also record the impression with AppsFlyer. Every call into native code goes through
 * runOnGLThread, so nothing reaches the native side before init has stored the activity.
 */
package com.obralix;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType;
import com.appsflyer.adrevenue.adnetworks.admob.AppsFlyerAdMobWrapper;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdmobHelper {
    /**
     * Set by init. The background setup thread, runOnGLThread and setTestDeviceIds all read it,
     * and the last two treat null as not yet initialized.
     */
    private static Cocos2dxActivity sActivity;
    /**
     * Stays null until initAppsFlyer runs, so each paid-event handler checks it before recording
     * an impression.
     */
    private static AppsFlyerAdMobWrapper afAdRevenueGoogle;

    /**
     * Reads ANDROID_ID through the current context rather than sActivity, so it works before init.
     * It returns an empty string when there is no activity or the setting is null.
     */
    public static String getAndroiđId(){
        String androidId = "";
        Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxActivity.getContext();
        if (activity != null) {
            androidId =Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if(androidId != null){
                return androidId;
            }
        }
        return "";
    }

    public static void init() {
        // The activity must be stored before initAdmob starts its thread, because that thread
        // reads sActivity to get the application context.
        sActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        initAdmob();
        initAppsFlyer();
    }

    private static void initAdmob() {
        // AppLovin is initialized and given its consent and age-restriction flags, both true,
        // before MobileAds.initialize. Its settings are therefore in place when AdMob starts its
        // mediation adapters.
        Runnable func = () -> {
            Context appContext = sActivity.getApplicationContext();
            AppLovinSdk.initializeSdk(appContext);
            AppLovinPrivacySettings.setHasUserConsent(true, appContext);
            AppLovinPrivacySettings.setIsAgeRestrictedUser(true, appContext);
            MobileAds.initialize(
                appContext, initializationStatus -> {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String adapterClass: statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        if (status != null) {
                            Log.d("AdmobHelper", String.format(
                                "Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()
                            ));
                        }
                    }
                    // Native code is told only after the completion callback has logged each
                    // adapter's status, and the call is moved to the GL thread.
                    runOnGLThread(() -> nativeOnInitialized());
                }
            );
        };
        // Runs SDK setup off the calling thread, so initAppsFlyer goes ahead without waiting for
        // it to finish.
        new Thread(func).start();
    }
    private static void initAppsFlyer(){
        AppsFlyerAdRevenue.Builder builder = new AppsFlyerAdRevenue.Builder(sActivity.getApplication());
        builder.addNetworks(AppsFlyerAdRevenueWrapperType.GOOGLE_ADMOB);
        AppsFlyerAdRevenue.initialize(builder.build());

        // Kept so the onPaidEvent overloads can forward each impression to AppsFlyer.
        afAdRevenueGoogle = AppsFlyerAdRevenue.adMobWrapper();
    }

    private static native void nativeOnInitialized();
    private static native void nativeOnPaidEvent(String adUnitId, long valueMicros, String currencyCode, int precisionType, String adapterClassName);
    /**
     * Calls made before init, while sActivity is null, are dropped silently.
     */
    public static void runOnGLThread(Runnable func) {
        if (sActivity != null) {
            sActivity.runOnGLThread(func);
        }
    }

    public static void setTestDeviceIds(final String[] ids) {
        // A null or empty ID list, or a call before init, is ignored. Otherwise the request
        // configuration is replaced on the UI thread.
        if (ids == null || ids.length <= 0 || sActivity == null) {
            return;
        }
        sActivity.runOnUiThread(() -> {
            List<String> testDeviceIds = Arrays.asList(ids);
            RequestConfiguration configuration = new RequestConfiguration
                .Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();
            MobileAds.setRequestConfiguration(configuration);
        });
    }

    public static void onPaidEvent(AdView ad, AdValue value) {
        ResponseInfo responseInfo = ad.getResponseInfo();
        // A banner may have no response info, and then "N/A" is reported as the adapter name.
        String adapterClassName = responseInfo == null ? "N/A" : responseInfo.getMediationAdapterClassName();
        onPaidEvent(ad.getAdUnitId(), value.getValueMicros(), value.getCurrencyCode(), value.getPrecisionType(), adapterClassName);
        if(null != afAdRevenueGoogle){
            afAdRevenueGoogle.recordImpression(ad, value);
        }
    }

    public static void onPaidEvent(AppOpenAd ad, AdValue value) {
        String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
        onPaidEvent(ad.getAdUnitId(), value.getValueMicros(), value.getCurrencyCode(), value.getPrecisionType(), adapterClassName);
        if(null != afAdRevenueGoogle){
            afAdRevenueGoogle.recordImpression(ad, value);
        }
    }
    public static void onPaidEvent(InterstitialAd ad, AdValue value) {
        String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
        onPaidEvent(ad.getAdUnitId(), value.getValueMicros(), value.getCurrencyCode(), value.getPrecisionType(), adapterClassName);
        if(null != afAdRevenueGoogle){
            afAdRevenueGoogle.recordImpression(ad, value);
        }
    }
    public static void onPaidEvent(RewardedAd ad, AdValue value) {
        String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
        onPaidEvent(ad.getAdUnitId(), value.getValueMicros(), value.getCurrencyCode(), value.getPrecisionType(), adapterClassName);
        if(null != afAdRevenueGoogle){
            afAdRevenueGoogle.recordImpression(ad, value);
        }
    }

    /**
     * valueMicros is in millionths of the currency unit, so 1500 means 0.0015.
     */
    private static void onPaidEvent(String adUnitId, long valueMicros, String currencyCode, int precisionType, String adapterClassName) {
        runOnGLThread(() -> nativeOnPaidEvent(adUnitId, valueMicros, currencyCode, precisionType, adapterClassName));
    }
}
