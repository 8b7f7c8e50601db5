/*
 * Turns an OkHttp reply into a ResultCallback call. An empty body is a failure, a String target
 * class receives the raw text, and any other class is filled by Gson. With no activity the
 * callback runs on OkHttp's thread; with one it is posted to the UI thread and skipped once the
 * activity is finishing. Cancelled calls produce no callback at all.
 */
package com.mellerex.gzjjb.net;

import android.app.Activity;

import com.mellerex.gzjjb.update.Logger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class JsonResponseCallback<T> implements Callback {
    /**
     * Null means callbacks run on the network thread instead of the UI thread.
     */
    Activity activity; //当前Activity 对象

    ResultCallback<T> callback = null;
    Class<T> responseClass = null;

    public JsonResponseCallback(ResultCallback<T> _callback,Class<T> _responseClass,Activity _activity){
        this.callback = _callback;
        this.responseClass = _responseClass;
        this.activity = _activity;
    }

    @Override
    public void onFailure(final Call call,final IOException e) {
        if(activity == null) {
            // A cancelled call reports nothing, so callers that cancel must not wait for an
            // answer.
            if(call.isCanceled()) return;
            if(callback != null)callback.onFailure(call, e);
        }else {//从UI线程执行回调
            if(activity!=null && !activity.isFinishing()) {
                if (call.isCanceled()) return;
                if(callback != null)activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }
        }
    }
    @Override
    public void onResponse(final Call call,  final Response response) {
        ResponseBody resultBody = null;
        try {
            if (activity == null) {
                if (call.isCanceled()) return;
                if(callback != null) {
                    resultBody = response.body();
                    final String jsonStr = resultBody.string();
                    // The status code is only logged; an error status with a body is still parsed
                    // as a normal result.
                    if(response!=null) {
                        Logger.logInfo("response code=" + response.code());
                        Logger.logInfo("response jsonStr=" + jsonStr);
                    }

                    // Whitespace-only bodies count as empty and fail with the message "empty
                    // content".
                    if (jsonStr == null || jsonStr.trim().length() <= 0) {
                        callback.onFailure(call, new IOException("empty content"));
                    } else if (this.responseClass == null || String.class.isAssignableFrom(this.responseClass)) {
                        callback.onSuccess(call, (T) jsonStr);
                    } else try {
                        Object obj = new com.google.gson.Gson().fromJson(jsonStr, this.responseClass);
                        callback.onSuccess(call, (T) obj);
                    } catch (Exception e) {
                        Logger.logInfo("Json to Object Exception=" + e.getMessage());
                        e.printStackTrace();
                        callback.onFailure(call, null);
                    }
                }
            }else {//从UI线程执行回调
                // A finishing activity drops the result without calling back, so no UI work runs
                // on a closing screen.
                if (activity == null || activity.isFinishing()) return;
                if (call.isCanceled()) return;
                if(callback!=null) {
                    resultBody = response.body();
                    final String jsonStr = resultBody.string();
                    if(response!=null) {
                        Logger.logInfo("response code=" + response.code());
                        Logger.logInfo("response jsonStr=" + jsonStr);
                    }

                    if (jsonStr == null || jsonStr.trim().length() <= 0) {
                        // Every outcome in this branch is posted to the UI thread, so callbacks
                        // may touch views directly.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(call, new IOException("empty content"));
                            }
                        });
                    } else if (activity == null || String.class.isAssignableFrom(this.responseClass)) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(call, (T) jsonStr);
                            }
                        });
                    } else try {
                        final Object obj = new com.google.gson.Gson().fromJson(jsonStr, this.responseClass);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(call, (T) obj);
                            }
                        });
                    } catch (Exception e) {
                        Logger.logInfo("Json to Object Exception=" + e.getMessage());
                        e.printStackTrace();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(call, null);
                            }
                        });
                    }
                }
            }
        }catch(Exception e) {
            // Any other error is wrapped as an IOException if needed and sent through onFailure,
            // which repeats the cancel and activity checks. This includes failing to read the
            // body, or an exception thrown by onSuccess on the background path.
            Logger.logError("Exception:"+e.getMessage());
            onFailure(call, e instanceof IOException ? (IOException) e : new IOException(e));
        }finally {
            // Closing here releases the connection even when parsing or the callback throws.
            if(resultBody!=null) {
                resultBody.close();
            }
        }
    }


}
