/*
 * Stand-in for the native eID reading core (com.eidlink.jni.EIDReadCardJNI), which is not
 * available here: only the members eid.nfc.EidCardReader calls. It reports READ_CARD_START,
 * exchanges the card's first APDU through the caller's ApduTransceiver or the NFC intent's tag,
 * then reports READ_CARD_FAILED: -93006 when the card does not answer, otherwise -13003, since no
 * card access key (CID) can be valid without the eID authorization. Null intent, adapter or
 * activity give -53006, -53012, -53013.
 */
package com.eidlink.jni;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Handler;
import android.os.Message;

import eid.api.ApduTransceiver;

public final class EIDReadCardJNI {
    private static final int READ_CARD_START = 10000001;
    private static final int READ_CARD_FAILED = 90000009;
    private static final int ID_CARD = 1;
    /** GET CHALLENGE (8 bytes): the first step of the card's authentication. */
    private static final byte[] GET_CHALLENGE = {0x00, (byte) 0x84, 0x00, 0x00, 0x08};

    private final Handler handler;
    private NfcAdapter adapter;
    private Activity activity;

    public EIDReadCardJNI(Context context, Handler handler, String ip, int port, String cid, int cardType) {
        this.handler = handler;
    }

    /** Reads the card of an NFC intent (its EXTRA_TAG) over IsoDep. */
    public void j(Intent intent) {
        if (intent == null) {
            send(READ_CARD_FAILED, -53006);
            return;
        }
        final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        read(apdu -> {
            IsoDep isoDep = IsoDep.get(tag);
            isoDep.connect();
            try {
                return isoDep.transceive(apdu);
            } finally {
                isoDep.close();
            }
        });
    }

    /** Enables foreground dispatch, so the activity gets the NFC intents. */
    public void k(NfcAdapter adapter, Activity activity) {
        if (adapter == null) {
            send(READ_CARD_FAILED, -53012);
            return;
        }
        if (activity == null) {
            send(READ_CARD_FAILED, -53013);
            return;
        }
        this.adapter = adapter;
        this.activity = activity;
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        adapter.enableForegroundDispatch(activity, PendingIntent.getActivity(activity, 0, intent, 0), null, null);
    }

    public void h() {
        if (adapter != null && activity != null) {
            adapter.disableForegroundDispatch(activity);
        }
    }

    /** Reads through the caller's transport: Type B for the ID card, Type A otherwise. */
    public void i(int cardType, ApduTransceiver transceiver) {
        read(apdu -> cardType == ID_CARD ? transceiver.transceiveTypeB(apdu) : transceiver.transceiveTypeA(apdu));
    }

    private interface Exchange {
        byte[] send(byte[] apdu) throws Exception;
    }

    /** A card answers with its data and status 90 00; any other reply or an error is no answer. */
    private void read(Exchange exchange) {
        new Thread(() -> {
            send(READ_CARD_START, 0);
            byte[] reply;
            try {
                reply = exchange.send(GET_CHALLENGE);
            } catch (Exception e) {
                reply = null;
            }
            boolean answered = reply != null && reply.length > 2
                    && reply[reply.length - 2] == (byte) 0x90 && reply[reply.length - 1] == 0x00;
            send(READ_CARD_FAILED, answered ? -13003 : -93006);
        }).start();
    }

    private void send(int what, int code) {
        Message.obtain(handler, what, code, 0).sendToTarget();
    }
}
