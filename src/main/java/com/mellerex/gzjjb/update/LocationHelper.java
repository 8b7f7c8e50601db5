/*
 * Wraps a location client built from the given context with a fixed option set and exposes start,
 * stop, listener and option calls on it. The constructor creates the client and applies getOption
 * but doesn't start it; registered listeners receive results only after start. start and stop
 * check isStarted, so repeated calls do nothing extra.
 */
package com.mellerex.gzjjb.update;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {
    private LocationClient client = null;
    private LocationClientOption option;
    private Object lock = new Object();

    public LocationHelper(Context locationContext) {
        synchronized (lock) {
            if (client == null) {
                client = new LocationClient(locationContext);
                client.setLocOption(getOption());
            }
        }
    }

    /**
     * Built once and cached: high accuracy, bd09ll coordinates, a request every 10000 ms, address,
     * description and POI list, GPS on, altitude and direction off.
     */
    public LocationClientOption getOption() {
        if (option == null) {
            option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setScanSpan(1000 * 10);
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            option.setNeedDeviceDirect(false);
            option.setLocationNotify(false);
            option.setIgnoreKillProcess(true);
            option.setIsNeedLocationDescribe(true);
            option.setIsNeedLocationPoiList(true);
            option.SetIgnoreCacheException(false);
            option.setOpenGps(true);
            option.setIsNeedAltitude(false);

        }
        return option;
    }

    /**
     * A null listener registers nothing and returns false.
     */
    public boolean addListener(BDAbstractLocationListener l) {
        if (l != null) {
            client.registerLocationListener(l);
            return true;
        }
        return false;
    }

    /**
     * A running client is stopped and not restarted, so call start again afterwards; null returns
     * false with nothing changed.
     */
    public boolean setOption(LocationClientOption option) {
        if (option != null) {
            if (client.isStarted()) {
                client.stop();
            }
            client.setLocOption(option);
            return true;
        }
        return false;
    }

    public void start() {
        synchronized (lock) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }

    public void removeListener(BDAbstractLocationListener l) {
        if (l != null) {
            client.unRegisterLocationListener(l);
        }
    }
}
