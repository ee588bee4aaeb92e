/*
 * Builds a background drawable that shows a colour only while the view is pressed.
 */
package com.lb.library;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class SelectorUtils {

    private SelectorUtils() {
    }

    /**
     * A new drawable on every call: the pressed colour, transparent otherwise.
     */
    public static Drawable createSelector(int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // A state list uses the first entry that matches. The pressed entry must therefore come
        // before the empty state set, which matches every state.
        drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(pressedColor));
        // Colour 0 is fully transparent.
        drawable.addState(new int[0], new ColorDrawable(0));
        return drawable;
    }
}
