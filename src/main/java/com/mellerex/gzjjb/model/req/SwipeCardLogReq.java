package com.mellerex.gzjjb.model.req;

import com.google.gson.Gson;

/**
 * 读卡记录上报请求
 */
public class SwipeCardLogReq {
    public String token;
    public String loginName;
    public String content;
    public String deviceImei;
    public String deviceSys;
    public String apkVersion;
    public String h5Version;
    public String deviceType;
    public String errorCode;
    public String errorMsg;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
