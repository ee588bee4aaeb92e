/*
 * Asks for a playlist name and applies it through the shared playlist manager. newInstance stores
 * the set, a preset name and the mode in the fragment arguments. onCreateView reads them to pick
 * the title and fill the field, and onClick reads the mode again to choose between renaming and
 * creating. After a successful change, the play service is told that the playlists changed so open
 * screens refresh, and only then does the dialog close.
 */
package com.prisario.music.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.lb.library.ToastUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.NameValidator;

import java.util.ArrayList;

/**
 * Names a playlist. Mode 1 renames the set, 2 saves the queue as a new playlist, 3 creates an
 * empty one. A blank or taken name keeps the dialog open.
 */
public final class RenameListDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Assigned in onCreateView and read in onClick, so it holds the field of the current view.
     */
    private EditText nameInput;

    /**
     * The set is read only in mode 1, so it may be null for modes 2 and 3. The name may also be
     * null; the field then shows the set's name in mode 1 and is empty otherwise.
     */
    public static RenameListDialog newInstance(MusicSet set, String name, int mode) {
        Bundle args = new Bundle();
        args.putSerializable("set", set);
        args.putString("name", name);
        args.putInt("mode", mode);
        RenameListDialog dialog = new RenameListDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int mode = getArguments().getInt("mode");
        MusicSet set = (MusicSet) getArguments().getSerializable("set");
        String name = getArguments().getString("name");
        View view = inflater.inflate(R.layout.dialog_commen, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(mode == 1 ? R.string.list_rename : mode == 2 ? R.string.save_as_list : R.string.new_list);
        view.findViewById(R.id.dialog_message).setVisibility(View.GONE);
        nameInput = (EditText) view.findViewById(R.id.dialog_edit);
        nameInput.setVisibility(View.VISIBLE);
        // Example: newInstance(set, null, 1) fills in the set's current name, while
        // newInstance(null, null, 3) leaves the field empty without touching the null set.
        nameInput.setText(name != null ? name : mode == 1 ? set.getName() : "");
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_cancel) {
            dismiss();
            return;
        }
        // Surrounding spaces are dropped before any check, so typing " Rock " is validated and
        // saved as "Rock".
        String name = nameInput.getText().toString().trim();
        FavouriteManager manager = FavouriteManager.getInstance();
        // Either failed check only shows a toast and leaves the dialog open with the typed text
        // for another try.
        if (NameValidator.isInvalid(name)) {
            ToastUtil.show(activity, R.string.equize_edit_input_error);
        } else if (manager.containsPlaylist(name)) {
            ToastUtil.show(activity, R.string.name_exist);
        } else {
            int mode = getArguments().getInt("mode");
            if (mode == 1) {
                manager.renamePlaylist((MusicSet) getArguments().getSerializable("set"), name);
            } else {
                // Mode 2 saves a copy of the current queue's songs; mode 3, and any other mode,
                // saves an empty list.
                manager.createPlaylist(name, mode == 2 ? BaseActivity.getPlayState().copySongs() : new ArrayList<Music>());
            }
            MusicPlayService.notifyPlaylistChanged(activity);
            dismiss();
        }
    }
}
