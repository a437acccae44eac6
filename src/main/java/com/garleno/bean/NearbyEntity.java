/*
 * Describes one nearby post with its author, text, dates, place and coordinates, the counters
 * commCount, priseCount and joinCount, several status and rule codes, and a photoList of
 * UpdateImageEntity items. Counters and codes are ints that read as 0 when unset, while text,
 * coordinates and distance are strings that read as null. Only getters exist, so the object does
 * not change through its own methods after it is filled.
 */
package com.garleno.bean;

import java.io.Serializable;
import java.util.List;

public class NearbyEntity implements Serializable {

    private String id;
    private String uid;
    private String distance;
    private int status;
    private String userName;
    private String content;
    private String createTime;
    private String startDate;
    /**
     * lng and lat are strings, so any distance math needs the caller to parse them and check for
     * null or bad format; distance itself is also a string.
     */
    private String lng;
    private String lat;
    private String timeSlot;
    private String city;
    private String expectation;
    private String address;
    private String userIcon;
    private String goddess;
    private int commCount;
    private int priseCount;
    private int joinCount;
    private int hidden;

    /**
     * commentStatus, eventsStatus, isPrise, isJoin, type and rules are int codes whose meanings
     * are not defined here, and an unset one cannot be told apart from 0.
     */
    private int commentStatus;
    private int eventsStatus;
    private String eventsType;
    private int isPrise;
    private int isJoin;
    private String sex;
    private int type;
    private int rules;
    private String auth;
    private String site;
    /**
     * Its elements are UpdateImageEntity, itself Serializable, so serializing a NearbyEntity can
     * include them; the list is null when unset.
     */
    private List<UpdateImageEntity> photoList;

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public int getHidden() {
        return hidden;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public int getEventsStatus() {
        return eventsStatus;
    }

    public String getEventsType() {
        return eventsType;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public String getDistance() {
        return distance;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public String getCity() {
        return city;
    }

    public String getExpectation() {
        return expectation;
    }

    public String getAddress() {
        return address;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getGoddess() {
        return goddess;
    }

    public String getSex() {
        return sex;
    }

    public int getCommCount() {
        return commCount;
    }

    public int getPriseCount() {
        return priseCount;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public String getSite() {
        return site;
    }

    public String getAuth() {
        return auth;
    }

    public int getIsPrise() {
        return isPrise;
    }

    public int getIsJoin() {
        return isJoin;
    }

    public int getRules() {
        return rules;
    }

    public List<UpdateImageEntity> getPhotoList() {
        return photoList;
    }
}
