/*
 * Holds the SDK's network settings and the names of its server methods. The non-final static
 * fields are process-wide mutable state that start empty or false, and any caller can reassign
 * them, so every reader sees whatever was last set. The final constants are dotted method names
 * such as sdk.user.login that select the server operation. getSdkV is the only logic, supplying a
 * default version.
 */
package com.game.tudousdk.common;

import android.text.TextUtils;

public class JFSdkHttp {
    /**
     * These start blank and nothing in this class checks them, so a read before any assignment
     * gets an empty string.
     */
    public static String ua="";
    public static String toutiao_appid="";
    public static String sdk_type="";
    public static String sdk_v="";//SDK版本号
    public static String client_secret="";
    public static String client_key="";
    public static String s_id="";
    public static String BaseHttpUrl ="";
    /**
     * Both flags stay false until some caller sets them.
     */
    public static boolean isTest=false;
    public static boolean isRedEnvelope = false;//红包

    /**
     * Red-packet group: activity lookup, balance, sharing, transfer to balance, ali binding,
     * cash-out, record list and detail.
     */
    public static final String YUN_SDK_HB_GetActivity="sdk.activity.get";//获取活动
    public static final String YUN_SDK_HB_Balance="sdk.user.activity.balance";//获取活动余额
    public static final String YUN_SDK_HB_Share="sdk.user.share";//分享
    public static final String YUN_SDK_HB_Trans="sdk.red.packet.trans";//红包转入余额
    public static final String YUN_SDK_HB_BindAli="sdk.user.ali.bind";
    public static final String YUN_SDK_HB_Cashout="sdk.red.packet.cashout";
    public static final String YUN_SDK_HB_RecordList="sdk.red.packet.record";
    public static final String YUN_SDK_HB_Get="sdk.red.packet.get";//红包详情

    public static final String YUN_SDK_APP_INIT="sdk.app.init";
    public static final String YUN_SDK_GIFT_LIST="sdk.gift.list";
    public static final String YUN_SDK_GIFT_GET="sdk.user.gift.get";
    public static final String YUN_SDK_MyGIFT_LIST="sdk.user.gift.list";

    /**
     * Account group: registration, login, logout, and the SMS send names that sit beside the bind,
     * change, verify, password and forgot-password actions of the same flow.
     */
    public static final String YUN_SDK_USER_REG ="sdk.user.reg";//游客注册
    public static final String YUN_SDK_USER_REG_MOBILE="sdk.user.reg.mobile";//手机号注册
    public static final String YUN_SDK_USER_LOGIN ="sdk.user.login";//登录接口
    public static final String YUN_SDK_USER_AutoLogin ="sdk.auto.login";//自动登录
    public static final String YUN_SDK_USER_logout ="sdk.user.logout";//注销登录
    public static final String YUN_SDK_SMS_REG_SEND="sdk.sms.reg.send";//短信发送
    public static final String YUN_SDK_SMS_CHANGE_SEND="sdk.sms.change.send";//短信发送
    public static final String YUN_SDK_USER_MOBILE_CHANGE="sdk.user.mobile.bind.change";//修改绑定手机
    public static final String YUN_SDK_SMS_BIND_SEND="sdk.sms.bind.send";//短信发送
    public static final String YUN_SDK_USER_MOBILE_bind="sdk.user.mobile.bind";//游客绑定手机
    public static final String YUN_SDK_SMS_VERIFY_SEND="sdk.sms.verify.send";//短信发送
    public static final String YUN_SDK_USER_OLD_MOBILE="sdk.user.verify.old.mobile";//原手机验证

    public static final String YUN_SDK_SMS_PWD_SEND="sdk.sms.pwd.send";//短信发送
    public static final String YUN_SDK_USER_PWD_mobile ="sdk.user.pwd.mobile";//手机修改密码
    public static final String YUN_SDK_SMS_IFORGOT_SEND="sdk.sms.iforgot.send";//短信发送
    public static final String YUN_SDK_USER_PWD_IFORGOT ="sdk.user.pwd.iforgot";//忘记密码
    public static final String YUN_SDK_USER_PWD_SET="sdk.user.pwd.set";//设置密码 无修改功能

    /**
     * Order group: consumable and point-card orders, order status, history and pay types, followed
     * by small-account, real-name, notice, role and support methods.
     */
    public static final String YUN_SDK_AddOrder ="sdk.order.add";//消耗品下单
    public static final String YUN_SDK_AddPointOrder="sdk.point.add";//点卡下单
    public static final String YUN_SDK_Payiop="sdk.order.iop.get";

    public static final String YUN_SDK_OrderList ="sdk.order.list";//历史订单
    public static final String YUN_SDK_USER_Get ="sdk.user.get";   //用户信息
    public static final String YUN_SDK_OrderStatus="sdk.order.status.get";//获取点卡订单状态
    public static final String  YUN_SDK_OrderStatusTD="sdk.order.get";//获取订单状态
    public static final String  YUN_SDK_AddSamllAccount="sdk.user.alt.add";//添加小号
    public static final String  YUN_SDK_SamllAccountLogin="sdk.user.alt.login";//小号登录

    public static final String  YUN_SDK_AUTHENTICATION="sdk.user.auth";// 实名认证
    public static final String  YUN_SDK_NoticeList ="sdk.notice.list";
    public static final String  YUN_SDK_NoticeDetail="sdk.notice.detail";
    public static final String  YUN_SDK_PayWap="sdk.order.wap.pay";//wap下单
    public static final String  YUN_SDK_PayType="sdk.pay.type";
    public static final String  YUN_SDK_USER_ROLE_UPDATE="sdk.user.role.update";//修改角色信息
    public static final String  YUN_SDK_SYSTEM_SERVICE="sdk.system.service";//客服
    public static final String  YUN_SDK_APP_ROLE="sdk.user.app.role";

    /**
     * TextUtils.isEmpty is true for null and for "", so either one yields the fallback 1.0.0; any
     * other value, even whitespace, is returned as is.
     */
    public static String getSdkV() {
        if (TextUtils.isEmpty(sdk_v)){
            return "1.0.0";
        }
        return sdk_v;
    }

}
