/*
 * Holds a name, a money amount and a type as strings through getter and setter pairs; values are
 * stored and returned unchanged, null until set.
 */
package com.game.tudousdk.redpack;

public class MyRedPackBean {
    private String name;
    private String money;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
