/*
 * Interface the app drives to read an NFC card: it passes in new intents, turns foreground
 * dispatch on or off, and starts a timed read through an ApduTransceiver.
 */
package eid.api;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;

public interface NfcController {
    void onNewIntent(Intent intent);
    void enableForeground(NfcAdapter adapter, Activity activity);
    void disableForeground();
    /**
     * 读卡
     * @param timeoutMs 读卡超时
     * @param transceiver 用于发送APDU到NFC卡与接受NFC卡返回
     */
    void startReading(int timeoutMs, ApduTransceiver transceiver);
}
