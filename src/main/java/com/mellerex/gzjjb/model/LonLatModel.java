package com.mellerex.gzjjb.model;

import com.google.gson.Gson;

/**
 * 定位结果：经度、纬度、时间和地址
 */
public class LonLatModel {
    public String lng;
    public String lat;
    public String time;
    public String address;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
