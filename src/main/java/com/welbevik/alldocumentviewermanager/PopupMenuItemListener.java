/*
 * Handles the four items of a document row's menu and matches them by title text, so these titles
 * must equal the ones DocItemMenuListener adds. Rename opens a dialog whose buttons go to
 * RenameClickListener. Delete asks for confirmation and passes its Yes button to
 * DeleteConfirmListener. Send file shares the file through a chooser, and Properties shows its
 * name, format, date, size and path. Each action reaches the file and the screen through the
 * itemListener's fields.
 */
package com.welbevik.alldocumentviewermanager;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.welbevik.alldocumentviewermanager.extra.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Supplies the screen, the row holder and the FileInfo to every action. RenameClickListener
     * and DeleteConfirmListener also reach them through this field.
     */
    final DocItemMenuListener itemListener;

    PopupMenuItemListener(DocItemMenuListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
       if (item.getTitle().equals("Rename")) {

            Dialog popup = new Dialog(itemListener.activity);
            popup.setCanceledOnTouchOutside(false);
            popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            final ImageView closeImage;
            final ImageView saveImage;
            popup.setContentView(R.layout.popup_rename);
            closeImage = popup.findViewById(R.id.imgClose);
            final EditText nameEdit = popup.findViewById(R.id.edtName);
            saveImage = popup.findViewById(R.id.imgSave);
            // The extension starts at the last dot of getFileName(). For "notes.docx" this gives
            // ".docx", and the field shows "notes".
            String ext = itemListener.fileInfo.getFileName().substring(itemListener.fileInfo.getFileName().lastIndexOf("."));
            nameEdit.setText(itemListener.fileInfo.getFileName().replace(ext, ""));
            nameEdit.setSelection(nameEdit.getText().length());
            nameEdit.requestFocus();
            // The keyboard opens together with the dialog.
            popup.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // The File captures the current path before the dialog opens. RenameClickListener
            // renames it within its own parent directory.
            File file = new File(itemListener.fileInfo.getPath());
            RenameClickListener renameListener = new RenameClickListener(this,closeImage,popup,saveImage,nameEdit,file,ext);
            closeImage.setOnClickListener(renameListener);
            saveImage.setOnClickListener(renameListener);
            popup.show();
        } else if (item.getTitle().equals("Send file")) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("*/*");
            // The chooser receives promotional text together with the file itself as a stream.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome app " + itemListener.activity.getString(R.string.app_name) + ". Tap the link to download now\n" + ("http://play.google.com/store/apps/details?id=" + itemListener.activity.getPackageName()));
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(itemListener.fileInfo.getPath())));
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            itemListener.activity.startActivity(Intent.createChooser(sendIntent, "Send file using"));
        } else if (item.getTitle().equals("Delete")) {
            // The dialog cannot be cancelled, so only Yes or No closes it. No does nothing; Yes
            // runs DeleteConfirmListener, which deletes the file, drops its history entry and
            // rescans.
            AlertDialog.Builder builder = new AlertDialog.Builder(itemListener.activity);
            builder.setCancelable(false);
            builder.setMessage("Are you sure you want to delete?");
            builder.setPositiveButton("Yes", new DeleteConfirmListener(this));
            builder.setNegativeButton("No", null);
            builder.show();
        } else if (item.getTitle().equals("Properties")) {
            Dialog popup = new Dialog(itemListener.activity);
            popup.setCanceledOnTouchOutside(false);
            popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popup.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            popup.setContentView(R.layout.popup_properties);
            ImageView closeImage = popup.findViewById(R.id.imgClose);
            TextView fnameText = popup.findViewById(R.id.txtFName);
            TextView formatText = popup.findViewById(R.id.txtFormat);
            TextView dateText = popup.findViewById(R.id.txtDate);
            TextView sizeText = popup.findViewById(R.id.txtSize);
            TextView pathText = popup.findViewById(R.id.txtPath);
            // Uses the same split as Rename. For "budget.xlsx", the name shows "budget" and the
            // format shows "XLSX".
            String ext = itemListener.fileInfo.getFileName().substring(itemListener.fileInfo.getFileName().lastIndexOf("."));
            fnameText.setText(itemListener.fileInfo.getFileName().replace(ext, ""));
            formatText.setText(ext.replace(".", "").toUpperCase());
            // The date is the file's last-modified time, read from disk when the dialog opens and
            // shown as two-digit day, two-digit month and four-digit year in an English locale.
            dateText.setText(new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date(new File(itemListener.fileInfo.getPath()).lastModified())));
            // The size comes from the FileInfo recorded at scan time, not from the file on disk.
            sizeText.setText(AppUtils.formatFileSize(itemListener.fileInfo.getSize()));
            pathText.setText(itemListener.fileInfo.getPath());
            closeImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    popup.dismiss();
                }
            });
            popup.show();
        }
        // Returning false reports the click as not consumed; each branch has already done its
        // work.
        return false;
    }
}
