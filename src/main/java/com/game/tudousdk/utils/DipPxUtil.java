/*
 * Every call reads display metrics from JFSdkKeys.appContext, so that context must be set before
 * any method here runs.
 */
package com.game.tudousdk.utils;

import android.util.DisplayMetrics;

import com.game.tudousdk.common.JFSdkKeys;

/**
 * dp/px 与屏幕尺寸，使用 JFSdkKeys.appContext
 */
public class DipPxUtil {

    private static DisplayMetrics getMetrics() {
        return JFSdkKeys.appContext.getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * getMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }
}
