/*
 * Part of the stand-in for the office engine (mview.office), a renderer that no served package
 * provides: only the members the app calls. system.MainControl states what it does.
 */
package com.welbevik.alldocumentviewermanager.mview.office.wp.control;

public class WPControl {
    private final Word word;

    public WPControl(Word word) {
        this.word = word;
    }

    /** Shows a 0-based page; a page outside the document is ignored. */
    public void gotoPage(int page) {
        word.showPage(page);
    }
}
