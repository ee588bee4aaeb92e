/*
 * Runs work on one shared background thread and can hand a fragment's loaded data back to the main
 * thread.
 */
package com.prisario.music.widget;

import android.os.Handler;
import android.os.Looper;

import com.prisario.music.activity.base.BaseFragment;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One background thread, so tasks run in the order they were queued.
 */
public final class TaskRunner {
    private static final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskRunner() {
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Loads the fragment's data in the background and hands it over on the main thread, if the
     * fragment is still added then.
     */
    public static void execute(final BaseFragment fragment) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // performLoad runs on the background thread, so it must not touch views.
                final Object data = fragment.performLoad();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A fragment removed while loading gets nothing, so deliverData is never
                        // called on a detached fragment.
                        if (fragment.isAdded()) {
                            fragment.deliverData(data);
                        }
                    }
                });
            }
        });
    }
}
