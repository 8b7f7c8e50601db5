package com.sunmi.eidlibrary;

/**
 * The caller's own card transport for EidReader.readCard: sends one APDU to the card and returns
 * the card's reply.
 */
public interface EidReadCardCallBack {
    byte[] transceiveTypeA(byte[] data);

    byte[] transceiveTypeB(byte[] data);
}
