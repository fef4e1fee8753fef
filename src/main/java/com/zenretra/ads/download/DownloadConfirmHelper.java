/*
 * Holds one shared download-confirm listener for the GDT SDK. When the SDK asks, it opens a dialog
 * on the activity the SDK passes in. The user's tap goes back to the SDK's callback as onConfirm
 * or onCancel.
 */
package com.zenretra.ads.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * Asks the user before a GDT ad starts a download.
 */
public final class DownloadConfirmHelper {
    /**
     * Shows a confirm dialog on the SDK's activity and answers the SDK's callback with the user's
     * choice.
     */
    public static final DownloadConfirmListener confirmListener = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, String appName, final DownloadConfirmCallBack callBack) {
            // The dialog is built on the SDK's activity because an AlertDialog needs an activity
            // window. setCancelable(false) stops back presses and outside taps from dismissing it,
            // so the callback only ever ends through one of its two buttons.
            new AlertDialog.Builder(activity)
                    .setTitle("Download")
                    .setMessage("Download " + appName + "?")
                    .setCancelable(false)
                    .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.onConfirm();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.onCancel();
                        }
                    })
                    .show();
        }
    };
}
