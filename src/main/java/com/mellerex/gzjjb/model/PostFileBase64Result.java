package com.mellerex.gzjjb.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件上传结果，按上传顺序保存每个文件的返回
 */
public class PostFileBase64Result {
    public List<Object> base64 = new ArrayList<>();

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
