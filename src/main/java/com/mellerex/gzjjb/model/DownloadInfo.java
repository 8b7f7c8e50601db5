package com.mellerex.gzjjb.model;

/**
 * 下载信息：地址、状态（1-下载中；3-已完成）、已下载大小和总大小
 */
public class DownloadInfo {
    public String url;
    public int status;
    public long downloadSize;
    public long totalSize;
}
