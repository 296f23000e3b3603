/*
 * Builds a rotation for loading icons that turns a view once per second around its own centre,
 * forever and at constant speed.
 */
package com.game.tudousdk.utils;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class DialogUtil {

    /**
     * 无限旋转动画（快速登录的加载图标）
     */
    public static Animation rotaAnimation() {
        // A pivot of 0.5 RELATIVE_TO_SELF is the view's centre. Each call returns a new animation,
        // so views never share one instance.
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
