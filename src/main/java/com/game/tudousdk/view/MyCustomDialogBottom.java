/*
 * A dialog whose window sticks to the bottom edge and spans the full screen width, sized in height
 * by its content.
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
 * 底部弹窗, 全屏宽
 */
public class MyCustomDialogBottom extends Dialog {

	public MyCustomDialogBottom(Context context, int themeResId, View layout) {
		super(context, themeResId);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Window dialogWindow = getWindow();
		// Content is attached with match_parent width so the layout fills the widened window.
		dialogWindow.setContentView(layout, params);
		// Window attributes are changed on a copy and written back with setAttributes; gravity
		// BOTTOM plus MATCH_PARENT width makes a full-width bottom sheet.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
	}
}
