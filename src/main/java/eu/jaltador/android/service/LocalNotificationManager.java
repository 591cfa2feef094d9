/*
 * Posts a local notification for a Message, with a tap action that opens NotificationActivity
 * carrying the message as a serializable extra. showNotification first makes sure the notification
 * channel exists on Android O and later. It then draws a fresh id from NotificationID and uses it
 * both as the PendingIntent request code and as the notification id.
 */
package eu.jaltador.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import eu.jaltador.android.R;
import eu.jaltador.android.activity.NotificationActivity;
import eu.jaltador.android.data.Message;

import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

public class LocalNotificationManager {

    /**
     * Always the application context, taken in the constructor, so holding this manager does not
     * keep a service or activity alive.
     */
    private final Context context;

    public static final String NOTIFICATION_CHANNEL_ID = "eu.jaltador.NOTIFICATION_CHANNEL_ID";

    public static final String NOTIFICATION_CHANNEL_NAME = "eu.jaltador.NOTIFICATION_CHANNEL_NAME";

    public LocalNotificationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Process-wide counter. Ids start at 1 and rise by one per notification, so within a process
     * no two notifications share an id, and counting restarts with the process.
     */
    public static class NotificationID {
        private final static AtomicInteger counter = new AtomicInteger(0);

        public static int getID() {
            return counter.incrementAndGet();
        }
    }

    public void showNotification(Message notificationData) {
        createChannel();
        Timber.d("sendNotification, msg: %s", notificationData.toString());
        Intent activityIntent = new Intent(context, NotificationActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Bundle extras = new Bundle();
        extras.putSerializable("eu.jaltador.android.EXTRA_NOTIFICATION_DATA", notificationData);
        activityIntent.putExtras(extras);

        // Reusing this id as the request code keeps each PendingIntent distinct. With
        // FLAG_UPDATE_CURRENT, an equal request code and intent would overwrite the extras of an
        // earlier notification's intent.
        int notificationId = NotificationID.getID();
        PendingIntent contentIntent;
        // FLAG_IMMUTABLE is added only from API 23, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(context, notificationId, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, notificationId, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Notification notification;
        // On O and later, sound, vibration and lights come from the channel; the older path sets
        // default sound and lights on the notification itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setShowWhen(true)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_icon_l)
                    .setAutoCancel(true)
                    .setContentTitle(notificationData.getTitle())
                    .setStyle(new Notification.BigTextStyle().bigText(notificationData.getFullMessage(context)))
                    .setContentText(notificationData.getFullMessage(context))
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_icon_l)
                    .setAutoCancel(true)
                    .setContentTitle(notificationData.getTitle())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationData.getFullMessage(context)))
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                    .setContentText(notificationData.getFullMessage(context))
                    .build();
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Creates the single high-importance channel with vibration, lights, badge and public
     * lockscreen visibility. It is called before every notification; creating a channel whose id
     * already exists does not reset settings the user has changed.
     */
    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(true);
            notificationChannel.enableLights(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
