package com.bririrex.game.model;

import com.bririrex.game.interf.SGPayCallBackInf;
import com.bririrex.game.utils.SGMoneyUtils;

/**
 * One payment as handed to the channel's charger: amount, item, the game's pass-through info
 * (payExt, returned to the game server through the callback URL), the order id from the server
 * and the callback that hears the result. payType is 0 for a fixed amount, 1 for an open one.
 */
public class SGPayParam {

    private SGMoneyUtils money;
    private String callbackInfo;
    private String callbackUrl;
    private String itemId;
    private String itemName;
    private int itemCount;
    private int payType;
    private SGPayCallBackInf payCallback;
    private String moneyType;
    private String orderId;
    private String otherInfo;

    public SGPayParam(SGMoneyUtils money, String callbackInfo, String callbackUrl, String itemId, String itemName,
            int itemCount, int payType, SGPayCallBackInf payCallback) {
        this.money = money;
        this.callbackInfo = callbackInfo;
        this.callbackUrl = callbackUrl;
        this.itemId = itemId;
        this.itemName = itemName;
        this.itemCount = itemCount;
        this.payType = payType;
        this.payCallback = payCallback;
    }

    public SGMoneyUtils getMoney() {
        return money;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * The goods description shown by the channel: the item's name.
     */
    public String getDesc() {
        return itemName;
    }

    public int getItemCount() {
        return itemCount;
    }

    public SGPayCallBackInf getPayCallback() {
        return payCallback;
    }

    public void setMoneyType(String moneyType) {
        this.moneyType = moneyType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * The channel's answer to the pay order (channelRet), a JSON text.
     */
    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }
}
