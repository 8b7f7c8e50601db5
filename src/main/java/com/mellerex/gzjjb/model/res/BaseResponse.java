package com.mellerex.gzjjb.model.res;

import com.google.gson.Gson;

/**
 * 服务端响应：code为"0"表示成功
 */
public class BaseResponse {
    public String code;
    public String msg;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
