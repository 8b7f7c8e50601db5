package com.mellerex.gzjjb.net;

import android.text.TextUtils;

import com.mellerex.gzjjb.MyApplication;
import com.mellerex.gzjjb.model.LoginInfo;
import com.mellerex.gzjjb.update.Logger;
import com.mellerex.gzjjb.update.PreferenceUtil;

import h.a0;
import h.d0;
import h.e0;
import h.f_2;
import h.g_2;
import h.y;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

public class HttpRequestHelper {

    public static <T> void enqueueJsonRequest(String url, String jsonData, ResultCallback<T> callback, Class<T> responseClass) {
        Logger.logInfo("request url=" + url);
        Logger.logInfo("request Json=" + jsonData);

        //创建OkHttpClient的Builder对象
        a0.a okHttpBuilder = new a0.a();
        //设置连接超时时间
        okHttpBuilder.c(10, TimeUnit.SECONDS);
        //设置读取超时时间
        okHttpBuilder.I(60, TimeUnit.SECONDS);
        //设置写入超时时间
        okHttpBuilder.G(60, TimeUnit.SECONDS);

        //创建OkHttpClient对象
        a0 clientIns = okHttpBuilder.b();
        y requestMediaType = y.f("application/json");
        String content = "";
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                content = new String(jsonData.getBytes(), "UTF-8");
            }
        } catch (UnsupportedEncodingException ex) {

        }
        LoginInfo loginInfo = PreferenceUtil.getObject(MyApplication.getInstance(), "KEY_LOGIN_INFO", LoginInfo.class);
        String token = "";
        if (loginInfo != null) {
            token = loginInfo.token;
        }

        //创建请求的Builder对象
        d0.a requestBuilder = new d0.a();
        requestBuilder.a("accessId", "10001");
        requestBuilder.a("clientType", "app");
        requestBuilder.a("Accept", "Application/json");
        requestBuilder.a("content-type", "application/json");
        requestBuilder.a("Authorization", token);
        requestBuilder.f(e0.d(requestMediaType, content));
        requestBuilder.i(url);
        d0 request = requestBuilder.b();
        f_2 call = clientIns.b(request);
        g_2 responseCallback = new JsonResponseCallback<T>(callback, responseClass, null);
        call.t(responseCallback);
    }
}
