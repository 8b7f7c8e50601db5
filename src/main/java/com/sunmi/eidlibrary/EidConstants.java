/*
 * Holds the message codes exchanged with the card reader, plus a lookup table from numeric error
 * codes to display text. EidCore matches the four READ_CARD codes against Message.what and also
 * passes them on as the callback type. ERROR_CODE is filled once in the static initializer. Each
 * value repeats its key as a prefix, so key -20001 maps to "-20001:网络连接异常" and callers can pass
 * the value straight to the user.
 */
package com.sunmi.eidlibrary;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EidConstants {
    public static final int READ_CARD_START = 10000001;
    public static final int READ_CARD_SUCCESS = 30000003;
    public static final int READ_CARD_FAILED = 90000009;
    /**
     * Only EidCore's delay handler checks this code, and it forwards the message's arg1 as a
     * decimal string.
     */
    public static final int READ_CARD_DELAY = 40000004;

    /**
     * The map is static and concurrent because EidCore reads it from handler threads. A failure
     * code missing from the map is reported by EidCore as the bare number, for example "-99".
     */
    public static final Map<Integer, String> ERROR_CODE = new ConcurrentHashMap<>();

    static {
        ERROR_CODE.put(-1, "-1:读卡错误");
        ERROR_CODE.put(-2, "-2:appId错误");
        ERROR_CODE.put(-13001, "-13001:CID为空");
        ERROR_CODE.put(-13002, "-13002:设备ID为空");
        ERROR_CODE.put(-13003, "-13003:CID错误");
        ERROR_CODE.put(-13007, "-13007:终端存储权限不足");
        ERROR_CODE.put(-13009, "-13009:输入参数无效");
        ERROR_CODE.put(-13010, "-13010:解析域名异常");
        ERROR_CODE.put(-13011, "-13011:重复次数无效");
        ERROR_CODE.put(-13012, "-13012:客户端数据错误");
        ERROR_CODE.put(-20001, "-20001:网络连接异常");
        ERROR_CODE.put(-20002, "-20002:网络异常断开");
        ERROR_CODE.put(-20003, "-20003:连接时延服务超时");
        ERROR_CODE.put(-20004, "-20004:连接时延服务异常");
        ERROR_CODE.put(-22003, "-22003:数据传输错误");
        ERROR_CODE.put(-33001, "-33001:卡端外部认证失败");
        ERROR_CODE.put(-53002, "-53002:NFC连接异常");
        ERROR_CODE.put(-53006, "-53006:intent对象为空");
        ERROR_CODE.put(-53007, "-53007:Context对象为空");
        ERROR_CODE.put(-53008, "-53008:EidCall对象为空");
        ERROR_CODE.put(-53009, "-53009:IP或 域名为空");
        ERROR_CODE.put(-53010, "-53010:port错误");
        ERROR_CODE.put(-53011, "-53011:IP或 域名格式错误");
        ERROR_CODE.put(-53012, "-53012:NfcAdapter对象为空");
        ERROR_CODE.put(-53013, "-53013:Activity对象为空");
        ERROR_CODE.put(-53020, "-53020:外部输入参数为空");
        ERROR_CODE.put(-54001, "-54001:JNI环境异常");
        ERROR_CODE.put(-54002, "-54002:JNI加载异常");
        ERROR_CODE.put(-54003, "-54003:资源释放异常");
        ERROR_CODE.put(-54004, "-54004:初始化网关失败");
        ERROR_CODE.put(-54005, "-54005:JNI对象异常");
        ERROR_CODE.put(-54006, "-54006:JNI参数异常");
        ERROR_CODE.put(-91004, "-91004:SAM其他异常");
        ERROR_CODE.put(-91005, "-91005:SAM认证失败");
        ERROR_CODE.put(-91006, "-91006:无空闲SAM");
        ERROR_CODE.put(-93002, "-93002:错误的卡类型");
        ERROR_CODE.put(-93004, "-93004:回调函数数据错误");
        ERROR_CODE.put(-93005, "-93005:卡认证失败");
        ERROR_CODE.put(-93006, "-93006:卡片异常返回");
    }
}
