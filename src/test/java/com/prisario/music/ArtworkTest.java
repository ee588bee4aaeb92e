package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.lb.library.image.cache.ImageDrawable;
import com.prisario.music.activity.ActivityMain;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.cover.BaiduImageSearch;
import com.prisario.music.model.cover.GoogleImageSearch;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.util.MusicPaths;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.util.Locale;

import host.ImageSearchServer;

public class ArtworkTest extends HostTest {
    private ImageSearchServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        Locale.setDefault(Locale.US);
    }

    protected void searchAt(String base) {
        app.getSharedPreferences("music_settings", Context.MODE_PRIVATE).edit().putString("image_search_base", base).apply();
    }

    /**
     * Opens the artwork dialog of an album row and waits for the search to end.
     */
    protected View artwork(ActivityMain main, int row) throws Exception {
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
        settle();
        AbsListView albums = (AbsListView) main.getSupportFragmentManager().findFragmentByTag("page0").getView().findViewById(R.id.music_list);
        albums.getChildAt(row).findViewById(R.id.music_item_menu).performClick();
        ListView menu = (ListView) popup();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).equals(R.string.dlg_manage_artwork)) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        final View dialog = dialogView();
        await(() -> !"Searching…".equals(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString()));
        return dialog;
    }

    @Test
    public void aChosenWebImageBecomesTheAlbumsCoverEverywhere() throws Exception {
        server = new ImageSearchServer(new File("example/images"));
        searchAt(server.getBaseUrl());
        scanFromMenu(main());
        ActivityMain main = main();
        final GridView grid = (GridView) artwork(main, 0).findViewById(R.id.dialog_grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("/search", server.requests.get(0));
        final ImageView thumbnail = (ImageView) grid.getAdapter().getView(0, null, grid);
        await(() -> thumbnail.getDrawable() instanceof ImageDrawable);
        grid.performItemClick(thumbnail, 0, 0);
        settle();
        String cover = FavouriteManager.getInstance().getSets(-5).get(0).getCoverPath();
        assertTrue(cover, cover.startsWith(MusicPaths.COVER_DIR) && new File(cover).length() == new File("example/images/highway.png").length());

        com.prisario.music.service.MusicPlayService.play(main, new MusicSet(-5, "Highway", 0), null);
        settle();
        assertEquals(cover, queue().getCurrentSong().getCoverPath());
        com.prisario.music.activity.ActivityMusicPlay play = org.robolectric.Robolectric
                .buildActivity(com.prisario.music.activity.ActivityMusicPlay.class).setup().get();
        await(() -> ((ImageView) play.findViewById(R.id.play_cover)).getDrawable() instanceof ImageDrawable);
        AbsListView albums = (AbsListView) main.getSupportFragmentManager().findFragmentByTag("page0").getView().findViewById(R.id.music_list);
        await(() -> ((ImageView) albums.getChildAt(0).findViewById(R.id.music_item_image)).getDrawable() instanceof ImageDrawable);
    }

    @Test
    public void chineseDevicesSearchBaiduAndNoResultOrNoSiteIsShown() throws Exception {
        server = new ImageSearchServer(new File("example/images"));
        searchAt(server.getBaseUrl());
        Locale.setDefault(Locale.CHINA);
        scanFromMenu(main());
        ActivityMain main = main();
        assertEquals(1, ((GridView) artwork(main, 2).findViewById(R.id.dialog_grid)).getAdapter().getCount());
        assertEquals("/search/index", server.requests.get(0));
        assertEquals("No images found", ((TextView) artwork(main, 1).findViewById(R.id.dialog_message)).getText().toString());
        server.stop();
        assertEquals("The image search cannot be reached", ((TextView) artwork(main, 0).findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void enginesBuildTheirSearchAddressesAndReadTheirPages() {
        assertEquals("https://www.google.com/search?site=imghp&tbm=isch&source=hp&q=album%20Highway%20Carl%20Dune",
                new GoogleImageSearch().buildSearchUrl("Carl Dune", "Highway"));
        assertTrue(new BaiduImageSearch().buildSearchUrl("", "Night").endsWith("&word=%E4%B8%93%E8%BE%91%E5%B0%81%E9%9D%A2%20Night%20"));
        assertEquals("[http://a.example/x.jpg]", new GoogleImageSearch().parseImageUrls("<img src=\"/local.png\"><img src=\"http://a.example/x.jpg\">").toString());
        assertEquals("[http://b.example/long/name.jpg]",
                new BaiduImageSearch().parseImageUrls("{ \"objURL\":\"http://b.example/long/name.jpg\", \"objURL\":\"http://s.cn\"}").toString());
    }
}
