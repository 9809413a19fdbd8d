// Stand-in for the GardaTro SDK's order (the real SDK cannot be had here). Serializable, as it
// travels to GardaTroPayActivity in an Intent.
package com.gardatro.sdk.model;

import java.io.Serializable;

public class GardaTroPayInfo implements Serializable {
    private String goodsId;
    private String goodsName;
    private int count;
    /** In fen. */
    private int money;
    private String orderId;
    private String callbackUrl;
    private String callbackInfo;

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }
}
