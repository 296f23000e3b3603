package com.game.tudousdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.game.tudousdk.activity.LoginSDKAc;
import com.game.tudousdk.activity.NoticeSDKAc;
import com.game.tudousdk.activity.UserCenterSDKAc;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import platform.PlatformStub;

/**
 * Shared harness: the platform stand-in from stubs/ on the port of the shipped config, the app's
 * launcher Activity started through Robolectric, the listener's callbacks recorded on their way to
 * the app's own listener, and the main looper idled until the stand-in's answer is in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Shared by every test in the JVM: started once by the first test and never stopped, so
     * accounts and SMS codes persist across tests.
     */
    protected static PlatformStub stub;
    protected MainActivity app;
    /** listener callbacks, e.g. "onLoginSuccess", "onPayFail:支付失败" */
    protected final List<String> calls = new ArrayList<>();

    @Before
    public void startStub() throws Exception {
        // The port comes from base_url so the SDK's requests reach the stub. base_url must name a
        // port, as URI.getPort gives -1 otherwise.
        if (stub == null) {
            Properties config = new Properties();
            try (FileInputStream in = new FileInputStream("src/main/assets/jfhy_config.properties")) {
                config.load(in);
            }
            stub = new PlatformStub(URI.create(config.getProperty("base_url")).getPort());
            stub.start();
        }
        // The SDK keeps its singletons in statics that outlive a test, so each test starts from a
        // reset state.
        resetSdk();
    }

    /** Sets the SDK's singletons and static flags afresh, as a new process would have them. */
    protected static void resetSdk() throws Exception {
        // Private fields are found by name. Renaming one in the SDK makes this throw
        // NoSuchFieldException.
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

    /**
     * Restores the stub's defaults (init accepted, every gate "N"), because tests that turn a gate
     * on rely on the next test not inheriting it.
     */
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
        // The init answer comes either as the stored flag "1" or as onInitFail on the page. The
        // page has to be checked because the recording proxy is not installed yet, so init
        // callbacks never reach calls.
        await(() -> "1".equals(SdkSharedUtil.getString("YUN_SP_is_init")) || pageCall().contains("onInitFail"));
        JFSdkCommonMethod sdk = JFSdkCommonMethod.getInstance();
        SdkMethodListener real = sdk.sdkMethodListener;
        // Records each callback, then forwards it so the app still reacts. With uid 42 and session
        // s, onLoginSuccess is recorded as "onLoginSuccess:42,s". A no-argument callback is
        // recorded as its bare name.
        sdk.sdkMethodListener = (SdkMethodListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SdkMethodListener.class}, (p, m, args) -> {
                    calls.add(m.getName() + (args == null ? "" : Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(",", ":", ""))));
                    return m.invoke(real, args);
                });
        return app;
    }

    /** The last callback the app handed to its game page. */
    protected String pageCall() {
        // String.valueOf turns "nothing loaded yet" into "null", so contains() checks never throw.
        return String.valueOf(shadowOf(page()).getLastLoadedUrl());
    }

    private WebView page() {
        // Relies on the game WebView being the first child of the content view.
        return (WebView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The JavaScript interface the app hands its game page. */
    protected MainActivity.GameBridge bridge() {
        // The name must match the one the app registers its interface under.
        return (MainActivity.GameBridge) shadowOf(page()).getJavascriptInterface("tdsdk");
    }

    /** Idles the main looper until the condition holds (xUtils answers on it). */
    protected static void await(BooleanSupplier cond) {
        // Waits at most 15 s. Each pass idles the main looper so answers posted there run, then
        // sleeps briefly so the network threads can progress.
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
        // Moves the paused looper's clock, so countdowns and delayed messages fire without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until the screen's request is answered, then returns the next started Activity, created. */
    protected static <T extends Activity> T next(Class<T> cls) {
        Intent[] started = new Intent[1];
        // Takes exactly one started Activity and fails if it is not cls. Use started() when other
        // screens may be queued ahead.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return open(cls, started[0]);
    }

    /** Waits for the next started Activity of this class, skipping others; returns its Intent. */
    protected static Intent started(Class<?> cls) {
        Intent[] found = new Intent[1];
        await(() -> {
            // Drains the queue until a match. Non-matching intents are removed and lost to later
            // next() calls.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Takes the day's notice screen, which follows every login, off the started-activity queue. */
    protected static void skipDailyNotice() {
        // Peeks first so the wait does not take the entry, then asserts the notice is the next
        // one.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(NoticeSDKAc.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        return c.setup().get();
    }

    /** The tab fragment a centre (user centre or red-packet centre) shows now. */
    protected static Fragment shown(Activity centre) {
        return ((FragmentActivity) centre).getSupportFragmentManager().findFragmentById(id("flTabFragment"));
    }

    /** Destroys the screen as the system does after it finishes. */
    protected static void destroy(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
    }

    /** Hands a finished child's result back to the screen that started it (other requests of it skipped). */
    protected static void returnTo(Activity parent, Activity child) {
        ShadowActivity.IntentForResult r;
        // Skips the parent's other result requests, implicit intents included. The assertion fails
        // if none was for this child's class.
        do r = shadowOf(parent).getNextStartedActivityForResult();
        while (r != null && (r.intent.getComponent() == null
                || !r.intent.getComponent().getClassName().equals(child.getClass().getName())));
        assertNotNull(r);
        shadowOf(parent).receiveResult(r.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity a, String id) {
        return (V) view(a.getWindow().getDecorView(), id);
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(View root, String id) {
        V v = (V) root.findViewById(id(id));
        assertNotNull(id, v);
        return v;
    }

    /** The app's view id of this name. */
    protected static int id(String name) {
        Context ctx = RuntimeEnvironment.getApplication();
        // getIdentifier gives 0 when no id of that name exists.
        return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
    }

    /** The view `id` of the adapter's row i, made afresh. */
    protected static View rowView(AdapterView<?> list, int i, String id) {
        // The row comes from getView with no view to recycle, so it is a fresh view not attached
        // to the list.
        return view(list.getAdapter().getView(i, null, list), id);
    }

    /** The text of the view `id` of the adapter's row i, made afresh. */
    protected static String row(AdapterView<?> list, int i, String id) {
        return text(list.getAdapter().getView(i, null, list), id);
    }

    /** Clicks the adapter's item i with a row made afresh. */
    protected static void pick(AdapterView<?> list, int i) {
        // The position is passed as the item id too, whatever the adapter's getItemId returns.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The latest PopupWindow shown (the float ball, or the red packet icon). */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps (touch down, up) the float ball of the latest popup and returns the user centre it opens. */
    protected static UserCenterSDKAc tapFloatBall() {
        PopupWindow ball = latestPopup();
        assertTrue(ball.isShowing());
        View iv = view(ball.getContentView(), "yun_sdk_iv_float");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Down and up share one time and point, so there is no movement or duration between them.
        long t = SystemClock.uptimeMillis();
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        iv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        return next(UserCenterSDKAc.class);
    }

    /** Clicks tv_ok of the latest dialog. */
    protected static void confirm() {
        view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tv_ok").performClick();
    }

    /** The shown Button labelled so in the latest dialog. */
    protected static Button dialogButton(String label) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also matches substrings, so only a Button whose text equals the label
        // is kept. get() throws if none is shown.
        return (Button) found.stream().filter(v -> v instanceof Button && label.contentEquals(((Button) v).getText()))
                .findFirst().get();
    }

    /** The text on the clipboard. */
    protected static String clipboard() {
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Assumes something has been copied: an empty clipboard has no primary clip.
        return clip.getPrimaryClip().getItemAt(0).getText().toString();
    }

    protected static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    protected static void click(Activity a, String id) {
        view(a, id).performClick();
    }

    protected static String text(Activity a, String id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The text of the TextView `id` under root. */
    protected static String text(View root, String id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until this is the latest toast. */
    protected static void awaitToast(String msg) {
        await(() -> msg.equals(toast()));
    }

    /** Waits for the SMS code sent to this mobile and returns it. */
    protected static String sms(String mobile) {
        await(() -> stub.lastSmsCode(mobile) != null);
        return stub.lastSmsCode(mobile);
    }

    /** A six-digit code other than this one. */
    protected static String wrong(String code) {
        // Always differs from code: "000000" maps to "111111", anything else to "000000".
        return code.equals("000000") ? "111111" : "000000";
    }

    /** Posts one request through the SDK's own client and waits for its answer. */
    protected static String post(String method, Map<String, Object> params) {
        // A one-slot array, because the callback can only write to an effectively final local.
        String[] out = new String[1];
        WebUtil.getInstance().PostOk(null, 0, method, params, new ObjectBackData() {
            @Override
            public void Success(String data, int code) {
                // Success is reported as "1:" followed by the data, failure as "code:msg". Callers
                // test for the "1:" prefix.
                out[0] = "1:" + data;
            }

            @Override
            public void Fail(String msg, String code, int errorType) {
                out[0] = code + ":" + msg;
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

    /** Logs in by sdk.user.login through the SDK's client; true when the platform takes the password. */
    protected static boolean signIn(String name, String pwd) {
        Map<String, Object> p = new HashMap<>();
        p.put("uname", name);
        p.put("passwd", pwd);
        return post("sdk.user.login", p).startsWith("1:");
    }

    /** Launches the app and returns the login screen it opens. */
    protected LoginSDKAc openLogin() {
        launchApp();
        return next(LoginSDKAc.class);
    }

    /** Launches the app, registers the account and submits it on the login screen; returns that screen. */
    protected LoginSDKAc submitLogin(String name) {
        launchApp();
        // This fixed password is the one signIn callers elsewhere reuse.
        register(name, "pass123456");
        LoginSDKAc login = next(LoginSDKAc.class);
        type(login, "yun_sdk_et_loginAccount", name);
        type(login, "yun_sdk_et_loginPwd", "pass123456");
        // The OK button stays disabled until the privacy box is ticked.
        click(login, "cb_privacy_policy");
        click(login, "yun_sdk_btn_ok");
        return login;
    }

    /** Launches the app and logs in on its login screen with a new account; returns the login screen. */
    protected LoginSDKAc loginNewAccount(String name) {
        LoginSDKAc login = submitLogin(name);
        await(() -> calls.stream().anyMatch(c -> c.startsWith("onLoginSuccess")));
        // The uid the SDK stored must be the one the stub gave this account.
        assertEquals(SdkSharedUtil.getString("sdk_uid"), stub.findUid(name));
        return login;
    }

    protected static boolean loggedIn() {
        return JFSdkKeys.isLogin();
    }
}
