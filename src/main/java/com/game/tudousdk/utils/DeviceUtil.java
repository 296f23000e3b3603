/*
 * Gathers device details: the wlan0 hardware address, ANDROID_ID, the screen orientation, a dialog
 * width ratio based on that orientation, and a runtime permission request. Both identifier helpers
 * return an empty string rather than null.
 */
package com.game.tudousdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtil {

    /**
     * wlan0 的 mac 地址，取不到时返回 ""（Android 6.0 以后系统大多不再提供）
     */
    public static String getMac(Context context) {
        try {
            // Checks every interface and stops at the first one named wlan0, ignoring case. If
            // none matches, the loop ends and "" is returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(":");
                    }
                    // Each byte becomes two uppercase hex digits joined by colons. %X treats a
                    // negative byte as unsigned, so byte -85 prints AB.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * ANDROID_ID（代替 imei 上报）
     */
    public static String getAndroidID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from the settings provider is turned into "".
        return androidId == null ? "" : androidId;
    }

    /**
     * OAID 需要接入移动安全联盟 MSA SDK，本 SDK 未接入，调用方也不使用结果
     */
    public static void getOAID(Context context) {
    }

    /**
     * 是否横屏
     */
    public static boolean getScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 弹窗宽度占屏幕宽度的比例：竖屏 0.85，横屏 0.55（view.MyCustomDialogHeight 按比例计算宽度）
     */
    public static float getDialogWidth(Activity activity) {
        if (getScreenLandscape(activity)) {
            return 0.55f;
        }
        return 0.85f;
    }

    /**
     * 没有权限时动态申请（6.0 以上）
     */
    public static void check(Activity activity, String permission, int requestCode) {
        // Below API 23 nothing is requested. The user's answer arrives in the activity's
        // onRequestPermissionsResult with the same requestCode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
    }
}
