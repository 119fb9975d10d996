/*
 * Builds Word, PowerPoint and Excel files with Apache POI and a text file from raw bytes. Each
 * file is opened from its category's first row through PdfReaderTest helpers. The tests check
 * ReadDocActivity's page buttons, in-document search, last-page memory, slideshow mode and the
 * spreadsheet loading dialog.
 */
package com.welbevik.alldocumentviewermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welbevik.alldocumentviewermanager.extra.LastOpenHelper;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OfficeReaderTest {
    /**
     * imgSearch opens the search bar and imgSearch2 runs the query, so the text must be set
     * between the two clicks.
     */
    static void search(ReadDocActivity reader, String query) {
        reader.findViewById(R.id.imgSearch).performClick();
        ((EditText) reader.findViewById(R.id.edtSearch)).setText(query);
        reader.findViewById(R.id.imgSearch2).performClick();
    }

    static void assertToast(ReadDocActivity reader, int button, String toast) {
        // Resetting first stops an earlier toast from satisfying the check; a click that shows no
        // toast then fails the comparison.
        ShadowToast.reset();
        reader.findViewById(button).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wordPagesNavigateFindAndRestoreLastPage() throws Exception {
        XWPFDocument word = new XWPFDocument();
        // 100 paragraphs lay out as 3 pages. "needle" sits in paragraphs 5 and 90, which the
        // search later finds on pages 1 and 3.
        for (int i = 1; i <= 100; i++) {
            word.createParagraph().createRun().setText(i == 5 || i == 90 ? "a needle here" : "line " + i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        word.write(out);
        AppStart.writeFile("report.docx", out.toByteArray());
        ReadDocActivity reader = PdfReaderTest.openFirstRow(R.id.imgDoc);
        assertEquals("3", PdfReaderTest.text(reader, R.id.txtTotoPage));
        assertEquals("1", PdfReaderTest.text(reader, R.id.txtCurrentPage));
        // On page 1 the up button is refused with a toast; on the last page the down button is
        // refused the same way.
        assertToast(reader, R.id.imgUp, "No more previous page");
        reader.findViewById(R.id.imgDown).performClick();
        assertEquals("2", PdfReaderTest.text(reader, R.id.txtCurrentPage));
        PdfReaderTest.gotoPage(reader, "3");
        assertEquals("3", PdfReaderTest.text(reader, R.id.txtCurrentPage));
        assertToast(reader, R.id.imgDown, "No more next page");

        // Search ignores case and jumps to the first page with a match.
        search(reader, "NEEDLE");
        assertEquals("1", PdfReaderTest.text(reader, R.id.txtCurrentPage));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.llSearchNavigate).getVisibility());
        reader.findViewById(R.id.imgSearchForward).performClick();
        assertEquals("3", PdfReaderTest.text(reader, R.id.txtCurrentPage));
        // Past the last match, forward is refused; backward returns to the match on page 1.
        assertToast(reader, R.id.imgSearchForward, "No more occurrences");
        reader.findViewById(R.id.imgSearchBackword).performClick();
        assertEquals("1", PdfReaderTest.text(reader, R.id.txtCurrentPage));
        ((EditText) reader.findViewById(R.id.edtSearch)).setText("absent");
        assertToast(reader, R.id.imgSearch2, "Text not found");
        // The first back closes the search toolbar, not the reader.
        reader.onBackPressed();
        assertEquals(View.GONE, reader.findViewById(R.id.tb2).getVisibility());

        // Leaving on page 2 saves that page, so reopening the same file starts at page 2.
        reader.findViewById(R.id.imgDown).performClick();
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        assertEquals("2", PdfReaderTest.text(PdfReaderTest.openFirstRow(R.id.imgDoc), R.id.txtCurrentPage));
    }

    @Test
    public void textIsOnePageWithFindNextAndPrevious() throws Exception {
        AppStart.writeFile("notes.txt", "first cat\nsecond\nlast cat\n".getBytes(StandardCharsets.US_ASCII));
        ReadDocActivity reader = PdfReaderTest.openFirstRow(R.id.imgTxt);
        // A text file is a single page, so the page counter is hidden.
        assertEquals(View.GONE, reader.findViewById(R.id.llPageNo).getVisibility());
        assertTrue(((TextView) ((FrameLayout) reader.findViewById(R.id.flDoc)).getChildAt(0)).getText().toString().contains("last cat"));
        // "cat" occurs twice. At the first match backward is refused, forward moves to the second
        // match without a toast, then forward is refused and backward works again.
        search(reader, "cat");
        assertEquals(View.VISIBLE, reader.findViewById(R.id.llSearchNavigate).getVisibility());
        assertToast(reader, R.id.imgSearchBackword, "No more occurrences");
        ShadowToast.reset();
        reader.findViewById(R.id.imgSearchForward).performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        assertToast(reader, R.id.imgSearchForward, "No more occurrences");
        ShadowToast.reset();
        reader.findViewById(R.id.imgSearchBackword).performClick();
        assertEquals(0, ShadowToast.shownToastCount());

        // Closing the search sends a lone down to the page, which is no tap; a tap hides the bars.
        reader.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, reader.findViewById(R.id.llTop).getVisibility());
        View page = ((FrameLayout) reader.findViewById(R.id.flDoc)).getChildAt(0);
        // Both events use the same time and point, so together they form a tap rather than a drag.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, reader.findViewById(R.id.llTop).getVisibility());
    }

    @Test
    public void presentationRestoresSlideAndRunsSlideshowUntilBack() throws Exception {
        XMLSlideShow show = new XMLSlideShow();
        for (int i = 1; i <= 3; i++) {
            show.createSlide().createTextBox().setText("slide " + i);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        show.write(out);
        File file = AppStart.writeFile("deck.pptx", out.toByteArray());
        // Saves slide 2 for the file's path before the reader opens, using a launched HomeActivity
        // as the context; the reader then shows slide 2 of 3.
        new LastOpenHelper(AppStart.launch()).saveLastPage(file.getPath(), 2);
        ReadDocActivity reader = PdfReaderTest.openFirstRow(R.id.imgPpt);
        assertEquals("3", PdfReaderTest.text(reader, R.id.txtTotoPage));
        assertEquals("2", PdfReaderTest.text(reader, R.id.txtCurrentPage));
        // Slideshow mode hides the top bar and forces landscape. Back leaves slideshow mode and
        // restores the page bar and the unspecified orientation, without finishing.
        reader.findViewById(R.id.imgSlideShow).performClick();
        assertTrue(reader.presentation.isSlideShow());
        assertEquals(View.GONE, reader.findViewById(R.id.llTop).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        reader.onBackPressed();
        assertFalse(reader.isFinishing());
        assertFalse(reader.presentation.isSlideShow());
        assertEquals(View.VISIBLE, reader.findViewById(R.id.llPageNo).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, reader.getRequestedOrientation());
    }

    @Test
    public void spreadsheetsShowPleaseWaitUntilLoaded() throws Exception {
        // Runs once for the older .xls format and once for .xlsx; a sheet with one cell is enough.
        for (Workbook workbook : new Workbook[]{new HSSFWorkbook(), new XSSFWorkbook()}) {
            workbook.createSheet("Totals").createRow(0).createCell(0).setCellValue("sum");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            workbook.write(out);
            File file = AppStart.writeFile(workbook instanceof HSSFWorkbook ? "book.xls" : "book.xlsx", out.toByteArray());
            ReadDocActivity reader = PdfReaderTest.openFirstRow(R.id.imgXls);
            // After idling, the latest dialog must be the reader's own ProgressDialog, already
            // dismissed once the workbook has loaded.
            shadowOf(Looper.getMainLooper()).idle();
            ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertSame(reader, ((ContextThemeWrapper) wait.getContext()).getBaseContext());
            assertFalse(wait.isShowing());
            // Deleting the file leaves only the .xlsx file for the second round, so the first row
            // opens the new workbook.
            file.delete();
        }
    }
}
