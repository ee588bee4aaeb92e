/*
 * Forwards a click on the current list's back button to the fragment's activity as a back press,
 * so it acts like the system back key.
 */
package com.prisario.music.activity.main;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final CurrentListFragment fragment;

    BackClickListener(CurrentListFragment currentListFragment) {
        this.fragment = currentListFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.activity.onBackPressed();
    }
}
