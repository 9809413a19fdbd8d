/*
 * Payment adapter that turns a game pay request into com.quicksdk OrderInfo and GameRoleInfo
 * objects and starts Payment.pay. payFixed first stores the game's pay callback with MWrapper. It
 * then reads the current role map from SGGameProxy, and when there is no map no payment starts. A
 * request for an unfixed amount is answered at once with an error result and never reaches the
 * SDK.
 */
package com.bririrex.game;

import android.app.Activity;
import android.content.Context;

import com.quicksdk.Payment;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.bririrex.game.model.SGPayParam;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.utils.SGLog;

import java.math.BigDecimal;
import java.util.Map;

public class MCharger extends SGChargerCommon {

    @Override
    public void payUnFixed(Context context, SGPayParam param) {
        // Replies through the pay callback, on the same call, with the fixed code -990000.
        param.getPayCallback().onPay(new SGResult(-990000, "\u65b9\u6cd5\u672a\u5b9a\u4e49", "\u65b9\u6cd5\u672a\u5b9a\u4e49"));
    }

    @Override
    public void payFixed(Context context, SGPayParam param) {
        // Stored before the role check, so the callback is set even on paths where no payment
        // starts.
        MWrapper.instance().setPaycallback(param.getPayCallback());
        SGLog.e("===pay===");
        Map<String, String> superRole = SGGameProxy.instance().getRoleMap();
        // A null role map ends the method with no callback and no SDK call.
        if (superRole != null) {
            try {
                String zoneId = superRole.get("zoneId");
                double money = param.getMoney().valueOfRMBYuan().doubleValue();
                BigDecimal moneyDecimal = new BigDecimal(money);
                // Rounds the yuan amount half up to one decimal place, so 12.34 becomes 12.3 and
                // 12.36 becomes 12.4.
                double roundedMoney = moneyDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                SGLog.e("===pay===money" + roundedMoney);
                SGLog.e("===pay===zoneId" + zoneId);

                GameRoleInfo roleInfo = new GameRoleInfo();
                roleInfo.setServerID(zoneId);
                roleInfo.setServerName(superRole.get("zoneName"));
                roleInfo.setGameRoleName(superRole.get("roleName"));
                roleInfo.setGameRoleID(superRole.get("roleId"));
                // Level and create time come from static fields of MUserManagerImpl, not from the
                // role map.
                roleInfo.setGameUserLevel(MUserManagerImpl.level);
                roleInfo.setVipLevel("0");
                roleInfo.setGameBalance("0");
                roleInfo.setPartyName("0");
                roleInfo.setRoleCreateTime(MUserManagerImpl.createRoleTime);
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setCpOrderID(param.getOrderId());
                orderInfo.setGoodsDesc(param.getDesc());
                orderInfo.setGoodsName("商品");
                // The count is 1, so amount and price are both the same rounded total.
                orderInfo.setCount(1);
                orderInfo.setAmount(roundedMoney);
                orderInfo.setPrice(roundedMoney);
                orderInfo.setGoodsID(param.getItemId());
                // The CP order ID is also sent as the extras parameter and comes back with the
                // order.
                orderInfo.setExtrasParams(param.getOrderId());
                SGLog.e("====orderinfo====getItemName:"+param.getItemName());
                SGLog.e("====orderinfo====getOrderId:"+param.getOrderId());
                SGLog.e("====orderinfo====getItemId:"+param.getItemId());
                SGLog.e("====orderinfo====money:"+roundedMoney);
                SGLog.e("====orderinfo====setCount:"+roundedMoney*10);
                // The context must be an Activity. The cast and this call sit inside the try, so a
                // failure in either is caught and ignored.
                Payment.getInstance().pay((Activity) context, orderInfo, roleInfo);

            } catch (Exception e) {

            }
        }
    }

    @Override
    public String getChannelPayParams(SGPayParam param) {
        // Returns null, which supplies no extra channel pay parameters.
        return null;
    }
}
