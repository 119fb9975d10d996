/*
 * Part of the stand-in for the office engine (mview.office), a renderer that no served package
 * provides: only the members the app calls. system.MainControl states what it does.
 */
package com.welbevik.alldocumentviewermanager.mview.office.pg.control;

public class PGControl {
    private final Presentation presentation;

    public PGControl(Presentation presentation) {
        this.presentation = presentation;
    }

    /** Shows a 0-based slide; a slide outside the presentation is ignored. */
    public void showSlide(int slide) {
        presentation.showPage(slide);
    }
}
