/*
 * Application-level setup: initSdk stores the application context and log switch, loads
 * jfhy_config.properties from assets into the static JFSdkHttp settings, reads a WebView user
 * agent, and initialises xUtils.
 */
package com.game.tudousdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.game.tudousdk.common.JFSdkHttp;
import com.game.tudousdk.common.JFSdkKeys;
import com.game.tudousdk.utils.MyLogUtil;
import com.game.tudousdk.utils.SdkToolUtil;

import java.util.Map;

import org.xutils.x;

public class SdkManager {

	public SdkManager() {
	}



	/**
	 * 初始化SDK入口
	 * @param application
	 *
	 * 【FLAG_DEBUG true 打印日志，false 不打印日志】
	 */
	public static void initSdk(Application application,boolean FLAG_DEBUG) {
		Context applicationContext = application.getApplicationContext();
		JFSdkKeys.appContext = applicationContext;
		//true 打印log, false 不打印log
		MyLogUtil.logShow = FLAG_DEBUG;

		// With no config file, it logs and returns before the request settings, the user agent or
		// xUtils are set up.
		Map<String, String> config = SdkToolUtil.getAssetPropConfig(applicationContext,"jfhy_config.properties");
		if(config == null){
			Log.e("SdkManager","assets文件目录下没有配置文件jfhy_config.properties");
			return;
		}

		JFSdkHttp.sdk_type = config.get("sdk_type");

		// Any sdk_type containing "redenvelope" sets isRedEnvelope, which makes initGetActivity
		// return early.
		if(JFSdkHttp.sdk_type.contains("redenvelope")){
			JFSdkHttp.isRedEnvelope =true;
		}

		JFSdkHttp.BaseHttpUrl = config.get("base_url");
		JFSdkHttp.client_key = config.get("client_key");
		JFSdkHttp.client_secret = config.get("client_secret");
		JFSdkHttp.sdk_v = config.get("sdk_v");//sdk版本号


		// A WebView is created only to read its default user agent string.
		WebView webView = new WebView(applicationContext);
		WebSettings webSettings = webView.getSettings();
		JFSdkHttp.ua = webSettings.getUserAgentString();

		x.Ext.init(application);
	}
}
