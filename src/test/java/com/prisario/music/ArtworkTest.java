/*
 * Tests the album artwork flow against a local image search server: choosing a web image as a
 * cover, searching from a Chinese locale, reporting empty or unreachable searches, the image
 * loader's caching, and how network downloads end. Each UI test points the app at the server
 * through a stored setting, scans the example library, then opens the artwork dialog from a row's
 * menu. The dialog helpers wait until the "Searching…" message is gone, so assertions see the
 * finished result. The server and the default locale are reset after every test, because one test
 * changes the locale.
 */
package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.lb.library.CancelSignal;
import com.lb.library.FileUtil;
import com.lb.library.image.CacheLoader;
import com.lb.library.image.DisplayOptions;
import com.lb.library.image.ImageLoader;
import com.lb.library.image.cache.ImageDrawable;
import com.lb.library.image.decoder.BitmapDecoder;
import com.lb.library.image.decoder.NetworkBitmapDecoder;
import com.prisario.music.activity.ActivityMain;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.cover.BaiduImageSearch;
import com.prisario.music.model.cover.GoogleImageSearch;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.util.MusicPaths;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.Locale;

import host.ImageSearchServer;

public class ArtworkTest extends HostTest {
    /**
     * Created per test that needs it and stopped in stopServer, so no two tests share a listening
     * server.
     */
    private ImageSearchServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // Runs even when no server was started, because
        // chineseDevicesSearchBaiduAndNoResultOrNoSiteIsShown sets the locale to China and later
        // tests expect US text.
        Locale.setDefault(Locale.US);
    }

    protected void searchAt(String base) {
        // Stores the search address in the app's settings under "image_search_base", so the cover
        // search goes to the local server instead of a public site; call it before the dialog
        // opens.
        app.getSharedPreferences("music_settings", Context.MODE_PRIVATE).edit().putString("image_search_base", base).apply();
    }

    /**
     * Opens the artwork dialog of an album row and waits for the search to end.
     */
    protected View artwork(ActivityMain main, int row) throws Exception {
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0);
        // Lets the page switch and its list finish laying out, otherwise getChildAt(row) can
        // return null.
        settle();
        AbsListView albums = (AbsListView) main.getSupportFragmentManager().findFragmentByTag("page0").getView().findViewById(R.id.music_list);
        // Rows come from the visible children of the album list, so row must be on screen.
        albums.getChildAt(row).findViewById(R.id.music_item_menu).performClick();
        return artworkFromMenu();
    }

    protected View artworkFromMenu() throws Exception {
        // Taken before the menu click so the assertion can tell that a new dialog really opened.
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView menu = (ListView) popup();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Adapter items are string resource ids, so the menu entry is found by comparing with
            // the id, not with its text.
            if (menu.getAdapter().getItem(i).equals(R.string.dlg_manage_artwork)) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        final View dialog = dialogView();
        assertNotSame("the artwork dialog opens", before, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // The search runs in the background; the message leaves "Searching…" once it has either
        // results or an error text.
        await(() -> !"Searching…".equals(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString()));
        return dialog;
    }

    @Test
    public void aChosenWebImageBecomesTheAlbumsCoverEverywhere() throws Exception {
        // The server answers searches with the images under example/images.
        server = new ImageSearchServer(new File("example/images"));
        searchAt(server.getBaseUrl());
        // The scan fills the library; main() is called again afterwards for a fresh main screen
        // that lists the scanned albums.
        scanFromMenu(main());
        ActivityMain main = main();
        final GridView grid = (GridView) artwork(main, 0).findViewById(R.id.dialog_grid);
        assertEquals(1, grid.getAdapter().getCount());
        // Under the US locale the first request goes to "/search"; under the China locale it goes
        // to "/search/index".
        assertEquals("/search", server.requests.get(0));
        final ImageView thumbnail = (ImageView) grid.getAdapter().getView(0, null, grid);
        // A thumbnail only counts as loaded once its drawable is an ImageDrawable from the loader;
        // clicking before that could pick an image that is not there yet.
        await(() -> thumbnail.getDrawable() instanceof ImageDrawable);
        grid.performItemClick(thumbnail, 0, 0);
        settle();
        // Set id -5 lists albums; the first one is the album whose row was used.
        String cover = FavouriteManager.getInstance().getSets(-5).get(0).getCoverPath();
        // The chosen image must be copied into MusicPaths.COVER_DIR; equal file sizes with
        // highway.png show it is the downloaded picture.
        assertTrue(cover, cover.startsWith(MusicPaths.COVER_DIR) && new File(cover).length() == new File("example/images/highway.png").length());

        // Playing the album set must carry the new cover onto the queued song, the play screen and
        // the album row.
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
        // Switches to the Chinese locale after the server starts, so the other engine and its
        // request path are used.
        Locale.setDefault(Locale.CHINA);
        scanFromMenu(main());
        // A new playlist gets id 1 here; it is opened later from the playlist page to show
        // playlists search too.
        assertEquals(1, FavouriteManager.getInstance().createPlaylist("Mine", new ArrayList<Music>()));
        ActivityMain main = main();
        // Row 2's album has one image on the server, row 1's has none.
        assertEquals(1, ((GridView) artwork(main, 2).findViewById(R.id.dialog_grid)).getAdapter().getCount());
        assertEquals("/search/index", server.requests.get(0));
        assertEquals("No images found", ((TextView) artwork(main, 1).findViewById(R.id.dialog_message)).getText().toString());
        // With the server gone, every search must end with the unreachable message instead of
        // hanging on "Searching…".
        server.stop();
        assertEquals("The image search cannot be reached", ((TextView) artwork(main, 0).findViewById(R.id.dialog_message)).getText().toString());
        main.findViewById(R.id.slidingmenu_playlist).performClick();
        settle();
        ((RecyclerView) main.getSupportFragmentManager().findFragmentByTag("page2").getView().findViewById(R.id.recyclerview)).getChildAt(1)
                .findViewById(R.id.music_item_menu).performClick();
        assertEquals("the playlist of id 1 searches too", "The image search cannot be reached",
                ((TextView) artworkFromMenu().findViewById(R.id.dialog_message)).getText().toString());
    }

    @Test
    public void imageLoaderKeepsEachSourceApartAndShowsTheErrorImageOfAFailedDecoder() {
        // A plain file path with default options, decoded by the default loader.
        DisplayOptions file = new DisplayOptions();
        file.url = new File("example/images/highway.png").getAbsolutePath();
        DisplayOptions thumbnail = file.copy();
        // Same path but another loader kind; the loader must cache this separately and not hand
        // back the file bitmap.
        thumbnail.loaderKind = 2;
        Bitmap picture = ImageLoader.getInstance().loadBitmap(file);
        assertNotNull(picture);
        assertNotSame("a video thumbnail of the same path is another image", picture, ImageLoader.getInstance().loadBitmap(thumbnail));
        DisplayOptions failing = file.copy();
        failing.url = "no such image";
        failing.errorResId = R.drawable.default_album_identify;
        // A decoder that always returns null forces the failure path, where the errorResId image
        // is returned instead of null.
        failing.decoder = new BitmapDecoder() {
            @Override
            public Bitmap decode(Context context, DisplayOptions options, CancelSignal signal) {
                return null;
            }
        };
        assertNotNull("the error image", ImageLoader.getInstance().loadBitmap(failing));
    }

    /**
     * Starts an image download from a server that sends 1000 of its 2000 bytes, then 500 more once
     * more is released, and then holds the connection until finished.
     */
    @Test
    public void networkImagesDropACancelledDownloadAndGiveUpOnAStalledOne() throws Exception {
        for (final boolean cancel : new boolean[] { true, false }) {
            final CountDownLatch more = new CountDownLatch(1), finish = new CountDownLatch(1);
            // Port 0 takes a free port; a backlog of 1 is enough for the single decoder
            // connection.
            final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            new Thread(() -> {
                // The client socket is closed when the thread ends; errors from the socket closing
                // early are ignored on purpose.
                try (Socket client = socket.accept()) {
                    OutputStream out = client.getOutputStream();
                    // Announces 2000 bytes but sends only 1000, so the download can never finish
                    // on its own.
                    out.write("HTTP/1.0 200 OK\r\nContent-Length: 2000\r\n\r\n".getBytes());
                    out.write(new byte[1000]);
                    out.flush();
                    more.await();
                    out.write(new byte[500]);
                    out.flush();
                    finish.await();
                } catch (Exception ignored) {
                }
            }).start();
            final DisplayOptions options = new DisplayOptions();
            options.scheme = "net";
            options.url = "http://127.0.0.1:" + socket.getLocalPort() + "/cover.png";
            // The decoder writes its download to this disk cache path, named from the URL, so the
            // test can watch its size grow.
            final File cached = new File(CacheLoader.getDiskCacheDir(app) + FileUtil.toFileName(options.url));
            final CancelSignal signal = new CancelSignal();
            Thread load = new Thread(() -> new NetworkBitmapDecoder().decode(app, options, signal));
            load.start();
            // Waits until the first 1000 bytes are on disk, which proves the download is underway
            // before it is cancelled or stalls.
            await(() -> cached.length() == 1000);
            if (cancel) {
                signal.cancel();
                // Releases the next 500 bytes so the cancelled load is not left blocked on a read.
                more.countDown();
            }
            // Fifteen seconds is the limit for either case; a load still alive after this fails
            // the test.
            load.join(15000);
            // Lets the server thread exit and closes the listening socket before asserting, so no
            // thread or port is left over even on failure.
            finish.countDown();
            socket.close();
            assertFalse("the load ends", load.isAlive());
            assertFalse("no partial file stays in the cache", cached.exists());
        }
    }

    @Test
    public void enginesBuildTheirSearchAddressesAndReadTheirPages() {
        // The Google query is "album", the title, then the artist, joined by encoded spaces.
        assertEquals("https://www.google.com/search?site=imghp&tbm=isch&source=hp&q=album%20Highway%20Carl%20Dune",
                new GoogleImageSearch().buildSearchUrl("Carl Dune", "Highway"));
        // With an empty artist the Baidu query still ends in the title and an encoded space; only
        // the end of the URL is checked.
        assertTrue(new BaiduImageSearch().buildSearchUrl("", "Night").endsWith("&word=%E4%B8%93%E8%BE%91%E5%B0%81%E9%9D%A2%20Night%20"));
        // The relative image source is dropped and only the absolute URL is returned.
        assertEquals("[http://a.example/x.jpg]", new GoogleImageSearch().parseImageUrls("<img src=\"/local.png\"><img src=\"http://a.example/x.jpg\">").toString());
        // Of the two objURL entries, only the first is expected in the result.
        assertEquals("[http://b.example/long/name.jpg]",
                new BaiduImageSearch().parseImageUrls("{ \"objURL\":\"http://b.example/long/name.jpg\", \"objURL\":\"http://s.cn\"}").toString());
    }
}
