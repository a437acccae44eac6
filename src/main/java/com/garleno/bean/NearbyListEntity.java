package com.garleno.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of square posts (moods and activities).
 */
public class NearbyListEntity implements Serializable {

    private boolean hasNextPage;
    private List<list> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<list> getList() {
        return list;
    }

    /**
     * One post. type tells a mood from an activity; isPrise and isJoin are 0/1.
     */
    public static class list implements Serializable {

        private String id;
        private String userId;
        private String userName;
        private String userIcon;
        private String sex;
        private String auth;
        private String goddess;
        private String content;
        private String createTime;
        private String startDate;
        private String timeSlot;
        private String city;
        private String site;
        private String lng;
        private String lat;
        private String expectation;
        private String eventsType;
        private int type;
        private int rules;
        private int commCount;
        private int priseCount;
        private int joinCount;
        private int isPrise;
        private int isJoin;
        private List<UpdateImageEntity> photoList;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getSex() {
            return sex;
        }

        public String getAuth() {
            return auth;
        }

        public String getGoddess() {
            return goddess;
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

        public String getTimeSlot() {
            return timeSlot;
        }

        public String getCity() {
            return city;
        }

        public String getSite() {
            return site;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }

        public String getExpectation() {
            return expectation;
        }

        public String getEventsType() {
            return eventsType;
        }

        public int getType() {
            return type;
        }

        public int getRules() {
            return rules;
        }

        public int getCommCount() {
            return commCount;
        }

        public int getPriseCount() {
            return priseCount;
        }

        public void setPriseCount(int priseCount) {
            this.priseCount = priseCount;
        }

        public int getJoinCount() {
            return joinCount;
        }

        public void setJoinCount(int joinCount) {
            this.joinCount = joinCount;
        }

        public int getIsPrise() {
            return isPrise;
        }

        public void setIsPrise(int isPrise) {
            this.isPrise = isPrise;
        }

        public int getIsJoin() {
            return isJoin;
        }

        public void setIsJoin(int isJoin) {
            this.isJoin = isJoin;
        }

        public List<UpdateImageEntity> getPhotoList() {
            return photoList;
        }
    }
}
