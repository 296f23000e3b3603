/*
 * Connects EditText fields to related views: a clear icon that follows whether its field has text,
 * a button enabled only when every field in a list is non-empty, a password eye toggle, and hiding
 * the soft keyboard. The two listener helpers add TextWatchers and never remove any, so calling
 * them again on the same field adds another watcher.
 */
package com.game.tudousdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.List;

/**
 * 输入框工具
 */
public class ETTextUtil {

    /**
     * 输入框有内容时显示图标，没有内容时隐藏
     * 图标还没有点击事件时，点击清空输入框；调用方已经设置的点击事件（如显示密码按钮）不会被替换
     */
    public static void setTextChangedListener(final EditText et, final ImageView icon) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing sets the icon's visibility when the watcher is attached, so it keeps its
                // initial state until the first edit. INVISIBLE still keeps the icon's layout
                // space.
                icon.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        // A view holds only one click listener, so a custom listener set after this call replaces
        // the clear action.
        if (!icon.hasOnClickListeners()) {
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    et.setText("");
                }
            });
        }
    }

    /**
     * 所有输入框都有内容时按钮才可点击
     */
    public static void setBtnEnabled(final List<EditText> editTextList, final Button btn) {
        // The state is set right away, so the button is correct before any typing. An empty list
        // leaves it enabled.
        btn.setEnabled(allFilled(editTextList));
        for (EditText et : editTextList) {
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every watcher rechecks the whole list, so an edit in any one field
                    // re-evaluates all of them.
                    btn.setEnabled(allFilled(editTextList));
                }
            });
        }
    }

    private static boolean allFilled(List<EditText> editTextList) {
        for (EditText et : editTextList) {
            // Only length is checked, so a field holding just spaces counts as filled.
            if (TextUtils.isEmpty(et.getText().toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 切换密码显示/隐藏，光标保持在末尾
     * 眼睛图标用 selected 状态区分（布局中用 state_selected 的 selector）
     */
    public static void setInputPwdStatus(boolean show, EditText et, ImageView eye) {
        if (show) {
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        eye.setSelected(show);
        // Puts the cursor after the last character, for example at index 6 for a six-character
        // password.
        et.setSelection(et.getText().length());
    }

    /**
     * 收起软键盘（调用处都是返回/提交后关闭键盘，用 toggle 会在键盘已关闭时反而弹出）
     */
    public static void closeOrOpenKeyBoard(Context context) {
        // Contexts that are not an Activity are ignored, because the window token comes from the
        // activity.
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's token is used, so the call still targets this
            // window.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard no matter how it was opened.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
