/*
 * Checks the reminder alarm that launching home schedules. The test pulls the broadcast intent out
 * of the next scheduled alarm's PendingIntent and sends it twice, idling the main looper after
 * each send so the receiver has run before the checks. The first delivery must only clear the flag
 * and post nothing. The second must post notification 100 on channel cat1, whose tap intent opens
 * HomeActivity.
 */
package com.welbevik.alldocumentviewermanager;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    @Test
    public void alarmClearsTheFlagFirstThenPostsNotificationThatOpensHome() {
        HomeActivity home = AppStart.launch();
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);

        home.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // The default given is true, so false proves the receiver wrote the flag as false.
        assertFalse(home.getSharedPreferences(home.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean("notification", true));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        home.sendBroadcast(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(notifications).getNotification(100);
        assertEquals("cat1", posted.getChannelId());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
    }
}
