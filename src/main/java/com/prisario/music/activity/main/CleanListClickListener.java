/*
 * Shows a confirmation dialog built for mode 3 when the current list's clean button is clicked,
 * using the compat fragment manager of the fragment's activity, which must therefore be a
 * BaseActivity.
 */
package com.prisario.music.activity.main;

import android.view.View;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.popup.ConfirmDialogFragment;

final class CleanListClickListener implements View.OnClickListener {
    final CurrentListFragment fragment;

    CleanListClickListener(CurrentListFragment currentListFragment) {
        this.fragment = currentListFragment;
    }

    @Override
    public final void onClick(View view) {
        ConfirmDialogFragment.createForMode(3).show(((BaseActivity) this.fragment.activity).getFragmentManagerCompat(), null);
    }
}
