package com.lannero.caloriecounter.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lannero.caloriecounter.activity.MainActivity;

import k.h.d.g;
import k.h.d.k_2;
import k.h.e.a;

import nutrition.healthy.diet.dietplan.caloriecounter.R;

/**
 * BroadcastReceiver that posts the challenge notification.
 */
public final class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing intent or extra falls back to index 0, so the first subtitle is shown; an id
        // outside the subtitle array throws.
        int id = intent != null ? intent.getIntExtra("id", 0) : 0;
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra("notificationStartingActivity", true);

        // The "id" extra indexes this array directly, so senders must keep it within the array's
        // bounds.
        String titles[] = context.getResources().getStringArray(R.array.challenge_subtitles);

        g builder = new g(context, "primary_notification_channel");
        builder.u.icon = R.drawable.ic_food_log_icon;
        builder.g = 1;
        builder.c(true);
        builder.d = g.b(context.getResources().getString(R.string.fragment_achievements_congrats_title));
        builder.e = g.b(titles[id]);
        Notification pending = builder.u;
        // -1 turns on every default (sound, vibration and lights) for this notification.
        pending.defaults = -1;
        // Flag bit 1 is the system's show-lights flag, which pairs with the lights default above.
        pending.flags |= 1;
        // Request code 0 and FLAG_UPDATE_CURRENT make every alarm reuse one PendingIntent and
        // refresh its extras.
        builder.f = PendingIntent.getActivity(context, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        builder.n = a.b(context, R.color.colorPrimary);
        builder.k_3 = true;
        builder.l = true;

        k_2 notificationManager = new k_2(context);
        Notification notification = builder.a();
        // Posts notification 0 either through the support side channel or the system manager
        Bundle extras = j.a.a.b.a.E(notification);
        // When the side-channel extra is set, the notification is queued to the side-channel
        // handler, and any copy shown by the system manager is cancelled.
        if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
            k_2.a task = new k_2.a(notificationManager.a_5.getPackageName(), 0, null, notification);
            synchronized (k_2.f) {
                if (k_2.g == null) {
                    k_2.g = new k_2.c(notificationManager.a_5.getApplicationContext());
                }
                // The handler is created once under the lock and then shared, so concurrent
                // receivers never build two of them.
                k_2.g.c.obtainMessage(0, task).sendToTarget();
            }
            notificationManager.b.cancel(null, 0);
        } else {
            // Tag null and id 0 are fixed, so each new challenge notification replaces the one
            // before it.
            notificationManager.b.notify(null, 0, notification);
        }
    }
}
