/*
 * Holds seventeen String fields describing a product, its price and count, a currency, the server
 * and role, and an extend value. Every accessor stores or returns its value unchanged, with no
 * parsing, range checks or default other than null. Numeric text such as product_price or
 * exchange_rate must therefore be checked and converted by callers.
 */
package com.game.tudousdk.bean;

public class YSPayBean {
    private String out_trade_no;
    private String product_id;
    private String product_name;
    private String product_desc;
    /**
     * product_price and product_count are Strings. Nothing here multiplies them or checks that
     * they are numeric, so callers must compute any total after parsing both.
     */
    private String product_price;
    private String product_count;
    /**
     * exchange_rate and currency_name are carried as text only, and no conversion using the rate
     * happens in this class.
     */
    private String exchange_rate;
    private String currency_name;
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private String party_name;
    /**
     * role_level, role_vip and role_balance are also Strings, so an empty or non-numeric value is
     * stored as given.
     */
    private String role_level;
    private String role_vip;
    private String role_balance;
    /**
     * extend is an opaque String passed through unchanged.
     */
    private String extend;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_count() {
        return product_count;
    }

    public void setProduct_count(String product_count) {
        this.product_count = product_count;
    }

    public String getExchange_rate() {
        return exchange_rate;
    }

    public void setExchange_rate(String exchange_rate) {
        this.exchange_rate = exchange_rate;
    }

    public String getCurrency_name() {
        return currency_name;
    }

    public void setCurrency_name(String currency_name) {
        this.currency_name = currency_name;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getParty_name() {
        return party_name;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getRole_vip() {
        return role_vip;
    }

    public void setRole_vip(String role_vip) {
        this.role_vip = role_vip;
    }

    public String getRole_balance() {
        return role_balance;
    }

    public void setRole_balance(String role_balance) {
        this.role_balance = role_balance;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }
}
