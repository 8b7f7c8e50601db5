package com.mellerex.gzjjb.model;

import com.google.gson.JsonElement;

/**
 * 页面提交请求的参数：地址、请求参数和回调函数名
 */
public class PostSubmitRequest {
    public String url;
    public JsonElement params;
    public String callback;
}
