/*
 * Shows the app's main screen on the JVM: it points the host-side media store and decoder at a
 * music folder, builds the main activity under Robolectric, prints every visible text and saves a
 * picture of the drawn window. Both host registrations come before the activity is built, and the
 * picture is taken only after setup() has laid the window out.
 */
package com.prisario.music;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import host.MediaDecoder;
import host.MediaStoreProvider;

/**
 * The start, not a test: does the launcher's part under Robolectric over the music folder given
 * with -Dmusic.dir (default example/music), opens the main screen, prints what it shows and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    /**
     * Walks the view tree depth first. A view that is not visible is skipped together with its
     * whole subtree. Only non-empty texts are printed, each indented by two spaces.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        File music = new File(System.getProperty("music.dir", "example/music")).getAbsoluteFile();
        MediaStoreProvider.register(music);
        MediaDecoder.register(music);
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Main screen over " + music + ":");
        print(root);
        // The bitmap takes the laid-out size of the decor view, and NATIVE graphics mode makes
        // draw put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened.
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/start.png");
    }
}
