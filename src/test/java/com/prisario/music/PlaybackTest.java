/*
 * Drives the player end to end in Robolectric. Each test starts a song through playFromAllSongs,
 * then works the notification, main screen, queue page, now-playing activity, system broadcasts,
 * sensors and timers. It checks both the queue held by app.getMusicPlayer() and the shadowed
 * MediaPlayer underneath. Nearly every simulated tap is followed by settle() before its
 * assertions, and runFor advances time so that short test songs end and timers fire. The five
 * library songs keep one order, Blue Road, Evening Rain, Morning Light, Quiet Hour, Red Sky, and
 * every position text such as 2/5 relies on it.
 */
package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMain;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.FavouriteManager;

import org.junit.Test;

import java.time.Duration;

public class PlaybackTest extends HostTest {

    /**
     * Reads the notification posted under id 1 from the shadowed NotificationManager; it is null
     * once the player exits or the queue is cleared, as two tests assert.
     */
    protected Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /**
     * The notification as the status bar shows it.
     */
    protected View notificationView() {
        // Applying the RemoteViews into a throwaway FrameLayout parent inflates real views, so
        // performClick on their buttons fires the intents the notification carries; each call
        // inflates a fresh copy, which the test re-reads after every change of state.
        return notification().contentView.apply(app, new FrameLayout(app));
    }

    @Test
    public void tappingASongPlaysItsSetWithANotificationWhoseButtonsWork() throws Exception {
        // Playing Evening Rain from the full list makes all five songs the queue in library order,
        // and also puts that one song into the set built with id -2.
        playFromAllSongs("Evening Rain");
        assertEquals("[Blue Road, Evening Rain, Morning Light, Quiet Hour, Red Sky]", titles(queue().copySongs()).toString());
        assertEquals("Evening Rain", queue().getCurrentSong().getTitle());
        assertEquals("[Evening Rain]", titles(FavouriteManager.getInstance().getMusicList(new MusicSet(-2))).toString());
        View view = notificationView();
        // Title and artist are joined with a bar so that one assertion checks both text fields.
        assertEquals("Evening Rain|Anna Bell", ((TextView) view.findViewById(R.id.notify_text)).getText() + "|"
                + ((TextView) view.findViewById(R.id.notify_msg)).getText());
        // The cover is checked only for presence, not content.
        assertNotNull(((ImageView) view.findViewById(R.id.notify_image)).getDrawable());
        // Next moves from queue position 2 to 3, Morning Light.
        view.findViewById(R.id.notify_next).performClick();
        settle();
        assertEquals("Morning Light", queue().getCurrentSong().getTitle());
        // Play/pause toggles: the first tap pauses and the second resumes, each seen through
        // app.getMusicPlayer().isPlaying().
        notificationView().findViewById(R.id.notify_play_pause).performClick();
        settle();
        assertFalse(app.getMusicPlayer().isPlaying());
        notificationView().findViewById(R.id.notify_play_pause).performClick();
        settle();
        assertTrue(app.getMusicPlayer().isPlaying());
        // The previous button is reached through the expanded bigContentView layout rather than
        // contentView.
        notification().bigContentView.apply(app, new FrameLayout(app)).findViewById(R.id.notify_previous).performClick();
        settle();
        assertEquals("Evening Rain", queue().getCurrentSong().getTitle());
        // Exit both stops playback and cancels notification 1.
        notificationView().findViewById(R.id.notify_exit).performClick();
        settle();
        assertFalse(app.getMusicPlayer().isPlaying());
        assertNull(notification());
    }

