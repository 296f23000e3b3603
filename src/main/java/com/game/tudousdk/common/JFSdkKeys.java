/*
 * Names the keys under which SdkSharedUtil stores the signed-in user, and keeps that stored record
 * in step with logins and logouts. saveUser parses the server's user JSON into a UserInfoBean and
 * writes its fields, clearUser blanks the login fields, and isLogin reads session and uid back to
 * decide whether a user counts as signed in. The three methods share only the stored values, so
 * isLogin reflects the last saveUser or clearUser call.
 */
package com.game.tudousdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.game.tudousdk.bean.UserInfoBean;
import com.game.tudousdk.utils.JsonUtil;
import com.game.tudousdk.utils.MyLogUtil;
import com.game.tudousdk.utils.SdkSharedUtil;

public class JFSdkKeys {
    /**
     * This static application context is shared by any caller that sets it; nothing here assigns
     * it.
     */
    public static Context appContext;
    /**
     * Unlike the keys below, this is mutable, with a default of "0".
     */
    public static String YUN_SP_DEFAULT_SID="0";
    public static final String RMB="¥";

    //保存登录信息
    public static final String YUN_SP_LAST_UID="sdk_last_uid";
    public static final String YUN_SP_UID="sdk_uid";
    public static final String YUN_SP_SESSION="sdk_session";
    public static final String YUN_SP_session="sdk_session";
    public static final String YUN_SP_REALNAME="sdk_realname";
    public static final String YUN_SP_IDCARD="sdk_idcard";
    public static final String YUN_SP_mobile="sdk_mobile";
    public static final String YUN_SP_nickname="sdk_nickname";
    public static final String YUN_SP_point="sdk_point";
    public static final String YUN_SP_Alt="sdk_alt";
    public static final String YUN_SP_user_alt="sdk_user_alt";
    public static final String YUN_SP_uname ="sdk_uname";
    public static final String YUN_SP_androidid ="sdk_androidid";
    public static final String YUN_SP_imei ="sdk_imei";
    public static final String YUN_SP_mac ="sdk_mac";
    public static final String YUN_SP_device="sdk_device";
    public static final String YUN_SP_amount_rate="amount_rate";

    public static final String YUN_SP_coin="sdk_coin";//余额
    public static final String YUN_SP_avatar="sdk_avatar";//头像

    //ALI账户
    public static final String YUN_SP_AliName="ali_name";
    public static final String YUN_SP_AliAccount="ali_account";
    public static final String YUN_SP_Notice="sdk_notice_today";//通知

    public static final String YUN_SP_pay_auth="YUN_SP_pay_auth";//实名认证 充值前验证
    public static final String YUN_SP_Small_Name="sdk_small_username";//小号用户名

    //登录注册修改绑定验证
    public static final String YUN_SP_USERNAME="sdk_username";
    public static final String YUN_SP_pwd="sdk_pwd";

    /**
     * These are flag keys; this class never reads or writes them.
     */
    public static final String  YUN_SP_is_fast_reg="YUN_SP_is_fast_reg";// 快速注册
    public static final String  YUN_SP_is_reg="YUN_SP_is_reg";// 用户名密码注册
    public static final String  YUN_SP_is_login="YUN_SP_is_login";// 已登录
    public static final String  YUN_SP_is_auth="YUN_SP_is_auth";
    public static final String  YUN_SP_is_init="YUN_SP_is_init";//初始化
    public static final String  YUN_SP_is_bind="YUN_SP_is_bind";//绑定

