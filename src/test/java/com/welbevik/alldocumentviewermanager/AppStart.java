/*
 * Holds shared Robolectric helpers for the app's UI tests. launch returns a ready HomeActivity,
 * and follow turns the last intent an activity started into the next running activity. The other
 * helpers answer the storage permission, drive popup menus and alert dialogs, and write files to
 * external storage. Most steps idle the main looper afterwards so posted UI work has run before a
 * test asserts.
 */
package com.welbevik.alldocumentviewermanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the launcher does, from the launch intent that the manifest declares, and
 * follows the screens it opens.
 */
final class AppStart {
    private AppStart() {
    }

    static HomeActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry; HomeActivityTest checks that it
        // names HomeActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // The user taps a while after the screen shows; HomeActivity drops taps within 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return home;
    }

    /** Starts the activity that the given one asked for last, as the system would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the recorded intent; with none recorded it returns null
        // and the next call throws.
        assertTrue(type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Runs the main looper until the condition holds; background work runs on its own threads. */
    static void idleUntil(BooleanSupplier condition) {
        // The limit is 20 s of wall-clock time, checked after each pass. The 20 ms sleeps give
        // background threads time to progress, and the condition is tested at least once.
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not reached");
    }

    /** Answers the storage request as the system does: the request ends, then the result comes. */
    static void answerStorage(Activity activity, int... grants) {
        // Activity refuses a new permission request while this private flag is set. Clearing it
        // lets the app ask again from inside the result callback, which
        // deniedStorageOffersRetryOrSettings relies on.
        ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        // 201 is the storage request code that DocListTest checks. grants holds one entry per
        // STORAGE permission, in the same order, with 0 for granted and -1 for denied.
        activity.onRequestPermissionsResult(201, DocListTest.STORAGE, grants);
    }

    /** Picks the item with the given title in the popup menu shown last. */
    static void pickMenuItem(String title) {
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                menu.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(title);
    }

    /** Presses a button of the alert dialog shown last. */
    static void pressAlertButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File writeFile(String relativePath, byte[] content) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        // Creates missing folders for nested paths such as "a/b/sheet.xlsx"; an existing file is
        // overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }
}
