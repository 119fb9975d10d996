/*
 * Acts as the callback object for the office viewer: MainControl is built with a MainFrame, asks
 * it for fixed settings, and reports loading, layout, page and touch events back to it. The
 * reports it acts on change the screen only through package-private fields of the ReadDocActivity
 * it holds, so the activity owns every view and all state. After a file opens, openFileFinish
 * attaches the viewer view and caches the word control, and completeLayout and changePage restore
 * the page saved in historyStore. changePage also keeps the page counters current, and touch
 * reports show or hide the top and bottom bars.
 */
package com.welbevik.alldocumentviewermanager;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.welbevik.alldocumentviewermanager.mview.office.pg.control.PGControl;
import com.welbevik.alldocumentviewermanager.mview.office.pg.control.PGPrintMode;
import com.welbevik.alldocumentviewermanager.mview.office.res.ResKit;
import com.welbevik.alldocumentviewermanager.mview.office.system.IMainFrame;
import com.welbevik.alldocumentviewermanager.mview.office.wp.control.WPControl;
import com.welbevik.alldocumentviewermanager.mview.office.wp.control.Word;

import java.io.File;
import java.util.List;

class MainFrame implements IMainFrame {

    private final ReadDocActivity activity;
    /**
     * Motion events 8 and 9 set this, and the delayed bar toggle scheduled by event 3 reads it;
     * the next toggle that runs is skipped and clears it, so it cancels exactly one toggle, even
     * one scheduled later.
     */
    boolean suppressAutoHide;
    /**
     * Stays true until the first changePage for docType 2, so the saved slide is restored once and
     * later page changes are left alone.
     */
    boolean initialSlideShow;

    MainFrame(ReadDocActivity activity) {
        this.activity = activity;
        suppressAutoHide = false;
        initialSlideShow = true;
    }

    @Override
    public void changePage() {
        // docType 2 takes its count from the print-mode list view; the first call also jumps to
        // the saved page, which is stored 1-based, so a saved 5 becomes showSlide(4).
        if (activity.docType == 2) {
            activity.totalPageText.setText("" + PGPrintMode.listView.getPageCount());
            if (initialSlideShow) {
                initialSlideShow = false;
                PGControl pgControl = (PGControl) activity.mainControl.appControl;
                pgControl.showSlide(activity.historyStore.getLastPage(activity.currentDoc.getPath()) - 1);
            }

        } else if (activity.docType == 4) {
            activity.totalPageText.setText("" + Word.pageRoot.getPageCount());
            // Navigation is shown only for more than one page and only while gotoButton is still
            // GONE, so once shown, this block never touches navigateLayout again and a later page
            // change does not undo search hiding it.
            if (Word.pageRoot.getPageCount() > 1) {
                if (activity.gotoButton.getVisibility() == View.GONE) {
                    activity.navigateLayout.setVisibility(View.VISIBLE);
                    activity.gotoButton.setVisibility(View.VISIBLE);
                }
            }
        }
        // This runs for every docType and holds a 1-based number, which onBackPressed and
        // onDestroy later parse to save the last page.
        activity.currentPageText.setText("" + activity.mainControl.getCurrentViewIndex());
    }

    @Override
    public void changeZoom() {

    }

    @Override
    public void completeLayout() {
        // Word documents restore the saved page after layout, turning the 1-based stored number
        // into the 0-based index gotoPage takes (saved 3 gives gotoPage(2)); it relies on
        // openFileFinish having set wordControl.
        if (activity.docType == 4) {
            activity.wordControl.gotoPage(activity.historyStore.getLastPage(activity.currentDoc.getPath()) - 1);
        }
    }

    @Override
    public void dispose() {
        // Nulling mainControl makes a second dispose call do nothing.
        if (activity.mainControl != null) {
            activity.mainControl.dispose();
            activity.mainControl = null;
        }
    }

    @Override
    public boolean doActionEvent(int actionID, Object obj) {
        return false;
    }

    @Override
    public void error(int errorCode) {
    }

