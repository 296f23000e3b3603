/*
 * Error logging that prints under one fixed tag and only while the public logShow switch is true.
 */
package com.game.tudousdk.utils;

import android.util.Log;

/**
 * 日志，只在 logShow 为 true 时打印（SdkManager.initSdk 设置）
 */
public class MyLogUtil {

    private static final String TAG = "TudouSdk";

    public static boolean logShow = false;

    public static void e(String msg) {
        if (logShow) {
            // Concatenating with "" turns a null message into "null".
            Log.e(TAG, "" + msg);
        }
    }
}
