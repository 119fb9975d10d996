/*
 * Part of the stand-in for the office engine (mview.office), a renderer that no served package
 * provides: only the members the app calls. Apache POI reads the documents; MainControl states
 * how text is laid into pages. The view shows the current page's text plainly.
 */
package com.welbevik.alldocumentviewermanager.mview.office.system;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.List;

/**
 * Shows one page of a document's text at a time and finds text across all pages. A tap, a down
 * followed by an up, is reported to the frame as motion event 3.
 */
public class PageView extends TextView {
    private final IMainFrame frame;
    private final List<String> pages;
    private final String lowerText;
    private final int[] pageStarts;
    private int current;
    private String query;
    private int matchAt = -1;
    private MotionEvent down;

    public PageView(Context context, IMainFrame frame, List<String> pages) {
        super(context);
        this.frame = frame;
        this.pages = pages;
        this.pageStarts = new int[pages.size()];
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            pageStarts[i] = text.length();
            text.append(pages.get(i)).append('\n');
        }
        this.lowerText = text.toString().toLowerCase();
        setText(pages.isEmpty() ? "" : pages.get(0));
    }

    public int getPageCount() {
        return pages.size();
    }

    /** The 0-based index of the page shown. */
    public int getCurrentIndex() {
        return current;
    }

    /** Shows a 0-based page and reports the change; a page outside the document is ignored. */
    public void showPage(int index) {
        if (index < 0 || index >= pages.size()) {
            return;
        }
        current = index;
        setText(pages.get(index));
        frame.changePage();
    }

    /** Finds the first occurrence, ignoring case, and shows its page. */
    public boolean find(String text) {
        query = text.toLowerCase();
        matchAt = -1;
        return select(lowerText.indexOf(query));
    }

    public boolean findForward() {
        return matchAt >= 0 && select(lowerText.indexOf(query, matchAt + 1));
    }

    public boolean findBackward() {
        return matchAt > 0 && select(lowerText.lastIndexOf(query, matchAt - 1));
    }

    private boolean select(int at) {
        if (at < 0) {
            return false;
        }
        matchAt = at;
        int page = pages.size() - 1;
        while (pageStarts[page] > at) {
            page--;
        }
        if (page != current) {
            showPage(page);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            down = MotionEvent.obtain(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP && down != null) {
            frame.onEventMethod(this, down, event, event.getX(), event.getY(), (byte) 3);
            down = null;
        }
        return true;
    }
}
