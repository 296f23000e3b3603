/*
 * Handles a forgot-password dialog. The user enters a phone number, requests an SMS code, then
 * enters the code and a new password twice and submits. Both network requests go through WebUtil
 * with this activity as the callback. A type tag, 1 for the SMS request and 2 for the reset, tells
 * Success which response arrived. The reset response reads mobile and password back from fields
 * that confirmCommit filled, so a type 2 success depends on confirmCommit having run first.
 */
package com.game.tudousdk.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.utils.ETTextUtil;
import com.game.tudousdk.utils.RegExpUtil;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 忘记密码
 *
 */
public class ForgetPwdSDKAc extends SdkDialogBaseActivity implements View.OnClickListener, ObjectBackData {

    private TextView yun_sdk_btn_mRegisterSendCode;// 获取验证码
    private EditText yun_sdk_et_mRegisterAccount;// 输入手机号
    private EditText yun_sdk_et_mRegisterCode;// 输入验证码
    private EditText yun_sdk_et_mRegisterPwd;// 新密码
    private EditText yun_sdk_et_mRegisterPwd_again;// 确认新密码
    private ImageView yun_sdk_img_show_pwd;// 是否显示新密码
    private ImageView yun_sdk_img_show_pwd_again;// 是否显示确认新密码
    private Button yun_sdk_btn_ok;// 确认修改

    private ImageView yun_sdk_iv_account_cancel;// 手机号-取消
    private ImageView yun_sdk_iv_cancel;// 取消
    private ImageView yun_sdk_iv_code_cancel;// 验证码-取消
    private ImageView yun_sdk_iv_pwd_cancel;// 密码-取消
    private ImageView yun_sdk_iv_repwd_cancel;// 重复密码-取消

    /**
     * Tracks visibility for the first password field only; the confirm field's toggle reads its
     * icon's selected state instead.
     */
    private boolean showPwd = false;
    /**
     * Filled by confirmCommit just before the reset request, and read again in Success to save the
     * credentials once the server accepts them.
     */
    String mobile, vercode, password;

    @Override
    public int getLayout() {
        // The layout is looked up by its name string, so it must match the layout resource name
        // exactly.
        return getLayoutById("yun_sdk_forget_pwd");
    }

    @Override
    public void initView() {
        yun_sdk_btn_mRegisterSendCode = (TextView) findViewById(getViewById("yun_sdk_btn_mRegisterSendCode"));
        yun_sdk_btn_ok = (Button) findViewById(getViewById("yun_sdk_btn_ok"));
        yun_sdk_et_mRegisterCode = (EditText) findViewById(getViewById("yun_sdk_et_mRegisterCode"));
        yun_sdk_et_mRegisterPwd = (EditText) findViewById(getViewById("yun_sdk_et_mRegisterPwd"));
        yun_sdk_et_mRegisterPwd_again = (EditText) findViewById(getViewById("yun_sdk_et_mRegisterPwd_again"));
        yun_sdk_img_show_pwd = (ImageView) findViewById(getViewById("yun_sdk_img_show_pwd"));
        yun_sdk_img_show_pwd_again = (ImageView) findViewById(getViewById("yun_sdk_img_show_pwd_again"));

        // 手机号-取消
        yun_sdk_iv_account_cancel = (ImageView) findViewById(getViewById("yun_sdk_iv_account_cancel"));
        // 取消
        yun_sdk_iv_cancel = (ImageView) findViewById(getViewById("yun_sdk_iv_cancel"));
        // 验证码-取消
        yun_sdk_iv_code_cancel = (ImageView) findViewById(getViewById("yun_sdk_iv_code_cancel"));
        // 密码-取消
        yun_sdk_iv_pwd_cancel = (ImageView) findViewById(getViewById("yun_sdk_iv_pwd_cancel"));
        // 重复密码-取消
        yun_sdk_iv_repwd_cancel = (ImageView) findViewById(getViewById("yun_sdk_iv_repwd_cancel"));

        yun_sdk_et_mRegisterAccount = (EditText) findViewById(getViewById("yun_sdk_et_mRegisterAccount"));
        // A non-empty "phone" extra prefills the account field; a missing or empty extra leaves
        // the field as the layout defines it.
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            yun_sdk_et_mRegisterAccount.setText(phone);
        }
        // Only these five views report to onClick; the four per-field cancel icons are handed to
        // ETTextUtil with their fields instead.
        yun_sdk_btn_mRegisterSendCode.setOnClickListener(this);
        yun_sdk_img_show_pwd.setOnClickListener(this);
        yun_sdk_img_show_pwd_again.setOnClickListener(this);
        yun_sdk_iv_cancel.setOnClickListener(this);
        yun_sdk_btn_ok.setOnClickListener(this);

