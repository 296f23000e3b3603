/*
 * Holds one order row of five Strings, code, created, app_name, payed_fee and payment, passed
 * through plain accessors unchanged.
 */
package com.game.tudousdk.bean;

public class OrderBean {
    private String code;
    private String created;
    private String app_name;
    /**
     * payed_fee is a String, so callers must parse it before doing any arithmetic or currency
     * formatting.
     */
    private String payed_fee;
    private String payment;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPayed_fee() {
        return payed_fee;
    }

    public void setPayed_fee(String payed_fee) {
        this.payed_fee = payed_fee;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }
}
