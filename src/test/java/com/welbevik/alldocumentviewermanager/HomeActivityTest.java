package com.welbevik.alldocumentviewermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void homeShowsTilesBannerAndSchedulesReminder() {
        HomeActivity home = AppStart.launch();
        assertEquals(HomeActivity.class.getName(), home.getIntent().getComponent().getClassName());
        int[] ids = {R.id.imgPdf, R.id.imgPpt, R.id.imgXls, R.id.imgDoc, R.id.imgTxt, R.id.imgAll, R.id.imgMore, R.id.imgHeader};
        for (int id : ids) {
            assertNotNull(home.findViewById(id));
        }
        LinearLayout banner = home.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().interval);
        System.out.println("HomeActivity started from the launcher intent, tiles and banner shown");
        assertTrue(home.getSharedPreferences(home.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean("notification", false));
    }
}
