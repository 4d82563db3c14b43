/*
 * Builds the dialog once, at construction, and reports the choice through the caller's Message.
 * Each button writes its which code into arg1. The dismiss listener then runs, whether the dialog
 * closed by a button or by the back key, settles arg1 and sends the message to its handler.
 */
package com.velsavex.corephoto.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

/**
 * A question with two buttons. The button pressed (DialogInterface.BUTTON_POSITIVE or
 * BUTTON_NEGATIVE; dismissing counts as negative) goes back in msg.arg1.
 */
public class RationaleDialog {
    private final AlertDialog.Builder builder;

    public RationaleDialog(Context context, int title, int message, int negative, int positive, final Message msg) {
        DialogInterface.OnClickListener reply = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                msg.arg1 = which;
            }
        };
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton(negative, reply).setPositiveButton(positive, reply)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any value other than positive, including an arg1 never set because no
                        // button was pressed, becomes negative.
                        if (msg.arg1 != DialogInterface.BUTTON_POSITIVE) {
                            msg.arg1 = DialogInterface.BUTTON_NEGATIVE;
                        }
                        msg.sendToTarget();
                    }
                });
    }

    public void show() {
        builder.show();
    }
}
