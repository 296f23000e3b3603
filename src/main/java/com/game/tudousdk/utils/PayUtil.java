/*
 * Integer codes for pay channels; the negative codes mark red packets and all channels combined.
 */
package com.game.tudousdk.utils;

public class PayUtil {
    public final static int pay_type_dpoint = 0;//土豆币
    public final static int pay_type_ali = 1;//支付宝
    public final static int pay_type_wechat = 3;//微信
    public final static int pay_type_all = -2;//以上渠道
    public final static int pay_type_redpack = -1;//红包
}