        // 手机号输入框添加文字变化监听
        ETTextUtil.setTextChangedListener(yun_sdk_et_mRegisterAccount, yun_sdk_iv_account_cancel);
        // 验证码输入框添加文字变化监听
        ETTextUtil.setTextChangedListener(yun_sdk_et_mRegisterCode, yun_sdk_iv_code_cancel);
        // 密码输入框添加文字变化监听
        ETTextUtil.setTextChangedListener(yun_sdk_et_mRegisterPwd, yun_sdk_iv_pwd_cancel);
        // 重复密码输入框添加文字变化监听
        ETTextUtil.setTextChangedListener(yun_sdk_et_mRegisterPwd_again, yun_sdk_iv_repwd_cancel);
        // Must run after every field above has been found, because it captures the field
        // references into a list.
        checkEditText();
    }

    /**
     * 对三个输入框添加监听事件
     **/
    private void checkEditText() {
        // The confirm-password field is left out of this list, so it plays no part in enabling the
        // OK button; a mismatch is caught later in confirmCommit.
        List<EditText> ets = new ArrayList<EditText>();
        ets.add(yun_sdk_et_mRegisterAccount);
        ets.add(yun_sdk_et_mRegisterCode);
        ets.add(yun_sdk_et_mRegisterPwd);
        ETTextUtil.setBtnEnabled(ets, yun_sdk_btn_ok);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == yun_sdk_btn_mRegisterSendCode.getId()) {
            // 点击我获取验证码
            sendSms();
        } else if (v.getId() == yun_sdk_btn_ok.getId()) {
            // 点击确认修改
            confirmCommit();
        } else if (v.getId() == yun_sdk_img_show_pwd.getId()) {
            // 点击是否显示密码
            showPwd = !showPwd;
            // The first toggle flips the showPwd field, while the second toggle below derives its
            // new state from its own icon's isSelected.
            ETTextUtil.setInputPwdStatus(showPwd, yun_sdk_et_mRegisterPwd, yun_sdk_img_show_pwd);
        } else if (v.getId() == yun_sdk_img_show_pwd_again.getId()) {
            // 点击是否显示确认密码
            ETTextUtil.setInputPwdStatus(!yun_sdk_img_show_pwd_again.isSelected(), yun_sdk_et_mRegisterPwd_again, yun_sdk_img_show_pwd_again);
        } else if (v.getId() == yun_sdk_iv_cancel.getId()) {
            // 取消
            ForgetPwdSDKAc.this.finish();
        }
    }

    /**
     * 点击我获取验证码
     */
    private void sendSms() {
        // Surrounding spaces are trimmed before the format check, so " 13800000000 " is validated
        // as "13800000000".
        String phone = yun_sdk_et_mRegisterAccount.getText().toString().trim();
        if (!RegExpUtil.isMobileNumber(phone)) {// 手机号格式验证
            showToast(getResources().getString(getObjectIdByName("R.string.toast_input_correct_mobile")));
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        // Tag 1 makes Success start the resend countdown, and only after the server reports
        // success.
        WebUtil.getInstance().PostOk(null, 1, "sdk.sms.iforgot.send", map, this);
    }

    /**
     * 确认修改密码
     */
    private void confirmCommit() {
        // Kept in fields rather than locals because Success needs mobile and password after the
        // asynchronous reply.
        mobile = yun_sdk_et_mRegisterAccount.getText().toString().trim();
        vercode = yun_sdk_et_mRegisterCode.getText().toString().trim();
        password = yun_sdk_et_mRegisterPwd.getText().toString().trim();

        // 数据校验
        if (!RegExpUtil.isMobileNumber(mobile)) {// 手机号格式验证
            showToast(getResources().getString(getObjectIdByName("R.string.toast_input_correct_mobile")));
            return;
        }

        if (TextUtils.isEmpty(vercode)) {
            showToast(getResources().getString(getObjectIdByName("R.string.toast_input_verify_first")));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getResources().getString(getObjectIdByName("R.string.toast_input_pwd_first")));
            return;
        }

        // The length is counted after trimming, so "12345" with trailing spaces is still rejected
        // as five characters.
        if (password.length() < 6) {
            showToast("密码不能小于6位");
            return;
        }

        // The confirm value is trimmed as well, so "abcdef" and "abcdef " count as the same
        // password.
        if (!password.equals(yun_sdk_et_mRegisterPwd_again.getText().toString().trim())) {
            showToast("两次输入的密码不一致");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("vercode", vercode);
        map.put("passwd", password);
        // Tag 2 routes the reply to the password-saved branch of Success; the OK button is passed
        // as the first argument here, whereas the SMS request passes null.
        WebUtil.getInstance().PostOk(yun_sdk_btn_ok, 2, "sdk.user.pwd.iforgot", map, this);
    }

    @Override
    public void Success(String json, int type) {
        // The send button is handed to startTime only after a successful SMS response, not when it
        // is clicked.
        if (type == 1) {
            // 发送验证码按钮操作
            startTime(yun_sdk_btn_mRegisterSendCode);
        }
        if (type == 2) {
            // 修改密码成功
            showToast("密码找回成功");
            // Saves the phone number as the username and the new password, so a later login can
            // reuse them.
            SdkSharedUtil.putString("sdk_username", mobile);
            SdkSharedUtil.putString("sdk_pwd", password);
            FinishBack(null);
        }

    }

    @Override
    public void Fail(String msg, String code, int type) {

    }

}
