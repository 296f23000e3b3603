/*
 * Holds one pay order as plain fields with getters and setters and no logic: its order code,
 * token, description and amounts, plus two lists of PaymentBean payment choices.
 */
package com.game.tudousdk.bean;

import java.util.List;

public class PayOrderBean {
    /**
     * These are two separate PaymentBean lists; nothing here links others to payment, and either
     * stays null if never set.
     */
    private List<PaymentBean> others;
    private List<PaymentBean>payment;
    private String order_code;
    /**
     * total is kept as a String while redpack, pay_fee and point are float, so callers must
     * convert total before doing arithmetic with the others.
     */
    private String total;
    private String desc;
    private float redpack;
    private String pay_token;
    private float pay_fee;
    private float point;

    public List<PaymentBean> getOthers() {
        return others;
    }

    public void setOthers(List<PaymentBean> others) {
        this.others = others;
    }

    public List<PaymentBean> getPayment() {
        return payment;
    }

    public void setPayment(List<PaymentBean> payment) {
        this.payment = payment;
    }

    public String getOrder_code() {
        return order_code;
    }

    public void setOrder_code(String order_code) {
        this.order_code = order_code;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public float getRedpack() {
        return redpack;
    }

    public void setRedpack(float redpack) {
        this.redpack = redpack;
    }

    public String getPay_token() {
        return pay_token;
    }

    public void setPay_token(String pay_token) {
        this.pay_token = pay_token;
    }

    public float getPay_fee() {
        return pay_fee;
    }

    public void setPay_fee(float pay_fee) {
        this.pay_fee = pay_fee;
    }

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }
}
