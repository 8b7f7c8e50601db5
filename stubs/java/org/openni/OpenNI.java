/*
 * Stand-in for the OpenNI depth-camera runtime (no depth camera here): it only keeps whether the
 * runtime is initialised; its log settings have nothing to act on.
 */
package org.openni;

public class OpenNI {
    private static boolean initialized;

    public static void setLogAndroidOutput(boolean enabled) {
    }

    public static void setLogMinSeverity(int severity) {
    }

    public static void initialize() {
        initialized = true;
    }

    public static void shutdown() {
        initialized = false;
    }
}
