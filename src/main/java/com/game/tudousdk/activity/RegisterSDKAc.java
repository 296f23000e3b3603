/*
 * Runs the account registration dialog, which has two modes: phone registration with a mobile
 * number, an SMS code and a password, and quick registration with a username and password that
 * default to random values. The visibility of rl_code is the only record of the current mode, and
 * confirmCommit and Success both read it to choose the API and the follow-up steps. sendSms posts
 * request type 1 and confirmCommit posts request type 2 through WebUtil, with this activity as the
 * callback. Success starts the resend countdown for type 1. For type 2 it stores the credentials,
 * saves an image of ll_reg in quick mode, and finishes with RESULT_OK. isCheck tracks agreement
 * consent and blocks submission while it is false.
 */
package com.game.tudousdk.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.common.JFSdkHttp;
import com.game.tudousdk.common.JFSdkKeys;
import com.game.tudousdk.utils.ChannelNewUtil;
import com.game.tudousdk.utils.DeviceUtil;
import com.game.tudousdk.utils.ETTextUtil;
import com.game.tudousdk.utils.RegExpUtil;
import com.game.tudousdk.utils.SavePhotoFromViewUtil;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.WebUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册
 *
 */
public class RegisterSDKAc extends SdkDialogBaseActivity implements  View.OnClickListener, ObjectBackData {
    private EditText yun_sdk_et_mRegisterAccount,yun_sdk_et_mRegisterPwd,yun_sdk_et_mRegisterCode;
    private ImageView yun_sdk_img_show_pwd,yun_sdk_iv_mobile_cancel, yun_sdk_iv_pwd_cancel, cb_privacy_policy,yun_sdk_iv_code_cancel;
    private LinearLayout yun_sdk_ll_mRegisterUserNameRegister, yun_sdk_ll_mRegisterGotoLogin;
    private Button yun_sdk_btn_ok;
    private TextView yun_sdk_btn_mRegisterSendCode, tv_privacy_policy, tv_register_policy,tv_tip,tv_title,tv_reg_type;
    /**
     * Flipped on each tap of the eye icon and passed to ETTextUtil.setInputPwdStatus to switch how
     * the password is shown.
     */
    private boolean showPwd = false;
    String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    RelativeLayout rl_code;
    /**
     * Launch mode from the intent extra "from": 1 opens phone mode, and any other value, including
     * the default 0 when the extra is absent, opens quick mode.
     */
    int from;
    /**
     * Random values created once in initView. Quick mode shows them as hints, and confirmCommit
     * submits them when the matching field is left empty.
     */
    String hintAccount, hintPwd;
    /**
     * Mirrors the agreement checkbox and is kept in step by checkYes and checkNo; confirmCommit
     * refuses to submit while it is false.
     */
    boolean isCheck = false;
    /**
     * mobile and password keep the last submitted values so Success can store them once request 2
     * succeeds.
     */
    String mobile, password,vercode, sid;
    LinearLayout  ll_reg;

    @Override
    public int getLayout() {
        // The layout is resolved by name at runtime through MResource, not through a compiled R
        // constant.
        return getLayoutById("yun_sdk_register");
    }

