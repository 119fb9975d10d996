/*
 * Part of the stand-in for the office engine (mview.office), a renderer that no served package
 * provides: only the members the app calls. system.MainControl states what it does.
 */
package com.welbevik.alldocumentviewermanager.mview.office.ss.model.XLSModel;

import com.welbevik.alldocumentviewermanager.mview.office.fc.xls.XlsLoad;

public class AWorkbook {
    /** Told when an .xls or .xlt workbook has been read. */
    public static XlsLoad xlsLoad;
}
