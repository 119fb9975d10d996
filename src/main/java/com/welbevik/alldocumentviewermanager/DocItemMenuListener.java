/*
 * Opens the overflow menu for one document row. Each instance holds the screen, the row's view
 * holder and that row's FileInfo. The menu is anchored to the row's more button and shows four
 * text items. PopupMenuItemListener handles those items and reaches the file and the screen
 * through these fields.
 */
package com.welbevik.alldocumentviewermanager;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.welbevik.alldocumentviewermanager.extra.FileInfo;

final class DocItemMenuListener implements View.OnClickListener {
    final DocSubCatActivity activity;
    final DocSubCatActivity.DocAdapter.DocViewHolder holder;
    final FileInfo fileInfo;

    DocItemMenuListener(DocSubCatActivity docSubCatActivity, DocSubCatActivity.DocAdapter.DocViewHolder docViewHolder, FileInfo fileInfo) {
        activity = docSubCatActivity;
        holder = docViewHolder;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(activity, holder.moreButton);
        popup.getMenu().add("Rename");
        popup.getMenu().add("Send file");
        popup.getMenu().add("Delete");
        popup.getMenu().add("Properties");
        popup.setOnMenuItemClickListener(new PopupMenuItemListener(this));
        popup.show();
    }
}
