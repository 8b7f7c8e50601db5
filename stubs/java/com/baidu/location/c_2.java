/*
 * Stand-in for the location SDK's listener (com.baidu.location, kept under the names its callers
 * use): c(BDLocation) receives each result.
 */
package com.baidu.location;

public abstract class c_2 {

    public abstract void c(BDLocation location);
}
