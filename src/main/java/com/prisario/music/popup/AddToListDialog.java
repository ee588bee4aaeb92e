/*
 * A dialog fragment built by newInstance with either a "set" or a "music" argument. onCreateView
 * loads the playlists once, lists their names and shows an empty-list message when there are none.
 * A tap adds the songs to the playlist at that position, tells MusicPlayService the playlists
 * changed and closes the dialog. Cancel just closes it.
 */
package com.prisario.music.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.service.MusicPlayService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adds a set's songs, or one song, to the playlist the user picks.
 */
public final class AddToListDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Loaded in onCreateView; grid positions index into it, so it must stay the list the names
     * were built from.
     */
    private List<MusicSet> playlists;

    public static AddToListDialog newInstance(MusicSet set) {
        return create("set", set);
    }

    public static AddToListDialog newInstance(Music music) {
        return create("music", music);
    }

    /**
     * Each dialog gets only one key, and onItemClick tells the two cases apart by which key is
     * present.
     */
    private static AddToListDialog create(String key, java.io.Serializable value) {
        Bundle args = new Bundle();
        args.putSerializable(key, value);
        AddToListDialog dialog = new AddToListDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_list, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(R.string.add_to_list);
        playlists = FavouriteManager.getInstance().getPlaylists();
        List<String> names = new ArrayList<String>();
        for (MusicSet set : playlists) {
            names.add(set.getName());
        }
        if (names.isEmpty()) {
            TextView message = (TextView) view.findViewById(R.id.dialog_message);
            message.setText(R.string.list_is_empty);
            message.setVisibility(View.VISIBLE);
        }
        GridView list = (GridView) view.findViewById(R.id.dialog_grid);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MusicSet set = (MusicSet) getArguments().getSerializable("set");
        // A set argument wins; otherwise the single song is wrapped in a one-item list.
        List<Music> songs = set != null ? FavouriteManager.getInstance().getMusicList(set)
                : Collections.singletonList((Music) getArguments().getSerializable("music"));
        // Songs are added by playlist id, and the service is then told that the playlists changed.
        FavouriteManager.getInstance().addMusics(playlists.get(position).getId(), songs);
        MusicPlayService.notifyPlaylistChanged(activity);
        dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
