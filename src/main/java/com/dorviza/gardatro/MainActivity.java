/*
 * Connects a Unity game to the SGGameProxy SDK. Game-side calls such as Login, Pay, CreateRole and
 * UpdateLevel arrive as overrides of CommonBaseActivity. They are posted to the UI thread through
 * UnityPlayer.currentActivity and become SDK requests built from role fields inherited from the
 * base class. Login and logout results go back to the game via U3DInterface.SendMessage. onCreate
 * initialises the SDK and registers the user listener before the other calls are used, and every
 * activity lifecycle callback is forwarded to the SDK.
 */
package com.dorviza.gardatro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import com.bririrex.game.SGGameProxy;
import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGExitCallbackInf;
import com.bririrex.game.interf.SGPayCallBackInf;
import com.bririrex.game.interf.SGReportDataBackInf;
import com.bririrex.game.interf.SGRoleOptCallBackInf;
import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.model.SGGameConfig;
import com.bririrex.game.model.SGResult;
import com.unity3d.player.UnityPlayer;
import com.zhwq.jyjh.CommonBaseActivity;
import com.zhwq.jyjh.MessageType;
import com.zhwq.jyjh.U3DInterface;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends CommonBaseActivity
{
	/**
	 * Set by LoginOut and cleared by a successful login.
	 */
	private boolean islogout=false;
	private boolean isSwichUser=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SGGameConfig gameConfig = new SGGameConfig();
		gameConfig.setDebugState(false);
		gameConfig.setLocation("cn");
		gameConfig.setorientation(Configuration.ORIENTATION_PORTRAIT);
		gameConfig.setProductId("YOUR_PRODUCT_ID");
		gameConfig.setSignKey("YOUR_SIGN_KEY");
		
		Print("开始初始化");
		// The init callback only logs, so a failed or null result does not stop the setup that
		// follows.
		SGGameProxy.instance().initWithConfig(this, gameConfig, new SGCommonResult() {
			
			@Override
			public void onComplete(SGResult result, Bundle arg2) {
				Print("初始化返回 :" + ((result != null) ?  result.getMsg() : "null"));
				if(result != null) {
					if (result.isOK()) {
						Print("初始化成功");
					}				
				}
			}
		});
		
		SGGameProxy.instance().setUserListener(this, new SGUserListenerInf() {
			
			@Override
			public void onLogout(SGResult result) {
				if(result.isOK()){
					Print("logout success");
					// A successful logout is sent to the game with no payload. A failed logout is
					// only logged.
					U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
					
				}
				else{
					Print("logout fail");
				}
			}
			
			@Override
			public void onLogin(SGResult result) {
				if(result.isOK()){
					Print("登陆成功");
					islogout =false;
					String userinfo = result.getMsg();
					// The SDK's result message is passed on unchanged after a data= prefix; for
					// example, a message abc becomes data=abc.
					String sendMessage = "data="+userinfo;
					// isSwichUser is set only by Login(). A login started from the game reports
					// ON_LOGIN, and any other successful login reports ON_CHANGE_USER. The flag is
					// cleared here and when a login fails, so the next unrequested login counts as a
					// user change.
					if (isSwichUser) {
						isSwichUser=false;
						U3DInterface.SendMessage(MessageType.ON_LOGIN, sendMessage);
					}else {
						U3DInterface.SendMessage(MessageType.ON_CHANGE_USER, sendMessage);
					}
				}else {
					isSwichUser=false;
				}
			}
		});
		// The reportOptData codes sent by this class are 1 here, 4 on role creation, 3 on level-up
		// and 2 on an exit confirmed in the local dialog.
		reportOptData("1");

		// applicationInit and the SDK's onCreate are called only after the config, init and user
		// listener are set.
		SGGameProxy.instance().applicationInit(this);
		SGGameProxy.instance().onCreate(this);
	}

	@Override
	public void Init() {
		super.Init();
		Print("init");
		U3DInterface.Call("CheckLoginOut", "true");
	}
	@Override
	public void CreateRole(String jsonStr) {
		super.CreateRole(jsonStr);
		// The map is filled when the runnable runs on the UI thread, after super.CreateRole has
		// returned. It reads the inherited zone and role fields, and roleCreateTime comes from
		// roleCTime.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reportOptData("4");	
				Map<String, String> roledata = new HashMap<String, String>();
				roledata.put("serverId",zoneId);
				roledata.put("serverName",zoneName);
				roledata.put("roleId",roleId);
				roledata.put("roleName",roleName);
				roledata.put("roleCreateTime",roleCTime);
				
				SGGameProxy.instance().createRole(MainActivity.this, roledata, new SGRoleOptCallBackInf() {

					@Override
					public void onUpgrade(SGResult arg0) {

					}

					@Override
					public void onCreate(SGResult result) {
						if (result.isOK()) {
							Print("角色创角成功");
						}
					}
				});

			}
		});

	}
	
	@Override
	public void UpdatePlayerInfo(String playerData) {
		super.UpdatePlayerInfo(playerData);
		// playerData is only passed to super. The float menu and extended data use the inherited
		// fields instead.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SGGameProxy.instance().showFloatMenu(MainActivity.this);
				submitextendData();
			}
		});

	}
	/**
	 * split takes a regex that matches a literal underscore, so s1_12345_x yields 12345. Input
	 * with no underscore, or with only a trailing one, throws ArrayIndexOutOfBoundsException
	 * because split drops trailing empty strings.
	 */
	public void putUid(String playerData){


		// the uid follows the first underscore
		String uid=playerData.split("\\_")[1];
		Print("获取的uid = "+uid);
		SGGameProxy.instance().setUid(uid);

	}
	@Override
	public void UpdateLevel(int level) {
		super.UpdateLevel(level);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reportOptData("3");	
				Map<String, String> upgradedata = new HashMap<String, String>();
				upgradedata.put("serverId",zoneId);
				upgradedata.put("serverName",zoneName);
				upgradedata.put("roleId",roleId);
				upgradedata.put("roleName",roleName);
				upgradedata.put("roleLevel",roleLevel);
				
				SGGameProxy.instance().upgradeRole(MainActivity.this, upgradedata, new SGRoleOptCallBackInf() {

					@Override
					public void onUpgrade(SGResult result) {
						if (result.isOK()) {
							Print("角色升级成功");
						}

					}

					@Override
					public void onCreate(SGResult arg0) {
					}
				});
			}
		});

	}
	@Override
	public void Login(){
		super.Login();
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The flag is set before the delayed call so the resulting onLogin reports
				// ON_LOGIN. The Handler is created on the UI thread, so login runs there 1000 ms
				// later.
				isSwichUser=true;
				Handler handler = new Handler();

				handler.postDelayed(new Runnable(){
					@Override
					public void run() {
						SGGameProxy.instance().login(MainActivity.this, null);
					}
				},1000);
			}
		});
	}
	
	@Override
	public void LoginOut(){
		super.LoginOut();
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				islogout=true;
				SGGameProxy.instance().logout(MainActivity.this, null);
			}
		});
	}

	@Override
	public  void Pay(final String priceName)
	{
		super.Pay(priceName);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// priceName must hold a price, a name and an id separated by single spaces. For
				// example, 6 gold 1001 gives money 6, mbody gold|1001, a label of 9000 followed by
				// the currency text, the item string 201900006 and an amount of 600. Fewer than
				// three parts, or a price that is not an integer, throws on the UI thread.
				String[] price= priceName.split(" ");
				String money=price[0]; //价格
				String id=price[2];
				String mbody=price[1]+"|"+id;
				int count=Integer.parseInt(money)*1500;
				SGGameProxy.instance().payFixed(MainActivity.this, count+"元宝", "20190000"+money, Integer.parseInt(money)*100, 1,mbody,
						new SGPayCallBackInf() {
							
							@Override
							public void onPay(SGResult result) {

								if (result.isOK()) {
									Print("支付成功");
								}

							}
						});
			}
		});
	}

	public void reportOptData(String type) {

		// The two extra parameters are empty strings. Role values are read from the inherited
		// fields when the call is made.
		SGGameProxy.instance().reportOptData(MainActivity.this, roleName, roleId, roleLevel, type, "", "", new SGReportDataBackInf() {
			@Override
			public void onCallBack(SGResult result) {
				if (result.isOK()) {
					Print("数据上报成功");
				}
			}
		});
	}
	@Override
	public void Exit()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			public void run() {
				// The SDK either runs its own exit flow and calls onExit, or calls
				// onNo3rdExiterProvide and leaves confirmation to the local dialog below.
				SGGameProxy.instance().exit(MainActivity.this, new SGExitCallbackInf() {
					
					@Override
					public void onNo3rdExiterProvide() {
						
						Print("sdk 没退出");
						new AlertDialog.Builder(MainActivity.this).setTitle("退出") 
								.setMessage("确定要退出游戏吗?") 
								.setCancelable(false)
			            .setPositiveButton("确定", new DialogInterface.OnClickListener() {   
			                @Override
			                public void onClick(DialogInterface dialog, int which) {
			                	// exitListener is notified only when one is set. The float menu is
			                	// then hidden and code 2 reported before finish().
			                	if (exitListener!=null) {	                		
			                		exitListener.onSureExit();
			                	}
			            		SGGameProxy.instance().hideFloatMenu(MainActivity.this);
			                	reportOptData("2");
			                	finish();
			                }
			            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {   
			                @Override
			                public void onClick(DialogInterface dialog, int which) {
	                           dialog.dismiss();
	                           // Cancelling dismisses the dialog and clears the inherited
	                           // isOpenExit flag.
	                           isOpenExit=false;
			                }
			            }).create().show();
					}
					
					@Override
					public void onExit() {
						Print("sdk 有退出");
						SGGameProxy.instance().hideFloatMenu(MainActivity.this);
						finish();						
					}
				});
				
			}
		});
	}
	/**
	 * createRole and upgradeRole name the zone serverId and serverName, but this map uses zoneId
	 * and zoneName, and it also carries the level and creation time.
	 */
	@SuppressLint("NewApi")
	public void submitextendData() {
		
		HashMap<String, String> extraData= new HashMap<String, String>();
		extraData.put("roleId",  roleId);
		extraData.put("roleName",  roleName);
		extraData.put("roleCreateTime", roleCTime);
		extraData.put("roleLevel", roleLevel);
		extraData.put("zoneId", zoneId);
		extraData.put("zoneName", zoneName);
		SGGameProxy.instance().submitExtendData(this, extraData);
	}
	
	public void checkUserAuth() {
		
		// Only logs a message on the UI thread; no SDK call is made.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {	
			Print("开始实名认证");
			}
			});
	}


	/**
	 * These lifecycle callbacks notify the SDK before calling super. onActivityResult is the
	 * exception and calls super first.
	 */
	@Override
	protected void onResume() {		
		SGGameProxy.instance().onResume(MainActivity.this);
		super.onResume();
	}

	@Override
	protected void onRestart() {
		SGGameProxy.instance().onRestart(MainActivity.this);
		super.onRestart();
        // After the SDK and super.onRestart have run, the Unity player is resumed and explicitly
        // given window focus.
        mUnityPlayer.resume();
        mUnityPlayer.windowFocusChanged(true);
	}
	
	@Override
	protected void onStart() {
		SGGameProxy.instance().onStart(MainActivity.this);
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		SGGameProxy.instance().onPause(MainActivity.this);
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		SGGameProxy.instance().onStop(MainActivity.this);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		SGGameProxy.instance().onDestroy(MainActivity.this);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		SGGameProxy.instance().onActivityResult(MainActivity.this, requestCode, resultCode,
				data);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		SGGameProxy.instance().onNewIntent(intent);
		super.onNewIntent(intent);
	}
}
