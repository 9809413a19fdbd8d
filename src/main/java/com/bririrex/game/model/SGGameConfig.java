/*
 * Plain settings holder whose defaults are: not debug, empty location, orientation 2, empty
 * product id and sign key, an empty channel Bundle, logout supported, and currency CNY. Only debug
 * state, location, orientation, product id and sign key have setters. The channel data key, logout
 * support and currency keep their defaults, and the channel parameters change only when the
 * returned Bundle is filled in place.
 */
package com.bririrex.game.model;

import android.os.Bundle;

/**
 * What the game hands SGGameProxy.initWithConfig. Location "cn" selects the production servers.
 */
public class SGGameConfig {

    private boolean debugState = false;
    private String location = "";
    private int orientation = 2;
    private String productId = "";
    private String signKey = "";
    private String channelAnaDataKey = "";
    private Bundle channelParameter = new Bundle();
    private boolean supportLogout = true;
    private String currencyType = "CNY";

    public void setDebugState(boolean debugState) {
        this.debugState = debugState;
    }

    public boolean isDebugState() {
        return debugState;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setorientation(int orientation) {
        this.orientation = orientation;
    }

    public int getorientation() {
        return orientation;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getChannelAnaDataKey() {
        return channelAnaDataKey;
    }

    /**
     * Returns the held Bundle itself, so the caller's writes change this config.
     */
    public Bundle getChannelParameter() {
        return channelParameter;
    }

    public boolean isSupportLogout() {
        return supportLogout;
    }

    public String getCurrencyType() {
        return currencyType;
    }
}
