/*
 * Exercises the registration and password-recovery screens reached from the login screen. The
 * paths are quick registration with the suggested credentials, phone registration gated by an SMS
 * code, and a forgotten-password reset with length and match checks. Each path ends in
 * assertLoggedInAs. It compares the recorded login callbacks with one built from the stub's uid
 * and the stored session, then checks the stored username. registerMobile creates a phone account
 * directly through the HTTP API, so the reset test starts from an existing user.
 */
package com.game.tudousdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.game.tudousdk.SdkTestBase;
import com.game.tudousdk.utils.SdkSharedUtil;

import org.junit.Test;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RegisterJobsTest extends SdkTestBase {

    /**
     * Tests append four digits to this seven-digit prefix to form an eleven-digit number, e.g.
     * "18801000001".
     */
    private static final String MOBILE = "1880100";

    @Test
    public void quickRegistrationWithTheSuggestedAccountEndsLoggedIn() {
        Activity login = openLogin();
        click(login, "tv_fast_reg");
        Activity reg = next(RegisterSDKAc.class);
        assertEquals("账号注册", text(reg, "tv_title"));
        // The suggested account and password are read from the field hints, so clicking OK without
        // typing submits exactly these values.
        String name = ((TextView) view(reg, "yun_sdk_et_mRegisterAccount")).getHint().toString();
        String pwd = ((TextView) view(reg, "yun_sdk_et_mRegisterPwd")).getHint().toString();
        click(reg, "yun_sdk_btn_ok");
        await(reg::isFinishing);
        assertNotNull(stub.findUid(name));
        returnTo(login, reg);
        assertLoggedInAs(login, name);
        // Quick registration stores no password under sdk_pwd, yet the hinted password must still
        // sign in on the stub.
        assertEquals("", SdkSharedUtil.getString("sdk_pwd"));
        assertTrue(signIn(name, pwd));
    }

    @Test
    public void phoneRegistrationTakesOnlyTheSmsCodeAndEndsLoggedIn() {
        String mobile = MOBILE + "0001";
        Activity login = openLogin();
        click(login, "yun_sdk_ll_loginRegister");
        Activity reg = next(RegisterSDKAc.class);
        assertEquals("手机注册", text(reg, "tv_title"));
        type(reg, "yun_sdk_et_mRegisterAccount", mobile);
        click(reg, "yun_sdk_btn_mRegisterSendCode");
        String code = sms(mobile);
        type(reg, "yun_sdk_et_mRegisterPwd", "pass123456");
        // A deliberately wrong code must keep the screen open and create no account on the stub.
        type(reg, "yun_sdk_et_mRegisterCode", wrong(code));
        click(reg, "yun_sdk_btn_ok");
        awaitToast("验证码错误");
        assertFalse(reg.isFinishing());
        assertNull(stub.findUid(mobile));

        type(reg, "yun_sdk_et_mRegisterCode", code);
        click(reg, "yun_sdk_btn_ok");
        await(reg::isFinishing);
        returnTo(login, reg);
        assertLoggedInAs(login, mobile);
    }

    @Test
    public void forgotPasswordSetsANewOneAndLogsInWithIt() {
        String mobile = MOBILE + "0002";
        Activity login = openLogin();
        registerMobile(mobile);
        type(login, "yun_sdk_et_loginAccount", mobile);
        click(login, "yun_sdk_btn_loginSubmitForgetPwd");
        Activity forget = next(ForgetPwdSDKAc.class);
        // The account typed on the login screen is carried into the reset screen's account field.
        assertEquals(mobile, text(forget, "yun_sdk_et_mRegisterAccount"));
        click(forget, "yun_sdk_btn_mRegisterSendCode");
        type(forget, "yun_sdk_et_mRegisterCode", sms(mobile));
        // Five characters, one short of the minimum the toast asks for.
        type(forget, "yun_sdk_et_mRegisterPwd", "new12");
        click(forget, "yun_sdk_btn_ok");
        assertEquals("密码不能小于6位", toast());

        type(forget, "yun_sdk_et_mRegisterPwd", "newpass789");
        type(forget, "yun_sdk_et_mRegisterPwd_again", "newpass788");
        click(forget, "yun_sdk_btn_ok");
        assertEquals("两次输入的密码不一致", toast());
        assertFalse(forget.isFinishing());

        type(forget, "yun_sdk_et_mRegisterPwd_again", "newpass789");
        click(forget, "yun_sdk_btn_ok");
        await(forget::isFinishing);
        assertEquals("密码找回成功", toast());
        returnTo(login, forget);
        assertLoggedInAs(login, mobile);
        // The reset password is filled into the login screen's password field on return.
        assertEquals("newpass789", text(login, "yun_sdk_et_loginPwd"));
    }

    private void assertLoggedInAs(Activity login, String name) {
        // Login callbacks arrive asynchronously. Waiting for the first one before comparing the
        // whole list means a second, duplicate callback would still fail the singleton check.
        await(() -> !calls.isEmpty());
        String expected = "onLoginSuccess:" + stub.findUid(name) + "," + SdkSharedUtil.getString("sdk_session");
        assertEquals(Collections.singletonList(expected), calls);
        assertEquals(name, SdkSharedUtil.getString("sdk_username"));
        assertTrue(login.isFinishing());
    }

    private static void registerMobile(String mobile) {
        Map<String, Object> p = new HashMap<>();
        p.put("mobile", mobile);
        p.put("type", "reg");
        post("sdk.sms.reg.send", p);
        // The same map is reused: the code the stub recorded for the number is added, and type is
        // dropped next. The registration request then carries mobile, vercode, passwd, imei and
        // sid only.
        p.put("vercode", stub.lastSmsCode(mobile));
        p.put("passwd", "pass123456");
        p.put("imei", "");
        p.put("sid", "0");
        p.remove("type");
        // The API response is treated as success when it starts with "1:".
        assertTrue(post("sdk.user.reg.mobile", p).startsWith("1:"));
    }
}
