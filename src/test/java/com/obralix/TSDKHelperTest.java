/*
 * Robolectric tests of TSDKHelper's local notifications and notification rewards. setUp pins the
 * clocks and the time zone so that alarm times land on a predictable local day. The shadow
 * AlarmManager and NotificationManager expose what the helper scheduled and posted. Rewards travel
 * as intent extras: either in the tap intent of a fired notification, or as a new intent given to
 * the running activity. AppActivity stores them through AddPN, and CheckRewardPN and AddRewardPN
 * then read and grant them.
 */
package com.obralix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.NativeShadows;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TSDKHelperTest {
    /**
     * Captured before setUp changes the default zone, so tearDown can restore it for other test
     * classes.
     */
    private final TimeZone timeZone = TimeZone.getDefault();
    private ActivityController<AppActivity> controller;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // The helper reads both the wall clock and Robolectric's clock: make them agree. The zone
        // puts this hour at noon, so an hour ahead and midnight behind stay on this day.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // For example, utcHour 9 gives "GMT+03:00" and utcHour 20 gives "GMT-08:00"; either way
        // local time is 12:xx. The offset ranges from -11 to +12.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        NativeShadows.CALLS.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        alarms = shadowOf((AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void showSchedulesAnAlarmOnlyForATimeAhead() {
        // The arguments are message, delay in seconds, id (also the reward index), type, day index
        // and hour. Local 12:xx plus 3600 s is 13:xx today, so the alarm falls at 23:00 today.
        TSDKHelper.showLocalNotification("Come back", 3600, 7, 2, 3, 23);
        Calendar afterDelay = Calendar.getInstance();
        afterDelay.add(Calendar.SECOND, 3600);
        // An immutable PendingIntent is required for the alarm, as it is for the notification
        // below.
        assertTrue(shadowOf(alarms.peekNextScheduledAlarm().operation).isImmutable());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(afterDelay.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(23, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        // A delay of 0 at hour 0 points to midnight today, which has already passed, so nothing is
        // scheduled. A null message also schedules nothing, leaving only the first alarm.
        TSDKHelper.showLocalNotification("Too late", 0, 8, 2, 3, 0);
        TSDKHelper.showLocalNotification(null, 3600, 9, 2, 3, 23);
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void cancelRemovesTheAlarmOfThatTag() {
        TSDKHelper.showLocalNotification("Come back", 3600, 7, 2, 3, 23);
        TSDKHelper.showLocalNotification("Other", 3600, 8, 2, 3, 23);
        // Cancelling matches on message, id, type and day, so only id 7's alarm goes and id 8's
        // stays.
        TSDKHelper.cancelLocalNotification("Come back", 7, 2, 3);
        assertEquals(1, alarms.getScheduledAlarms().size());
        Intent left = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(8, left.getIntExtra("notification_id", 0));
    }

    @Test
    public void alarmPostsANotificationWhoseTapStartsTheGameWithItsReward() {
        Notification notification = postNotification("Your arrows are ready");
        // The channel id is expected exactly as spelled here.
        assertEquals("TOHChanel", notification.getChannelId());
        // The title comes from the app's name resource; only the body carries the message.
        assertEquals(controller.get().getString(com.game.archery.bow.arrow.R.string.app_name),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your arrows are ready", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Android 12 and up refuse a PendingIntent that is neither immutable nor mutable.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra("typePn", 0));
        assertEquals(3, tap.getIntExtra("dayIndex", 0));
        assertEquals(7, tap.getIntExtra("indexReward", 0));

        // Launching a fresh activity with the tap intent runs onCreate, which hands the extras to
        // AddPN.
        Robolectric.buildActivity(AppActivity.class, tap).setup();
        assertTrue(TSDKHelper.CheckRewardPN());
        TSDKHelper.AddRewardPN();
        // Type 2 maps to the day reward, which gets the reward index 7 and the day index 3.
        assertEquals("[nativeAddRewardPNDay[7, 3]]", NativeShadows.CALLS.toString());
    }

    @Test
    public void rewardHandedToTheRunningGameIsGrantedOnceThroughTheNativeOfItsType() {
        // Types 1 to 4 map in order to weekend, day, hour and plain rewards. Only the day reward
        // also gets the day index.
        String[] expected = {"nativeAddRewardPNWeekend[5]", "nativeAddRewardPNDay[5, 3]", "nativeAddRewardPNHour[5]", "nativeAddRewardPN[5]"};
        for (int type = 1; type <= 4; type++) {
            NativeShadows.CALLS.clear();
            // newIntent drives onNewIntent, the path taken when a notification is tapped while the
            // game is running.
            controller.newIntent(new Intent(controller.get(), AppActivity.class)
                    .putExtra("typePn", type).putExtra("dayIndex", 3).putExtra("indexReward", 5));
            assertTrue(TSDKHelper.CheckRewardPN());
            TSDKHelper.AddRewardPN();
            // The second grant must send nothing, and CheckRewardPN turns false: a reward is
            // granted once.
            TSDKHelper.AddRewardPN();
            assertFalse(TSDKHelper.CheckRewardPN());
            assertEquals("[" + expected[type - 1] + "]", NativeShadows.CALLS.toString());
        }
    }

    @Test
    public void cancelAllClearsPostedNotifications() {
        postNotification("Come back");
        TSDKHelper.cancelAllLocalNotification();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void resetTimeReachesTheEngine() {
        TSDKHelper.resetTime();
        assertEquals("[nativeResetTime[]]", NativeShadows.CALLS.toString());
    }

    private Notification postNotification(String message) {
        TSDKHelper.showLocalNotification(message, 3600, 7, 2, 3, 23);
        // Firing the alarm delivers its broadcast. Idling lets the helper post the notification
        // before it is read.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getAllNotifications().get(0);
    }
}
