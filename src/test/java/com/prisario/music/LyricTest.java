package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMain;
import com.prisario.music.activity.ActivityMusicPlay;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.model.lrc.LrcLoader;
import com.prisario.music.model.lrc.LrcLyric;
import com.prisario.music.model.lrc.LrcMp3Reader;
import com.prisario.music.model.lrc.LrcParser;
import com.prisario.music.model.lrc.LrcView;
import com.prisario.music.util.MusicPaths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

public class LyricTest extends HostTest {

    protected ActivityMusicPlay nowPlaying(String title) throws Exception {
        playFromAllSongs(title);
        ActivityMusicPlay play = Robolectric.buildActivity(ActivityMusicPlay.class).setup().get();
        settle();
        return play;
    }

    protected static String lineAt(LrcView view, int millis) throws Exception {
        view.setTime(millis);
        return String.valueOf(view.getContentDescription());
    }

    /**
     * Seeks while paused, then plays on; the first progress tick gives the line.
     */
    private static final String[] MORNING_LIGHT = { "Morning light", "wakes me up", "over the hills", "and far away", "the sun is here",
            "to stay all day", "la la la" };

    /**
     * Seeks, then waits for the next progress tick; the view must show the line of the position.
     */
    protected void assertShowsLineAfterSeek(LrcView lrc, int millis) throws Exception {
        app.getMusicPlayer().seek(millis);
        runFor(1000);
        int position = (Integer) field(lrc, "time");
        assertTrue(position >= millis);
        assertEquals(MORNING_LIGHT[Math.min(6, (position - 500) / 500)], String.valueOf(lrc.getContentDescription()));
    }

    @Test
    public void nowPlayingShowsTheLineOfThePositionAndFollowsSeeks() throws Exception {
        ActivityMusicPlay play = nowPlaying("Morning Light");
        LrcView lrc = (LrcView) play.findViewById(R.id.play_lrc);
        assertShowsLineAfterSeek(lrc, 600);
        assertShowsLineAfterSeek(lrc, 2000);
        play.findViewById(R.id.play_next).performClick();
        settle();
        assertEquals("Quiet Hour", app.getMusicPlayer().getPlaylist().getCurrentSong().getTitle());
        await(() -> "No lyric".equals(String.valueOf(lrc.getContentDescription())));
    }

    @Test
    public void choosingALyricFileStoresItOnTheSongAndReloads() throws Exception {
        ActivityMusicPlay play = nowPlaying("Morning Light");
        play.findViewById(R.id.play_lyric).performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        int choice = java.util.Arrays.asList(dialog.getItems()).indexOf("02 Evening Rain.lrc");
        dialog.clickOnItem(choice);
        settle();
        LrcView lrc = (LrcView) play.findViewById(R.id.play_lrc);
        await(() -> "on the window".equals(lineAt(lrc, 1500)));
        Music stored = FavouriteManager.getInstance().getMusicList(new MusicSet(-1)).get(2);
        assertEquals(new File(music, "02 Evening Rain.lrc").getAbsolutePath(), stored.getLrcPath());
    }

    protected String load(Music music, int millis) throws Exception {
        LrcView view = new LrcView(app, null);
        view.setTime(millis);
        LrcLoader.loadLrc(music, view);
        await(() -> view.getTag() != null && !Boolean.TRUE.equals(field(view, "loading")));
        return String.valueOf(view.getContentDescription());
    }

