/*
 * Posts a local notification when its broadcast arrives, using the id, message and extras carried
 * by the incoming intent. On Android O and later it first creates the high-importance channel that
 * the builder targets. Tapping the notification reopens the game activity with the reward index,
 * type and day index copied from the broadcast.
 */
package com.obralix.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.cocos2dx.cpp.AppActivity;

public class LocalNotificationReceiver extends BroadcastReceiver {
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This runs on every broadcast, and re-creating an existing channel does not fail; the
        // channel id must match the one given to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Sample Notifications";
            String description = "Channel description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("TOHChanel", name, importance);
            notificationChannel.setDescription(description);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "TOHChanel");
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Missing extras default to 0 and the message to null; posting with an id that is already
        // shown replaces that notification.
        int notificationId = intent.getIntExtra("notification_id", 0);
        String notificationMsg = intent.getStringExtra("message");

        int type = intent.getIntExtra("type", 0);
        int dayIndex = intent.getIntExtra("dayIndex", 0);

        int codeRequest = intent.getIntExtra("codeRequest", 0);

        Intent notificationIntent = new Intent(context, AppActivity.class);
        notificationIntent.putExtra("notification", true);
        notificationIntent.putExtra("indexReward", codeRequest);

        notificationIntent.putExtra("typePn", type);
        notificationIntent.putExtra("dayIndex", dayIndex);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Unique action so each notification gets its own PendingIntent
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));

        // codeRequest serves as both the request code and the reward index passed on; together
        // with the unique action, each PendingIntent stays distinct even when request codes
        // repeat, and FLAG_ONE_SHOT lets it be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, codeRequest, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        builder.setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(com.game.archery.bow.arrow.R.mipmap.ic_launcher)
                .setTicker(notificationMsg)
                .setContentTitle(context.getString(com.game.archery.bow.arrow.R.string.app_name))
                .setContentText(notificationMsg)
                .setContentIntent(pendingIntent)
                .setContentInfo("Info");
        // Built again so that the posted notification carries the icon, text and tap intent set
        // above.
        notification = builder.build();
        notificationManager.notify(notificationId, notification);

    }
}
