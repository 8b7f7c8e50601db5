package com.mellerex.gzjjb.model.req;

import com.google.gson.Gson;

/**
 * 版本检查请求
 */
public class UpdateVersionReq {

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
