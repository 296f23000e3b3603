/*
 * Holds one game role's details as plain strings, each read and written through its own getter and
 * setter pair with no checking or conversion; a field stays null until its setter is called, and
 * number-like values such as balance, level and VIP are kept as text.
 */
package com.game.tudousdk.bean;

public class YSRoleBean {
    private String role_type;
    private String role_id;
    private String role_vip;
    private String role_name;
    /**
     * Balance is a String, so a caller that needs arithmetic must parse it and handle null or
     * non-numeric text itself.
     */
    private String role_balance;
    private String role_level;
    /**
     * Server id and server name are set separately; nothing here keeps them consistent with each
     * other.
     */
    private String server_id;
    private String server_name;
    private String party_name;

    public String getRole_type() {
        return role_type;
    }

    public void setRole_type(String role_type) {
        this.role_type = role_type;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_vip() {
        return role_vip;
    }

    public void setRole_vip(String role_vip) {
        this.role_vip = role_vip;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_balance() {
        return role_balance;
    }

    public void setRole_balance(String role_balance) {
        this.role_balance = role_balance;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public String getParty_name() {
        return party_name;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }
}
