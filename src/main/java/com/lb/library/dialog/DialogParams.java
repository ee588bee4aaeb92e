/*
 * Settings that describe one dialog. They are applied when the dialog is built, and they are also
 * hashed into the key under which the dialog is registered and looked up again.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

/**
 * Settings shared by every dialog of this library. Sizes are in pixels.
 */
public class DialogParams {
    /**
     * Passed to the window's setLayout. The WRAP_CONTENT defaults size the window to its content.
     */
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public Drawable background;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    /**
     * 0 means no dim behind the dialog.
     */
    public float dimAmount;
    public DialogInterface.OnDismissListener dismissListener;
    public String title;
    public int titleColor;
    public float titleTextSize;
    public float buttonTextSize;
    public Drawable positiveButtonBackground;
    public Drawable negativeButtonBackground;
    public int positiveButtonTextColor;
    public int negativeButtonTextColor;

    /**
     * Unique per activity instance, params class and value hash.
     */
    public String getKey(Activity activity) {
        // The key has the form activity class, "@", identity hash, "/", params class, "#", value
        // hash. A recreated activity therefore gets new keys, and changing any hashed field after
        // show changes the key.
        return activity.getClass().getName() + "@" + System.identityHashCode(activity) + "/" + getClass().getName() + "#" + hashCode();
    }

    /**
     * A value hash of the primitive and String fields; drawables and listeners are left out.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + width;
        result = prime * result + height;
        result = prime * result + paddingLeft;
        result = prime * result + paddingTop;
        result = prime * result + paddingRight;
        result = prime * result + paddingBottom;
        result = prime * result + (cancelable ? 1 : 0);
        result = prime * result + (canceledOnTouchOutside ? 1 : 0);
        // Floats go in through their bit patterns, so 0.0f and -0.0f hash differently.
        result = prime * result + Float.floatToIntBits(dimAmount);
        result = prime * result + (title == null ? 0 : title.hashCode());
        result = prime * result + titleColor;
        result = prime * result + Float.floatToIntBits(titleTextSize);
        result = prime * result + Float.floatToIntBits(buttonTextSize);
        result = prime * result + positiveButtonTextColor;
        result = prime * result + negativeButtonTextColor;
        return result;
    }
}
