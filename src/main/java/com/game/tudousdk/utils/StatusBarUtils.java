/*
 * Looks up the platform status_bar_height dimension and returns it in pixels.
 */
package com.game.tudousdk.utils;

import android.content.Context;

public class StatusBarUtils {

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Identifier 0 means the resource was not found, so the height falls back to 0.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
