package com.game.tudousdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.game.tudousdk.common.JFSdkHttp;
import com.game.tudousdk.common.JFSdkKeys;
import com.game.tudousdk.floatwindow.FloatViewManager;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.WebUtil;
import com.zenrorio.td66822519.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import platform.PlatformStub;

/**
 * Shared harness: the platform stand-in from stubs/ on the port of the shipped config, the app's
 * launcher Activity started through Robolectric, the listener's callbacks recorded on their way to
 * the app's own listener, and the main looper idled until the stand-in's answer is in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected static PlatformStub stub;
    protected MainActivity app;
    /** listener callbacks, e.g. "onLoginSuccess", "onPayFail:支付失败" */
    protected final List<String> calls = new ArrayList<>();

    @Before
    public void startStub() throws Exception {
        if (stub == null) {
            Properties config = new Properties();
            try (FileInputStream in = new FileInputStream("src/main/assets/jfhy_config.properties")) {
                config.load(in);
            }
            stub = new PlatformStub(URI.create(config.getProperty("base_url")).getPort());
            stub.start();
        }
        // each test is a new process: the SDK's singletons and static flags start afresh
        setStatic(JFSdkCommonMethod.class, "yebSdkCommonMethod", null);
        setStatic(FloatViewManager.class, "instance", null);
        setStatic(WebUtil.class, "isLoginOut", false);
        JFSdkCommonMethod.isInitSdk = false;
        JFSdkCommonMethod.chatView = null;
        JFSdkHttp.isRedEnvelope = false;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @After
    public void resetStub() {
        stub.setInitRefused(false);
        stub.setInitFlag("is_auth", "N");
        stub.setInitFlag("is_bind", "N");
        stub.setInitFlag("pay_auth", "N");
    }

    /** Starts the app as the launcher does and waits for the SDK's init answer. */
    protected MainActivity launchApp() {
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> "1".equals(SdkSharedUtil.getString("YUN_SP_is_init")) || pageCall().contains("onInitFail"));
        JFSdkCommonMethod sdk = JFSdkCommonMethod.getInstance();
        SdkMethodListener real = sdk.sdkMethodListener;
        sdk.sdkMethodListener = (SdkMethodListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SdkMethodListener.class}, (p, m, args) -> {
                    calls.add(m.getName() + (args == null ? "" : ":" + String.join(",", (String[]) toStrings(args))));
                    return m.invoke(real, args);
                });
        return app;
    }

    /** The last callback the app handed to its game page. */
    protected String pageCall() {
        WebView page = (WebView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
        return String.valueOf(shadowOf(page).getLastLoadedUrl());
    }

    private static Object toStrings(Object[] args) {
        String[] s = new String[args.length];
        for (int i = 0; i < args.length; i++) s[i] = String.valueOf(args[i]);
        return s;
    }

    /** Idles the main looper until the condition holds (xUtils answers on it). */
    protected static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the main looper's clock run, for the SDK's timers and delayed messages. */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until the screen's request is answered, then returns the next started Activity, created. */
    protected static <T extends Activity> T next(Class<T> cls) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return open(cls, started[0]);
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        return c.setup().get();
    }

    /** Hands a finished child's result back to the screen that started it. */
    protected static void returnTo(Activity parent, Activity child) {
        ShadowActivity.IntentForResult r = shadowOf(parent).getNextStartedActivityForResult();
        assertNotNull(r);
        shadowOf(parent).receiveResult(r.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity a, String id) {
        return (V) view(a.getWindow().getDecorView(), id);
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(View root, String id) {
        int res = root.getResources().getIdentifier(id, "id", root.getContext().getPackageName());
        V v = (V) root.findViewById(res);
        assertNotNull(id, v);
        return v;
    }

    protected static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    protected static void click(Activity a, String id) {
        view(a, id).performClick();
    }

    protected static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts one request through the SDK's own client and waits for its answer. */
    protected static String post(String method, Map<String, Object> params) {
        String[] out = new String[1];
        WebUtil.getInstance().PostOk(null, 0, method, params, new ObjectBackData() {
            @Override
            public void Success(String data, int code) {
                out[0] = "1:" + data;
            }

            @Override
            public void Fail(String code, String msg, int errorType) {
                out[0] = msg + ":" + code;
            }
        });
        await(() -> out[0] != null);
        return out[0];
    }

    /** Registers an account on the platform through the SDK's client. */
    protected static void register(String name, String pwd) {
        Map<String, Object> p = new HashMap<>();
        p.put("uname", name);
        p.put("passwd", pwd);
        p.put("imei", "");
        p.put("sid", "0");
        String r = post("sdk.user.reg", p);
        if (!r.startsWith("1:")) fail(r);
    }

    /** Launches the app and logs in on its login screen with a new account; returns the login screen. */
    protected Activity loginNewAccount(String name) {
        launchApp();
        register(name, "pass123456");
        Activity login = next(com.game.tudousdk.activity.LoginSDKAc.class);
        type(login, "yun_sdk_et_loginAccount", name);
        type(login, "yun_sdk_et_loginPwd", "pass123456");
        click(login, "cb_privacy_policy");
        click(login, "yun_sdk_btn_ok");
        await(() -> calls.stream().anyMatch(c -> c.startsWith("onLoginSuccess")));
        assertEquals(SdkSharedUtil.getString("sdk_uid"), stub.findUid(name));
        return login;
    }

    protected static boolean loggedIn() {
        return JFSdkKeys.isLogin();
    }
}
