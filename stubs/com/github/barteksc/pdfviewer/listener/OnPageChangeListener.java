/*
 * Stand-in for the PDF viewer library (com.github.barteksc.pdfviewer), whose renderer needs
 * PDFium's native library and cannot load here: only the members the app calls. Apache PDFBox
 * opens the document; pages are not drawn.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
