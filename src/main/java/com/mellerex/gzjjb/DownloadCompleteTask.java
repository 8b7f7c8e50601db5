/*
 * Finishes one face download on the UI thread, where FaceDownloadListener.onComplete posts it. An
 * empty or missing zip path dismisses the progress dialog and shows a failure toast. With faceMode
 * 1, it saves a record with an empty token for the faceListRes entry at faceDownloadIndex and
 * queues a FaceFileTask on backgroundHandler. Otherwise it resolves an id from the zip, saves a
 * record only when the id is non-empty, and calls onFaceImageDownloaded.
 */
package com.mellerex.gzjjb;

import android.text.TextUtils;

import com.mellerex.gzjjb.greendao.FaceFileInfo;
import com.mellerex.gzjjb.update.ToastUtil;

import java.io.File;

class DownloadCompleteTask implements Runnable {

    final FaceDownloadListener listener;
    final String zipFilePath;

    DownloadCompleteTask(FaceDownloadListener listener, String zipFilePath) {
        this.listener = listener;
        this.zipFilePath = zipFilePath;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(zipFilePath) || !new File(zipFilePath).exists()) {
            listener.activity.dismissProgressDialog();
            ToastUtil.showLong("下载失败，请稍后再试");
            return;
        }

        if (1 == listener.activity.faceMode) {
            FaceFileInfo faceFileInfo = new FaceFileInfo();
            // faceDownloadIndex must point inside faceListRes.content, or get throws
            // IndexOutOfBoundsException.
            faceFileInfo.setPicId(listener.activity.faceListRes.content.get(listener.activity.faceDownloadIndex).faceNum);
            faceFileInfo.setPicUrl(listener.activity.faceListRes.content.get(listener.activity.faceDownloadIndex).faceUrl);
            faceFileInfo.setFaceToken("");
            listener.activity.saveFaceFileInfo(faceFileInfo);

            String fileUrl = listener.activity.faceListRes.content.get(listener.activity.faceDownloadIndex).faceUrl;
            String outFilePath = "";
            // Example: faceUrl a/b/face1.jpg gives face1.jpg and outFilePath targetPath +
            // face1.jpg with no separator added, so targetPath must end in one; a URL without a
            // slash leaves outFilePath empty.
            if (fileUrl.contains("/")) {
                String fileName = fileUrl.substring(fileUrl.lastIndexOf("/")+1);
                outFilePath = listener.targetPath + fileName;
            }
            listener.activity.backgroundHandler.post(listener.activity.new FaceFileTask(listener.targetPath, outFilePath, "default",
                    listener.activity.faceListRes.content.get(listener.activity.faceDownloadIndex).faceNum, ""));
        } else {
            if (!listener.activity.isSupported()) {
                listener.activity.isReady();
            }
            // The record is saved only when a non-empty id comes back. onFaceImageDownloaded still
            // runs either way.
            String certUuid = listener.activity.resolveFilePath(zipFilePath);
            if (!TextUtils.isEmpty(certUuid)) {
                listener.activity.onSelectStub(certUuid);
                FaceFileInfo faceFileInfo = new FaceFileInfo();
                faceFileInfo.setPicId(listener.activity.faceListRes.content.get(listener.activity.faceDownloadIndex).faceNum);
                faceFileInfo.setPicUrl(listener.activity.faceListRes.content.get(listener.activity.faceDownloadIndex).faceUrl);
                faceFileInfo.setFaceToken(certUuid);
                listener.activity.saveFaceFileInfo(faceFileInfo);
            }
            listener.activity.onFaceImageDownloaded(listener.targetPath);
        }
    }
}
