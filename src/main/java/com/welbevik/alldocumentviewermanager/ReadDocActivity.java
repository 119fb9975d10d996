/*
 * Shows one document with its reading controls. The document arrives either as a FileInfo extra
 * with a docType, or, when that extra is missing, as the intent's data URI, which is copied into a
 * folder on external storage once storage permission is granted. docType 1 is rendered by pdfView
 * through a kept pdfConfigurator; any other type goes to a MainControl whose MainFrame reads and
 * changes this activity's package-private fields. currentPageText and totalPageText act as shared
 * page state: the viewers write them, and goto, the page buttons and the history save parse them.
 * historyStore supplies the last page when a document opens and receives it again on back and
 * destroy, when the temporary folder is also removed.
 */
package com.welbevik.alldocumentviewermanager;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welbevik.alldocumentviewermanager.extra.AppUtils;
import com.welbevik.alldocumentviewermanager.extra.FileInfo;
import com.welbevik.alldocumentviewermanager.extra.LastOpenHelper;
import com.welbevik.alldocumentviewermanager.mview.office.constant.SSConstant;
import com.welbevik.alldocumentviewermanager.mview.office.fc.xls.Reader.WorkbookReader;
import com.welbevik.alldocumentviewermanager.mview.office.fc.xls.XlsLoad;
import com.welbevik.alldocumentviewermanager.mview.office.pg.control.Presentation;
import com.welbevik.alldocumentviewermanager.mview.office.ss.model.XLSModel.AWorkbook;
import com.welbevik.alldocumentviewermanager.mview.office.system.MainControl;
import com.welbevik.alldocumentviewermanager.mview.office.wp.control.WPControl;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.google.android.gms.common.util.IOUtils;
import com.shockwave.pdfium.PdfPasswordException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

public class ReadDocActivity extends AppCompatActivity {
    private TextView titleText;
    private EditText searchEdit;
    TextView currentPageText;
    TextView totalPageText;
    EditText passwordEdit;
    FrameLayout docFrame;
    private PDFView pdfView;
    /**
     * This is kept after setupPdfView so that page jumps and password retries can change
     * defaultPage or password and call load again, which reloads the whole document.
     */
    private PDFView.Configurator pdfConfigurator;
    /**
     * Stays null for docType 1, which uses pdfView; it is set in setupOfficeView and cleared by
     * MainFrame.dispose.
     */
    MainControl mainControl;
    /**
     * Null until the first password error; the dialog is then kept, so a later error is treated as
     * a rejected password.
     */
    Dialog passwordDialog;
    /**
     * Starts at 1 and is replaced by the intent extra, or by a type derived from the file name for
     * URI documents; 1 selects pdfView and any other value the office viewer.
     */
    int docType = 1;
    boolean writeLog = true;
    boolean thumbnail;
    WPControl wordControl;
    /**
     * Created only for docType 3, to show and dismiss the loading dialog.
     */
    Handler handler;
    /**
     * Set only when the slide show button is pressed; onBackPressed and MainFrame check it to tell
     * whether a slide show is running.
     */
    Presentation presentation;
    private Toolbar topToolbar;
    private Toolbar searchToolbar;
    private ImageView backButton;
    private ImageView searchButton;
    ImageView gotoButton;
    private ImageView shareButton;
    private ImageView deleteButton;
    private ImageView closeSearchButton;
    private ImageView findButton;
    private ImageView findBackButton;
    private ImageView findForwardButton;
    private ImageView slideShowButton;
    LinearLayout topLayout;
    LinearLayout bottomLayout;
    LinearLayout navigateLayout;
    private LinearLayout searchNavLayout;
    private LinearLayout pageNoLayout;
    private ImageView upButton;
    private ImageView downButton;
    /**
     * Folder in the external storage root named after app_name; URI copies are written here, and
     * it is emptied and removed on back and on destroy.
     */
    File tempDir;
    /**
     * Maps a document path to its last 1-based page; it is read when a document opens and written
     * on back and destroy.
     */
    LastOpenHelper historyStore;
    /**
     * Comes from the "doc" extra or is built by loadDocument around the temporary copy, so the
     * history of a URI document is keyed by the copy's path.
     */
    FileInfo currentDoc;

