/*
 * Implements the user-manager and extra-feature interfaces for the GardaTro channel. Login, logout
 * and the float menu are forwarded to the SDK, whose login and logout results reach the game later
 * through the static userListener that setUserListener stores and the SDK callback reads, so
 * setUserListener has to run before those results arrive. Role, report, bind and product requests
 * answer their own callbacks directly with fixed results, and handle only logs the bundle and
 * shows a toast.
 */
package com.bririrex.game.gardatro;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.gardatro.sdk.GardaTroGameSDK;
import com.bririrex.game.interf.IBindAccountInfoistener;
import com.bririrex.game.interf.IProductInfoResultListener;
import com.bririrex.game.interf.SGCallBackInf;
import com.bririrex.game.interf.SGQQInter;
import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.interf.SGUserManagerInf;
import com.bririrex.game.interf.imp.SGBaseImp;
import com.bririrex.game.model.InterType;
import com.bririrex.game.model.SGAccountState;
import com.bririrex.game.model.SGProductInfo;
import com.bririrex.game.model.SGProductInfoResult;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGRoleParam;
import com.bririrex.game.model.ThridAccountInfo;
import com.bririrex.game.utils.SGLog;
import com.bririrex.sdk.utils.SGToast;

import java.util.ArrayList;
import java.util.List;

public final class GardaTroUserManager extends SGBaseImp implements SGUserManagerInf, SGQQInter {

    /**
     * Written by setUserListener and read by the SDK callback for login and logout outcomes; null
     * until setUserListener runs.
     */
    public static SGUserListenerInf userListener;

    private static GardaTroUserManager instance;

    public static GardaTroUserManager getInstance() {
        if (instance == null) {
            instance = new GardaTroUserManager();
        }
        return instance;
    }

    @Override
    public void handle(Activity activity, InterType interType, Bundle bundle, SGCallBackInf sgCallBackInf) {
        // Returns silently when any argument is missing or the bundle is empty, so nothing is
        // logged or shown.
        if (activity == null || interType == null || bundle == null || bundle.size() <= 0) {
            return;
        }
        // Builds one log line with a "key:value; " part per entry, e.g. a bundle holding type=a
        // gives "type:a; ".
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            sb.append(key);
            sb.append(":");
            sb.append(bundle.get(key));
            sb.append("; ");
        }
        SGLog.i(sb.toString());
        // 如果是statistics的数据埋点，type参数会有值，可以用来区分打点特定标记
        String typeValue = bundle.getString("type");
        // When type is set the method stops after its own toast, so the generic feature toast
        // below appears only for bundles without it.
        if (!TextUtils.isEmpty(typeValue)) {
            SGToast.showMessage(activity, typeValue + "已埋点");
            return;
        }