    @Override
    public void initView() {
        ll_reg = (LinearLayout) findViewById(getViewById("ll_reg"));
        yun_sdk_btn_ok = (Button) findViewById(getViewById("yun_sdk_btn_ok"));
        yun_sdk_et_mRegisterPwd = (EditText) findViewById(getViewById("yun_sdk_et_mRegisterPwd"));
        yun_sdk_img_show_pwd = (ImageView) findViewById(getViewById("yun_sdk_img_show_pwd"));
        yun_sdk_ll_mRegisterUserNameRegister = (LinearLayout) findViewById(getViewById("yun_sdk_ll_mRegisterUserNameRegister"));
        yun_sdk_ll_mRegisterGotoLogin = (LinearLayout) findViewById(getViewById("yun_sdk_ll_mRegisterGotoLogin"));
        yun_sdk_iv_pwd_cancel = (ImageView) findViewById(getViewById("yun_sdk_iv_pwd_cancel"));
        cb_privacy_policy = (ImageView) findViewById(getViewById("cb_privacy_policy"));
        yun_sdk_et_mRegisterAccount = (EditText) findViewById(getViewById("yun_sdk_et_mRegisterAccount"));
        yun_sdk_iv_mobile_cancel = (ImageView) findViewById(getViewById("yun_sdk_iv_mobile_cancel"));

        yun_sdk_et_mRegisterCode = (EditText) findViewById(getViewById("yun_sdk_et_mRegisterCode"));
        yun_sdk_iv_code_cancel = (ImageView) findViewById(getViewById("yun_sdk_iv_code_cancel"));
        yun_sdk_btn_mRegisterSendCode = (TextView) findViewById(getViewById("yun_sdk_btn_mRegisterSendCode"));
        tv_privacy_policy = (TextView) findViewById(getViewById("tv_privacy_policy"));
        tv_register_policy = (TextView) findViewById(getViewById("tv_register_policy"));
        tv_tip = (TextView) findViewById(getViewById("tv_tip"));
        tv_title = (TextView) findViewById(getViewById("tv_title"));
        rl_code = (RelativeLayout) findViewById(getViewById("rl_code"));
        tv_reg_type = (TextView) findViewById(getViewById("tv_reg_type"));
        from = getIntent().getIntExtra("from",0);
        // Must run before RlCodeHide, because that method puts hintAccount and hintPwd into the
        // fields as hints.
        initFastRegData();
        if(from == 1){
            RlCodeShow();
        }else {
            RlCodeHide();
        }

        yun_sdk_btn_mRegisterSendCode.setOnClickListener(this);
        yun_sdk_img_show_pwd.setOnClickListener(this);
        yun_sdk_btn_ok.setOnClickListener(this);
        yun_sdk_ll_mRegisterGotoLogin.setOnClickListener(this);
        cb_privacy_policy.setOnClickListener(this);

        tv_privacy_policy.setOnClickListener(this);
        tv_register_policy.setOnClickListener(this);
        yun_sdk_ll_mRegisterUserNameRegister.setOnClickListener(this);
        // Ties each field to its clear icon; the password field gets a second watcher below for
        // the eye icon.
        ETTextUtil.setTextChangedListener(yun_sdk_et_mRegisterAccount, yun_sdk_iv_mobile_cancel);
        ETTextUtil.setTextChangedListener(yun_sdk_et_mRegisterCode, yun_sdk_iv_code_cancel);
        ETTextUtil.setTextChangedListener(yun_sdk_et_mRegisterPwd, yun_sdk_iv_pwd_cancel);
        ETTextUtil.setTextChangedListener(yun_sdk_et_mRegisterPwd,yun_sdk_img_show_pwd);
        // Channel id sent as "sid" on registration; confirmCommit may replace it in test mode.
        sid = ChannelNewUtil.getChannel(mActivity);
        yun_sdk_img_show_pwd.setVisibility(View.INVISIBLE);//初始隐藏密码按钮
    }

    /**
     * The account hint comes from RegExpUtil.RandomCharAndNum and the password hint is an 8-length
     * value from createRandomCharData.
     */
    private void initFastRegData() {
        hintAccount = RegExpUtil.RandomCharAndNum();
        hintPwd = RegExpUtil.createRandomCharData(8);
    }

    /**
     * Switches to quick mode: hides the code row, allows free text up to 16 characters in the
     * account field, and restores the random hints. It also ticks the agreement box and requests
     * storage permission ahead of Success saving ll_reg as an image in this mode.
     */
    private void RlCodeHide() {
        tv_title.setText("账号注册");
        rl_code.setVisibility(View.GONE);
        yun_sdk_et_mRegisterAccount.setInputType(InputType.TYPE_CLASS_TEXT);
        yun_sdk_et_mRegisterAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        // tv_reg_type names the other mode, the one the toggle row switches to.
        tv_reg_type.setText("手机注册");
        yun_sdk_et_mRegisterAccount.setHint(hintAccount);
        yun_sdk_et_mRegisterPwd.setHint(hintPwd);
        checkYes();
        checkWriteEXTERNAL();
    }

