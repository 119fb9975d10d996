/*
 * Drives the PDF reader through the app's own screens under Robolectric. pdf() builds real PDF
 * bytes with PDFBox, each test writes them as a file, and openFirstRow opens that file from the
 * PDF list into ReadDocActivity. The assertions then read page labels, toasts, dialog field errors
 * and bar visibility. The first test walks the page buttons, the go-to dialog, tap-to-hide bars
 * and the page restored on reopening; the second walks the password dialog. The helpers are static
 * because ReaderActionsTest calls pdf and text too.
 */
package com.welbevik.alldocumentviewermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {
    /**
     * Builds a PDF of blank pages in memory. A null userPassword leaves it unencrypted; otherwise
     * it is protected with 128-bit keys, a fixed owner password and default permissions, so
     * opening it needs a password.
     */
    static byte[] pdf(int pages, String userPassword) throws Exception {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++) {
                document.addPage(new PDPage());
            }
            if (userPassword != null) {
                StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", userPassword, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                document.protect(policy);
            }
            // protect only sets the policy, and the encryption is applied as the document is
            // written here, so the returned bytes are already encrypted.
            document.save(out);
            return out.toByteArray();
        }
    }

    /** Taps the first row of the list that a home tile opens, as the user opens a document. */
    static ReadDocActivity openFirstRow(int tile) throws Exception {
        DocSubCatActivity list = DocListTest.openCategory(tile);
        DocListTest.names(list);
        ((RecyclerView) list.findViewById(R.id.rcDoc)).getChildAt(0).findViewById(R.id.llTap).performClick();
        return AppStart.follow(list, ReadDocActivity.class);
    }

    /**
     * Reads a TextView's current text by id; the cast fails if the id names another kind of view.
     */
    static String text(ReadDocActivity reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    /**
     * Opens the go-to dialog, types the page and presses confirm, taking whichever dialog was
     * shown last as the go-to dialog. Callers then read the result from the field's error, a toast
     * or the page label.
     */
    static void gotoPage(ReadDocActivity reader, String page) {
        reader.findViewById(R.id.imgGoto).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtPage)).setText(page);
        dialog.findViewById(R.id.imgGotoPage).performClick();
    }

    @Test
    public void pdfPagesNavigateGotoToggleBarsAndRestoreLastPage() throws Exception {
        AppStart.writeFile("book.pdf", pdf(3, null));
        ReadDocActivity reader = openFirstRow(R.id.imgPdf);
        // txtTotoPage holds the page count and txtCurrentPage the 1-based page, so a fresh open of
        // 3 pages shows 3 and 1.
        assertEquals("3", text(reader, R.id.txtTotoPage));
        assertEquals("1", text(reader, R.id.txtCurrentPage));
        // On page 1, imgUp toasts instead of moving.
        reader.findViewById(R.id.imgUp).performClick();
        assertEquals("No more previous page", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.imgDown).performClick();
        assertEquals("2", text(reader, R.id.txtCurrentPage));
        // An empty entry sets an error on the field rather than toasting. 0 and 4 fall outside
        // 1..3 and toast instead, and 3 closes the dialog and jumps there.
        gotoPage(reader, "");
        assertEquals("Please enter page number", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtPage)).getError().toString());
        gotoPage(reader, "0");
        assertEquals("Invalid page number", ShadowToast.getTextOfLatestToast());
        gotoPage(reader, "4");
        assertEquals("Invalid page number", ShadowToast.getTextOfLatestToast());
        gotoPage(reader, "3");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("3", text(reader, R.id.txtCurrentPage));
        // On the last page, imgDown only toasts.
        reader.findViewById(R.id.imgDown).performClick();
        assertEquals("No more next page", ShadowToast.getTextOfLatestToast());

        // One ACTION_DOWN on the viewer counts as a tap. The two-second idle lets delayed
        // main-looper work run before both bars are checked as hidden, and a second tap brings the
        // top bar back.
        long now = SystemClock.uptimeMillis();
        reader.findViewById(R.id.pdfView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, reader.findViewById(R.id.llTop).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.llBottom).getVisibility());
        reader.findViewById(R.id.pdfView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.llTop).getVisibility());

        // Reopening the same file must show page 3 again, so the page reached has to be kept when
        // the reader closes and read back on open.
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        assertEquals("3", text(openFirstRow(R.id.imgPdf), R.id.txtCurrentPage));
    }

    @Test
    public void passwordPdfAsksUntilTheRightPassword() throws Exception {
        // Two pages, encrypted with user password s3cret.
        AppStart.writeFile("secret.pdf", pdf(2, "s3cret"));
        ReadDocActivity reader = openFirstRow(R.id.imgPdf);
        // The password dialog is up as soon as the reader opens, before any page count is shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.edtPwd);
        // An empty field gives one error and a wrong password another, and both keep the dialog
        // open. The right password closes it and loads both pages.
        dialog.findViewById(R.id.imgOk).performClick();
        assertEquals("Please enter password", password.getError().toString());
        password.setText("wrong");
        dialog.findViewById(R.id.imgOk).performClick();
        assertEquals("Incorrect password", password.getError().toString());
        assertTrue(dialog.isShowing());
        password.setText("s3cret");
        dialog.findViewById(R.id.imgOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("2", text(reader, R.id.txtTotoPage));
        // imgClose is clicked after the dialog has closed. performClick still runs the listener of
        // a dismissed dialog's view, and that listener must finish the reader.
        dialog.findViewById(R.id.imgClose).performClick();
        assertTrue(reader.isFinishing());
    }
}
