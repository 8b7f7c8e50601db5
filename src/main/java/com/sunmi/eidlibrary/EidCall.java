package com.sunmi.eidlibrary;

/**
 * Receives the SDK's results: authorization codes and messages, read-card events
 * (EidConstants.READ_CARD_*) and delay results.
 */
public interface EidCall {
    void onCallData(int code, String msg);
}
