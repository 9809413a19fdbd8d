/*
 * Application that loads ChannelApplication by name when the base context attaches, and relays the
 * attach, configuration change and create calls to it. On create it also starts the mdid SDK,
 * whose callback stores the OAID in a static field. getOaid returns an empty string until a
 * non-empty id has arrived. Order matters: the listener is built in attachBaseContext, which the
 * system calls before onCreate.
 */
package com.bririrex.game;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bririrex.game.interf.IMidApplicationListener;
import com.bririrex.game.api.OaidListener;
import com.bririrex.game.utils.SGLog;
import com.bririrex.sdk.utils.SGUtils;

public class BaseApplication extends Application {
	private IMidApplicationListener listener;
    private static final String APPLICATION_NAME = "com.bririrex.game.ChannelApplication";
    
    private static String oaid;
    private OaidListener.OaidCallback oaidListener = new OaidListener.OaidCallback() {
        @Override
        public void onOaidReceived(String id) {
            Log.i("test", id);
            oaid = id;
        }
    };
    public static String getOaid(){
        if(TextUtils.isEmpty(oaid)){
            return "";
        }else{
            return oaid;
        }
    }

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		if (listener == null) {
			Class<?> clz = SGUtils
					.classFrom(APPLICATION_NAME);
			if (clz != null) {
				try {
					// newInstance needs a public no-argument constructor. Any failure, including a
					// failed cast, is caught and leaves listener null, so every relay is skipped.
					listener = (IMidApplicationListener) clz.newInstance();
				} catch (Exception e) {
					e.printStackTrace();
					listener = null;
				}
			}
		}
		if (listener != null)
			listener.onMidAttachBaseContext(base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (listener != null)
			listener.onMidConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		 // A failure here is only printed; the OAID init below still runs.
		 try {
	            JLibrary.InitEntry(this);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        // 需要将oaidListener 的实现类做为参数传入。
	        // 如果获取的返回值是 1008614，则是异步走的，真正的 id 结果通过oaidListener返回。
	        int ret = MdidSdkHelper.InitSdk(getApplicationContext(), true, new OaidListener(oaidListener));
	        // Known return codes are only logged and startup continues; other values pass with no
	        // log.
	        if (ret == 1008612) {
	            SGLog.e("不支持的设备");
	        } else if (ret == 1008613) {
	            SGLog.e("加载配置文件出错");
	        } else if (ret == 1008611) {
	            SGLog.e("不支持的设备厂商");
	        } else if (ret == 1008615) {
	            SGLog.e("反射调用出错");
	        } else if (ret == 1008614) {
	            SGLog.e("获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
	        }
		if (listener != null)
			listener.onMidCreate(this);
	}
}