    /**
     * Takes the user JSON plus the typed username and password; the name and password may be
     * empty.
     */
    public static void saveUser(String data, String uname, String upwd) {
        UserInfoBean infoBean= JsonUtil.dataToClass(data,UserInfoBean.class);

        MyLogUtil.e("登录后数据："+"uid="+infoBean.getUid());

        String LAST_UID=SdkSharedUtil.getString(YUN_SP_LAST_UID);
        MyLogUtil.e("登录后数据："+"LAST_UID="+LAST_UID);
        // LAST_UID is written only while it is empty, so it keeps the first uid saved after
        // install or after the last clearUser, and later logins with other uids leave it
        // unchanged.
        if (TextUtils.isEmpty(LAST_UID)){//第一次登录
            SdkSharedUtil.putString(YUN_SP_LAST_UID,infoBean.getUid());
        }

        // Each field is stored only when the response carries it; a null field leaves the earlier
        // stored value in place rather than erasing it.
        if (infoBean.getUid()!=null)
            SdkSharedUtil.putString(YUN_SP_UID,infoBean.getUid());
        if (infoBean.getIdcard()!=null)
            SdkSharedUtil.putString(JFSdkKeys.YUN_SP_IDCARD,infoBean.getIdcard());
        if (infoBean.getMobile()!=null)
            SdkSharedUtil.putString(YUN_SP_mobile,infoBean.getMobile());
        if (infoBean.getRealname()!=null)
            SdkSharedUtil.putString(YUN_SP_REALNAME,infoBean.getRealname());
        if (infoBean.getSession()!=null)
            SdkSharedUtil.putString(YUN_SP_SESSION,infoBean.getSession());
        if (infoBean.getNickname()!=null)
            SdkSharedUtil.putString(YUN_SP_nickname,infoBean.getNickname());
        if (infoBean.getPoint()!=null)
            SdkSharedUtil.putString(YUN_SP_point,infoBean.getPoint());
        if (infoBean.getUname() != null)
            SdkSharedUtil.putString(YUN_SP_uname,infoBean.getUname());
        if (infoBean.getAli_account()!=null)
            SdkSharedUtil.putString(JFSdkKeys.YUN_SP_AliAccount,infoBean.getAli_account());
        if (infoBean.getAli_name()!=null)
            SdkSharedUtil.putString(JFSdkKeys.YUN_SP_AliName,infoBean.getAli_name());

        // The username is saved only when both name and password are non-empty; the password entry
        // is then set to an empty string, not to upwd.
        if (!TextUtils.isEmpty(uname)&&!TextUtils.isEmpty(upwd)){
            SdkSharedUtil.putString(YUN_SP_USERNAME,uname);
            SdkSharedUtil.putString(YUN_SP_pwd,"");
        }
    }

    /**
     * Blanks the uid, session, LAST_UID, balance, identity, phone, alt, avatar and Ali entries by
     * writing empty strings; nickname, point, uname, username and device keys keep their values.
     * Afterwards isLogin returns false, and the next saveUser records a new LAST_UID.
     */
    public static void clearUser() {
        SdkSharedUtil.putString(JFSdkKeys.YUN_SP_LAST_UID,"");
        SdkSharedUtil.putString(JFSdkKeys.YUN_SP_UID,"");
        SdkSharedUtil.putString(JFSdkKeys.YUN_SP_SESSION,"");
        SdkSharedUtil.putString(JFSdkKeys.YUN_SP_coin,"");
        SdkSharedUtil.putString(JFSdkKeys.YUN_SP_REALNAME,"");
        SdkSharedUtil.putString(JFSdkKeys.YUN_SP_IDCARD,"");
        SdkSharedUtil.putString(JFSdkKeys.YUN_SP_mobile,"");
        SdkSharedUtil.putString(JFSdkKeys.YUN_SP_Alt,"");
        SdkSharedUtil.putString(JFSdkKeys.YUN_SP_user_alt,"");
        SdkSharedUtil.putString(JFSdkKeys.YUN_SP_avatar,"");

        SdkSharedUtil.putString(JFSdkKeys.YUN_SP_AliAccount,"");
        SdkSharedUtil.putString(JFSdkKeys.YUN_SP_AliName,"");
    }

    public static boolean isLogin(){//自动登录 密码登录  ，游客登录
        // Both session and uid must be non-empty; a stored session with a blank uid, or the
        // reverse, counts as logged out.
        if (TextUtils.isEmpty(SdkSharedUtil.getString(YUN_SP_SESSION))||TextUtils.isEmpty(SdkSharedUtil.getString(YUN_SP_UID))){
            return false;
        }else {
            return true;
        }
    }
}
