/*
 * A centered dialog whose content width is a fraction of the screen width and whose height wraps
 * the content.
 */
package com.game.tudousdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 居中弹窗, width 为屏幕宽度的比例
 */
public class MyCustomDialogHeight extends Dialog {

	public MyCustomDialogHeight(Context context, int themeResId, View layout, float width) {
		super(context, themeResId);
		//获取屏幕宽度
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// width is a fraction: 0.8 on a 1080px screen gives 864px, and the int cast truncates any
		// remainder.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (screenWidth * width), ViewGroup.LayoutParams.WRAP_CONTENT);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Only gravity is changed on the window; width comes from the content layout params.
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);
		dialogWindow.setContentView(layout, params);
	}
}
