/*
 * Holds one menu entry: name and content text, two int values img_on and img_off, and a click
 * flag, all read and written through plain accessors.
 */
package com.game.tudousdk.bean;

public class MenuBean {
    private String name;
    private String content;
    /**
     * img_on and img_off are ints that read 0 until set, and nothing in this class chooses between
     * them based on click.
     */
    private int img_on;
    private int img_off;
    private boolean click;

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

    public int getImg_on() {
        return img_on;
    }

    public void setImg_on(int img_on) {
        this.img_on = img_on;
    }

    public int getImg_off() {
        return img_off;
    }

    public void setImg_off(int img_off) {
        this.img_off = img_off;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
