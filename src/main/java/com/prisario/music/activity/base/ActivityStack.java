/*
 * Keeps a list of live activities so that finishAll can finish every one of them. BaseActivity
 * adds itself in onCreate and removes itself in onDestroy.
 */
package com.prisario.music.activity.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are alive, so exit can finish them all.
 */
public final class ActivityStack {
    private final List<Activity> activities = new ArrayList<Activity>();

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Loops over a copy, so removals from the list during the loop cannot break the iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}
