/*
 * Shows a draggable floating logo in a PopupWindow over a host Activity, snaps it to the nearer
 * side edge after each drag, and after a quiet period swaps it for a narrower edge image. Callers
 * get the singleton, call init with an Activity, then showFloat, which runs hidFloat before
 * createFloatView builds a fresh window. Touch events fill the shared position fields: DOWN
 * records offsets, MOVE drags through updateLoc, and UP either treats the gesture as a tap that
 * opens the user center or ends a drag, then calls pullover. pullover posts a delayed
 * MSG_AUTO_HIDE whose handler calls setHiddenState, while every touch calls setImgLogo to cancel
 * hideTimer and restore the full logo.
 */
package com.game.tudousdk.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout.LayoutParams;

import com.game.tudousdk.activity.UserCenterSDKAc;
import com.game.tudousdk.common.JFSdkHttp;
import com.game.tudousdk.utils.DipPxUtil;
import com.game.tudousdk.utils.MResource;
import com.game.tudousdk.utils.MyLogUtil;
import com.game.tudousdk.utils.RegExpUtil;
import com.game.tudousdk.utils.SdkSharedUtil;

public class FloatViewManager {
	/* 上次单击时间 */
	private long lastClickTime;
	private PopupWindow mPopWindow;
	private View mFloatLayout;
	private Activity mActivity;
	// 屏幕宽度
	private int mWidth;
	// 屏幕高度
	private int mHeight;
	/**
	 * Offset of the finger inside the image at ACTION_DOWN; subtracting it from raw screen
	 * coordinates keeps the window from jumping so its corner sits under the finger.
	 */
	private float xInView;
	private float yInView;
	private float xDownInScreen;
	private float yDownInScreen;
	private float xInScreen;
	private float yInScreen;
	protected static final String TAG = FloatViewManager.class.getSimpleName();
	private static FloatViewManager instance;
	private ImageView yun_sdk_iv_float;
	private final int MSG_AUTO_HIDE = 1;
	/**
	 * Last window top-left set by updateLoc; pullover reads it, and hidFloat does not reset it, so
	 * a recreated window keeps the previous vertical position.
	 */
	int ViewRawX;
	int ViewRawY;
	private boolean isleft = true;
	/**
	 * Set by the runnable posted in createFloatView after layout, so it is 0 on the first creation
	 * and otherwise keeps its last measured value until that runnable runs.
	 */
	int halfWidth = 0;
	int statusBarHeight = 0;
	private long mLastTouchDownTime;
	/**
	 * A gesture whose UP arrives within this many milliseconds of DOWN counts as a tap, however
	 * far the finger moved.
	 */
	private final int TOUCH_TIME_THRESHOLD = 150;

	/**
	 * Synchronized so concurrent first calls still create a single shared instance.
	 */
	public static synchronized FloatViewManager getInstance() {
		if (instance == null) {
			instance = new FloatViewManager();
		}
		return instance;
	}

	/**
	 * Must run before showFloat, since every method that builds or updates the window dereferences
	 * mActivity.
	 */
	public void init(Activity mActivity) {
		this.mActivity = mActivity;
	}

	/**
	 * 创建悬浮窗
	 */
	@SuppressWarnings("deprecation")
	private void createFloatView() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mWidth = DipPxUtil.getScreenWidth();
		mHeight = DipPxUtil.getScreenHeight();

		int yun_sdk_float_layout = MResource.getLayoutIdByName(mActivity, "yun_sdk_float_layout");
		// The inflated layout is reused across calls until hidFloat drops it.
		if (mFloatLayout == null) {
			mFloatLayout = inflater.inflate(yun_sdk_float_layout, null);
		}

		if (mPopWindow != null && mPopWindow.isShowing()) {
			mPopWindow.dismiss();
			mPopWindow = null;
		}
		mPopWindow = new PopupWindow(mFloatLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.LEFT | Gravity.TOP, 0, 0);

