/*
 * Stand-in for the location SDK's listener (com.baidu.location.BDAbstractLocationListener):
 * onReceiveLocation receives each result.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
