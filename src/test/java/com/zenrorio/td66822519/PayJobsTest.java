/*
 * Covers the pay flow started by the bridge's pay call. PaySDKAc shows the order, then either pays
 * from 豆点 in place or hands over to WebPaySDKAc, and the result comes back as onPaySuccess or
 * onPayFail. The tests chain payFromPage, webPay and backFrom. webPay pauses the pay screen;
 * backFrom resumes it and then waits for the pay callback.
 */
package com.zenrorio.td66822519;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.SdkTestBase;
import com.game.tudousdk.activity.NoticeSDKAc;
import com.game.tudousdk.activity.PaySDKAc;
import com.game.tudousdk.activity.WebPaySDKAc;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;

public class PayJobsTest extends SdkTestBase {

    private static int n;
    private String uid;

    @Before
    public void login() {
        // Milliseconds plus the static counter keep each account name new. The NoticeSDKAc started
        // after login is taken off the queue, and calls is cleared so each test can compare calls
        // to exactly one pay result.
        String name = "payj" + System.currentTimeMillis() % 1000000 + n++;
        loginNewAccount(name);
        started(NoticeSDKAc.class);
        uid = stub.findUid(name);
        calls.clear();
    }

    private ActivityController<PaySDKAc> payFromPage() {
        return payFromPage("count", 1);
    }

    /**
     * Fills a valid order, then overwrites one field with the given value, so each refusal test
     * changes just that field. The amount 648 is in hundredths and shows as 6.48.
     */
    private ActivityController<PaySDKAc> payFromPage(String field, Object value) {
        JSONObject p = new JSONObject();
        p.put("amount", 648);
        p.put("subject", "钻石礼包");
        p.put("desc", "60钻石");
        p.put("count", 1);
        p.put("cpOrderNo", "CP" + uid);
        p.put("goodsId", "g60");
        p.put("serverId", 7);
        p.put("userServer", "七服");
        p.put("userRoleId", 1001);
        p.put("userRoleName", "勇者");
        p.put("userLevel", 30);
        p.put("moneynum", 5);
        p.put(field, value);
        bridge().pay(p.toJSONString());
        // The bridge starts PaySDKAc, and the started intent is replayed into a controller so the
        // test can pause and resume that screen.
        return Robolectric.buildActivity(PaySDKAc.class, started(PaySDKAc.class)).setup();
    }

    private void awaitOrderShown(PaySDKAc pay) {
        await(() -> text(pay, "tv_goods_money_td").length() > 0);
    }

    private WebPaySDKAc webPay(ActivityController<PaySDKAc> c) {
        awaitOrderShown(c.get());
        click(c.get(), "yun_sdk_btn_ok");
        c.pause();
        WebPaySDKAc web = next(WebPaySDKAc.class);
        // The web view must load the pay URL built from this account's newest order code.
        String code = stub.lastOrderCode(uid);
        assertEquals("http://127.0.0.1:" + stub.getPort() + "/pay/" + code + ".html",
                shadowOf((WebView) view(web, "yun_sdk_wv_content")).getLastLoadedUrl());
        return web;
    }

    private void backFrom(ActivityController<PaySDKAc> c, WebPaySDKAc web) {
        click(web, "yun_sdk_iv_cancel");
        assertTrue(web.isFinishing());
        c.resume();
        await(() -> calls.stream().anyMatch(s -> s.startsWith("onPay")));
    }

    @Test
    public void pageBridgePayShowsOrderOpensPayPageAndPaidOrderSucceeds() {
        ActivityController<PaySDKAc> c = payFromPage();
        PaySDKAc pay = c.get();
        awaitOrderShown(pay);
        assertEquals("60钻石", text(pay, "tv_goods_name_td"));
        assertEquals("6.48", text(pay, "tv_goods_money_td"));
        assertEquals("实付:6.48", text(pay, "tv_pay_money"));
        ListView types = view(pay, "lv_pay_type");
        // Exactly two pay types are listed, Alipay first.
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("支付宝", row(types, 0, "tv_name"));
        assertEquals("微信", row(types, 1, "tv_name"));

        WebPaySDKAc web = webPay(c);
        // The order is marked paid while the web page is open, so the check made on return finds
        // it paid.
        stub.markOrderPaid(stub.lastOrderCode(uid));
        backFrom(c, web);
        assertEquals("[onPaySuccess]", calls.toString());
        assertTrue(pageCall().contains("onPaySuccess"));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void unpaidOrderEndsInPayFail() {
        ActivityController<PaySDKAc> c = payFromPage();
        backFrom(c, webPay(c));
        assertEquals("[onPayFail:支付失败]", calls.toString());
        assertTrue(pageCall(), pageCall().contains("onPayFail"));
    }

    @Test
    public void aLinkNoAppCanOpenFromThePayPagesBridgeShowsATip() throws Exception {
        WebPaySDKAc web = webPay(payFromPage());
        // checkActivities(true) makes starting an intent that no activity resolves throw, as on a
        // device without the app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Object page = shadowOf((WebView) view(web, "yun_sdk_wv_content")).getJavascriptInterface("yunsdk");
        Method outWeb = page.getClass().getMethod("outWeb", String.class);
        outWeb.setAccessible(true);
        Throwable[] thrown = new Throwable[1];
        // outWeb runs on a thread of its own, as a WebView calls bridge methods off the main
        // thread. Nothing may escape it, and it must show a tip toast while the web page stays
        // open.
        Thread bridge = new Thread(() -> {
            try {
                outWeb.invoke(page, "alipays://platformapi/startapp");
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        bridge.start();
        bridge.join();
        assertNull(thrown[0]);
        awaitToast("手机还没有安装支持打开此网页的应用！");
        assertFalse(web.isFinishing());
    }

    @Test
    public void missingRoleNameIsRefusedWithoutOrder() {
        // An empty role name is refused on the client: a toast appears, no order is made and the
        // screen stays open.
        PaySDKAc pay = payFromPage("userRoleName", "").get();
        assertEquals("角色名字不能为空", toast());
        assertNull(stub.lastOrderCode(uid));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void priceRefusedByThePlatformClosesThePayScreen() {
        // Amount 0 reaches the server, which refuses the price. The pay screen then closes itself,
        // and no order exists.
        PaySDKAc pay = payFromPage("amount", 0).get();
        await(pay::isFinishing);
        assertEquals("商品价格不正确", toast());
        assertNull(stub.lastOrderCode(uid));
    }

    @Test
    public void closingThePayScreenGivesPayFail() {
        PaySDKAc pay = payFromPage().get();
        awaitOrderShown(pay);
        click(pay, "pay_iv_close");
        assertEquals("[onPayFail:支付失败]", calls.toString());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void pointsCoveringThePricePayWithoutPayPage() {
        // 10 豆点 covers the 6.48 price, so the order is paid wholly in points. The button reads
        // 豆点支付, -6.48 is shown as the deduction, and no web page is started.
        stub.creditPoints(uid, "10");
        PaySDKAc pay = payFromPage().get();
        awaitOrderShown(pay);
        assertEquals("豆点支付", text(pay, "yun_sdk_btn_ok"));
        assertEquals("-6.48", text(pay, "tv_d_money_td"));
        click(pay, "yun_sdk_btn_ok");
        await(pay::isFinishing);
        assertEquals("[onPaySuccess]", calls.toString());
        assertEquals("支付成功", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
