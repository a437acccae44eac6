/*
 * Holds a balance snapshot as ten strings: cash and virtual amounts, their withdrawable parts and
 * minimums, a ratio and three tip texts. Nothing here relates the amounts to each other or
 * converts them, so any arithmetic, such as comparing withdrawCash against lowCash, is left to
 * callers, who must parse the strings first.
 */
package com.garleno.bean;

public class BalanceEntity {

    private String lowCash;
    private String outRatio;
    private String outRatioTip;
    private String tip;
    private String serviceTip;
    private String cash;
    private String withdrawCash;
    private String virtual;
    private String lowVirtual;
    private String withdrawVirtual;

    public String getLowCash() {
        return lowCash;
    }

    public String getLowVirtual() {
        return lowVirtual;
    }

    public String getOutRatio() {
        return outRatio;
    }

    public String getOutRatioTip() {
        return outRatioTip;
    }

    public String getTip() {
        return tip;
    }

    public String getServiceTip() {
        return serviceTip;
    }

    public String getCash() {
        return cash;
    }

    public String getWithdrawCash() {
        return withdrawCash;
    }

    public String getVirtual() {
        return virtual;
    }

    public String getWithdrawVirtual() {
        return withdrawVirtual;
    }
}
