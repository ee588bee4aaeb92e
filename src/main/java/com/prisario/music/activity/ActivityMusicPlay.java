/*
 * Shows the song that is playing and controls it. The current song, play state, mode and position
 * are read once in onCreate, and after that playback events from the service keep the views in
 * step. Buttons send action strings to MusicPlayService, and dragging the seek bar seeks the
 * player directly. A CurrentListFragment in a hidden panel shows the queue, and the lyric button
 * lets the user attach an .lrc file to the song.
 */
package com.prisario.music.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.lb.library.DensityUtil;
import com.lb.library.TimeUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.main.CurrentListFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.model.cover.AlbumArtLoader;
import com.prisario.music.model.lrc.LrcLoader;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.popup.VolumePopup;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The now-playing screen: song, cover, lyric, position, controls, volume and the queue.
 */
public class ActivityMusicPlay extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView titleView;
    private TextView artistView;
    private TextView queuePosition;
    private TextView positionView;
    private TextView durationView;
    private ImageView coverView;
    private ImageView modeView;
    private ImageView playView;
    private SeekBar seekBar;
    private LrcView lrcView;
    /**
     * Holds the CurrentListFragment; the list button switches it between visible and gone.
     */
    private View queuePanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_play);
        titleView = (TextView) findViewById(R.id.play_title);
        artistView = (TextView) findViewById(R.id.play_artist);
        queuePosition = (TextView) findViewById(R.id.play_queue_position);
        positionView = (TextView) findViewById(R.id.play_position);
        durationView = (TextView) findViewById(R.id.play_duration);
        coverView = (ImageView) findViewById(R.id.play_cover);
        modeView = (ImageView) findViewById(R.id.play_mode);
        playView = (ImageView) findViewById(R.id.play_pause);
        seekBar = (SeekBar) findViewById(R.id.play_seek);
        lrcView = (LrcView) findViewById(R.id.play_lrc);
        queuePanel = findViewById(R.id.play_queue);
        seekBar.setOnSeekBarChangeListener(this);
        for (int id : new int[] { R.id.play_back, R.id.play_mode, R.id.play_previous, R.id.play_pause, R.id.play_next, R.id.play_volume,
                R.id.play_list, R.id.play_lyric }) {
            findViewById(id).setOnClickListener(this);
        }
        // The queue fragment is restored by the fragment manager after recreation, so it is added
        // only on a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.play_queue, new CurrentListFragment()).commitNow();
        }
        // Syncs every view with the player, because events sent before this activity registered
        // were missed.
        onSongChanged(getPlayState().getCurrentSong());
        updatePlayMode();
        setPlaying(MyApplication.instance.getMusicPlayer().isPlaying());
        setLrcTime(MyApplication.instance.getMusicPlayer().getCurrentPosition());
    }

    /**
     * After the queue was reordered, the song's place in it.
     */
    public void refreshPlayList() {
        // The count comes from a copy of the queue. For example, index 2 in a queue of 10 shows
        // "3/10"; an empty queue shows nothing.
        int count = getPlayState().copySongs().size();
        queuePosition.setText(count == 0 ? "" : (getPlayState().getCurrentIndex() + 1) + "/" + count);
    }

    @Override
    public void onSongChanged(Music music) {
        super.onSongChanged(music);
        titleView.setText(music.getTitle());
        artistView.setText(music.getArtist());
        // The bar uses the same scale as the positions from setLrcTime and the value passed to
        // seek. A negative duration is clamped to 0.
        seekBar.setMax(Math.max(0, music.getDuration()));
        durationView.setText(TimeUtil.formatTime(music.getDuration()));
        // The cover is loaded as a 180dp square converted to pixels for this screen.
        int size = DensityUtil.dp2px(this, 180);
        AlbumArtLoader.loadIntoSized(coverView, music, size, size);
        LrcLoader.loadLrc(music, lrcView);
        // A new song can change its index in the queue, so the position label is refreshed.
        refreshPlayList();
    }

    @Override
    public void setPlaying(boolean playing) {
        playView.setSelected(playing);
    }

    @Override
    public void setLrcTime(int millis) {
        // Each position event moves the lyric, the bar and the time label together.
        lrcView.setTime(millis);
        seekBar.setProgress(millis);
        positionView.setText(TimeUtil.formatTime(millis));
    }

    @Override
    public void updatePlayMode() {
        super.updatePlayMode();
        modeView.setImageResource(getPlayState().getPlayMode().getModeIcon());
    }

    @Override
    public void reloadLrc() {
        // Reloads for whatever song is current now, not for a song passed in.
        LrcLoader.loadLrc(getPlayState().getCurrentSong(), lrcView);
    }

    @Override
    public void onListsChanged() {
        super.onListsChanged();
        // A reorder or edit of the lists can move the current song's index.
        refreshPlayList();
    }

    /**
     * Offers the .lrc files beside the song and in the lyric folder.
     */
    private void chooseLyric() {
        final Music music = getPlayState().getCurrentSong();
        final List<File> files = new ArrayList<File>();
        // Searches the song's folder first, then the lyric folder. A null path becomes the text
        // "null" through String.valueOf; that File has no parent, so the folder is null and
        // skipped.
        for (File dir : new File[] { new File(String.valueOf(music.getPath())).getParentFile(), new File(MusicPaths.lrcDir) }) {
            // listFiles gives null for a missing or unreadable folder, and the loop condition
            // stops at once in that case.
            File[] list = dir == null ? null : dir.listFiles();
            for (int i = 0; list != null && i < list.length; i++) {
                // The extension check ignores case, so ".LRC" files are found as well.
                if (list[i].getName().toLowerCase().endsWith(".lrc")) {
                    files.add(list[i]);
                }
            }
        }
        // names follows the order of files, so the chosen index 'which' picks the matching file.
        // With no files found, the dialog shows an empty list.
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName();
        }
        new AlertDialog.Builder(this).setTitle(R.string.choose_lyric).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stores the chosen file's path as this song's lyric; the music captured when the
                // dialog opened is used, even if the song has changed since.
                LrcLoader.saveCustomLrc(ActivityMusicPlay.this, music, files.get(which).getAbsolutePath());
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_back:
                finish();
                break;
            case R.id.play_mode:
                MusicPlayService.sendAction(this, "opraton_action_change_mode");
                break;
            case R.id.play_previous:
                MusicPlayService.sendAction(this, "music_action_previous");
                break;
            case R.id.play_pause:
                MusicPlayService.sendAction(this, "music_action_play_pause");
                break;
            case R.id.play_next:
                MusicPlayService.sendAction(this, "music_action_next");
                break;
            case R.id.play_volume:
                new VolumePopup(this).showVolumePopup(v);
                break;
            case R.id.play_list:
                // Each tap toggles the panel between visible and gone.
                queuePanel.setVisibility(queuePanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.play_lyric:
                chooseLyric();
                break;
            default:
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags update the label here, because updates from code arrive through setLrcTime,
        // which sets the label itself.
        if (fromUser) {
            positionView.setText(TimeUtil.formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The player seeks only when the finger lifts, so a drag does not send a seek for every
        // step.
        MyApplication.instance.getMusicPlayer().seek(seekBar.getProgress());
    }
}
