/*
 * Stand-in for the location SDK's client options (com.baidu.location, kept under the names its
 * callers use). The stand-in uses the mode and the scan span (ms between fixes); the other
 * switches are accepted and have no effect here.
 */
package com.baidu.location;

public class j_2 {

    public enum a {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    a mode = a.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan = 0;

    /** Location mode. */
    public void p(a mode) {
        this.mode = mode;
    }

    /** Coordinate type. */
    public void j(String coorType) {
        this.coorType = coorType;
    }

    /** Scan span in ms. */
    public void t(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void l(boolean value) {
    }

    public void n(boolean value) {
    }

    public void r(boolean value) {
    }

    public void q(boolean value) {
    }

    public void k(boolean value) {
    }

    public void o(boolean value) {
    }

    public void a(boolean value) {
    }

    public void s(boolean value) {
    }

    public void m(boolean value) {
    }
}
