/*
 * Asks the music play service to change the play mode by sending it the mode-change action string
 * when the mode icon is clicked, and updates nothing in the fragment directly.
 */
package com.prisario.music.activity.main;

import android.view.View;

import com.prisario.music.service.MusicPlayService;

final class ChangeModeClickListener implements View.OnClickListener {
    final CurrentListFragment fragment;

    ChangeModeClickListener(CurrentListFragment currentListFragment) {
        this.fragment = currentListFragment;
    }

    @Override
    public final void onClick(View view) {
        MusicPlayService.sendAction(this.fragment.activity, "opraton_action_change_mode");
    }
}
