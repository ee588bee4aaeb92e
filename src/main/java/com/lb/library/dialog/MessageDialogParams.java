/*
 * Message settings added to the common dialog settings.
 */
package com.lb.library.dialog;

import android.content.DialogInterface;
import android.view.View;

public class MessageDialogParams extends DialogParams {
    public String message;
    public int messageColor;
    public float messageTextSize;
    /**
     * Shown in place of the message when set.
     */
    public View contentView;
    /**
     * A null text means that button is not shown.
     */
    public String positiveButtonText;
    public String negativeButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public DialogInterface.OnClickListener negativeButtonListener;
}