    @Test
    public void transportFadesStepsAndFollowsThePlayModeAtTheEnd() throws Exception {
        // Blue Road is first in the queue, so the later next lands on Evening Rain.
        ActivityMain main = playFromAllSongs("Blue Road");
        // mp is the shadowed MediaPlayer under the app's player; its isPlaying is checked apart
        // from the app's because the two differ while a fade runs.
        final MediaPlayer mp = mediaPlayer();
        main.findViewById(R.id.main_bar_play).performClick();
        pumpServices();
        // The pause fades the volume out first; only then does the sound stop.
        assertFalse(app.getMusicPlayer().isPlaying());
        assertTrue(mp.isPlaying());
        // await polls until the fade has finished and the underlying player has really stopped.
        await(() -> !mp.isPlaying());
        // Play resumes and next advances; both taps are settled together.
        main.findViewById(R.id.main_bar_play).performClick();
        main.findViewById(R.id.main_bar_next).performClick();
        settle();
        assertTrue(mp.isPlaying());
        assertEquals("Evening Rain", queue().getCurrentSong().getTitle());
        // As on a device, a call in a wrong state is an error.
        shadowOf(mp).setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // The error is raised directly on the listener with the arguments as given; because the
        // ASSERT behaviour makes any call on mp in an invalid state fail, the test passes only if
        // recovery leaves mp in states where each call is valid.
        app.getMusicPlayer().onError(mp, 1, 0);
        settle();
        assertTrue("a player error loads the song again and plays on", mp.isPlaying());

        // 3100 ms is longer than Evening Rain, whose duration reads 00:02 in another test, so the
        // song ends and repeat all moves on to Morning Light.
        runFor(3100);
        assertEquals("repeat all goes on", "Morning Light", queue().getCurrentSong().getTitle());
        main.findViewById(R.id.slidingmenu_nowplaying).performClick();
        settle();
        // Each tap on the mode view cycles the play mode; from repeat all, two taps reach repeat
        // one, whose mode value is 0, and the title shows it with Morning Light's position 3/5.
        View mode = main.findViewById(R.id.current_list_mode);
        mode.performClick();
        mode.performClick();
        settle();
        assertEquals(0, queue().getPlayMode().getModeValue());
        assertEquals("Repeat one (3/5)", ((TextView) main.findViewById(R.id.current_list_title)).getText().toString());
        // 4100 ms passes the song's end, so still being on Morning Light shows it restarted
        // instead of advancing.
        runFor(4100);
        assertEquals("repeat one", "Morning Light", queue().getCurrentSong().getTitle());
        // A third tap leaves repeat one for the mode the final assertion calls in order.
        mode.performClick();
        // Index 4 is the last song, Red Sky; 2100 ms carries playback past its end, where in order
        // stops instead of wrapping to Blue Road.
        com.prisario.music.service.MusicPlayService.playAt(main, 4);
        settle();
        assertEquals("Red Sky", queue().getCurrentSong().getTitle());
        runFor(2100);
        assertFalse("in order stops after the last song", app.getMusicPlayer().isPlaying());

        // Shuffle all from the library's more popup turns on random mode and plays the whole
        // library, still five songs.
        main.findViewById(R.id.slidingmenu_library).performClick();
        main.findViewById(R.id.main_more).performClick();
        popup().findViewById(R.id.more_shuffle_all).performClick();
        await(() -> app.getMusicPlayer().isPlaying());
        assertTrue(queue().getPlayMode().isRandomMode());
        assertEquals(5, queue().copySongs().size());
    }

