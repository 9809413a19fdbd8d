/*
 * Handles only the SDK's payment result codes and passes them to the listener stored by
 * GardaTroPayment: code 4 reports success as 1000, code -4 reports failure as -990000 with the
 * SDK's message or a default text, and every other code is ignored.
 */
package com.bririrex.game.gardatro;

import com.gardatro.sdk.interfaces.IGardaTroCallBack;
import com.bririrex.game.model.SGResult;

public final class GardaTroInitListener implements IGardaTroCallBack {

    final GardaTroPayment payment;

    public GardaTroInitListener(GardaTroPayment payment) {
        this.payment = payment;
    }

    @Override
    public void callBack(int code, Object result) {
        switch (code) {
            case -4:
                int resultCode = -990000;
                String resultMsg = result != null ? (String) result : "未知错误";
                SGResult payResult = SGResult.withCodeMsg(resultCode,resultMsg);
                GardaTroPayment.payCallback.onPay(payResult);
                break;
            case 4:
                GardaTroPayment.payCallback.onPay(SGResult.withCode(1000));
                break;
            default:
                break;
        }
    }
}
