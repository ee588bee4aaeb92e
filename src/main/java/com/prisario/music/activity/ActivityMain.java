/*
 * Hosts the app's main screen. Three page fragments are added once under fixed tags and switched
 * by hiding and showing them. The drawer menu, search, the guide and an opened set sit above the
 * pages on the back stack. Playback events from the service update the bottom bar, and
 * BaseActivity passes them on to every fragment. Page switches and back-stack changes both go
 * through refreshTabs, so the title always matches what is visible.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.main.CurrentListFragment;
import com.prisario.music.activity.main.GuideFragment;
import com.prisario.music.activity.main.LibraryFragment;
import com.prisario.music.activity.main.MoreMenuFragment;
import com.prisario.music.activity.main.PlaylistFragment;
import com.prisario.music.activity.main.SearchFragment;
import com.prisario.music.activity.main.SongSetFragment;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.popup.AlbumMorePopup;
import com.prisario.music.popup.MusicMorePopup;
import com.prisario.music.popup.VolumePopup;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicSortSettings;

/**
 * The main screen: the library, now playing and playlist pages, the sliding menu, search, an
 * opened set, and a bar for the playing song.
 */
public class ActivityMain extends BaseActivity implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {
    /**
     * The set ids of the library tabs, in page order.
     */
    private static final int[] LIBRARY_SETS = { -5, -1, -4, -8, -6, -2 };
    /**
     * Its length also fixes the page count: showPage loops over it and expects fragments tagged
     * "page0" to "page2" to exist.
     */
    private static final int[] PAGE_TITLES = { R.string.library, R.string.now_playing, R.string.playlists };
    private DrawerLayout drawer;
    private TextView titleView;
    private TextView barTitle;
    private ImageView barPlay;
    /**
     * Index into PAGE_TITLES; only showPage sets it, so it stays between 0 and 2 if callers pass a
     * valid page.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        titleView = (TextView) findViewById(R.id.main_title);
        barTitle = (TextView) findViewById(R.id.main_bar_title);
        barPlay = (ImageView) findViewById(R.id.main_bar_play);
        // One listener serves the toolbar and the bar buttons, and onClick tells them apart by
        // view id.
        for (int id : new int[] { R.id.main_menu, R.id.main_search, R.id.main_more, R.id.main_bar_title, R.id.main_bar_play, R.id.main_bar_next,
                R.id.main_bar_volume }) {
            findViewById(id).setOnClickListener(this);
        }
        // Popping the set, search or guide changes the back stack, and this listener then restores
        // the page title.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // After recreation the fragment manager restores the tagged pages itself, so adding them
        // again would create duplicates. commitNow makes them findable by tag for the showPage
        // call just below.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, new LibraryFragment(), "page0")
                    .add(R.id.main_content, new CurrentListFragment(), "page1").add(R.id.main_content, new PlaylistFragment(), "page2")
                    .add(R.id.main_menu_container, new MoreMenuFragment()).commitNow();
        }
        // Always starts on the library page, even after recreation, because currentPage is not
        // saved.
        showPage(0);
        // The flag is stored before the guide opens, so the guide appears at most once even if the
        // screen is left at once.
        if (!MusicSortSettings.getInstance().isGuideShown()) {
            MusicSortSettings.getInstance().setGuideShown(true);
            showOverlay(new GuideFragment());
        }
        // Events sent before this activity registered were missed, so the bar is synced from the
        // current player state.
        onSongChanged(getPlayState().getCurrentSong());
        setPlaying(MyApplication.instance.getMusicPlayer().isPlaying());
    }

    private void showOverlay(Fragment fragment) {
        // Overlays go on the back stack so that back removes them; no tag is given because nothing
        // looks them up later.
        getSupportFragmentManager().beginTransaction().add(R.id.main_overlay, fragment).addToBackStack(null).commit();
    }

    /**
     * Shows the set's songs over the current page; back returns to the page.
     */
    public void openSet(MusicSet set) {
        // The "set" tag is what getOpenedSet searches for. The set is added on top of the hidden
        // or shown pages in the same container.
        getSupportFragmentManager().beginTransaction().add(R.id.main_content, SongSetFragment.newInstance(set), "set").addToBackStack(null)
                .commit();
    }

