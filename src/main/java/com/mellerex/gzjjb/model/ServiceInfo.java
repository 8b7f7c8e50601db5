package com.mellerex.gzjjb.model;

/**
 * 页面传入的服务信息，用于设备校验和人脸同步
 */
public class ServiceInfo {
    public String token;
    public String username;
    public String partyId;
    public String facilitiesId;
}
