/*
 * Downloads one file over HTTP with OkHttp into a directory prepared by init, reports to a
 * DownloadListener and copies progress into a DownloadInfo. init must run before download, because
 * download reads the directory and info it stores. download checks the url and takes the file name
 * from the last path segment, then enqueues the request. The callback streams the body into the
 * file on OkHttp's worker thread, so listener calls and info writes happen off the main thread.
 * Aborts go through cancelDownload, which notifies the listener and then cancels the shared call.
 */
package com.mellerex.gzjjb.update;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.mellerex.gzjjb.model.DownloadInfo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileDownloader {

    private Activity activity;
    private String dirPath;
    private File dir;
    private File file;

    private OkHttpClient client;
    private Call call;
    /**
     * Byte offset the request starts from; download resets it to 0 each time, so every download
     * requests and writes the whole file.
     */
    private long downloadedBytes;
    /**
     * Written from OkHttp's worker thread during the transfer.
     */
    private DownloadInfo info;

    private DownloadListener listener;

    public FileDownloader(Activity context) {
        this.activity = context;
        client = new OkHttpClient();
    }

    /**
     * Creates the directory and its parent if missing and keeps the info object; download needs
     * both.
     */
    public void init(String path, DownloadInfo info) {
        dir = new File(path);

        if(!dir.getParentFile().exists()) {
            dir.getParentFile().mkdirs();
        }

        if(!dir.exists()) {
            dir.mkdirs();
        }

        this.dirPath = dir.getAbsolutePath();
        Log.i("DownloadUtil", "initDownload: " + dirPath);

        this.info = info;


    }

    /**
     * onCancel fires before the call is cancelled, even when no call exists; the bad-url check and
     * the failure paths also use this.
     */
    public void cancelDownload() {
        if (listener != null) {
            listener.onCancel();
        }

        if (call != null && call.isExecuted()) {
            call.cancel();
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void download(final String url) {

        if(TextUtils.isEmpty(url)) {
            return;
        }

        // A previous started call is cancelled before the new one replaces it in the call field.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }

        // Only urls ending in a supported file type are downloaded
        if(!url.contains(".")
                || (!url.toLowerCase().endsWith("apk")
                && !url.toLowerCase().endsWith("zip")
                && !url.toLowerCase().endsWith("png")
                && !url.toLowerCase().endsWith("jpg")
                && !url.toLowerCase().endsWith("jpeg"))) {
            // Posted to the activity's UI thread, where the toast can be shown; onCancel therefore
            // fires on that thread here.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtil.showLong("下载地址("+url+")有问题，请联系管理员");
                    cancelDownload();
                }
            });
            return;
        }

        String fileName = "";

        // The name is the text after the last slash, so a url ending in /app/v2.apk saves v2.apk
        // inside dir.
        if(url.contains("/")) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
            file = new File(dir, fileName);
        }

        if(!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        downloadedBytes = 0;

        Request.Builder builder = new Request.Builder();
        // With downloadedBytes at 0 this asks for bytes=0-, the whole resource.
        builder.addHeader("RANGE", "bytes=" + downloadedBytes + "-");
        builder.url(url);
        Request request = builder.build();

        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logInfo("onFailure(Call call, IOException e)， exception：" + e.getMessage());
                // A failure caused by cancelDownload has already fired onCancel, so it only fires
                // again for calls that weren't cancelled.
                if (!call.isCanceled()) {
                    cancelDownload();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    // onStart comes before the status check, so a rejected response gets onStart
                    // followed by onCancel.
                    listener.onStart();

                    body = response.body();
                    // OkHttp gives -1 for an unknown length, which makes totalLength non-positive
                    // and cancels, as does a non-2xx status.
                    long contentLength = body.contentLength();
                    long totalLength = contentLength + downloadedBytes;
                    Log.i("DownloadUtil", "totalLength: " + totalLength + "----");
                    if(totalLength <= 0 || !response.isSuccessful()) {
                        cancelDownload();
                        return;
                    }

                    InputStream inputStream = body.byteStream();

                    int len;
                    byte[] buffer = new byte[2048];
                    long totalNum = downloadedBytes;
                    int progressNum = 0;
                    randomAccessFile = new RandomAccessFile(file, "rw");
                    // Truncates any older file content to the start offset, here 0, before writing
                    // from that point.
                    randomAccessFile.setLength(totalNum);
                    randomAccessFile.seek(totalNum);
                    while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {

                        randomAccessFile.write(buffer, 0, len);
                        totalNum += len;
                        // Percent done, e.g. 250 of 1000 bytes gives 25 * 100 / 1000... precisely
                        // 250 * 100 / 1000 = 25.
                        long progress = totalNum * 100 / totalLength;

                        listener.onProgress(progress);

                        // Download info is updated every 10 chunks
                        progressNum++;
                        // Reads return at most 2048 bytes, so info is refreshed at most once per
                        // 20480 bytes, with status set to 1 while reading.
                        if(progressNum % 10 == 0) {
                            info.status = 1;
                            info.downloadSize = totalNum;
                            info.totalSize = totalLength;
                        }
                    }
                    Log.i("DownloadUtil", "totalNum==" + totalNum + "---");
                    // onComplete runs before status 3 and the final sizes are stored, so a
                    // listener reading info here sees the last periodic values.
                    listener.onComplete(file.getAbsolutePath());
                    info.status = 3;
                    info.downloadSize = totalNum;
                    info.totalSize = totalLength;
                } catch (IOException e) {
                    Logger.logInfo("onResponse(Call call, Response response), exception=" + e.getMessage());
                    // Same rule as onFailure: no second onCancel for a call already cancelled.
                    if (!call.isCanceled()) {
                        cancelDownload();
                    }
                } finally {
                    // Close errors are swallowed so a failed body close can't stop the file from
                    // closing.
                    try {
                        if (body != null) {
                            body.close();
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }
}
