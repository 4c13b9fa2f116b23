package com.oblarel.NewCloudApp.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 无网络连接提示框
 */

public class NoNetworkDialog extends AlertDialog.Builder {

    private static AlertDialog.Builder dialog;

    public NoNetworkDialog(Context context) {
        super(context);
        dialog = new AlertDialog.Builder(context);
        dialog.setMessage("无网络连接");
        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dia, int which) {
                dia.dismiss();
            }
        });
        dialog.create();
    }

    public NoNetworkDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each call builds a new builder, takes it from the shared static field, clears the field and returns it unshown.
     * The caller must still show it.
     */
    public static AlertDialog.Builder showNoNetworkDialog(final Context mContext) {
        new NoNetworkDialog(mContext);
        AlertDialog.Builder result = dialog;
        dialog = null;
        return result;
    }
}
