/*
 * Shows one image in a PopupWindow pinned to the right edge and centred vertically over the
 * activity's decor view, and tapping it starts HBCenterSDKAc. show calls destory first, so calling
 * it again replaces the popup instead of stacking a second one. destory dismisses the popup and
 * clears the reference, so extra calls do nothing.
 */
package com.game.tudousdk.redpack;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.game.tudousdk.utils.MResource;

/**
 * 红包悬浮图标, 点击进入红包中心
 */
public class ChatView {

	private Activity mActivity;
	private PopupWindow mPopWindow;

	public ChatView(Activity activity) {
		this.mActivity = activity;
	}

	public void show() {
		destory();
		// Converts 50 dp to pixels, for example 150 px at density 3.0. The int cast drops any
		// fraction.
		int size = (int) (50 * mActivity.getResources().getDisplayMetrics().density);
		ImageView iv_hb = new ImageView(mActivity);
		iv_hb.setImageResource(MResource.getObjectIdByName(mActivity, "R.drawable.yun_sdk_hb_money_on"));
		iv_hb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, HBCenterSDKAc.class);
				mActivity.startActivity(intent);
			}
		});
		mPopWindow = new PopupWindow(iv_hb, size, size);
		mPopWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0);
	}

	public void destory() {
		if (mPopWindow != null) {
			mPopWindow.dismiss();
			mPopWindow = null;
		}
	}
}
