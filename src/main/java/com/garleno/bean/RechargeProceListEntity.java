/*
 * Describes one recharge option by virtual amount, money price and suggestion text, plus an
 * isSector selection flag that starts false and is the only field with a setter.
 */
package com.garleno.bean;

import java.io.Serializable;

public class RechargeProceListEntity implements Serializable {

    private String virtMenoy;
    private String money;
    private String suggest;
    private boolean isSector = false;

    public void setSector(boolean sector) {
        isSector = sector;
    }

    public boolean isSector() {
        return isSector;
    }

    public String getMoney() {
        return money;
    }

    public String getSuggest() {
        return suggest;
    }

    public String getVirtMenoy() {
        return virtMenoy;
    }
}
