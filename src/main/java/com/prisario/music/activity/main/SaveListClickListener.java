/*
 * Opens the rename-list dialog with null, null and 2 as its arguments when the current list's save
 * button is clicked; the cast requires the activity to be a BaseActivity.
 */
package com.prisario.music.activity.main;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.popup.RenameListDialog;

final class SaveListClickListener implements View.OnClickListener {
    final CurrentListFragment fragment;

    SaveListClickListener(CurrentListFragment currentListFragment) {
        this.fragment = currentListFragment;
    }

    @Override
    public final void onClick(View view) {
        RenameListDialog.newInstance(null, null, 2).show(((BaseActivity) this.fragment.activity).getFragmentManagerCompat(), null);
    }
}
