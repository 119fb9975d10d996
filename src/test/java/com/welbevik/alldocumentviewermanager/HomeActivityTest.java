/*
 * Exercises the home screen. A launch must reach HomeActivity with every tile visible, an ad
 * banner and a daily reminder alarm. The more menu's share, rate and privacy entries are checked.
 * The back flow offers a rating dialog until Later has been pressed three times or Rate now once;
 * after that, back goes straight to ExitActivity.
 */
package com.welbevik.alldocumentviewermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.welbevik.alldocumentviewermanager.extra.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void homeShowsTilesBannerAndSchedulesReminder() {
        HomeActivity home = AppStart.launch();
        assertEquals(HomeActivity.class.getName(), home.getIntent().getComponent().getClassName());
        int[] ids = {R.id.imgPdf, R.id.imgPpt, R.id.imgXls, R.id.imgDoc, R.id.imgTxt, R.id.imgAll, R.id.imgMore, R.id.imgHeader};
        for (int id : ids) {
            // The bottom row sits below the fold of the default 320x470 dp screen: scroll to it as a user does.
            View tile = home.findViewById(id);
            // getGlobalVisibleRect is false for a view that is wholly clipped, so the check fails
            // for any tile that no scroll can bring on screen.
            tile.requestRectangleOnScreen(new Rect(0, 0, tile.getWidth(), tile.getHeight()), true);
            assertTrue(tile.getGlobalVisibleRect(new Rect()));
        }
        LinearLayout banner = home.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        // The reminder repeats once a day. The launch also sets the "notification" flag in the
        // preferences file named after the app.
        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().interval);
        System.out.println("HomeActivity started from the launcher intent, tiles and banner shown");
        assertTrue(home.getSharedPreferences(home.getString(R.string.app_name), Context.MODE_PRIVATE).getBoolean("notification", false));
    }

    static void moreMenu(HomeActivity home, String title) {
        home.findViewById(R.id.imgMore).performClick();
        AppStart.pickMenuItem(title);
        // Idles past the 1 s tap guard noted in AppStart.launch, so the next tap on the home
        // screen is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void moreMenuSharesRatesAndShowsPrivacyPolicy() throws Exception {
        HomeActivity home = AppStart.launch();
        moreMenu(home, "Share app");
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with a store link built from the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + home.getPackageName()));

        moreMenu(home, "Rate app");
        Dialog rate = ShadowDialog.getLatestDialog();
        // When opened from the menu, the rating dialog has no Later button. Rate now opens the
        // store page for this package.
        assertEquals(View.GONE, rate.findViewById(R.id.imgLater).getVisibility());
        rate.findViewById(R.id.imgRateNow).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + home.getPackageName(), store.getDataString());

        moreMenu(home, "Privacy policy");
        PrivacyActivity privacy = AppStart.follow(home, PrivacyActivity.class);
        WebView page = privacy.findViewById(R.id.wvPrivacy);
        assertEquals("file:///android_asset/ExampleStudio_Privacy_Policy.html", shadowOf(page).getLastLoadedUrl());
        // Opening the asset shows the page is packaged, since the shadow WebView only records the
        // URL it was given.
        privacy.getAssets().open("ExampleStudio_Privacy_Policy.html").close();
        privacy.findViewById(R.id.imgBack).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void backPromptsRatingUntilThreeLatersThenOpensExit() {
        // AppUtils.getRate keeps counting across the fresh HomeActivity of each round. Each Later
        // adds one, and the second back press in a round goes to ExitActivity without a dialog.
        for (int later = 1; later <= 3; later++) {
            HomeActivity home = AppStart.launch();
            home.onBackPressed();
            Dialog rate = ShadowDialog.getLatestDialog();
            assertTrue(rate.isShowing());
            rate.findViewById(R.id.imgLater).performClick();
            assertEquals(later, AppUtils.getRate());
            home.onBackPressed();
            assertEquals(ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // After three Laters, the first back press skips the dialog entirely.
        HomeActivity home = AppStart.launch();
        home.onBackPressed();
        assertEquals(ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateNowStopsThePromptAndExitScreenAnswersYesNoAndIgnoresBack() throws Exception {
        HomeActivity home = AppStart.launch();
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgRateNow).performClick();
        // Rate now sets the count straight to 3, the same limit that three Laters reach, and opens
        // the store.
        assertEquals(3, AppUtils.getRate());
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
        home.onBackPressed();
        ExitActivity exit = AppStart.follow(home, ExitActivity.class);
        assertEquals(View.GONE, exit.findViewById(R.id.progressBar1).getVisibility());
        // onKeyDown returns true for back, consuming it, so the exit screen stays open.
        assertTrue(exit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(exit.isFinishing());
        // Both No and Yes finish the exit screen.
        exit.findViewById(R.id.no).performClick();
        assertTrue(exit.isFinishing());
        HomeActivity second = AppStart.launch();
        second.onBackPressed();
        ExitActivity again = AppStart.follow(second, ExitActivity.class);
        again.findViewById(R.id.yes).performClick();
        assertTrue(again.isFinishing());
    }
}
