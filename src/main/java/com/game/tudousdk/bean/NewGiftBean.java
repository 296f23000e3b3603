/*
 * Holds one gift record of thirteen fields, ten Strings and three ints, each read and written
 * through plain accessors that store values unchanged.
 */
package com.game.tudousdk.bean;

public class NewGiftBean {
    private String id;
    private String name;
    private String content;
    private String code;
    /**
     * received, receive_cnt and send_type are primitive ints, so an unset value reads as 0 and
     * cannot be told apart from an explicit 0.
     */
    private int received;
    private int receive_cnt;
    private int send_type;
    /**
     * updated_at, valid_start and valid_end are kept as Strings, and this class does no parsing
     * and no comparison of the validity window.
     */
    private String updated_at;
    private String valid_start;
    private String valid_end;
    private String receive_info;
    /**
     * storage is held as a String, and nothing here converts it to a number.
     */
    private String storage;
    private String icon;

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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getReceived() {
        return received;
    }

    public void setReceived(int received) {
        this.received = received;
    }

    public int getReceive_cnt() {
        return receive_cnt;
    }

    public void setReceive_cnt(int receive_cnt) {
        this.receive_cnt = receive_cnt;
    }

    public int getSend_type() {
        return send_type;
    }

    public void setSend_type(int send_type) {
        this.send_type = send_type;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getValid_start() {
        return valid_start;
    }

    public void setValid_start(String valid_start) {
        this.valid_start = valid_start;
    }

    public String getValid_end() {
        return valid_end;
    }

    public void setValid_end(String valid_end) {
        this.valid_end = valid_end;
    }

    public String getReceive_info() {
        return receive_info;
    }

    public void setReceive_info(String receive_info) {
        this.receive_info = receive_info;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
