/*
 * Part of the stand-in for the office engine (mview.office), a renderer that no served package
 * provides: only the members the app calls. system.MainControl states what it does.
 */
package com.welbevik.alldocumentviewermanager.mview.office.constant;

public class SSConstant {
    /** The colour of the active cell; the app sets it before it opens a workbook. */
    public static int ACTIVE_COLOR;
}
