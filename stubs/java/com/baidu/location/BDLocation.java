/*
 * Stand-in for the location SDK's result (com.baidu.location.BDLocation): the fix's type,
 * latitude, longitude and address.
 */
package com.baidu.location;

public class BDLocation {
    /** A device fix. */
    public static final int TypeGpsLocation = 61;
    /** No fix. */
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String address;

    public BDLocation(int locType, double latitude, double longitude, String address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    /** Address text, "" when unknown. */
    public String getAddrStr() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
