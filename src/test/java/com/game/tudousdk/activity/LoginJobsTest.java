/*
 * Tests the password login screen end to end against the stub server. The cases cover a fresh
 * login, the checks that refuse a login on the device or on the server, the timed auto-login with
 * a stored session and the two ways to stop it, a stored session the server no longer accepts, and
 * the agreement pages. Each test launches the app through the base class and reads the listener
 * callbacks it recorded. relaunch clears the SDK's statics but keeps stored preferences, and the
 * auto-login tests depend on that.
 */
package com.game.tudousdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.game.tudousdk.SdkTestBase;
import com.game.tudousdk.utils.SdkSharedUtil;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;

public class LoginJobsTest extends SdkTestBase {

    @Test
    public void passwordLoginGivesTheStandInsSessionAndShowsTheFloatBall() {
        Activity login = loginNewAccount("lgj_pwd");
        // The callback format is name:uid,session; for example, uid 42 and session abc give
        // "onLoginSuccess:42,abc".
        String expected = "onLoginSuccess:" + stub.findUid("lgj_pwd") + "," + SdkSharedUtil.getString("sdk_session");
        // Equality with a singleton list proves that exactly one callback fired.
        assertEquals(Collections.singletonList(expected), calls);
        assertTrue(pageCall().contains("onLoginSuccess"));
        assertTrue(post("sdk.user.get", new HashMap<>()).contains("\"uname\":\"lgj_pwd\""));
        assertTrue(login.isFinishing());
        // After a successful login the stored password reads back as empty.
        assertEquals("", SdkSharedUtil.getString("sdk_pwd"));
        PopupWindow ball = latestPopup();
        assertTrue(ball.isShowing());
        view(ball.getContentView(), "yun_sdk_iv_float");
    }

    @Test
    public void loginIsRefusedWithoutAgreementOrWithAnEmptyFieldOrAWrongPassword() {
        launchApp();
        register("lgj_bad", "pass123456");
        Activity login = next(LoginSDKAc.class);
        Button ok = view(login, "yun_sdk_btn_ok");
        type(login, "yun_sdk_et_loginAccount", "lgj_bad");
        type(login, "yun_sdk_et_loginPwd", "wrong0000");
        // With both fields filled, the button stays disabled until the agreement box is ticked.
        assertFalse(ok.isEnabled());
        click(login, "cb_privacy_policy");
        assertTrue(ok.isEnabled());

        type(login, "yun_sdk_et_loginAccount", "");
        assertFalse(ok.isEnabled());
        // performClick runs the click listener even on a disabled button, so this toast comes from
        // the handler's own empty-field check.
        ok.performClick();
        assertEquals("账号或手机号不能为空", toast());
        type(login, "yun_sdk_et_loginAccount", "lgj_bad");
        type(login, "yun_sdk_et_loginPwd", "");
        ok.performClick();
        assertEquals("密码不能为空", toast());

        type(login, "yun_sdk_et_loginPwd", "wrong0000");
        ok.performClick();
        // The server refuses the wrong password, so the toast is awaited; after that the button is
        // enabled again and no callback has fired.
        awaitToast("密码错误");
        assertTrue(ok.isEnabled());
        assertTrue(calls.isEmpty());
        assertFalse(loggedIn());
        assertFalse(login.isFinishing());
    }

    @Test
    public void storedSessionLogsInByItselfAfterTheCountdown() throws Exception {
        loginNewAccount("lgj_fast");
        String session = SdkSharedUtil.getString("sdk_session");
        Activity login = relaunch();
        // After a relaunch with a stored session, the quick-login panel shows in place of the
        // form.
        assertEquals(View.VISIBLE, view(login, "ll_fast_login").getVisibility());
        assertEquals(View.GONE, view(login, "ll_normal_login").getVisibility());
        assertEquals("lgj_fast", text(login, "yun_sdk_tv_fastUserName"));
        assertTrue(text(login, "yun_sdk_btn_ok_fast").startsWith("切换账号("));
        assertTrue(calls.isEmpty());
        // This moves the looper clock past the countdown; the login answer still comes from the
        // server, hence the await.
        advance(2000);
        await(() -> !calls.isEmpty());
        // The auto-login reuses the session saved before the relaunch.
        assertEquals(Collections.singletonList("onLoginSuccess:" + stub.findUid("lgj_fast") + "," + session), calls);
        assertTrue(login.isFinishing());
    }

