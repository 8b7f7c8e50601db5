/*
 * Forwards NFC reader operations to an NfcController that EidCore may leave null until
 * authentication succeeds. Each public method calls the controller when one is set and otherwise
 * only logs. EidCore swaps the controller in place through updateEidReader, so one instance stays
 * valid across reauthentication.
 */
package com.sunmi.eidlibrary;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.util.Log;

import eid.api.ApduTransceiver;
import eid.api.NfcController;

public final class EidReader {
	NfcController mSe;

	EidReader() {
	}

	protected EidReader(NfcController se) {
		this.mSe = se;
	}

	public final void disableReaderMode() {
		if (this.mSe != null) {
			this.mSe.disableForeground();
		} else {
			Log.d("EidReader", "mSe is null.");
		}
	}

	public final void enableReaderMode(NfcAdapter nfcAdapter, Activity activity) {
		if (this.mSe != null) {
			this.mSe.enableForeground(nfcAdapter, activity);
		} else {
			Log.d("EidReader", "mSe is null.");
		}
	}

	public final void nfcReadCard(Intent intent) {
		if (this.mSe != null) {
			this.mSe.onNewIntent(intent);
		} else {
			Log.d("EidReader", "mSe is null.");
		}
	}

	/**
	 * Adapts the caller's callback into an ApduTransceiver, so each Type A or Type B exchange
	 * returns whatever bytes the callback returns.
	 */
	public final void readCard(int cardType, final EidReadCardCallBack callback) {
		if (this.mSe != null) {
			mSe.startReading(cardType, new ApduTransceiver() {
                @Override
                public final byte[] transceiveTypeA(byte[] data) {
                    return callback.transceiveTypeA(data);
                }

                @Override
                public final byte[] transceiveTypeB(byte[] data) {
                    return callback.transceiveTypeB(data);
                }
            });
		} else {
			Log.d("EidReader", "mSe is null.");
		}
	}

	/**
	 * Package-private so that only EidCore can replace the controller, possibly with null.
	 */
	final void updateEidReader(NfcController nfcController) {
		this.mSe = nfcController;
	}
}
