/*
 * Models a registration result as one flat record of the new user's profile, password, token
 * strings, location and invite data, with the same field names and types as LoginEntity.userInfo
 * but as a top-level class. Because it is not nested, an instance needs no enclosing object and
 * serializes on its own. All members are getters, so values are written only from outside these
 * methods, and each field keeps its Java default until then.
 */
package com.garleno.bean;

import java.io.Serializable;

public class RegistEntity implements Serializable {
            private String inviteCode;
            private String userId;
            private String userName;
            private String password;
            private String userIcon;
            private String phone;
            /**
             * isVip and weChatStatus are the only ints, reading as 0 when unset; every other field
             * is a String that reads as null.
             */
            private int isVip;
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
            private String token;
            /**
             * age, height and weight are strings, so any numeric comparison needs the caller to
             * parse them and handle null or malformed text.
             */
            private String age;
            private String starSign;
            private String goddess;
            private String photoStatus;
            private String weChat;
            private int weChatStatus;
            private String ban;
            /**
             * lng, lat and distance are strings as well; callers must parse them before any
             * location math.
             */
            private String lng;
            private String lat;
            private String distance;
            /**
             * obtainCode, inviteUser and superiorInviteUser sit beside inviteCode as independent
             * strings, with no link between them checked here.
             */
            private String obtainCode;
            private String inviteUser;
            private String superiorInviteUser;
            private String briefly;
            /**
             * ryToken is a separate string from token, and each has its own getter.
             */
            private String ryToken;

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
