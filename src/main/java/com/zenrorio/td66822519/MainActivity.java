/*
 * Hosts an H5 game in a WebView and links it to the tudou SDK in both directions. Page scripts
 * call GameBridge methods through window.tdsdk, and each call is mapped to an SDK bean and handed
 * to the SDK on the UI thread. SDK results come back through the SdkMethodListener, which forwards
 * them to same-named page functions via callJs. Login is shown after init succeeds and again after
 * every logout. Back-key presses and activity destruction are also routed to the SDK.
 */
package com.zenrorio.td66822519;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.JFSdkCommonMethod;
import com.game.tudousdk.SdkManager;
import com.game.tudousdk.SdkMethodListener;
import com.game.tudousdk.bean.YSPayBean;
import com.game.tudousdk.bean.YSRoleBean;
import com.zenrorio.td66822519.been.MyEventBeen;
import com.zenrorio.td66822519.been.PayBeen;
import com.zenrorio.td66822519.common.Constant;

import java.math.BigDecimal;

/**
 * 游戏启动页：H5游戏壳，接入tudou SDK
 */
public class MainActivity extends Activity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK setup runs before the WebView or listener is created, so later SDK calls find it
        // initialised.
        SdkManager.initSdk(getApplication(), true);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Only @JavascriptInterface methods of GameBridge become callable from the page.
        webView.addJavascriptInterface(new GameBridge(), "tdsdk");
        webView.loadUrl(Constant.GAME_H5_URL);
        setContentView(webView);

        // The SDK reports results through these callbacks; most simply forward the outcome to the
        // page.
        JFSdkCommonMethod.getInstance().initCommonMethod(this, new SdkMethodListener() {
            @Override
            public void onInitSuccess() {
                // Successful init goes straight to the login UI instead of telling the page.
                JFSdkCommonMethod.getInstance().showLogin();
            }

            @Override
            public void onInitFail(String errorMsg) {
                callJs("onInitFail", errorMsg);
            }

            @Override
            public void onLoginSuccess(String uid, String session) {
                callJs("onLoginSuccess", uid, session);
            }

            @Override
            public void onLoginFail(String errorMsg) {
                callJs("onLoginFail", errorMsg);
            }

            @Override
            public void onLogout() {
                callJs("onLogout");
                // The page is told first, then login is shown again so the player can re-enter.
                JFSdkCommonMethod.getInstance().showLogin();
            }

            @Override
            public void onPaySuccess() {
                callJs("onPaySuccess");
            }

            @Override
            public void onPayFail(String errorMsg) {
                callJs("onPayFail", errorMsg);
            }

            @Override
            public void onSubmitRoleSuccess() {
                callJs("onSubmitRoleSuccess");
            }

            @Override
            public void onSubmitRoleFail(String errorMsg) {
                callJs("onSubmitRoleFail", errorMsg);
            }
        });
    }

    /**
     * 回调H5页面的同名方法，参数按JSON字符串传入
     */
    void callJs(String fn, String... args) {
        // args is serialised as a JSON array and its outer brackets are stripped, leaving an
        // argument list. callJs("onLoginFail","x") loads
        // javascript:window.onLoginFail&&onLoginFail("x"). With no args it calls fn(). The
        // window.fn check skips pages that lack the function.
        webView.loadUrl("javascript:window." + fn + "&&" + fn + "(" + JSON.toJSONString(args).replaceAll("^\\[|\\]$", "") + ")");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and left to the SDK's exitGame instead of finishing the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JFSdkCommonMethod.getInstance().exitGame();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // SDK cleanup happens before the activity's own teardown.
        JFSdkCommonMethod.getInstance().destroyManager();
        super.onDestroy();
    }

    /**
     * H5游戏调用的接口：window.tdsdk.xxx()
     */
    public class GameBridge {

        @JavascriptInterface
        public void login() {
            // WebView invokes bridge methods on a background thread, so SDK UI calls are posted to
            // the UI thread.
            runOnUiThread(() -> JFSdkCommonMethod.getInstance().showLogin());
        }

        @JavascriptInterface
        public void pay(String json) {
            // The page's order JSON is mapped field by field onto the SDK pay bean, with nulls
            // turned into "" by str.
            PayBeen p = JSONObject.parseObject(json, PayBeen.class);
            YSPayBean bean = new YSPayBean();
            bean.setOut_trade_no(str(p.getCpOrderNo()));
            bean.setProduct_id(str(p.getGoodsId()));
            bean.setProduct_name(str(p.getSubject()));
            bean.setProduct_desc(str(p.getDesc()));
            // Amount is given in fen and sent in yuan: 600 becomes "6.00"; toPlainString avoids
            // scientific notation.
            bean.setProduct_price(new BigDecimal(p.getAmount()).movePointLeft(2).toPlainString());//分 -> 元
            bean.setProduct_count(str(p.getCount()));
            bean.setExchange_rate(str(p.getRate()));
            bean.setCurrency_name(str(p.getQuantifier()));
            bean.setServer_id(str(p.getServerId()));
            bean.setServer_name(str(p.getUserServer()));
            bean.setRole_id(str(p.getUserRoleId()));
            bean.setRole_name(str(p.getUserRoleName()));
            bean.setParty_name(str(p.getGuildName()));
            bean.setRole_level(str(p.getUserLevel()));
            bean.setRole_vip(str(p.getViplevel()));
            bean.setRole_balance(str(p.getMoneynum()));
            bean.setExtend(str(p.getExtrasParams()));
            // The bean is fully built on the bridge thread before showPay is posted.
            runOnUiThread(() -> JFSdkCommonMethod.getInstance().showPay(bean));
        }

        @JavascriptInterface
        public void roleEvent(String json) {
            // Role data from the page is mapped onto the SDK role bean the same way.
            MyEventBeen e = JSONObject.parseObject(json, MyEventBeen.class);
            YSRoleBean bean = new YSRoleBean();
            bean.setRole_id(str(e.getActorid()));
            bean.setRole_name(str(e.getActorname()));
            bean.setRole_level(str(e.getUserlevel()));
            bean.setServer_id(str(e.getServerid()));
            bean.setServer_name(str(e.getUserServer()));
            bean.setRole_vip(str(e.getVipLv()));
            bean.setRole_balance(str(e.getMoneynum()));
            bean.setParty_name(str(e.getGuildName()));
            // submitRole runs first, then initGetActivity with the same server id, both on the UI
            // thread.
            runOnUiThread(() -> {
                JFSdkCommonMethod.getInstance().submitRole(bean);
                JFSdkCommonMethod.getInstance().initGetActivity(bean.getServer_id());
            });
        }

        @JavascriptInterface
        public void logout() {
            runOnUiThread(() -> JFSdkCommonMethod.getInstance().loginOut(false));
        }

        /**
         * Null becomes "" so no bean field is null; anything else uses String.valueOf, so Integer
         * 5 becomes "5".
         */
        String str(Object o) {
            return o == null ? "" : String.valueOf(o);
        }
    }
}
