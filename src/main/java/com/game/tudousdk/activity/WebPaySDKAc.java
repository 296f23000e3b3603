/*
 * Hosts a payment page in a WebView loaded from the url Intent extra, optionally tied to an
 * order_code extra. Alipay auth links and non-web schemes are handed to outside apps through
 * toWeb, and page scripts can close the screen or open links through the yunsdk JavaScript bridge.
 * Three seconds after start, isFirst turns false and the back button appears. From then on, each
 * onResume asks the server for the order status and calls back() with RESULT_OK once the order
 * reports paid.
 */
package com.game.tudousdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.common.JFSdkHttp;
import com.game.tudousdk.utils.MResource;
import com.game.tudousdk.utils.MyLogUtil;
import com.game.tudousdk.utils.WebUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *  WEB支付页面
 */
public class WebPaySDKAc  extends Activity{
    public Activity mActivity;
    public Context mContext;
    WebView yun_sdk_wv_content;
    Button bt_back,bt_system_web;
    String url;
    public String TAG = "";
    String order_code;
    ImageView yun_sdk_iv_cancel;
    /**
     * Created on the main thread, so the delayed task posted in initView runs on the UI thread and
     * can touch views; onDestroy clears it.
     */
    Handler handler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity=this;
        mContext=this;
        setContentView(getLayout());
        initView();
    }

    public int getLayout(){
        return MResource.getLayoutIdByName(mContext, "yun_sdk_pay_web");
    }
    private void initView(){
        url=getIntent().getStringExtra("url");
        order_code=getIntent().getStringExtra("order_code");
        // An empty url or the literal miss closes the screen before any view or WebView setup, and
        // the three-second task is never posted.
        if(TextUtils.isEmpty(url)||url.equals("miss")){
            Toast.makeText(mContext,"支付链接为空",Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        yun_sdk_iv_cancel=(ImageView)findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_iv_cancel"));
        yun_sdk_wv_content=(WebView)findViewById(MResource.getObjectIdByName(mContext, "R.id.yun_sdk_wv_content"));
        bt_back=(Button)findViewById(MResource.getObjectIdByName(mContext, "R.id.bt_back"));
        bt_system_web=(Button)findViewById(MResource.getObjectIdByName(mContext, "R.id.bt_system_web"));
        yun_sdk_iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        bt_system_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the original url outside the app, not the page currently shown.
                toWeb(url);
            }
        });

        MyLogUtil.e("1---url="+url);
        webviewInit();
        yun_sdk_wv_content.loadUrl(url);

        // After 3000 ms this marks the first launch done and shows the back button. It shows the
        // system-browser button only when there is no order code.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               //3秒后显示返回按钮，无订单号时显示系统浏览器按钮
                isFirst=false;
                bt_back.setVisibility(View.VISIBLE);
                if(TextUtils.isEmpty(order_code)){
                    bt_system_web.setVisibility(View.VISIBLE);
                }
            }
        },3000);

    }
    private void webviewInit() {
        WebSettings webSetting = yun_sdk_wv_content.getSettings();
        webSetting.setPluginState(WebSettings.PluginState.ON);
        yun_sdk_wv_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(false);
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setLoadsImagesAutomatically(true);
        // 关闭应用缓存
        webSetting.setAppCacheEnabled(false);
        // 开启DOM存储
        webSetting.setDomStorageEnabled(true);
        // 页面编码
        webSetting.setDefaultTextEncodingName("UTF-8");
        // 给WebView对象添加JavaScript引擎接口
        yun_sdk_wv_content.addJavascriptInterface(new JsCallApp(), "yunsdk");
        // The user agent is the SDK's ua value with /TdGame appended.
        webSetting.setUserAgentString(JFSdkHttp.ua+ "/TdGame");
        yun_sdk_wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MyLogUtil.e("url2="+url);
                // Returning false lets the WebView load the URL itself.
                if(TextUtils.isEmpty(url)){
                    Toast.makeText(mContext, "支付转换链接为空", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // Alipay auth links are opened outside the WebView, and returning true stops the
                // WebView from loading them.
                if(url.contains("https://openauth.alipay.com")){
                    toWeb(url);
                    return true;
                }
                // http, https and ftp URLs load inside the WebView. Any other scheme, such as a
                // custom app scheme, goes to toWeb as a VIEW intent.
                if(url.startsWith("http")||url.startsWith("https")||url.startsWith("ftp")){
                    MyLogUtil.e("先返回false");
                    return false;
                }else{
                    MyLogUtil.e("再返回true");
                    toWeb(url);
                    return true;
                }
            }
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                // Resends the form data on resubmission instead of asking, so reloading a posted
                // page goes through.
                resend.sendToTarget();
            }
        });

        webviewCompat(yun_sdk_wv_content);

    }
    private void toWeb(String url){
        MyLogUtil.e("toWeb="+url);
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector leaves the system to resolve the intent purely
            // by action, category and data.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }catch (ActivityNotFoundException  e1){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext,"手机还没有安装支持打开此网页的应用！",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    private void webviewCompat(WebView wv_content){
        wv_content.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key routes through back(), so the caller gets RESULT_OK just as with the
        // on-screen buttons.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            back();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }
    private void back(){
        Intent mIntent = new Intent();
        // The result intent carries no extras; callers only see RESULT_OK.
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG,"onResume");
        // Skipped until the three-second task clears isFirst, so the first onResume after launch
        // does not query.
        if(!isFirst){
            queryOrder();
        }
    }

    private void  queryOrder(){
        // Without an order code there is nothing to check.
        if(TextUtils.isEmpty(order_code)){
            return;
        }
        Map<String, Object> args = new HashMap<>();
        args.put("order_code",order_code);

        // Uses request code 4; the success callback reads the status field of the JSON response.
        WebUtil.getInstance().PostOk(null, 4, "sdk.order.get", args, new ObjectBackData() {
            @Override
            public void Success(String json, int requestCode) {
                JSONObject jsobj = JSONObject.parseObject(json);
                // Status 1 means paid: the browser button is hidden and the screen closes with
                // RESULT_OK. Any other status, or a failed request, shows the browser button so
                // the page can be opened outside.
                if(jsobj.getString("status").equals("1")){

                   bt_system_web.setVisibility(View.GONE);

                    //支付成功,回退
                    back();
                }else{
                    bt_system_web.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void Fail(String errorMsg, String errorCode, int requestCode) {
                bt_system_web.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Exposed to page scripts as yunsdk. backGame, closeWeb and both pay notifications only call
     * finish without setting a result, while outWeb opens a non-empty url outside.
     */
    private class JsCallApp {
        @JavascriptInterface
        public void backGame(){
            finish();
        }
        @JavascriptInterface
        public void closeWeb(){
            finish();
        }
        @JavascriptInterface
        public void paySuccNotify(String payCode){
            finish();
        }
        @JavascriptInterface
        public void payFailNotify(String payCode){
            finish();
        }
        @JavascriptInterface
        public void outWeb(String url){
            if(!TextUtils.isEmpty(url)){
                toWeb(url);
            }
        }
    }

    /**
     * Stays true until the delayed task in initView runs; onResume reads it to decide whether to
     * query the order.
     */
    boolean isFirst=true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is still null when initView returned early because the url was missing.
        if(yun_sdk_wv_content!=null){
            yun_sdk_wv_content.removeAllViews();
            yun_sdk_wv_content.destroy();
            yun_sdk_wv_content=null;
        }
        if(handler!=null){
            // Drops the pending three-second task so it cannot touch views after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        MyLogUtil.e("onDestroy--");
    }
}
