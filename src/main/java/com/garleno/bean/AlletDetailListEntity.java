package com.garleno.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of wallet history (getAlletDetail: coin account, getPayHistDetail: cash account).
 */
public class AlletDetailListEntity implements Serializable {

    private boolean hasNextPage;
    public List<list> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<list> getList() {
        return list;
    }

    /**
     * One wallet movement. type is "revenue", "recharge" or a spending type.
     */
    public static class list implements Serializable {

        private String id;
        private String type;
        private String context;
        private String createDate;
        private String balance;
        private String cashBalance;
        private String changeAmount;
        private String money;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getContext() {
            return context;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getBalance() {
            return balance;
        }

        public String getCashBalance() {
            return cashBalance;
        }

        public String getChangeAmount() {
            return changeAmount;
        }

        public String getMoney() {
            return money;
        }
    }
}
