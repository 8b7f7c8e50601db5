/*
 * Drives one connection to a HID-class interface and moves data in fixed-size packets. connect()
 * checks permission, picks the interface, opens the device, claims the interface and collects
 * interrupt endpoints. The transfer types and packet sizes must be set before read or write;
 * UsbReader sets them from its device info string. Reads pull whole packets into a 4096-byte
 * ByteQueue, so bytes beyond the request wait there for the next read. Writes split data into
 * zero-padded packets. disconnect() closes the connection and drops the device, so the instance
 * cannot connect again.
 */
package com.alrilor.driver.usb.reader;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.alrilor.driver.utils.ByteQueue;
import com.alrilor.driver.utils.HexDump;
import com.alrilor.driver.utils.Logger;

import java.util.Arrays;

public class UsbTransport {
    private UsbManager usbManager;
    private UsbDevice usbDevice;
    private UsbDeviceConnection usbDeviceConnection;
    private UsbInterface usbInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;
    private ByteQueue receiveBuffer;
    private TransferType sendType;
    private TransferType receiveType;
    private int readPacketSize;
    private int writePacketSize;

    /**
     * Both transfer types start as none, and the packet sizes start at 0 until the setters run.
     */
    public UsbTransport(UsbManager usbManager, UsbDevice usbDevice) {
        this.sendType = this.receiveType = TransferType.none;
        this.usbManager = usbManager;
        this.usbDevice = usbDevice;
        this.receiveBuffer = new ByteQueue(4096);
    }

    /**
     * The interface must be found first, because openConnection refuses to open without one.
     * Endpoints are looked up only after the claim succeeds. The result is true even if no
     * interrupt endpoint exists.
     */
    private boolean setupInterface() {
        this.usbInterface = this.findInterface();
        if (this.usbInterface != null) {
            if (!this.openConnection()) {
                return false;
            } else {
                this.findEndpoints();
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * If a connection is already open, the teardown also clears the device and interface. The
     * check below then fails, so the call only closes the connection; disconnect() relies on this.
     */
    private boolean openConnection() {
        if (this.usbDeviceConnection != null) {
            if (this.usbInterface != null) {
                this.usbDeviceConnection.releaseInterface(this.usbInterface);
                this.usbInterface = null;
            }

            this.usbDeviceConnection.close();
            this.usbDeviceConnection = null;
            this.usbDevice = null;
            this.outEndpoint = null;
            this.inEndpoint = null;
        }

        if (this.usbDevice != null && this.usbInterface != null) {
            this.usbDeviceConnection = this.usbManager.openDevice(this.usbDevice);
            if (this.usbDeviceConnection == null) {
                return false;
            } else if (this.usbDeviceConnection.claimInterface(this.usbInterface, true)) {
                return true;
            } else {
                this.usbInterface = null;
                this.usbDeviceConnection.close();
                this.usbDeviceConnection = null;
            }
        } else {
            this.usbInterface = null;
        }

        // Every failure path clears the device, so any later connect() on this instance stops at
        // its usbDevice == null check.
        this.usbDevice = null;
        this.outEndpoint = null;
        this.inEndpoint = null;
        return false;
    }

    /**
     * Accepts a HID interface whose subclass/protocol pair is (0,0), (1,1) or (0,1). The loop does
     * not stop early, so the last matching interface wins. Returns null when none match.
     */
    private UsbInterface findInterface() {
        UsbInterface usbInterface = null;
        int count = this.usbDevice.getInterfaceCount();
        Logger.print("getInterfaceCount = " + count);

        for (int i = 0; i < count; ++i) {
            UsbInterface anInterface = this.usbDevice.getInterface(i);
            Logger.print(" class = " + anInterface.getInterfaceClass() + " subclass = " + anInterface.getInterfaceSubclass() + " protocol = " + anInterface.getInterfaceProtocol());
            if (anInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID && anInterface.getInterfaceSubclass() == 0 && anInterface.getInterfaceProtocol() == 0) {
                usbInterface = anInterface;
            } else if (anInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID && anInterface.getInterfaceSubclass() == 1 && anInterface.getInterfaceProtocol() == 1) {
                usbInterface = anInterface;
            } else if (anInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID && anInterface.getInterfaceSubclass() == 0 && anInterface.getInterfaceProtocol() == 1) {
                usbInterface = anInterface;
            }
        }

        return usbInterface;
    }

    /**
     * Only interrupt-type endpoints are kept. The last one found in each direction wins.
     */
    private void findEndpoints() {
        if (this.usbDeviceConnection == null) {
            return;
        }

        if (this.usbInterface == null) {
            return;
        }

        for (int i = 0; i < this.usbInterface.getEndpointCount(); ++i) {
            UsbEndpoint endpoint = this.usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    this.outEndpoint = endpoint;
                }

                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    this.inEndpoint = endpoint;
                }
            }
        }

    }

    public void setReceiveType(TransferType type) {
        this.receiveType = type;
    }

    public int available() {
        return receiveBuffer.size();
    }

