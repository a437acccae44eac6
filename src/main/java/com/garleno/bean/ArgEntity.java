/*
 * Groups nine string settings covering money amounts, a ratio, a day count and a return time.
 * Every field is a String, so callers that need numbers must parse them and handle null or
 * non-numeric text themselves, since the class only returns the raw values.
 */
package com.garleno.bean;

public class ArgEntity {
    private String  photoMoney;
    private String  outRatio;
    private String  authDay;
    private String  goddessMoney;
    private String  redPacketMoney;
    private String  moodMoney;
    private String  activityMoney;
    private String  femaleMoney;
    private String  returnTime;

    public String getPhotoMoney() {
        return photoMoney;
    }

    public String getOutRatio() {
        return outRatio;
    }

    public String getAuthDay() {
        return authDay;
    }

    public String getGoddessMoney() {
        return goddessMoney;
    }

    public String getRedPacketMoney() {
        return redPacketMoney;
    }

    public String getMoodMoney() {
        return moodMoney;
    }

    public String getActivityMoney() {
        return activityMoney;
    }

    public String getFemaleMoney() {
        return femaleMoney;
    }

    public String getReturnTime() {
        return returnTime;
    }
}
