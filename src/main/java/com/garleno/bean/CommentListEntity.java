/*
 * Represents one top-level comment with its author, activity id, text and creation date, plus a
 * commList of reply entries. Each reply carries a commId and, besides its own author fields, a set
 * of replyUser fields naming a second user. All members are getters only, and getCommList returns
 * null rather than an empty list when no replies were set.
 */
package com.garleno.bean;

import java.util.List;

public class CommentListEntity {

    private String id;
    private String userId;
    private String userName;
    private String activityId;
    private String context;
    private String createDate;
    private String userIcon;
    private List<commList> commList;

    public String getContext() {
        return context;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public List<commList> getCommList() {
        return commList;
    }

    /**
     * Non-static inner class: every reply instance is tied to an enclosing CommentListEntity and
     * must be created through one, as outer.new commList().
     */
    public class commList{

        private String id;
        private String commId;
        private String userId;
        private String userName;
        private String userIcon;
        private String replyUserId;
        private String replyUserName;
        private String replyUserIcon;
        private String context;
        private String createDate;

        public String getId() {
            return id;
        }

        public String getCommId() {
            return commId;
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

        public String getReplyUserId() {
            return replyUserId;
        }

        public String getReplyUserName() {
            return replyUserName;
        }

        public String getReplyUserIcon() {
            return replyUserIcon;
        }

        public String getContext() {
            return context;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
