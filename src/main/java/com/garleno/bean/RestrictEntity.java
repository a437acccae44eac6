/*
 * Carries a user id, int isVip and restrict values that read as 0 when unset, and a viewHis
 * string.
 */
package com.garleno.bean;

public class RestrictEntity {
    private String userId;
    private int isVip;
    private int restrict;
    private String viewHis;

    public String getUserId() {
        return userId;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getRestrict() {
        return restrict;
    }

    public String getViewHis() {
        return viewHis;
    }
}
