/*
 * Runs the whole Java side once, in the order the engine would. It sets Robolectric's clock to
 * now, launches AppActivity from the launcher intent and initializes both helpers. It then idles
 * so the product details arrive before the purchase and schedules one notification. Last, it waits
 * for the ad SDK's background initialization and prints every recorded native call and scheduled
 * alarm.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.obralix.AdmobHelper;
import com.obralix.IapHelper;
import com.obralix.TSDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Date;

/**
 * The start example: Robolectric launches the game as Android does, then this does the engine's
 * part, calling the helpers as the game does over JNI, and prints what reached the natives and
 * the alarm that was set. Run it with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws InterruptedException {
        // Robolectric's clock starts in 1970: set it to now, as the alarm is set from it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        // Prints the activity Cocos2dxActivity now hands to the helpers.
        System.out.println("Started: " + Cocos2dxActivity.getContext().getClass().getName());

        AdmobHelper.init();
        IapHelper.init("placeholder-key", new String[]{"gold-0", "noads-1"});
        // Delivers the product details first: a purchase made before they arrive is refused with
        // code 4.
        shadowOf(Looper.getMainLooper()).idle();
        IapHelper.purchase("noads");
        // A 1-day delay, id 1, type 2, day index 1 and hour 9 set an alarm for 09:00 on tomorrow's
        // date.
        TSDKHelper.showLocalNotification("Your daily reward is ready", 86400, 1, 2, 1, 9);
        // The launch intent carries no reward extras.
        System.out.println("CheckRewardPN: " + TSDKHelper.CheckRewardPN());
        // AdMob reports from another thread, so this wait comes after the other calls have been
        // queued.
        NativeShadows.idleUntil("nativeOnInitialized[]");

        for (String call : NativeShadows.CALLS) {
            System.out.println("Native: " + call);
        }
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // The alarm's intent carries the message text as its "message" extra.
            System.out.println("Alarm: " + new Date(alarm.getTriggerAtMs()) + " \"" + intent.getStringExtra("message") + "\"");
        }
    }
}
