/*
 * Wraps a loading dialog for one activity and a static alert with a single button that only
 * dismisses it. showDialog builds a new title-less dialog holding a spinner on each call and keeps
 * just the latest in dialog, which is the one hideDialog dismisses.
 */
package com.calsato.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading dialog shown while a request is on its way; alert() shows a message as profile does.
 */
public class ViewDialog {
    Activity activity;
    Dialog dialog;

    public ViewDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps can't close it; it goes away only through hideDialog.
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
        dialog.show();
    }

    public void hideDialog() {
        // Lets a listener call hideDialog even if showDialog never ran.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void alert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
}
