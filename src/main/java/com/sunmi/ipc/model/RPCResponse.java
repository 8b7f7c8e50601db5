package com.sunmi.ipc.model;

import java.util.LinkedHashMap;

/**
 * Answer of an openapi call
 */
public class RPCResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /** data of each call, kept as the camera sends it **/
    public static class IpcInfoBean extends LinkedHashMap<String, Object> {}
    public static class IPCEventList extends LinkedHashMap<String, Object> {}
    public static class LiveAddressBean extends LinkedHashMap<String, Object> {}
    public static class VideoRecordBean extends LinkedHashMap<String, Object> {}
    public static class CurVideoBean extends LinkedHashMap<String, Object> {}
    public static class PlaybackBean extends LinkedHashMap<String, Object> {}
    public static class SnapshotBean extends LinkedHashMap<String, Object> {}
    public static class ExternalStorageBean extends LinkedHashMap<String, Object> {}
    public static class IrSettingBean extends LinkedHashMap<String, Object> {}
    public static class WifiConfBean extends LinkedHashMap<String, Object> {}
    public static class IpcApBean extends LinkedHashMap<String, Object> {}
    public static class LedSettingBean extends LinkedHashMap<String, Object> {}
    public static class RotationBean extends LinkedHashMap<String, Object> {}
    public static class SupportRotationsBean extends LinkedHashMap<String, Object> {}
    public static class IPCNameBean extends LinkedHashMap<String, Object> {}
    public static class ZoomFocusBean extends LinkedHashMap<String, Object> {}
    public static class DynamicDetectBean extends LinkedHashMap<String, Object> {}
    public static class DoorLineBean extends LinkedHashMap<String, Object> {}
    public static class FaceRecordListBean extends LinkedHashMap<String, Object> {}
    public static class FaceRecordBean extends LinkedHashMap<String, Object> {}
    public static class FaceDeleteSubResult extends LinkedHashMap<String, Object> {}
    public static class AttributesBean extends LinkedHashMap<String, Object> {}
    public static class GroupBean extends LinkedHashMap<String, Object> {}
    public static class VisitDetailBean extends LinkedHashMap<String, Object> {}
    public static class VisitorListBean extends LinkedHashMap<String, Object> {}
    public static class SecondaryPeopleStatsBean extends LinkedHashMap<String, Object> {}
    public static class PeopleStatsBean extends LinkedHashMap<String, Object> {}
}
