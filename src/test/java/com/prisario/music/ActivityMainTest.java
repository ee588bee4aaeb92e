/*
 * Starts the main activity under Robolectric and checks the library tab titles and their order.
 */
package com.prisario.music;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import audio.virtualizer.equalizer.bassbooster.musicplayer.R;

import com.prisario.music.activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Test
    public void showsTheSixLibraryTabs() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Child 0 of the tabs view is the row that holds one TextView per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.append(((TextView) tabs.getChildAt(i)).getText()).append('|');
        }
        // Each title is followed by a bar, so both the count and the order of the titles must
        // match exactly.
        assertEquals("Albums|All songs|Artists|Genres|Folders|Recently played|", titles.toString());
    }
}
