/*
 * Holds one role entry: server_id, server_name, role_id, role_name and server_role as Strings, and
 * selected as an int, each with a plain getter and setter.
 */
package com.game.tudousdk.bean;

public class RoleBean {
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    /**
     * server_role is stored on its own, and setting server_name or role_name does not rebuild it.
     */
    private String server_role;
    /**
     * selected is an int rather than a boolean and reads 0 until set. Callers decide which values
     * mark a selection.
     */
    private int selected;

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

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getServer_role() {
        return server_role;
    }

    public void setServer_role(String server_role) {
        this.server_role = server_role;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
