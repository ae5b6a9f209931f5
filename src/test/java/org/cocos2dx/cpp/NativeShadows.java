/*
 * Replaces the helpers' native methods with Robolectric shadows. Each shadow appends the call as a
 * string to the shared CALLS list, so a test can compare the whole ordered list as one string.
 * CALLS is static and never cleared here, so each test clears it in setUp or before the step it
 * checks. idleUntil lets a test wait for a call that comes from a background thread.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obralix.AdmobHelper;
import com.obralix.IapHelper;
import com.obralix.TSDKHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives the helpers' native calls in place of the game's C++ side, which is not in this
 * repository, and records each one as its name and arguments, such as "nativeResetTime[]".
 * robolectric.properties registers these shadows for the tests and the start example.
 */
public class NativeShadows {
    public static final List<String> CALLS = new ArrayList<>();

    /**
     * Idles the main looper until the call has arrived, 5 s at most: some natives are answered
     * from another thread.
     */
    public static void idleUntil(String call) throws InterruptedException {
        // 500 rounds of 10 ms give the 5 s limit. On timeout the method simply returns, and the
        // test's next assertion is what fails.
        for (int i = 0; i < 500; i++) {
            // Idling first runs any task posted to the main looper, so a call the background
            // thread handed over is recorded before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (CALLS.contains(call)) {
                return;
            }
            Thread.sleep(10);
        }
    }

    private static void record(String name, Object... args) {
        // deepToString prints nested arrays by their contents, so a String[] argument shows as [a,
        // b] rather than as the array's identity.
        CALLS.add(name + Arrays.deepToString(args));
    }

    @Implements(AdmobHelper.class)
    public static class Admob {
        @Implementation
        protected static void nativeOnInitialized() {
            record("nativeOnInitialized");
        }

        @Implementation
        protected static void nativeOnPaidEvent(String adUnitId, long valueMicros, String currencyCode, int precisionType, String adapterClassName) {
            record("nativeOnPaidEvent", adUnitId, valueMicros, currencyCode, precisionType, adapterClassName);
        }
    }

    @Implements(IapHelper.class)
    public static class Iap {
        @Implementation
        protected static void nativeOnPurchaseUpdated(int code) {
            record("nativeOnPurchaseUpdated", code);
        }

        @Implementation
        protected static void nativeOnSkuDetailsResponse(int code, String[] skuList) {
            record("nativeOnSkuDetailsResponse", code, skuList);
        }
    }

    @Implements(TSDKHelper.class)
    public static class TSDK {
        @Implementation
        protected static void nativeResetTime() {
            record("nativeResetTime");
        }

        @Implementation
        protected static void nativeAddRewardPN(int index) {
            record("nativeAddRewardPN", index);
        }

        @Implementation
        protected static void nativeAddRewardPNDay(int index, int day) {
            record("nativeAddRewardPNDay", index, day);
        }

        @Implementation
        protected static void nativeAddRewardPNHour(int hour) {
            record("nativeAddRewardPNHour", hour);
        }

        @Implementation
        protected static void nativeAddRewardPNWeekend(int time) {
            record("nativeAddRewardPNWeekend", time);
        }
    }
}
