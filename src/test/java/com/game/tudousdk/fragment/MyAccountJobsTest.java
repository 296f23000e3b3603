/*
 * Covers the account tab of the user centre. The flows are account details, real-name
 * certification, phone binding and rebinding, SMS countdowns, and password change by SMS code or
 * by old password. Customer service contacts, order history, switching account and an expired
 * session are covered too. login records the generated name and the stored uid. openMine keeps the
 * float ball popup before opening the centre, so assertLoggedOut can check it was dismissed.
 * bindByPost binds a phone directly through the HTTP API for tests that need one bound beforehand,
 * and the stub seeds points and orders and confirms results.
 */
package com.game.tudousdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.game.tudousdk.SdkTestBase;
import com.game.tudousdk.activity.LoginSDKAc;
import com.game.tudousdk.activity.UserCenterSDKAc;
import com.game.tudousdk.utils.SdkSharedUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

public class MyAccountJobsTest extends SdkTestBase {
    /**
     * Shared by account names and phone numbers, so each test gets its own account and numbers.
     */
    private static int n;
    private String name, uid;
    private PopupWindow ball;

    private void login() {
        name = "myacc" + (++n);
        loginNewAccount(name);
        uid = SdkSharedUtil.getString("sdk_uid");
    }

    /** Taps the float ball (after the day's notice popup) and switches the centre to 我的. */
    private UserCenterSDKAc openMine() {
        skipDailyNotice();
        // The popup is captured before the tap so logout tests can later assert this same ball was
        // dismissed.
        ball = latestPopup();
        UserCenterSDKAc c = tapFloatBall();
        ListView menu = view(c, "lv_menu");
        await(() -> menu.getChildCount() == 4);
        // Position 3 is the fourth menu row, the account tab.
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        // The tab is ready only once the fragment hosted in flTabFragment is the account fragment.
        await(() -> c.getSupportFragmentManager().findFragmentById(view(c, "flTabFragment").getId())
                instanceof UserCenterFragmentSDK);
        return c;
    }

    private UserCenterSDKAc openMineLoaded() {
        UserCenterSDKAc c = openMine();
        // The account line stays empty until the platform response fills it, so the tests that
        // read it wait here.
        await(() -> !text(c, "tv_user_account").isEmpty());
        return c;
    }

    private String bindByPost() {
        // A seven-digit prefix plus n padded to four digits, e.g. n of 3 gives "17708800003".
        // Other tests use other prefixes with the same counter, so their numbers never clash.
        String m = String.format("1770880%04d", n);
        Map<String, Object> p = new HashMap<>();
        p.put("mobile", m);
        post("sdk.sms.bind.send", p);
        // The same map is reused, adding the code the stub recorded for this number.
        p.put("vercode", stub.lastSmsCode(m));
        assertTrue(post("sdk.user.mobile.bind", p).startsWith("1:"));
        return m;
    }

    private void assertLoggedOut(UserCenterSDKAc c) {
        // Exactly one logout callback: none or a duplicate both fail.
        assertEquals(1, calls.stream().filter("onLogout"::equals).count());
        assertTrue(c.isFinishing());
        assertFalse(ball.isShowing());
    }

    @Test
    public void myTabShowsTheAccountFreshFromThePlatform() {
        login();
        // The 25 points exist only on the stub, so seeing them proves the tab loads the account
        // afresh.
        stub.creditPoints(uid, "25");
        UserCenterSDKAc c = openMineLoaded();
        assertEquals("平台号:" + name, text(c, "tv_user_account"));
        assertEquals("豆点余额", text(c, "tv_balance_type"));
        assertEquals("25", text(c, "tv_coin"));
        assertEquals("未认证", text(c, "tv_user_verifify"));
        assertEquals("绑定手机", text(c, "tv_bind_tip"));
        assertEquals("未绑定", text(c, "tv_band_phone"));
    }

    @Test
    public void realNameRefusesABadIdCardThenCertifies() {
        login();
        UserCenterSDKAc c = openMineLoaded();
        click(c, "rl_user_verify");
        assertEquals("实名认证", text(c, "tv_user_title"));
        assertEquals(View.VISIBLE, view(c, "ll_authname_no").getVisibility());
        type(c, "yun_sdk_et_name", "张三");
        // This number is rejected; the next one differs only in its last digit and is accepted.
        type(c, "yun_sdk_et_IDCard", "110105199003071230");
        click(c, "yun_sdk_btn_ok_authname");
        assertEquals("请输入正确的身份证号", toast());
        type(c, "yun_sdk_et_IDCard", "110105199003071239");
        click(c, "yun_sdk_btn_ok_authname");
        awaitToast("认证成功");
        assertEquals(View.VISIBLE, view(c, "ll_authname").getVisibility());
        assertEquals("张三", text(c, "tv_id_account"));
        assertEquals("已认证", text(c, "tv_user_verifify"));
        assertEquals("110105199003071239", SdkSharedUtil.getString("sdk_idcard"));
    }

