/*
 * Mutable carrier for one player role's profile: account, level, server, VIP and rebirth levels,
 * combat power, money and guild name. Values go in through setters and come back out through
 * getters. No setter checks or converts its argument, so numeric fields stay 0 and text fields
 * stay null until they are set. Combat power and money are kept as text rather than as numbers.
 */
package com.zenrorio.td66822519.been;

public class MyEventBeen {
    private int actorid;
    private String actorname;
    private String uid;//账号openid
    private int userlevel;//玩家等级
    private int serverid;//玩家服务器id
    private String userServer;//玩家服务器名
    /**
     * Combat power is held as a String, so anyone comparing or adding values must parse it first,
     * and it is null until set.
     */
    private String fightvalue;
    /**
     * Money count is also text here, while PayBeen keeps its money count as an int, so copying
     * between the two needs a parse.
     */
    private String moneynum;
    private int zslv;////角色重生等级
    private int vipLv;//	VIP 等级
    private String guildName;//	玩家所在帮会名称

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public int getVipLv() {
        return vipLv;
    }

    public void setVipLv(int vipLv) {
        this.vipLv = vipLv;
    }

    public int getZslv() {
        return zslv;
    }

    public void setZslv(int zslv) {
        this.zslv = zslv;
    }

    public int getActorid() {
        return actorid;
    }

    public void setActorid(int actorid) {
        this.actorid = actorid;
    }

    public String getActorname() {
        return actorname;
    }

    public void setActorname(String actorname) {
        this.actorname = actorname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    public int getServerid() {
        return serverid;
    }

    public void setServerid(int serverid) {
        this.serverid = serverid;
    }

    public String getUserServer() {
        return userServer;
    }

    public void setUserServer(String userServer) {
        this.userServer = userServer;
    }

    public String getFightvalue() {
        return fightvalue;
    }

    public void setFightvalue(String fightvalue) {
        this.fightvalue = fightvalue;
    }

    public String getMoneynum() {
        return moneynum;
    }

    public void setMoneynum(String moneynum) {
        this.moneynum = moneynum;
    }
}
