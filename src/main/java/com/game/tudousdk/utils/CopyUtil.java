/*
 * Two helpers, one for copying text to the clipboard and one for opening the dialer, and each
 * returns silently on null or empty input.
 */
package com.game.tudousdk.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public class CopyUtil {

    /**
     * 复制到剪切板并提示
     */
    public static void copyTxt(Context context, String text, String toastMsg) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is fixed, and the toast then shows whatever text the caller passed in.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", text));
        Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开拨号界面
     */
    public static void callphone(Context context, String tel) {
        if (TextUtils.isEmpty(tel)) {
            return;
        }
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call,
        // so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "未找到拨号应用", Toast.LENGTH_SHORT).show();
        }
    }
}
