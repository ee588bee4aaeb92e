/*
 * Exercises playlists and the song and set menus through the main screen. Each test scans the
 * library with scanFromMenu, then taps rows, popup menus and dialogs, and checks the stored result
 * through FavouriteManager and the player's queue. clickMenu, nameAndOk, list, edit and
 * openPlaylist are the shared steps, and the clicking ones settle before returning so that callers
 * can assert at once. names turns sets into name:count strings for compact comparisons.
 */
package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMain;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.view.recycle.ItemFilter;
import com.prisario.music.view.recycle.RecycleItemTouchCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PlaylistTest extends HostTest {

    /**
     * Taps the popup menu's row of that string.
     */
    protected void clickMenu(int stringId) throws Exception {
        // Adapter items are compared by equals with the boxed string id, so a row is found only
        // when the adapter holds Integer resource ids; the first match is clicked with a newly
        // built row view, and no match fails with an AssertionError naming the id.
        ListView list = (ListView) popup();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(stringId)) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no menu row " + stringId);
    }

    /**
     * Fills the open dialog's edit field and presses OK; a refused name leaves the dialog open,
     * which callers detect through toasts.
     */
    protected void nameAndOk(String name) throws Exception {
        View dialog = dialogView();
        ((TextView) dialog.findViewById(R.id.dialog_edit)).setText(name);
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        settle();
    }

    /**
     * Finds a fragment by tag, such as page0, page1, page2 or set, and returns its RecyclerView; a
     * missing fragment throws NullPointerException.
     */
    protected RecyclerView list(ActivityMain main, String tag) {
        return (RecyclerView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.recyclerview);
    }

    /**
     * An empty list gives "[]", which one test asserts.
     */
    protected static String names(List<MusicSet> sets) {
        List<String> names = new ArrayList<String>();
        for (MusicSet set : sets) {
            names.add(set.getName() + ":" + set.getCount());
        }
        return names.toString();
    }

    @Test
    public void playlistsPageCreatesReordersAndOpensPlaylists() throws Exception {
        scanFromMenu(main());
        ActivityMain main = main();
        main.findViewById(R.id.slidingmenu_playlist).performClick();
        settle();
        RecyclerView rows = list(main, "page2");
        for (String name : new String[] { "Work", "Party" }) {
            // Row 0 is the new-playlist row, and tapping it opens the naming dialog, so Work and
            // Party are created in that order.
            rows.getChildAt(0).performClick();
            nameAndOk(name);
        }
        assertEquals("+ New playlist", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("[Work, Party]", texts(rows, R.id.music_item_title).toString());
        assertEquals("[Work:0, Party:0]", names(FavouriteManager.getInstance().getPlaylists()));
        RecycleItemTouchCallback drag = new RecycleItemTouchCallback((ItemFilter) main.getSupportFragmentManager().findFragmentByTag("page2"));
        // onMove returns false when a playlist would be moved onto row 0.
        assertFalse("the new-playlist row stays first", drag.onMove(rows, rows.getChildViewHolder(rows.getChildAt(1)), rows.getChildViewHolder(rows.getChildAt(0))));
        // Dragging Party onto Work and ending with clearView saves the new order, with the page2
        // fragment as the filter.
        drag.onMove(rows, rows.getChildViewHolder(rows.getChildAt(2)), rows.getChildViewHolder(rows.getChildAt(1)));
        drag.clearView(rows, rows.getChildViewHolder(rows.getChildAt(1)));
        settle();
        assertEquals("[Party:0, Work:0]", names(FavouriteManager.getInstance().getPlaylists()));
        // After the swap Work is row 2; tapping it opens it, and the main title shows its name.
        rows.getChildAt(2).performClick();
        settle();
        assertEquals("Work", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
    }

    @Test
    public void playlistMenuPlaysEnqueuesSharesRenamesAndDeletes() throws Exception {
        scanFromMenu(main());
        FavouriteManager db = FavouriteManager.getInstance();
        List<Music> all = db.getMusicList(new MusicSet(-1));
        db.createPlaylist("Empty", new ArrayList<Music>());
        // Two holds songs 3 and 4 of the full list, and playing it below starts with Quiet Hour.
        db.createPlaylist("Two", all.subList(3, 5));
        ActivityMain main = main();
        main.findViewById(R.id.slidingmenu_playlist).performClick();
        settle();
        RecyclerView rows = list(main, "page2");
        rows.getChildAt(1).findViewById(R.id.music_item_menu).performClick();
        // Sharing the empty list only shows a toast; sharing Two starts a chooser whose wrapped
        // EXTRA_INTENT carries both files as streams.
        clickMenu(R.string.slidingmenu_share);
        assertEquals("The list is empty", ShadowToast.getTextOfLatestToast());
        rows.getChildAt(2).findViewById(R.id.music_item_menu).performClick();
        clickMenu(R.string.slidingmenu_share);
        Intent share = (Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        rows.getChildAt(2).findViewById(R.id.music_item_menu).performClick();
        // Playing a playlist replaces the queue with its two songs and starts at the first.
        clickMenu(R.string.operation_play);
        assertEquals("Quiet Hour", app.getMusicPlayer().getPlaylist().getCurrentSong().getTitle());
        assertEquals(2, app.getMusicPlayer().getPlaylist().copySongs().size());

        rows.getChildAt(1).findViewById(R.id.music_item_menu).performClick();
        // The rename dialog opens with the current name; a taken name is refused with a toast, and
        // the second try succeeds.
        clickMenu(R.string.list_rename);
        assertEquals("Empty", ((TextView) dialogView().findViewById(R.id.dialog_edit)).getText().toString());
        nameAndOk("Two");
        assertEquals("That name is taken", ShadowToast.getTextOfLatestToast());
        nameAndOk("Later");
        assertEquals("[Later:0, Two:2]", names(db.getPlaylists()));
        rows.getChildAt(2).findViewById(R.id.music_item_menu).performClick();
        // Deleting Two, the list now playing, also stops playback.
        clickMenu(R.string.list_delete);
        assertEquals("[Later:0]", names(db.getPlaylists()));
        assertFalse("deleting the playing list stops it", app.getMusicPlayer().isPlaying());
    }

    @Test
    public void setMenuAddsToAListAndDeletesTheFiles() throws Exception {
        scanFromMenu(main());
        FavouriteManager.getInstance().createPlaylist("Mine", new ArrayList<Music>());
        ActivityMain main = main();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
        settle();
        // page0's music_list is an AbsListView of sets here; the delete prompt names row 1's set
        // Night.
        android.widget.AbsListView albums = (android.widget.AbsListView) main.getSupportFragmentManager().findFragmentByTag("page0").getView()
                .findViewById(R.id.music_list);
        albums.getChildAt(2).findViewById(R.id.music_item_menu).performClick();
        // Adding row 2's set to Mine, the only choice at grid position 0, adds its two songs.
        clickMenu(R.string.add_to_list);
        ((android.widget.GridView) dialogView().findViewById(R.id.dialog_grid)).performItemClick(null, 0, 0);
        assertEquals("[Mine:2]", names(FavouriteManager.getInstance().getPlaylists()));
        albums.getChildAt(0).findViewById(R.id.music_item_menu).performClick();
        // Play on row 0 then enqueue on row 1 gives Blue Road and Red Sky followed by Quiet Hour
        // appended.
        clickMenu(R.string.operation_play);
        albums.getChildAt(1).findViewById(R.id.music_item_menu).performClick();
        clickMenu(R.string.operation_enqueue);
        assertEquals("[Blue Road, Red Sky, Quiet Hour]", titles(app.getMusicPlayer().getPlaylist().copySongs()).toString());

        albums.getChildAt(1).findViewById(R.id.music_item_menu).performClick();
        clickMenu(R.string.equize_edit_delete);
        View confirm = dialogView();
        assertEquals("Delete every song of \"Night\"?", ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        // The delete is awaited through its count toast; then the file under jazz is gone, the
        // library drops to four songs and the queue loses Quiet Hour.
        await(() -> "1 songs deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new java.io.File(music, "jazz/05 Quiet Hour.mp3").exists());
        settle();
        assertEquals(4, FavouriteManager.getInstance().getMusicList(new MusicSet(-1)).size());
        assertEquals("[Blue Road, Red Sky]", titles(app.getMusicPlayer().getPlaylist().copySongs()).toString());
    }

    @Test
    public void songMenusAddShareDeletePlayAndRemoveFromTheQueue() throws Exception {
        scanFromMenu(main());
        FavouriteManager.getInstance().createPlaylist("Mine", new ArrayList<Music>());
        ActivityMain main = main();
        settle();
        RecyclerView songs = list(main, "page0");
        // Row 0 is Blue Road; adding it to Mine and sharing it both act on that one song, and the
        // share's stream path is its file.
        songs.getChildAt(0).findViewById(R.id.music_item_menu).performClick();
        clickMenu(R.string.add_to_list);
        ((android.widget.GridView) dialogView().findViewById(R.id.dialog_grid)).performItemClick(null, 0, 0);
        assertEquals("[Blue Road]", titles(FavouriteManager.getInstance().getMusicList(FavouriteManager.getInstance().getPlaylists().get(0))).toString());
        songs.getChildAt(0).findViewById(R.id.music_item_menu).performClick();
        clickMenu(R.string.slidingmenu_share);
        Intent share = (Intent) shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new java.io.File(music, "03 Blue Road.mp3").getAbsolutePath(), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        songs.getChildAt(1).findViewById(R.id.music_item_menu).performClick();
        clickMenu(R.string.operation_play);
        assertEquals("Evening Rain", app.getMusicPlayer().getPlaylist().getCurrentSong().getTitle());

        // Row 4, Red Sky, is deleted after a prompt, and both the list and the queue shrink to
        // four.
        songs.getChildAt(4).findViewById(R.id.music_item_menu).performClick();
        clickMenu(R.string.equize_edit_delete);
        View confirm = dialogView();
        assertEquals("Delete the file of \"Red Sky\"?", ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(new java.io.File(music, "04 Red Sky.mp3").exists());
        assertEquals("[Blue Road, Evening Rain, Morning Light, Quiet Hour]", texts(songs, R.id.music_item_title).toString());
        assertEquals(4, app.getMusicPlayer().getPlaylist().copySongs().size());

        main.findViewById(R.id.slidingmenu_nowplaying).performClick();
        settle();
        // Removing row 0 of the queue page drops Blue Road from the queue.
        list(main, "page1").getChildAt(0).findViewById(R.id.music_item_menu).performClick();
        clickMenu(R.string.remove_from_queue);
        assertEquals("[Evening Rain, Morning Light, Quiet Hour]", titles(app.getMusicPlayer().getPlaylist().copySongs()).toString());
    }

    /**
     * Builds the ActivityEdit that main just started, checks the given list positions and taps the
     * action button, then returns the activity so callers can check that it finished or watch its
     * list.
     */
    protected com.prisario.music.activity.ActivityEdit edit(ActivityMain main, int... checked) {
        com.prisario.music.activity.ActivityEdit edit = org.robolectric.Robolectric
                .buildActivity(com.prisario.music.activity.ActivityEdit.class, shadowOf(main).getNextStartedActivity()).setup().get();
        for (int position : checked) {
            ((ListView) edit.findViewById(R.id.edit_list)).setItemChecked(position, true);
        }
        edit.findViewById(R.id.edit_action).performClick();
        return edit;
    }

    /**
     * Opens the playlists page and taps row 1, the first playlist after the new-playlist row.
     */
    protected ActivityMain openPlaylist() throws Exception {
        ActivityMain main = main();
        main.findViewById(R.id.slidingmenu_playlist).performClick();
        settle();
        list(main, "page2").getChildAt(1).performClick();
        settle();
        return main;
    }

    @Test
    public void insideAPlaylistSongsAreAddedReorderedSortedAndBatchDeleted() throws Exception {
        scanFromMenu(main());
        // createPlaylist's return value becomes the id of a MusicSet handle used to read the list
        // back.
        MusicSet mine = new MusicSet(FavouriteManager.getInstance().createPlaylist("Mine", new ArrayList<Music>()), "Mine", 0);
        ActivityMain main = openPlaylist();
        // An empty playlist shows an add button; choosing positions 0, 2 and 4 in the editor adds
        // three songs and finishes the editor.
        View add = main.getSupportFragmentManager().findFragmentByTag("set").getView().findViewById(R.id.empty_button);
        assertTrue(add.isShown());
        add.performClick();
        assertTrue(edit(main, 0, 2, 4).isFinishing());
        settle();
        RecyclerView rows = list(main, "set");
        assertEquals("[Blue Road, Morning Light, Red Sky]", texts(rows, R.id.music_item_title).toString());
        // With a null filter, onMove alone, without clearView, brings the new order to storage
        // after settle.
        new RecycleItemTouchCallback(null).onMove(rows, rows.getChildViewHolder(rows.getChildAt(2)), rows.getChildViewHolder(rows.getChildAt(1)));
        settle();
        assertEquals("[Blue Road, Red Sky, Morning Light]", titles(FavouriteManager.getInstance().getMusicList(mine)).toString());
        main.findViewById(R.id.main_more).performClick();
        popup().findViewById(R.id.more_sort_by).performClick();
        // Sorting by title from the more popup rewrites the stored order back to alphabetical.
        popup().findViewById(R.id.sort_music).performClick();
        settle();
        assertEquals("[Blue Road, Morning Light, Red Sky]", titles(FavouriteManager.getInstance().getMusicList(mine)).toString());

        main.findViewById(R.id.main_more).performClick();
        popup().findViewById(R.id.more_betch_edit).performClick();
        // Batch edit with position 0 checked and confirmed deletes Blue Road's file; the editor's
        // list drops to two rows later, hence the await.
        com.prisario.music.activity.ActivityEdit edit = edit(main, 0);
        dialogView().findViewById(R.id.dialog_button_ok).performClick();
        await(() -> ((ListView) edit.findViewById(R.id.edit_list)).getAdapter().getCount() == 2);
        assertFalse(new java.io.File(music, "03 Blue Road.mp3").exists());
        assertEquals("[Morning Light, Red Sky]", titles(FavouriteManager.getInstance().getMusicList(mine)).toString());
    }

    @Test
    public void theOpenedSetsMorePopupClearsAndDeletesIt() throws Exception {
        scanFromMenu(main());
        List<Music> all = FavouriteManager.getInstance().getMusicList(new MusicSet(-1));
        // Mine starts with the first two songs and is opened; clearing it keeps the list but
        // leaves zero songs.
        MusicSet mine = new MusicSet(FavouriteManager.getInstance().createPlaylist("Mine", all.subList(0, 2)), "Mine", 0);
        ActivityMain main = openPlaylist();
        main.findViewById(R.id.main_more).performClick();
        popup().findViewById(R.id.more_clear).performClick();
        dialogView().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertEquals("[Mine:0]", names(FavouriteManager.getInstance().getPlaylists()));

        FavouriteManager.getInstance().addMusics(mine.getId(), all);
        // Refilled and played, Mine is then deleted from the more popup, which removes it and
        // empties the queue.
        com.prisario.music.service.MusicPlayService.play(main, mine, null);
        settle();
        main.findViewById(R.id.main_more).performClick();
        popup().findViewById(R.id.more_delete).performClick();
        View confirm = dialogView();
        assertEquals("Delete the list \"Mine\"?", ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertEquals("[]", names(FavouriteManager.getInstance().getPlaylists()));
        assertTrue(app.getMusicPlayer().getPlaylist().isEmpty());

        main.findViewById(R.id.slidingmenu_library).performClick();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(5);
        // Library page 5 is then opened; the set with id -2 holds one song after the play above,
        // and its more popup clears it.
        settle();
        assertEquals(1, FavouriteManager.getInstance().getMusicList(new MusicSet(-2)).size());
        main.findViewById(R.id.main_more).performClick();
        popup().findViewById(R.id.more_clear).performClick();
        dialogView().findViewById(R.id.dialog_button_ok).performClick();
        settle();
        assertEquals(0, FavouriteManager.getInstance().getMusicList(new MusicSet(-2)).size());
    }
}
