/*
 * Stand-in for the location SDK's result (com.baidu.location, kept under the names its callers
 * use): the fix's type, latitude, longitude and address. Type 61 is a device fix, 167 no fix.
 */
package com.baidu.location;

public class BDLocation {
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

    /** Location type. */
    public int o() {
        return locType;
    }

    /** Address text, "" when unknown. */
    public String b() {
        return address;
    }

    /** Latitude. */
    public double n() {
        return latitude;
    }

    /** Longitude. */
    public double q() {
        return longitude;
    }
}