    static void write(File file, String text, String charset) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(charset));
        out.close();
    }

    protected Music song(String file, String title) {
        Music m = new Music(title.hashCode());
        m.setPath(new File(music, file).getAbsolutePath());
        m.setTitle(title);
        return m;
    }

    @Test
    public void lyricsComeFromTheChosenFileTheTagTheLyricFolderOrBesideTheSong() throws Exception {
        Music morning = song("01 Morning Light.mp3", "Morning Light");
        assertEquals("from the ID3 lyric frame", "wakes me up", load(morning, 1000));
        File custom = new File(music, "custom.lrc");
        write(custom, "[00:01.00]chosen", "UTF-8");
        LrcLoader.saveCustomLrc(app, morning, custom.getAbsolutePath());
        assertEquals("chosen", load(morning, 1000));

        write(new File(MusicPaths.lrcDir + "Blue Road.lrc"), "[ti:Blue Road]\n[ar:Carl Dune]\n[00:01.00]\u84dd\u8272\u7684\u8def\n[00:02.00]\u6211\u4eec\u4e00\u8d77\u8d70\n"
                + "[00:03.00]\u5929\u7a7a\u5f88\u84dd\n[00:04.00]\u518d\u89c1\u4e86\u670b\u53cb\n", "GBK");
        Music blue = song("03 Blue Road.mp3", "Blue Road");
        assertEquals("\u84dd\u8272\u7684\u8def", load(blue, 1000));
        Music red = song("04 Red Sky.mp3", "Red Sky");
        write(new File(MusicPaths.lrcDir + com.lb.library.FileUtil.toFileName(red.getPath()) + ".lrc"), "\uFEFF[00:01.00]\u7ea2\u8272", "UTF-16BE");
        assertEquals("\u7ea2\u8272", load(red, 1000));
        assertEquals("on the window", load(song("02 Evening Rain.mp3", "Evening Rain"), 1500));
        assertEquals("No lyric", load(song("jazz/05 Quiet Hour.mp3", "Quiet Hour"), 1000));

        new File(MusicPaths.lrcDir + "Blue Road.lrc").delete();
        assertEquals("a parsed lyric is cached", "\u84dd\u8272\u7684\u8def", load(blue, 1000));
    }

    @Test
    public void aLyricFrameEndingTheTagIsReadAndLyricFilesStayInTheLyricFolder() throws Exception {
        byte[] lyric = "\u0003eng\u0000[00:01.00]last frame".getBytes("UTF-8");
        java.io.ByteArrayOutputStream tag = new java.io.ByteArrayOutputStream();
        tag.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, (byte) (10 + lyric.length), 'U', 'S', 'L', 'T', 0, 0, 0, (byte) lyric.length, 0, 0 });
        tag.write(lyric);
        java.nio.file.Files.write(new File(music, "06 Last.mp3").toPath(), tag.toByteArray());
        Music last = song("06 Last.mp3", "../Last");
        assertEquals("the frame that ends the tag", "last frame", load(last, 1000));
        new File(MusicPaths.lrcDir).mkdirs();
        new LrcMp3Reader().save(last, null);
        File root = new File(MusicPaths.lrcDir).getParentFile();
        assertFalse(new File(root, "Last.lrc").exists());
        assertTrue(new File(MusicPaths.lrcDir + ".._Last.lrc").exists());
        File notes = new File(root, "notes.lrc");
        write(notes, "not a lyric", "UTF-8");
        assertEquals("No lyric", load(song("04 Red Sky.mp3", "../notes"), 1000));
        assertTrue("a file outside the lyric folder is left alone", notes.exists());
    }

    @Test
    public void parserReadsTimeTagsAndTheLyricFindsTheLineOfATime() {
        LrcLyric lyric = LrcParser.parse(("eng\0[ar:Someone]\n[00:02.5]b\n[00:01.250][00:03]a\n  and more  \n\n[01:00.00]c").getBytes(), "void");
        assertEquals(4, lyric.size());
        String[] expected = { "", "a", "b", "a and more", "c" };
        int[] times = { 1249, 1250, 2600, 3000, 99999 };
        for (int i = 0; i < times.length; i++) {
            assertEquals(times[i] + " ms", expected[i], lyric.textAt(lyric.indexAt(times[i])));
        }
        assertEquals(-1, lyric.indexAt(0));
        assertTrue(LrcParser.parse("no tags at all".getBytes(), "UTF-8").isEmpty());
    }

    protected View deskWindow() {
        android.view.WindowManager manager = (android.view.WindowManager) app.getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(manager)).getViews()) {
            if (view.findViewById(R.id.desk_lrc_view) != null) {
                return view;
            }
        }
        return null;
    }

    static int imageRes(View image) {
        return shadowOf(((android.widget.ImageView) image).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void deskLyricWindowControlsPlaybackMovesHidesAndCloses() throws Exception {
        ActivityMain main = playFromAllSongs("Morning Light");
        main.findViewById(R.id.slidingmenu_setting).performClick();
        com.prisario.music.activity.SettingActivity settings = Robolectric
                .buildActivity(com.prisario.music.activity.SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.setting_desk_lrc).performClick();
        settle();
        View desk = deskWindow();
        assertTrue(desk != null && desk.findViewById(R.id.desk_lrc_Play).isSelected());
        desk.findViewById(R.id.desk_lrc_ModeRandom).performClick();
        settle();
        assertTrue(FavouriteManager.getInstance().isFavourite(queue().getCurrentSong().getId()));
        assertEquals(R.drawable.music_play_favourite_gray_selected, imageRes(desk.findViewById(R.id.desk_lrc_ModeRandom)));
        desk.findViewById(R.id.desk_lrc_ModeList).performClick();
        desk.findViewById(R.id.desk_lrc_Next).performClick();
        desk.findViewById(R.id.desk_lrc_Play).performClick();
        settle();
        assertEquals(R.drawable.mode_random, imageRes(desk.findViewById(R.id.desk_lrc_ModeList)));
        assertFalse(app.getMusicPlayer().isPlaying());
        assertTrue(!"Morning Light".equals(queue().getCurrentSong().getTitle()));
        desk.findViewById(R.id.desk_lrc_local).performClick();
        assertEquals(ActivityMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        desk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 100, 0));
        desk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 5, android.view.MotionEvent.ACTION_MOVE, 10, 160, 0));
        assertEquals(60, com.prisario.music.util.MusicSortSettings.getInstance().getDeskLrcY());
        runFor(5000);
        assertEquals(View.INVISIBLE, desk.findViewById(R.id.desk_lrc_top).getVisibility());
        desk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 100, 0));
        assertEquals(View.VISIBLE, desk.findViewById(R.id.desk_lrc_bottom).getVisibility());
        desk.findViewById(R.id.desk_lrc_cancel).performClick();
        assertEquals(null, deskWindow());
        assertFalse(com.prisario.music.util.MusicSortSettings.getInstance().isDeskLrcEnabled());
    }
}
