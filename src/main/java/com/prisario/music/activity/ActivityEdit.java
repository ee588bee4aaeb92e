/*
 * Screen for changing the songs of a music set. The chosen songs are added through
 * FavouriteManager and the play service is told that the playlist changed, or they are handed to a
 * confirmation dialog for deletion. Rows match the songs list by position, so getChosen maps
 * checked positions back to songs.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.popup.ConfirmDialogFragment;
import com.prisario.music.service.MusicPlayService;

import java.util.ArrayList;

/**
 * Choosing songs: with "model" 1 all songs are offered and the chosen ones are added to the set;
 * otherwise the set's songs are offered and the chosen ones deleted.
 */
public class ActivityEdit extends BaseActivity implements View.OnClickListener {
    private MusicSet set;
    private boolean addMode;
    private ListView listView;
    private ArrayList<Music> songs = new ArrayList<Music>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // In delete mode the set must be present, since its name is shown. In add mode its id is
        // needed when songs are added.
        set = (MusicSet) getIntent().getSerializableExtra("set");
        addMode = getIntent().getIntExtra("model", 0) == 1;
        listView = (ListView) findViewById(R.id.edit_list);
        ((TextView) findViewById(R.id.edit_title)).setText(addMode ? getString(R.string.add_songs) : set.getName());
        Button action = (Button) findViewById(R.id.edit_action);
        action.setText(addMode ? R.string.add_songs : R.string.equize_edit_delete);
        action.setOnClickListener(this);
        findViewById(R.id.edit_select_all).setOnClickListener(this);
        refreshList();
    }

    public void refreshList() {
        // Replaces the songs and the adapter together, so row positions always match indices in
        // songs.
        songs = FavouriteManager.getInstance().getMusicList(addMode ? new MusicSet(-1) : set);
        ArrayList<String> labels = new ArrayList<String>();
        for (Music m : songs) {
            // Each row reads "title - artist".
            labels.add(m.getTitle() + " - " + m.getArtist());
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, labels));
    }

    private ArrayList<Music> getChosen() {
        ArrayList<Music> chosen = new ArrayList<Music>();
        // Positions that were never checked read as false.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < songs.size(); i++) {
            if (checked.get(i)) {
                chosen.add(songs.get(i));
            }
        }
        return chosen;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_select_all) {
            // Only checks rows, never unchecks them. Pressing it again changes nothing.
            for (int i = 0; i < songs.size(); i++) {
                listView.setItemChecked(i, true);
            }
        } else if (!getChosen().isEmpty()) {
            if (addMode) {
                // Songs are added by the set's id, and the service is then notified before the
                // screen closes.
                FavouriteManager.getInstance().addMusics(set.getId(), getChosen());
                MusicPlayService.notifyPlaylistChanged(this);
                finish();
            } else {
                // Deletion is not done here. The chosen songs go to the confirmation dialog.
                ConfirmDialogFragment.createForMusics(getChosen()).show(getFragmentManagerCompat(), null);
            }
        }
    }
}
