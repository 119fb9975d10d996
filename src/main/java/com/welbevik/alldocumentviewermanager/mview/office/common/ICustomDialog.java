/*
 * Contract for showing and dismissing dialogs by kind: the byte codes 0 to 4 select the password,
 * encoding, loading, error and find dialogs.
 */
package com.welbevik.alldocumentviewermanager.mview.office.common;

public interface ICustomDialog {
    public static final byte DIALOGTYPE_PASSWORD = 0;
    public static final byte DIALOGTYPE_ENCODE = 1;
    public static final byte DIALOGTYPE_LOADING = 2;
    public static final byte DIALOGTYPE_ERROR = 3;
    public static final byte DIALOGTYPE_FIND = 4;

    public void showDialog(byte dialogType);

    public void dismissDialog(byte dialogType);
}
