/*
 * Sets up a high-importance reward notification channel and schedules a one-shot alarm a day
 * ahead. As the alarm's broadcast receiver, it posts a notification that opens PlatformActivity.
 * On Android 8 and later the channel must exist before posting, and GameActivity.onCreate creates
 * it.
 */
package com.cylarel.infiniteconnections;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

public class RewardNotifManager extends BroadcastReceiver {

    public static void createNotifChannel(Context context) {

        // Channels exist only from Android 8, so on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel("reward_notif", "Reward notifications", NotificationManager.IMPORTANCE_HIGH);
            chan.setDescription("Reward notifications");
            chan.enableLights(true);
            chan.setLightColor(Color.GREEN);
            chan.enableVibration(true);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(chan);
            }
        }
    }

    public static void scheduleDailyRewardNotif(Context context) {

        // start message scheduler.
        long when = SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY;
        // The alarm fires one day of elapsed time after this call, counting sleep; a call at 5
        // hours of uptime targets 29 hours.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent msgIntent = new Intent(context, RewardNotifManager.class);
        // Request code 100 with the same intent yields a matching PendingIntent, so the cancel
        // below removes any earlier alarm and each call pushes the reminder back a full day.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 100, msgIntent, 0);
        // ELAPSED_REALTIME does not wake the device, so the notice can arrive later than scheduled
        // while the device sleeps.
        if (alarmManager != null) {
            // cancel the existing one
            alarmManager.cancel(alarmIntent);

            // schedule new with latest data
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, when, alarmIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

            // time to show the notif
            String body = "Your Daily Rewards are available. Open the app to claim them now!!";
            // The message is passed into createNotif's title parameter, so it shows as the title
            // and the text stays empty.
            createNotif(context, "", body);
    }


    private static void createNotif(Context context, String text, String title) {
        NotificationCompat.Builder notif = new NotificationCompat.Builder(context, "reward_notif");
        notif.setDefaults(NotificationCompat.DEFAULT_ALL);
        notif.setContentTitle(title);
        notif.setContentText(text);
        notif.setAutoCancel(true);
        notif.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);
        notif.setSmallIcon(R.drawable.ic_stat_name);
        notif.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        //Set pending intents
        Intent contentIntent = new Intent(context, PlatformActivity.class);
        // Tapping the notification opens PlatformActivity; FLAG_CANCEL_CURRENT replaces any
        // earlier PendingIntent for it.
        PendingIntent pendingIntentNotification = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notif.setContentIntent(pendingIntentNotification);

        //send Notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The fixed id 100 replaces a reward notification that is still showing instead of
            // stacking a second one.
            notificationManager.notify(100, notif.build());
        }
    }

}
