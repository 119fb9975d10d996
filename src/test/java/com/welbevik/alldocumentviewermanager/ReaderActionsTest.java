/*
 * Covers the reader's file actions and documents sent from other apps. The first test opens a PDF
 * from the list, shares and deletes it, and checks that the list rescans without drawing the
 * deleted row. The other two start ReadDocActivity directly from an ACTION_VIEW intent on a
 * content URI whose bytes the shadow content resolver serves. They check that the file is copied
 * and titled by its name. Storage permission is granted through the shadow application before the
 * reader acts on it.
 */
package com.welbevik.alldocumentviewermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbevik.alldocumentviewermanager.extra.LastOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderActionsTest {
    @Test
    public void readerSharesAndDeletesThenListRescans() throws Exception {
        // The test expects book.pdf to be the first row, the one opened and then deleted, with
        // zine.pdf left after the rescan.
        File file = AppStart.writeFile("book.pdf", PdfReaderTest.pdf(1, null));
        AppStart.writeFile("zine.pdf", PdfReaderTest.pdf(1, null));
        DocSubCatActivity list = DocListTest.openCategory(R.id.imgPdf);
        DocListTest.names(list);
        ((RecyclerView) list.findViewById(R.id.rcDoc)).getChildAt(0).findViewById(R.id.llTap).performClick();
        // The intent is only peeked here, so the same request can later carry the reader's result
        // back to the list in receiveResult.
        Intent open = shadowOf(list).peekNextStartedActivityForResult().intent;
        ReadDocActivity reader = AppStart.follow(list, ReadDocActivity.class);
        // A saved last page gives the delete something to remove: afterwards getLastOpenId must
        // return -1 for that path.
        new LastOpenHelper(reader).saveLastPage(file.getPath(), 1);

        reader.findViewById(R.id.imgShare).performClick();
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Delete asks for confirmation. The positive button must remove the file and its last-page
        // record, then finish with RESULT_OK, which the list answers with a rescan below.
        reader.findViewById(R.id.imgDelete).performClick();
        AppStart.pressAlertButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(-1, new LastOpenHelper(reader).getLastOpenId(file.getPath()));
        assertTrue(reader.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());

        // A frame drawn after the rescan has run, before its result is posted, shows no row that
        // differs from the new list, such as the deleted file.
        List<Runnable> scans = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the scan's background part can be run by
        // hand while its posted result waits on the unidled main looper.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
        // Runs only the background scan; its result is not delivered until the looper runs.
        scans.get(0).run();
        RecyclerView rows = list.findViewById(R.id.rcDoc);
        // A forced measure and layout at the current size rebinds the visible rows as a drawn
        // frame would.
        rows.requestLayout();
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        // Every bound row must already show zine.pdf; a layout with no rows at all passes too.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals("zine.pdf", ((TextView) rows.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        // Once awaitScan returns, the list's names must be only zine.pdf.
        DocListTest.awaitScan(list);
        assertEquals(List.of("zine.pdf"), DocListTest.names(list));
    }

    @Test
    public void viewIntentCopiesToTempFolderOpensByNameAndCleansUp() {
        Uri uri = Uri.parse("content://mail.attachments/files/minutes.txt");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream("agenda".getBytes()));
        ReadDocActivity reader = Robolectric.buildActivity(ReadDocActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        // Before permission is held, the reader asks for storage with request code 201.
        assertEquals(201, shadowOf(reader).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DocListTest.STORAGE);
        AppStart.answerStorage(reader, 0, 0);

        // The copy goes into a folder named after the app at the external storage root.
        File temp = new File(Environment.getExternalStorageDirectory(), reader.getString(R.string.app_name));
        assertTrue(new File(temp, "minutes.txt").exists());
        assertEquals("minutes.txt", PdfReaderTest.text(reader, R.id.txtTitle));
        // A .txt file shows the search button and hides the PDF view.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.imgSearch).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.pdfView).getVisibility());
        // Leaving must delete the whole temp folder, not just the copied file.
        reader.onBackPressed();
        assertFalse(temp.exists());
    }

    @Test
    public void viewIntentNamesTheFileFromItsPathWhenTheProviderGivesNoName() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DocListTest.STORAGE);
        // Index -1: the provider's cursor has no display name column. Index 0: its value is null.
        for (int nameIndex : new int[]{-1, 0}) {
            // nameIndex goes into the path so each pass registers its own URI, while the last
            // segment stays minutes.txt.
            Uri uri = Uri.parse("content://mail.attachments/" + nameIndex + "/minutes.txt");
            ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
            resolver.registerInputStream(uri, new ByteArrayInputStream("agenda".getBytes()));
            // The cursor claims a first row and answers every column lookup with nameIndex.
            // getString throws for any index but 0, so a reader that passes -1 straight to
            // getString fails here.
            resolver.setCursor(uri, new BaseCursor() {
                public boolean moveToFirst() {
                    return true;
                }

                public int getColumnIndex(String column) {
                    return nameIndex;
                }

                public String getString(int index) {
                    if (index != 0) {
                        throw new CursorIndexOutOfBoundsException(index, 1);
                    }
                    return null;
                }

                public void close() {
                }
            });
            ReadDocActivity reader = Robolectric.buildActivity(ReadDocActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup().get();
            // In both cases the title must be minutes.txt, the last segment of the URI path.
            assertEquals("minutes.txt", PdfReaderTest.text(reader, R.id.txtTitle));
        }
    }
}
