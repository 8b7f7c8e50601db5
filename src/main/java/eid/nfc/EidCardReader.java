/*
 * Adapts the NfcController interface onto an EIDReadCardJNI reader. create builds a new reader on
 * the single shared instance and returns that instance, and each interface method forwards to the
 * reader. The reader field starts null, so create must run before any other method.
 */
package eid.nfc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;

import com.eidlink.jni.EIDReadCardJNI;

import eid.api.ApduTransceiver;
import eid.api.NfcController;

/**
 * EID读卡对外接口
 */
public final class EidCardReader implements NfcController {

    private static EidCardReader instance = new EidCardReader();
    public EidCardReader() {
    }

    /**
     * Each call replaces the reader on the same shared instance, so every controller returned
     * earlier also switches to the new reader.
     */
    public static NfcController create(Handler callback, Context context, String accessKey, String nidocrIp, int nidocrPort, int timeout) {
        appContext = context;
        cardKey = accessKey;
        EidCardReader instance = EidCardReader.instance;
        instance.reader = new EIDReadCardJNI(context, callback, nidocrIp, nidocrPort, cardKey, timeout);
        return instance;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        reader.j(intent);
    }

    @Override
    public final void enableForeground(NfcAdapter adapter, Activity activity) {
        reader.k(adapter, activity);
    }

    @Override
    public final void disableForeground() {
        reader.h();
    }

    @Override
    public final void startReading(int timeoutMs, ApduTransceiver transceiver) {
        reader.i(timeoutMs, transceiver);
    }

    private EIDReadCardJNI reader;

    private static Context appContext;
    private static String cardKey;
}
