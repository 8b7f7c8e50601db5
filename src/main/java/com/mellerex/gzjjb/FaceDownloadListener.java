/*
 * Receives download callbacks for face files: onStart and onProgress only log, onCancel dismisses
 * the progress dialog, and onComplete hands the zip path and targetPath to DownloadCompleteTask.
 */
package com.mellerex.gzjjb;

import com.mellerex.gzjjb.update.DownloadListener;
import com.mellerex.gzjjb.update.Logger;

class FaceDownloadListener implements DownloadListener {

    final BaseActivity activity;
    final String targetPath;

    FaceDownloadListener(BaseActivity activity, String targetPath) {
        this.activity = activity;
        this.targetPath = targetPath;
    }

    @Override
    public void onStart() {
        Logger.logInfo("startDownload()");
    }

    @Override
    public void onComplete(final String zipFilePath) {
        Logger.logInfo("finishDownload(final String zipFilePath)");
        // Runs the task through runOnUiThread on the Activity held in the BaseActivity's activity
        // field, because the task shows dialogs and toasts.
        activity.activity.runOnUiThread(new DownloadCompleteTask(this, zipFilePath));
    }

    @Override
    public void onProgress(long progress) {
        Logger.logInfo("downloadProgress(long progress),progress=" + progress);
    }

    @Override
    public void onCancel() {
        Logger.logInfo("pauseDownload()");
        activity.dismissProgressDialog();
    }
}
