/*
 * Lists the transfer kinds for receiving and sending; none marks a type string that matched
 * neither.
 */
package com.alrilor.driver.usb.reader;

public enum TransferType {
    interrupt,
    control,
    none
}
