/*
 * Broadcast receiver that posts a high-priority challenge notification: the intent's id extra
 * picks the subtitle, the title is the congratulations string, and a tap opens the main activity
 * with a flag marking a notification start. The channel is created before posting, and every post
 * uses notification id 0 with no tag, so each new one replaces the previous.
 */
package com.lannero.caloriecounter.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.lannero.caloriecounter.activity.MainActivity;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * BroadcastReceiver that posts the challenge notification.
 */
public final class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an absent extra yields 0, the first subtitle.
        int id = intent != null ? intent.getIntExtra("id", 0) : 0;
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("notificationStartingActivity", true);

        String subtitles[] = context.getResources().getStringArray(R.array.challenge_subtitles);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "primary_notification_channel");
        builder.setSmallIcon(R.drawable.ic_food_log_icon);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getResources().getString(R.string.fragment_achievements_congrats_title));
        // An id outside the challenge_subtitles array throws ArrayIndexOutOfBoundsException here,
        // before anything is posted.
        builder.setContentText(subtitles[id]);
        // Every default (sound, vibration and lights) for this notification.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // extras on each alarm.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT));


        builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setColorized(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // The channel the builder names; creating an existing channel again changes nothing.
        notificationManager.createNotificationChannel(new NotificationChannelCompat.Builder(
                "primary_notification_channel", NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName(context.getString(R.string.challenge_notification_channel)).build());
        Notification notification = builder.build();
        notificationManager.notify(null, 0, notification);
    }
}
