/*
 * Wraps android.util.Log so that each message goes out under one fixed tag, with a method for each
 * level both with and without a Throwable. DBUtils and DateUtils call this class from the same
 * package instead of the platform Log.
 */
package com.dalnenia.android.myremote.utils;

public class Log {
    /**
     * Filtering logcat by this tag shows every message the app sends through this class.
     */
    private static final String TAG = "MyRemote";
    static final boolean LOG = true;


    public static void d(String string) {
        android.util.Log.d(TAG, string);
    }

    public static void d(String string, Throwable e) {
        android.util.Log.d(TAG, string, e);
    }

    public static void e(String string) {
        android.util.Log.e(TAG, string);
    }

    public static void e(String string, Throwable e) {
        android.util.Log.e(TAG, string, e);
    }

    public static void i(String string) {
        android.util.Log.i(TAG, string);
    }

    public static void i(String string, Throwable e) {
        android.util.Log.i(TAG, string, e);
    }

    public static void v(String string) {
        android.util.Log.v(TAG, string);
    }

    public static void v(String string, Throwable e) {
        android.util.Log.v(TAG, string, e);
    }

    public static void w(String string) {
        android.util.Log.w(TAG, string);
    }

    public static void w(String string, Throwable e) {
        android.util.Log.e(TAG, string, e);
    }
}
