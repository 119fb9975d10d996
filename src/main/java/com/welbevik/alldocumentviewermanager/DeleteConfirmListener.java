package com.welbevik.alldocumentviewermanager;

import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Runs only when the user confirms with "Yes".
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final PopupMenuItemListener popupListener;

    DeleteConfirmListener(PopupMenuItemListener i) {
        this.popupListener = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = new File(popupListener.itemListener.fileInfo.getType());
        // If the plain delete leaves the file in place, this retries through the canonical path
        // and then through Context.deleteFile by name.
        file.delete();
        if (file.exists()) {
            try {
                file.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file.exists()) {
                popupListener.itemListener.activity.getApplicationContext().deleteFile(file.getName());
            }
        }
        // The history entry is removed and the list rescanned whatever the delete calls achieved.
        popupListener.itemListener.activity.lastOpenHelper.deleteByPath(popupListener.itemListener.fileInfo.getType());
        Toast.makeText(popupListener.itemListener.activity, "Deleted", Toast.LENGTH_SHORT).show();
        popupListener.itemListener.activity.loadDocuments();
    }
}
