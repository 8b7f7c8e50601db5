package com.mellerex.gzjjb.model.res;

/**
 * 设备校验结果：content为true表示设备合法
 */
public class AppMachineCheckRes extends BaseResponse {
    public boolean content;
}
