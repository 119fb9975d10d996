/*
 * Part of the stand-in for the office engine (mview.office), a renderer that no served package
 * provides: only the members the app calls. Apache POI reads the documents; MainControl states
 * how text is laid into pages. The view shows the current page's text plainly.
 */
package com.welbevik.alldocumentviewermanager.mview.office.system;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.List;

/**
 * What the engine asks of the screen that hosts it, and the calls it makes back to it.
 */
public interface IMainFrame {
    void changePage();

    void changeZoom();

    void completeLayout();

    void dispose();

    boolean doActionEvent(int actionID, Object obj);

    void error(int errorCode);

    void fullScreen(boolean fullscreen);

    Activity getActivity();

    String getAppName();

    int getBottomBarHeight();

    String getLocalString(String key);

    byte getPageListViewMovingPosition();

    String getTXTDefaultEncode();

    File getTemporaryDirectory();

    int getTopBarHeight();

    Object getViewBackground();

    byte getWordDefaultView();

    boolean isChangePage();

    boolean isDrawPageNumber();

    boolean isIgnoreOriginalSize();

    boolean isPopUpErrorDlg();

    boolean isShowFindDlg();

    boolean isShowPasswordDlg();

    boolean isShowProgressBar();

    boolean isShowTXTEncodeDlg();

    boolean isShowZoomingMsg();

    boolean isThumbnail();

    boolean isTouchZoom();

    boolean isWriteLog();

    boolean isZoomAfterLayoutForWord();

    boolean onEventMethod(View view, MotionEvent e1, MotionEvent e2, float x, float y, byte motionEvent);

    void openFileFinish();

    void setFindBackForwardState(boolean found);

    void setIgnoreOriginalSize(boolean ignoreOriginalSize);

    void setThumbnail(boolean thumbnail);

    void setWriteLog(boolean writeLog);

    void showProgressBar(boolean value);

    void updateToolsbarStatus();

    void updateViewImages(List<Integer> indexlist);
}
