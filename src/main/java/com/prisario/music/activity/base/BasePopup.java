/*
 * Base for the app's popups: it builds a focusable PopupWindow that closes on outside touches, and
 * gives an empty dismiss hook that subclasses may override.
 */
package com.prisario.music.activity.base;

import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * A focusable popup that an outside tap closes.
 */
public class BasePopup implements PopupWindow.OnDismissListener {
    public final BaseActivity activity;
    protected final PopupWindow popupWindow;

    public BasePopup(BaseActivity activity) {
        this.activity = activity;
        popupWindow = new PopupWindow(activity);
        popupWindow.setFocusable(true);
        // PopupWindow on older platform versions reacts to outside touches only when it has a
        // background, so one is set just below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xfff5f5f5));
    }

    @Override
    public void onDismiss() {
    }
}
