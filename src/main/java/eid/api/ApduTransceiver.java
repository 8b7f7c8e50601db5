/*
 * Contract for exchanging APDU byte arrays with an NFC card over type A or type B.
 */
package eid.api;

public interface ApduTransceiver {
    byte[] transceiveTypeA(byte[] in);

    byte[] transceiveTypeB(byte[] in);
}
