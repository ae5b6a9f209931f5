/*
 * Schedules and cancels local notifications through AlarmManager and hands notification rewards to
 * native code. AddPN records the reward type, day and index from an intent. CheckRewardPN reports
 * whether such a reward is waiting. AddRewardPN clears posted notifications, consumes the type by
 * resetting it to 0 and calls the matching native method. Scheduling and cancelling both build
 * their PendingIntent through getPendingIntent with the tag as request code. A cancel with the
 * same tag therefore targets the alarm that showLocalNotification set.
 */
package com.obralix;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.obralix.notification.LocalNotificationReceiver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxActivity;

public class TSDKHelper {

    public static Intent saveIntent;
    /**
     * Reward type read from the last recorded intent. 0 means nothing is pending, and 1 to 4 pick
     * the native method in AddRewardPN.
     */
    public static int typePn =0;
    public static int dayIndex =0;
    public static int indexReward =0;
    public static int timeWeekend =0;
    public static boolean weekend =false;
    public static int countPN =0;
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

    private static native void nativeResetTime();
    private static native void nativeAddRewardPN(int index);
    private static native void nativeAddRewardPNDay(int index, int day);
    private static native void nativeAddRewardPNHour(int hour);
    private static native void nativeAddRewardPNWeekend(int time);

    public static void resetTime() {
        nativeResetTime();
    }

    /**
     * Each call overwrites the previous pending reward. Missing extras default to 0, which leaves
     * no reward pending.
     */
    public static void AddPN(Intent intent) {
        saveIntent = intent;
        typePn = saveIntent.getIntExtra("typePn", 0);
        dayIndex = saveIntent.getIntExtra("dayIndex", 0);
        indexReward = saveIntent.getIntExtra("indexReward", 0);
    }

    public static void AddRewardPN() {
        cancelAllLocalNotification();
        // A type outside 1 to 4 makes no native call and leaves typePn unchanged, so CheckRewardPN
        // keeps returning true.
        switch(typePn) {
            case 1:
                // typePn is reset before the native call, so a second AddRewardPN on the same
                // thread matches no case and grants nothing.
                typePn = 0;
                nativeAddRewardPNWeekend(indexReward);
                break;
            case 2:
                typePn = 0;
                nativeAddRewardPNDay(indexReward, dayIndex);
                break;
            case 3:
                typePn = 0;
                nativeAddRewardPNHour(indexReward);
                break;
            case 4:
                typePn = 0;
                nativeAddRewardPN(indexReward);
                break;
        }
    }

    /**
     * When no reward is pending, posted notifications are cleared before false is returned.
     */
    public static boolean CheckRewardPN() {
        if (typePn != 0) {
            return true;
        }
        cancelAllLocalNotification();
        return false;
    }

    /**
     * delaySeconds is added to now. The target is hourDraw:00 on the day of year reached after
     * that delay. For example, at day 100 20:00, a delay of 90000 (25 hours) with hourDraw 9 gives
     * day 101 09:00. Seconds are not reset, so they keep the current value.
     */
    public static void showLocalNotification(final String message, final int delaySeconds, final int tag, final int typePN, final int dayIndex, final int hourDraw) {
        if (message == null) {
            return;
        }
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            try {
                // Taken before the target is built, so the past-time check compares against the
                // moment this run started.
                final Calendar today = Calendar.getInstance();
                PendingIntent pendingIntent = getPendingIntent(false, message, tag, typePN, dayIndex);
                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.SECOND, delaySeconds);

                final Calendar calendarSet = Calendar.getInstance();
                calendarSet.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                calendarSet.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR));
                calendarSet.set(Calendar.HOUR_OF_DAY, hourDraw);
                calendarSet.set(Calendar.MINUTE, 0);
                // Forces the calendar to recompute its time from the fields set above before the
                // comparison.
                calendarSet.getTime();
                // Targets already in the past are dropped. For example, at day 100 20:00 a delay
                // of 3600 still lands on day 100, and hourDraw 9 gives day 100 09:00. That is
                // before now, so no alarm is set.
                if (calendarSet.before(today)) {
                    return;
                }
                AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP fires at wall-clock time and wakes the device. On newer Android
                // versions, set may deliver the alarm inexactly.
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendarSet.getTimeInMillis(), pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        });
    }

    public static void cancelLocalNotification(final String message, final int tag, final int typePN, final int dayIndex) {
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            try {
                PendingIntent pendingIntent = getPendingIntent(true, message, tag, typePN, dayIndex);
                AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
                // Cancelling the PendingIntent as well as the alarm removes it from the system, so
                // it cannot be sent again.
                pendingIntent.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        });
    }

    /**
     * Only clears notifications already posted to the status bar. Alarms scheduled by
     * showLocalNotification still fire.
     */
    public static void cancelAllLocalNotification() {
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        if (activity == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    private static PendingIntent getPendingIntent(final boolean isCancel, final String message, final int tag, final int typePN, final int dayIndex) {
        if (message == null) {
            return null;
        }
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        if (activity == null) {
            return null;
        }
        // Extras and flags are not part of intent matching. Intents for this receiver with the
        // same tag therefore resolve to the same PendingIntent, whatever their message or type.
        Intent intent = new Intent(activity.getApplicationContext(), LocalNotificationReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notification_id", tag);
        intent.putExtra("message", message);
        intent.putExtra("dayIndex", dayIndex);
        intent.putExtra("type", typePN);
        intent.putExtra("codeRequest", tag);
        // The tag doubles as the request code. FLAG_ONE_SHOT allows the PendingIntent to be sent
        // once, and FLAG_IMMUTABLE stops the receiving side from changing its extras.
        return PendingIntent.getBroadcast(activity, tag, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }
}
