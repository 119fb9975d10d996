/*
 * Stand-in for the PDF viewer library (com.github.barteksc.pdfviewer), whose renderer needs
 * PDFium's native library and cannot load here: only the members the app calls. Apache PDFBox
 * opens the document; pages are not drawn.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.shockwave.pdfium.PdfPasswordException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.File;

public class PDFView extends View {
    private OnTapListener onTapListener;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Hands each touch that starts a gesture to the tap listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every ACTION_DOWN counts as a tap, even one that starts a drag or double tap. The
        // library reports only taps its gesture detector confirms as single.
        if (event.getAction() == MotionEvent.ACTION_DOWN && onTapListener != null) {
            onTapListener.onTap(event);
        }
        return true;
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private String password;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageChangeListener onPageChangeListener;
        private OnErrorListener onErrorListener;
        private OnTapListener onTapListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /**
         * Swipe settings are ignored, whereas the library uses them to set paging and scroll
         * direction.
         */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator password(String password) {
            this.password = password;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChangeListener) {
            this.onPageChangeListener = onPageChangeListener;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator onTap(OnTapListener onTapListener) {
            this.onTapListener = onTapListener;
            return this;
        }

        /**
         * Opens the document with the password given, if any, and reports its page count and the
         * default page kept within the document. A missing or wrong password goes to the error
         * listener as a PdfPasswordException, any other failure as itself.
         */
        public void load() {
            PDFView.this.onTapListener = onTapListener;
            int pageCount;
            // The file is opened synchronously, so every listener has been called before load
            // returns; the library decodes on a background task and calls back later.
            try (PDDocument document = PDDocument.load(file, password == null ? "" : password)) {
                pageCount = document.getNumberOfPages();
            } catch (InvalidPasswordException e) {
                reportError(new PdfPasswordException(e.getMessage()));
                return;
            } catch (Exception e) {
                reportError(e);
                return;
            }
            int page = Math.max(0, Math.min(defaultPage, pageCount - 1));
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(page, pageCount);
            }
        }

        private void reportError(Throwable t) {
            if (onErrorListener != null) {
                onErrorListener.onError(t);
            }
        }
    }
}
