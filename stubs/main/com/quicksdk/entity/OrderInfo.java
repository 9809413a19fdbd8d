// Stand-in for QuickSDK's order (the real QuickSDK cannot be had here).
package com.quicksdk.entity;

/**
 * Only the order ID can be read back; Payment.pay uses it to answer each order as unpaid.
 */
public class OrderInfo {
    private String cpOrderID;
    private String goodsDesc;
    private String goodsName;
    private String goodsID;
    private String extrasParams;
    private int count;
    private double amount;
    private double price;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
