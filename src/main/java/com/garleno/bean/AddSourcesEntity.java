/*
 * Holds six string values for a picture being added: its URL, picture status, type, view type,
 * owning user id and a self flag. Each field has a plain setter and getter with no checks, so any
 * value, including null or an empty string, is stored and returned unchanged. Every field stays
 * null until its setter runs.
 */
package com.garleno.bean;

public class AddSourcesEntity {

    private String isSelf;
    private String pictureStatus;
    private String pictureUrl;
    private String type;
    private String userId;
    private String viewType;

    public void setIsSelf(String isSelf) {
        this.isSelf = isSelf;
    }

    public void setPictureStatus(String pictureStatus) {
        this.pictureStatus = pictureStatus;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getIsSelf() {
        return isSelf;
    }

    public String getPictureStatus() {
        return pictureStatus;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getViewType() {
        return viewType;
    }
}