        SGToast.showMessage(activity, interType.getName() + "功能已接入");
    }

    @Override
    public void login(Activity activity, Bundle bundle) {
        GardaTroGameSDK.getInstance().login(activity);
    }

    @Override
    public void logout(Activity activity, Bundle bundle) {
        GardaTroGameSDK.getInstance().logout(activity);
    }

    @Override
    public void changeAccount(Activity activity, Bundle bundle) {
        //切换账号，需要SDK支持，如果SDK没有此功能，无需实现此方法
    }

    @Override
    public boolean isSupportChangeAccount() {
        // False matches changeAccount doing nothing.
        return false;
    }

    @Override
    public void submitExtendData(Activity activity, Bundle bundle) {
        //提交扩展数据的接口，比如提交群信息等
    }

    @Override
    public void roleCreate(Activity activity, SGRoleParam sgRoleParam) {
        //角色创建，如果SDK有此功能，部分需要相关参数在SGRoleParam中获取
        if (null != sgRoleParam.getCallBack()) {
            // Reports success as 1000 without calling the SDK; sgRoleParam must be non-null
            // because it is dereferenced.
            sgRoleParam.getCallBack().onCreate(SGResult.withCode(1000));
        }
    }

    @Override
    public void roleUpgrade(Activity activity, SGRoleParam sgRoleParam) {
        //角色升级，如果SDK有此功能，部分需要相关参数在SGRoleParam中获取
        if (null != sgRoleParam.getCallBack()) {
            sgRoleParam.getCallBack().onUpgrade(SGResult.withCode(1000));
        }
    }

    @Override
    public void reportOptData(Activity activity, SGRoleParam param) {
        // Acknowledges the report with 1000 at once; nothing is sent to the SDK.
        if (null != param.getReportDataBack()) {
            param.getReportDataBack().onCallBack(SGResult.withCode(1000));
        }
    }

    @Override
    public void userCenter(Activity activity) {
        //用户中心，如果SDK有此功能
    }

    @Override
    public boolean isHasUserCenter() {
        //是否有用户中心
        return false;
    }

    @Override
    public void setUserListener(Activity activity, SGUserListenerInf callback) {
        //登录、切换账号、注销、登出、角色创建、角色升级
        userListener = callback;
    }

    @Override
    public void customerService(Activity activity) {
        // The base implementation runs first, then the toast confirms the feature.
        super.customerService(activity);
        //客服系统功能，如果SDK有此功能
        SGToast.showMessage(activity, "客服系统功能已接入");
    }

    @Override
    public void getProductInfo(final Activity activity, final List<String> productIds, final IProductInfoResultListener listener) {
        // A null or empty id list is answered synchronously, on the calling thread, with an error
        // result.
        if (productIds == null || productIds.size() == 0) {
            listener.onResult(SGProductInfoResult.err("productIds is null"));
        } else {
            // Non-empty lists are answered from a new thread, so the listener is called off the
            // caller's thread and must cope with that.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SGProductInfoResult result = SGProductInfoResult.succ();
                    List<SGProductInfo> productInfoList = new ArrayList<SGProductInfo>();
                    //测试接口，轮询id给商品赋值
                    int i = 0;
                    // Entries keep the input order and duplicate ids give duplicate entries; the
                    // first id gets itemName0 and itemDesc0, the second itemName1, and so on, each
                    // priced ¥0.01 in CNY with micros 10000.
                    for (String id : productIds) {
                        SGProductInfo productInfo = new SGProductInfo();
                        productInfo.setProductId(id);
                        productInfo.setProductName("itemName" + i);
                        productInfo.setProductDesc("itemDesc" + i);
                        productInfo.setProductType(0);
                        productInfo.setPrice("¥0.01");
                        productInfo.setMicrosPrice(10000L);
                        productInfo.setOriginalLocalPrice("¥0.01");
                        productInfo.setOriginalMicroPrice(10000L);
                        productInfo.setCurrency("CNY");

                        productInfoList.add(productInfo);
                        i++;
                    }
                    result.setProductInfoList(productInfoList);
                    if (listener != null)
                        listener.onResult(result);
                }
            }).start();

        }
    }

    @Override
    public void checkBindAccountState(Activity activity, IBindAccountInfoistener listener) {
        if (listener != null) {
            // Reports a bound state listing one fixed third-party account; nothing is asked of the
            // SDK.
            SGAccountState accountState = new SGAccountState(true);
            List<ThridAccountInfo> list = new ArrayList<>();
            list.add(new ThridAccountInfo("facebook", "昵称", "http://graph.facebook.com/67563683055/picture?type=large"));
            accountState.setChannel(list);
            listener.onResult(accountState);
        }
    }

    @Override
    public void bindThridAccount(Activity activity, String channel, SGCallBackInf listener) {
        if (listener != null) {
            // Binding reports success for any channel without calling the SDK.
            listener.callback(SGResult.succ);
        }
    }

    @Override
    public void showFloatMenu(Activity activity) {
        //请根据SDK文档自行调用此方法
        GardaTroGameSDK.getInstance().showFloat(activity);

    }

    @Override
    public void hideFloatMenu(Activity activity) {
        //请根据SDK文档自行调用此方法
        GardaTroGameSDK.getInstance().hideFloat(activity);
    }
}
