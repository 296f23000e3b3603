/*
 * A confirmation dialog built in code: a centered message above equal-width cancel and confirm
 * buttons. Cancel only dismisses. Confirm runs the optional DoOk callback, then dismisses.
 */
package com.game.tudousdk.view.mydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认弹窗: 提示内容 + 取消/确定
 */
public class MyDialog extends Dialog {

	/**
	 * Message view, kept so setmContent can change the text after construction.
	 */
	private TextView tv_content;
	/**
	 * Confirm callback; may stay null, in which case confirm just dismisses.
	 */
	private DoOk okClick;

	public MyDialog(Context context) {
		super(context);
		// Must come before setContentView, which Dialog requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp converted to pixels and truncated, e.g. density 2.75 gives 44px; reused for outer
		// padding and the gap below the message.
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		tv_content = new TextView(context);
		tv_content.setGravity(Gravity.CENTER);
		tv_content.setPadding(0, 0, 0, padding);
		root.addView(tv_content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout ll_btn = new LinearLayout(context);
		ll_btn.setOrientation(LinearLayout.HORIZONTAL);
		Button btn_cancel = new Button(context);
		btn_cancel.setText("取消");
		Button btn_ok = new Button(context);
		btn_ok.setText("确定");
		// Zero width with weight 1 gives each button exactly half the row.
		ll_btn.addView(btn_cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		ll_btn.addView(btn_ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(ll_btn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		setContentView(root);

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击时读取, 调用方可能在 show() 之后才设置
				if (okClick != null) {
					okClick.doOk();
				}
				// Dismiss comes after the callback, so doOk runs while the dialog is still
				// showing.
				dismiss();
			}
		});
	}

	/**
	 * Can be called before or after show; the text view exists from construction.
	 */
	public void setmContent(String content) {
		tv_content.setText(content);
	}

	/**
	 * Replaces any earlier callback; only the last one set runs.
	 */
	public void setokClick(DoOk okClick) {
		this.okClick = okClick;
	}
}
