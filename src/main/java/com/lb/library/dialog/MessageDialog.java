/*
 * Shows a dialog with an optional title, a message or a content view of the caller, and a negative
 * and a positive button. Registration and reuse follow BaseDialog.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A titled message or content view with up to two buttons. A button with a listener leaves the
 * closing to that listener; one without closes the dialog.
 */
public final class MessageDialog extends BaseDialog {

    private MessageDialog(Context context, MessageDialogParams params) {
        super(context, params);
    }

    /**
     * An existing dialog under the same key is reused, so its buttons keep the listeners of the
     * params it was built with.
     */
    public static void show(Activity activity, MessageDialogParams params) {
        if (!activity.isFinishing()) {
            BaseDialog dialog = (BaseDialog) dialogs.get(params.getKey(activity));
            if (dialog == null) {
                dialog = new MessageDialog(activity, params);
            }
            dialog.show();
        }
    }

    @Override
    protected View createView(Context context, DialogParams dialogParams) {
        MessageDialogParams params = (MessageDialogParams) dialogParams;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundDrawable(params.background);
        addTitle(root, params);
        // One padding value, taken from buttonTextSize, sets both the side margins of the body and
        // the button padding. For example, 36 px text gives 36 px.
        int padding = (int) params.buttonTextSize;
        if (params.contentView != null) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(padding, 0, padding, 0);
            // The content view is added directly, so it must not already have a parent.
            root.addView(params.contentView, lp);
        } else {
            TextView message = new TextView(context);
            message.setText(params.message);
            message.setTextColor(params.messageColor);
            message.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
            message.setPadding(padding, 0, padding, 0);
            root.addView(message);
        }
        LinearLayout buttons = new LinearLayout(context);
        // The buttons are right-aligned. Adding the negative one first puts the positive button at
        // the far right.
        buttons.setGravity(Gravity.RIGHT);
        addButton(buttons, params.negativeButtonText, params.negativeButtonTextColor, params.negativeButtonBackground, params,
                params.negativeButtonListener, DialogInterface.BUTTON_NEGATIVE);
        addButton(buttons, params.positiveButtonText, params.positiveButtonTextColor, params.positiveButtonBackground, params,
                params.positiveButtonListener, DialogInterface.BUTTON_POSITIVE);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void addButton(LinearLayout row, String text, int color, Drawable background, MessageDialogParams params,
            final DialogInterface.OnClickListener listener, final int which) {
        // A null text means that button is left out. With both texts null, the dialog has no
        // buttons.
        if (text == null) {
            return;
        }
        TextView button = new TextView(row.getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setBackgroundDrawable(background);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
        int padding = (int) params.buttonTextSize;
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The listener gets this dialog and which button was pressed, BUTTON_NEGATIVE
                    // or BUTTON_POSITIVE. It must dismiss the dialog itself if it should close.
                    listener.onClick(MessageDialog.this, which);
                } else {
                    // Without a listener the dialog closes, and its registry entry is removed.
                    dismiss();
                }
            }
        });
        row.addView(button);
    }
}
