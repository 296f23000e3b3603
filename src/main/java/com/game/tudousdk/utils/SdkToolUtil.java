/*
 * Reads app configuration from manifest meta-data and from asset files, falling back to an empty
 * string, zero or null when a lookup fails rather than throwing checked exceptions.
 */
package com.game.tudousdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SdkToolUtil {

    public static String getMetaData(Context mContext,String mStrMetaDataName) {
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null for a missing key; the empty string comes only from the
            // package lookup failing.
            return applicationInfo.metaData.getString(mStrMetaDataName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getMetaValue(Context mContext,String mStrMetaDataName) {
        try {
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 for a missing or non-integer key, so 0 can't tell an absent
            // value from a real zero.
            return applicationInfo.metaData.getInt(mStrMetaDataName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getAssetConfigs(Context context, String fileName) {
        try {
            //用于进行字节流的读取的类
            InputStream in = context.getResources().getAssets()
                    .open(fileName);
            InputStreamReader reader = new InputStreamReader(in);//建立一个输入流对象reader
            BufferedReader bufferedReader = new BufferedReader(reader);//建立一个按行读取的缓冲对象
            String line;
            String Result = "";
            // Line breaks are dropped: a file "a\nb" yields "ab".
            while ((line = bufferedReader.readLine()) != null)
                Result += line;
            // Logs the whole file content at error level.
            Log.e("SDKTools", "Result=" + Result);
            reader.close();
            bufferedReader.close();
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Map<String, String> getAssetPropConfig(Context context, String fileName) {
        try {
            Map<String, String> mapLevel1 = new HashMap<String, String>();

            Properties properties = new Properties();
            InputStream in = context.getAssets().open(fileName);
            // Parses key=value lines; for a repeated key the last value wins.
            properties.load(in);
            in.close();
            Enumeration<?> enumeration = properties.propertyNames();
            while (enumeration.hasMoreElements()) {
                // Keys loaded from a stream are always strings, so the cast holds.
                String key = (String) enumeration.nextElement();
                String value = properties.getProperty(key);
                Log.e("SDKTools", "key:" + key + " :value= " + value);
                mapLevel1.put(key, value);
            }

            return mapLevel1;

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only on an I/O failure; callers get null, not an empty map.
        return null;

    }

}
