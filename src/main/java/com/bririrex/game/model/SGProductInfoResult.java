package com.bririrex.game.model;

import java.util.List;

/**
 * The answer to a product info query: a result code and the products found.
 */
public class SGProductInfoResult extends SGResult {

    private List<SGProductInfo> productInfoList;

    private SGProductInfoResult(int code, String msg) {
        super(code, msg);
    }

    public static SGProductInfoResult succ() {
        return new SGProductInfoResult(1000, null);
    }

    public static SGProductInfoResult err(String msg) {
        return new SGProductInfoResult(-990000, msg);
    }

    public void setProductInfoList(List<SGProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }
}
