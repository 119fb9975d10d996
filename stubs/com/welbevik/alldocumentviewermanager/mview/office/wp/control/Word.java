/*
 * Part of the stand-in for the office engine (mview.office), a renderer that no served package
 * provides: only the members the app calls. system.MainControl states what it does.
 */
package com.welbevik.alldocumentviewermanager.mview.office.wp.control;

import android.content.Context;

import com.welbevik.alldocumentviewermanager.mview.office.system.IMainFrame;
import com.welbevik.alldocumentviewermanager.mview.office.system.PageView;

import java.util.List;

/** The view of a Word or text document's pages. */
public class Word extends PageView {
    /** The Word view laid out last. */
    public static Word pageRoot;

    public Word(Context context, IMainFrame frame, List<String> pages) {
        super(context, frame, pages);
    }
}
