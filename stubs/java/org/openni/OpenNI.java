/*
 * Stand-in for the OpenNI depth-camera runtime (no depth camera here): it only keeps whether the
 * runtime is initialised.
 */
package org.openni;

public class OpenNI {
    private static boolean initialized;
    private static int logMinSeverity;
    private static boolean logAndroidOutput;

    public static void setLogAndroidOutput(boolean enabled) {
        logAndroidOutput = enabled;
    }

    public static void setLogMinSeverity(int severity) {
        logMinSeverity = severity;
    }

    public static void initialize() {
        initialized = true;
    }

    public static void shutdown() {
        initialized = false;
    }
}
