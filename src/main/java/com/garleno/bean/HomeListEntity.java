package com.garleno.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of people nearby (getNearby).
 */
public class HomeListEntity implements Serializable {

    private boolean hasNextPage;
    private List<list> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<list> getList() {
        return list;
    }

    /**
     * One person in the list.
     */
    public static class list implements Serializable {

        private String userId;
        private String userName;
        private String userIcon;
        private String phone;
        private String sex;
        private String age;
        private String city;
        private String profession;
        private String starSign;
        private String auth;
        private String goddess;
        private String isOnline;
        private String onlineTime;
        private String hideOnline;
        private String hideDistance;
        private String photoStatus;
        private String lng;
        private String lat;
        private int isVip;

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

        public String getCity() {
            return city;
        }

        public String getProfession() {
            return profession;
        }

        public String getStarSign() {
            return starSign;
        }

        public String getAuth() {
            return auth;
        }

        public String getGoddess() {
            return goddess;
        }

        public String getIsOnline() {
            return isOnline;
        }

        public String getOnlineTime() {
            return onlineTime;
        }

        public String getHideOnline() {
            return hideOnline;
        }

        public String getHideDistance() {
            return hideDistance;
        }

        public String getPhotoStatus() {
            return photoStatus;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }

        public int getIsVip() {
            return isVip;
        }
    }
}
