package com.dradavik.gamesdk.tools;

import android.util.Log;

/**
 * SDK log. Debug and info are written only when the game has switched the log on.
 */
public class Logger {
    private static final String TAG = "CavemanGameSdk";
    public static volatile boolean enabled = false;

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
