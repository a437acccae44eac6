package com.garleno.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of requests to view the user's burn-after-view photos (picAuthList).
 */
public class ApplyViewEntity implements Serializable {

    private boolean hasNextPage;
    private List<list> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<list> getList() {
        return list;
    }

    /**
     * One request: who asked to see which photo, and whether it was granted.
     */
    public static class list implements Serializable {

        private String userId;
        private String userName;
        private String userIcon;
        private String url;
        private String status;
        private String isView;
        private String createDate;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getUrl() {
            return url;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getIsView() {
            return isView;
        }

        public void setIsView(String isView) {
            this.isView = isView;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
