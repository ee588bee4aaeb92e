/*
 * Shows and hides a modal loading box that holds the spinning ring above a white message line.
 * show looks up an existing dialog in the shared dialogs map by the params key and builds a new
 * one only when none is found. dismiss closes every showing loading dialog that a given activity
 * owns. createView lays out the content purely from the LoadingParams fields.
 */
package com.lb.library.progress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.lb.library.dialog.BaseDialog;
import com.lb.library.dialog.DialogParams;

public final class LoadingDialog extends BaseDialog {


    private LoadingDialog(Context context,
            LoadingParams params) {
        super(context, params);
    }

    /**
     * Does nothing while the activity is finishing. When a dialog already exists for the key, it
     * is shown again as it is, and the params passed here are not applied to it.
     */
    public static void show(Activity context,
            LoadingParams params) {
        if (!context.isFinishing()) {
            BaseDialog dialog = (BaseDialog) dialogs.get(params.getKey(context));
            if (dialog == null) {
                dialog = new LoadingDialog(context, params);
            }
            dialog.show();
        }
    }

    public static void show(Activity context,
            String message) {
        // Starts from the default styling and replaces only the message text.
        LoadingParams params = LoadingParams.createDefault(context);
        params.message = message;
        show(context, params);
    }

    
    /**
     * Closes every loading dialog this activity owns. Safe when there is none or its window is
     * already gone.
     */
    public static void dismiss(Activity activity) {
        // Iterates over a copy of the map values, so the loop does not rely on the map staying
        // unchanged while dialogs close.
        for (Object value : new ArrayList(dialogs.values())) {
            BaseDialog dialog = (BaseDialog) value;
            // Skips dialogs of other types, dialogs owned by other activities, and dialogs that
            // are already hidden.
            if (dialog instanceof LoadingDialog && dialog.getOwnerActivity() == activity && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }

    @Override
    protected final View createView(Context context,
            DialogParams params) {
        // This cast throws ClassCastException unless the params are LoadingParams.
        LoadingParams loadingParams = (LoadingParams) params;
        // root
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundDrawable(loadingParams.background);
        // container
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setPadding(loadingParams.paddingLeft, loadingParams.paddingTop,
                loadingParams.paddingRight, loadingParams.paddingBottom);
        // progress
        CommenProgressView progress = new CommenProgressView(context);
        // text
        TextView text = new TextView(context);
        // textSize already holds pixels, so it is applied as px rather than being scaled a second
        // time.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadingParams.textSize);
        text.setText(loadingParams.message);
        text.setTextColor(Color.WHITE);
        // LayoutParams
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                loadingParams.size, loadingParams.size);
        progressParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The ring gets a square box of size by size, and its radius follows from that box.
        container.addView(progress, progressParams);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        // textMargin sets the gap between the ring and the message below it.
        textParams.topMargin = loadingParams.textMargin;
        container.addView(text, textParams);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Centering the container inside the match-parent root puts the ring and text in the
        // middle of the background.
        containerParams.gravity = Gravity.CENTER;
        root.addView(container, containerParams);
        return root;
    }

}
