package com.garleno.bean;

import java.io.Serializable;

/**
 * A user's full profile (getUserInfo), also the item of the join, like and favourite lists.
 * Y/N flags are Strings; isVip, weChatStatus, isFavorites, isSubmit, picview, moodCount and privateChat are ints.
 */
public class UserInfoEntity implements Serializable {

    private String userId;
    private String userName;
    private String userIcon;
    private String phone;
    private String sex;
    private String age;
    private String birthday;
    private String city;
    private String resideCity;
    private String height;
    private String weight;
    private String profession;
    private String starSign;
    private String socialContact;
    private String expectedPerson;
    private String briefly;
    private String weChat;
    private String auth;
    private String goddess;
    private String photoStatus;
    private String isOnline;
    private String onlineTime;
    private String lng;
    private String lat;
    private String exVipTime;
    private String createDate;
    private String favoritesTime;
    private String dialog;
    private String hide;
    private String hideOnline;
    private String hideDistance;
    private String chatNotice;
    private String codeNotice;
    private String interactNotice;
    private String joinNotice;
    private String requestNotice;
    private String vibrateNotice;
    private String voiceNotice;
    private String isChat;
    private String isAppraise;
    private String joinPic;
    private String joinStatus;
    private String joinTime;
    private String isViewPic;
    private String infoCount;
    private String nameCount;
    private int isVip;
    private int weChatStatus;
    private int isFavorites;
    private int isSubmit;
    private int picview;
    private int moodCount;
    private int privateChat;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }

    public String getResideCity() {
        return resideCity;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getProfession() {
        return profession;
    }

    public String getStarSign() {
        return starSign;
    }

    public String getSocialContact() {
        return socialContact;
    }

    public String getExpectedPerson() {
        return expectedPerson;
    }

    public String getBriefly() {
        return briefly;
    }

    public String getWeChat() {
        return weChat;
    }

    public String getAuth() {
        return auth;
    }

    public String getGoddess() {
        return goddess;
    }

    public String getPhotoStatus() {
        return photoStatus;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getExVipTime() {
        return exVipTime;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getFavoritesTime() {
        return favoritesTime;
    }

    public String getDialog() {
        return dialog;
    }

    public String getHide() {
        return hide;
    }

    public String getHideOnline() {
        return hideOnline;
    }

    public String getHideDistance() {
        return hideDistance;
    }

    public String getChatNotice() {
        return chatNotice;
    }

    public String getCodeNotice() {
        return codeNotice;
    }

    public String getInteractNotice() {
        return interactNotice;
    }

    public String getJoinNotice() {
        return joinNotice;
    }

    public String getRequestNotice() {
        return requestNotice;
    }

    public String getVibrateNotice() {
        return vibrateNotice;
    }

    public String getVoiceNotice() {
        return voiceNotice;
    }

    public String getIsChat() {
        return isChat;
    }

    public String getIsAppraise() {
        return isAppraise;
    }

    public String getJoinPic() {
        return joinPic;
    }

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public String getIsViewPic() {
        return isViewPic;
    }

    public void setIsViewPic(String isViewPic) {
        this.isViewPic = isViewPic;
    }

    public String getInfoCount() {
        return infoCount;
    }

    public String getNameCount() {
        return nameCount;
    }

    public int getIsVip() {
        return isVip;
    }

    public int getWeChatStatus() {
        return weChatStatus;
    }

    public int getIsFavorites() {
        return isFavorites;
    }

    public int getIsSubmit() {
        return isSubmit;
    }

    public int getPicview() {
        return picview;
    }

    public int getMoodCount() {
        return moodCount;
    }

    public int getPrivateChat() {
        return privateChat;
    }
}
