/*
 * Thin wrappers over android.util.Log at info, error and debug levels, all under one fixed tag.
 */
package com.belrifen.petdrinking.utils.logger;

import android.util.Log;

/**
 * App log lines, all under one tag.
 */
public class ILogger {
    private static final String TAG = "PetDrinking";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
