/*
 * Runs the SDK login dialog, which shows either a countdown auto-login panel or a username and
 * password form, chosen by the FastLogin intent extra, and fills the form from values kept in
 * SdkSharedUtil. A successful login from either path, or a return from registration or password
 * reset, enters isAuth. isAuth sends the user to real-name verification (request 21) and phone
 * binding (request 5) when the stored YUN_SP_is_auth and YUN_SP_is_bind flags call for them.
 * onActivityResult feeds each returned result back into that chain. The chain ends in
 * loginSuccessBack, or in fail or failNoMap, which report to the listener held by
 * JFSdkCommonMethod and close the activity. The login button's state depends on both fields and on
 * the privacy checkbox, whose state is held in isCheck.
 */
package com.game.tudousdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.tudousdk.JFSdkCommonMethod;
import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.common.JFSdkKeys;
import com.game.tudousdk.utils.DeviceUtil;
import com.game.tudousdk.utils.DialogUtil;
import com.game.tudousdk.utils.ETTextUtil;
import com.game.tudousdk.utils.MyLogUtil;
import com.game.tudousdk.utils.RegExpUtil;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.WebUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginSDKAc extends SdkDialogBaseActivity {

    /**
     * Read from the FastLogin intent extra in initView; true opens on the countdown panel instead
     * of the form.
     */
    boolean FastLogin = false;
    LinearLayout ll_fast_login,ll_normal_login,yun_sdk_ll_loginRegister;
    ImageView yun_sdk_iv_fastLoading;
    TextView yun_sdk_tv_fastUserName,yun_sdk_btn_loginSubmitForgetPwd,tv_fast_reg;
    EditText yun_sdk_et_loginAccount,yun_sdk_et_loginPwd;
    ImageView yun_sdk_iv_loginUserSelect,yun_sdk_iv_cancel,yun_sdk_iv_pwd_cancel;
    Button yun_sdk_btn_ok,yun_sdk_btn_ok_fast;
    /**
     * Created anew by each start(); stop() and fail() cancel it only if present, because it stays
     * null when the fast panel was never shown.
     */
    CountDownTimer autoLoginTimer;
    /**
     * Countdown length in seconds; start() multiplies it by 1000, so 2 gives a 2000 ms timer that
     * ticks every 1000 ms.
     */
    int time=2;
    /**
     * Stored username shown on the fast panel; the local name variables in initNormalLogin and
     * onActivityResult shadow it.
     */
    String name;
    /**
     * Whether the password is shown in clear; the eye icon toggles it, and clearing the password
     * resets it to false.
     */
    boolean showPwd=false;

    ImageView yun_sdk_img_show_pwd;

    RelativeLayout rl_title2;
    ImageView yun_sdk_iv_cancel2;
    TextView tv_user_title2;

    @Override
    public int getLayout() {
        return getLayoutById("yun_sdk_login");
    }

    @Override
    public void initView() {
        FastLogin=getIntent().getBooleanExtra("FastLogin",false);
        ll_fast_login=(LinearLayout)findViewById(getViewById("ll_fast_login"));
        yun_sdk_iv_fastLoading=(ImageView)findViewById(getViewById("yun_sdk_iv_fastLoading"));
        yun_sdk_tv_fastUserName=(TextView)findViewById(getViewById("yun_sdk_tv_fastUserName"));
        yun_sdk_btn_ok_fast=(Button) findViewById(getViewById("yun_sdk_btn_ok_fast"));

        ll_normal_login=(LinearLayout)findViewById(getViewById("ll_normal_login"));
        yun_sdk_et_loginAccount=(EditText)findViewById(getViewById("yun_sdk_et_loginAccount"));
        yun_sdk_et_loginPwd=(EditText)findViewById(getViewById("yun_sdk_et_loginPwd"));
        yun_sdk_iv_loginUserSelect=(ImageView)findViewById(getViewById("yun_sdk_iv_loginUserSelect"));
        yun_sdk_btn_loginSubmitForgetPwd=(TextView)findViewById(getViewById("yun_sdk_btn_loginSubmitForgetPwd"));
        yun_sdk_btn_ok=(Button)findViewById(getViewById("yun_sdk_btn_ok"));
        yun_sdk_ll_loginRegister=(LinearLayout)findViewById(getViewById("yun_sdk_ll_loginRegister"));
        yun_sdk_iv_cancel=(ImageView)findViewById(getViewById("yun_sdk_iv_cancel"));
        yun_sdk_iv_pwd_cancel=(ImageView)findViewById(getViewById("yun_sdk_iv_pwd_cancel"));
        yun_sdk_img_show_pwd=(ImageView)findViewById(getViewById("yun_sdk_img_show_pwd"));
        tv_fast_reg=(TextView)findViewById(getViewById("tv_fast_reg"));
        rl_title2=(RelativeLayout)findViewById(getViewById("rl_title2"));
        yun_sdk_iv_cancel2=(ImageView)findViewById(getViewById("yun_sdk_iv_cancel2"));
        tv_user_title2=(TextView)findViewById(getViewById("tv_user_title2"));
        // The form is set up even in fast mode, because stop() can reveal it later without
        // initView running again.
        initNormalLogin();

        if(FastLogin){
            ll_normal_login.setVisibility(View.GONE);
            ll_fast_login.setVisibility(View.VISIBLE);
            initFastLogin();
        }else{
            ll_normal_login.setVisibility(View.VISIBLE);
            ll_fast_login.setVisibility(View.GONE);
        }

    }
    /**
     * Chooses between auto-login and the form. A stored name that passes isMobileNumber starts the
     * countdown. Otherwise a stored mobile blanks the saved username and goes straight to the
     * form, and with no mobile the countdown starts anyway.
     */
    void initFastLogin(){
        yun_sdk_btn_ok_fast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping this button during the countdown cancels auto-login and shows the form
                // in its place.
                stop();
            }
        });
        name= SdkSharedUtil.getString("sdk_username");
        yun_sdk_tv_fastUserName.setText(name);
        String mobile = SdkSharedUtil.getString("sdk_mobile");
        if(RegExpUtil.isMobileNumber(name)){
            start();
        }else{
            if(!TextUtils.isEmpty(mobile)){
                // initNormalLogin has already run, so the account field keeps its prefilled value;
                // only later reads of sdk_username, such as the one in onActivityResult, see it
                // empty.
                SdkSharedUtil.putString("sdk_username","");
                stop();
            }else{
                start();
            }
        }
    }
    private void start() {
        yun_sdk_iv_fastLoading.setAnimation(DialogUtil.rotaAnimation());
        // With time 2 the label counts down by integer division of the remaining milliseconds, so
        // a tick at 1999 ms shows 1s, not 2s.
        autoLoginTimer=new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                yun_sdk_btn_ok_fast.setText("切换账号" + "(" + millisUntilFinished / 1000 + "s)");
            }
            @Override
            public void onFinish() {
                // onFinish fires only if neither stop() nor fail() cancelled the timer first.
                autoLoginTimer.cancel();
                //自动登录
                AutoLogin();
            }
        };
        autoLoginTimer.start();
    }
    private void stop() {
        if(autoLoginTimer!=null){
            autoLoginTimer.cancel();
        }
        ll_normal_login.setVisibility(View.VISIBLE);
        ll_fast_login.setVisibility(View.GONE);
    }
    private void AutoLogin(){
        Map<String , Object> params = new HashMap<String, Object>();
        // Sends an empty parameter map, passing null and 1 where sdkLogin passes its button and 0.
        // On success the reply is saved with a blank name and password; on failure the form is
        // shown.
        WebUtil.getInstance().PostOk(null,1, "sdk.auto.login", params, new ObjectBackData() {
            @Override
            public void Success(String msgInfo, int state) {
                JFSdkKeys.saveUser(msgInfo,"","");
                isAuth();
            }
            @Override
            public void Fail(String message, String code, int state) {
                stop();
            }
        });
    }
    /**
     * Sets up the form. It shows the register links according to their flags, prefills the fields
     * from stored values, wires every click handler and binds the privacy checkbox, then sets the
     * login button's starting state.
     */
    void initNormalLogin(){
        rl_title2.setVisibility(View.VISIBLE);
        tv_user_title2.setText("用户登录");

        if(SdkSharedUtil.getString("YUN_SP_is_reg").equals("Y")){
            yun_sdk_ll_loginRegister.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
            // registration is turned off.
            yun_sdk_ll_loginRegister.setVisibility(View.INVISIBLE);
        }
        if(SdkSharedUtil.getString("YUN_SP_is_fast_reg").equals("Y")){
            tv_fast_reg.setVisibility(View.VISIBLE);
        }else{
            tv_fast_reg.setVisibility(View.INVISIBLE);
        }
        String name = SdkSharedUtil.getString("sdk_username");
        String mobile = SdkSharedUtil.getString("sdk_mobile");
        String pwd = SdkSharedUtil.getString("sdk_pwd");

        MyLogUtil.e("name=" + name+"--mobile="+mobile);
        if(!TextUtils.isEmpty(name)){
            yun_sdk_et_loginAccount.setText(name);
        }
        // A stored mobile replaces the username in the account field unless it contains an
        // asterisk, so a masked number leaves the username in place.
        if(!TextUtils.isEmpty(mobile) && !mobile.contains("*")){
            yun_sdk_et_loginAccount.setText(mobile);
        }
        if(!TextUtils.isEmpty(pwd)){
            yun_sdk_et_loginPwd.setText(pwd);
        }
        ETTextUtil.setTextChangedListener(yun_sdk_et_loginAccount, yun_sdk_iv_cancel);
        ETTextUtil.setTextChangedListener(yun_sdk_et_loginPwd, yun_sdk_iv_pwd_cancel);
        // Hidden at start; the next line ties it to the password field through the same helper
        // that drives the clear icons.
        yun_sdk_img_show_pwd.setVisibility(View.GONE);
        ETTextUtil.setTextChangedListener(yun_sdk_et_loginPwd, yun_sdk_img_show_pwd);
        yun_sdk_iv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                yun_sdk_et_loginAccount.setText("");
            }
        });

        yun_sdk_img_show_pwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode, and ETTextUtil applies it to both the field and the
                // icon.
                showPwd=!showPwd;
                ETTextUtil.setInputPwdStatus(showPwd,yun_sdk_et_loginPwd,yun_sdk_img_show_pwd);
            }
        });

        yun_sdk_iv_pwd_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                yun_sdk_et_loginPwd.setText("");
                // Clearing the password also returns the field to hidden mode, so the next entry
                // starts masked.
                showPwd=false;
                ETTextUtil.setInputPwdStatus(showPwd,yun_sdk_et_loginPwd,yun_sdk_img_show_pwd);
            }
        });

        yun_sdk_btn_loginSubmitForgetPwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a value that passes isMobileNumber is passed on; anything else goes as an
                // empty phone extra.
                String phone = yun_sdk_et_loginAccount.getText().toString();
                if(!RegExpUtil.isMobileNumber(phone)){
                    phone="";
                }
                intent=new Intent(mContext, ForgetPwdSDKAc.class);
                intent.putExtra("phone",phone);
                // Password reset and both registration links all use request code 2, so
                // onActivityResult handles each of their returns the same way, by logging in with
                // the stored name and password.
                startActivityForResult(intent, 2);
            }
        });

        tv_fast_reg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent(mContext, RegisterSDKAc.class);
                // The from extra is the only difference between this launch and the register row's
                // launch below, which sends 1.
                intent.putExtra("from", 0);
                startActivityForResult(intent, 2);
            }
        });

        yun_sdk_ll_loginRegister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent(mContext, RegisterSDKAc.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 2);
            }
        });
        yun_sdk_btn_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String uname = yun_sdk_et_loginAccount.getText().toString();
                String pwd = yun_sdk_et_loginPwd.getText().toString();
                sdkLogin(uname,pwd);
            }
        });

        yun_sdk_iv_cancel2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing from the title bar counts as a failed login, the same as pressing Back.
                fail();
            }
        });

        // These views are looked up after the other handlers but before checkEditText at the end
        // of this method, which needs them.
        cb_privacy_policy=(ImageView)findViewById(getViewById("cb_privacy_policy"));
        tv_privacy_policy=(TextView)findViewById(getViewById("tv_privacy_policy"));
        tv_register_policy=(TextView)findViewById(getViewById("tv_register_policy"));

        cb_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unticking disables the login button at once; ticking runs checkYes and then
                // checkEditText to recompute the button state.
                if(isCheck){
                    checkNo();
                }else{
                    checkYes();
                    checkEditText();
                }
            }
        });

        tv_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent(mContext, AgreementSDKAc.class);
                intent.putExtra("type",2);
                // Both agreement links open AgreementSDKAc and differ only in type: 2 for the
                // privacy link, 1 for the registration link. Neither launch waits for a result.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        tv_register_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent=new Intent(mContext, AgreementSDKAc.class);
                intent.putExtra("type",1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        LinearLayout ll_xieyi_pwd = (LinearLayout) findViewById(getViewById("ll_xieyi_pwd"));
        // Portrait stacks the agreement row vertically; landscape lays it out in a single row.
        if(!DeviceUtil.getScreenLandscape(LoginSDKAc.this)) {
            ll_xieyi_pwd.setOrientation(LinearLayout.VERTICAL);
        }else{
            ll_xieyi_pwd.setOrientation(LinearLayout.HORIZONTAL);
        }

        // Sets the button's starting state from the prefilled fields and the unticked checkbox.
        checkEditText();
    }

    ImageView cb_privacy_policy;
    TextView tv_privacy_policy ;
    TextView tv_register_policy;
    /**
     * Starts false, so the login button begins disabled until the user ticks the box.
     */
    boolean isCheck = false;

    private void checkYes() {
        isCheck = true;
        // The drawable is found by name through getObjectIdByName rather than by a compiled
        // resource id.
        cb_privacy_policy.setBackgroundResource(getObjectIdByName("R.drawable.yun_sdk_check_selected"));
        yun_sdk_btn_ok.setEnabled(true);
    }

    private void checkNo() {
        isCheck = false;
        cb_privacy_policy.setBackgroundResource(getObjectIdByName("R.drawable.yun_sdk_check_unselect"));
        yun_sdk_btn_ok.setEnabled(false);
    }

    /**
     * If the box is ticked, checkYes runs last and enables the button whatever setBtnEnabled
     * decided.
     */
    private void checkEditText(){
        List<EditText> editTextList=new ArrayList<EditText>();
        editTextList.add(yun_sdk_et_loginAccount);
        editTextList.add(yun_sdk_et_loginPwd);
        setBtnEnabled(editTextList,yun_sdk_btn_ok);

        if(isCheck){
            checkYes();
        }
    }


    /**
     * Counts non-empty fields, for example account filled and password empty gives 1 of 2, so btn
     * is disabled. It then adds a watcher to each field that repeats the count after every edit.
     * Each call adds another watcher per field, and the earlier watchers stay attached and run the
     * same check.
     */
    public  void setBtnEnabled(final List<EditText> editTextList, final Button btn) {
        if (editTextList == null || editTextList.size() == 0 || btn == null) {
            return;
        }
        int count = 0;
        for(int i =0;i<editTextList.size();i++){
            if(!TextUtils.isEmpty(editTextList.get(i).getText().toString())){
                count++;
            }
        }
        // btn is enabled first, and then yun_sdk_btn_ok is set from isCheck. Because the only
        // caller passes yun_sdk_btn_ok as btn, the checkbox decides the final state.
        if (count == editTextList.size()) {
            btn.setEnabled(true);
            if(isCheck){
                yun_sdk_btn_ok.setEnabled(true);
            }else{
                yun_sdk_btn_ok.setEnabled(false);
            }
        } else {
            btn.setEnabled(false);
        }
        for (int i = 0; i < editTextList.size(); i++) {
            editTextList.get(i).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    int count = 0;
                    for(int i =0;i<editTextList.size();i++){
                        if(!TextUtils.isEmpty(editTextList.get(i).getText().toString())){
                            count++;
                        }
                    }
                    if (count == editTextList.size()) {
                        btn.setEnabled(true);
                        if(isCheck){
                            yun_sdk_btn_ok.setEnabled(true);
                        }else{
                            yun_sdk_btn_ok.setEnabled(false);
                        }
                    } else {
                        btn.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * Each empty check shows a toast and returns before any request is sent. On success the reply
     * is saved with the typed name and password and the flow enters isAuth; on failure this method
     * does nothing.
     */
    private void sdkLogin(final String uname,final String pwd) {
        if (TextUtils.isEmpty(uname)) {
            showToast("账号或手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uname", uname);
        params.put("passwd", pwd);

        WebUtil.getInstance().PostOk(yun_sdk_btn_ok,0, "sdk.user.login", params, new ObjectBackData() {
            @Override
            public void Success(String msgInfo, int state) {
                JFSdkKeys.saveUser(msgInfo,uname,pwd);
                isAuth();
            }

            @Override
            public void Fail(String message, String code, int state) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a screen that closes without OK leaves this
        // dialog open as it was.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if(requestCode==2){ //注册或找回密码返回
                    String name = SdkSharedUtil.getString("sdk_username");
                    String pwd = SdkSharedUtil.getString("sdk_pwd");
                    // Logs in only when both the stored name and the stored password are
                    // non-empty; otherwise the form stays unchanged.
                    if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
                        yun_sdk_et_loginAccount.setText(name);
                        yun_sdk_et_loginPwd.setText(pwd);
                        sdkLogin(name,pwd);
                    }
                }
                if(requestCode==21){  //实名验证
                    // A null intent or a missing auth extra throws NullPointerException, which the
                    // catch below logs while the dialog stays open.
                    String auth = data.getStringExtra("auth");
                    // success runs isAuth again, so phone binding can still be required. T skips
                    // to the binding check, and any other value ends in failure.
                    if(auth.equals("success")){ //实名验证成功
                        isAuth();
                    }else if(auth.equals("T")){  //直接返回
                        if(SdkSharedUtil.getString("YUN_SP_is_bind").equals("N") ||
                                !TextUtils.isEmpty(SdkSharedUtil.getString("sdk_mobile"))){ //跳过绑定手机,或者已经绑定手机
                            loginSuccessBack();
                        }else { //跳转绑定手机
                            intent=new Intent(mContext, BindPhoneSDKAc.class);
                            startActivityForResult(intent, 5);
                        }
                    }else{
                        failNoMap();
                    }
                }
                // A bind result under code 4 runs isAuth again, whereas code 5 below finishes the
                // login directly.
                if(requestCode==4){
                    String bind = data.getStringExtra("bind");
                    if(bind.equals("success")){
                        isAuth();
                    }else{
                        failNoMap();
                    }
                }
                if(requestCode==5){ //绑定手机返回
                    String bind = data.getStringExtra("bind");
                    if(bind.equals("success")){ //绑定成功
                        loginSuccessBack();
                    }else{
                        failNoMap();
                    }

                }
            }catch (NullPointerException e){
                Log.e(TAG, "NullPointerException:"+e.getMessage());
            }
        }
    }
    /**
     * For example, is_auth Y with an empty sdk_realname opens AuthNameSDKAc on code 21. is_auth N,
     * is_bind Y and an empty sdk_mobile open BindPhoneSDKAc on code 5. When both checks pass, the
     * login succeeds at once. Any flag value other than N counts as required.
     */
    private void isAuth(){
        String is_auth = SdkSharedUtil.getString("YUN_SP_is_auth");
        String is_bind = SdkSharedUtil.getString("YUN_SP_is_bind");
        if(is_auth.equals("N")||!TextUtils.isEmpty(SdkSharedUtil.getString("sdk_realname"))){ //跳过实名验证,或者已经实名验证
            if(is_bind.equals("N")||!TextUtils.isEmpty(SdkSharedUtil.getString("sdk_mobile"))){ //跳过绑定手机,或者已经绑定手机
                loginSuccessBack();
            }else{ //跳转绑定手机
                intent=new Intent(mContext, BindPhoneSDKAc.class);
                startActivityForResult(intent, 5);
            }
        }else{ //跳转实名验证
            intent=new Intent(mContext, AuthNameSDKAc.class);
            intent.putExtra("from",0);
            startActivityForResult(intent, 21);
        }
    }

    //登陆成功
    private void loginSuccessBack(){
        // Reads the stored uid and session, shows the user center, gives both values to the
        // listener, and finishes with fast set to success.
        String uid = SdkSharedUtil.getString("sdk_uid");
        String session = SdkSharedUtil.getString("sdk_session");
        JFSdkCommonMethod.getInstance().showUserCenter();
        JFSdkCommonMethod.getInstance().getSdkMethodListener().onLoginSuccess(uid,session);
        Map<String,String> p = new HashMap<>();
        p.put("fast","success");
        FinishBack(p);
    }
    /**
     * Cancels any countdown so auto-login cannot fire after the dialog closes, reports the
     * failure, and finishes with fast set to fail.
     */
    private void fail(){
        if(autoLoginTimer!=null){
            autoLoginTimer.cancel();
        }
        JFSdkCommonMethod.getInstance().getSdkMethodListener().onLoginFail("登录失败");
        Map<String,String> p = new HashMap<>();
        p.put("fast","fail");
        FinishBack(p);
    }
    /**
     * Unlike fail, this cancels no timer and passes no result map; it reports the failure and
     * calls finish() directly.
     */
    private void failNoMap(){
        JFSdkCommonMethod.getInstance().getSdkMethodListener().onLoginFail("登录失败");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode,  KeyEvent event) {
        // Back is consumed and handled as a failed login, so the listener always learns that the
        // dialog was dismissed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            fail();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
