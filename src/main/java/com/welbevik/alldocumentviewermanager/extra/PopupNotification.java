/*
 * Receives the daily alarm set by AppUtils.setNotificationEnabled and posts a reminder that opens
 * HomeActivity. It constructs AppUtils first so the static preferences are loaded, then branches
 * on the stored notification flag. When the flag is true it only stores false and posts nothing.
 * When it is false it builds and shows the notification.
 */
package com.welbevik.alldocumentviewermanager.extra;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welbevik.alldocumentviewermanager.HomeActivity;
import com.welbevik.alldocumentviewermanager.R;

public class PopupNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        new AppUtils(context);
        if (AppUtils.isNotificationEnabled()) {
            AppUtils.setNotificationEnabled(context, false);
        } else {
            long when = System.currentTimeMillis();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // 8.0有新特性Channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 a notification must belong to a channel. Creating "cat1" again on
                // each alarm doesn't duplicate it, and the builder below uses the same id.
                NotificationChannel notificationChannel = new NotificationChannel( "cat1", "Channel name", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Channel description");
                notificationManager.createNotificationChannel(notificationChannel);
            }

            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            Intent homeIntent = new Intent(context, HomeActivity.class);
            // CLEAR_TOP closes any activities above an existing HomeActivity instead of stacking
            // another copy on top.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, homeIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"cat1");
            mBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
            mBuilder.setSmallIcon(R.drawable.img_noti);
            mBuilder.setContentText("Read all document using this fabulous app");
            mBuilder.setLargeIcon(icon);
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            mBuilder.setAutoCancel(true);
            mBuilder.setWhen(when);
            mBuilder.setContentIntent(pendingIntent);
            // Alternates wait and vibrate durations in milliseconds, starting with a 1s wait and
            // then 1s each of vibrate, pause, vibrate, pause.
            mBuilder.setVibrate(new long[]{1000,1000,1000,1000,1000});

            Notification notification = mBuilder.build();
            // The fixed id 100 makes each new reminder replace the previous one instead of
            // stacking.
            notificationManager.notify(100, notification);
        }
    }
}
