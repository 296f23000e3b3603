/*
 * Singleton that runs the SDK's session flow for the game. initCommonMethod stores the host
 * activity and listener, saves device info, then posts the init request; its reply sets the static
 * isInitSdk flag and the YUN_SP_ flags in shared preferences. showLogin may be called before that
 * reply arrives: it sets isClickLogin, and mCountHandler re-posts each second until init finishes,
 * then opens the login screen. submitRole, showPay, showUserCenter and initGetActivity return
 * early unless checkLogin passes. Logout and exit hide the floating ball and the shared static
 * chatView before clearing user data.
 */
package com.game.tudousdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.game.tudousdk.activity.LoginSDKAc;
import com.game.tudousdk.activity.NoticeSDKAc;
import com.game.tudousdk.activity.PaySDKAc;
import com.game.tudousdk.bean.NoticeBean;
import com.game.tudousdk.bean.YSPayBean;
import com.game.tudousdk.bean.YSRoleBean;
import com.game.tudousdk.common.JFSdkHttp;
import com.game.tudousdk.common.JFSdkKeys;
import com.game.tudousdk.floatwindow.FloatViewManager;
import com.game.tudousdk.redpack.ActivityBean;
import com.game.tudousdk.redpack.ChatView;
import com.game.tudousdk.redpack.HBCenterSDKAc;
import com.game.tudousdk.redpack.TaskBean;
import com.game.tudousdk.utils.ChannelNewUtil;
import com.game.tudousdk.utils.DateUtils;
import com.game.tudousdk.utils.DeviceUtil;
import com.game.tudousdk.utils.JsonUtil;
import com.game.tudousdk.utils.MResource;
import com.game.tudousdk.utils.SdkSharedUtil;
import com.game.tudousdk.utils.WebUtil;
import com.game.tudousdk.view.MyCustomDialogHeight;
import com.game.tudousdk.view.mydialog.DoOk;
import com.game.tudousdk.view.mydialog.MyDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 方法库 单例模式
 * @see JFSdkCommonMethod#getInstance() 可获得本实例
 *
 */
public class JFSdkCommonMethod {


    // Activity上下文
    Activity mActivity;
    // 外部调用监听回调
    SdkMethodListener sdkMethodListener;

    /**
     * Lazily created shared instance; volatile so the double-checked lock in getInstance hands
     * other threads a fully built object.
     */
    private static volatile JFSdkCommonMethod yebSdkCommonMethod = null;

    public JFSdkCommonMethod() {
    }


    /**
     * 单例模式 synchronized锁，防止并发时生成多个实例
     */
    public static JFSdkCommonMethod getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads that both saw null from each creating one.
        if (yebSdkCommonMethod == null) {
            synchronized (JFSdkCommonMethod.class) {
                if (yebSdkCommonMethod == null) {
                    yebSdkCommonMethod = new JFSdkCommonMethod();
                }
            }
        }

        return yebSdkCommonMethod;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public SdkMethodListener getSdkMethodListener() {
        return sdkMethodListener;
    }

    /**
     * Static so the handler and the init callbacks share one flag; false until the init request
     * succeeds, and set back to false on failure.
     */
    static boolean isInitSdk;

    /**
     * Sets the activity and listener that the login, pay, role and red-pack methods use, then
     * clears the init marker so YUN_SP_is_init reads "1" only after this run's init request
     * succeeds.
     */
    public void initCommonMethod(final Activity activity, SdkMethodListener listener) {
        // Bails out only when both arguments are null; if just one is null, both are still stored.
        if (null == activity && null == listener) {
            Log.e(TAG,"initCommonMethod初始化失败");
            return;
        }
        mActivity = activity;
        sdkMethodListener = listener;
        //每次初始化sdk 都清空is_init值
        SdkSharedUtil.putString("YUN_SP_is_init", "");
        //初始化设备信息
        this.initDeviceInfo();
    }

