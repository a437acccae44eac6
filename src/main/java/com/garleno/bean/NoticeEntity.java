/*
 * Holds one notice: an int count, which reads as 0 when unset, plus creation date, content and
 * type strings.
 */
package com.garleno.bean;

public class NoticeEntity {

    private int count;
    private String createDate;
    private String content;
    private String type;

    public int getCount() {
        return count;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }
}
