/*
 * Describes one task as fields set and read through getter and setter pairs, stored and returned
 * unchanged with no validation.
 */
package com.game.tudousdk.redpack;

public class TaskBean {
    private String id;
    private String title;
    private String limited;
    private String red_packet;
    private String refresh;
    /**
     * Status is the only primitive field, so an unset status reads as 0 while every other unset
     * field reads as null; an unset status cannot be told apart from a real 0.
     */
    private int status;
    private String share_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLimited() {
        return limited;
    }

    public void setLimited(String limited) {
        this.limited = limited;
    }

    public String getRed_packet() {
        return red_packet;
    }

    public void setRed_packet(String red_packet) {
        this.red_packet = red_packet;
    }

    public String getRefresh() {
        return refresh;
    }

    public void setRefresh(String refresh) {
        this.refresh = refresh;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
