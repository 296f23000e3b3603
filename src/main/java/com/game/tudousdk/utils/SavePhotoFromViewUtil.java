/*
 * Renders a laid-out view onto a white bitmap and inserts it into the device image gallery under a
 * timestamped title, reporting success as a boolean.
 */
package com.game.tudousdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把 View 截图保存到相册（一键注册后保存账号密码）
 */
public class SavePhotoFromViewUtil {

    private Context mContext;

    public SavePhotoFromViewUtil(Context context) {
        this.mContext = context;
    }

    /**
     * 截图并保存到相册（图片目录），成功返回 true
     * 保存失败（如没有存储权限）只返回 false，不影响注册流程
     */
    public boolean SaveBitmapFromView(View view) throws ParseException {
        // An unmeasured view has zero size, and createBitmap rejects zero dimensions, so it
        // returns early instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        //白色底，透明背景在相册中会显示成黑色
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // Title has second precision, so two saves in the same second get the same name.
        String name = "account_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        try {
            // insertImage returns null when the insert fails, which maps to false.
            String uri = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, name, name);
            return uri != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The bitmap is recycled on both the success and failure paths once the insert attempt
            // ends.
            bitmap.recycle();
        }
    }
}