		xInView = 0.0f;
		yInView = 0.0f;
		xDownInScreen = 0.0f;
		yDownInScreen = 0.0f;
		xInScreen = 0.0f;
		yInScreen = 0.0f;

		yun_sdk_iv_float = (ImageView) mFloatLayout
				.findViewById(MResource.getObjectIdByName(mActivity, "R.id.yun_sdk_iv_float"));

		setImgLogo();
		// The measured width is only known after layout, so it is read in a posted runnable.
		yun_sdk_iv_float.post(new Runnable() {
			@Override
			public void run() {
				halfWidth = yun_sdk_iv_float.getMeasuredWidth() / 2;
				Log.e(TAG, "halfWidth=" + halfWidth);
			}
		});
		yun_sdk_iv_float.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch event cancels the fade timer and restores the full-size logo, so an
				// icon faded or shrunk by auto-hide becomes visible again.
				setImgLogo();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					MyLogUtil.e("ACTION_DOWN");
					mLastTouchDownTime = System.currentTimeMillis();
					xInView = event.getX();
					yInView = event.getY();
					xDownInScreen = event.getRawX();
					yDownInScreen = event.getRawY();
					xInScreen = event.getRawX();
					yInScreen = event.getRawY();
					MyLogUtil.e("yInView=" + yInView);
					MyLogUtil.e("yDownInScreen=" + yDownInScreen);
					break;
				case MotionEvent.ACTION_MOVE:
					MyLogUtil.e("ACTION_MOVE");
					xInScreen = event.getRawX();
					yInScreen = event.getRawY();
					updateLoc();
					break;
				case MotionEvent.ACTION_UP:
					MyLogUtil.e("ACTION_UP");
					// Example: DOWN at 1000 ms and UP at 1120 ms gives 120 < 150, a tap; UP at
					// 1200 ms is a drag. A tap is ignored if it falls within 500 ms of the last
					// accepted tap, and both cases end by snapping to an edge.
					if (isOnClickEvent()) {
						Log.e(TAG, "isOnClickEvent");
						if (isFastDoubleClick()) {
							Log.e(TAG, "isFastDoubleClick");
						} else {
							Log.e(TAG, "toMyCenter");
							toMyCenter();
						}
					}
					pullover();
					break;
				}
				return true;
			}
		});
		pullover();
	}

	/**
	 * 更新悬浮窗的位置
	 */
	void updateLoc() {
		// Example: finger at raw (400, 300) that pressed at (20, 10) inside the image puts the
		// window at (380, 290); -1 keeps the current size.
		ViewRawX = (int) (xInScreen - xInView);
		ViewRawY = (int) (yInScreen - yInView);
		mPopWindow.update(ViewRawX, ViewRawY, -1, -1, true);
	}

	/**
	 * lastClickTime moves only on an accepted click, so repeated taps each under 500 ms after that
	 * click are all rejected.
	 */
	private boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 是否点击事件
	 */
	protected boolean isOnClickEvent() {
		return System.currentTimeMillis() - mLastTouchDownTime < TOUCH_TIME_THRESHOLD;
	}

	void setImgLogo() {
		if (hideTimer != null) {
			hideTimer.cancel();
		}
		// The drawable name is built from JFSdkHttp.sdk_type, and the size goes back to 50x50 dp
		// from the 25 dp hidden width.
		int yun_sdk_logo = MResource.getObjectIdByName(mActivity, "R.drawable.yun_sdk_logo_" + JFSdkHttp.sdk_type);
		yun_sdk_iv_float.setBackgroundResource(yun_sdk_logo);
		ivFloat(50, 50);
	}

	public void startTime() { // 开始时间
		// The started timer is kept in hideTimer so setImgLogo can cancel it; ticks keep the
		// background opaque for five seconds, then finish makes it fully transparent.
		hideTimer = new CountDownTimer(5000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				yun_sdk_iv_float.getBackground().setAlpha(255);
			}

			@Override
			public void onFinish() {
				hideTimer.cancel();
				yun_sdk_iv_float.getBackground().setAlpha(0);
			}
		}.start();
	}

	/**
	 * Re-snapping through pullover also restarts the 2.5 s auto-hide delay.
	 */
	void showIcon() {
		yun_sdk_iv_float.getBackground().setAlpha(255);
		pullover();
	}

	CountDownTimer hideTimer;

	private void setHiddenState() {
		try {
			int yun_sdk_logo = 0;
			String yun_sdk_logo_right = "yun_sdk_logo_" + JFSdkHttp.sdk_type + "_right";
			String yun_sdk_logo_left = "yun_sdk_logo_" + JFSdkHttp.sdk_type + "_left";
			// On the left edge the _right image is used and on the right edge the _left one; the
			// width is then halved to 25 dp.
			if (isleft) {
				yun_sdk_logo = MResource.getViewById(mActivity, "drawable", yun_sdk_logo_right);
			} else {
				yun_sdk_logo = MResource.getViewById(mActivity, "drawable", yun_sdk_logo_left);
			}
			yun_sdk_iv_float.setBackgroundResource(yun_sdk_logo);
			ivFloat(25, 50);
			// With no isHideIcon preference the icon stays half visible at alpha 127 of 255;
			// otherwise startTime fades it out completely after five seconds.
			if (TextUtils.isEmpty(SdkSharedUtil.getString("isHideIcon"))) {
				yun_sdk_iv_float.getBackground().setAlpha(127);
			} else {
				startTime();
			}
		} catch (NullPointerException e) {
			MyLogUtil.e(e.getMessage());
		}

	}

	@SuppressWarnings("deprecation")
	private void ivFloat(int width, int height) {
		LayoutParams layoutParams = (LayoutParams) yun_sdk_iv_float.getLayoutParams();
		layoutParams.width = (RegExpUtil.dp2Px(mActivity, width));
		layoutParams.height = (RegExpUtil.dp2Px(mActivity, height));
		yun_sdk_iv_float.setLayoutParams(layoutParams);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the manager.
	 */
	Handler mCountHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUTO_HIDE: {
				setHiddenState();
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Example: mWidth 1080 and ViewRawX 600 > 540 snap right to x = 1080 - halfWidth, so half the
	 * icon is off-screen; otherwise x = -halfWidth on the left. Removing pending messages first
	 * means auto-hide fires 2.5 s after the last snap, not after an earlier one.
	 */
	private void pullover() {
		int x = 0;
		int y = ViewRawY;
		if (ViewRawX > mWidth / 2) {
			isleft = false;
			x = mWidth - halfWidth;
		} else {
			isleft = true;
			x = 0 - halfWidth;
		}
		Log.e(TAG, "x=" + x + "----y=" + y);
		mPopWindow.update(x, y, -1, -1, true);
		// 自动隐藏
		mCountHandler.removeMessages(MSG_AUTO_HIDE);
		mCountHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 2500);
	}

	void toMyCenter() {
		Intent intent = new Intent(mActivity, UserCenterSDKAc.class);
		mActivity.startActivity(intent);
	}

	/**
	 * Does nothing unless the shared instance has been created.
	 */
	public void showFloat() {
		if (null == instance) {
			return;
		}
		hidFloat();
		createFloatView();
	}

	/**
	 * Dropping mFloatLayout forces the next createFloatView to inflate a new layout; the pending
	 * auto-hide is cancelled even when no window exists.
	 */
	public void hidFloat() {
		mCountHandler.removeMessages(MSG_AUTO_HIDE);
		if (mPopWindow != null) {
			mPopWindow.dismiss();
			mFloatLayout = null;
			xInView = 0.0f;
			yInView = 0.0f;
			xDownInScreen = 0.0f;
			yDownInScreen = 0.0f;
			xInScreen = 0.0f;
			yInScreen = 0.0f;
		}
	}
}
