/*
 * Robolectric tests of AdmobHelper's bridge between the ad SDKs and the engine. setUp wipes the
 * static state that init() leaves behind, so each test starts as if the game had just launched.
 * Native callbacks are read from NativeShadows.CALLS, which the shadows fill as strings. init()
 * finishes on another thread, so tests wait with idleUntil. Calls the helper posts to the main
 * looper show up only after that looper is idled.
 */
package com.obralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeShadows;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobHelperTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        // The helper keeps what init() set in static fields: start each test before init().
        ReflectionHelpers.setStaticField(AdmobHelper.class, "sActivity", null);
        // Clearing this too means paidEventReachesTheEngineAndAppsFlyer sees a reporter that
        // init() created in that test, not one left from an earlier test.
        ReflectionHelpers.setStaticField(AdmobHelper.class, "afAdRevenueGoogle", null);
        // With the SDK flag reset, the assertTrue(isInitialized) below can only pass if init()
        // started AppLovin itself.
        ReflectionHelpers.setStaticField(AppLovinSdk.class, "sInitialized", false);
        // The privacy flags start false, so the true values asserted after init() must have been
        // set by init().
        AppLovinPrivacySettings.setHasUserConsent(false, null);
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, null);
        // An empty configuration makes test device ids start as an empty list, which
        // testDeviceIdsAreSetOnlyAfterInitAndWhenGiven relies on.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        NativeShadows.CALLS.clear();
        // The activity is built after the resets, so Cocos2dxActivity's context is this test's
        // activity when the helpers read it.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** init() starts the SDKs on a thread of its own: waits until MobileAds has reported. */
    private void initAndWait() throws InterruptedException {
        AdmobHelper.init();
        NativeShadows.idleUntil("nativeOnInitialized[]");
    }

    @Test
    public void androidIdIsTheDevicesOrEmptyWithoutAnActivity() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", AdmobHelper.getAndroiđId());
        // With no engine context, the helper returns an empty string rather than failing. The next
        // test's setUp builds a new activity, which restores the context.
        ReflectionHelpers.setStaticField(Cocos2dxActivity.class, "sContext", null);
        assertEquals("", AdmobHelper.getAndroiđId());
    }

    @Test
    public void initStartsAppLovinWithItsFlagsThenMobileAdsReportsToTheEngine() throws Exception {
        initAndWait();
        Context context = activity.getApplicationContext();
        assertTrue(AppLovinSdk.isInitialized());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(context));
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(context));
        // Exactly one native call: init() reports once and sends nothing else to the engine.
        assertEquals("[nativeOnInitialized[]]", NativeShadows.CALLS.toString());
    }

    @Test
    public void testDeviceIdsAreSetOnlyAfterInitAndWhenGiven() throws Exception {
        // Made before init(), this call must leave no trace. Null and an empty array after init()
        // must also change nothing, so the list is still empty at the check below.
        AdmobHelper.setTestDeviceIds(new String[]{"before"});
        initAndWait();
        AdmobHelper.setTestDeviceIds(null);
        AdmobHelper.setTestDeviceIds(new String[0]);
        // setTestDeviceIds applies its change on the main looper, so the configuration is read
        // only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", MobileAds.getRequestConfiguration().getTestDeviceIds().toString());
        AdmobHelper.setTestDeviceIds(new String[]{"d1", "d2"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("d1", "d2"), MobileAds.getRequestConfiguration().getTestDeviceIds());
    }

    @Test
    public void paidEventReachesTheEngineAndAppsFlyer() throws Exception {
        initAndWait();
        // Drops init()'s nativeOnInitialized call so the assertion sees only the paid events.
        NativeShadows.CALLS.clear();
        AdView banner = new AdView(activity);
        banner.setAdUnitId("banner-unit");
        // AdValue(1, "USD", 1500) reaches the engine as (unit, 1500, "USD", 1, adapter). The
        // banner has no response info, so the adapter is reported as "N/A".
        AdmobHelper.onPaidEvent(banner, new AdValue(1, "USD", 1500));
        // Here the response info names "AppLovinAdapter", so that name is passed on in place of
        // "N/A".
        InterstitialAd interstitial = new InterstitialAd("interstitial-unit", new ResponseInfo("AppLovinAdapter"));
        AdmobHelper.onPaidEvent(interstitial, new AdValue(3, "EUR", 2500));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[nativeOnPaidEvent[banner-unit, 1500, USD, 1, N/A], "
                + "nativeOnPaidEvent[interstitial-unit, 2500, EUR, 3, AppLovinAdapter]]", NativeShadows.CALLS.toString());
        // Each paid event is also logged under this tag as "Impression: unit micros currency", in
        // the order the events came.
        List<ShadowLog.LogItem> impressions = ShadowLog.getLogsForTag("AppsFlyerAdRevenue");
        assertEquals("Impression: banner-unit 1500 USD", impressions.get(0).msg);
        assertEquals("Impression: interstitial-unit 2500 EUR", impressions.get(1).msg);
    }
}