    @Override
    public void fullScreen(boolean fullscreen) {

    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getAppName() {
        return activity.getString(R.string.app_name);
    }

    @Override
    public int getBottomBarHeight() {
        return 0;
    }

    @Override
    public String getLocalString(String key) {
        return ResKit.instance().getLocalString(key);
    }

    @Override
    public byte getPageListViewMovingPosition() {
        return 0;
    }

    @Override
    public String getTXTDefaultEncode() {
        return "GBK";
    }

    @Override
    public File getTemporaryDirectory() {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        File file = activity.getExternalFilesDir(null);
        if (file != null) {
            return file;
        } else {
            return activity.getFilesDir();
        }
    }

    @Override
    public int getTopBarHeight() {
        return 0;
    }

    @Override
    public Object getViewBackground() {
        return Color.WHITE;
    }

    @Override
    public byte getWordDefaultView() {
        return (byte) (activity.docType == 5 ? 1 : 0);
    }

    @Override
    public boolean isChangePage() {
        return true;
    }

    @Override
    public boolean isDrawPageNumber() {
        return false;
    }

    @Override
    public boolean isIgnoreOriginalSize() {
        return false;
    }

    @Override
    public boolean isPopUpErrorDlg() {
        return true;
    }

    @Override
    public boolean isShowFindDlg() {
        return true;
    }

    @Override
    public boolean isShowPasswordDlg() {
        return true;
    }

    @Override
    public boolean isShowProgressBar() {
        // docType 3 gets no viewer progress bar because setupOfficeView shows its own
        // ProgressDialog and dismisses it from the workbook load hooks.
        return activity.docType != 3;
    }

    @Override
    public boolean isShowTXTEncodeDlg() {
        return false;
    }

    @Override
    public boolean isShowZoomingMsg() {
        return false;
    }

    @Override
    public boolean isThumbnail() {
        // Thumbnail and log settings live in activity fields written by setThumbnail and
        // setWriteLog, so both sides share one value; writeLog starts true.
        return activity.thumbnail;
    }

    @Override
    public boolean isTouchZoom() {
        return true;
    }

    @Override
    public boolean isWriteLog() {
        return activity.writeLog;
    }

    @Override
    public boolean isZoomAfterLayoutForWord() {
        return true;
    }

    @Override
    public boolean onEventMethod(View view, MotionEvent e1, MotionEvent e2, float x, float y, byte motionEvent) {

        // Events 8 and 9 only arm suppressAutoHide and leave the bars untouched; like every
        // branch, this returns false.
        if (motionEvent == 8 || motionEvent == 9) {
            suppressAutoHide = true;
            return false;
        } else if (motionEvent == 3) {
            // While a slide show runs, event 3 leaves the bars as they are.
            if (activity.presentation != null && activity.presentation.isSlideShow()) {
                return false;
            }
            // The toggle waits 300 ms so that an event 8 or 9 arriving in that window can cancel
            // it; runOnUiThread moves the view changes onto the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (suppressAutoHide) {
                                suppressAutoHide = false;
                                return;
                            }

                            // The bars are made VISIBLE at alpha 0 before animating, so they fade
                            // in from transparent.
                            if (activity.topLayout.getVisibility() == View.GONE) {
                                activity.topLayout.setVisibility(View.VISIBLE);
                                activity.topLayout.setAlpha(0);
                                activity.topLayout.animate().alpha(1f);
                                activity.bottomLayout.setVisibility(View.VISIBLE);
                                activity.bottomLayout.setAlpha(0);
                                activity.bottomLayout.animate().alpha(1f);
                            } else {
                                activity.topLayout.setAlpha(1f);
                                activity.bottomLayout.setAlpha(1f);
                                activity.bottomLayout.animate().alpha(0);
                                // Hiding fades both bars and waits the top bar's animation
                                // duration before setting GONE, so the views keep their space
                                // until the fade ends.
                                long duration = activity.topLayout.animate().alpha(0f).getDuration();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.topLayout.setVisibility(View.GONE);
                                                activity.bottomLayout.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }, duration);
                            }
                        }
                    });
                }
            }, 300);
        } else if (motionEvent == 4) {
            // Event 4 hides both bars at once, with no fade and no delay.
            activity.topLayout.setVisibility(View.GONE);
            activity.bottomLayout.setVisibility(View.GONE);
        }
        return false;
    }

    @Override
    public void openFileFinish() {
        // The viewer view is attached only after the file opens; docType 4 also caches its
        // WPControl, which completeLayout and the activity's goto, up and down handlers use.
        activity.docFrame.addView(activity.mainControl.getView());
        if (activity.docType == 4) {
            activity.wordControl = (WPControl) activity.mainControl.appControl;
        }
    }

    @Override
    public void setFindBackForwardState(boolean found) {

    }

    @Override
    public void setIgnoreOriginalSize(boolean ignoreOriginalSize) {

    }

    @Override
    public void setThumbnail(boolean thumbnail) {
        activity.thumbnail = thumbnail;
    }

    @Override
    public void setWriteLog(boolean writeLog) {
        activity.writeLog = writeLog;
    }

    @Override
    public void showProgressBar(boolean value) {

    }

    @Override
    public void updateToolsbarStatus() {

    }

    @Override
    public void updateViewImages(List<Integer> indexlist) {

    }

}
