/*
 * Real-name verification screen built on SdkDialogBaseActivity through its getLayout and initView
 * overrides. The user enters a name and an ID number, which are checked locally and posted to
 * "sdk.user.auth" with request code 1. On success, the values the server returns are stored and an
 * "auth"="success" map goes to FinishBack. The cancel icon and the back key instead run fail(),
 * which returns an intent whose "auth" extra depends on the "from" extra and the stored
 * YUN_SP_is_auth flag.
 */
package com.game.tudousdk.activity;

import android.content.Intent;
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
import com.game.tudousdk.utils.RegExpUtil;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthNameSDKAc extends SdkDialogBaseActivity implements View.OnClickListener, ObjectBackData {

    EditText yun_sdk_et_name;
    ImageView yun_sdk_iv_name_cancel;
    EditText yun_sdk_et_IDCard;
    ImageView yun_sdk_iv_id_cancel;
    Button yun_sdk_btn_ok_authname;

    ImageView yun_sdk_iv_cancel2;

    RelativeLayout rl_title2;
    TextView tv_user_title2;

    /**
     * Taken from the "from" extra and defaults to 0. Only 0 and 1 are given meaning in fail().
     */
    int from = 0;

    @Override
    public int getLayout() {
        return getLayoutById("yun_sdk_authentication");
    }

    @Override
    public void initView() {
        from = getIntent().getIntExtra("from", 0);

        yun_sdk_et_name = (EditText) findViewById(getViewById("yun_sdk_et_name"));
        yun_sdk_iv_name_cancel = (ImageView) findViewById(getViewById("yun_sdk_iv_name_cancel"));
        yun_sdk_et_IDCard = (EditText) findViewById(getViewById("yun_sdk_et_IDCard"));
        yun_sdk_iv_id_cancel = (ImageView) findViewById(getViewById("yun_sdk_iv_id_cancel"));
        yun_sdk_btn_ok_authname = (Button) findViewById(getViewById("yun_sdk_btn_ok_authname"));

        rl_title2 = (RelativeLayout) findViewById(getViewById("rl_title2"));
        yun_sdk_iv_cancel2 = (ImageView) findViewById(getViewById("yun_sdk_iv_cancel2"));
        tv_user_title2 = (TextView) findViewById(getViewById("tv_user_title2"));

        rl_title2.setVisibility(View.VISIBLE);
        tv_user_title2.setText("实名认证");
        yun_sdk_iv_cancel2.setOnClickListener(this);

        String is_auth = SdkSharedUtil.getString("YUN_SP_is_auth");
        // When the stored flag is "Y", the cancel icon is hidden, so the back key becomes the only
        // way to leave without verifying.
        if (is_auth.equals("Y")) {
            yun_sdk_iv_cancel2.setVisibility(View.GONE);
        } else {
            yun_sdk_iv_cancel2.setVisibility(View.VISIBLE);
        }

        yun_sdk_btn_ok_authname.setOnClickListener(this);
        ETTextUtil.setTextChangedListener(yun_sdk_et_name, yun_sdk_iv_name_cancel);
        ETTextUtil.setTextChangedListener(yun_sdk_et_IDCard, yun_sdk_iv_id_cancel);

        List<EditText> editTextList = new ArrayList<>();
        editTextList.add(yun_sdk_et_name);
        editTextList.add(yun_sdk_et_IDCard);
        ETTextUtil.setBtnEnabled(editTextList, yun_sdk_btn_ok_authname);
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view id, because both views share this activity as their
        // listener.
        if (v.getId() == yun_sdk_iv_cancel2.getId()) {
            fail();
        } else if (v.getId() == yun_sdk_btn_ok_authname.getId()) {
            auth();
        }
    }

    private void auth() {
        String realname = yun_sdk_et_name.getText().toString().trim();
        String idcard = yun_sdk_et_IDCard.getText().toString().trim();

        // The checks run in order: empty name, empty ID, then the ID format. The first one that
        // fails shows a toast and returns without sending a request. For example, a filled name
        // with ID "123" passes the first two checks and stops at the third.
        if (TextUtils.isEmpty(realname)) {
            showToast("请输入名字");
            return;
        }
        if (TextUtils.isEmpty(idcard)) {
            showToast("请输入身份证号");
            return;
        }
        if (!RegExpUtil.isIdCardNumber(idcard)) {
            showToast("请输入正确的身份证号");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("realname", realname);
        params.put("idcard", idcard);
        // Request code 1 ties the reply to the branch in Success. The confirm button is passed
        // along with the request.
        WebUtil.getInstance().PostOk(yun_sdk_btn_ok_authname, 1, "sdk.user.auth", params, this);
    }

    @Override
    public void Success(String data, int requestCode) {
        // Only request code 1 is handled; replies with any other code are ignored.
        if (requestCode == 1) {
            showToast("认证成功");

            // The stored name and ID come from the server's reply, not from the text the user
            // typed.
            JSONObject jsonObject = JSONObject.parseObject(data);
            String realname = jsonObject.getString("realname");
            String idcard = jsonObject.getString("idcard");
            SdkSharedUtil.putString("sdk_realname", realname);
            SdkSharedUtil.putString("sdk_idcard", idcard);

            Map<String, String> map = new HashMap<>();
            map.put("auth", "success");
            FinishBack(map);
        }
    }

    /**
     * Errors get no handling in this screen, so it stays open and the user can correct the input
     * and retry.
     */
    @Override
    public void Fail(String error_msg, String error_code, int requestCode) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to fail() and consumed, so it never finishes the activity without
        // a result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            fail();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void fail() {
        // Result by case: from 0 with the flag "Y" gives "fail"; from 0 otherwise gives "T"; from
        // 1 gives "fail"; any other value sends the intent with no "auth" extra. The result code
        // is RESULT_OK in every case.
        intent = new Intent();
        if (from == 0) {
            String is_auth = SdkSharedUtil.getString("YUN_SP_is_auth");
            if (is_auth.equals("Y")) {
                intent.putExtra("auth", "fail");
            } else {
                intent.putExtra("auth", "T");
            }
        } else if (from == 1) {
            intent.putExtra("auth", "fail");
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
