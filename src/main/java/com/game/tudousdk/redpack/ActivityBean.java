/*
 * Holds title, content, amount and amount_rate as Strings, a long countdown and a list named
 * amount_size, all with plain accessors.
 */
package com.game.tudousdk.redpack;

import java.util.List;

public class ActivityBean {
    private String title;
    private String content;
    private String amount;
    private String amount_rate;
    /**
     * countdown is a long that reads 0 until set. It is only stored here and never counts down.
     */
    private long countdown;
    /**
     * The list is kept by reference: setAmount_size stores the caller's list and getAmount_size
     * returns that same list, so later changes to it show through. It stays null until set.
     */
    private List<String> amount_size;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount_rate() {
        return amount_rate;
    }

    public void setAmount_rate(String amount_rate) {
        this.amount_rate = amount_rate;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public List<String> getAmount_size() {
        return amount_size;
    }

    public void setAmount_size(List<String> amount_size) {
        this.amount_size = amount_size;
    }
}
