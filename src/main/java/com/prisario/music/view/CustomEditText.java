/*
 * Lets an edit box hand the back key to a callback before the input method sees it, so the
 * keyboard's own back handling is skipped.
 */
package com.prisario.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Reports the back key even while the keyboard is up, so one press leaves the screen.
 */
public class CustomEditText extends EditText {
    private Runnable onBack;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBackListener(Runnable onBack) {
        this.onBack = onBack;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Acts on the key release only, so one press runs the callback once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && onBack != null) {
            onBack.run();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
