/*
 * Part of the stand-in for the office engine (mview.office), a renderer that no served package
 * provides: only the members the app calls. system.MainControl states what it does.
 */
package com.welbevik.alldocumentviewermanager.mview.office.fc.xls;

/** Told when a workbook has been read. */
public interface XlsLoad {
    void onLoadFinish();
}