    private void checkWriteEXTERNAL() {
        // Passes request code 1 with the write-storage permission to DeviceUtil.check.
        DeviceUtil.check(mActivity, WRITE_EXTERNAL_STORAGE, 1);

    }

    /**
     * Switches to phone mode: numeric input capped at 11 characters, fixed prompt hints in place
     * of the random ones, and the confirm button bound to the three input fields.
     */
    private void RlCodeShow() {
        tv_title.setText("手机注册");
        rl_code.setVisibility(View.VISIBLE);
        yun_sdk_et_mRegisterAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
        yun_sdk_et_mRegisterAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        tv_reg_type.setText("一键注册");
        yun_sdk_et_mRegisterAccount.setHint("请输入手机号");
        yun_sdk_et_mRegisterPwd.setHint("请输入密码");
        checkYes();
        checkEditText();
    }

    /**
     * Runs after checkYes in every caller, so whatever ETTextUtil.setBtnEnabled does to the button
     * comes after checkYes has enabled it.
     */
    private void checkEditText() {
        List<EditText> views = new ArrayList<EditText>();
        views.add(yun_sdk_et_mRegisterAccount);
        views.add(yun_sdk_et_mRegisterPwd);
        views.add(yun_sdk_et_mRegisterCode);
        ETTextUtil.setBtnEnabled(views, yun_sdk_btn_ok);
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view's id with one of the widget ids found in initView.
        if (v.getId() == yun_sdk_btn_mRegisterSendCode.getId()) { //发送验证码
            sendSms();
        } else if (v.getId() == yun_sdk_btn_ok.getId()) { //注册确定
            confirmCommit();
        } else if (v.getId() == yun_sdk_img_show_pwd.getId()) { //密码显示
            showPwd = !showPwd;
            ETTextUtil.setInputPwdStatus(showPwd, yun_sdk_et_mRegisterPwd, yun_sdk_img_show_pwd);
        } else if (v.getId() == yun_sdk_ll_mRegisterUserNameRegister.getId()) { // 切换注册方式
            // The mode is read from rl_code visibility: a visible code row means phone mode, so
            // the toggle switches to quick mode.
            if (rl_code.getVisibility() == View.VISIBLE) {
                RlCodeHide();
            } else {
                RlCodeShow();
            }

        } else if(v.getId() == tv_privacy_policy.getId()){
            // AgreementSDKAc receives type 2 for the privacy-policy link and type 1 for the
            // registration-policy link.
            intent = new Intent(mContext,AgreementSDKAc.class);
            intent.putExtra("type",2);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if(v.getId() == tv_register_policy.getId()){
            intent = new Intent(mContext,AgreementSDKAc.class);
            intent.putExtra("type",1);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v.getId() == yun_sdk_ll_mRegisterGotoLogin.getId()) {  // 去登录 按钮
            // Finishing here sets no result, so the caller receives RESULT_CANCELED.
            finish();
        } else if (v.getId() == cb_privacy_policy.getId()) {  // 同意注册协议
            if (isCheck) {
                checkNo();
            } else {
                // In phone mode, re-ticking the box calls checkEditText again after checkYes, so
                // the field-based button binding comes last once more.
                if (rl_code.getVisibility() == View.VISIBLE) {
                    checkYes();
                    checkEditText();
                } else {
                    checkYes();
                }
            }
        }
    }

    /**
     * checkYes and checkNo keep three things in step: isCheck, the checkbox drawable and whether
     * the confirm button is enabled.
     */
    private void checkYes() {
        isCheck = true;
        cb_privacy_policy.setBackgroundResource(getObjectIdByName("R.drawable.yun_sdk_check_selected"));
        yun_sdk_btn_ok.setEnabled(true);
    }

    private void checkNo() {
        isCheck = false;
        cb_privacy_policy.setBackgroundResource(getObjectIdByName("R.drawable.yun_sdk_check_unselect"));
        yun_sdk_btn_ok.setEnabled(false);
    }

    /**
     * 发送短信验证码
     */
    private void sendSms() {
        // The code is only requested for input that passes RegExpUtil.isMobileNumber; no view is
        // handed to PostOk here.
        String phone = yun_sdk_et_mRegisterAccount.getText().toString().trim();
        if (!RegExpUtil.isMobileNumber(phone)) {
            showToast("请输入正确的手机号");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("type","reg");

        // Request type 1 sends the reply to the countdown branch of Success.
        WebUtil.getInstance().PostOk(null, 1,"sdk.sms.reg.send", map, this);
    }

    /**
     * 确认提交 发送
     */
    private void confirmCommit() {
        // The stored user is cleared before any validation, so even an attempt rejected below has
        // already cleared it.
        JFSdkKeys.clearUser();
        mobile = yun_sdk_et_mRegisterAccount.getText().toString().trim();
        password = yun_sdk_et_mRegisterPwd.getText().toString().trim();
        Map<String, Object> map;
        String apiName;
        map = new HashMap<>();
        // Phone-mode checks run in this order: mobile format, non-empty code, non-empty password,
        // then a length of at least 6. The first failure shows a toast and returns; for example,
        // password "12345" yields "密码不能小于6位".
        if (rl_code.getVisibility() == View.VISIBLE) {//手机号注册
            vercode = yun_sdk_et_mRegisterCode.getText().toString().trim();

            if (!RegExpUtil.isMobileNumber(mobile)) {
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
            if (password.length() < 6) {
                showToast("密码不能小于6位");
                return;
            }

            map.put("mobile", mobile);
            map.put("vercode", vercode);
            apiName = "sdk.user.reg.mobile";


        } else { //用户名注册  随机用户名密码
            // Empty fields fall back to their hints, so an untouched quick form registers
            // hintAccount with hintPwd. No length or format checks apply in this mode.
            if (TextUtils.isEmpty(mobile)) {
                mobile = yun_sdk_et_mRegisterAccount.getHint().toString().trim();
            }

            if (TextUtils.isEmpty(password)) {
                password = yun_sdk_et_mRegisterPwd.getHint().toString().trim();
            }
            map.put("uname", mobile);
            // A missing storage permission only warns and asks again; registration continues
            // either way.
            if (ContextCompat.checkSelfPermission(mContext, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                showToast("存储权限被禁止,请允许");
                checkWriteEXTERNAL();
            }
            apiName = "sdk.user.reg";
        }
        // Consent is checked after the mode-specific validation, so input errors are reported
        // before the agreement prompt.
        if (!isCheck) {
            showToast("请同意用户协议");
            return;
        }
        map.put("passwd", password);

        map.put("imei", SdkSharedUtil.getString("sdk_imei"));
            // In test mode a non-empty JFSdkHttp.s_id replaces the channel sid.
            if (JFSdkHttp.isTest && !TextUtils.isEmpty(JFSdkHttp.s_id)) {
                sid = JFSdkHttp.s_id;
            }
        map.put("sid", sid);
        // Sends the confirm button along with request type 2, which Success handles as a completed
        // registration.
        WebUtil.getInstance().PostOk(yun_sdk_btn_ok, 2,apiName, map, this);
    }

    @Override
    public void Success(String data, int requestType) {
        // Type 1 means the SMS was sent: the send label starts its 60-second countdown.
        if (requestType == 1) {
            startTime(yun_sdk_btn_mRegisterSendCode);
        }
        if (requestType == 2) {
            // The credentials are stored in both modes; in phone mode the username saved is the
            // mobile number.
            SdkSharedUtil.putString("sdk_username", mobile);
            SdkSharedUtil.putString("sdk_pwd", password);
            // Only quick mode captures ll_reg as an image, and the toast appears only when
            // SaveBitmapFromView returns true. A ParseException is printed and the activity still
            // finishes below.
            if(rl_code.getVisibility() != View.VISIBLE){
                try {
                    if(new SavePhotoFromViewUtil(mContext).SaveBitmapFromView(ll_reg)){
                        showToast("账号密码截图成功");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            // A null map gives an intent with no extras and RESULT_OK.
            FinishBack(null);
        }
    }

    @Override
    public void Fail(String msg, String code, int requestType) {

    }
}
