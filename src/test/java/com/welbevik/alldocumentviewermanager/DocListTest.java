/*
 * Drives the document list end to end. Files are written to external storage, and a home tile
 * opens DocSubCatActivity once storage is granted. The tests then read the rows the RecyclerView
 * has laid out. They cover extension filtering per category, the denied-permission dialogs,
 * search, the sort dialog, and the row menu's rename, send, delete and properties actions. They
 * also check how rename and delete carry or drop the LastOpenHelper history.
 */
package com.welbevik.alldocumentviewermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbevik.alldocumentviewermanager.extra.LastOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocListTest {
    /**
     * The order matters: answerStorage's grants and the rationale flags set in
     * deniedStorageOffersRetryOrSettings both index into this array.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Taps a home tile, grants storage if asked, and waits for the list's first scan. */
    static DocSubCatActivity openCategory(int tile) throws Exception {
        HomeActivity home = AppStart.launch();
        home.findViewById(tile).performClick();
        // This is null when storage was already granted; the tile then starts the list directly.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        if (request != null) {
            assertEquals(201, request.requestCode);
            // Grants in the shadow application first so the app's own check passes when the
            // callback runs.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
            AppStart.answerStorage(home, 0, 0);
        }
        DocSubCatActivity list = AppStart.follow(home, DocSubCatActivity.class);
        awaitScan(list);
        return list;
    }

    /** Waits until the scan just started has ended and its "Please wait" dialog is gone. */
    static void awaitScan(DocSubCatActivity list) {
        // Must run right after the step that started the scan, while its dialog is still the
        // latest one; a later dialog would be waited on instead.
        Dialog progress = ShadowDialog.getLatestDialog();
        AppStart.idleUntil(() -> !progress.isShowing());
    }

    static List<String> names(DocSubCatActivity list) {
        RecyclerView rows = list.findViewById(R.id.rcDoc);
        // The short idle lets the adapter's update lay out. Only attached child rows are read, so
        // the rows of a list taller than the screen would be missed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    /** Opens a row's menu and picks the item with the given title. */
    static void rowMenu(DocSubCatActivity list, int row, String title) {
        RecyclerView rows = list.findViewById(R.id.rcDoc);
        // Calling names idles the looper first, so the row exists before its menu icon is clicked.
        names(list);
        rows.getChildAt(row).findViewById(R.id.imgMore).performClick();
        AppStart.pickMenuItem(title);
    }

    @Test
    public void tileAsksForStorageThenListsMatchingFilesByName() throws Exception {
        // Uses a nested folder, an upper-case extension and a non-PDF file. The PDF list must find
        // files in subfolders, match the extension regardless of case and leave out notes.txt.
        AppStart.writeFile("b/zeta.pdf", new byte[10]);
        AppStart.writeFile("Alpha.PDF", new byte[10]);
        AppStart.writeFile("notes.txt", new byte[10]);
        DocSubCatActivity list = openCategory(R.id.imgPdf);
        assertEquals("PDF", ((TextView) list.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(List.of("Alpha.PDF", "zeta.pdf"), names(list));
        assertEquals(View.GONE, list.findViewById(R.id.txtNot).getVisibility());
    }

    @Test
    public void deniedStorageOffersRetryOrSettings() {
        HomeActivity home = AppStart.launch();
        home.findViewById(R.id.imgPdf).performClick();
        // With a rationale to show for both permissions, a denial brings up a dialog whose
        // positive button requests again with code 201.
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], true);
        AppStart.answerStorage(home, -1, -1);
        ShadowActivity.PermissionsRequest first = shadowOf(home).getLastRequestedPermission();
        AppStart.pressAlertButton(DialogInterface.BUTTON_POSITIVE);
        assertNotSame(first, shadowOf(home).getLastRequestedPermission());
        assertEquals(201, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        // Here only the first permission is denied (-1, 0), and it no longer shows a rationale.
        // The positive button now opens the app's system settings page instead.
        AppStart.answerStorage(home, -1, 0);
        AppStart.pressAlertButton(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + home.getPackageName(), settings.getDataString());
    }

    @Test
    public void allFilesListsEveryTypeAndEmptyCategoryShowsNoFile() throws Exception {
        AppStart.writeFile("a/deck.pptx", new byte[1]);
        AppStart.writeFile("a/b/sheet.xlsx", new byte[1]);
        AppStart.writeFile("notes.txt", new byte[1]);
        AppStart.writeFile("image.png", new byte[1]);
        // The all-files tile takes every document type at any depth but leaves out image.png.
        assertEquals(List.of("deck.pptx", "notes.txt", "sheet.xlsx"), names(openCategory(R.id.imgAll)));
        // No Word file exists, so the empty-state text shows and the list is hidden.
        DocSubCatActivity empty = openCategory(R.id.imgDoc);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtNot).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.rcDoc).getVisibility());
    }

    @Test
    public void searchFiltersIgnoringCaseAndBackRestores() throws Exception {
        AppStart.writeFile("Q1 Report.txt", new byte[1]);
        AppStart.writeFile("letter.txt", new byte[1]);
        DocSubCatActivity list = openCategory(R.id.imgTxt);
        list.findViewById(R.id.imgSearch).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.cvSearch).getVisibility());
        ((EditText) list.findViewById(R.id.edtSearch)).setText("REP");
        assertEquals(List.of("Q1 Report.txt"), names(list));
        ((EditText) list.findViewById(R.id.edtSearch)).setText("zzz");
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNot).getVisibility());
        // Back first closes the search box and restores the full list instead of finishing the
        // activity.
        list.onBackPressed();
        assertEquals(View.GONE, list.findViewById(R.id.cvSearch).getVisibility());
        assertFalse(list.isFinishing());
        // "letter.txt" sorts before "Q1 Report.txt", so the default name order ignores case; plain
        // String order would put "Q" first.
        assertEquals(List.of("letter.txt", "Q1 Report.txt"), names(list));
    }

    @Test
    public void sortDialogSortsByNameAndSizeAndChecksThePick() throws Exception {
        AppStart.writeFile("b.xls", new byte[30]);
        AppStart.writeFile("a.xls", new byte[20]);
        AppStart.writeFile("c.xls", new byte[10]);
        DocSubCatActivity list = openCategory(R.id.imgXls);
        // Rows are indexed by option. Sizes are 30, 20 and 10 bytes for b, a and c, which gives
        // these orders: 0 is largest first (b, a, c), 1 is name ascending, 2 is name descending,
        // and 3 is smallest first (c, a, b).
        String[][] expected = {{"a.xls", "b.xls", "c.xls"}, {"c.xls", "b.xls", "a.xls"},
                {"c.xls", "a.xls", "b.xls"}, {"b.xls", "a.xls", "c.xls"}};
        for (int option : new int[]{1, 2, 3, 0}) {
            // After each pick the dialog is reopened to check that only the picked option's radio
            // is set.
            list.findViewById(R.id.imgSortBy).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Sort by", ((TextView) dialog.findViewById(R.id.txtTitleSelect)).getText().toString());
            ListView options = dialog.findViewById(R.id.lvSelect);
            // Clicks a row built straight from the dialog's adapter; its handler applies the sort
            // and closes the dialog.
            options.getAdapter().getView(option, null, options).findViewById(R.id.rlSelect).performClick();
            assertFalse(dialog.isShowing());
            assertEquals(List.of(expected[option]), names(list));
            list.findViewById(R.id.imgSortBy).performClick();
            ListView reopened = ShadowDialog.getLatestDialog().findViewById(R.id.lvSelect);
            for (int i = 0; i < 4; i++) {
                RadioButton radio = reopened.getAdapter().getView(i, null, reopened).findViewById(R.id.rbSelect);
                assertEquals(i == option, radio.isChecked());
            }
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void renameKeepsExtensionMovesHistoryAndRefusesBadNames() throws Exception {
        File file = AppStart.writeFile("docs/notes.txt", new byte[1]);
        AppStart.writeFile("docs/taken.txt", new byte[1]);
        DocSubCatActivity list = openCategory(R.id.imgTxt);
        // A saved last page of 4 on the old path must move to the renamed path.
        new LastOpenHelper(list).saveLastPage(file.getPath(), 4);
        rowMenu(list, 0, "Rename");
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edtName);
        // The field shows the name without its extension; the extension is added back on save.
        assertEquals("notes", name.getText().toString());
        name.setText("");
        dialog.findViewById(R.id.imgSave).performClick();
        assertEquals("Please enter file name", name.getError().toString());
        // A name whose file already exists in the folder is refused with a toast, and the original
        // stays in place.
        name.setText("taken");
        dialog.findViewById(R.id.imgSave).performClick();
        assertEquals("File name already exits", ShadowToast.getTextOfLatestToast());
        assertTrue(file.exists());
        name.setText("renamed");
        dialog.findViewById(R.id.imgSave).performClick();
        File renamed = new File(file.getParent(), "renamed.txt");
        assertTrue(renamed.exists() && !file.exists());
        assertEquals(4, new LastOpenHelper(list).getLastPage(renamed.getPath()));
        // A successful rename starts a new scan with its own dialog, so wait for it before reading
        // rows.
        awaitScan(list);
        assertEquals(List.of("renamed.txt", "taken.txt"), names(list));
    }

    @Test
    public void sendFileOpensChooserWithTheFile() throws Exception {
        File file = AppStart.writeFile("deck.ppt", new byte[1]);
        DocSubCatActivity list = openCategory(R.id.imgPpt);
        rowMenu(list, 0, "Send file");
        // Sharing wraps an ACTION_SEND intent in a chooser and passes the file as a file Uri in
        // EXTRA_STREAM.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteOnYesRemovesFileAndHistoryAndNoKeepsIt() throws Exception {
        File file = AppStart.writeFile("old.pdf", new byte[1]);
        DocSubCatActivity list = openCategory(R.id.imgPdf);
        new LastOpenHelper(list).saveLastPage(file.getPath(), 2);
        rowMenu(list, 0, "Delete");
        // The negative button keeps the file. The positive button deletes it and drops its
        // history, so getLastOpenId then reports -1.
        AppStart.pressAlertButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(file.exists());
        rowMenu(list, 0, "Delete");
        AppStart.pressAlertButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(-1, new LastOpenHelper(list).getLastOpenId(file.getPath()));
        // Deleting rescans the list; with the only PDF gone, the empty state shows.
        awaitScan(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNot).getVisibility());
    }

    @Test
    public void propertiesShowTheFile() throws Exception {
        // 1536 bytes should show as "1.5 KB" (1536 / 1024 = 1.5). The name drops its extension,
        // and the format is the extension in upper case.
        File file = AppStart.writeFile("docs/report.docx", new byte[1536]);
        DocSubCatActivity list = openCategory(R.id.imgDoc);
        rowMenu(list, 0, "Properties");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("report", ((TextView) dialog.findViewById(R.id.txtFName)).getText().toString());
        assertEquals("DOCX", ((TextView) dialog.findViewById(R.id.txtFormat)).getText().toString());
        // The date is the file's modification time in day-month-year form.
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy").format(file.lastModified()),
                ((TextView) dialog.findViewById(R.id.txtDate)).getText().toString());
        assertEquals("1.5 KB", ((TextView) dialog.findViewById(R.id.txtSize)).getText().toString());
        assertEquals(file.getPath(), ((TextView) dialog.findViewById(R.id.txtPath)).getText().toString());
    }
}
