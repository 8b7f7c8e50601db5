/*
 * Stand-in for the location SDK's client options (com.baidu.location.LocationClientOption). The
 * stand-in uses the mode and the scan span (ms between fixes); the other switches are accepted and
 * have no effect here.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan = 0;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Scan span in ms. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean value) {
    }

    public void setIsNeedLocationDescribe(boolean value) {
    }

    public void setNeedDeviceDirect(boolean value) {
    }

    public void setLocationNotify(boolean value) {
    }

    public void setIgnoreKillProcess(boolean value) {
    }

    public void setIsNeedLocationPoiList(boolean value) {
    }

    public void SetIgnoreCacheException(boolean value) {
    }

    public void setOpenGps(boolean value) {
    }

    public void setIsNeedAltitude(boolean value) {
    }
}
