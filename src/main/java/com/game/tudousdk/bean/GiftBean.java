/*
 * Plain holder of eighteen String fields for a gift entry. Each getter and setter stores or
 * returns the value as-is, with no validation and no default other than null. Accessor names keep
 * the underscores of their fields, so getGift_name reads gift_name.
 */
package com.game.tudousdk.bean;

public class GiftBean {
    private String id;
    private String name;
    private String content;
    private String intro;
    private String term;
    private String instr;
    private String type;
    /**
     * is_get is held as a String, not a boolean, and nothing here interprets its value, so callers
     * decide which values count as set.
     */
    private String is_get;
    /**
     * Starts a gift_-prefixed group that mirrors name, content, intro, term, instr and type. The
     * two groups are stored independently, and setting a field in one group never updates its
     * match in the other.
     */
    private String gift_name;
    private String gift_content;
    private String gift_intro;
    private String gift_term;
    private String gift_instr;
    private String gift_type;
    /**
     * gift_code has no unprefixed counterpart in this class.
     */
    private String gift_code;
    /**
     * app_id, app_name and app_icon are plain Strings like the rest, and nothing here loads or
     * checks them.
     */
    private String app_id;
    private String app_name;
    private String app_icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getInstr() {
        return instr;
    }

    public void setInstr(String instr) {
        this.instr = instr;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_get() {
        return is_get;
    }

    public void setIs_get(String is_get) {
        this.is_get = is_get;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_content() {
        return gift_content;
    }

    public void setGift_content(String gift_content) {
        this.gift_content = gift_content;
    }

    public String getGift_intro() {
        return gift_intro;
    }

    public void setGift_intro(String gift_intro) {
        this.gift_intro = gift_intro;
    }

    public String getGift_term() {
        return gift_term;
    }

    public void setGift_term(String gift_term) {
        this.gift_term = gift_term;
    }

    public String getGift_instr() {
        return gift_instr;
    }

    public void setGift_instr(String gift_instr) {
        this.gift_instr = gift_instr;
    }

    public String getGift_type() {
        return gift_type;
    }

    public void setGift_type(String gift_type) {
        this.gift_type = gift_type;
    }

    public String getGift_code() {
        return gift_code;
    }

    public void setGift_code(String gift_code) {
        this.gift_code = gift_code;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }
}
