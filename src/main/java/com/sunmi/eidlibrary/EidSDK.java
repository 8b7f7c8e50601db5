package com.sunmi.eidlibrary;

import android.content.Context;

import eid.api.SdkVersion;
import eid.util.TcpLatencyProbe;

public final class EidSDK {
    @SuppressWarnings("unused")
    private EidSDK() {
    }

    /**
     * Get the version of eid sdk.
     *
     * @return The version of eid sdk.
     */
    public static String getEidSDKVersion() {
        return SdkVersion.getVersion();
    }

    /**
     * Get the version of this eid sdk wrapper.
     *
     * @return The version of this eid sdk wrapper.
     */
    @SuppressWarnings("WeakerAccess")
    public static String getSunmiEidSDKVersion() {
        return "1.0.6";
    }

    /**
     * Initializes the SDK and starts authentication.
     *
     * @param context The context of the application.
     * @param appid   Authorization ID.
     * @param call    Callback.
     * @throws RuntimeException if an argument is null or empty.
     */
    public static void init(Context context, String appid, EidCall call) {
        if (context == null) {
            throw new RuntimeException("-53007: Context instance is null.");
        }
        if (call == null) {
            throw new RuntimeException("-53008: EidCall instance is null.");
        }
        if (appid == null || appid.isEmpty()) {
            throw new RuntimeException("4001: appid is null or Empty");
        }
        // These fields are set before init2 because init2 checks them and may start authentication
        // at once.
        EidCore.appId = appid;
        EidCore.callback = call;
        // The application context is stored so the static field holds no Activity.
        EidCore.appContext = context.getApplicationContext();
        EidCore.init2();
    }

    /**
     * Get a reader for the given card type.
     *
     * @return EidReader instance.
     */
    public static EidReader getEidReaderForNfc(int cardType, EidCall callback) {
        // Only appContext marks a prior init. Before authentication succeeds the returned reader
        // has no controller; the same instance gets one once an auth response with code 1 arrives.
        if (EidCore.appContext == null) {
            throw new RuntimeException("Please initialize the SDK for EidSDKFactory#init(Context context,String appid,EidCall call).");
        }
        if (callback == null) {
            throw new RuntimeException("-53008: EidCall instance is null.");
        }
        return EidCore.createReader(cardType, callback);
    }

    /**
     * Results come back as READ_CARD_DELAY with the value as text. Calling this again quits the
     * previous delay handler.
     */
    public static void getDelayTime(EidCall call, int tryTime) {
        TcpLatencyProbe.startLatencyTest(EidCore.createReadHandler(call), tryTime);
    }

    /**
     * Token, CID and handler threads are cleared, and expireSeconds drops to 0, so the next
     * createReader goes through authentication again.
     */
    public static void destroy() {
        EidCore.release();
    }
}
