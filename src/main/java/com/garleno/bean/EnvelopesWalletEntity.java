/*
 * Records one wallet entry as eight strings: the owner and paying user ids, a number, a money
 * type, a type, a finish type and a creation time. Codes such as moneyType and finishType stay raw
 * strings, so interpreting them is left to callers.
 */
package com.garleno.bean;

public class EnvelopesWalletEntity {

    private String id;
    private String userId;
    private String number;
    private String moneyType;
    private String type;
    private String payUserId;
    private String finishType;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNumber() {
        return number;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public String getType() {
        return type;
    }

    public String getPayUserId() {
        return payUserId;
    }

    public String getFinishType() {
        return finishType;
    }

    public String getCreateTime() {
        return createTime;
    }
}
