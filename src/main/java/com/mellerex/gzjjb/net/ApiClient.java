/*
 * Builds the service URLs and hands each request to HttpRequestHelper for an asynchronous JSON
 * POST, logging the URL and body first. Most endpoints send their model's toString output as the
 * body, and each method names the class the reply is mapped to. An exception thrown by
 * HttpRequestHelper is printed and dropped, so the callback is then never called.
 */
package com.mellerex.gzjjb.net;

import com.mellerex.gzjjb.model.EncryptionModel;
import com.mellerex.gzjjb.model.PostSubmitRequest;
import com.mellerex.gzjjb.model.req.SwipeCardLogReq;
import com.mellerex.gzjjb.model.req.UpdateVersionReq;
import com.mellerex.gzjjb.model.res.BaseResponse;
import com.mellerex.gzjjb.model.res.UpdateVersionRes;
import com.mellerex.gzjjb.update.Logger;

import com.google.gson.Gson;

public class ApiClient {

    /**
     * 服务端地址，各接口地址以此开头
     */
    public static String host = "https://service.example";

    /**
     * 校验当前设备
     *
     * @param model
     * @param callback
     */
    public static void checkMachine(EncryptionModel model, ResultCallback<EncryptionModel> callback) {
        // For example, the device check posts to host followed by /interface/appMachine/check.
        String url = host + "/interface/appMachine/check";
        Logger.logInfo(url);
        Logger.logInfo(model.toString());

        // Only exceptions thrown on this thread are caught; network errors arrive later through
        // the callback's onFailure.
        try {
            HttpRequestHelper.enqueueJsonRequest(url, model.toString(), callback, EncryptionModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询人脸识别结果
     *
     * @param faceInfoModel
     * @param callback
     */
    public static void queryFaceInfo(EncryptionModel faceInfoModel, ResultCallback<EncryptionModel> callback) {
        String url = host + "/interface/appOlderInfo/queryFaceInfo";
        Logger.logInfo(url);
        Logger.logInfo(faceInfoModel.toString());
        try {
            HttpRequestHelper.enqueueJsonRequest(url, faceInfoModel.toString(), callback, EncryptionModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * app升级更新检查
     *
     * @param req
     * @param callback
     */
    public static void checkUpdateVersion(UpdateVersionReq req, ResultCallback<UpdateVersionRes> callback) {
        String url = host + "/zhyl-app-war/apisysAppVersion/check";
        Logger.logInfo(url);
        Logger.logInfo(req.toString());
        try {
            HttpRequestHelper.enqueueJsonRequest(url, req.toString(), callback, UpdateVersionRes.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts caller-supplied JSON to any URL; with Object.class, Gson yields its generic maps,
     * lists, strings, numbers or booleans.
     */
    public static void postJson(String url, String json, ResultCallback<Object> callback) {
        Logger.logInfo(url);
        Logger.logInfo(json);
        try {
            HttpRequestHelper.enqueueJsonRequest(url, json, callback, Object.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises params with Gson and posts them to req.url; the reply reaches the callback as the
     * raw body string, unparsed.
     */
    public static void postParams(PostSubmitRequest req, ResultCallback<String> callback) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(req.params);
        Logger.logInfo(req.url);
        Logger.logInfo(jsonStr);
        try {
            HttpRequestHelper.enqueueJsonRequest(req.url, jsonStr, callback, String.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportSwipeCard(SwipeCardLogReq req, ResultCallback<BaseResponse> callback) {
        String url = host + "/zhyl-app-war/apisysAppSwipeCardLog/report";
        Logger.logInfo(url);
        Logger.logInfo(req.toString());
        try {
            HttpRequestHelper.enqueueJsonRequest(url, req.toString(), callback, BaseResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
