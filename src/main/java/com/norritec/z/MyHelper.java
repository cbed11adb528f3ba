/*
 * Loads a native library on class initialization and exposes two native static methods.
 */
package com.norritec.z;

public abstract class MyHelper {
    static {
        // If the library cannot be found, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("myhelper");
    }

    // Implemented natively in libmyhelper.
    public static native void e(String value, String key, R2 result);

    public static native void d(String value, String key, R2 result);
}
