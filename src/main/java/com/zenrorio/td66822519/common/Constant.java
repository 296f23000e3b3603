/*
 * Holds the game's H5 page address and token-check address as constants, and reads string values
 * from the app's own manifest meta-data.
 */
package com.zenrorio.td66822519.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Constant {

    //游戏H5地址
    public static final String GAME_H5_URL = "https://web.example/game/index_android.html?VersionTs=11";
    //token校验地址
    public static final String LOGIN_CHEAK_URL = "https://api.example/WebServer/sdk/verifyUser.php";


    /**
     * Looks up the key in this package's ApplicationInfo with GET_META_DATA. It keeps the initial
     * empty string only if the package lookup fails, and returns null when the key is missing or
     * not a string, as Bundle.getString does.
     */
    public static String getMetaData(Context context, String s) {
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            value = appInfo.metaData.getString(s);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

}
