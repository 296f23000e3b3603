/*
 * Base for centered dialogs whose content width is a share of the screen width: 85% in portrait,
 * 55% in landscape. The constructor applies the themed style, picks the share and installs the
 * subclass's getLayout view, so getLayout runs before any subclass fields are initialized.
 */
package com.game.tudousdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class MyCustomDialogHeight extends Dialog {

	public MyCustomDialogHeight(Context context) {
		super(context, MResource.getObjectIdByName(context, "R.style.yun_sdk_MyDialogTheme"));
		float percent = 0.85F;
		if(DeviceUtil.getScreenLandscape(context)){
			percent = 0.55F;
		}
		//获取屏幕宽度
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// E.g. a 1080 px wide portrait screen gives 918 px; the height wraps the content.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (screenWidth*percent), ViewGroup.LayoutParams.WRAP_CONTENT); 
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER; 
		dialogWindow.setAttributes(lp);
		dialogWindow.setContentView(getLayout(), params);
	}

	public abstract void initView();
	
	public abstract View  getLayout();
	
}
