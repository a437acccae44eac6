package com.garleno.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of official (system) notices (sysMsgList).
 */
public class OffcialNoticeEntity implements Serializable {

    private boolean hasNextPage;
    private List<list> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<list> getList() {
        return list;
    }

    /**
     * One notice.
     */
    public static class list implements Serializable {

        private String title;
        private String explain;
        private String sendData;

        public String getTitle() {
            return title;
        }

        public String getExplain() {
            return explain;
        }

        public String getSendData() {
            return sendData;
        }
    }
}
