/*
 * Base class for the Robolectric tests that plays the host's part: each test gets fresh
 * singletons, no leftover service listeners, a new temporary copy of example/music registered with
 * the media provider and decoder, and a started services map. Services are not run by Robolectric
 * on their own, so pumpServices delivers started and stopped intents to one controller per service
 * class. await and settle combine that with advancing the main looper's clock in 50 ms steps and
 * real sleeps for background threads; await stops on a condition, settle on five quiet rounds.
 * Small helpers scan and play through the UI, read view texts and read private fields by
 * reflection.
 */
package com.prisario.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMain;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.entity.Music;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.data.FavouriteManager;
import com.prisario.music.model.playback.MusicQueue;
import com.prisario.music.service.MediaScanService;
import com.prisario.music.service.MusicPlayService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import host.MediaDecoder;
import host.MediaStoreProvider;

/**
 * Plays the host's part for the tests: a fresh copy of example/music behind the media provider
 * and decoder stand-ins, started services that receive their intents, and a clock that runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    /**
     * A temporary folder created per test, so tests may delete or change songs freely.
     */
    protected File music;
    protected MyApplication app;
    /**
     * Keyed by service class name; an entry is created on the first start intent and removed when
     * that service is stopped.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();

    /**
     * Forgets the singletons, as a new process would; they read their stored state again.
     */
    protected static void restartProcessState() throws Exception {
        for (Class<?> c : new Class<?>[] { FavouriteManager.class, com.prisario.music.util.MusicSortSettings.class,
                com.prisario.music.model.equalizer.EqualizerManager.class, com.prisario.music.model.playback.AudioFocusManager.class }) {
            // Each listed class keeps its singleton in a static field named "instance"; clearing
            // it makes the next getInstance build a new one.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The old FavouriteManager is closed before it is dropped, so its store is not left
            // open under the new instance.
            if (f.get(null) instanceof FavouriteManager) {
                ((FavouriteManager) f.get(null)).close();
            }
            f.set(null, null);
        }
    }

    @Before
    public void setUpHost() throws Exception {
        restartProcessState();
        Field listeners = MusicPlayService.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        // Scan state is static as well and would otherwise carry a finished scan into the next
        // test.
        MediaScanService.resetScan();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        music = Files.createTempDirectory("music").toFile();
        copy(new File("example/music"), music);
        // Both must be registered with the same copy, so the scanner and playback see the same
        // files.
        MediaStoreProvider.register(music);
        MediaDecoder.register(music);
    }

    private static void copy(File from, File to) throws Exception {
        to.mkdirs();
        // Recursive copy that overwrites existing files; a missing source folder makes listFiles
        // return null and fails here.
        for (File f : from.listFiles()) {
            if (f.isDirectory()) {
                copy(f, new File(to, f.getName()));
            } else {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Delivers started and stopped service intents as the system would.
     */
    protected boolean pumpServices() {
        Application application = RuntimeEnvironment.getApplication();
        boolean worked = false;
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            worked = true;
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                // Only the two services are known; any other class name is built as a
                // MediaScanService.
                controller = name.equals(MusicPlayService.class.getName()) ? Robolectric.buildService(MusicPlayService.class).create()
                        : Robolectric.buildService(MediaScanService.class).create();
                services.put(name, controller);
            }
            // Start intents all go to the same instance, with start id 1 every time.
            controller.get().onStartCommand(intent, 0, 1);
        }
        while ((intent = shadowOf(application).getNextStoppedService()) != null) {
            worked = true;
            // A stopped service is destroyed and forgotten, so its next start creates a new
            // instance.
            ServiceController<? extends Service> controller = services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        // True when at least one intent was delivered; settle uses this to tell work from quiet.
        return worked;
    }

    /**
     * Runs services, the main looper (50 ms a step) and background work until the condition holds.
     */
    protected void await(Callable<Boolean> condition) throws Exception {
        // The ten-second limit is real time, while each round advances the looper's clock by 50
        // ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            pumpServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met");
            }
            // The short real sleep lets background threads run between rounds.
            Thread.sleep(10);
        }
    }

    /**
     * Lets queued work finish: services, looper and background threads go quiet.
     */
    protected void settle() throws Exception {
        // Five rounds in a row without a service intent are needed; any delivered intent resets
        // the count to zero, so this can loop as long as services keep starting.
        for (int quiet = 0; quiet < 5;) {
            boolean worked = pumpServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = worked ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    protected MusicPlayService playService() {
        ServiceController<? extends Service> controller = services.get(MusicPlayService.class.getName());
        // Null until the play service has received its first start intent.
        return controller == null ? null : (MusicPlayService) controller.get();
    }

    protected ActivityMain main() {
        // Builds a new activity on each call, so a second call after a scan shows the scanned
        // library.
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /**
     * Scans from the menu's scan entry, as a user does, and returns the scan screen.
     */
    protected ScanMusicActivity scanFromMenu(ActivityMain main) throws Exception {
        main.findViewById(R.id.slidingmenu_scan).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ScanMusicActivity scan = Robolectric.buildActivity(ScanMusicActivity.class, intent).setup().get();
        // Waits for the scan to finish, then settles so the results reach the lists before the
        // caller reads them.
        await(() -> MediaScanService.isFinished());
        settle();
        return scan;
    }

    static List<String> titles(List<Music> songs) {
        List<String> titles = new ArrayList<String>();
        for (Music m : songs) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    static List<String> texts(ViewGroup list, int id) {
        // Rows without a view of that id are skipped, so indexes into the result may not match
        // child indexes.
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static List<String> artists(List<Music> songs) {
        List<String> artists = new ArrayList<String>();
        for (Music m : songs) {
            artists.add(m.getArtist());
        }
        return artists;
    }

    protected View popup() {
        // The latest popup window shown, such as a row's menu.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }


    /**
     * Scans, then taps the song on the all-songs tab; returns the main screen.
     */
    protected ActivityMain playFromAllSongs(String title) throws Exception {
        scanFromMenu(main());
        ActivityMain main = main();
        settle();
        RecyclerView songs = (RecyclerView) main.getSupportFragmentManager().findFragmentByTag("page0").getView().findViewById(R.id.recyclerview);
        // Only visible rows are searched; a title not on screen gives index -1 and getChildAt
        // returns null.
        songs.getChildAt(texts(songs, R.id.music_item_title).indexOf(title)).performClick();
        // Returns only once the player reports playing.
        await(() -> app.getMusicPlayer().isPlaying());
        return main;
    }

    protected MusicQueue queue() {
        return app.getMusicPlayer().getPlaylist();
    }

    protected MediaPlayer mediaPlayer() throws Exception {
        return (MediaPlayer) field(app.getMusicPlayer(), "mediaPlayer");
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    protected void runFor(long millis) throws Exception {
        // Advances the looper by the given time first, then waits for quiet as in settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    protected View dialogView() {
        // Runs pending looper work so a dialog just requested is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

}
