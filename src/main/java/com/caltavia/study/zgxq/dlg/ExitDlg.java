/*
 * Builds and shows an AlertDialog whose title, message and both button labels come from string
 * resources, and each button's listener dismisses the dialog itself.
 */
package com.caltavia.study.zgxq.dlg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.caltavia.study.zgxq.R;

/**
 * Asks whether to leave; yes finishes the activity, no keeps it.
 */
public class ExitDlg {

    public static void dlg(final Activity activity) {
        // show() returns at once, and the user's choice arrives later through the listeners, so a
        // caller cannot wait here for the answer.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.exit_dlg_title)
                .setMessage(R.string.exit_dlg_msg)
                .setPositiveButton(R.string.exit_dlg_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The dialog is dismissed before finish() so it is not left attached to
                        // the activity that is closing.
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.exit_dlg_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the dialog closes, and the activity stays as it was.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
