/*
 * Carries one record entry (title, amount, creation time, status and type) as strings behind
 * getter and setter pairs, with no parsing or validation; unset fields read as null.
 */
package com.game.tudousdk.redpack;

public class JiLuBean {
    private String title;
    private String amount;
    /**
     * The creation time is kept as raw text, so any ordering or formatting must parse it first.
     */
    private String created_at;
    private String status;
    private String type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
