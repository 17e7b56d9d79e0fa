/*
 * Holds one shared progress dialog. startProgressBar closes any earlier dialog, clears the call
 * and shows a new ProgressDialog. setCall registers an OkHttp Call that cancelling the dialog
 * cancels. setCall must come after startProgressBar, which resets the call to null.
 */
package com.galvavio.mincmaps.view.view.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import okhttp3.Call;

public class EasyProgressBar {

    private static final EasyProgressBar easyProgressBar = new EasyProgressBar();

    private ProgressDialog dialog;

    private Call call;

    public static EasyProgressBar getInstance() {
        return easyProgressBar;
    }

    public void startProgressBar(Activity activity, String message, boolean cancelable, boolean cancelOnTouchOutside) {
        closeProgressBar();
        call = null;
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // No call may have been registered, so cancelling just closes the dialog.
                if (call != null) {
                    call.cancel();
                }
            }
        });
        dialog.show();
    }

    // cancelling the dialog cancels this call
    public void setCall(Call call) {
        this.call = call;
    }

    public void closeProgressBar() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
