/*
 * Part of the stand-in for the office engine (mview.office), a renderer that no served package
 * provides: only the members the app calls. system.MainControl states what it does.
 */
package com.welbevik.alldocumentviewermanager.mview.office.pg.control;

import android.content.Context;

import com.welbevik.alldocumentviewermanager.mview.office.system.IMainFrame;
import com.welbevik.alldocumentviewermanager.mview.office.system.PageView;

import java.util.List;

/** The view of a presentation's slides, which also runs the slideshow. */
public class Presentation extends PageView {
    private boolean slideShow;
    private OnPresentation onPresentation;

    public Presentation(Context context, IMainFrame frame, List<String> slides) {
        super(context, frame, slides);
    }

    /** Starts the slideshow at a 1-based slide number. */
    public void beginSlideShow(int slideNumber) {
        slideShow = true;
        showPage(slideNumber - 1);
    }

    public boolean isSlideShow() {
        return slideShow;
    }

    public void endSlideShow() {
        slideShow = false;
        if (onPresentation != null) {
            onPresentation.onEndSilde();
        }
    }

    public void setOnPresentation(OnPresentation onPresentation) {
        this.onPresentation = onPresentation;
    }

    public interface OnPresentation {
        void onEndSilde();
    }
}
