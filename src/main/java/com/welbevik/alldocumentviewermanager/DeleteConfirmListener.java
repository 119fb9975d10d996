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

    DeleteConfirmListener(PopupMenuItemListener popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file = new File(popupListener.itemListener.fileInfo.getPath());
        // If the plain delete leaves the file in place, this retries through the canonical path
        // and then, for a file in the app's private files directory, through Context.deleteFile.
        file.delete();
        if (file.exists()) {
            try {
                file.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file.exists() && popupListener.itemListener.activity.getFilesDir().equals(file.getParentFile())) {
                popupListener.itemListener.activity.getApplicationContext().deleteFile(file.getName());
            }
        }
        // A file still in place keeps its history entry and the list as they are.
        if (file.exists()) {
            Toast.makeText(popupListener.itemListener.activity, "File delete failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // The history entry is removed and the list rescanned once the file is gone.
        popupListener.itemListener.activity.lastOpenHelper.deleteByPath(popupListener.itemListener.fileInfo.getPath());
        Toast.makeText(popupListener.itemListener.activity, "Deleted", Toast.LENGTH_SHORT).show();
        popupListener.itemListener.activity.loadDocuments();
    }
}
