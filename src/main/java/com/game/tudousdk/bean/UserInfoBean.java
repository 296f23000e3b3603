/*
 * Holds a user profile of ten String fields, from uid and session through ali_name. The accessors
 * neither validate nor transform the values.
 */
package com.game.tudousdk.bean;

public class UserInfoBean {
    private String uid;
    /**
     * session is stored alongside uid, but nothing here ties them together, so replacing one
     * leaves the other unchanged.
     */
    private String session;
    private String uname;
    private String nickname;
    /**
     * mobile, realname and idcard are stored as plain Strings with no masking or format check, so
     * any masking for display must be done by callers.
     */
    private String mobile;
    private String realname;
    private String idcard;
    /**
     * point is a String, not a number, so callers must parse it before any arithmetic.
     */
    private String point;
    private String ali_account;
    private String ali_name;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getAli_account() {
        return ali_account;
    }

    public void setAli_account(String ali_account) {
        this.ali_account = ali_account;
    }

    public String getAli_name() {
        return ali_name;
    }

    public void setAli_name(String ali_name) {
        this.ali_name = ali_name;
    }
}
