/*
 * show resolves a string resource and hands it to showText, which builds the toast and chooses the
 * thread.
 */
package com.lb.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts that may be requested from any thread; they are shown on the main thread.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, int resId) {
        showText(context, context.getString(resId));
    }

    public static void showText(Context context, final String text) {
        // The application context is captured, so the runnable that may be posted holds no
        // reference to the caller's context.
        final Context app = context.getApplicationContext();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
            }
        };
        // On the main thread the toast is shown at once. From any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
