/*
 * Phone-binding screen in two steps. The first sends a verification code through
 * "sdk.sms.bind.send" with request code 0, and success starts the countdown on the send button.
 * The second posts the number and code to "sdk.user.mobile.bind" with request code 1, and success
 * stores the mobile and username and passes "bind"="success" to FinishBack. The typed number is
 * kept in phone between bind() and Success. The cancel icon and the back key run fail(), which
 * also ends through FinishBack.
 */
package com.game.tudousdk.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.utils.ETTextUtil;
import com.game.tudousdk.utils.MyLogUtil;
import com.game.tudousdk.utils.RegExpUtil;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindPhoneSDKAc extends SdkDialogBaseActivity implements View.OnClickListener, ObjectBackData {

    EditText yun_sdk_et_mobile;
    ImageView yun_sdk_iv_mobile_cancel;

    EditText yun_sdk_et_code;
    ImageView yun_sdk_iv_code_cancel;
    TextView yun_sdk_btn_SendCode;

    Button yun_sdk_btn_ok_phone;

    ImageView yun_sdk_iv_cancel2;

    RelativeLayout rl_title2;
    TextView tv_user_title2;

    /**
     * Set in bind() just before the request, because Success receives only the response body. It
     * is later stored as the username.
     */
    String phone;

    @Override
    public int getLayout() {
        return getLayoutById("yun_sdk_bind_mobile");
    }

    @Override
    public void initView() {
        yun_sdk_et_mobile = (EditText) findViewById(getViewById("yun_sdk_et_mobile"));
        yun_sdk_iv_mobile_cancel = (ImageView) findViewById(getViewById("yun_sdk_iv_mobile_cancel"));
        yun_sdk_et_code = (EditText) findViewById(getViewById("yun_sdk_et_code"));
        yun_sdk_iv_code_cancel = (ImageView) findViewById(getViewById("yun_sdk_iv_code_cancel"));
        yun_sdk_btn_SendCode = (TextView) findViewById(getViewById("yun_sdk_btn_SendCode"));
        yun_sdk_btn_ok_phone = (Button) findViewById(getViewById("yun_sdk_btn_ok_phone"));

        rl_title2 = (RelativeLayout) findViewById(getViewById("rl_title2"));
        yun_sdk_iv_cancel2 = (ImageView) findViewById(getViewById("yun_sdk_iv_cancel2"));
        tv_user_title2 = (TextView) findViewById(getViewById("tv_user_title2"));

        rl_title2.setVisibility(View.VISIBLE);
        tv_user_title2.setText("绑定手机号");
        yun_sdk_iv_cancel2.setOnClickListener(this);
        yun_sdk_btn_SendCode.setOnClickListener(this);
        yun_sdk_btn_ok_phone.setOnClickListener(this);

        String is_bind = SdkSharedUtil.getString("YUN_SP_is_bind");
        // When the stored bind flag is "Y", the cancel icon is hidden and only the back key can
        // close the screen.
        if (is_bind.equals("Y")) {
            yun_sdk_iv_cancel2.setVisibility(View.GONE);
        } else {
            yun_sdk_iv_cancel2.setVisibility(View.VISIBLE);
        }

        ETTextUtil.setTextChangedListener(yun_sdk_et_mobile, yun_sdk_iv_mobile_cancel);
        ETTextUtil.setTextChangedListener(yun_sdk_et_code, yun_sdk_iv_code_cancel);

        List<EditText> editTextList = new ArrayList<>();
        editTextList.add(yun_sdk_et_mobile);
        editTextList.add(yun_sdk_et_code);
        ETTextUtil.setBtnEnabled(editTextList, yun_sdk_btn_ok_phone);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == yun_sdk_iv_cancel2.getId()) {
            fail();
        } else if (v.getId() == yun_sdk_btn_SendCode.getId()) {
            sendSms();
        } else if (v.getId() == yun_sdk_btn_ok_phone.getId()) {
            bind();
        }
    }

    private void sendSms() {
        String mobile = yun_sdk_et_mobile.getText().toString().trim();
        // Only sending a code checks the mobile format. bind() checks only that both fields are
        // non-empty.
        if (!RegExpUtil.isMobileNumber(mobile)) {
            showToast(getResources().getString(getObjectIdByName("R.string.toast_input_correct_mobile")));
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        // No view is passed here, unlike the bind request. Request code 0 marks the reply as the
        // SMS send.
        WebUtil.getInstance().PostOk(null, 0, "sdk.sms.bind.send", params, this);
    }

    private void bind() {
        String mobile = yun_sdk_et_mobile.getText().toString().trim();
        String code = yun_sdk_et_code.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }

        // Captured only after both emptiness checks pass, so phone always holds a number that was
        // actually submitted.
        phone = mobile;

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("vercode", code);
        WebUtil.getInstance().PostOk(yun_sdk_btn_ok_phone, 1, "sdk.user.mobile.bind", params, this);
    }

    @Override
    public void Success(String data, int requestCode) {
        // The two separate ifs act on different request codes: code 0 starts the countdown and
        // code 1 completes the binding.
        if (requestCode == 0) {
            startTime(yun_sdk_btn_SendCode);
        }
        if (requestCode == 1) {
            showToast("绑定成功");

            JSONObject jsonObject = JSONObject.parseObject(data);
            String mobile = jsonObject.getString("mobile");
            // sdk_mobile takes the server's "mobile" value, while sdk_username takes the typed
            // number held in phone.
            SdkSharedUtil.putString("sdk_mobile", mobile);
            SdkSharedUtil.putString("sdk_username", phone);

            Map<String, String> map = new HashMap<>();
            map.put("bind", "success");
            FinishBack(map);
        }
    }

    /**
     * Failures of either request get no handling here, so after a failed send the countdown does
     * not start and the button stays usable.
     */
    @Override
    public void Fail(String error_msg, String error_code, int requestCode) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through fail() and is consumed, so leaving always produces a "bind"
        // entry for FinishBack.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            fail();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void fail() {
        // With the stored flag "Y" the map carries "fail"; with any other value it carries
        // "success".
        Map<String, String> map = new HashMap<>();
        String is_bind = SdkSharedUtil.getString("YUN_SP_is_bind");
        MyLogUtil.e("is_bind=" + is_bind);
        if (is_bind.equals("Y")) {
            map.put("bind", "fail");
        } else {
            map.put("bind", "success");
        }
        FinishBack(map);
    }
}