    @Test
    public void queueScreenMarksPlaysReordersSavesAndClears() throws Exception {
        // Evening Rain is second, so the title reads 2/5 and only row 1 shows the playing marker.
        ActivityMain main = playFromAllSongs("Evening Rain");
        main.findViewById(R.id.slidingmenu_nowplaying).performClick();
        settle();
        assertEquals("Repeat all (2/5)", ((TextView) main.findViewById(R.id.current_list_title)).getText().toString());
        // page1 is the queue fragment's tag; the assertions below index its children by queue
        // position.
        RecyclerView rows = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("page1").getView().findViewById(R.id.recyclerview);
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.music_item_state).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.music_item_state).getVisibility());
        // Tapping row 3 plays Quiet Hour and moves the marker to that row.
        rows.getChildAt(3).performClick();
        settle();
        assertEquals("Quiet Hour", queue().getCurrentSong().getTitle());
        assertEquals(View.VISIBLE, rows.getChildAt(3).findViewById(R.id.music_item_state).getVisibility());

        // Dragging the playing row up one place moves it in the queue, which is saved.
        com.prisario.music.view.recycle.RecycleItemTouchCallback drag = new com.prisario.music.view.recycle.RecycleItemTouchCallback(null);
        // onMove from row 3 to row 2 swaps Quiet Hour and Morning Light, and clearView ends the
        // drag; the callback is built with a null filter here.
        drag.onMove(rows, rows.getChildViewHolder(rows.getChildAt(3)), rows.getChildViewHolder(rows.getChildAt(2)));
        drag.clearView(rows, rows.getChildViewHolder(rows.getChildAt(2)));
        settle();
        assertEquals("[Blue Road, Evening Rain, Quiet Hour, Morning Light, Red Sky]", titles(queue().copySongs()).toString());
        // Quiet Hour is now third, so the title follows the playing song to 3/5.
        assertEquals("Repeat all (3/5)", ((TextView) main.findViewById(R.id.current_list_title)).getText().toString());
        // The set with id -9 then matches the reordered queue song for song.
        assertEquals(titles(queue().copySongs()), titles(FavouriteManager.getInstance().getMusicList(new MusicSet(-9))));

        // A playlist named Taken exists first so that the save dialog can be seen refusing a
        // duplicate name.
        FavouriteManager.getInstance().createPlaylist("Taken", new java.util.ArrayList<Music>());
        main.findViewById(R.id.playlist_iv_save).performClick();
        View dialog = dialogView();
        TextView name = (TextView) dialog.findViewById(R.id.dialog_edit);
        // A blank name and the taken name are both refused: the dialog is still shown after OK.
        for (String refused : new String[] { "  ", "Taken" }) {
            name.setText(refused);
            dialog.findViewById(R.id.dialog_button_ok).performClick();
            assertTrue(dialog.isShown());
        }
        name.setText("Road trip");
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        settle();
        // The new playlist sits at index 1, after Taken, with all five queued songs.
        MusicSet saved = FavouriteManager.getInstance().getPlaylists().get(1);
        assertEquals("Road trip:5", saved.getName() + ":" + saved.getCount());

        // Clearing the queue after confirmation empties it, stops playback, resets the title to
        // 0/0 and removes the notification.
        main.findViewById(R.id.playlist_iv_clean).performClick();
        dialogView().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertTrue(queue().isEmpty());
        assertFalse(app.getMusicPlayer().isPlaying());
        assertEquals("Repeat all (0/0)", ((TextView) main.findViewById(R.id.current_list_title)).getText().toString());
        assertNull(notification());
    }

    @Test
    public void nowPlayingScreenFromTheNotificationShowsAndControlsTheSong() throws Exception {
        playFromAllSongs("Evening Rain");
        // Sending the content intent starts an activity; Robolectric records the intent instead of
        // launching it, so the test builds ActivityMusicPlay from that intent.
        notification().contentIntent.send();
        android.content.Intent open = shadowOf(app).getNextStartedActivity();
        com.prisario.music.activity.ActivityMusicPlay play = org.robolectric.Robolectric
                .buildActivity(com.prisario.music.activity.ActivityMusicPlay.class, open).setup().get();
        // Four fields are joined by bars: title, artist, duration 00:02 and queue position 2/5.
        assertEquals("Evening Rain|Anna Bell|00:02|2/5", ((TextView) play.findViewById(R.id.play_title)).getText() + "|"
                + ((TextView) play.findViewById(R.id.play_artist)).getText() + "|" + ((TextView) play.findViewById(R.id.play_duration)).getText()
                + "|" + ((TextView) play.findViewById(R.id.play_queue_position)).getText());
        // The cover arrives later than the text, so it is awaited.
        await(() -> ((ImageView) play.findViewById(R.id.play_cover)).getDrawable() != null);
        runFor(1000);
        android.widget.SeekBar seek = (android.widget.SeekBar) play.findViewById(R.id.play_seek);
        // After 1000 ms of play the progress is at least 1000, so the assertion treats progress as
        // milliseconds.
        assertTrue(seek.getProgress() >= 1000);
        seek.setProgress(500);
        // The seek is applied when onStopTrackingTouch is called, as at the end of a drag; idling
        // the main looper runs its posted work, after which the position is back below 1000.
        play.onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getMusicPlayer().getCurrentPosition() < 1000);

        play.findViewById(R.id.play_pause).performClick();
        settle();
        // An unselected pause button after the tap is the paused state here.
        assertFalse(play.findViewById(R.id.play_pause).isSelected());
        play.findViewById(R.id.play_next).performClick();
        settle();
        assertEquals("Morning Light", ((TextView) play.findViewById(R.id.play_title)).getText().toString());
        play.findViewById(R.id.play_previous).performClick();
        // Previous returns to Evening Rain, and a single mode tap goes from repeat all to random.
        play.findViewById(R.id.play_mode).performClick();
        settle();
        assertEquals("Evening Rain", ((TextView) play.findViewById(R.id.play_title)).getText().toString());
        assertTrue(queue().getPlayMode().isRandomMode());

        play.findViewById(R.id.play_volume).performClick();
        View bar = popup().findViewById(R.id.progress);
        // The bar gets a 40 by 200 layout so the touch has geometry: y 50 is 150 px above the
        // bottom, and 150 / 200 = 0.75 is the expected fraction of the maximum volume, so the bar
        // counts from its bottom edge.
        bar.layout(0, 0, 40, 200);
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 20, 50, 0));
        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals((int) (0.75f * audio.getStreamMaxVolume(3)), audio.getStreamVolume(3));

        play.findViewById(R.id.play_list).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.play_queue).getVisibility());
        // Moving the playing song from index 1 to 0 and refreshing gives 1/5, so the position text
        // follows the current song rather than a fixed index.
        queue().moveItem(1, 0);
        play.refreshPlayList();
        assertEquals("1/5", ((TextView) play.findViewById(R.id.play_queue_position)).getText().toString());
    }

    @Test
    public void mediaButtonsFocusHeadsetAndShakeDriveThePlayer() throws Exception {
        playFromAllSongs("Blue Road");
        // A media-button broadcast carrying KEYCODE_MEDIA_NEXT moves from Blue Road to Evening
        // Rain.
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_MEDIA_BUTTON).putExtra(android.content.Intent.EXTRA_KEY_EVENT,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MEDIA_NEXT)));
        settle();
        assertEquals("Evening Rain", queue().getCurrentSong().getTitle());
        // Reflection reaches the service's remote client to read its metadata Bundle; the new
        // title reaches it later, hence the await.
        final Object client = field(field(playService(), "remote"), "remoteClient");
        await(() -> "Evening Rain".equals(((android.os.Bundle) field(client, "mMetadata")).getString("7")));

        android.media.AudioManager audio = (android.media.AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener comes from the app's last focus request, and calling it directly simulates
        // focus being lost and regained.
        android.media.AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        // A transient loss pauses and a later gain resumes.
        focus.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        settle();
        assertFalse(app.getMusicPlayer().isPlaying());
        focus.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_GAIN);
        settle();
        assertTrue(app.getMusicPlayer().isPlaying());

        runFor(1100);
        // Headset state 0 is unplugged, which pauses; plugging back in with state 1 resumes only
        // after setResumeOnPlug(true).
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        settle();
        assertFalse("unplugging pauses", app.getMusicPlayer().isPlaying());
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        settle();
        assertFalse("plugging in plays only when set", app.getMusicPlayer().isPlaying());
        com.prisario.music.util.MusicSortSettings.getInstance().setResumeOnPlug(true);
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        settle();
        assertTrue(app.getMusicPlayer().isPlaying());

        // An accelerometer is added to the shadow SensorManager and shake is enabled, then
        // SETTING_CHANGED is sent to the service before any reading.
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        android.hardware.Sensor accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        com.prisario.music.util.MusicSortSettings.getInstance().setShakeEnabled(true);
        com.prisario.music.service.MusicPlayService.sendAction(app, com.prisario.music.service.MusicPlayService.SETTING_CHANGED);
        settle();
        String before = queue().getCurrentSong().getTitle();
        // Three readings 100 ms apart keep z near gravity while x jumps from 0 to 30, a sudden
        // change that the final assertion expects to move to another song.
        for (float x : new float[] { 0f, 0f, 30f }) {
            shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[] { x, 0f, 9.8f }).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        settle();
        assertTrue(!before.equals(queue().getCurrentSong().getTitle()));
    }

    @Test
    public void sleepTimerCountsDownInTheMenuAndPauses() throws Exception {
        ActivityMain main = playFromAllSongs("Blue Road");
        main.findViewById(R.id.slidingmenu_sleep).performClick();
        android.widget.GridView choices = (android.widget.GridView) dialogView().findViewById(R.id.dialog_grid);
        // Grid item 1 starts a timer the toast calls 10 minutes; one second later the menu's
        // remaining time starts with 09:5.
        choices.performItemClick(null, 1, 1);
        runFor(1000);
        assertEquals("Playback pauses in 10 minutes", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(((TextView) main.findViewById(R.id.slidingmenu_sleep_surplus_time)).getText().toString().startsWith("09:5"));
        // Running the full ten minutes pauses playback and sets the menu text to Off.
        runFor(10 * 60 * 1000);
        assertFalse(app.getMusicPlayer().isPlaying());
        assertEquals("Off", ((TextView) main.findViewById(R.id.slidingmenu_sleep_surplus_time)).getText().toString());

        // Play resumes, a new 10 minute timer is set, then item 0 cancels it; running 11 minutes
        // shows that nothing pauses.
        main.findViewById(R.id.main_bar_play).performClick();
        main.findViewById(R.id.slidingmenu_sleep).performClick();
        ((android.widget.GridView) dialogView().findViewById(R.id.dialog_grid)).performItemClick(null, 1, 1);
        main.findViewById(R.id.slidingmenu_sleep).performClick();
        ((android.widget.GridView) dialogView().findViewById(R.id.dialog_grid)).performItemClick(null, 0, 0);
        runFor(11 * 60 * 1000);
        assertEquals("Sleep timer off", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(app.getMusicPlayer().isPlaying());
    }

    @Test
    public void aRestartBringsBackTheQueueSongAndMode() throws Exception {
        playFromAllSongs("Red Sky");
        // Mode value 3 is sent through the service's action string as it stands; the assertion
        // after the restart finds random mode.
        com.prisario.music.service.MusicPlayService.sendActionWithValue(app, "opraton_action_change_mode", 3);
        settle();
        // The shuffled order is captured before exit so the restart can be checked against that
        // order, not a fresh shuffle.
        java.util.List<String> order = titles(queue().copySongs());
        app.exit();
        settle();
        // After restartProcessState, the current song, random mode and queue order must all come
        // back.
        restartProcessState();
        assertEquals("Red Sky", queue().getCurrentSong().getTitle());
        assertTrue(queue().getPlayMode().isRandomMode());
        assertEquals(order, titles(queue().copySongs()));
    }
}
