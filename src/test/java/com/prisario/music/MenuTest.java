/*
 * These Robolectric tests cover the side menu, settings, the more popup, sharing and the first-run
 * guide. Most start a song through `playFromAllSongs`, then open screens through the intents
 * ActivityMain starts. They check the stored MusicSortSettings values and the system side effects:
 * sensor listeners, the notification, the play service and the MediaPlayer. `settle()` and
 * `pumpServices()` are run before each check so posted work and service commands have been
 * handled.
 */
package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMain;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.util.MusicSortSettings;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuTest extends HostTest {

    @Test
    public void settingsAreStoredAndTakeEffectAtOnce() throws Exception {
        ActivityMain main = playFromAllSongs("Blue Road");
        main.findViewById(R.id.slidingmenu_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Each click flips one switch; the desk lyric toggle below shows a second click turns a
        // switch back. So fade and pause-on-unplug start on, and resume-on-plug and shake start
        // off.
        for (int id : new int[] { R.id.setting_fade, R.id.setting_unplug, R.id.setting_plug, R.id.setting_shake }) {
            settings.findViewById(id).performClick();
        }
        settle();
        MusicSortSettings stored = MusicSortSettings.getInstance();
        assertEquals("false false true true", stored.isFadeEnabled() + " " + stored.isPauseOnUnplug() + " " + stored.isResumeOnPlug() + " "
                + stored.isShakeEnabled());
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // With shake on and a song playing, exactly one sensor listener is registered; after the
        // pause below the count drops to 0.
        assertEquals("shaking is watched while playing", 1, shadowOf(sensors).getListeners().size());
        // The MediaPlayer is taken before pausing, so its own state can be read afterwards.
        MediaPlayer mp = mediaPlayer();
        main.findViewById(R.id.main_bar_play).performClick();
        // Service commands are delivered before the player is checked; with fading turned off
        // above, the sound stops without a fade.
        pumpServices();
        assertFalse("without fading the sound stops at once", mp.isPlaying());
        settle();
        assertEquals(0, shadowOf(sensors).getListeners().size());
        settings.findViewById(R.id.setting_desk_lrc).performClick();
        settle();
        assertTrue(stored.isDeskLrcEnabled());
        settings.findViewById(R.id.setting_desk_lrc).performClick();
        settle();
        assertFalse(stored.isDeskLrcEnabled());
    }

    @Test
    public void exitFromAMorePopupStopsEverythingAndTheMenuClosesTheScreens() throws Exception {
        ActivityMain main = playFromAllSongs("Blue Road");
        main.findViewById(R.id.main_more).performClick();
        popup().findViewById(R.id.more_exit).performClick();
        settle();
        assertTrue(main.isFinishing());
        assertFalse(app.getMusicPlayer().isPlaying());
        // After exit, no notification with id 1 is left and the play service is gone.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        assertEquals(null, playService());

        // A new main screen shows that the side menu's exit entry also finishes the activity.
        ActivityMain again = main();
        again.findViewById(R.id.slidingmenu_exit).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void shareSendsTheMessageWithTheStoreLink() {
        ActivityMain main = main();
        main.findViewById(R.id.slidingmenu_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with the Play Store link for the app's package name.
        assertEquals("Listen to music with this player: https://play.google.com/store/apps/details?id=audio.virtualizer.equalizer.bassbooster.musicplayer",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theGuideShowsOnceAndItsButtonClosesIt() throws Exception {
        ActivityMain first = main();
        View button = first.findViewById(R.id.gide_button);
        assertTrue(button.isShown());
        button.performClick();
        settle();
        // The guide's button leaves the layout after one click, and a new main screen never shows
        // it, so the choice is kept.
        assertNull(first.findViewById(R.id.gide_button));
        assertNull(main().findViewById(R.id.gide_button));
    }

    /**
     * Draws the drawer's animation frames, as the screen would.
     */
    static void frames(DrawerLayout drawer) {
        // Forty 16 ms steps advance the looper about 640 ms; `computeScroll` after each step moves
        // the drawer's slide forward.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void menuEntriesSwitchPagesHighlightThemAndCloseTheMenu() throws Exception {
        ActivityMain main = main();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer);
        int theme = main.getResources().getColor(R.color.color_theme);
        int grey = main.getResources().getColor(R.color.color_text_2);
        int[] entries = { R.id.slidingmenu_playlist, R.id.slidingmenu_nowplaying, R.id.slidingmenu_library };
        String[] titles = { "Playlists", "Now playing", "Library" };
        // Menu entries Playlists, Now playing and Library map to pages 2, 1 and 0, and each choice
        // must close the drawer and set the title.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(R.id.main_menu).performClick();
            frames(drawer);
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            main.findViewById(entries[i]).performClick();
            frames(drawer);
            assertFalse(drawer.isDrawerVisible(Gravity.START));
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.main_title)).getText().toString());
            assertEquals(2 - i, main.getCurrentPage());
        }
        // Library was chosen last, so its text uses the theme color and the others go back to
        // grey.
        assertEquals(theme, ((TextView) main.findViewById(R.id.slidingmenu_library_text)).getCurrentTextColor());
        assertEquals(grey, ((TextView) main.findViewById(R.id.slidingmenu_playlist_text)).getCurrentTextColor());
    }
}
