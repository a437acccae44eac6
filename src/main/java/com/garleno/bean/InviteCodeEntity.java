/*
 * Describes one invite code with its owner, city, results text, isUsed flag and usage count. id,
 * type and usedCount are ints that read as 0 when never set, while the string fields read as null,
 * so a zero count looks the same as an absent one.
 */
package com.garleno.bean;

public class InviteCodeEntity {

    private int id;
    private String userId;
    private String inviteCode;
    private String results;
    private String city;
    private int type;
    private String isUsed;
    private int usedCount;

    public int getUsedCount() {
        return usedCount;
    }

    public String getIsUsed() {
        return isUsed;
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getResults() {
        return results;
    }

    public String getCity() {
        return city;
    }

    public int getType() {
        return type;
    }
}
