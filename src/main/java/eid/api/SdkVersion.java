/*
 * Reports the SDK version as a fixed string.
 */
package eid.api;

public class SdkVersion {
    public static String getVersion() {
        return "7.1.2";
    }
}
