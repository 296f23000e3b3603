/*
 * Shows the user agreement and the privacy policy in one WebView under a two-tab header. The
 * "type" extra picks the first tab. Each tab restyles both headers and loads a page whose address
 * comes from JFSdkHttp.BaseHttpUrl with "api" swapped for "share". The back icon and the back key
 * both close the screen, and the WebView is destroyed with the activity.
 */
package com.game.tudousdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.tudousdk.common.JFSdkHttp;
import com.game.tudousdk.utils.MResource;

public class AgreementSDKAc extends Activity {
    public Intent intent;
    public Activity mActivity;
    public Context mContext;
    /**
     * Empty until onCreate fills it with the local class name; the WebViewClient's log lines use
     * it as their tag.
     */
    public String TAG = "";

    TextView tv_xieyi;
    TextView tv_yinsi;
    ImageView iv_xieyi;
    ImageView iv_yinsi;
    ImageView iv_back;
    WebView full_web_webview;
    /**
     * 1 selects the agreement tab; any other value selects the policy tab.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;
        mContext = this;
        // The theme is set before setContentView because a theme applied after the layout is
        // inflated would not style the views already built.
        setTheme(getObjectIdByName("R.style.AcNoDisplay"));
        setContentView(getLayout());

        TAG = mActivity.getLocalClassName();

        initView();
    }

    public int getLayout() {
        return getLayoutById("yun_sdk_web");
    }

    public int getLayoutById(String layoutname) {
        return MResource.getLayoutIdByName(mContext, layoutname);
    }

    public int getViewById(String id) {
        return MResource.getViewById(mContext, "id", id);
    }

    public int getObjectIdByName(String object) {
        return MResource.getObjectIdByName(mContext, object);
    }

    public void initView() {
        tv_xieyi = (TextView) findViewById(getViewById("tv_xieyi"));
        tv_yinsi = (TextView) findViewById(getViewById("tv_yinsi"));
        iv_xieyi = (ImageView) findViewById(getViewById("iv_xieyi"));
        iv_yinsi = (ImageView) findViewById(getViewById("iv_yinsi"));
        iv_back = (ImageView) findViewById(getViewById("iv_back"));
        full_web_webview = (WebView) findViewById(getViewById("full_web_webview"));

        // Defaults to 1, so a caller that passes no "type" extra gets the agreement tab.
        type = getIntent().getIntExtra("type", 1);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first page loads here, before the tab listeners exist, so the screen never opens
        // blank.
        if (type == 1) {
            xieYiChecked();
        } else {
            yinSiChecked();
        }

        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xieYiChecked();
            }
        });
        tv_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yinSiChecked();
            }
        });
    }

    /**
     * Highlights the agreement tab (18sp, orange, indicator visible), dims the policy tab (16sp,
     * off colour, indicator hidden), then loads agreement.html.
     */
    private void xieYiChecked() {
        tv_xieyi.setTextSize(18);
        tv_xieyi.setTextColor(mContext.getResources().getColor(getObjectIdByName("R.color.yun_sdk_orange")));
        iv_xieyi.setVisibility(View.VISIBLE);
        tv_yinsi.setTextSize(16);
        tv_yinsi.setTextColor(mContext.getResources().getColor(getObjectIdByName("R.color.yun_sdk_xieyi_off")));
        iv_yinsi.setVisibility(View.INVISIBLE);
        // String.replace swaps every "api" in the base URL, not only the host part. For example, a
        // base ending in "/api/" becomes ".../share/agreement.html".
        String url = JFSdkHttp.BaseHttpUrl.replace("api", "share") + "agreement.html";
        load(url);
    }

    /**
     * Mirror of xieYiChecked: the policy tab is highlighted, the agreement tab is dimmed, and
     * policy.html is loaded.
     */
    private void yinSiChecked() {
        tv_xieyi.setTextSize(16);
        tv_xieyi.setTextColor(mContext.getResources().getColor(getObjectIdByName("R.color.yun_sdk_xieyi_off")));
        iv_xieyi.setVisibility(View.INVISIBLE);
        tv_yinsi.setTextSize(18);
        tv_yinsi.setTextColor(mContext.getResources().getColor(getObjectIdByName("R.color.yun_sdk_orange")));
        iv_yinsi.setVisibility(View.VISIBLE);
        String url = JFSdkHttp.BaseHttpUrl.replace("api", "share") + "policy.html";
        load(url);
    }

    /**
     * Runs on every tab switch. Each call reapplies the settings and installs a new WebViewClient
     * that captures this call's http_url, so link interception always points at the page of the
     * current tab.
     */
    private void load(String http_url) {
        WebSettings webSettings = full_web_webview.getSettings();

        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setSupportMultipleWindows(true);
        webSettings.setTextZoom(100);

        webSettings.setLoadWithOverviewMode(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setGeolocationEnabled(true);
        // 最大缓存
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir creates each private directory if it does not exist yet, so the cache, database
        // and geolocation paths are valid before the first load.
        webSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(
                this.getDir("databases", Context.MODE_PRIVATE).getPath()
        );
        webSettings.setGeolocationDatabasePath(
                this.getDir("geolocation", Context.MODE_PRIVATE).getPath()
        );

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        full_web_webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // This string overload is the one older platforms call. It loads the clicked URL
                // in the same view, so links do navigate there.
                Log.e(TAG, "url=" + url);
                webview.loadUrl(url);
                return true;
            }

            // 始终重新加载当前协议页面
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest webResourceRequest) {
                // On platforms that pass a WebResourceRequest, the requested target is ignored.
                // Returning true stops the WebView from handling the navigation itself.
                Log.e(TAG, "http_url=" + http_url);
                webview.loadUrl(http_url);
                return true;
            }
        });
        full_web_webview.loadUrl(http_url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a layout that lacks full_web_webview, in which case findViewById returned
        // null.
        if (full_web_webview != null) {
            full_web_webview.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's press finishes the screen and is consumed; every other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
