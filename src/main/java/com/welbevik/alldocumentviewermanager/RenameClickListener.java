/*
 * Handles the cancel and save buttons of the rename dialog. Save builds the new name in the same
 * folder from the typed base plus the kept extension. It refuses an empty name or one another file
 * already uses, then renames the file on disk. The dialog is dismissed before the rename is tried,
 * so a failure only shows a message. On success, the file's history entry moves to the new path
 * and the screen rescans.
 */
package com.welbevik.alldocumentviewermanager;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welbevik.alldocumentviewermanager.extra.AppUtils;

import java.io.File;

class RenameClickListener implements View.OnClickListener {
    final ImageView cancelButton;
    final Dialog dialog;
    final ImageView saveButton;
    final EditText nameEdit;
    final File file;
    final String extension;
    final PopupMenuItemListener popupListener;

    RenameClickListener(PopupMenuItemListener popupListener, ImageView cancelButton,
                        Dialog dialog, ImageView saveButton, EditText nameEdit,
                        File file, String extension) {
        this.popupListener = popupListener;
        this.cancelButton = cancelButton;
        this.dialog = dialog;
        this.saveButton = saveButton;
        this.nameEdit = nameEdit;
        this.file = file;
        this.extension = extension;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dialog.dismiss();
        } else if (v == saveButton) {
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                nameEdit.setError("Please enter file name");
                nameEdit.requestFocus();
            } else {
                File newFile = new File(file.getParent(), nameEdit.getText().toString() + extension);
                // Saving under the unchanged name is allowed even though that file exists. For
                // example, "notes" plus ".docx" for notes.docx passes this check, and renameTo
                // onto the same name then decides the outcome.
                if (file.getName().equals(newFile.getName()) || !newFile.exists()) {
                    dialog.dismiss();
                    AppUtils.hideKeyboard(popupListener.itemListener.activity, nameEdit);
                    if (file.renameTo(newFile)) {
                        // The history is looked up by the old path. -1 means the file has no
                        // entry, so there is nothing to move.
                        int historyId = popupListener.itemListener.activity.lastOpenHelper.getLastOpenId(popupListener.itemListener.fileInfo.getPath());
                        if (historyId != -1) {
                            popupListener.itemListener.activity.lastOpenHelper.updatePath(historyId, newFile.getAbsolutePath());
                        }
                        Toast.makeText(popupListener.itemListener.activity, "File rename success", Toast.LENGTH_SHORT).show();
                        popupListener.itemListener.activity.loadDocuments();
                    } else {
                        Toast.makeText(popupListener.itemListener.activity, "File rename failed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(popupListener.itemListener.activity, "File name already exits", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
