/*
 * Callback that receives the product info result requested by getProductInfo.
 */
package com.bririrex.game.interf;

import com.bririrex.game.model.SGProductInfoResult;

public interface IProductInfoResultListener {

    void onResult(SGProductInfoResult result);
}
