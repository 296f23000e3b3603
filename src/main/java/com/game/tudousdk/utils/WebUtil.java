/*
 * Sends signed form requests to the SDK's router endpoint and hands the JSON replies to an
 * ObjectBackData callback. PostOk merges the caller's fields with fixed client, device and session
 * fields, signs the set with getSignature, and posts it through xUtils with a TLS socket factory
 * built on MyTrustManager. Its callbacks re-enable an optional button and pass the reply body to
 * backData. backData reads code, msg and info and shows a toast for failures. On code "34" it
 * clears the stored user and fires the logout listener, guarded by the static isLoginOut flag.
 * TaskData is a second path that posts through HttpURLConnection on an AsyncTask and also ends in
 * backData.
 */
package com.game.tudousdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.JFSdkCommonMethod;
import com.game.tudousdk.ObjectBackData;
import com.game.tudousdk.common.JFSdkHttp;
import com.game.tudousdk.common.JFSdkKeys;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class WebUtil {

    public final static int Error_Not500 = 500;//服务器错误

    /**
     * PostOk's onError reuses 405 for both unknown-host and failed-connect errors, so it is a
     * local failure code and not a received HTTP status.
     */
    public final static int Error_NotNet = 405;//无网络错误

    public final static int Error_NotMethod = 404;//未找到数据请求

    public final static String error404 = "404";//未找到数据请求

    public final static String error500 = "500";//服务器错误

    public final static String errorNet = "-101";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile WebUtil webUtil = null;

    private WebUtil() {
    }

    /**
     * Shared by all requests. backData sets it on the first code "34" and clears it on success or
     * on any other code, so a run of consecutive "34" replies triggers logout only once.
     */
    static boolean isLoginOut = false;

    /**
     * The outer check skips locking once the instance exists. The inner check stops two threads
     * that both saw null from each creating one.
     */
    public static WebUtil getInstance() {
        if (webUtil == null) {
            synchronized (WebUtil.class) {
                if (webUtil == null) {
                    webUtil = new WebUtil();
                }
            }
        }
        return webUtil;
    }

    /**
     * btn, if given, stays disabled until a callback re-enables it, which blocks repeat taps while
     * a request is in flight. data_type is passed unchanged to every callback so one listener can
     * tell replies apart.
     */
    public void PostOk(final Button btn, final int data_type, final String method, Map<String, Object> data, final ObjectBackData objectBackData) {
        if (btn != null) {
            btn.setEnabled(false);
        }
        Map<String, Object> map;
        String url = JFSdkHttp.BaseHttpUrl + "router/client";
        MyLogUtil.e("请求路径 = " + url);
        // A null data map is treated as empty, so only the common fields below are sent.
        if (data == null) {
            map = new HashMap<String, Object>();
        } else {
            map = data;
        }
        Map<String, Object> objectMap = new HashMap<String, Object>();
        for (Map.Entry<String, Object> enter : map.entrySet()) {
            String key = enter.getKey();
            Object value = enter.getValue();
            // Copying leaves the caller's map untouched. Values must be Strings: any other type
            // throws ClassCastException here, before any request is made and with the button still
            // disabled.
            objectMap.put(key, (String) value);
        }
        // Fixed fields are written after the caller's entries, so they overwrite any caller key of
        // the same name. Appending "" turns a null method or client_key into the text "null".
        objectMap.put("method", method + "");
        objectMap.put("client_key", JFSdkHttp.client_key + "");
        objectMap.put("timestamp", DateUtils.getUnixStamp() + "");
        objectMap.put("v", "1.0");
        objectMap.put("format", "json");
        objectMap.put("sdk_v", JFSdkHttp.getSdkV());
        objectMap.put("device", SdkSharedUtil.getString("sdk_device"));
        objectMap.put("ua", JFSdkHttp.ua);
        // imei is always present, falling back from the stored IMEI to the Android ID and then to
        // an empty string.
        if (!TextUtils.isEmpty(SdkSharedUtil.getString("sdk_imei"))) {
            objectMap.put("imei", SdkSharedUtil.getString("sdk_imei"));
        } else if (!TextUtils.isEmpty(SdkSharedUtil.getString("sdk_androidid"))) {
            objectMap.put("imei", SdkSharedUtil.getString("sdk_androidid"));
        } else {
            objectMap.put("imei", "");
        }
        // session and uid are sent, and therefore signed, only when a value is stored.
        if (!TextUtils.isEmpty(SdkSharedUtil.getString("sdk_session"))) {
            objectMap.put("session", SdkSharedUtil.getString("sdk_session"));
        }
        if (!TextUtils.isEmpty(SdkSharedUtil.getString("sdk_uid"))) {
            objectMap.put("uid", SdkSharedUtil.getString("sdk_uid"));
        }


        // Signing must come after every other field is set and before sign is added, because
        // getSignature hashes the whole map. A field added later would not be covered by the
        // signature. If signing throws, the request is sent without sign.
        try {
            String signature = getSignature(objectMap, JFSdkHttp.client_secret);
            objectMap.put("sign", signature);
        } catch (IOException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(60 * 1000);


        Iterator<Map.Entry<String, Object>> iterator = objectMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            // Every field, including sign, becomes a form body parameter and is logged.
            params.addBodyParameter(key, value.toString());
            MyLogUtil.e("请求参数 ： " + key + ":" + value.toString());
        }

        //SSL


        try {
            // If building the context throws, the exception is dropped and params keeps no custom
            // socket factory.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new MyTrustManager()}, new SecureRandom());
            params.setSslSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {

        }


        final Button finalBtn = btn;

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (finalBtn != null) {
                    finalBtn.setEnabled(true);
                }
                // The raw body, including server-side failures, goes to backData, which decides
                // between Success and Fail.
                backData(method, data, objectBackData, data_type);
            }

            @Override
            public void onError(Throwable info, boolean isOnCallback) {
                if (finalBtn != null) {
                    finalBtn.setEnabled(true);
                }
                // Maps exception text to a message and a code by substring. The checks run in
                // order, so a later match overrides an earlier one. For example, text containing
                // both "UnknownHostException" and "Unable to resolve host" ends as 405 with
                // "服务器连接失败". A timeout keeps code -1, and unmatched errors keep the raw exception
                // text as msg.
                String msg = info.toString();
                MyLogUtil.e("method=" + method + "---isOnCallback=" + isOnCallback + "--onError--info=\n" + msg);
                int code = -1;
                if (msg.contains("SocketTimeoutException")) {
                    msg = "服务器连接超时";
                }
                if (msg.contains("UnknownHostException")) {
                    code = Error_NotNet;
                    msg = "网络断开";
                }
                if (msg.contains("errorCode: 500")) {
                    code = Error_Not500;
                    msg = "服务器数据返回错误";
                }
                if (msg.contains("Unable to resolve host") || msg.contains("Failed to connect to")) {
                    code = Error_NotNet;
                    msg = "服务器连接失败";
                }
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(JFSdkKeys.appContext, msg, Toast.LENGTH_SHORT).show();
                }
                if (objectBackData != null) {
                    // The code reaches Fail as a string, for example "405" or "-1".
                    objectBackData.Fail(msg, code + "", data_type);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                if (finalBtn != null) {
                    finalBtn.setEnabled(true);
                }
            }

            @Override
            public void onFinished() {
                // Re-enabling here as well as in the other callbacks has no further effect if the
                // button is already enabled.
                if (finalBtn != null) {
                    finalBtn.setEnabled(true);
                }
            }
        });
    }


    /**
     * Expects JSON with a string "code". Code "1" passes info to Success, with a null info turned
     * into "". Any other code toasts msg and passes the server's code to Fail. Unparseable text
     * reaches Fail with "-1".
     */
    private void backData(String method, String data, ObjectBackData objectBackData, int data_type) {
        try {
            MyLogUtil.e(method + "返回data \n " + data);
            JSONObject object = JSONObject.parseObject(data);
            String code = object.getString("code");
            String msg = object.getString("msg");
            String info = object.getString("info");
            if (code.equals("1")) {
                isLoginOut = false;
                objectBackData.Success(TextUtils.isEmpty(info) ? "" : info, data_type);
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(JFSdkKeys.appContext, msg, Toast.LENGTH_SHORT).show();
                }
                // Code "34" clears the stored user and notifies the listener only when isLoginOut
                // is not already set.
                if (code.equals("34")) {
                    if (!isLoginOut) {//只调用一次登出
                        isLoginOut = true;
                        JFSdkKeys.clearUser();
                        JFSdkCommonMethod.getInstance().getSdkMethodListener().onLogout();
                    }
                } else if (!code.equals("34")) {
                    isLoginOut = false;
                }
                objectBackData.Fail(msg, code, data_type);
            }
        } catch (JSONException e) {
            objectBackData.Fail(e.getMessage(), "-1", data_type);
        }
    }

    /**
     * Copies into a TreeMap so keys join in natural String order. Each key is concatenated with
     * its value, with no separators, and the whole string is wrapped in client_secret on both
     * sides. The result is MD5-hashed and returned as 32 uppercase hex characters. Example:
     * {b:"2", a:"1"} with secret "s" hashes the string "sa1b2s".
     */
    public static String getSignature(Map<String, Object> map, String client_secret) throws IOException {
        map = new TreeMap<String, Object>(map);
        Set<Map.Entry<String, Object>> entry = map.entrySet();
        StringBuilder builder = new StringBuilder();
        builder.append(client_secret);
        Iterator<Map.Entry<String, Object>> iterator = entry.iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Object> e = iterator.next();
            String key = e.getKey();
            // Values must be Strings; a null value is appended as "null".
            String val = (String) e.getValue();
            builder.append(key).append(val);
        }
        builder.append(client_secret);
        byte[] md5 = null;
        try {
            // Hashes the UTF-8 bytes. A GeneralSecurityException is wrapped in IOException, so
            // callers handle a single exception type.
            md5 = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes("UTF-8"));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }

        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < md5.length; ++i) {
            // & 255 turns the signed byte into 0–255, so -1 becomes "ff". A single digit gets a
            // leading zero, so 10 becomes "0a".
            String s = Integer.toHexString(md5[i] & 255);
            if (s.length() == 1) {
                hex.append("0");
            }
            hex.append(s);
        }
        return hex.toString().toUpperCase();
    }

    /**
     * Cached after the first successful build. A failure leaves it null, so the next call tries
     * again.
     */
    private static SSLContext s_sSLContext;

    /**
     * Builds a TLS context that trusts only the certificate read from the app's assets, held in an
     * in-memory PKCS12 store from the BC provider. Any caught failure returns null.
     */
    private static SSLContext getSSLContext(Context context) {
        if (s_sSLContext != null) {
            return s_sSLContext;
        } else {
            try {
                CertificateFactory cf = CertificateFactory.getInstance("X.509");

                Certificate ca = cf.generateCertificate(context.getAssets().open("api.ipaotui.com.crt"));
                KeyStore trustStore = null;
                try {
                    // Requires the BC provider to be available for PKCS12.
                    trustStore = KeyStore.getInstance("PKCS12", "BC");
                } catch (NoSuchProviderException e) {
                    e.printStackTrace();
                }
                trustStore.load(null, null);
                trustStore.setCertificateEntry("trust2", ca);

                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(trustStore);
                s_sSLContext = SSLContext.getInstance("TLS");
                s_sSLContext.init(null, trustManagerFactory.getTrustManagers(), null);

                return s_sSLContext;
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;
    }


    private class MyTrustManager implements X509TrustManager {

        // 交由系统默认的证书校验处理
        private X509TrustManager defaultTrustManager() throws CertificateException {
            try {
                // A new factory is created on each check. Passing a null KeyStore to init loads
                // the system's default trust store. The first X509TrustManager found is used; if
                // none exists, a CertificateException is thrown, which aborts the handshake.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No default X509TrustManager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            defaultTrustManager().checkClientTrusted(x509Certificates, s);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s)
                throws CertificateException {
            // The server chain is judged by the platform's default trust manager, fetched anew on
            // each call.
            defaultTrustManager().checkServerTrusted(x509Certificates, s);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

    }

    /**
     * Posts mapNew to HttpUrl as key=value pairs joined with "&" and written without
     * percent-encoding. The connect timeout is 5 seconds. Only a 200 response is read; any other
     * status, or an I/O error, yields null, which becomes Fail("数据为空", "-1").
     */
    private void TaskData(final String method, final String HttpUrl, final int data_type, final Map<String, Object> mapNew, final ObjectBackData objectBackData) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                //得到连接并设置一些连接属性
                StringBuffer sb = new StringBuffer();
                for (Map.Entry<String, Object> enter : mapNew.entrySet()) {
                    String key = enter.getKey();
                    Object value = enter.getValue();
                    sb.append(key).append("=").append(value.toString()).append("&");
                }
                // Drops the trailing "&". mapNew must not be empty: with no entries, substring(0,
                // -1) throws StringIndexOutOfBoundsException.
                String params_value = sb.toString().substring(0, sb.toString().length() - 1);
                try {
                    URL url = new URL(HttpUrl);
                    URLConnection connection = url.openConnection();
                    connection.setDoOutput(true);   //输出 默认为false
                    connection.setConnectTimeout(5 * 1000); //设置连接超时
                    HttpURLConnection httpUrlConnection = (HttpURLConnection) connection; //把URLConnection强制类型转化为HttpURLConnection
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "utf-8"));    //输出
                    writer.write(params_value);
                    writer.flush();
                    int code = httpUrlConnection.getResponseCode();
                    if (code == 200) {  //200正常 服务器给我返回的数据
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));    // InputSteam--->InputStreamReader--->BufferReader |||| 输入
                        StringBuffer temp = new StringBuffer();
                        String readerLine;
                        // readLine strips line breaks, so a multi-line body is joined into one
                        // string before JSON parsing.
                        while ((readerLine = reader.readLine()) != null) {
                            temp.append(readerLine);
                        }
                        return temp.toString(); //返回Json对象的String类型数据
                    } else {
                        MyLogUtil.e("Result:" + httpUrlConnection.getResponseCode());
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // AsyncTask runs onPostExecute on the main thread, so backData's toasts and
                // callbacks run there.
                if (s != null) {
                    backData(method, s, objectBackData, data_type);
                } else {
                    if (objectBackData != null) {
                        objectBackData.Fail("数据为空", "-1", data_type);
                    }
                }
                super.onPostExecute(s);
            }
        };
        // execute uses AsyncTask's default serial executor, so tasks started this way run one
        // after another.
        task.execute();//开启AsyncTask任务
    }
}