    @Test
    public void switchAccountStopsTheCountdownAndShowsThePasswordForm() throws Exception {
        loginNewAccount("lgj_switch");
        Activity login = relaunch();
        click(login, "yun_sdk_btn_ok_fast");
        assertEquals(View.GONE, view(login, "ll_fast_login").getVisibility());
        assertEquals(View.VISIBLE, view(login, "ll_normal_login").getVisibility());
        assertEquals("lgj_switch", text(login, "yun_sdk_et_loginAccount"));
        assertEquals("", text(login, "yun_sdk_et_loginPwd"));
        // 3000 ms is more than the 2000 ms that set off auto-login in the test above; settle then
        // gives any late answer time to land, and none may arrive.
        advance(3000);
        settle();
        assertTrue(calls.isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void backDuringTheCountdownFailsTheLoginAndNoAutoLoginFollows() throws Exception {
        loginNewAccount("lgj_back");
        Activity login = relaunch();
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(login.isFinishing());
        // Running past the countdown checks that no auto-login follows back, so the failure stays
        // the only callback.
        advance(3000);
        settle();
        assertEquals(Collections.singletonList("onLoginFail:登录失败"), calls);
    }

    @Test
    public void deadStoredSessionFallsBackToThePasswordForm() throws Exception {
        loginNewAccount("lgj_dead");
        // A second server login for this account is expected to retire the stored session, so the
        // auto-login below is refused with the expired toast and the form appears.
        signIn("lgj_dead", "pass123456");
        Activity login = relaunch();
        advance(2000);
        await(() -> view(login, "ll_normal_login").getVisibility() == View.VISIBLE);
        assertEquals("登录已过期，请重新登录", toast());
        assertTrue(calls.isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheStandInsPages() throws Exception {
        Activity login = openLogin();
        click(login, "tv_register_policy");
        assertEquals(share("agreement.html"), loadedUrl(next(AgreementSDKAc.class)));
        click(login, "tv_privacy_policy");
        AgreementSDKAc page = next(AgreementSDKAc.class);
        assertEquals(share("policy.html"), loadedUrl(page));
        // On the policy page, tv_xieyi loads the agreement into the same screen.
        click(page, "tv_xieyi");
        assertEquals(share("agreement.html"), loadedUrl(page));
        assertTrue(fetch(share("agreement.html")).contains("用户协议"));
        assertTrue(fetch(share("policy.html")).contains("隐私政策"));
    }

    /** Starts the app again on the same device, as a new process would (the SDK not yet initialised). */
    private Activity relaunch() throws Exception {
        // Only the SDK's statics are cleared; stored preferences such as the session remain, which
        // is what brings up the quick-login panel.
        resetSdk();
        calls.clear();
        launchApp();
        // started() skips any other started activities until it finds the login screen's Intent.
        return open(LoginSDKAc.class, started(LoginSDKAc.class));
    }

    private static void settle() {
        // Idles the looper for 500 ms of wall time, so any pending server answer can arrive before
        // the test asserts that nothing happened.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    private static String share(String page) {
        return "http://127.0.0.1:" + stub.getPort() + "/share/" + page;
    }

    private static String loadedUrl(Activity a) {
        return shadowOf((WebView) view(a, "full_web_webview")).getLastLoadedUrl();
    }

    private static String fetch(String url) throws Exception {
        // Plain HTTP outside the SDK: a status other than 200 fails the test before the body is
        // read as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