    @Test
    public void bindPhoneRefusesAWrongCodeThenBinds() {
        login();
        UserCenterSDKAc c = openMineLoaded();
        click(c, "rl_mobile_bind");
        assertEquals("绑定手机", text(c, "tv_user_title"));
        String m = String.format("1770881%04d", n);
        type(c, "yun_sdk_et_mobile", m);
        click(c, "yun_sdk_btn_SendCode");
        String code = sms(m);
        type(c, "yun_sdk_et_code", wrong(code));
        click(c, "yun_sdk_btn_ok_phone");
        awaitToast("验证码错误");
        // The wrong code must leave no mobile stored locally.
        assertEquals("", SdkSharedUtil.getString("sdk_mobile"));
        type(c, "yun_sdk_et_code", code);
        click(c, "yun_sdk_btn_ok_phone");
        awaitToast("绑定成功");
        assertEquals(m, SdkSharedUtil.getString("sdk_mobile"));
        // The display keeps the first three digits, shows five stars and then everything from
        // index 7, e.g. "17708810001" shows as "177*****0001".
        assertEquals(m.substring(0, 3) + "*****" + m.substring(7), text(c, "tv_band_phone"));
        assertEquals("换绑手机", text(c, "tv_bind_tip"));
        assertEquals(uid, stub.findUid(m));
    }

    @Test
    public void changePhoneChecksTheOldPhoneThenBindsTheNewOne() {
        login();
        String old = bindByPost();
        UserCenterSDKAc c = openMineLoaded();
        click(c, "rl_mobile_bind");
        assertEquals("换绑手机", text(c, "tv_user_title"));
        // A code is sent to the old phone, and it must be entered before the new-number form
        // appears.
        click(c, "tv_getSMS_changephone");
        type(c, "yun_sdk_et_changephone", sms(old));
        click(c, "yun_sdk_btn_next");
        assertEquals("绑定新手机", text(c, "tv_user_title"));
        String m = String.format("1770882%04d", n);
        type(c, "yun_sdk_et_mobile", m);
        click(c, "yun_sdk_btn_SendCode");
        type(c, "yun_sdk_et_code", sms(m));
        click(c, "yun_sdk_btn_ok_phone");
        awaitToast("换绑成功");
        assertEquals(m, SdkSharedUtil.getString("sdk_mobile"));
        assertEquals(m.substring(0, 3) + "*****" + m.substring(7), text(c, "tv_band_phone"));
        assertEquals(uid, stub.findUid(m));
        // After rebinding, the old number maps to no user on the stub.
        assertNull(stub.findUid(old));
    }

    @Test
    public void aSecondCodeCountdownEndsTheFirstAndClosingTheCentreStopsTheTimers() {
        login();
        bindByPost();
        UserCenterSDKAc c = openMineLoaded();
        click(c, "rl_modify_pwd");
        // A countdown label starts with "(" while running.
        click(c, "tv_getSMS");
        await(() -> text(c, "tv_getSMS").startsWith("("));
        click(c, "yun_sdk_iv_back");
        click(c, "rl_mobile_bind");
        click(c, "tv_getSMS_changephone");
        await(() -> text(c, "tv_getSMS_changephone").startsWith("("));
        // Starting the change-phone countdown must return the password screen's SMS button to its
        // idle, clickable state.
        assertEquals("获取验证码", text(c, "tv_getSMS"));
        assertTrue(view(c, "tv_getSMS").isClickable());
        // The centre is destroyed and the clock moved past a minute. No assertion follows, so the
        // test fails only if a leftover timer throws.
        destroy(c);
        advance(61000);
    }

