/*
 * These tests exercise MusicQueue and PlayMode over four stored songs whose paths point at the
 * fixture audio files. `fill` stores the songs and starts a queue on set -1 at the first song. The
 * tests then step through play modes, remove and retain songs, cycle and persist modes, and send
 * the same operations through MusicPlayService to the app's player.
 */
package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.model.playback.MusicQueue;
import com.prisario.music.model.playback.PlayMode;
import com.prisario.music.service.MusicPlayService;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class PlayQueueTest extends HostTest {
    private MusicQueue queue;
    /**
     * Titles are S0 to S3 at indexes 0 to 3, so a title names its index.
     */
    private final Music[] songs = new Music[4];

    @Before
    public void fill() {
        for (int i = 0; i < songs.length; i++) {
            songs[i] = FavouriteManagerTest.song(i + 1, "S" + i, "A", "B", "G", "/f", i, 2000);
            // Real fixture file paths let the player started in
            // serviceActionsReachThePlayerAndQueue actually play.
            songs[i].setPath(host.MediaStoreProvider.audioFiles(music).get(i).getAbsolutePath());
        }
        FavouriteManager.getInstance().saveScannedMusics(Arrays.asList(songs));
        queue = new MusicQueue();
        queue.setPlaylist(new MusicSet(-1, "Local", 0), songs[0]);
    }

    /**
     * Takes `steps` manual or automatic steps and returns the index after the last one, or -1 when
     * `steps` is 0.
     */
    private int nextIndexes(int steps, boolean auto) {
        int last = -1;
        for (int i = 0; i < steps; i++) {
            if (auto) {
                queue.playNextAuto();
            } else {
                queue.playNext();
            }
            last = queue.getCurrentIndex();
        }
        return last;
    }

    @Test
    public void stepsFollowThePlayMode() {
        queue.getPlayMode().setMode(2);
        // In mode 2, four steps from index 0 come back to 0, and the previous step from 0 wraps to
        // 3.
        assertEquals(0, nextIndexes(4, false));
        queue.playPrevious();
        assertEquals(3, queue.getCurrentIndex());
        assertEquals(0, nextIndexes(1, true));
        queue.getPlayMode().setMode(0);
        // In mode 0, three automatic steps leave the index at 0, so the same song repeats.
        assertEquals(0, nextIndexes(3, true));
        queue.getPlayMode().setMode(1);
        queue.selectIndex(3);
        // In mode 1, an automatic step from the last song returns false and stays at index 3.
        assertFalse(queue.playNextAuto());
        assertEquals(3, queue.getCurrentIndex());
        queue.getPlayMode().setMode(3);
        queue.selectIndex(2);
        java.util.List order = queue.getShuffleList();
        // The expected index is the entry after 2 in the shuffle order, wrapping; for order [1, 2,
        // 0, 3] it is 0.
        int expected = (Integer) order.get((order.indexOf(2) + 1) % 4);
        queue.playNext();
        assertEquals("shuffle goes on from the chosen song", expected, queue.getCurrentIndex());
        Set<Integer> seen = new HashSet<Integer>();
        // Mixing manual and automatic steps, four steps visit all four indexes.
        for (int i = 0; i < 4; i++) {
            seen.add(nextIndexes(1, i % 2 == 0));
        }
        assertEquals("a shuffle round plays every song once", 4, seen.size());
    }

    @Test
    public void removalsKeepTheCurrentSongOrMoveOn() {
        queue.selectIndex(2);
        // Removing a song that isn't current returns false and leaves S2 playing.
        assertFalse(queue.removeSong(songs[0]));
        assertEquals("S2", queue.getCurrentSong().getTitle());
        assertTrue("the current song is removed, the next takes its place", queue.removeSong(songs[2]));
        assertEquals("S3", queue.getCurrentSong().getTitle());
        assertTrue(queue.removeSong(songs[3]));
        assertEquals("wraps to the first", "S1", queue.getCurrentSong().getTitle());
        queue.addSongs(new ArrayList<Music>(Arrays.asList(songs)));
        queue.getPlayMode().setMode(3);
        // The retained list keeps the current song S1, so this returns false, and the shuffle list
        // shrinks to two.
        assertFalse(queue.retainSongs(new ArrayList<Music>(Arrays.asList(songs[0], songs[1]))));
        assertEquals("the shuffle follows a retained queue", 2, queue.getShuffleList().size());
        assertFalse(queue.removeSongs(new ArrayList<Music>(Arrays.asList(songs[0]))));
        assertFalse("the last song leaves an empty queue", queue.removeSong(songs[1]));
        assertTrue(queue.isEmpty());
        // An empty queue reports a current song with id 0 rather than null.
        assertEquals(0, queue.getCurrentSong().getId());
    }

    @Test
    public void playModesCycleAndAreStored() {
        PlayMode mode = queue.getPlayMode();
        mode.setMode(0);
        StringBuilder cycle = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            mode.nextMode();
            cycle.append(mode.getModeValue());
        }
        // From mode 0, the cycle goes 1, 2, 3 and then back to 0 and 1.
        assertEquals("12301", cycle.toString());
        // A new PlayMode reads back the last stored mode, 1 after the cycle and random after
        // setMode(3).
        assertEquals(1, new PlayMode().getModeValue());
        mode.setMode(3);
        assertTrue(new PlayMode().isRandomMode());
    }

    @Test
    public void serviceActionsReachThePlayerAndQueue() throws Exception {
        MusicQueue q = app.getMusicPlayer().getPlaylist();
        MusicPlayService.play(app, new MusicSet(-1, "Local", 0), songs[1]);
        MusicPlayService.sendActionWithValue(app, "opraton_action_change_mode", 0);
        settle();
        assertTrue(app.getMusicPlayer().isPlaying());
        assertEquals(0, q.getPlayMode().getModeValue());
        // Sending the change-mode action without a value steps the mode from 0 to 1.
        MusicPlayService.sendAction(app, "opraton_action_change_mode");
        // Removing the current song S1 moves playback on to S2, and it keeps playing.
        MusicPlayService.removeMusic(app, songs[1]);
        settle();
        assertEquals(1, q.getPlayMode().getModeValue());
        assertEquals("S2", q.getCurrentSong().getTitle());
        assertTrue(app.getMusicPlayer().isPlaying());
        MusicPlayService.removeMusics(app, q.copySongs());
        settle();
        assertTrue(q.isEmpty());
        assertFalse(app.getMusicPlayer().isPlaying());
        // Enqueueing set -1 into the empty queue loads all four songs and makes S0 current.
        MusicPlayService.enqueueMusicSet(app, new MusicSet(-1));
        settle();
        assertEquals("S0", q.getCurrentSong().getTitle());
        assertEquals(4, q.copySongs().size());
    }
}