    /**
     * Copies the whole stream and returns whether it did. A null stream from the resolver leaves
     * targetFile untouched. IOExceptions are logged and give false; both streams are closed.
     */
    public static boolean copyUriToFile(Context context, Uri uri, File targetFile) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            // try-with-resources accepts a null resource and skips closing it, so this early
            // return needs no other cleanup.
            if (inputStream == null) return false;

            // FileOutputStream creates the target or truncates an existing one, so a copy left by
            // an earlier open is overwritten.
            try (OutputStream outputStream = new FileOutputStream(targetFile)) {
                IOUtils.copyStream(inputStream, outputStream);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds one ACTION_DOWN at (0,0) and sends it straight to the office view. No
     * ACTION_UP follows. It is called when search is closed, finds nothing or its text changes,
     * for docType 4 and 5 only, so mainControl must already be set.
     */
    private void simulateTouch() {
        long downTime = SystemClock.uptimeMillis();
        // The event time is set 100 ms after the down time.
        long eventTime = SystemClock.uptimeMillis() + 100;

        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, 0, 0, 0);

        // Now dispatch it to the View
        mainControl.getView().dispatchTouchEvent(motionEvent);
    }

    /**
     * onCreate gives each button its own instance of this listener; onClick picks the action by
     * comparing the clicked view with the fields, and a view it does not list is ignored.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == backButton) {
                    onBackPressed();
                } else if (view == searchButton) {
                    topToolbar.setVisibility(View.GONE);
                    searchToolbar.setVisibility(View.VISIBLE);
                    searchEdit.setText("");
                    searchEdit.requestFocus();
                    AppUtils.showKeyboard(ReadDocActivity.this, searchEdit);
                } else if (view == gotoButton) {
                    // Touching outside does not close this dialog; only its close button, a
                    // successful jump or the back key does.
                    final Dialog dialog = new Dialog(ReadDocActivity.this);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setContentView(R.layout.popup_goto);
                    ImageView closeBtn = dialog.findViewById(R.id.imgClose);
                    EditText edtPage = dialog.findViewById(R.id.edtPage);
                    ImageView gotoBtn = dialog.findViewById(R.id.imgGotoPage);
                    edtPage.requestFocus();
                    Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view == closeBtn) {
                                dialog.dismiss();
                            } else if (view == gotoBtn) {
                                if (TextUtils.isEmpty(edtPage.getText().toString())) {
                                    edtPage.setError("Please enter page number");
                                    edtPage.requestFocus();
                                } else {
                                    AppUtils.hideKeyboard(ReadDocActivity.this, edtPage);
                                    try {
                                        int gotoPage = Integer.parseInt(edtPage.getText().toString());
                                        // The count comes from totalPageText, so a jump works only
                                        // after a viewer has reported a count; blank text or a
                                        // number too big for int falls into the catch below.
                                        int totalPage = Integer.parseInt(totalPageText.getText().toString());
                                        // The valid range is 1..total, so with 12 pages an entry
                                        // of 12 goes to index 11, while 0 and 13 are rejected;
                                        // gotoButton is only ever made visible for docType 1 and
                                        // 4.
                                        if (docType == 1) {
                                            if (gotoPage > totalPage || gotoPage <= 0) {
                                                Toast.makeText(ReadDocActivity.this, "Invalid page number", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // A PDF jump reloads the document at the new start
                                                // page, and the onPageChange listener then refreshes
                                                // the page texts.
                                                pdfConfigurator.defaultPage(gotoPage - 1);
                                                pdfConfigurator.load();
                                                dialog.dismiss();
                                            }
                                        } else if (docType == 4) {
                                            if (gotoPage > totalPage || gotoPage <= 0) {
                                                Toast.makeText(ReadDocActivity.this, "Invalid page number", Toast.LENGTH_SHORT).show();
                                            } else {
                                                wordControl.gotoPage(gotoPage - 1);
                                                dialog.dismiss();
                                            }
                                        }
                                    } catch (Exception ignored) {
                                        Toast.makeText(ReadDocActivity.this, "Invalid page number", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    };

                    closeBtn.setOnClickListener(clickListener);
                    gotoBtn.setOnClickListener(clickListener);

                    dialog.show();
                } else if (view == shareButton) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("*/*");
                    share.putExtra(Intent.EXTRA_TEXT, "Try this awesome app " + getString(R.string.app_name) + ". Tap the link to download now\nhttp://play.google.com/store/apps/details?id=" + getPackageName());
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(currentDoc.getPath())));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(share, "Share using"));
                } else if (view == deleteButton) {
                    // The dialog cannot be cancelled, so only Yes or No closes it; No has no
                    // listener and just dismisses.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ReadDocActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage("Are you sure you want to delete?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Deletion escalates: a plain delete, then the canonical path, which
                            // reaches the target of a symlinked path, then Context.deleteFile by
                            // name, only for a file in the app's private files directory.
                            File deleteFile = new File(currentDoc.getPath());
                            deleteFile.delete();
                            if (deleteFile.exists()) {
                                try {
                                    deleteFile.getCanonicalFile().delete();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (deleteFile.exists() && getFilesDir().equals(deleteFile.getParentFile())) {
                                    getApplicationContext().deleteFile(deleteFile.getName());
                                }
                            }
                            // A file still in place keeps its history and the reader stays open.
                            if (deleteFile.exists()) {
                                Toast.makeText(ReadDocActivity.this, "File delete failed", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // History is removed and RESULT_OK is returned to the caller once the
                            // file is gone.
                            historyStore.deleteByPath(currentDoc.getPath());
                            Toast.makeText(ReadDocActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();

                        }
                    });
                    builder.setNegativeButton("No", null);
                    builder.show();
                } else if (view == closeSearchButton) {
                    // Leaving search hides the keyboard and swaps the toolbars back; for docType 4
                    // and 5 the office view also gets the synthetic touch.
                    AppUtils.hideKeyboard(ReadDocActivity.this, searchEdit);
                    searchToolbar.setVisibility(View.GONE);
                    topToolbar.setVisibility(View.VISIBLE);
                    searchEdit.setText("");
                    if (docType == 4 || docType == 5) {
                        simulateTouch();
                    }
                } else if (view == findButton) {
                    // Search acts only for docType 4 and 5, and other types never show
                    // searchButton, so they never reach this toolbar.
                    if (!TextUtils.isEmpty(searchEdit.getText())) {
                        if (docType == 4 || docType == 5) {
                            AppUtils.hideKeyboard(ReadDocActivity.this, searchEdit);
                            // A hit swaps findButton for the back and forward arrows and hides
                            // page navigation; a miss restores them, with navigateLayout only for
                            // docType 4 because docType 5 never shows it.
                            if (mainControl.getFind().find(searchEdit.getText().toString())) {
                                findButton.setVisibility(View.GONE);
                                searchNavLayout.setVisibility(View.VISIBLE);
                                navigateLayout.setVisibility(View.GONE);
                            } else {
                                simulateTouch();
                                Toast.makeText(ReadDocActivity.this, getString(R.string.pdf_text_not_found), Toast.LENGTH_SHORT).show();
                                searchNavLayout.setVisibility(View.GONE);
                                findButton.setVisibility(View.VISIBLE);
                                if (docType == 4) {
                                    navigateLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        Toast.makeText(ReadDocActivity.this, "Please enter text to search", Toast.LENGTH_SHORT).show();
                    }
                } else if (view == findBackButton) {
                    if (docType == 4 || docType == 5) {
                        AppUtils.hideKeyboard(ReadDocActivity.this, searchEdit);
                        // The arrows are visible only after find returned true, so the finder
                        // already holds the current search term.
                        if (!mainControl.getFind().findBackward()) {
                            Toast.makeText(ReadDocActivity.this, getString(R.string.pdf_no_occurrences), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (view == findForwardButton) {
                    if (docType == 4 || docType == 5) {
                        AppUtils.hideKeyboard(ReadDocActivity.this, searchEdit);
                        if (!mainControl.getFind().findForward()) {
                            Toast.makeText(ReadDocActivity.this, getString(R.string.pdf_no_occurrences), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
    }

    private TextView.OnEditorActionListener createEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key or the keyboard's search action works as a press on
                // findButton; returning true stops further handling of the key.
                if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    findButton.callOnClick();
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Used when no FileInfo came with the intent. The content is first copied out of the data URI,
     * so both viewers work from a plain file path, and the screen closes when that fails. docType
     * is then derived from the file name, replacing the intent extra.
     */
    private void loadDocument() {
        Intent intent = getIntent();
        String path = copyToTempFile(ReadDocActivity.this, intent.getData());
        // Nothing was copied, so there is no document to show.
        if (path == null) {
            finish();
            return;
        }

        // The new FileInfo holds only the name and path of the copy.
        File file = new File(path);
        currentDoc = new FileInfo();
        currentDoc.setName(file.getName());
        currentDoc.setPath(path);

        docType = DocSubCatActivity.getTypeOf(currentDoc.getName());
        titleText.setText(currentDoc.getName());

        if (docType == 1) {
            setupPdfView();
        } else {
            setupOfficeView();
        }
    }

    private void setupOfficeView() {
        // Every optional control starts hidden and is re-enabled per docType below, so a type that
        // is not named keeps them hidden.
        navigateLayout.setVisibility(View.GONE);
        slideShowButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        docFrame.setVisibility(View.VISIBLE);

        if (docType == 3) {
            // The workbook highlight colour is a static in SSConstant, so it applies to every
            // workbook view opened afterwards.
            SSConstant.ACTIVE_COLOR = getResources().getColor(R.color.itemSelect);
        }
        if (docType == 2) {
            slideShowButton.setVisibility(View.VISIBLE);
        }
        if (docType == 4 || docType == 5) {
            searchButton.setVisibility(View.VISIBLE);
        }
        // docType 3 and 5 hide the page number bar, in line with onBackPressed and onDestroy,
        // which save a last page only for types 1, 2 and 4.
        if (docType == 3 || docType == 5) {
            pageNoLayout.setVisibility(View.GONE);
        } else {
            pageNoLayout.setVisibility(View.VISIBLE);
        }

        // MainFrame must exist before openFile, since the viewer sends its settings queries and
        // page reports through it.
        mainControl = new MainControl(new MainFrame(this));
        final ProgressDialog progressDialog = new ProgressDialog(ReadDocActivity.this);
        // For docType 3 the dialog is shown through the handler, and the load-finish hooks post
        // its dismissal through the same handler.
        if (docType == 3) {
            handler = new Handler();
            handler.post(new Runnable() {
                public void run() {
                    progressDialog.setMessage("Please wait");
                    progressDialog.setCancelable(false);
                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    progressDialog.show();
                }
            });

            // The hook goes into a static field of AWorkbook for xls and xlt, or of WorkbookReader
            // for xlsx, xltx, xltm and xlsm, and is set before openFile starts the load.
            if (currentDoc.getPath().endsWith("xls") || currentDoc.getPath().endsWith("xlt")) {

                AWorkbook.xlsLoad = new XlsLoad() {
                    @Override
                    public void onLoadFinish() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                };
            } else if (currentDoc.getPath().endsWith("xlsx") || currentDoc.getPath().endsWith("xltx") || currentDoc.getPath().endsWith("xltm") || currentDoc.getPath().endsWith("xlsm")) {
                WorkbookReader.xlsLoad = new XlsLoad() {
                    @Override
                    public void onLoadFinish() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        });
                    }
                };
            }
        }
        mainControl.openFile(currentDoc.getPath());

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == slideShowButton) {
                    // The cast to Presentation holds for docType 2, the only type that shows this
                    // button.
                    presentation = (Presentation) mainControl.getView();
                    // Starting the show hides every bar, goes full screen and locks landscape;
                    // onEndSilde restores the page number bar, the orientation and the window
                    // flag, while the top and bottom bars come back only with a touch.
                    presentation.beginSlideShow(presentation.getCurrentIndex() + 1);
                    topLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    pageNoLayout.setVisibility(View.GONE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    presentation.setOnPresentation(new Presentation.OnPresentation() {
                        @Override
                        public void onEndSilde() {
                            pageNoLayout.setVisibility(View.VISIBLE);
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                    });
                } else if (view == upButton) {
                    // getCurrentViewIndex is 1-based and gotoPage takes a 0-based index, so
                    // previous is index - 2 and next is index; on page 3 of 10, up calls
                    // gotoPage(1) and down calls gotoPage(3). These buttons sit in navigateLayout,
                    // which MainFrame shows only for docType 4, so wordControl is set whenever
                    // they can be pressed.
                    if (mainControl.getCurrentViewIndex() == 1) {
                        Toast.makeText(ReadDocActivity.this, "No more previous page", Toast.LENGTH_SHORT).show();
                    } else {
                        wordControl.gotoPage(mainControl.getCurrentViewIndex() - 1 - 1);
                    }
                } else if (view == downButton) {
                    // The total is parsed from totalPageText, which MainFrame.changePage keeps
                    // current.
                    int totalPage = Integer.parseInt(totalPageText.getText().toString());
                    if (mainControl.getCurrentViewIndex() == totalPage) {
                        Toast.makeText(ReadDocActivity.this, "No more next page", Toast.LENGTH_SHORT).show();
                    } else {
                        wordControl.gotoPage(mainControl.getCurrentViewIndex() - 1 + 1);
                    }
                }
            }
        };
        slideShowButton.setOnClickListener(clickListener);
        upButton.setOnClickListener(clickListener);
        downButton.setOnClickListener(clickListener);
    }

    private void setupPdfView() {
        // The office frame is hidden and pdfView shown; the page number bar and navigation stay
        // hidden until onLoad reports the page count.
        searchButton.setVisibility(View.GONE);
        slideShowButton.setVisibility(View.GONE);
        pageNoLayout.setVisibility(View.GONE);
        navigateLayout.setVisibility(View.GONE);
        docFrame.setVisibility(View.GONE);
        pdfView.setVisibility(View.VISIBLE);

        pdfConfigurator = pdfView.fromFile(new File(currentDoc.getPath()));
        pdfConfigurator.enableSwipe(true);
        pdfConfigurator.swipeHorizontal(false);
        // pdfView reports a 0-based page, but the texts store the 1-based number, which goto, the
        // page buttons and the history save parse.
        pdfConfigurator.onPageChange(new OnPageChangeListener() {
            @Override
            public void onPageChanged(int page, int pageCount) {
                totalPageText.setText("" + pageCount);
                currentPageText.setText("" + (page + 1));
            }
        });

        pdfConfigurator.onLoad(new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {
                // A successful load after a password prompt closes the prompt; on later reloads it
                // dismisses a dialog that is already closed.
                if (passwordDialog != null) {
                    passwordDialog.dismiss();
                }
                if (nbPages > 1) {
                    navigateLayout.setVisibility(View.VISIBLE);
                    gotoButton.setVisibility(View.VISIBLE);
                }
                pageNoLayout.setVisibility(View.VISIBLE);
            }
        });
        pdfConfigurator.onError(new OnErrorListener() {
            @Override
            public void onError(Throwable t) {
                // A password error is recognised by its type, or when that class name appears in
                // the throwable's text; any other error is ignored.
                if (t instanceof PdfPasswordException || t.toString().toLowerCase().contains("PdfPasswordException".toLowerCase())) {
                    showPasswordDialog();
                }
            }
        });

        pdfConfigurator.onTap(new OnTapListener() {
            @Override
            public boolean onTap(MotionEvent e) {
                // Unlike the office viewer, a PDF tap toggles the bars at once on ACTION_DOWN,
                // with no delay or suppression; returning false reports the tap as not handled.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    if (topLayout.getVisibility() == View.GONE) {
                        topLayout.setVisibility(View.VISIBLE);
                        topLayout.setAlpha(0);
                        topLayout.animate().alpha(1f);
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setAlpha(0);
                        bottomLayout.animate().alpha(1f);
                    } else {
                        topLayout.setAlpha(1f);
                        bottomLayout.setAlpha(1f);
                        bottomLayout.animate().alpha(0);
                        long duration = topLayout.animate().alpha(0f).getDuration();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        topLayout.setVisibility(View.GONE);
                                        bottomLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }, duration);
                    }
                }
                return false;
            }
        });
        // The stored page is 1-based, so a saved 7 opens at index 6.
        int lastPage = historyStore.getLastPage(currentDoc.getPath());
        pdfConfigurator.defaultPage(lastPage - 1);
        pdfConfigurator.load();

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentPage;
                int totalPage;
                try {
                    // Before the first page change the texts can be empty; parsing then fails and
                    // the press is ignored.
                    currentPage = Integer.parseInt(currentPageText.getText().toString());
                    totalPage = Integer.parseInt(totalPageText.getText().toString());
                } catch (Exception e) {
                    return;
                }
                if (view == upButton) {
                    if (currentPage == 1) {
                        Toast.makeText(ReadDocActivity.this, "No more previous page", Toast.LENGTH_SHORT).show();
                    } else {
                        // Each step reloads at a new start index: from page 5, up loads index 3
                        // (page 4) and down loads index 5 (page 6).
                        pdfConfigurator.defaultPage(currentPage - 2);
                        pdfConfigurator.load();
                    }
                } else if (view == downButton) {
                    if (currentPage == totalPage) {
                        Toast.makeText(ReadDocActivity.this, "No more next page", Toast.LENGTH_SHORT).show();
                    } else {
                        pdfConfigurator.defaultPage(currentPage);
                        pdfConfigurator.load();
                    }
                }
            }
        };
        upButton.setOnClickListener(clickListener);
        downButton.setOnClickListener(clickListener);
    }

    private void showPasswordDialog() {
        // The first call builds and shows the prompt; a later call means the password just tried
        // was rejected, so the existing dialog only gets an error mark.
        if (passwordDialog == null) {
            passwordDialog = new Dialog(ReadDocActivity.this);
            passwordDialog.setCanceledOnTouchOutside(false);
            passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            passwordDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            passwordDialog.setContentView(R.layout.popup_pdf_pwd);
            ImageView closeBtn = passwordDialog.findViewById(R.id.imgClose);
            passwordEdit = passwordDialog.findViewById(R.id.edtPwd);
            ImageView okBtn = passwordDialog.findViewById(R.id.imgOk);
            passwordEdit.requestFocus();
            Objects.requireNonNull(passwordDialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing or cancelling the prompt ends the activity, because the document
                    // cannot be shown without a password.
                    if (view == closeBtn) {
                        passwordDialog.dismiss();
                        finish();
                    } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                        passwordEdit.setError("Please enter password");
                        passwordEdit.requestFocus();
                    } else {
                        // The password stays on the configurator, so later page jumps reload with
                        // it too.
                        pdfConfigurator.password(passwordEdit.getText().toString());
                        pdfConfigurator.load();
                    }
                }
            };

            closeBtn.setOnClickListener(clickListener);
            okBtn.setOnClickListener(clickListener);
            passwordDialog.setOnCancelListener(new Dialog.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    finish();
                }
            });
            passwordDialog.show();
        } else {
            passwordEdit.setError("Incorrect password");
            passwordEdit.requestFocus();
        }
    }

    private TextWatcher createSearchTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit resets search, so a changed term must be searched with findButton again
                // before the arrows can step through it; docType 4 also gets its page navigation
                // back.
                searchNavLayout.setVisibility(View.GONE);
                findButton.setVisibility(View.VISIBLE);
                if (docType == 4 || docType == 5) {
                    if (docType == 4) {
                        navigateLayout.setVisibility(View.VISIBLE);
                    }
                    simulateTouch();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * The name comes from OpenableColumns.DISPLAY_NAME, or else, when that column is missing, null
     * or empty, from the last path segment. It stays "" when neither yields one.
     */
    public String getDisplayName(Uri uri) {
        String displayName = "";
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, null, null, null, null);

            // The column index is checked before reading, since a provider may leave out
            // DISPLAY_NAME; moveToFirst is false for an empty result.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) != -1) {
                displayName = cursor.getString(cursor.getColumnIndex(
                        OpenableColumns.DISPLAY_NAME));
            }
            if (TextUtils.isEmpty(displayName)) {
                // fall back to the last path segment
                String path = uri.getPath();
                int cut = path.lastIndexOf('/');
                if (cut != -1) {
                    displayName = path.substring(cut + 1);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return displayName;
    }


    /**
     * Copies the URI's content into tempDir under its display name and returns the absolute path
     * of the copy.
     */
    public String copyToTempFile(Context context, Uri uri) {

        // getName keeps only the last segment, so a name such as a/b/c.pdf becomes c.pdf; with .
        // and .. rejected below, the copy goes directly into tempDir.
        String displayName = new File(getDisplayName(uri)).getName();

        // Returns null when no display name could be determined or the copy failed.
        if (!TextUtils.isEmpty(displayName) && !displayName.equals(".") && !displayName.equals("..")) {
            // The folder is named after the app_name string and sits in the external storage root;
            // a copy with the same name replaces the earlier one.
            tempDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
            if (!tempDir.exists()) {
                tempDir.mkdir();
            }
            File tempFile = new File(tempDir.getAbsolutePath() + File.separator + displayName);

            if (copyUriToFile(context, uri, tempFile)) {
                return tempFile.getAbsolutePath();
            }
        }

        return null;
    }

    @Override
    public void onBackPressed() {
        // Back first ends a running slide show, then closes search; the screen is left only when
        // neither is active.
        if (presentation != null && presentation.isSlideShow()) {
            presentation.endSlideShow();
        } else if (searchToolbar.getVisibility() == View.VISIBLE) {
            closeSearchButton.callOnClick();
        } else {
            // Leaving removes the temporary copies, including a URI copy this screen may be
            // showing.
            tempDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
            if (tempDir.exists()) {
                AppUtils.deleteDirContents(tempDir);
                tempDir.delete();
            }
            // The 1-based number in currentPageText is stored; blank or non-numeric text is logged
            // and nothing is saved.
            if (docType == 1 || docType == 2 || docType == 4) {
                try {
                    int currentPage = Integer.parseInt(currentPageText.getText().toString());
                    historyStore.saveLastPage(currentDoc.getPath(), currentPage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_read_doc);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        historyStore = new LastOpenHelper(this);
        topLayout = findViewById(R.id.llTop);
        bottomLayout = findViewById(R.id.llBottom);

        topToolbar = findViewById(R.id.tb1);
        backButton = findViewById(R.id.imgBack);
        searchButton = findViewById(R.id.imgSearch);
        gotoButton = findViewById(R.id.imgGoto);
        slideShowButton = findViewById(R.id.imgSlideShow);
        shareButton = findViewById(R.id.imgShare);
        deleteButton = findViewById(R.id.imgDelete);
        titleText = findViewById(R.id.txtTitle);

        searchToolbar = findViewById(R.id.tb2);
        closeSearchButton = findViewById(R.id.imgCloseSearch);
        searchEdit = findViewById(R.id.edtSearch);
        findButton = findViewById(R.id.imgSearch2);
        searchNavLayout = findViewById(R.id.llSearchNavigate);
        findBackButton = findViewById(R.id.imgSearchBackword);
        findForwardButton = findViewById(R.id.imgSearchForward);

        pageNoLayout = findViewById(R.id.llPageNo);
        currentPageText = findViewById(R.id.txtCurrentPage);
        totalPageText = findViewById(R.id.txtTotoPage);
        docFrame = findViewById(R.id.flDoc);
        pdfView = findViewById(R.id.pdfView);
        navigateLayout = findViewById(R.id.llNavigate);
        upButton = findViewById(R.id.imgUp);
        downButton = findViewById(R.id.imgDown);

        backButton.setOnClickListener(createClickListener());
        searchButton.setOnClickListener(createClickListener());
        gotoButton.setOnClickListener(createClickListener());
        shareButton.setOnClickListener(createClickListener());
        deleteButton.setOnClickListener(createClickListener());
        closeSearchButton.setOnClickListener(createClickListener());
        findButton.setOnClickListener(createClickListener());
        findBackButton.setOnClickListener(createClickListener());
        findForwardButton.setOnClickListener(createClickListener());

        searchEdit.setOnEditorActionListener(createEditorActionListener());
        searchEdit.addTextChangedListener(createSearchTextWatcher());

        // gotoButton stays hidden until a loaded document reports more than one page.
        gotoButton.setVisibility(View.GONE);
        pdfView.setVisibility(View.GONE);
        // docType defaults to 1 when the extra is missing.
        docType = getIntent().getIntExtra("docType", 1);
        currentDoc = (FileInfo) getIntent().getSerializableExtra("doc");

        // Without a FileInfo extra the document must come from the data URI, which needs storage
        // permission; when checkPermissions returns false, onRequestPermissionsResult calls
        // loadDocument for request code 201.
        if (currentDoc == null) {
            if (AppUtils.checkPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 201)) {
                loadDocument();
            }
        } else {
            titleText.setText(currentDoc.getName());

            if (docType == 1) {
                setupPdfView();
            } else {
                setupOfficeView();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the page folder under the internal files directory.
        AppUtils.deleteDirContents(new File(getFilesDir(), "page"));
        tempDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (tempDir.exists()) {
            AppUtils.deleteDirContents(tempDir);
            tempDir.delete();
        }
        // The page is saved here again because onDestroy also runs when the screen ends without
        // onBackPressed.
        if (docType == 1 || docType == 2 || docType == 4) {
            try {
                int currentPage = Integer.parseInt(currentPageText.getText().toString());
                historyStore.saveLastPage(currentDoc.getPath(), currentPage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permissionGranted = true;
        boolean showAlert = true;
        // permissionGranted turns false at the first denied result and stays false; with WRITE
        // denied and READ granted, it ends false.
        for (int i = 0; i < grantResults.length; i++) {
            String permission = permissions[i];
            if (permissionGranted) {
                permissionGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }

            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                // When no rationale is to be shown, the app's own permission dialog opens, once
                // for each such denied permission; otherwise the Retry/Cancel alert below is used.
                if (!shouldShowRequestPermissionRationale(permission)) {
                    AppUtils.showPermissionDialog(ReadDocActivity.this);
                } else {
                    if (showAlert) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ReadDocActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage("Without this permission, app is unable to read document");
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // Retry asks again with the same permissions and request code, so
                                // a later grant reaches loadDocument through this method.
                                AppUtils.checkPermissions(ReadDocActivity.this, permissions, requestCode);
                            }
                        });
                        builder.show();
                        showAlert = false; // show the rationale dialog only once
                    }
                }
            }
        }
        if (permissionGranted) {
            // Only request code 201, the one onCreate uses, loads the document.
            if (requestCode == 201) {
                loadDocument();
            }
        }
    }

}
