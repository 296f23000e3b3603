/*
 * getChannel looks the value up again on every call, with no caching. It returns the default sid
 * when the package lookup fails, when the manifest has no metadata, or when the key is missing or
 * empty.
 */
package com.game.tudousdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.game.tudousdk.common.JFSdkKeys;

/**
 * 渠道号（注册、角色上报的 sid）
 * 读取 AndroidManifest 的 meta-data "TUDOU_CHANNEL"，没有配置时为默认渠道 JFSdkKeys.YUN_SP_DEFAULT_SID
 */
public class ChannelNewUtil {

    private static final String CHANNEL_KEY = "TUDOU_CHANNEL";

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                //数字的 value 会被解析成 Integer，用 get 而不是 getString
                Object value = info.metaData.get(CHANNEL_KEY);
                // An empty string counts as missing. A numeric value such as 1001 arrives as an
                // Integer and is returned as "1001".
                if (value != null && !"".equals(value.toString())) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only NameNotFoundException is caught here: its stack trace is printed and the
            // default is returned.
            e.printStackTrace();
        }
        return JFSdkKeys.YUN_SP_DEFAULT_SID;
    }
}
