/*
 * Writes messages to the Android log under one tag; log and info both use the info level, and a
 * null message is logged as the text "null".
 */
package com.velvario.westar.engine.log;

import android.util.Log;

/**
 * The game's log, one tag for all of it.
 */
public final class Logger {

    private static final String TAG = "WeStar";

    private Logger() {
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
