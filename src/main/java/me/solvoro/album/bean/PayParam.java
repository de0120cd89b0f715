/*
 * One object for both channels: pay_info alone serves Alipay, while appId through sign together
 * form WeChat Pay's request. Every value is a String, timeStamp included. There are only getters,
 * so values come in through the public fields or deserialization.
 */
package me.solvoro.album.bean;

/**
 * A pay order: pay_info is Alipay's order string, the other fields are WeChat Pay's request.
 */
public class PayParam {

    public String pay_info;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    public String getPay_info() {
        return pay_info;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
