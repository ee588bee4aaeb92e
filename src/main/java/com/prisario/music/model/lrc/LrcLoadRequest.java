/*
 * Carries a view and a song through one lyric load. prepare tags and clears the view, markLoading
 * shows progress, and setResult posts the lyric to the main thread.
 */
package com.prisario.music.model.lrc;

import android.os.Handler;
import android.os.Looper;

import com.prisario.music.entity.Music;

/**
 * One lyric load for a view. The view is tagged with its newest request, so a late result for an
 * older song is dropped.
 */
final class LrcLoadRequest {
    /**
     * Shared by all requests and bound to the main looper, so setResult can be called from any
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LrcView view;
    private final Music music;

    LrcLoadRequest(LrcView view, Music music) {
        this.view = view;
        this.music = music;
    }

    /**
     * Must run before setResult, because the result is shown only while the view's tag is this
     * request.
     */
    void prepare() {
        if (view != null) {
            view.setTag(this);
            view.setLyric(null);
        }
    }

    void markLoading() {
        if (view != null) {
            view.setLoading(true);
        }
    }

    /**
     * May be called from the loader thread; the view is updated on the main thread.
     */
    void setResult(final LrcLyric result) {
        if (view != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Identity check: a newer prepare on the same view replaces the tag, so this
                    // result is dropped.
                    if (view.getTag() == LrcLoadRequest.this) {
                        view.setLyric(result);
                    }
                }
            });
        }
    }

    Music getMusic() {
        return music;
    }
}
