/*
 * Polls in the background for a downloaded update file to reach an expected size, then, on the
 * main thread, asks whether to install it and on yes hands it to the system installer. CheckUpdate
 * watches the path HttpUtil.fileOf gives for the url with an empty folder, so the download must
 * use the same url and an empty or "download" folder. The Context is kept for the dialog and for
 * the install intent.
 */
package com.caltavia.down;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.caltavia.publics.http.HttpUtil;
import com.caltavia.study.zgxq.R;

import java.io.File;

/**
 * Waits for the build HttpUtil.downFile is fetching, then offers to install it.
 */
public class AutoUpdater {
    /**
     * 300 checks two seconds apart give the download about ten minutes; after that polling stops
     * and no dialog appears.
     */
    private static final int MAX_CHECKS = 300;
    private static final long CHECK_MS = 2000L;
    private Context mContext;

    public AutoUpdater(Context context) {
        mContext = context;
    }

    public void CheckUpdate(final String url, final long size) {
        // A size of zero or less could never match a real file, so no thread starts.
        if (size <= 0) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                File file = HttpUtil.fileOf(url, "");
                for (int i = 0; i < MAX_CHECKS; i++) {
                    // The size test keeps an older or different file from being offered;
                    // HttpUtil.downFile renames into place only after the copy ends.
                    if (file.exists() && file.length() == size) {
                        // Dialogs must be shown on the UI thread, hence the post to the main
                        // looper.
                        new Handler(Looper.getMainLooper()).post(() -> showInstall(file));
                        return;
                    }
                    try {
                        Thread.sleep(CHECK_MS);
                    } catch (InterruptedException e) {
                        // An interrupt ends polling without a dialog.
                        return;
                    }
                }
            }
        }.start();
    }

    private void showInstall(final File file) {
        // No dialog is shown for an Activity that is already closing.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.update_dlg_title)
                .setMessage(R.string.update_dlg_msg)
                .setPositiveButton(R.string.update_dlg_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        install(file);
                    }
                })
                .setNegativeButton(R.string.update_dlg_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void install(File file) {
        // The authority is the package name plus ".fileprovider", which must match a FileProvider
        // declared for the app, and the file must lie under a path that provider exposes.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Read permission lets the installer open the content URI; NEW_TASK allows starting from a
        // Context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // If no app handles the intent, the exception is swallowed and nothing happens.
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
