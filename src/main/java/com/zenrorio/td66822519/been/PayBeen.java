/*
 * Mutable carrier for one purchase request. It pairs the order data (amount in fen, subject,
 * description, count, CP order number, pass-through string, callback address, currency and goods)
 * with the buying role's profile (role, server, level, VIP, guild, rebirth level, combat power,
 * account). Each setter stores its argument unchanged and each getter returns it as stored, with
 * no validation and no link between fields. The role fields overlap MyEventBeen but differ in
 * type: VIP level is text here and money count is an int.
 */
package com.zenrorio.td66822519.been;

public class PayBeen {
    private int payid;

    /**
     * 金额, 单位为分
     */
    private int amount;

    /**
     * 对产品或服务的主题简单描述
     */
    private String subject;
    /**
     * 对一次性购买商品的描述
     */
    private String desc;

    /**
     * 订购的数量
     */
    private int count;

    /**
     * CP订单号
     */
    private String cpOrderNo;

    /**
     * 透传参数, 在支付回调的时候会通传递给游戏, 原样返回, 只支持传递字符串
     */
    private String extrasParams;

    /**
     * 支付结果回调通知地址
     */
    private String callbackUrl;

    /**
     * 货币符号单位
     */
    private String quantifier;

    /**
     * 货币与游戏内虚拟货币兑换比例
     */
    private int rate;

    /**
     * Held as an int like roleCreateTime; nothing here fixes its unit or fills it automatically,
     * so it reads 0 until setCurrTime is called.
     */
    private int currTime;
    /**
     * 货币类型
     */
    private String moneytype;

    /**
     * 商品编号
     */
    private String goodsId;
    /**
     * 是否为季度卡
     */
    private int isjijin;
    /**
     * 限时的ID同productId
     */
    private int limitRwdId;

    /**
     * 游戏角色ID
     */
    private String ID;
    /**
     * 游戏产品ID
     */
    private int productId;

    /**
     * 角色ID
     */
    private int userRoleId;
    /**
     * 游戏区服ID
     */
    private int serverId;
    /**
     * 游戏区服名
     */
    private String userServer;

    /**
     * 游戏角色名
     */
    private String userRoleName;

    /**
     * 角色等级
     */
    private int userLevel;

    /**
     * 角色Vip等级
     */
    private String viplevel;
    /**
     * 玩家所在帮会ID
     */
    private int guildId;

    /**
     * 玩家所在帮会名称
     */
    private String guildName;
    /**
     * 玩家所在帮会等级
     */
    private int guildLv;
    /**
     * 角色创建时间，int类型
     */
    private int roleCreateTime;
    //重生等级
    private int zslv;
    //战斗力
    private String fightvalue;
    //	当前用户ID
    private String uid;
//	当前用户金钱数量

    private int moneynum;


    private String notifyUrl;

    /**
     * Money count as an int, unlike the String version in MyEventBeen.
     */
    public int getMoneynum() {
        return moneynum;
    }

    public void setMoneynum(int moneynum) {
        this.moneynum = moneynum;
    }

    public int getPayid() {
        return payid;
    }

    public void setPayid(int payid) {
        this.payid = payid;
    }

    /**
     * The amount is in fen, hundredths of the currency unit, so 600 stands for 6.00; as an int it
     * cannot hold more than Integer.MAX_VALUE fen.
     */
    public int getAmount() {
        return amount;
    }

    /**
     * There is no range check, so zero or negative amounts are stored as given.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    /**
     * The quarterly-card flag is an int rather than a boolean, and no value is enforced, so
     * callers must agree on the encoding.
     */
    public int getIsjijin() {
        return isjijin;
    }

    public void setIsjijin(int isjijin) {
        this.isjijin = isjijin;
    }

    /**
     * Documented as the same as productId, but the two are set separately and nothing here keeps
     * them equal.
     */
    public int getLimitRwdId() {
        return limitRwdId;
    }

    public void setLimitRwdId(int limitRwdId) {
        this.limitRwdId = limitRwdId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getUserRoleId() {
        return userRoleId;
    }

    public void setUserRoleId(int userRoleId) {
        this.userRoleId = userRoleId;
    }

    public String getUserRoleName() {
        return userRoleName;
    }

    public void setUserRoleName(String userRoleName) {
        this.userRoleName = userRoleName;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getUserServer() {
        return userServer;
    }

    public void setUserServer(String userServer) {
        this.userServer = userServer;
    }

    /**
     * Two role id fields exist, ID as text and userRoleId as an int, and neither setter updates
     * the other.
     */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getZslv() {
        return zslv;
    }

    public void setZslv(int zslv) {
        this.zslv = zslv;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }

    /**
     * The quantity ordered; amount is not computed from it here, so the two must be set
     * consistently by the caller.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }


    public String getExtrasParams() {
        return extrasParams;
    }

    /**
     * The string is passed back unchanged in the payment callback, so structured data has to be
     * encoded into one string first.
     */
    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }


    public String getQuantifier() {
        return quantifier;
    }

    public void setQuantifier(String quantifier) {
        this.quantifier = quantifier;
    }


    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public int getGuildLv() {
        return guildLv;
    }

    public void setGuildLv(int guildLv) {
        this.guildLv = guildLv;
    }

    public int getGuildId() {
        return guildId;
    }

    public void setGuildId(int guildId) {
        this.guildId = guildId;
    }

    /**
     * VIP level is text here, while MyEventBeen keeps vipLv as an int.
     */
    public String getViplevel() {
        return viplevel;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    /**
     * Role creation time as an int; no unit is enforced, and it stays 0 unless set.
     */
    public int getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getCurrTime() {
        return currTime;
    }

    public void setCurrTime(int currTime) {
        this.currTime = currTime;
    }

    public String getMoneytype() {
        return moneytype;
    }

    public void setMoneytype(String moneytype) {
        this.moneytype = moneytype;
    }

    /**
     * The exchange ratio is an int, so fractional ratios cannot be represented; nothing in this
     * class applies it to amount.
     */
    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    /**
     * Combat power is stored as text, so numeric use needs parsing.
     */
    public String getFightvalue() {
        return fightvalue;
    }

    public void setFightvalue(String fightvalue) {
        this.fightvalue = fightvalue;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
