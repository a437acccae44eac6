/*
 * Carries an album result: two top-level string flags, isPay and audit, and a list of photo
 * entries, each a nested list object with its own id, URL, owner and status strings. The outer
 * class has only getters, so its fields are written from outside these methods, and getList
 * returns null when no list was set.
 */
package com.garleno.bean;

import java.io.Serializable;
import java.util.List;

public class AlbumPhotoListEntity implements Serializable {

    private String isPay;
    private String audit;
    /**
     * The element type list and the field list differ only in case, which Java treats as distinct
     * names.
     */
    private List<list> list;

    public String getIsPay() {
        return isPay;
    }

    public String getAudit() {
        return audit;
    }

    public java.util.List<list> getList() {
        return list;
    }

    /**
     * Non-static inner class, so each entry keeps a hidden reference to an enclosing
     * AlbumPhotoListEntity and is created as outer.new list(). Serializing an entry therefore also
     * writes that outer object, which must itself be Serializable, as it is here.
     */
    public class list implements Serializable{

        private String id;
        private String isSelf;
        private String url;
        private String userId;
        private String verifyStatus;
        private String viewType;
        private String isPay;
        private String isView;
        private String selectorId;

        public void setId(String id) {
            this.id = id;
        }

        public void setIsSelf(String isSelf) {
            this.isSelf = isSelf;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setVerifyStatus(String verifyStatus) {
            this.verifyStatus = verifyStatus;
        }

        public void setViewType(String viewType) {
            this.viewType = viewType;
        }

        public void setIsPay(String isPay) {
            this.isPay = isPay;
        }

        public void setIsView(String isView) {
            this.isView = isView;
        }

        public String getIsPay() {
            return isPay;
        }

        public void setSelectorId(String selectorId) {
            this.selectorId = selectorId;
        }

        public String getSelectorId() {
            return selectorId;
        }

        public String getIsView() {
            return isView;
        }

        public String getId() {
            return id;
        }

        public String getIsSelf() {
            return isSelf;
        }

        public String getUrl() {
            return url;
        }

        public String getUserId() {
            return userId;
        }

        public String getVerifyStatus() {
            return verifyStatus;
        }

        public String getViewType() {
            return viewType;
        }
    }
}