    //获取设备信息
    private void initDeviceInfo() {
        // Saves device identifiers in shared preferences, then starts the init request at the end.
        String mac = DeviceUtil.getMac(mActivity);
        //imei 以 androidID 代替
        String androidID = DeviceUtil.getAndroidID(mActivity);
        DeviceUtil.getOAID(mActivity);
        String deviceNo = Build.MODEL;
        String brand = Build.MANUFACTURER + "";
        String systemVersion = Build.VERSION.RELEASE;

        // Example: manufacturer M, model X1 and release 12 give the string "M X1 || android 12".
        SdkSharedUtil.putString("sdk_device", brand + " " + deviceNo + " || android " + systemVersion);
        // The Android ID fills both the imei and the androidid keys.
        SdkSharedUtil.putString("sdk_imei", androidID);
        SdkSharedUtil.putString("sdk_androidid", androidID);
        SdkSharedUtil.putString("sdk_mac", mac);
        init();
    }

    private void init() {

        // Posts sdk.app.init with no parameters; on success its feature flags are copied to shared
        // preferences under YUN_SP_ keys.
        WebUtil.getInstance().PostOk(null, 2, "sdk.app.init", null, new ObjectBackData() {
            @Override
            public void Success(String data, int code) {
                JSONObject jsonObject = JSONObject.parseObject(data);

                String isLogin = jsonObject.getString("is_login");
                String is_reg = jsonObject.getString("is_reg");
                String is_auth = jsonObject.getString("is_auth");
                String pay_auth = jsonObject.getString("pay_auth");
                String is_fast_reg = jsonObject.getString("is_fast_reg");
                String is_bind = jsonObject.getString("is_bind");

                // Empty or missing pay_auth and is_bind default to "N"; the other four flags are
                // stored with no default.
                pay_auth = TextUtils.isEmpty(pay_auth)?"N":pay_auth;
                is_bind = TextUtils.isEmpty(is_bind)?"N":is_bind;
                //预防空值

                SdkSharedUtil.putString("YUN_SP_is_login", isLogin);
                SdkSharedUtil.putString("YUN_SP_is_reg", is_reg);
                SdkSharedUtil.putString("YUN_SP_is_auth", is_auth);
                SdkSharedUtil.putString("YUN_SP_pay_auth", pay_auth);
                SdkSharedUtil.putString("YUN_SP_is_fast_reg", is_fast_reg);
                SdkSharedUtil.putString("YUN_SP_is_bind", is_bind);
                // Written after every flag is saved, so "1" here means the full flag set is in
                // place.
                SdkSharedUtil.putString("YUN_SP_is_init", "1");

                sdkMethodListener.onInitSuccess();

                // isInitSdk is set before posting, so the handler sees true and, if showLogin was
                // called earlier, opens the login screen instead of posting again.
                JFSdkCommonMethod.isInitSdk = true;
                mCountHandler.sendEmptyMessage(msg_what_inistSdk);
            }

            @Override
            public void Fail(String msg, String code, int errorType) {
                // A showLogin made while the flag is false keeps the handler posting again each
                // second until a later init succeeds.
                JFSdkCommonMethod.isInitSdk = false;
                sdkMethodListener.onInitFail(msg);
            }
        });

    }


    /**
     * 检测是否登录
     */
    private boolean checkLogin() {
        // Shows a "未登录" toast and returns false when no user is logged in, so callers can simply
        // return.
        if (!JFSdkKeys.isLogin()) {
            showToast("未登录");
            return false;
        }
        return true;
    }


