/*
 * These Robolectric tests cover the music library. They scan the fixture folder `music` into
 * FavouriteManager, cancel a scan, browse the album tab into a song list, sort songs, albums and
 * artists, and search. Every test that needs songs first runs a scan through `scanFromMenu`. It
 * then checks both the visible views and what FavouriteManager stores, so a view and the stored
 * data can't drift apart unseen. Asynchronous work is waited on through the inherited `await` and
 * `settle` helpers.
 */
package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMain;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.service.MediaScanService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibraryTest extends HostTest {

    @Test
    public void scanStoresTheSongsAndARescanDropsRemovedFiles() throws Exception {
        ActivityMain main = main();
        ScanMusicActivity scan = scanFromMenu(main);
        // The fixture folder holds five audio files, so the scan screen counts all of them,
        // including the one in the `jazz` subfolder.
        assertEquals("5 songs found", ((TextView) scan.findViewById(R.id.scan_count)).getText().toString());
        List<Music> songs = FavouriteManager.getInstance().getMusicList(new MusicSet(-1));
        // The stored list for set -1 comes back in alphabetical title order, so index 3 below is
        // Quiet Hour.
        assertEquals("[Blue Road, Evening Rain, Morning Light, Quiet Hour, Red Sky]", titles(songs).toString());
        Music quiet = songs.get(3);
        // Quiet Hour is the only song inside the `jazz` subfolder, so its folder path is that
        // subfolder and not the root of `music`.
        assertEquals("Dana Fox|Night|Jazz|2010|" + new File(music, "jazz").getAbsolutePath(),
                quiet.getArtist() + "|" + quiet.getAlbum() + "|" + quiet.getGenre() + "|" + quiet.getYear() + "|" + quiet.getFolderPath());
        // Only lower bounds are checked: duration above 2900 ms, and album id and date above zero.
        // Exact values depend on the media the scan reads.
        assertTrue(quiet.getDuration() > 2900 && quiet.getAlbumId() > 0 && quiet.getDate() > 0);
        scan.findViewById(R.id.scan_done).performClick();
        assertTrue(scan.isFinishing());

        // Deleting one file and scanning again must drop it from the stored list. The count going
        // from 5 to 4 shows the rescan replaces the stored songs rather than adding to them.
        new File(music, "03 Blue Road.mp3").delete();
        // Clears the scan service's state so the second `scanFromMenu` runs a new scan.
        MediaScanService.resetScan();
        scanFromMenu(main);
        assertEquals(4, FavouriteManager.getInstance().getMusicList(new MusicSet(-1)).size());
    }

    @Test
    public void backDuringAScanAsksAndOkStopsIt() throws Exception {
        // `setup()` takes the activity through its start, which begins a scan, so the back press
        // lands while that scan is running.
        ActivityController<ScanMusicActivity> controller = Robolectric.buildActivity(ScanMusicActivity.class).setup();
        controller.get().onBackPressed();
        // The confirmation dialog is posted to the main looper, so the looper is idled before
        // `getLatestDialog` is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Stop scanning?", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        assertTrue(controller.get().isFinishing());
        // The worker sees the stop, ends and stores nothing.
        await(() -> MediaScanService.isFinished());
        assertTrue(FavouriteManager.getInstance().getMusicList(new MusicSet(-1)).isEmpty());
    }

    @Test
    public void browsesTheTabsOpensAnAlbumAndPlaysASong() throws Exception {
        scanFromMenu(main());
        ActivityMain main = main();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        settle();
        pager.setCurrentItem(0);
        // The album list fills asynchronously; the wait holds until all three albums have rows, so
        // the row reads below see a complete list.
        await(() -> ((ViewGroup) main.getSupportFragmentManager().findFragmentByTag("page0").getView().findViewById(R.id.music_list)).getChildCount() == 3);
        final AbsListView albums = (AbsListView) main.getSupportFragmentManager().findFragmentByTag("page0").getView().findViewById(R.id.music_list);
        assertEquals("[Highway, Night, Sunrise]", texts(albums, R.id.music_item_title).toString());
        // Highway and Sunrise hold two songs each and Night one; sortsAlbumsAndArtistsBySongCount
        // relies on these counts.
        assertEquals("[2 songs, 1 songs, 2 songs]", texts(albums, R.id.music_item_extra).toString());
        // Sunrise's cover is the picture embedded in its MP3, the others fall back to the default art.
        await(() -> ((android.widget.ImageView) albums.getChildAt(2).findViewById(R.id.music_item_image)).getDrawable()
                instanceof com.lb.library.image.cache.ImageDrawable);
        assertTrue(!(((android.widget.ImageView) albums.getChildAt(0).findViewById(R.id.music_item_image)).getDrawable()
                instanceof com.lb.library.image.cache.ImageDrawable));

        // Position 2 and id 2 pick the third row, Sunrise, which opens that album in the fragment
        // tagged `set`.
        albums.performItemClick(albums.getChildAt(2), 2, 2);
        settle();
        RecyclerView songs = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("set").getView().findViewById(R.id.recyclerview);
        assertEquals("[Evening Rain, Morning Light]", texts(songs, R.id.music_item_title).toString());
        assertEquals("Sunrise", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        // Child 1 of the album's list is Morning Light, the second of its two songs.
        songs.getChildAt(1).performClick();
        await(() -> app.getMusicPlayer().isPlaying());
        assertEquals("Morning Light", app.getMusicPlayer().getPlaylist().getCurrentSong().getTitle());
        // The queue's playlist equals the Sunrise album set (-5), so playing from an album makes
        // that album the queue, not all songs.
        assertEquals(new MusicSet(-5, "Sunrise", 0), app.getMusicPlayer().getPlaylist().getPlaylist());
        // After this one play, set -2 holds exactly the played song.
        assertEquals("[Morning Light]", titles(FavouriteManager.getInstance().getMusicList(new MusicSet(-2))).toString());

        // Back closes the album view and restores the Library title.
        main.onBackPressed();
        settle();
        assertEquals("Library", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        pager.setCurrentItem(4);
        // The page is read through `main()` instead of the held `pager` reference.
        assertEquals(4, ((ViewPager) main().findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void sortsSongsByTheChosenKeyReversedAndAfterARestart() throws Exception {
        scanFromMenu(main());
        ActivityMain main = main();
        main.findViewById(R.id.main_more).performClick();
        // `popup()` is called again after each click, since each click here brings up the next
        // popup.
        popup().findViewById(R.id.more_sort_by).performClick();
        popup().findViewById(R.id.sort_artist).performClick();
        settle();
        RecyclerView songs = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("page0").getView().findViewById(R.id.recyclerview);
        // The extra column of each song row shows its artist, so the order of these texts is the
        // order of the sort key.
        assertEquals("[Anna Bell, Anna Bell, Carl Dune, Carl Dune, Dana Fox]", texts(songs, R.id.music_item_extra).toString());
        main.findViewById(R.id.main_more).performClick();
        popup().findViewById(R.id.more_sort_by).performClick();
        // Reopening the sort popup shows the key chosen earlier as selected.
        assertTrue(popup().findViewById(R.id.sort_artist).isSelected());
        // Reverse keeps the artist key and flips the order: Dana Fox goes from last to first.
        popup().findViewById(R.id.sort_reverse).performClick();
        settle();
        assertEquals("[Dana Fox, Carl Dune, Carl Dune, Anna Bell, Anna Bell]", texts(songs, R.id.music_item_extra).toString());

        // After the restart, set -1 in FavouriteManager comes back in reversed artist order, so
        // the sort choice is kept and applies to the stored list, not just to the open view.
        restartProcessState();
        assertEquals("[Dana Fox, Carl Dune, Carl Dune, Anna Bell, Anna Bell]",
                artists(FavouriteManager.getInstance().getMusicList(new MusicSet(-1))).toString());
    }

    @Test
    public void sortsAlbumsAndArtistsBySongCount() throws Exception {
        scanFromMenu(main());
        ActivityMain main = main();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
        main.findViewById(R.id.main_more).performClick();
        popup().findViewById(R.id.more_sort_by).performClick();
        popup().findViewById(R.id.sort_album_music_count).performClick();
        // Sorting by song count puts Night (1 song) before Highway and Sunrise (2 each).
        assertEquals("[Night, Highway, Sunrise]", setNames(-5));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        main.findViewById(R.id.main_more).performClick();
        popup().findViewById(R.id.more_sort_by).performClick();
        popup().findViewById(R.id.sort_artist_music_count).performClick();
        main.findViewById(R.id.main_more).performClick();
        popup().findViewById(R.id.more_sort_by).performClick();
        popup().findViewById(R.id.sort_reverse).performClick();
        // Reversed artist sort by count ends with Dana Fox, whose single song is the fewest, at
        // index 2.
        assertEquals("Dana Fox", FavouriteManager.getInstance().getSets(-4).get(2).getName());
    }

    /**
     * Joins the names of FavouriteManager's sets for a category, in stored order, into a string
     * such as "[Night, Highway, Sunrise]".
     */
    static String setNames(int category) {
        List<String> names = new ArrayList<String>();
        for (MusicSet set : FavouriteManager.getInstance().getSets(category)) {
            names.add(set.getName());
        }
        return names.toString();
    }

    @Test
    public void searchNarrowsByTitleOrArtistAndPlaysTheTappedSong() throws Exception {
        scanFromMenu(main());
        ActivityMain main = main();
        main.findViewById(R.id.main_search).performClick();
        settle();
        View search = main.findViewById(R.id.main_search_edittext).getRootView();
        TextView edit = (TextView) search.findViewById(R.id.main_search_edittext);
        // The results list is found from the edit field's grandparent, which holds both the field
        // and the list.
        RecyclerView rows = (RecyclerView) ((View) edit.getParent().getParent()).findViewById(R.id.recyclerview);
        // Before any text is typed, the results show all five songs.
        assertEquals(5, rows.getAdapter().getItemCount());
        // The lowercase "anna" finds Anna Bell's songs, so matching ignores case and also looks at
        // the artist.
        edit.setText("anna");
        settle();
        assertEquals("[Evening Rain, Morning Light]", texts(rows, R.id.music_item_title).toString());
        // Spaces around the query and upper case are ignored: "  DUNE " matches Carl Dune's two
        // songs.
        edit.setText("  DUNE ");
        settle();
        assertEquals("[Blue Road, Red Sky]", texts(rows, R.id.music_item_title).toString());
        edit.setText(" ");
        // A query of only spaces brings back all five songs, and this is read without `settle()`.
        assertEquals(5, rows.getAdapter().getItemCount());
        edit.setText("red");
        settle();
        rows.getChildAt(0).performClick();
        await(() -> app.getMusicPlayer().isPlaying());
        assertEquals("Red Sky", app.getMusicPlayer().getPlaylist().getCurrentSong().getTitle());
        settle();
        // After the tapped song starts, its row in the results shows the playing-state view.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.music_item_state).getVisibility());
    }
}
