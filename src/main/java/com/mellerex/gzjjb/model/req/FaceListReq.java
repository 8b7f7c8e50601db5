package com.mellerex.gzjjb.model.req;

import com.google.gson.Gson;

/**
 * 人脸列表请求
 */
public class FaceListReq {
    public String token;
    public Content content = new Content();

    public static class Content {
        /** 上次同步时间 */
        public String lastUpdateTime;
        public String loginName;
        public String partyId;
        public String facilitiesId;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
