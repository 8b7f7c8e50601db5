package com.mellerex.gzjjb.model.res;

/**
 * 版本检查结果：安装包版本和离线资源包版本
 */
public class UpdateVersionRes extends BaseResponse {
    public Data data;

    public static class Data {
        /** 离线资源包版本号 */
        public int version;
        /** 离线资源包地址 */
        public String url;
        public int apkVersion;
        public String apkDescription;
        /** "1"为强制更新 */
        public String apkForced;
        public String apkUrl;
    }
}