    /**
     * Fetches from the device only when the buffer holds fewer than len bytes, asking for
     * ceil((len - buffered) / readPacketSize) packets. For example, with len 10, 3 bytes buffered
     * and 8-byte packets, the 7 missing bytes need one packet, leaving 11 bytes queued before take
     * is called with readData.
     */
    public int read(int len, byte[] readData, int timeout) {
        int readLenght;
        if (len > available()) {
            readLenght = len - available();
            int packetCount = readLenght / this.readPacketSize;
            if (readLenght % this.readPacketSize != 0) {
                ++packetCount;
            }

            int size = 0;
            byte[] usbReceived = new byte[this.readPacketSize];

            for (int i = 0; i < packetCount; ++i) {
                // A short transfer leaves the tail zeroed, because the whole packet is queued
                // whatever size the device reported.
                Arrays.fill(usbReceived, (byte) 0);
                if (this.receiveType == TransferType.control) {
                    // Under the USB HID standard these values form GET_REPORT: 161 is a class
                    // request to an interface, device to host. Request 1 is GET_REPORT, and 768
                    // asks for a feature report with ID 0 on interface 0.
                    size = this.usbDeviceConnection.controlTransfer(161, 1, 768, 0, usbReceived, this.readPacketSize, timeout);
                    Logger.print("usbReceive control : len = " + size + " -> " + HexDump.toHexString(usbReceived));
                } else {
                    // A receive type of none returns -1 on the first iteration, before any
                    // transfer.
                    if (this.receiveType != TransferType.interrupt) {
                        Logger.print("usbReceive : usbOutEndPointType error ");
                        return -1;
                    }
                    size = this.usbDeviceConnection.bulkTransfer(this.inEndpoint, usbReceived, this.readPacketSize, timeout);
                    Logger.print("usbReceive interrupt : len =  " + size + " -> " + HexDump.toHexString(usbReceived));
                }

                // Packets already queued earlier in this call stay in the buffer after an error
                // return.
                if (size < 0) {
                    return size;
                }

                this.receiveBuffer.put(usbReceived, 0, usbReceived.length);
            }
        }

        this.receiveBuffer.take(readData);
        // Reports len whenever no transfer failed, even if the device sent fewer bytes.
        return len;
    }

    public void setReadPacketSize(int size) {
        this.readPacketSize = size;
    }

    public void setSendType(TransferType type) {
        this.sendType = type;
    }

    /**
     * Packet count is ceil(length / writePacketSize). For example, 70 bytes with 64-byte packets
     * gives one full packet plus one carrying 6 bytes and 58 zeros, and both go out at full size.
     * The sum can therefore exceed the data length, here 128. Empty data sends nothing and returns
     * 0.
     */
    public int write(byte[] senddata, int timeout) {
        int buflen = senddata.length;
        int sendCount = buflen / this.writePacketSize;
        int lastPaketSize = buflen % this.writePacketSize;
        if (lastPaketSize != 0) {
            ++sendCount;
        }

        int bytesWritten;
        if (this.sendType == TransferType.control) {
            bytesWritten = 0;

            for (int i = 0; i < sendCount; ++i) {
                byte[] tempData = new byte[this.writePacketSize];
                int position = i * this.writePacketSize;
                // Only a final partial packet passes this test, so it copies just lastPaketSize
                // bytes.
                int copyLength = (i + 1) * this.writePacketSize > buflen ? lastPaketSize : this.writePacketSize;
                System.arraycopy(senddata, position, tempData, 0, copyLength);
                Logger.print("usbSend control : len = " + this.writePacketSize + " -> " + HexDump.toHexString(tempData));
                // Under the USB HID standard this is SET_REPORT: 33 is a class request to an
                // interface, host to device. Request 9 is SET_REPORT, and 768 selects a feature
                // report with ID 0 on interface 0.
                int result = this.usbDeviceConnection.controlTransfer(33, 9, 768, 0, tempData, this.writePacketSize, timeout);
                // A failed packet returns -1 even if earlier packets of this call were already
                // sent.
                if (result < 0) {
                    return -1;
                }

                bytesWritten += result;
            }
        } else if (this.sendType == TransferType.interrupt) {
            bytesWritten = 0;

            for (int i = 0; i < sendCount; ++i) {
                byte[] tempData = new byte[this.writePacketSize];
                int position = i * this.writePacketSize;
                int copyLength = (i + 1) * this.writePacketSize > buflen ? lastPaketSize : this.writePacketSize;
                System.arraycopy(senddata, position, tempData, 0, copyLength);
                Logger.print("usbSend interrupt : len = " + this.writePacketSize + " -> " + HexDump.toHexString(tempData));
                int result = this.usbDeviceConnection.bulkTransfer(this.outEndpoint, tempData, this.writePacketSize, timeout);
                if (result < 0) {
                    return -1;
                }

                bytesWritten += result;
            }
        } else {
            Logger.print("usbSend : usbOutEndPointType error");
            bytesWritten = -1;
        }

        return bytesWritten;
    }

    public void setWritePacketSize(int size) {
        this.writePacketSize = size;
    }

    public void clear() {
        this.receiveBuffer.clear();
    }

    public void release() {
    }

    /**
     * Checks run in this order, and each logs why it failed. Permission is checked before the
     * device is opened.
     */
    public boolean connect() {
        if (this.usbManager == null) {
            Logger.print("usbManager == null");
            return false;
        } else if (this.usbDevice == null) {
            Logger.print("usbDevice == null");
            return false;
        } else if (!this.usbManager.hasPermission(this.usbDevice)) {
            Logger.print("!usbManager.hasPermission(usbDevice)");
            return false;
        } else if (!this.setupInterface()) {
            Logger.print("!getUsbInterfaces()");
            return false;
        } else {
            return true;
        }
    }

    /**
     * With the device and interface cleared first, openConnection only closes the connection.
     * After that connect() cannot succeed on this instance, which is why UsbReader builds a new
     * transport on every open.
     */
    public boolean disconnect() {
        this.outEndpoint = null;
        this.inEndpoint = null;
        this.usbDevice = null;
        this.usbInterface = null;
        return this.openConnection();
    }
}
