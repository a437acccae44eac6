package com.garleno.bean;

import java.io.Serializable;

/**
 * WeChat Pay prepay order (wxpay): the values the app copies into the open SDK's PayReq.
 */
public class WeixinPayEntity implements Serializable {

    private String appid;
    private String mchId;
    private String prepayId;
    private String nonceStr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getMchId() {
        return mchId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
