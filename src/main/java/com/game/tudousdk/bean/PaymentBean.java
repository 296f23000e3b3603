/*
 * Holds a payment option's name, group and type as Strings, plus a click flag that reads false
 * until set. Nothing here keeps only one option clicked across several beans.
 */
package com.game.tudousdk.bean;

public class PaymentBean {
    private String name;
    private String group;
    private String type;
    private boolean click;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
