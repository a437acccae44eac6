package com.garleno.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of wallet notices (walltList).
 */
public class WalltNoticeEntity implements Serializable {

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

        private String context;
        private String createDate;

        public String getContext() {
            return context;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
