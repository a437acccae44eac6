/*
 * Describes one image by URL, picture and verify statuses, view type, type and an optional report
 * id. Every field has a plain getter and setter with no checks, so callers may build or edit
 * instances freely; NearbyEntity holds these in its photoList.
 */
package com.garleno.bean;

import java.io.Serializable;

public class UpdateImageEntity  implements Serializable {

    private String url;
    private String pictureStatus;
    private String verifyStatus;
    private String viewType;
    private String type;

    /**
     * Stays null until setReportId is called.
     */
    private String reportId; //举报Id

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getReportId() {
        return reportId;
    }

    public String getPictureStatus() {
        return pictureStatus;
    }

    public void setPictureStatus(String pictureStatus) {
        this.pictureStatus = pictureStatus;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public String getViewType() {
        return viewType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
