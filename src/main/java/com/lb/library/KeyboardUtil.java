/*
 * Shows and hides the soft keyboard for a view.
 */
package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    /**
     * Callers run before the view is attached, so the request is posted.
     */
    public static void showKeyboard(final View view, Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested at once, so the view is the focused one by the time the delayed
        // request runs.
        view.requestFocus();
        // The show request runs 200 ms later on the view's message queue. This gives the view time
        // to be attached before the input method is asked.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder token = view.getWindowToken();
        // A detached view has no window token. In that case the token of the activity's decor view
        // is used, so the keyboard can still be hidden from that window.
        if (token == null && context instanceof Activity) {
            token = ((Activity) context).getWindow().getDecorView().getWindowToken();
        }
        imm.hideSoftInputFromWindow(token, 0);
    }
}
