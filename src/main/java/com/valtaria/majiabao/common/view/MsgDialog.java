/*
 * Builds an AlertDialog once in the constructor. The listeners are stored and attached only in
 * show, because AlertDialog buttons exist only after the dialog is shown.
 */
package com.valtaria.majiabao.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * A title and message with an ok button and, when showCancel, a cancel button; each runs its listener.
 */
public class MsgDialog {

    private final AlertDialog dialog;
    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;

    public MsgDialog(Context context, String title, String message, boolean showCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null);
        if (showCancel) {
            builder.setNegativeButton("取消", null);
        }
        dialog = builder.create();
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setOnClickOkListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void show() {
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(okListener);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
