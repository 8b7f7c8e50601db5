/*
 * Integer card type codes passed as the card type when creating a reader.
 */
package com.sunmi.eidlibrary;

public final class IDCardType {
    @SuppressWarnings("unused")
    public static final int CARD = 0;
    /**
     * ID Card
     */
    public static final int IDCARD = 1;
    /**
     * EC Card
     */
    @SuppressWarnings("unused")
    public static final int ECCARD = 2;
}
