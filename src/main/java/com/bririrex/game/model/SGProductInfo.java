/*
 * Holds one store product's id, name, description, type, currency and two prices, each price kept
 * both as display text and as a micros number. Fields are filled one by one through setters.
 */
package com.bririrex.game.model;

/**
 * A product as the channel's store shows it. Micros are millionths of the currency unit.
 */
public class SGProductInfo {

    private String productId;
    private String productName;
    private String productDesc;
    private int productType;
    private String price;
    /**
     * Price in micros: 1990000 stands for 1.99 of the currency unit.
     */
    private long microsPrice;
    private String originalLocalPrice;
    /**
     * Micros form of originalLocalPrice, on the same millionths scale as microsPrice.
     */
    private long originalMicroPrice;
    private String currency;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setMicrosPrice(long microsPrice) {
        this.microsPrice = microsPrice;
    }

    public void setOriginalLocalPrice(String originalLocalPrice) {
        this.originalLocalPrice = originalLocalPrice;
    }

    public void setOriginalMicroPrice(long originalMicroPrice) {
        this.originalMicroPrice = originalMicroPrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
