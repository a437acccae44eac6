/*
 * Describes one membership option with its time id, time, two prices and a suggestion text, plus a
 * local selection flag.
 */
package com.garleno.bean;

public class MerberCenterListEntity {     //会员

    private String timeId;
    private String time;
    private String price;
    private String priceV;
    private String suggest;
    /**
     * The only mutable field; it starts false and changes only through setSelector, apart from the
     * read-only values.
     */
    private boolean isSelector = false;

    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }

    public String getTimeId() {
        return timeId;
    }

    public String getTime() {
        return time;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceV() {
        return priceV;
    }

    public String getSuggest() {
        return suggest;
    }
}
