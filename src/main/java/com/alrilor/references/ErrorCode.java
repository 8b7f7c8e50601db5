/*
 * Status codes as four-character strings; interface fields are implicitly public static final, so
 * compare them with equals.
 */
package com.alrilor.references;

/**
 * 错误码
 */

public interface ErrorCode {
    public String ERR_SUCCESS = "0000";
    public String ERR_OPERATE = "0001";
    /**读卡器未连接*/
    public String ERR_CARDREADER_BASE_NOT_OPEN = "1001";
    /**输入参数有误*/
    public String ERR_CARDREADER_BASE_IVALID_PARAMTER = "1002";
    /**未放置卡*/
    public String ERR_CARDREADER_BASE_NO_CARD = "1003";
    /**用户取消了操作*/
    public String ERR_CARDREADER_KEY_CANCELBYUSER = "12A1";
    /**
     * These are strings, so "12A2" and "12a2" differ under equals.
     */
    public String ERR_CARDREADER_KEY_TIMEOUT = "12A2";

    /**磁条卡 请刷卡*/
    public String ERR_CARDREADER_MAG_WAIT_FOR_CARD = "1101";
    /**磁条卡 刷卡时卡停留在磁头*/
    public String ERR_CARDREADER_MAG_STOP_FOR_CARD = "1102";
}
