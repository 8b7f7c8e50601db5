/*
 * Stand-in for the double-screen reader SDK's result holder (com.tecsun.jni): a return code and
 * the output text.
 */
package com.tecsun.jni;

public class RetInfo {
    int ret;
    String info = "";

    public int GetRet() {
        return ret;
    }

    public String GetInfo() {
        return info;
    }
}