    /**
     * 0 is the library, 1 now playing, 2 the playlists.
     */
    public void showPage(int page) {
        FragmentManager manager = getSupportFragmentManager();
        // Pops every back-stack entry first, so an open set, search or guide closes before the
        // page changes. Doing it immediately lets the transaction below run on a settled stack.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < PAGE_TITLES.length; i++) {
            // All three page fragments must exist. For example, page 1 hides "page0", shows
            // "page1" and hides "page2".
            Fragment fragment = manager.findFragmentByTag("page" + i);
            if (i == page) {
                transaction.show(fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        // Committed at once so the page is visible, and currentPage is set, before the title
        // refresh.
        transaction.commitNow();
        currentPage = page;
        refreshTabs();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void closeMenu() {
        drawer.closeDrawers();
    }

    private SongSetFragment getOpenedSet() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("set");
        // A popped fragment can still be found by tag briefly, so only a fragment that is still
        // added counts as open.
        return fragment != null && fragment.isAdded() ? (SongSetFragment) fragment : null;
    }

    /**
     * The title follows the page, or the opened set.
     */
    public void refreshTabs() {
        SongSetFragment opened = getOpenedSet();
        if (opened != null) {
            // Reads the set from the "set" argument; this relies on SongSetFragment.newInstance
            // storing it under that key.
            titleView.setText(((MusicSet) opened.getArguments().getSerializable("set")).getName());
        } else {
            titleView.setText(PAGE_TITLES[currentPage]);
        }
    }

    @Override
    public void onBackStackChanged() {
        refreshTabs();
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first; only with the drawer shut does it pop overlays or finish.
        if (drawer.isDrawerOpen(Gravity.START)) {
            closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The more popup of what is shown: the opened set, a song tab, or a category tab.
     */
    private void showMore(View anchor) {
        SongSetFragment opened = getOpenedSet();
        LibraryFragment library = (LibraryFragment) getSupportFragmentManager().findFragmentByTag("page0");
        // A category is taken only on page 0 with a valid library tab. For example, tab 1 gives
        // LIBRARY_SETS[1] = -1 and so a MusicMorePopup, while tab 0 gives -5 and so an
        // AlbumMorePopup. On any other page setId is 0, which also ends in an AlbumMorePopup.
        int setId = currentPage == 0 && library.getCurrentPage() >= 0 ? LIBRARY_SETS[library.getCurrentPage()] : 0;
        // An opened set wins over the tab under it.
        if (opened != null) {
            new MusicMorePopup(this, (MusicSet) opened.getArguments().getSerializable("set")).show(anchor);
        } else if (setId == -1 || setId == -2) {
            new MusicMorePopup(this, new MusicSet(setId)).show(anchor);
        } else {
            new AlbumMorePopup(this, setId).show(anchor);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_menu:
                drawer.openDrawer(Gravity.START);
                break;
            case R.id.main_search:
                showOverlay(new SearchFragment());
                break;
            case R.id.main_more:
                showMore(v);
                break;
            case R.id.main_bar_title:
                startActivity(new Intent(this, ActivityMusicPlay.class));
                break;
            case R.id.main_bar_play:
                // Playback is not changed here; the service gets the action string, and the bar
                // updates when its events come back.
                MusicPlayService.sendAction(this, "music_action_play_pause");
                break;
            case R.id.main_bar_next:
                MusicPlayService.sendAction(this, "music_action_next");
                break;
            case R.id.main_bar_volume:
                new VolumePopup(this).showVolumePopup(v);
                break;
            default:
        }
    }

    @Override
    public void onSongChanged(Music music) {
        super.onSongChanged(music);
        // A song with an id above 0 shows "title - artist". Otherwise the bar shows the
        // now-playing label. The super call forwards the song to every fragment.
        barTitle.setText(music.getId() > 0 ? music.getTitle() + " - " + music.getArtist() : getString(R.string.now_playing));
    }

    @Override
    public void setPlaying(boolean playing) {
        barPlay.setSelected(playing);
    }
}
