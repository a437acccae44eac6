/*
 * Describes one banner by id, the image url to show and the jumpUrl to follow, all read-only
 * strings.
 */
package com.garleno.bean;

public class BannerListEntity {

    private String jumpUrl;
    private String id;
    private String url;
    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
