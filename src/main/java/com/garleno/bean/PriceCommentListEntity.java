package com.garleno.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of likes and comments on the user's posts (eventInterct).
 */
public class PriceCommentListEntity implements Serializable {

    private boolean hasNextPage;
    private List<list> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<list> getList() {
        return list;
    }

    /**
     * One like or comment on a post.
     */
    public static class list implements Serializable {

        private String userId;
        private String userName;
        private String icon;
        private String activityId;
        private String actContext;
        private String context;
        private String url;
        private String isPraise;
        private String createDate;
        private int type;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getIcon() {
            return icon;
        }

        public String getActivityId() {
            return activityId;
        }

        public String getActContext() {
            return actContext;
        }

        public String getContext() {
            return context;
        }

        public String getUrl() {
            return url;
        }

        public String getIsPraise() {
            return isPraise;
        }

        public String getCreateDate() {
            return createDate;
        }

        public int getType() {
            return type;
        }
    }
}
