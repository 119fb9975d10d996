/*
 * Bundles the app's Android helpers: permission checks with retry and settings dialogs, dp and
 * file-size formatting, showing and hiding the keyboard, sizing a ListView to its rows, and two
 * stored preferences plus the daily alarm that drives PopupNotification. The preference fields are
 * static and only the constructor fills them, so an AppUtils must be built with a Context before
 * any static preference getter or setter runs. Until then those fields are null. Each construction
 * reopens the preference file and replaces the shared editor.
 */
package com.welbevik.alldocumentviewermanager.extra;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.welbevik.alldocumentviewermanager.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;

public class AppUtils {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;

    public AppUtils(Context context) {
        prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    /**
     * Returns true only when every permission is already granted. Otherwise it requests the whole
     * array, not just the denied ones, and the answer arrives later in the activity's
     * permission-result callback with requestCode. Below API 23 permissions are granted at
     * install, so the loop never clears the flag.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        boolean allowed = true;
        for (String permission : permissions)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) // 6.0以上 检测权限授权
                if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                    allowed = false;
                    break;
                }
        if (!allowed)
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return allowed;
    }

    /**
     * Deletes only the direct children and keeps dir itself. A non-empty child directory survives,
     * because File.delete fails on it.
     */
    public static void deleteDirContents(File dir) {
        if (!dir.exists()) {
            return;
        }

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
    }

    /**
     * Multiplies by screen density and truncates. For example, 10 dp at density 2.75 gives 27.5,
     * returned as 27.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * The unit index is the floor of log base 1024 of the size. 1536 bytes gives about 1.06, so
     * index 1, and 1536/1024 = 1.5 is shown as "1.5 KB". 1023 gives index 0 and "1,023 B". Zero or
     * negative sizes return "0" with no unit.
     */
    public static String formatFileSize(long fileSize) {
        if (fileSize <= 0) {
            return "0";
        }

        final String[] fileType = {"B", "KB", "MB", "GB", "TB"};
        int type = (int) (Math.log10(fileSize) / Math.log10(1024));
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        return decimalFormat.format(fileSize / Math.pow(1024, type)) + " " + fileType[type];
    }

    public static boolean isNotificationEnabled() {
        return prefs.getBoolean("notification", false);
    }

    public static int getRate() {
        return prefs.getInt("rate", 0);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The dialog can't be cancelled, so the user must pick a button. Retry calls checkPermissions
     * again, which re-requests with the same requestCode if anything is still denied.
     */
    public static void showRetryDialog(final Activity activity, String text, final String[] permissions, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(text);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkPermissions(activity, permissions, requestCode);
            }
        });
        builder.show();
    }

    // 授权
    public static void showPermissionDialog(final Context context) {
        // Allow opens this package's system app-details screen, where the user grants permissions
        // by hand. Cancel only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setMessage("The app needs permissions, please enable from Settings>installed app > " + context.getString(R.string.app_name) + " > Permissions > Enable all");
        builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent securitySettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                securitySettings.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(securitySettings);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /**
     * Sets the list's layout height to the sum of its rows, dividers and vertical padding. For
     * example, three 48px rows, a 2px divider and 8px of padding give 144 + 4 + 8 = 156px. Returns
     * false and changes nothing when no adapter is set.
     */
    public static boolean fitListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // Rows are measured against a fixed 500dp width cap rather than the list's own
                // width. Height is left unconstrained, so each row reports its full content
                // height.
                int itemWidth = (int) (500 * listView.getResources().getDisplayMetrics().density);
                listItem.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1) + (listView.getPaddingTop() + listView.getPaddingBottom());
            listView.setLayoutParams(params);
            listView.requestLayout();
            return true;
        } else {
            return false;
        }
    }

    // 设置通知
    public static void setNotificationEnabled(Context context, boolean enabled) {

        // Enabling schedules a wake-up alarm at 10:00:00 on today's date that repeats daily and
        // broadcasts to PopupNotification. Request code 0 with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent, so enabling again replaces the alarm instead of adding one. Disabling
        // only stores false and leaves any alarm scheduled.
        if (enabled) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 10);    // 设置上午10点
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);

            Intent alarmIntent = new Intent(context, PopupNotification.class);

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }

        prefsEditor.putBoolean("notification", enabled);
        prefsEditor.commit();
    }

    public static void setRate(int rate) {
        prefsEditor.putInt("rate", rate);
        prefsEditor.commit();
    }

    /**
     * Focus comes first because the soft keyboard is shown for the focused view.
     */
    public static void showKeyboard(Context context, View view) {
        view.requestFocus();

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
