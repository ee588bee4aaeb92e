/*
 * A base dialog with no title bar and a transparent window, whose content subclasses build in
 * createView from a DialogParams. Every dialog registers itself under params.getKey in one static
 * map shared by all subclasses and activities. The static show methods of the subclasses look up
 * that key first. Both dismiss paths take the entry out again.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.TypedValue;

import java.util.HashMap;
import java.util.Map;

/**
 * Dialogs are kept by key while they exist, so a second show with equal params reuses the first.
 * Main thread only.
 */
public abstract class BaseDialog extends Dialog {
    /**
     * Maps each key string to the dialog that holds it. A raw map, so lookups are cast back to
     * BaseDialog.
     */
    protected static final Map dialogs = new HashMap();
    private final String key;

    protected BaseDialog(Context context, DialogParams params) {
        super(context);
        // A window feature must be requested before content is set, so this line has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the background that createView sets on its root be
        // the only one shown.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // createView runs inside this constructor, before any field a subclass might declare is
        // assigned. It can therefore rely only on its arguments.
        setContentView(createView(context, params));
        getWindow().setLayout(params.width, params.height);
        // A dimAmount of 0 or less adds no dim at all.
        if (params.dimAmount > 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(params.dimAmount);
        }
        setCancelable(params.cancelable);
        setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        setOnDismissListener(params.dismissListener);
        // The context must be an activity. Any other context fails this cast.
        setOwnerActivity((Activity) context);
        key = params.getKey((Activity) context);
        // A new dialog under a key that is already used replaces the older dialog in the map.
        dialogs.put(key, this);
    }

    protected abstract View createView(Context context, DialogParams params);

    /**
     * The title row shared by the list and message dialogs; none when the title is null.
     */
    protected static void addTitle(LinearLayout root, DialogParams params) {
        if (params.title != null) {
            TextView title = new TextView(root.getContext());
            title.setText(params.title);
            title.setTextColor(params.titleColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
            // The title's padding follows its text size. For example, 40 px text gives 40 px of
            // padding on three sides and 20 px below.
            int padding = (int) params.titleTextSize;
            title.setPadding(padding, padding, padding, padding / 2);
            root.addView(title);
        }
    }

    /**
     * Removes only its own entry: a newer dialog under the same key stays registered.
     */
    @Override
    public void dismiss() {
        if (dialogs.get(key) == this) {
            dialogs.remove(key);
        }
        super.dismiss();
    }

    public static void dismiss(Activity activity, DialogParams params) {
        // The entry is removed before dismiss is called. The instance dismiss then finds no entry
        // under the key and only closes the window.
        BaseDialog dialog = (BaseDialog) dialogs.remove(params.getKey(activity));
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
