package com.mellerex.gzjjb.model;

import com.google.gson.Gson;

/**
 * 加密传输的请求/响应：key为Base64编码的密钥，data为加密后的数据
 */
public class EncryptionModel {
    public String key;
    public String data;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
