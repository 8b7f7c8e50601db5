/*
 * Sends one JSON POST asynchronously with OkHttp, attaching fixed client headers and the saved
 * login token. A fresh client with a 10 s connect timeout and 60 s read and write timeouts is
 * built for each call. The reply is handled by a JsonResponseCallback without an activity, so
 * results arrive on OkHttp's background thread.
 */
package com.mellerex.gzjjb.net;

import android.text.TextUtils;

import com.mellerex.gzjjb.MyApplication;
import com.mellerex.gzjjb.model.LoginInfo;
import com.mellerex.gzjjb.update.Logger;
import com.mellerex.gzjjb.update.PreferenceUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

public class HttpRequestHelper {

    public static <T> void enqueueJsonRequest(String url, String jsonData, ResultCallback<T> callback, Class<T> responseClass) {
        Logger.logInfo("request url=" + url);
        Logger.logInfo("request Json=" + jsonData);

        //创建OkHttpClient的Builder对象
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        //设置连接超时时间
        okHttpBuilder.connectTimeout(10, TimeUnit.SECONDS);
        //设置读取超时时间
        okHttpBuilder.readTimeout(60, TimeUnit.SECONDS);
        //设置写入超时时间
        okHttpBuilder.writeTimeout(60, TimeUnit.SECONDS);

        //创建OkHttpClient对象
        OkHttpClient clientIns = okHttpBuilder.build();
        MediaType requestMediaType = MediaType.parse("application/json");
        String content = "";
        try {
            // A null or empty jsonData sends an empty body; otherwise the string is encoded with
            // the platform charset and decoded again as UTF-8.
            if (!TextUtils.isEmpty(jsonData)) {
                content = new String(jsonData.getBytes(), "UTF-8");
            }
        } catch (UnsupportedEncodingException ex) {

        }
        // With no saved LoginInfo the Authorization header is sent as an empty string.
        LoginInfo loginInfo = PreferenceUtil.getObject(MyApplication.getInstance(), "KEY_LOGIN_INFO", LoginInfo.class);
        String token = "";
        if (loginInfo != null) {
            token = loginInfo.token;
        }

        //创建请求的Builder对象
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("accessId", "10001");
        requestBuilder.addHeader("clientType", "app");
        requestBuilder.addHeader("Accept", "Application/json");
        requestBuilder.addHeader("content-type", "application/json");
        requestBuilder.addHeader("Authorization", token);
        requestBuilder.post(RequestBody.create(requestMediaType, content));
        requestBuilder.url(url);
        Request request = requestBuilder.build();
        Call call = clientIns.newCall(request);
        // Passing null for the activity selects the background-thread delivery path.
        Callback responseCallback = new JsonResponseCallback<T>(callback, responseClass, null);
        call.enqueue(responseCallback);
    }
}
