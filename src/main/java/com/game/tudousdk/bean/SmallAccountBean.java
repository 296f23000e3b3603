/*
 * Holds a name, a token and last_login with plain accessors. last_login is an int that reads 0
 * until set, and token is stored exactly as given.
 */
package com.game.tudousdk.bean;

public class SmallAccountBean {
    private String name;
    private String token;
    private int last_login;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLast_login() {
        return last_login;
    }

    public void setLast_login(int last_login) {
        this.last_login = last_login;
    }
}
