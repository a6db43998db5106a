/*
 * Receives push messages from Firebase Cloud Messaging. Data payloads are logged and passed to
 * handleNow, which only logs. Notification payloads become a local notification on the "news"
 * channel whose tap opens ThemeSelectionActivity. The message body is used both as the expanded
 * notification text and as the "title" extra of the opened activity, while the visible title is
 * always "news".
 */
package com.cyrerex.keyboard;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * The same id names the notification channel created on Android 8 and above and the builder's
     * target channel, so the two must stay equal.
     */
    private static final String CHANNEL_ID = "news";

    /**
     * Both payload checks run independently, so a message carrying data and a notification gets
     * both treatments.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            handleNow();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Despite its name, this holds the notification body, which becomes the "title" extra.
            String title = remoteMessage.getNotification().getBody();
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            long id = System.currentTimeMillis();
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);


            Intent intent = new Intent(MyFirebaseMessagingService.this, ThemeSelectionActivity.class);

            // If ThemeSelectionActivity is already in the task, the activities above it are
            // cleared and it is brought to the front.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("title", title);
            // Request code 0 with FLAG_ONE_SHOT makes the pending intent usable once.
            // FLAG_IMMUTABLE keeps its extras fixed and is required from API 31 on.
            PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(MyFirebaseMessagingService.this, CHANNEL_ID)
                            .setSmallIcon(R.drawable.ic_logo)
                            .setLargeIcon(icon)
                            .setContentTitle("news")
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(remoteMessage.getNotification().getBody()))
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8 on, a notification shows only on a channel that exists.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "news", NotificationManager.IMPORTANCE_DEFAULT));

            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());


        }

    }

    /**
     * Handles the data payload of a message.
     */
    private void handleNow() {
        // Data payloads get no processing here beyond this log line.
        Log.d(TAG, "Short lived task is done.");
    }

}
