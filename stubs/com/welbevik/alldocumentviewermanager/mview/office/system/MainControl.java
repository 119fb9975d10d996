/*
 * Stand-in for the office engine (mview.office), a renderer that no served package provides: only
 * the members the app calls. Apache POI reads the documents, and the view shows the current page's,
 * slide's or sheet's text plainly; nothing else is drawn.
 *
 * The layout rule: a Word or text document is split into lines at its line breaks (a Word
 * paragraph is one line), and each page holds LINES_PER_PAGE lines. With the frame's Word default
 * view 1 the whole text is one continuous page. A presentation has a page per slide, a workbook a
 * page per sheet.
 */
package com.welbevik.alldocumentviewermanager.mview.office.system;

import android.view.View;

import com.welbevik.alldocumentviewermanager.mview.office.fc.xls.Reader.WorkbookReader;
import com.welbevik.alldocumentviewermanager.mview.office.fc.xls.XlsLoad;
import com.welbevik.alldocumentviewermanager.mview.office.pg.control.PGControl;
import com.welbevik.alldocumentviewermanager.mview.office.pg.control.PGPrintMode;
import com.welbevik.alldocumentviewermanager.mview.office.pg.control.Presentation;
import com.welbevik.alldocumentviewermanager.mview.office.ss.model.XLSModel.AWorkbook;
import com.welbevik.alldocumentviewermanager.mview.office.wp.control.WPControl;
import com.welbevik.alldocumentviewermanager.mview.office.wp.control.Word;

import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;
import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.sl.usermodel.TextShape;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainControl {
    public static final int LINES_PER_PAGE = 40;
    /** Passed to IMainFrame.error when a document cannot be read. */
    public static final int ERROR_READ = 1;

    /** WPControl for Word and text documents, PGControl for presentations, null for workbooks. */
    public Object appControl;
    private final IMainFrame frame;
    private PageView view;

    public MainControl(IMainFrame frame) {
        this.frame = frame;
    }

    /**
     * Reads the document, builds its view, then calls the frame back: openFileFinish once the view
     * exists, changePage, and completeLayout for a Word or text document.
     */
    public void openFile(String path) {
        File file = new File(path);
        String name = file.getName().toLowerCase();
        try {
            if (name.matches(".*\\.(ppt|pptx|pot|pptm|potx|potm)")) {
                Presentation presentation = new Presentation(frame.getActivity(), frame, readSlides(file));
                PGPrintMode.listView = presentation;
                appControl = new PGControl(presentation);
                view = presentation;
            } else if (name.matches(".*\\.(xls|xlsx|xlt|xltx|xltm|xlsm)")) {
                List<String> sheets = readSheets(file);
                XlsLoad load = path.endsWith("xls") || path.endsWith("xlt") ? AWorkbook.xlsLoad : WorkbookReader.xlsLoad;
                if (load != null) {
                    load.onLoadFinish();
                }
                view = new PageView(frame.getActivity(), frame, sheets);
            } else {
                String text;
                if (name.endsWith(".txt")) {
                    text = new String(Files.readAllBytes(file.toPath()), Charset.forName(frame.getTXTDefaultEncode()));
                } else {
                    try (POITextExtractor extractor = ExtractorFactory.createExtractor(file)) {
                        text = extractor.getText();
                    }
                }
                Word word = new Word(frame.getActivity(), frame, layOut(text, frame.getWordDefaultView() == 1));
                Word.pageRoot = word;
                appControl = new WPControl(word);
                view = word;
            }
        } catch (Exception e) {
            frame.error(ERROR_READ);
            return;
        }
        frame.openFileFinish();
        frame.changePage();
        if (view instanceof Word) {
            frame.completeLayout();
        }
    }

    private static List<String> layOut(String text, boolean continuous) {
        List<String> lines = Arrays.asList(text.split("\\r\\n|\\r|\\n"));
        List<String> pages = new ArrayList<>();
        int perPage = continuous ? Math.max(1, lines.size()) : LINES_PER_PAGE;
        for (int start = 0; start < lines.size(); start += perPage) {
            pages.add(String.join("\n", lines.subList(start, Math.min(lines.size(), start + perPage))));
        }
        return pages;
    }

    private static List<String> readSlides(File file) throws Exception {
        List<String> slides = new ArrayList<>();
        try (SlideShow<?, ?> show = SlideShowFactory.create(file, null, true)) {
            for (Slide<?, ?> slide : show.getSlides()) {
                StringBuilder text = new StringBuilder();
                for (Shape<?, ?> shape : slide.getShapes()) {
                    if (shape instanceof TextShape) {
                        text.append(((TextShape<?, ?>) shape).getText()).append('\n');
                    }
                }
                slides.add(text.toString());
            }
        }
        return slides;
    }

    private static List<String> readSheets(File file) throws Exception {
        List<String> sheets = new ArrayList<>();
        DataFormatter formatter = new DataFormatter();
        try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
            for (Sheet sheet : workbook) {
                StringBuilder text = new StringBuilder(sheet.getSheetName()).append('\n');
                for (Row row : sheet) {
                    for (Cell cell : row) {
                        text.append(formatter.formatCellValue(cell)).append('\t');
                    }
                    text.append('\n');
                }
                sheets.add(text.toString());
            }
        }
        return sheets;
    }

    public View getView() {
        return view;
    }

    /** The 1-based number of the page, slide or sheet shown. */
    public int getCurrentViewIndex() {
        return view.getCurrentIndex() + 1;
    }

    public PageView getFind() {
        return view;
    }

    public void dispose() {
        view = null;
        appControl = null;
    }
}
