package com.mellerex.gzjjb.model.req;

import com.google.gson.Gson;

/**
 * 设备校验请求
 */
public class AppMachineCheckReq {
    public String token;
    public Content content = new Content();

    public static class Content {
        /** 设备型号 */
        public String type;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
