/*
 * Builds and drives a floating lyric panel. The constructor inflates the layout, wires the
 * playback buttons to service actions, and then mirrors player state through the PlaybackListener
 * methods: song, play state, lyric time and play mode. Any touch on the panel shows the top and
 * bottom controls and restarts a five-second timer that hides them again. Vertical moves go to the
 * callback as per-event drag deltas. The callback may be null everywhere it is used, and it also
 * receives taps and the cancel button; getOffset gives the owner a drag range.
 */
package com.prisario.music.model.lrc;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMain;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlaybackListener;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.DensityUtil;

public final class DeskLrcController implements View.OnClickListener, View.OnTouchListener, PlaybackListener {

    private Context context;
    private DeskLrcCallback callback;
    private View view;
    private LrcView lrcView;
    private View bottomControls, topControls;
    private ImageView playModeButton, favouriteButton, playButton;
    /**
     * Starts false, so the constructor's setControlsVisible(true) passes the unchanged-state check
     * and actually shows the controls.
     */
    private boolean lrcVisible = false;
    /**
     * Raw screen Y of the previous touch event, used to turn moves into per-event deltas.
     */
    private float lastTouchY;
    private int maxOffset;

    public DeskLrcController(Context context, DeskLrcCallback callback) {
        this.context = context;
        this.callback = callback;
        view = LayoutInflater.from(context).inflate(R.layout.layout_desk_lrc, null);
        lrcView = (LrcView) view.findViewById(R.id.desk_lrc_view);
        bottomControls = view.findViewById(R.id.desk_lrc_bottom);
        topControls = view.findViewById(R.id.desk_lrc_top);
        favouriteButton = (ImageView) view.findViewById(R.id.desk_lrc_ModeRandom);
        playButton = (ImageView) view.findViewById(R.id.desk_lrc_Play);
        playModeButton = (ImageView) view.findViewById(R.id.desk_lrc_ModeList);
        view.findViewById(R.id.desk_lrc_Previous).setOnClickListener(this);
        view.findViewById(R.id.desk_lrc_Next).setOnClickListener(this);
        view.findViewById(R.id.desk_lrc_cancel).setOnClickListener(this);
        view.findViewById(R.id.desk_lrc_local).setOnClickListener(this);
        favouriteButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playModeButton.setOnClickListener(this);
        // Pulls the current song, play state and position from the player, so the panel starts in
        // step with playback instead of waiting for the next change.
        onSongChanged(MyApplication.instance.getMusicPlayer().getPlaylist().getCurrentSong());
        setPlaying(MyApplication.instance.getMusicPlayer().isPlaying());
        setLrcTime(MyApplication.instance.getMusicPlayer().getCurrentPosition());
        setControlsVisible(true);
        view.setOnTouchListener(this);
        // Computed after the views are bound because it reads lrcView; e.g. 88 dp at 88 px on a
        // density-1 screen plus 40 px of text height gives 128 px.
        maxOffset = DensityUtil.dp2px(this.context, 88f) + lrcView.getTextHeight();
    }

    /**
     * Hides the controls; called by the delayed hide task.
     */
    static void hideControls(DeskLrcController controller) {
        controller.setControlsVisible(false);
    }

    public final View getView() {
        return view;
    }

    @Override
    public final void onSongChanged(Music music) {
        // Starts the lyric load, which fills lrcView at once from the cache or later from a
        // background task. The favourite icon is then chosen from FavouriteManager by song id.
        LrcLoader.loadLrc(music, lrcView);
        favouriteButton.setImageResource(FavouriteManager.getInstance().isFavourite(music.getId()) ? R.drawable.music_play_favourite_gray_selected : R.drawable
                .music_play_favourite_gray);
    }

    @Override
    public final void reloadLrc() {
        // Goes through the cache check again, so after a cache eviction, as in saveCustomLrc, the
        // lyric is read from its sources.
        LrcLoader.loadLrc(MyApplication.instance.getMusicPlayer().getPlaylist().getCurrentSong(), lrcView);
    }

    @Override
    public final void onListsChanged() {

    }

    @Override
    public final void setLrcTime(int millis) {
        lrcView.setTime(millis);
    }

    @Override
    public final void setPlaying(boolean playing) {
        playButton.setSelected(playing);
    }

    @Override
    public final void updatePlayMode() {
        playModeButton.setImageResource(MyApplication.instance.getMusicPlayer().getPlaylist().getPlayMode().getModeIcon());
    }

    public final int getOffset() {
        return maxOffset;
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor calls setControlsVisible.
     */
    private Runnable hideRunnable = new HideControlsTask(this);

    private void setControlsVisible(boolean visible) {
        // The pending hide is removed and a new one posted on every call, even when the state is
        // unchanged, so each touch keeps the controls up for another 5000 ms.
        view.removeCallbacks(hideRunnable);
        view.postDelayed(hideRunnable, 5000);

        if (lrcVisible == visible) {
            return;
        }
        lrcVisible = visible;
        if (visible) {
            topControls.setVisibility(View.VISIBLE);
            bottomControls.setVisibility(View.VISIBLE);
            view.setBackgroundColor(0xa3131319);
            return;
        }
        // INVISIBLE rather than GONE keeps the controls' space, so the panel keeps its size when
        // they hide.
        topControls.setVisibility(View.INVISIBLE);
        bottomControls.setVisibility(View.INVISIBLE);
        view.setBackgroundColor(0);
    }

    @Override
    public final void onDeskLrcTap() {
        if (callback != null) {
            callback.onTap();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.desk_lrc_local:
                // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity.
                Intent intent = new Intent(context, ActivityMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;

            case R.id.desk_lrc_cancel:
                if (callback != null) {
                    callback.onCancel();
                }
                break;

            // 收藏
            case R.id.desk_lrc_ModeRandom:
                // Sends the current song along with the action, so the service knows which song to
                // toggle.
                MusicPlayService.sendMusicAction(context, "opraton_action_change_favourite", MyApplication.instance.getMusicPlayer().getPlaylist().getCurrentSong());
                break;
            case R.id.desk_lrc_Previous: // 前一首
                MusicPlayService.sendAction(context, "music_action_previous");
                break;
            case R.id.desk_lrc_Play: // 播放/暂停
                MusicPlayService.sendAction(context, "music_action_play_pause");
                break;
            case R.id.desk_lrc_Next: // 下一首
                MusicPlayService.sendAction(context, "music_action_next");
                break;

            case R.id.desk_lrc_ModeList:
                MusicPlayService.sendAction(context, "opraton_action_change_mode");
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event, whatever its type, re-shows the controls and restarts the hide timer.
        setControlsVisible(true);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getRawY();
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            // Delta from the previous event in screen coordinates, e.g. rawY going from 400 to 412
            // gives onDrag(12). Screen coordinates stay consistent even if the callback moves the
            // view.
            int offset = (int) (event.getRawY() - lastTouchY);
            lastTouchY = event.getRawY();
            if (callback != null) {
                callback.onDrag(offset);
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
