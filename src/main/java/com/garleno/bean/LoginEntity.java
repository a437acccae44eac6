/*
 * Models a login result: a code and message string plus a nested userInfo object holding the
 * user's profile, password, token strings, location and invite data. getUserInfo returns null when
 * no userInfo was set, so callers must check it before reading the profile. Only getters exist, so
 * the object does not change through its own methods after it is filled.
 */
package com.garleno.bean;

import java.io.Serializable;

public class LoginEntity implements Serializable {
        /**
         * Kept as a string, so any success check by callers is a string comparison, not a numeric
         * test.
         */
        private String code;
        private String message;
        /**
         * The field shares its spelling with its type userInfo and stays null unless filled from
         * outside these getters.
         */
        private userInfo userInfo;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public LoginEntity.userInfo getUserInfo() {
            return userInfo;
        }

        /**
         * Non-static and Serializable: each userInfo holds a hidden reference to its enclosing
         * LoginEntity, so serializing it also writes that outer object, and creating one requires
         * outer.new userInfo().
         */
        public class userInfo implements Serializable {
            private String userId;
            private String userName;
            private String password;
            private String userIcon;
            private String phone;
            /**
             * isVip and weChatStatus are the only int fields; they read as 0 when never set, while
             * every String field reads as null.
             */
            private int    isVip;
            private String sex;
            private String city;
            private String isOnline;
            private String icon;
            private String height;
            private String weight;
            private String profession;
            private String birthday;
            private String socialContact;
            private String expectedPerson;
            /**
             * token and ryToken are two separate token strings; nothing here links or checks them
             * against each other.
             */
            private String token;
            private String age;
            private String starSign;
            private String goddess;
            private String photoStatus;
            private String weChat;
            private int weChatStatus;
            private String ban;
            private String ryToken;
            /**
             * Coordinates and distance are strings, so callers must parse them, guarding against
             * null or non-numeric text, before any calculation.
             */
            private String lng;
            private String lat;
            private String distance;
            /**
             * inviteUser, superiorInviteUser, inviteCode and obtainCode are independent strings,
             * with no relation between them enforced here.
             */
            private String inviteUser;
            private String superiorInviteUser;
            private String inviteCode;
            private String obtainCode;
            private String briefly;

            public String getRyToken() {
                return ryToken;
            }

            public String getObtainCode() {
                return obtainCode;
            }

            public String getInviteUser() {
                return inviteUser;
            }

            public String getBriefly() {
                return briefly;
            }

            public String getSuperiorInviteUser() {
                return superiorInviteUser;
            }

            public String getInviteCode() {
                return inviteCode;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getPassword() {
                return password;
            }

            public String getUserIcon() {
                return userIcon;
            }

            public String getPhone() {
                return phone;
            }

            public int getIsVip() {
                return isVip;
            }

            public String getSex() {
                return sex;
            }

            public String getCity() {
                return city;
            }

            public String getIsOnline() {
                return isOnline;
            }

            public String getIcon() {
                return icon;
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

            public String getBirthday() {
                return birthday;
            }

            public String getSocialContact() {
                return socialContact;
            }

            public String getExpectedPerson() {
                return expectedPerson;
            }

            public String getToken() {
                return token;
            }

            public String getAge() {
                return age;
            }

            public String getStarSign() {
                return starSign;
            }

            public String getGoddess() {
                return goddess;
            }

            public String getPhotoStatus() {
                return photoStatus;
            }

            public String getWeChat() {
                return weChat;
            }

            public int getWeChatStatus() {
                return weChatStatus;
            }

            public String getBan() {
                return ban;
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
        }
}
