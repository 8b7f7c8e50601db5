/*
 * Callbacks for a download's start, percent progress, finished file path and cancellation.
 */
package com.mellerex.gzjjb.update;

public interface DownloadListener {

    void onStart();

    void onComplete(String path);

    void onProgress(long progress);

    void onCancel();
}
