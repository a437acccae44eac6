package com.garleno.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of sign-ups for the user's activities (joinList).
 */
public class SignUpListEntity implements Serializable {

    private boolean hasNextPage;
    private List<list> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<list> getList() {
        return list;
    }

    /**
     * One sign-up with its photo and status.
     */
    public static class list implements Serializable {

        private String userId;
        private String userName;
        private String userIcon;
        private String activityId;
        private String joinPic;
        private String joinStatus;
        private String joinTime;
        private String isViewPic;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getActivityId() {
            return activityId;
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
    }
}
