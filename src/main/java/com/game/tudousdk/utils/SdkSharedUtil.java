/*
 * Key-value storage in one private SharedPreferences file reached through the shared application
 * context, with synchronous writes and non-null string reads.
 */
package com.game.tudousdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.game.tudousdk.common.JFSdkKeys;

/**
 * SDK 本地存储（SharedPreferences），上下文为 SdkManager.initSdk 设置的 JFSdkKeys.appContext
 */
public class SdkSharedUtil {

    private static final String SP_NAME = "yun_sdk_sp";

    /**
     * JFSdkKeys.appContext must already be set before any method here runs, since every call goes
     * through it.
     */
    private static SharedPreferences getSp() {
        return JFSdkKeys.appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存字符串，null 存为 ""
     * 用 commit 同步写入：退出登录后会立即 killProcess，apply 可能来不及落盘
     */
    public static void putString(String key, String value) {
        getSp().edit().putString(key, value == null ? "" : value).commit();
    }

    /**
     * 读取字符串，没有时返回 ""，不返回 null
     */
    public static String getString(String key) {
        String value = getSp().getString(key, "");
        // Guard keeps the "never null" contract for callers even when the stored entry is null.
        return value == null ? "" : value;
    }

    public static void putBoolean(String key, boolean value) {
        // commit blocks until the value is written, same as putString.
        getSp().edit().putBoolean(key, value).commit();
    }

    /**
     * 读取布尔值，默认 false
     */
    public static boolean getBoolean(String key) {
        return getSp().getBoolean(key, false);
    }
}
