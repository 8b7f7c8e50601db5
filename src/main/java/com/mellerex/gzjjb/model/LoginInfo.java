package com.mellerex.gzjjb.model;

/**
 * 页面保存的登录信息
 */
public class LoginInfo {
    public String username;
    public String token;
}
