package com.taltalix.kinfestival.secondaryClasses;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.taltalix.kinfestival.EventActivity;
import com.taltalix.kinfestival.FilmActivity;
import com.taltalix.kinfestival.R;

/**
 * Receives the alarms InterestedFragment sets one hour before a marked film or event, and posts a
 * reminder that opens its page.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reminders may have been turned off after the alarm was set.
        if (context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getInt("notification", 0) != 0) {
            return;
        }
        boolean event = intent.getBooleanExtra("event", false);
        String id = intent.getStringExtra("id");
        // The entry may have been unmarked after the alarm was set: the pages mark it by its id.
        if (!id.equals(context.getSharedPreferences("Interested", Context.MODE_PRIVATE).getString((event ? "events" : "films") + id, ""))) {
            return;
        }

        Intent open = new Intent(context, event ? EventActivity.class : FilmActivity.class);
        open.putExtra("id", id);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(id), open,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.action_notification), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.card_checked_interested_24dp)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(event ? intent.getStringExtra("eventDescription") : context.getString(R.string.notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Films and events have ids of their own, so the tag keeps their reminders apart.
        manager.notify(event ? "events" : "films", Integer.parseInt(id), builder.build());
    }
}
