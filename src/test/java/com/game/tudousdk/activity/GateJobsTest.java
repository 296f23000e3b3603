/*
 * Tests the login gates that the platform's init flags switch on, going through the real app
 * launch each time. A test sets a flag on the stub server, submits a login, acts on the gate
 * screen that opens, hands the gate's result back to the login screen, then checks the recorded
 * callbacks. The small-account screen is also checked for adding alt accounts and logging in with
 * one.
 */
package com.game.tudousdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.game.tudousdk.SdkTestBase;
import com.game.tudousdk.utils.SdkSharedUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

public class GateJobsTest extends SdkTestBase {

    /**
     * Together with the time suffix this gives each login a fresh account name; for example, n=1
     * and a nanoTime ending in 04217 give "gate1_4217".
     */
    private static int n;

    private LoginSDKAc submitLogin() {
        return submitLogin("gate" + (++n) + "_" + System.nanoTime() % 100000);
    }

    private boolean loginSucceeded() {
        // The trailing comma pins the uid: with uid "12", a call "onLoginSuccess:123,..." does not
        // match. The uid is read from preferences when the check runs, so it is the one the gate
        // flow stored.
        return calls.stream().anyMatch(c -> c.startsWith("onLoginSuccess:" + SdkSharedUtil.getString("sdk_uid") + ","));
    }

    @Test
    public void realNameGateRefusesABadIdAndLetsAGoodOneIn() {
        stub.setInitFlag("is_auth", "Y");
        LoginSDKAc login = submitLogin();
        AuthNameSDKAc auth = next(AuthNameSDKAc.class);
        // -1 is the default, so a missing "from" extra fails this check just as a wrong value
        // does.
        assertEquals(0, auth.getIntent().getIntExtra("from", -1));
        assertEquals(View.GONE, view(auth, "yun_sdk_iv_cancel2").getVisibility());

        type(auth, "yun_sdk_et_name", "张三");
        type(auth, "yun_sdk_et_IDCard", "110105194912310021");
        click(auth, "yun_sdk_btn_ok_authname");
        // This ID number is refused on the device: the toast is checked at once, with no wait for
        // a server answer, and the screen stays open.
        assertEquals("请输入正确的身份证号", toast());
        assertFalse(auth.isFinishing());

        type(auth, "yun_sdk_et_IDCard", "11010519491231002X");
        click(auth, "yun_sdk_btn_ok_authname");
        await(auth::isFinishing);
        assertEquals("11010519491231002X", SdkSharedUtil.getString("sdk_idcard"));
        // The login goes on only after the gate's result reaches the login screen, so returnTo
        // must come before waiting for the callback.
        returnTo(login, auth);
        await(this::loginSucceeded);
        assertTrue(login.isFinishing());
    }

    @Test
    public void leavingAMandatoryRealNameGateFailsTheLogin() {
        stub.setInitFlag("is_auth", "Y");
        LoginSDKAc login = submitLogin();
        AuthNameSDKAc auth = next(AuthNameSDKAc.class);
        auth.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Pressing back on a mandatory gate ends it with auth=fail in the result, and the login
        // screen turns that into a failed login.
        assertEquals("fail", shadowOf(auth).getResultIntent().getStringExtra("auth"));
        returnTo(login, auth);
        assertTrue(calls.contains("onLoginFail:登录失败"));
        assertFalse(loginSucceeded());
    }

    @Test
    public void bindPhoneGateTakesTheSmsCodeThenLogsIn() {
        stub.setInitFlag("is_bind", "Y");
        // This gives eleven digits; for example, nanoTime % 100000000 = 4521 gives "13900004521".
        String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000);
        LoginSDKAc login = submitLogin();
        BindPhoneSDKAc bind = next(BindPhoneSDKAc.class);
        type(bind, "yun_sdk_et_mobile", mobile);
        click(bind, "yun_sdk_btn_SendCode");
        String code = sms(mobile);

        // Appending a digit makes the code differ from the one sent, so the server's refusal toast
        // is awaited.
        type(bind, "yun_sdk_et_code", code + "9");
        click(bind, "yun_sdk_btn_ok_phone");
        awaitToast("验证码错误");
        assertFalse(bind.isFinishing());

        type(bind, "yun_sdk_et_code", code);
        click(bind, "yun_sdk_btn_ok_phone");
        await(bind::isFinishing);
        assertEquals(mobile, SdkSharedUtil.getString("sdk_mobile"));
        returnTo(login, bind);
        await(this::loginSucceeded);
    }

    @Test
    public void smallAccountsAreAddedAndOneLogsIn() {
        loginNewAccount("gate_alt" + System.nanoTime() % 100000);
        String session = SdkSharedUtil.getString("sdk_session");
        SmallAccountSDKAc sa = open(SmallAccountSDKAc.class, new Intent(app, SmallAccountSDKAc.class));
        ListView list = view(sa, "yun_sdk_lv");

        click(sa, "yun_sdk_btn_add");
        // The loop below reuses this dialog object, so each add click is expected to show the same
        // instance again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id("tv_confirm")).performClick();
        assertEquals("小号名字不能为空", toast());
        for (String name : new String[]{"小号一", "小号二"}) {
            click(sa, "yun_sdk_btn_add");
            ((TextView) dialog.findViewById(id("et_name"))).setText(name);
            dialog.findViewById(id("tv_confirm")).performClick();
            // Each add is answered by the server, so the row count is awaited: 1 after the first
            // name, 2 after the second.
            int count = name.equals("小号一") ? 1 : 2;
            await(() -> list.getAdapter().getCount() == count);
            assertFalse(dialog.isShowing());
        }
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("小号二", text(row, "tv_username"));

        list.performItemClick(row, 1, 1);
        await(sa::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(sa).getResultCode());
        assertTrue(shadowOf(sa).getResultIntent().getBooleanExtra("login", false));
        // Picking an alt account logs in again, so the session must change and sdk.user.get must
        // accept the new one.
        assertNotEquals(session, SdkSharedUtil.getString("sdk_session"));
        assertEquals("小号二", SdkSharedUtil.getString("sdk_small_username"));
        assertTrue(post("sdk.user.get", new HashMap<>()).startsWith("1:"));
    }
}
