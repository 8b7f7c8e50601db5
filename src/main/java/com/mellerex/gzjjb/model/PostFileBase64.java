package com.mellerex.gzjjb.model;

import java.util.List;

/**
 * 页面上传文件的参数：上传地址和文件的base64数组
 */
public class PostFileBase64 {
    public String url;
    public List<String> base64;
}