    public void showToast(String msg) {
        // Uses the application context set by SdkManager.initSdk rather than mActivity.
        Toast.makeText(JFSdkKeys.appContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Message code shared by showLogin, the init success callback and login, which removes pending
     * copies.
     */
    public final int msg_what_inistSdk = 1;
    //Handler: 等待sdk初始化完成后，若点击过登录则打开登录页
    Handler mCountHandler = new Handler() {
        // While init is unfinished it posts itself again after 1000 ms; once init is done it opens
        // login only if isClickLogin is set, so the post from init success alone does nothing
        // else.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_what_inistSdk:
                    if(!isInitSdk){//初始化未完成，每秒重试
                        mCountHandler.sendEmptyMessageDelayed(msg_what_inistSdk, 1000);
                        Log.e(TAG,"请等待初始化完成");
                    }else{
                        if(isClickLogin){//点击过登录
                            login();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    String TAG = "TdSdk";
    /**
     * Set to true by showLogin; the handler reads it to decide whether init completion should open
     * login.
     */
    boolean isClickLogin = false;//是否点击过登录

    /**
     * 打开登录sdk
     */
    public void showLogin() {
        isClickLogin = true;
        // Before init completes, the request is handed to mCountHandler, which opens login once
        // isInitSdk turns true.
        if(!isInitSdk){//初始化未完成，交给 mCountHandler 等待
            mCountHandler.sendEmptyMessage(msg_what_inistSdk);
        }else{
            login();
        }
    }

    private void login() {
        // Drops any queued message so the handler cannot open the login screen a second time.
        mCountHandler.removeMessages(msg_what_inistSdk);

        String uid  = SdkSharedUtil.getString("sdk_uid");
        String session = SdkSharedUtil.getString("sdk_session");


        Intent intent = new Intent(mActivity, LoginSDKAc.class);
        // A stored uid and session, both non-empty, mark the launch as a fast login; if either is
        // empty, the normal login screen opens.
        if(!TextUtils.isEmpty(uid)&& !TextUtils.isEmpty(session)){
            intent.putExtra("FastLogin",true);
        }
        mActivity.startActivity(intent);
    }

    /**
     * 角色提交 【必须】
     *
     * @param roleBean
     */
    public void submitRole(YSRoleBean roleBean) {
        //检测是否登录
        if (!checkLogin()) {
            return;
        }

        // An empty role type defaults to "1".
        if (TextUtils.isEmpty(roleBean.getRole_type())) {
            roleBean.setRole_type("1");
        }

        // Appending "" turns each getter value into text, so a null field is sent as the string
        // "null"; the level-up time is the current Unix timestamp at the call.
        Map<String, Object> map = new HashMap<>();
        map.put("role_type", roleBean.getRole_type());
        //角色id
        map.put("role_id", roleBean.getRole_id()+"");
        //游戏角色vip等级
        map.put("role_vip", roleBean.getRole_vip()+"");
        //角色名称
        map.put("role_name", roleBean.getRole_name()+"");
        //角色余额
        map.put("role_balance", roleBean.getRole_balance()+"");
        //角色等级
        map.put("role_level", roleBean.getRole_level()+"");
        //游戏服务器id
        map.put("server_id", roleBean.getServer_id()+"");
        //区服名称
        map.put("server_name", roleBean.getServer_name()+"");
        //帮派名称
        map.put("party_name", roleBean.getParty_name()+"");
        //角色升级时间
        map.put("rolelevel_mtime", DateUtils.getUnixStamp() + "");
        map.put("sid", ChannelNewUtil.getChannel(mActivity) + "");


        // Success and failure are passed straight to the listener with no retry.
        WebUtil.getInstance().PostOk(null, 1, "sdk.user.role.update", map, new ObjectBackData() {
            @Override
            public void Success(String data, int code) {
                //角色提交成功
                sdkMethodListener.onSubmitRoleSuccess();
            }

            @Override
            public void Fail(String msg, String code, int errorType) {
                sdkMethodListener.onSubmitRoleFail(msg);
            }
        });

    }


    /**
     * 加载支付sdk
     *
     * @param payBean
     */
    public void showPay(YSPayBean payBean) {
        //检测是否登录
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(mActivity, PaySDKAc.class);

        // Empty product and party names become "无"; every other field goes to PaySDKAc unchanged
        // as an intent extra of the same name.
        if(TextUtils.isEmpty(payBean.getProduct_name())){
            payBean.setProduct_name("无");
        }
        if(TextUtils.isEmpty(payBean.getParty_name())){
            payBean.setParty_name("无");
        }
        intent.putExtra("out_trade_no", payBean.getOut_trade_no());
        intent.putExtra("product_id", payBean.getProduct_id());
        intent.putExtra("product_name", payBean.getProduct_name());
        intent.putExtra("product_desc", payBean.getProduct_desc());
        intent.putExtra("product_price", payBean.getProduct_price());
        intent.putExtra("product_count", payBean.getProduct_count());
        intent.putExtra("exchange_rate", payBean.getExchange_rate());
        intent.putExtra("currency_name", payBean.getCurrency_name());

        intent.putExtra("server_id", payBean.getServer_id());
        intent.putExtra("server_name", payBean.getServer_name());
        intent.putExtra("role_id", payBean.getRole_id());
        intent.putExtra("role_name", payBean.getRole_name());
        intent.putExtra("party_name", payBean.getParty_name());
        intent.putExtra("role_level", payBean.getRole_level());
        intent.putExtra("role_vip", payBean.getRole_vip());
        intent.putExtra("role_balance", payBean.getRole_balance());
        intent.putExtra("extend", payBean.getExtend());

        mActivity.startActivity(intent);
    }


    /**
     * 退出登录
     *
     * @param killApp
     */
    public void loginOut(final boolean killApp) {
        // With no logged-in user, the server logout is skipped and only local cleanup runs.
        if (!JFSdkKeys.isLogin()) {
            exit(killApp);
            return;
        }
        // The floating ball and red-pack view are removed before the request, so they are gone
        // while it is pending.
        FloatViewManager.getInstance().hidFloat();

        if (chatView != null) {
            chatView.destory();
        }

        // Both outcomes call exit, so the local logout happens whether or not the server call
        // succeeds.
        WebUtil.getInstance().PostOk(null, 0, "sdk.user.logout", null, new ObjectBackData() {
            @Override
            public void Success(String data, int code) {
                //登出成功
                exit(killApp);

            }

            @Override
            public void Fail(String msg, String code, int errorType) {
                exit(killApp);
            }
        });

    }


    private void exit(boolean killApp) {
        //清空用户数据
        JFSdkKeys.clearUser();
        //清空管理器
        JFSdkCommonMethod.getInstance().destroyManager();

        // With killApp, the host activity is finished and then the process is killed, so nothing
        // after this runs.
        if (killApp) {
            mActivity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }


    /**
     * 显示用户中心
     */
    public void showUserCenter() {
        //检测是否登录
        if (!checkLogin()) {
            return;
        }
        // The floating ball is initialised with the current activity each time before it is shown.
        FloatViewManager tool = FloatViewManager.getInstance();
        tool.init(mActivity);
        tool.showFloat();
        // hasNotice is reset first and becomes true only when the notice list comes back
        // non-empty.
        SdkSharedUtil.putBoolean("hasNotice", false);
        String noticeStr = DateUtils.getTodayDate();
        // The request is sent only when today's date differs from the stored sdk_notice_today
        // value; if they match, nothing is fetched and hasNotice stays false.
        if (!noticeStr.equals(SdkSharedUtil.getString("sdk_notice_today"))) {
            Map<String, Object> map = new HashMap<>();
            WebUtil.getInstance().PostOk(null, 1, "sdk.notice.list", map, new ObjectBackData() {
                @Override
                public void Success(String data, int code) {

                    List<NoticeBean> list = JsonUtil.dataToList(data, NoticeBean.class);
                    // An empty list leaves hasNotice false and opens nothing; failures are
                    // ignored.
                    if (list.size() > 0) {
                        SdkSharedUtil.putBoolean("hasNotice", true);
                        Intent intent = new Intent(mActivity, NoticeSDKAc.class);
                        mActivity.startActivity(intent);
                    }

                }

                @Override
                public void Fail(String msg, String code, int errorType) {

                }
            });

        }
    }


    /************************************************ 红包代码 ****************************************************/


    static ChatView chatView;

    /**
     * Fetches the red-pack activity for one server, then shows the red-pack view and the
     * first-time dialog, and stores the share link.
     */
    public void initGetActivity(String server_id) {
        //独立红包版本直接返回
        if (JFSdkHttp.isRedEnvelope) {
            return;
        }

        //检测是否登录
        if (!checkLogin()) {
            return;
        }

        // Any existing view is destroyed first, so a second call does not leave two views on
        // screen.
        if (chatView != null) {
            chatView.destory();
        }


        Map<String, Object> map = new HashMap<>();
        //区id
        map.put("server_id", server_id);
        // The server id is saved before the request, even if the request later fails.
        SdkSharedUtil.putString("sdk_server_id", server_id);


        WebUtil.getInstance().PostOk(null, 0, "sdk.activity.get", map, new ObjectBackData() {
            @Override
            public void Success(String data, int code) {

                JSONObject obj = JSONObject.parseObject(data);
                ActivityBean activityBean = JsonUtil.dataToClass(obj.getString("activity"), ActivityBean.class);

                // A missing activity object means nothing is shown.
                if (activityBean != null) {
                    String amount_size = JsonUtil.objToString(activityBean.getAmount_size());
                    if (!TextUtils.isEmpty(amount_size)) {
                        SdkSharedUtil.putString("amount_size", amount_size);
                    }

                    //显示悬浮球
                    chatView = new ChatView(mActivity);
                    chatView.show();

                    // The dialog appears only while hasShowHB is unset; initHBDialog sets it, so
                    // the dialog shows at most once per stored preferences.
                    if (!SdkSharedUtil.getBoolean("hasShowHB")) {
                        //弹窗
                        initHBDialog();
                    }

                    //获取分享连接
                    JSONObject job = JSONObject.parseObject(obj.getString("job"));

                    // Task lists sit under the job keys "1", "2" and "3", read here as daily,
                    // long-term and new-user tasks.
                    String daily = job.getString("1");
                    String longTimes = job.getString("2");
                    String newUser = job.getString("3");


                    List<TaskBean> dailyList = JsonUtil.dataToList(daily, TaskBean.class);
                    List<TaskBean> longTimesList = JsonUtil.dataToList(longTimes, TaskBean.class);
                    List<TaskBean> newUserList = JsonUtil.dataToList(newUser, TaskBean.class);

                    // Each non-empty share URL overwrites the previous one, so the last one found
                    // wins across daily, then long-term, then new-user tasks; for example, URLs in
                    // a daily task and a new-user task leave the new-user URL stored.
                    for (TaskBean bean : dailyList) {
                        if (!TextUtils.isEmpty(bean.getShare_url())) {
                            SdkSharedUtil.putString("share_redpack_url", bean.getShare_url());
                        }
                    }
                    for (TaskBean bean : longTimesList) {
                        if (!TextUtils.isEmpty(bean.getShare_url())) {
                            SdkSharedUtil.putString("share_redpack_url", bean.getShare_url());
                        }

                    }
                    for (TaskBean bean : newUserList) {
                        if (!TextUtils.isEmpty(bean.getShare_url())) {
                            SdkSharedUtil.putString("share_redpack_url", bean.getShare_url());
                        }

                    }
                }
            }


            @Override
            public void Fail(String msg, String code, int errorType) {

            }
        });


    }

    /**
     * 移除红包角标
     */
    public void removeRedPackLogo() {
        // Hides both the red-pack view and the floating ball, with no login check.
        if (chatView != null) {
            chatView.destory();
        }
        FloatViewManager tool = FloatViewManager.getInstance();
        tool.hidFloat();

    }

    void initHBDialog() {
        // The shown flag is saved before the dialog appears, so the dialog is not offered again
        // even if it is closed at once.
        SdkSharedUtil.putBoolean("hasShowHB", true);
        // The layout, theme and view ids are looked up by name at runtime through MResource.
        int layout = MResource.getLayoutIdByName(mActivity, "yun_sdk_hb_dialog_open");
        View inflate = View.inflate(mActivity, layout, null);
        float width = DeviceUtil.getDialogWidth(mActivity);
        int theme = MResource.getObjectIdByName(mActivity, "R.style.yun_sdk_MyDialogTheme");
        MyCustomDialogHeight dialogSmall = new MyCustomDialogHeight(mActivity, theme, inflate, width);
        dialogSmall.show();
        ImageView iv_go = (ImageView) inflate.findViewById(MResource.getObjectIdByName(mActivity, "R.id.iv_go"));
        ImageView close = (ImageView) inflate.findViewById(MResource.getObjectIdByName(mActivity, "R.id.iv_close"));


        iv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go closes the dialog and opens the red-pack centre; close only dismisses it.
                dialogSmall.dismiss();
                Intent intent = new Intent(mActivity, HBCenterSDKAc.class);
                mActivity.startActivity(intent);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSmall.dismiss();
            }
        });
    }


    /**
     * 游戏销毁管理器
     */
    public void destroyManager() {
        // Used by exit and by game teardown; hides the floating ball and destroys the red-pack
        // view without clearing user data.
        FloatViewManager tool = FloatViewManager.getInstance();
        tool.hidFloat();

        if (chatView != null) {
            chatView.destory();
        }
    }


    public void exitGame(){
        // Asks for confirmation; OK logs out with killApp true, which ends the process.
        MyDialog myDialog = new MyDialog(mActivity);
        myDialog.setmContent("是否确定要退出游戏");
        myDialog.setokClick(new DoOk() {
            @Override
            public void doOk() {
                myDialog.dismiss();
                loginOut(true);
            }
        });
        myDialog.show();
    }
}
