package com.mellerex.gzjjb.model.res;

import java.util.List;

/**
 * 人脸列表
 */
public class FaceListRes extends BaseResponse {
    public String lastUpdateTime;
    public List<Content> content;

    public static class Content {
        /** 人脸编号 */
        public String faceNum;
        /** 人脸图片地址 */
        public String faceUrl;
    }
}
