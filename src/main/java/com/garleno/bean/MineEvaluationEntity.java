/*
 * Holds six int counts, one per evaluation label given in the field comments. Each reads as 0 when
 * never set, so a zero count and an absent one look the same.
 */
package com.garleno.bean;

public class MineEvaluationEntity {

    private int friendly;  //热情
    private int fun;        //有趣
    private int refreshing;    //清新
    private int patient;       //耐心
    private int cold;          //高冷
    private int grumpy;        //闹脾气

    public int getFriendly() {
        return friendly;
    }

    public int getFun() {
        return fun;
    }

    public int getRefreshing() {
        return refreshing;
    }

    public int getPatient() {
        return patient;
    }

    public int getCold() {
        return cold;
    }

    public int getGrumpy() {
        return grumpy;
    }
}
