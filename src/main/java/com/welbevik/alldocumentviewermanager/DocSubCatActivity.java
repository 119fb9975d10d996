/*
 * Lists the documents found on external storage for one category and lets the user search, sort
 * and open them. The docType extra picks the category: 0 keeps every recognised extension through
 * scanDirAll, and any other value keeps only its own extension through scanDirByType.
 * loadDocuments rebuilds both lists on a background thread. allDocList keeps the full scan, while
 * docList is the filtered and sorted view the adapter shows; the search watcher and the sort
 * dialog both rewrite docList in place. A reader returning RESULT_OK, or a rename or delete from
 * the row menu, starts another full scan.
 */
package com.welbevik.alldocumentviewermanager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welbevik.alldocumentviewermanager.extra.AppUtils;
import com.welbevik.alldocumentviewermanager.extra.FileInfo;
import com.welbevik.alldocumentviewermanager.extra.LastOpenHelper;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DocSubCatActivity extends AppCompatActivity {
    /**
     * History of opened documents. The rename and delete listeners also use it to move or drop the
     * entry for a changed path.
     */
    LastOpenHelper lastOpenHelper;
    private InterstitialAd interstitialAd;
    private AdView adView;
    private ImageView backImage;
    private ImageView searchImage;
    private ImageView sortImage;
    private TextView titleText;
    private EditText searchEditText;
    private CardView searchCard;
    private ImageView searchDoneImage;
    private RecyclerView docRecyclerView;
    private TextView emptyText;
    /**
     * Category code read from the intent extra in onCreate, defaulting to 1. 0 means every known
     * type; 1 to 5 match the codes getTypeOf returns.
     */
    private int docType = 1;
    /**
     * Rows currently shown. filter clears and refills it from allDocList, and sortBy reorders it
     * in place.
     */
    private ArrayList<FileInfo> docList;
    /**
     * Complete result of the last scan. It is never filtered, so clearing the search brings back
     * every match.
     */
    private ArrayList<FileInfo> allDocList;
    private DocAdapter adapter;
    /**
     * Labels for the sort dialog. An option's index is the sort code that is stored as the sort
     * button's tag and passed to sortBy.
     */
    private ArrayList<String> sortOptions;


    /**
     * Rescans storage off the main thread, then installs a fresh adapter. The old adapter is
     * detached first, as the scan replaces and fills the lists it reads. The dialog cannot be
     * cancelled, so the list is not touched until the scan completes.
     */
    @SuppressLint("StaticFieldLeak")
    final void loadDocuments() {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(DocSubCatActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please wait");
                progressDialog.show();
                docRecyclerView.setAdapter(null);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Both lists start empty and receive the same FileInfo objects, so docList equals
                // allDocList until a filter runs.
                docList = new ArrayList<FileInfo>();
                allDocList = new ArrayList<FileInfo>();
                // Both walks start at the external storage root and recurse into every readable
                // subdirectory.
                if (docType == 0) {
                    scanDirAll(new File(Environment.getExternalStorageDirectory().getPath()));
                } else {
                    scanDirByType(new File(Environment.getExternalStorageDirectory().getPath()));
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Void aVoid) {
                super.onPostExecute(aVoid);
                // A screen destroyed during the scan, as on rotation, has its dialog and views gone.
                if (isDestroyed()) {
                    return;
                }
                progressDialog.dismiss();
                adapter = new DocAdapter();
                // The sort button's tag holds the chosen sort index as text. The new list is
                // sorted by it before it is attached, so the chosen order survives a rescan.
                adapter.sortBy(Integer.parseInt(sortImage.getTag().toString()));
                docRecyclerView.setAdapter(adapter);
                // An empty result hides the list and shows the empty-state text instead.
                if (docList.isEmpty()) {
                    docRecyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                    docRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    // Document type by extension: 1 pdf, 2 presentation, 3 spreadsheet, 4 word, 5 text, 0 other
    public static int getTypeOf(String fileName) {
        // Lower-casing first makes the suffix tests ignore case. For example, "Report.DOCX"
        // becomes "report.docx", fails the presentation and spreadsheet suffixes, and returns 4 at
        // the word check.
        String lowerCase = fileName.toLowerCase();
        if (lowerCase.endsWith("ppt") || lowerCase.endsWith("pptx") || lowerCase.endsWith("pot") || lowerCase.endsWith("pptm") || lowerCase.endsWith("potx") || lowerCase.endsWith("potm")) {
            return 2;
        }
        if (lowerCase.endsWith("xls") || lowerCase.endsWith("xlsx") || lowerCase.endsWith("xlt") || lowerCase.endsWith("xltx") || lowerCase.endsWith("xltm") || lowerCase.endsWith("xlsm")) {
            return 3;
        }
        if (lowerCase.endsWith("doc") || lowerCase.endsWith("docx") || lowerCase.endsWith("dot") || lowerCase.endsWith("dotx") || lowerCase.endsWith("dotm")) {
            return 4;
        }
        if (lowerCase.endsWith("txt")) {
            return 5;
        }
        if (lowerCase.endsWith("pdf")) {
            return 1;
        }
        return 0;
    }

    /**
     * Tests the same suffix sets as getTypeOf, but only the set for the current docType. With
     * docType 0, or any code outside 1 to 5, no file matches.
     */
    private boolean isMatchingType(String fileName) {
        String fileNameLower = fileName.toLowerCase();
        return (this.docType == 1 && fileNameLower.endsWith("pdf")) || (this.docType == 2 && (fileNameLower.endsWith("ppt") || fileNameLower.endsWith("pptx") || fileNameLower.endsWith("pot") || fileNameLower.endsWith("pptm") || fileNameLower.endsWith("potx") || fileNameLower.endsWith("potm"))) || ((this.docType == 3 && (fileNameLower.endsWith("xls") || fileNameLower.endsWith("xlsx") || fileNameLower.endsWith("xlt") || fileNameLower.endsWith("xltx") || fileNameLower.endsWith("xltm") || fileNameLower.endsWith("xlsm"))) || ((this.docType == 4 && (fileNameLower.endsWith("doc") || fileNameLower.endsWith("docx") || fileNameLower.endsWith("dot") || fileNameLower.endsWith("dotx") || fileNameLower.endsWith("dotm"))) || (this.docType == 5 && fileNameLower.endsWith("txt"))));
    }

    /**
     * Depth-first walk that adds each matching file to both lists. The file name goes into two
     * fields, followed by the path, the length in bytes as text and the screen's docType as text.
     * listFiles returns null for an unreadable directory, and that directory is skipped.
     */
    private void scanDirByType(File f) {
        if (f.listFiles() != null) {
            for (File file : f.listFiles()) {
                if (file.isFile() && isMatchingType(file.getName())) {
                    FileInfo info = new FileInfo("0", file.getName(), file.getName(), file.getPath(), "" + file.length(), "" + this.docType);
                    this.docList.add(info);
                    this.allDocList.add(info);
                } else if (file.isDirectory()) {
                    scanDirByType(file.getAbsoluteFile());
                }
            }
        }
    }

    /**
     * Same walk as scanDirByType, but it keeps any file that getTypeOf recognises and stores that
     * file's own code. A mixed list therefore shows the right icon on each row.
     */
    private void scanDirAll(File f) {
        if (f.listFiles() != null) {
            for (File file : f.listFiles()) {
                if (file.isFile() && DocSubCatActivity.getTypeOf(file.getName()) != 0) {
                    int typeOf = DocSubCatActivity.getTypeOf(file.getName());
                    FileInfo info = new FileInfo("0", file.getName(), file.getName(), file.getPath(), "" + file.length(), "" + typeOf);
                    this.docList.add(info);
                    this.allDocList.add(info);
                } else if (file.isDirectory()) {
                    scanDirAll(file.getAbsoluteFile());
                }
            }
        }
    }

    /**
     * A single listener body serves the back, search, sort and search-done buttons and tells them
     * apart by view identity. onCreate creates one instance per button, and each instance branches
     * the same way.
     */
    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            public void onClick(View v) {
                if (v == backImage) {
                    onBackPressed();
                } else if (v == searchImage) {
                    // Entering search mode replaces the search icon with the search card and opens
                    // the keyboard on its field.
                    searchImage.setVisibility(View.GONE);
                    searchCard.setVisibility(View.VISIBLE);
                    searchEditText.requestFocus();
                    AppUtils.showKeyboard(DocSubCatActivity.this, searchEditText);
                } else if (v == sortImage) {
                    // The sort dialog lists the four sortOptions, each row with a radio button. It
                    // closes only through its close icon or by picking a different option.
                    final Dialog popup = new Dialog(DocSubCatActivity.this);
                    popup.setCanceledOnTouchOutside(false);
                    popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    popup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    popup.setContentView(R.layout.popup_select);
                    ((TextView) popup.findViewById(R.id.txtTitleSelect)).setText("Sort by");
                    popup.findViewById(R.id.imgCloseSelect).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            popup.dismiss();
                        }
                    });
                    final ListView listView = popup.findViewById(R.id.lvSelect);
                    listView.setAdapter(new BaseAdapter() {
                        public int getCount() {
                            return sortOptions.size();
                        }

                        public Object getItem(int position) {
                            return null;
                        }

                        public long getItemId(int position) {
                            return 0;
                        }

                        // Each row is inflated anew. Its radio button is checked when the row's
                        // index equals the stored sort code, and the label colour follows that
                        // state.
                        public View getView(final int position, View convertView, ViewGroup parent) {
                            View row = LayoutInflater.from(DocSubCatActivity.this).inflate(R.layout.item_select_list, null);
                            final TextView nameText = row.findViewById(R.id.txtItem);
                            nameText.setText(sortOptions.get(position));
                            final RadioButton radioButton = row.findViewById(R.id.rbSelect);
                            radioButton.setChecked(Integer.parseInt(sortImage.getTag().toString()) == position);
                            nameText.setTextColor(getResources().getColor(radioButton.isChecked() ? R.color.itemSelect : R.color.itemNormal));
                            View.OnClickListener listener = new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Tapping the option already in use does nothing and leaves
                                    // the dialog open. Any other option closes the dialog, stores
                                    // its index as the tag and re-sorts the shown list; choosing
                                    // "Size Descending", for example, stores "3" and puts the
                                    // largest file first.
                                    if (Integer.parseInt(sortImage.getTag().toString()) != position) {
                                        popup.dismiss();
                                        sortImage.setTag("" + position);
                                        adapter.sortBy(position);
                                    }
                                }
                            };
                            row.findViewById(R.id.rlSelect).setOnClickListener(listener);
                            radioButton.setOnClickListener(listener);
                            return row;
                        }
                    });
                    AppUtils.fitListViewHeight(listView);
                    popup.show();
                } else if (v == searchDoneImage) {
                    // Only hides the keyboard, because the filter has already been applied as the
                    // user typed.
                    AppUtils.hideKeyboard(DocSubCatActivity.this, searchEditText);
                }
            }
        };
    }

    private TextView.OnEditorActionListener createEditorActionListener() {
        return new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Enter or the keyboard's search action hides the keyboard. Both paths return
                // false, so the default editor handling still runs.
                if ((event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) && actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                AppUtils.hideKeyboard(DocSubCatActivity.this, view);
                return false;
            }
        };
    }

    private TextWatcher createTextWatcher() {
        return new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Filters on every keystroke. Before the first scan finishes there is no adapter, so
            // typing leaves the list unchanged.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.filter(s.toString());
                }
            }

            public void afterTextChanged(Editable s) {
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used when opening ReadDocActivity. The search bar is closed
        // first, so the rescan starts with an empty filter.
        if (resultCode == RESULT_OK && requestCode == 101) {
            if (searchCard.getVisibility() == View.VISIBLE) {
                onBackPressed();
            }
            loadDocuments();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode. Clearing the text fires onTextChanged, which refills
        // docList from allDocList, and then the keyboard is hidden. The screen itself closes only
        // when search is not open.
        if (searchCard.getVisibility() == View.VISIBLE) {
            searchCard.setVisibility(View.GONE);
            searchImage.setVisibility(View.VISIBLE);
            searchEditText.setText("");
            AppUtils.hideKeyboard(DocSubCatActivity.this, searchEditText);
        } else {
            super.onBackPressed();
        }
        // Whichever branch ran, the interstitial is shown once it has finished loading.
        if(interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Holds no data of its own and reads the activity's docList directly, so filter and sortBy
     * change what every bound row shows.
     */
    final class DocAdapter extends RecyclerView.Adapter<DocAdapter.DocViewHolder> {
        private DocAdapter() {
        }

        @Override
        public int getItemCount() {
            return docList.size();
        }

        /**
         * Rebuilds docList from allDocList with a case-insensitive substring match on the name; an
         * empty query copies every entry. For example, "rep" keeps "Report.pdf" and
         * "old_report.txt". The empty state is then updated, and the result is re-sorted by the
         * stored code, whose notifyDataSetChanged redraws the list.
         */
        void filter(String str) {
            ArrayList<FileInfo> filteredList = new ArrayList<>();
            if (!TextUtils.isEmpty(str)) {
                for (int i = 0; i < allDocList.size(); i++) {
                    if (allDocList.get(i).getName().toLowerCase().contains(str.toLowerCase())) {
                        filteredList.add(allDocList.get(i));
                    }
                }
            } else {
                filteredList.addAll(allDocList);
            }
            docList.clear();
            docList.addAll(filteredList);
            if (docList.isEmpty()) {
                docRecyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
                docRecyclerView.setVisibility(View.VISIBLE);
            }
            sortBy(Integer.parseInt(sortImage.getTag().toString()));
            filteredList.clear();
        }

        @Override
        public void onBindViewHolder(final DocViewHolder docViewHolder, final int position) {
            final FileInfo fileInfo = docList.get(position);
            docViewHolder.nameText.setText(fileInfo.getName());
            // The type code, 1 pdf through 5 txt, picks the icon. Any other value leaves
            // whatever icon the recycled row showed last.
            switch (Integer.parseInt(fileInfo.getType())) {
                case 1:
                    docViewHolder.thumbImage.setImageResource(R.drawable.img_icon_pdf);
                    break;
                case 2:
                    docViewHolder.thumbImage.setImageResource(R.drawable.img_icon_ppt);
                    break;
                case 3:
                    docViewHolder.thumbImage.setImageResource(R.drawable.img_icon_xls);
                    break;
                case 4:
                    docViewHolder.thumbImage.setImageResource(R.drawable.img_icon_doc);
                    break;
                case 5:
                    docViewHolder.thumbImage.setImageResource(R.drawable.img_icon_txt);
                    break;
            }
            // A tap opens the reader with the file's type code and its FileInfo as extras. The
            // outcome comes back through onActivityResult.
            docViewHolder.tapLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(DocSubCatActivity.this, ReadDocActivity.class);
                    i.putExtra("docType", Integer.parseInt(fileInfo.getType()));
                    i.putExtra("doc", fileInfo);
                    startActivityForResult(i, 101);
                }
            });
            // Each bind installs a new menu listener, so a recycled row's menu acts on the file
            // the row now shows.
            docViewHolder.moreButton.setOnClickListener(new DocItemMenuListener(DocSubCatActivity.this, docViewHolder, fileInfo));
        }

        @Override
        public DocViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new DocViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_doc_sub_cat_list, null));
        }

        /**
         * Sorts docList in place by code: 0 is name A to Z, 1 is name Z to A (the operands
         * swapped), 2 is size smallest first and 3 is size largest first. Name comparisons ignore
         * case. For example, sizes 10, 300 and 25 under code 3 become 300, 25, 10. Any other code
         * keeps the order but still refreshes the list.
         */
        void sortBy(int type) {
            switch (type) {
                case 0:
                    Collections.sort(docList, new Comparator<FileInfo>() {
                        public int compare(FileInfo one, FileInfo two) {
                            return one.getName().compareToIgnoreCase(two.getName());
                        }
                    });
                    break;
                case 1:
                    Collections.sort(docList, new Comparator<FileInfo>() {
                        public int compare(FileInfo one, FileInfo two) {
                            return two.getName().compareToIgnoreCase(one.getName());
                        }
                    });
                    break;
                case 2:
                    Collections.sort(docList, new Comparator<FileInfo>() {
                        public int compare(FileInfo one, FileInfo two) {
                            return one.getSize() < two.getSize() ? -1 : (one.getSize() > two.getSize() ? 1 : 0);
                        }
                    });
                    break;
                case 3:
                    Collections.sort(docList, new Comparator<FileInfo>() {
                        public int compare(FileInfo one, FileInfo two) {
                            return two.getSize() < one.getSize() ? -1 : (two.getSize() > one.getSize() ? 1 : 0);
                        }
                    });
                    break;
            }
            notifyDataSetChanged();
        }

        /**
         * Caches the row's tap area, type icon, menu button and name label. moreButton also
         * anchors the row's popup menu.
         */
        class DocViewHolder extends RecyclerView.ViewHolder {
            LinearLayout tapLayout;
            ImageView thumbImage;
            ImageView moreButton;
            TextView nameText;

            DocViewHolder(View v) {
                super(v);
                tapLayout = v.findViewById(R.id.llTap);
                thumbImage = v.findViewById(R.id.img1);
                moreButton = v.findViewById(R.id.imgMore);
                nameText = v.findViewById(R.id.txtName);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_sub_cat);

        // Both ads start loading here. onBackPressed shows the interstitial only after it has
        // loaded, and onDestroy releases both.
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial));
        interstitialAd.loadAd();
        adView = new AdView(this, getResources().getString(R.string.banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        lastOpenHelper = new LastOpenHelper(this);
        backImage = findViewById(R.id.imgBack);
        searchImage = findViewById(R.id.imgSearch);
        sortImage = findViewById(R.id.imgSortBy);
        titleText = findViewById(R.id.txtTitle);
        searchCard = findViewById(R.id.cvSearch);
        searchDoneImage = findViewById(R.id.imgSearch2);
        searchEditText = findViewById(R.id.edtSearch);
        docRecyclerView = findViewById(R.id.rcDoc);
        // A one-column grid lays the rows out as a vertical list.
        docRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        emptyText = findViewById(R.id.txtNot);
        backImage.setOnClickListener(createClickListener());
        searchImage.setOnClickListener(createClickListener());
        sortImage.setOnClickListener(createClickListener());
        searchDoneImage.setOnClickListener(createClickListener());
        searchEditText.addTextChangedListener(createTextWatcher());
        searchEditText.setOnEditorActionListener(createEditorActionListener());
        // The order of these labels fixes the sort codes 0 to 3 that sortBy and the sort tag use.
        sortOptions = new ArrayList<>();
        sortOptions.add("Name Ascending");
        sortOptions.add("Name Descending");
        sortOptions.add("Size Ascending");
        sortOptions.add("Size Descending");
        titleText.setText(getIntent().getStringExtra("isFrom"));
        // After the first layout pass, the empty-state text is set to half its measured height.
        // The listener removes itself first, so the change is not repeated on later layouts.
        emptyText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                emptyText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                emptyText.getLayoutParams().height = emptyText.getHeight() / 2;
            }
        });
        // docType must be set before loadDocuments, because the background scan reads it to choose
        // which walk to run.
        docType = getIntent().getIntExtra("docType", 1);
        loadDocuments();
    }

    /**
     * Ad objects are released before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