    @Test
    public void passwordChangeBySmsRefusesAWrongCodeThenLogsOut() {
        login();
        String m = bindByPost();
        UserCenterSDKAc c = openMineLoaded();
        click(c, "rl_modify_pwd");
        // With a phone bound, the form asks for an SMS code instead of the old password.
        assertEquals(View.VISIBLE, view(c, "rl_code_new").getVisibility());
        assertEquals(View.GONE, view(c, "ll_modify_old_pwd").getVisibility());
        click(c, "tv_getSMS");
        String code = sms(m);
        type(c, "yun_sdk_et_changecode", wrong(code));
        type(c, "yun_sdk_et_newpwd", "newpass789");
        click(c, "yun_sdk_btn_newpwd");
        awaitToast("验证码错误");
        // A refused change must not log the user out.
        assertFalse(calls.contains("onLogout"));
        type(c, "yun_sdk_et_changecode", code);
        click(c, "yun_sdk_btn_newpwd");
        awaitToast("密码修改成功,需要重新登录");
        assertLoggedOut(c);
        assertEquals("newpass789", SdkSharedUtil.getString("sdk_pwd"));
        assertTrue(signIn(name, "newpass789"));
    }

    @Test
    public void passwordChangeByOldPasswordRefusesAWrongOneThenLogsOut() {
        login();
        UserCenterSDKAc c = openMineLoaded();
        click(c, "rl_modify_pwd");
        // Without a bound phone, the form hides the code row and asks for the old password.
        assertEquals(View.GONE, view(c, "rl_code_new").getVisibility());
        type(c, "et_user_old_pwd", "wrongpass1");
        type(c, "yun_sdk_et_newpwd", "newpass456");
        click(c, "yun_sdk_btn_newpwd");
        awaitToast("原密码错误");
        assertFalse(calls.contains("onLogout"));
        type(c, "et_user_old_pwd", "pass123456");
        click(c, "yun_sdk_btn_newpwd");
        awaitToast("密码修改成功,需要重新登录");
        assertLoggedOut(c);
        assertTrue(signIn(name, "newpass456"));
    }

    @Test
    public void customerServiceShowsTheContactsToCopyOrDial() {
        login();
        UserCenterSDKAc c = openMineLoaded();
        click(c, "rl_server_info");
        await(() -> !text(c, "tv_server_email").isEmpty());
        assertEquals(View.VISIBLE, view(c, "ll_kefu").getVisibility());
        assertEquals("kefu@tudou.example", text(c, "tv_server_email"));
        assertEquals("09:00-21:00", text(c, "tv_server_time"));
        click(c, "tv_qq_group");
        assertEquals("20000", clipboard());
        assertEquals("QQ群复制成功", toast());
        click(c, "tv_server_tel");
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void orderHistoryListsTheAccountsOrders() {
        login();
        Map<String, Object> p = new HashMap<>();
        p.put("pay_fee", "10");
        p.put("type", "1");
        // Creates a paid-points order of 10 with type 1 through the API, so the history has
        // exactly one row to show.
        post("sdk.point.add", p);
        String order = stub.lastOrderCode(uid);
        UserCenterSDKAc c = openMineLoaded();
        click(c, "rl_myorder");
        assertEquals("我的订单", text(c, "tv_user_title"));
        ListView lv = view(c, "mRecyclerView");
        // Waits for both the single adapter item and its laid-out row.
        await(() -> lv.getAdapter().getCount() == 1 && !lv.isLayoutRequested() && lv.getChildCount() == 1);
        View row = lv.getChildAt(0);
        assertEquals("订单号:" + order, text(row, "tv_code"));
        assertEquals("¥10", text(row, "tv_total_fee"));
        assertEquals("支付宝", text(row, "tv_payment"));
    }

    @Test
    public void switchAccountLogsOutAndReturnsToTheLogin() {
        login();
        UserCenterSDKAc c = openMineLoaded();
        click(c, "ll_swith_account");
        dialogButton("确定").performClick();
        await(() -> calls.contains("onLogout"));
        assertEquals("退出账号成功", toast());
        assertLoggedOut(c);
        assertFalse(loggedIn());
        next(LoginSDKAc.class);
    }

    @Test
    public void deadSessionClosesTheCentreAndLogsOut() {
        login();
        // Ends the session by a direct API call, so the centre's account request finds it invalid.
        post("sdk.user.logout", null);
        UserCenterSDKAc c = openMine();
        // openMine is used instead of openMineLoaded because the account line never loads on a
        // dead session.
        await(() -> c.isFinishing());
        assertEquals("登录已失效，请重新登录", toast());
        assertTrue(calls.contains("onLogout"));
        assertFalse(ball.isShowing());
        assertFalse(loggedIn());
    }
}
