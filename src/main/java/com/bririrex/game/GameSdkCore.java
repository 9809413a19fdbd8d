/*
 * Central SDK facade. It forwards game calls (login, logout, role events, payments, lifecycle) to
 * a pluggable user manager, charger, activity stub and exiter, and most user-manager calls are
 * posted onto the main thread through `handler`. Network replies arrive on callbacks that call
 * sendHandlerMessage with a code: 1001 for the init reply, 1002 for the version and notice check,
 * 1003 for the real-name state and 1004 for the play-state check. The main-looper handler turns
 * those messages into dialogs and callbacks. Session state lives in `uid` and in static SGVar
 * fields: setUid starts reporting and play limits, submitExtendData starts the socket and the
 * optional play check, and clearSession tears them down. setInitCallBack must run before
 * initCallBack(SGResult), and login refuses to run until a successful 1001 reply sets
 * `initialized`.
 */
package com.bririrex.game;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardatro.sdk.GardaTroGameSDK;
import com.gardatro.sdk.model.GardaTroGameSetting;
import com.gardatro.sdk.model.GardaTroPayInfo;
import com.gardatro.sdk.model.GardaTroScreenOrientation;
import com.gardatro.sdk.view.activity.GardaTroPayActivity;
import com.bririrex.game.api.ApiConfig;
import com.bririrex.game.gardatro.ExiterFactory;
import com.bririrex.game.gardatro.GardaTroActivity;
import com.bririrex.game.gardatro.GardaTroInitListener;
import com.bririrex.game.gardatro.GardaTroPayment;
import com.bririrex.game.gardatro.GardaTroUserManager;
import com.bririrex.game.interf.IBindAccountInfoistener;
import com.bririrex.game.interf.IProductInfoResultListener;
import com.bririrex.game.interf.IScreenCaptureListener;
import com.bririrex.game.interf.SGActivityStubInf;
import com.bririrex.game.interf.SGBaseInf;
import com.bririrex.game.interf.SGCallBackInf;
import com.bririrex.game.interf.SGChargerInf;
import com.bririrex.game.interf.SGCommonResult;
import com.bririrex.game.interf.SGExitCallbackInf;
import com.bririrex.game.interf.SGExiterInf;
import com.bririrex.game.interf.SGExtendInf;
import com.bririrex.game.interf.SGOverseasInf;
import com.bririrex.game.interf.SGPayCallBackInf;
import com.bririrex.game.interf.SGQQInter;
import com.bririrex.game.interf.SGReportDataBackInf;
import com.bririrex.game.interf.SGRoleOptCallBackInf;
import com.bririrex.game.interf.SGUpdateCallBackInf;
import com.bririrex.game.interf.SGUserListenerInf;
import com.bririrex.game.interf.SGUserManagerInf;
import com.bririrex.game.model.InterType;
import com.bririrex.game.model.SGPayParam;
import com.bririrex.game.model.SGResult;
import com.bririrex.game.model.SGRoleParam;
import com.bririrex.game.model.SGUser;
import com.bririrex.game.model.SGVar;
import com.bririrex.game.model.UpdateInfo;
import com.bririrex.game.utils.SGLog;
import com.bririrex.game.utils.SGMoneyUtils;
import com.bririrex.game.utils.SGResourceUtil;
import com.bririrex.game.view.CommonDialog;
import com.bririrex.game.view.DownloadCompleteReceiver;
import com.bririrex.game.view.LoadingDialog;
import com.bririrex.game.view.NoticeCancelClickListener;
import com.bririrex.game.view.NoticeSureClickListener;
import com.bririrex.game.view.UserAuthDialog;
import com.bririrex.sdk.antiaddiction.PlayLimitHandler;
import com.bririrex.sdk.entity.LogEvent;
import com.bririrex.sdk.net.RoleDataReporter;
import com.bririrex.sdk.net.SGHttpClient;
import com.bririrex.sdk.net.SocketConnectionManager;
import com.bririrex.sdk.event.EventDispatcher;
import com.bririrex.sdk.event.EventSender;
import com.bririrex.sdk.event.LogEventBuilder;
import com.bririrex.sdk.utils.DeviceInfoUtils;
import com.bririrex.sdk.utils.SGToast;
import com.bririrex.sdk.utils.SGUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The no-argument constructor wires in the GardaTro singletons. Each part can be replaced later
 * through its setter, and the new object is used from the next call on.
 */
public class GameSdkCore {
	/**
	 * Receives every lifecycle callback without a null check, so it must be set before the
	 * activity callbacks start.
	 */
	private SGActivityStubInf activityStub;
	SGChargerInf charger;
	/**
	 * Typed as Object on purpose. Each call tests it against one capability interface
	 * (SGUserManagerInf, SGBaseInf, SGOverseasInf, SGQQInter or SGExtendInf) and silently does
	 * nothing when the manager lacks that interface.
	 */
	Object userManager;
	String platform;
	/**
	 * Set to true only on the successful path of message 1001; login checks it.
	 */
	boolean initialized = false;
	/**
	 * Sent with every order and set on each SGPayParam; setCurrencyType changes it for later
	 * payments.
	 */
	protected String currencyType = "CNY";
	/**
	 * The empty string means no user is signed in. setUid fills it, clearSession empties it, and
	 * checkUserAuth, submitExtendData and both pay paths refuse to proceed while it is empty.
	 */
	String uid = "";
	private String uName = "";
	/**
	 * Must be non-null before a 1001 message arrives, because the handler calls it without a
	 * check.
	 */
	SGCommonResult initCallBack = null;
	/**
	 * Bound to the main looper, so every message below and every posted runnable runs on the UI
	 * thread, where dialogs and toasts can be shown.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public final void handleMessage(Message msg) {
			Bundle bundle;
			SGResult result;
			switch (msg.what) {
				// Init reply from requestInitResult. A good result with code 0 stores the
				// platform, region, ip and check flag and reports 1000. A nonzero code reports
				// -990000 with the server message. A failed request triggers a retry.
				case 1001 : {
					result = (SGResult)msg.obj;
					bundle = msg.peekData();
					if (result != null && result.isOK() && bundle != null) {
						// A reply without a "code" entry defaults to 0 and is therefore treated as
						// success.
						int code = bundle.getInt("code", 0);
						String message = bundle.getString("message");
						if (code != 0) {
							try {
								// The toast is wrapped so that a failure to show it cannot stop
								// the error callback below.
								if (!TextUtils.isEmpty(message) && SGCore.instance().getmContext() != null) {
									SGToast.showMessage(SGCore.instance().getmContext(), message);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							initCallBack.onComplete(SGResult.withCodeMsg(-990000, message));
							return;
						}
						GameSdkCore.this.platform = bundle.getString("platform");
						GameSdkCore.this.initialized = true;
						GameSdkCore.this.region = bundle.getString("server");
						GameSdkCore.this.ip = bundle.getString("ip");
						GameSdkCore.this.checkFlag = bundle.getBoolean("check", false);
						// For the "leniu" channel, the "server" entry in mProperties overrides the
						// server-sent region; mProperties must be loaded for that channel.
						if ("leniu".equals(SGVar.channel)) {
							GameSdkCore.this.region = GameSdkCore.this.mProperties
									.getProperty("server", GameSdkCore.this.region);
						}
						// With a region, the success message carries JSON such as
						// {"server":"<region>"}; without one, only code 1000 is sent.
						if (!TextUtils.isEmpty(region)) {
							JSONObject json = new JSONObject();
							try {
								json.put("server", region);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							initCallBack.onComplete(SGResult.withCodeMsg(1000, json.toString()));
							return;
						} else {
							initCallBack.onComplete(SGResult.withCode(1000));
							return;
						}
					} else {
						// Retries run 3 s apart. Failures 1 and 2 (count 1 and 2) each post an
						// InitRetryTask. The third failure (count 3) resets the counter and passes
						// the failed result on, so there are three attempts in all.
						retryCount++;
						if (retryCount < 3) {
							handler.postDelayed(new InitRetryTask(GameSdkCore.this), 3000);
						} else {
							retryCount = 0;
							initCallBack.onComplete(result);
						}
					}
					return;
				}
				case 1002 : {
					// Reply to the version check sent by onCreate. A forced update shows a
					// blocking dialog; otherwise the optional "at" JSON can describe an ad or a
					// notice popup.
					UpdateInfo info = (UpdateInfo)msg.obj;
					if (info != null) {
						if (info.isUpdate()) {
							// stateActivity is set by onCreate before that request goes out, so it
							// is available as the dialog context here.
							Activity context = stateActivity;
							String url = info.getUrl();
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("升级提示");
							builder.setMessage("检测到游戏强更,请在wifi环境进行更新!");
							// The dialog cannot be cancelled, so the player must either update or
							// let ExitAppListener end the process.
							builder.setCancelable(false);
							builder.setNegativeButton("关闭", new ExitAppListener(GameSdkCore.this, context));
							builder.setPositiveButton("更新", new UpdateDownloadListener(GameSdkCore.this, context, url));
							builder.create().show();
						} else {
							String publish = info.getAt();
							if (!TextUtils.isEmpty(publish)) {
								try {
									// Expected shape: {"type":"ad","ad":{...}} or
									// {"type":"notice","notice":{...}}, where the inner object
									// sits under the key named by "type".
									JSONObject json = new JSONObject(publish);
									String type = json.getString("type");
									json = json.getJSONObject(type);
									if ("ad".equals(type)) {
										String imageUrl = json.getString("imageUrl");
										JSONArray jsonArray = json.getJSONArray("downloadUrl");
										List<String> list = new ArrayList<String>();
										// Every entry of downloadUrl is collected;
										// PromoClickListener downloads all of them when the image
										// is tapped.
										for (int i = 0; i < jsonArray.length(); i++)
											list.add(jsonArray.getString(i));
										Activity context = stateActivity;
										LayoutInflater inflater = LayoutInflater.from(context);
										View view = inflater.inflate(
												SGResourceUtil.getLayout(context, "ly_dialog_recommend_layout"), null);
										ImageView extension = (ImageView)view.findViewById(
												SGResourceUtil.getId(context, "ly_user_center_extension"));
										ImageView colse = (ImageView)view
												.findViewById(SGResourceUtil.getId(context, "ly_user_center_colse"));
										ProgressBar progressBar = (ProgressBar)view
												.findViewById(SGResourceUtil.getId(context, "progressBar"));
										// The image loads on its own thread. PromoImageLoadTask
										// posts back to `handler` to hide the spinner, so the
										// dialog can show before the image arrives.
										new Thread(new PromoImageLoadTask(GameSdkCore.this, context, imageUrl, progressBar,
												extension)).start();
										Dialog dialog = new Dialog(context, SGResourceUtil.getStyle(context, "Theme_Transparent"));
										dialog.setContentView(view);
										dialog.show();
										colse.setOnClickListener(new PromoCloseClickListener(GameSdkCore.this, dialog));
										extension.setOnClickListener(
												new PromoClickListener(GameSdkCore.this, list, context, dialog));
									} else if ("notice".equals(type)) {
										String title = json.getString("title");
										String message = json.getString("content");
										String button = json.getString("btnMsg");
										String imageUrl = json.getString("downloadUrl");
										// This inner "type" is an int and differs from the outer
										// string "type"; NoticeClickListener downloads only when
										// it is 1.
										int actionType = json.getInt("type");
										boolean cancelable = json.getBoolean("isClose");
										Activity dialogContext = stateActivity;
										// The builder fields are read back directly to assemble
										// the CommonDialog by hand from the ly_dialog_base_layout
										// views.
										CommonDialog.Builder builder = new CommonDialog.Builder(dialogContext);
										builder.title = TextUtils.isEmpty(title) ? "公告" : title;
										builder.message = message;
										builder.positiveText = TextUtils.isEmpty(button) ? "确定" : button;
										// The listener receives the notice's downloadUrl together
										// with the action type, and stateActivity serves as the
										// context for any later Wi-Fi prompt.
										builder.positiveListener = new NoticeClickListener(GameSdkCore.this, actionType,
												imageUrl, dialogContext);
										LayoutInflater inflater = (LayoutInflater)builder.context
												.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
										CommonDialog commonDialog = new CommonDialog(builder.context,
												SGResourceUtil.getStyle(builder.context, "ly_dialog_untran"));
										View view = inflater.inflate(
												SGResourceUtil.getLayout(builder.context, "ly_dialog_base_layout"), null);
										commonDialog.addContentView(view, new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
										TextView titleView = (TextView)view
												.findViewById(SGResourceUtil.getId(builder.context, "ly_tv_title"));
										View titleBar = view.findViewById(SGResourceUtil.getId(builder.context, "ly_view_bar"));
										if (TextUtils.isEmpty(builder.title)) {
											titleView.setVisibility(View.GONE);
											titleBar.setVisibility(View.GONE);
										} else {
											titleView.setText(builder.title);
											titleView.setGravity(builder.titleGravity);
											titleBar.setBackgroundColor(builder.titleBarColor);
										}
										if (!TextUtils.isEmpty(builder.positiveText)) {
											Button sureButton = (Button)view
													.findViewById(SGResourceUtil.getId(builder.context, "ly_btn_sure"));
											sureButton.setText(builder.positiveText);
											if (builder.positiveListener != null) {
												// Only the sure button is wired here; the notice
												// sets no negative text, so the cancel button is
												// hidden further down.
												sureButton.setOnClickListener(
														new NoticeSureClickListener(builder, commonDialog));
											}
										} else {
											view.findViewById(SGResourceUtil.getId(builder.context, "ly_btn_sure"))
													.setVisibility(View.GONE);
										}
										if (!TextUtils.isEmpty(builder.negativeText)) {
											Button cancelButton = (Button)view
													.findViewById(SGResourceUtil.getId(builder.context, "ly_btn_cancel"));
											cancelButton.setText(builder.negativeText);
											if (builder.negativeListener != null) {
												cancelButton.setOnClickListener(
														new NoticeCancelClickListener(builder, commonDialog));
											}
										} else {
											view.findViewById(SGResourceUtil.getId(builder.context, "ly_btn_cancel"))
													.setVisibility(View.GONE);
										}
										// A message string takes priority; a custom content view
										// is used only when the message is empty.
										if (!TextUtils.isEmpty(builder.message)) {
											((TextView)view.findViewById(
													SGResourceUtil.getId(builder.context, "ly_tv_message")))
													.setText(builder.message);
										} else if (builder.contentView != null) {
											LinearLayout contentLayout = (LinearLayout)view
													.findViewById(SGResourceUtil.getId(builder.context, "ly_ll_content"));
											contentLayout.removeAllViews();
											contentLayout.addView(builder.contentView, new ViewGroup.LayoutParams(
													ViewGroup.LayoutParams.MATCH_PARENT,
													ViewGroup.LayoutParams.WRAP_CONTENT));
										}
										commonDialog.setContentView(view);
										Window window = commonDialog.getWindow();
										WindowManager.LayoutParams attributes = window.getAttributes();
										DisplayMetrics displayMetrics = builder.context.getResources().getDisplayMetrics();
										// landscape and portrait use swapped size ratios
										if (SGVar.orientation == 1) {
											// Example: on a 2000 x 1000 landscape screen the
											// dialog is 1400 x 800 pixels. In portrait, a 1000 x
											// 2000 screen gives 800 x 1400.
											attributes.width = (int)(displayMetrics.widthPixels * 0.7);
											attributes.height = (int)(displayMetrics.heightPixels * 0.8);
										} else {
											attributes.width = (int)(displayMetrics.widthPixels * 0.8);
											attributes.height = (int)(displayMetrics.heightPixels * 0.7);
										}
										window.setAttributes(attributes);
										// The server's "isClose" decides whether Back can dismiss
										// the notice.
										commonDialog.setCancelable(cancelable);
										commonDialog.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
					return;
				}
				case 1003 : {
					// Reply to checkUserAuth's real-name query. The loading dialog is closed first
					// so that it goes away on every outcome.
					result = (SGResult)msg.obj;
					bundle = msg.peekData();
					LoadingDialog.dismissCurrent();
					if (result != null && result.isOK() && bundle != null) {
						int state = bundle.getInt("state", 0);
						// "flag" defaults to 1, so a reply without it still asks for real-name
						// entry when state is 0.
						int confirm = bundle.getInt("flag", 1);
						// Example: state 0 with flag 1 shows the dialog with the warning text
						// below; state 0 with flag 2 shows the dialog's own default message; state
						// 1 reports "already verified"; state 0 with flag 0 reports "data error".
						// Every failure uses code -991018.
						if (state == 0 && confirm != 0) {
							UserAuthDialog authDialog = new UserAuthDialog(GameSdkCore.this.dialogActivity, GameSdkCore.this.uid,
									confirm, true);
							if (confirm != 2) {
								authDialog.message = "请填写真实姓名及有效身份证号码，身份信息提交后不可修改。若有意填写非本人身份信息，一经发现将对账号进行封禁处理";
							}
							// The dialog reports to the same callback that checkUserAuth stored,
							// so the game gets one callback per check.
							authDialog.callback = GameSdkCore.this.authCallback;
							authDialog.show();
						} else {
							if (GameSdkCore.this.authCallback != null) {
								if (state > 0) {
									GameSdkCore.this.authCallback.callback(SGResult.withCodeMsg(-991018, "该账号已实名认证"));
								} else {
									GameSdkCore.this.authCallback.callback(SGResult.withCodeMsg(-991018, "数据异常"));
								}
							}
						}
					} else if (GameSdkCore.this.authCallback != null) {
						GameSdkCore.this.authCallback.callback(SGResult.withCodeMsg(-991018, "请求服务器失败"));
					}
					return;
				}
				case 1004 : {
					// Reply to a play-state check posted by scheduleRetry. `result` is
					// dereferenced without a null check, so the callback must always pass a
					// result.
					result = (SGResult)msg.obj;
					bundle = msg.peekData();
					if (result.isOK() && bundle != null) {
						int code = bundle.getInt("code", -1);
						String message = bundle.getString("message");
						// Any code other than -1 ends this round with no new check: code 0 is
						// silent, any other code toasts, and 1019 also logs the user out. A failed
						// request or a missing code falls through to a retry in 3 s.
						if (code != -1) {
							if (code != 0) {
								try {
									if (!TextUtils.isEmpty(message) && SGCore.instance().getmContext() != null) {
										SGToast.showMessage(SGCore.instance().getmContext(), message);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (1019 == code) {
									GameSdkCore.this.logoutUser();
								}
							}
							break;
						}
					}
					GameSdkCore.this.scheduleRetry(3000);
					break;
				}
			}
		}
	};
	/**
	 * Context for the 1002 dialogs; it is replaced on every onCreate.
	 */
	private Activity stateActivity;
	private IScreenCaptureListener captureListener;
	/**
	 * Public so that the host can load it. Only setUid null-checks it; the "leniu" branch of
	 * message 1001 reads it directly.
	 */
	public Properties mProperties;
	/**
	 * Uses the app's external files directory when storage is mounted or built in, and otherwise
	 * the internal cache directory. APK downloads and promo images are saved under this path.
	 */
	static String getCacheDirPath(Context context) {
		String status = Environment.getExternalStorageState();
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(status)
				|| !Environment.isExternalStorageRemovable()) {
			dir = context.getExternalFilesDir(null);
		} else {
			dir = context.getCacheDir();
		}
		return dir.toString();
	}

	/**
	 * The game's own listener. UserListenerProxy calls it after its own work, and logoutUser calls
	 * it when the manager cannot log out.
	 */
	protected SGUserListenerInf userListener;
	/**
	 * Set by login and later used for logout, play limits and the play-check request, so these
	 * expect login to have run first.
	 */
	Activity currentActivity;
	SGExiterInf exiter;
	/**
	 * dialogActivity and authCallback are kept by checkUserAuth for message 1003; a new check
	 * overwrites the previous pair.
	 */
	Activity dialogActivity;
	SGCallBackInf authCallback;
	/**
	 * The single pending play-check runnable. It is removed before a replacement is posted and on
	 * clearSession, so at most one check waits at a time.
	 */
	private Runnable retryTask;
	/**
	 * The last map handed to submitExtendData, kept even when it is null or empty.
	 */
	private HashMap<String, String> roleMap;
	/**
	 * Counts init attempts for message 1001 and is reset to 0 only after the third failure.
	 */
	int retryCount = 0;

	/**
	 * Counts play-check schedulings; submitExtendData resets it to 0 before the first one.
	 */
	private int retryTimes = 0;

	String region;

	String ip;

	/**
	 * Comes from the init reply's "check" entry and defaults to false; when true, submitExtendData
	 * starts the play check.
	 */
	boolean checkFlag;

	// Re-posts the play state check; after more than three attempts the user is logged out.
	private void scheduleRetry(long delay) {
		// Removing the old runnable first keeps a 3 s retry and a fresh 2 min schedule from both
		// firing.
		if (retryTask != null) {
			handler.removeCallbacks(retryTask);
		}
		retryTimes++;
		// After a 0 reset in submitExtendData, calls 1 to 3 each post a request. The fourth call,
		// reached after three failed replies, shows the toast and logs out instead of sending
		// again.
		if (retryTimes > 3) {
			try {
				// The toast text is stored Base64-encoded and decoded when needed; any error while
				// showing it is swallowed so that the logout still runs.
				SGToast.showMessage(SGCore.instance().getmContext(), new String(Base64
						.decode("5pWw5o2u6I635Y+W5aSx6LSl77yM6K+35qOA5p+l572R57uc5piv5ZCm5q2j5bi4", Base64.DEFAULT)));
			} catch (Exception e) {
			}
			logoutUser();
			return;
		}
		// The task builds a device and session JSON, encrypts it and posts it. The reply passes
		// through ResultMessageDelegate to `callback`, which becomes message 1004 on the main
		// thread.
		retryTask = new Runnable() {
			public final void run() {
				GameApi api = GameApi.getInstance();
				Activity a = currentActivity;
				SGCommonResult callback = new SGCommonResult() {
					public final void onComplete(SGResult result, Bundle bundle) {
						sendHandlerMessage(handler, 1004, result, bundle);
					}
				};
				try {
					JSONObject json = new JSONObject();
					json.put("uid", SGVar.meUser.getUid());
					// "mengbao" reports SGVar.partner as the platform; other channels are
					// lowercased with the English locale, so "GardaTro" becomes "gardatro" on any
					// device language. onCreate, createRole and setUid use the same rule.
					json.put("platform", "mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH));
					json.put("game", SGVar.productId);
					json.put("adChannelId", SGVar.advertiseId);
					json.put("adChannelChildId", SGVar.adChannelChildId);
					json.put("ip", DeviceInfoUtils.getIp(a));
					json.put("deviceType", "1");
					json.put("deviceModel", DeviceInfoUtils.getDeviceModel());
					json.put("macAddress", DeviceInfoUtils.getMacAddress(a));
					json.put("deviceId", DeviceInfoUtils.getDeviceId(a));
					json.put("osVersion", DeviceInfoUtils.getOsVersion());
					json.put("sdkVersion", "1.7.4");
					json.put("gameVersion", SGUtils.getGameVersion(a));
					json.put("bundleId", SGUtils.getGamePkgName());
					json.put("wifiBssid", DeviceInfoUtils.getWifiBssid(a));
					json.put("wifiSsid", DeviceInfoUtils.getWifiSsid(a));
					json.put("imei", DeviceInfoUtils.getImei(a));
					String jsonStr = json.toString();
					// The same timestamp t both derives the encryption key and is appended after
					// an underscore, so the form sent is "<cipher>_<t>".
					String t = String.valueOf(System.currentTimeMillis());
					Bundle bundle = new Bundle();
					String lypreData = SGUtils
							.encrypt(jsonStr, SGUtils.getKey(SGUtils.encodedPartTwo, t)) + "_" + t;
					bundle.putString("lypreData", lypreData);
					SGLog.i("t:" + t);
					SGHttpClient httpClient = new SGHttpClient();
					httpClient.postAsync(ApiConfig.PLAY_CHECK_URL, bundle, new ResultMessageDelegate(api, callback));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		handler.postDelayed(retryTask, delay);
	}

	/**
	 * Channels without the "tencent" prefix go straight to payInternal with an empty flag. Tencent
	 * channels first verify the user, and only an "isOk" of "1001" selects the GardaTro pay
	 * screen; every other outcome falls back to the empty flag.
	 */
	private void payDispatch(final Context context, final String itemName, final String itemId, final long amount,
			final int count, final String payExt, final SGPayCallBackInf callback) {
		if (!SGVar.channel.startsWith("tencent")) {
			payInternal(context, SGVar.channel, itemName, itemId, amount, count, payExt, callback, "");
			return;
		}
		GameApi apiClient = GameApi.getInstance();
		apiClient.verifyUser(uid, SGVar.channel, SGVar.productId, new SGCommonResult() {
			@Override
			public void onComplete(SGResult result, Bundle extra) {
				// `result` is used without a null check, so verifyUser must always supply one.
				if (result.isOK() && extra != null) {
					String isOk = extra.getString("isOk");
					if (!TextUtils.isEmpty(isOk) && "1001".equals(isOk)) {
						// The verify callback posts to `handler` so that payInternal creates its
						// progress dialog on the main thread.
						handler.post(new Runnable() {

							@Override
							public void run() {
								payInternal(context, SGVar.channel, itemName, itemId, amount, count, payExt, callback,
										"1001");
							}
						});
						return;
					}
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						payInternal(context, SGVar.channel, itemName, itemId, amount, count, payExt, callback, "");
					}
				});

			}
		});

	}

	/**
	 * Binds the default GardaTro user manager, payment, activity stub and exiter singletons.
	 */
	GameSdkCore() {
		this(GardaTroUserManager.getInstance(), GardaTroPayment.getInstance(), GardaTroActivity.getInstance(),
				ExiterFactory.getInstance());
	}

	private GameSdkCore(Object userManager, SGChargerInf charger, SGActivityStubInf activityStub, SGExiterInf exiter) {
		this.userManager = userManager;
		this.charger = charger;
		this.activityStub = activityStub;
		this.exiter = exiter;
	}

	/**
	 * The amount is in fen, so amount 600 becomes 6.00 CNY through createFromRMBFen. A payment
	 * needs both uid and SGVar.serverId; the four listed channels skip the server order and pay at
	 * once. Every other channel creates an order first, then routes by `flag`.
	 */
	private void payInternal(final Context context, String channel, final String itemName, final String itemId,
			final long amount, final int count, final String payExt, final SGPayCallBackInf callback, final String flag) {
		final SGPayParam payParam = new SGPayParam(SGMoneyUtils.createFromRMBFen(new BigDecimal(amount)), payExt,
				ApiConfig.getPayCallbackUrl(), itemId, itemName, count, 0, callback);
		payParam.setMoneyType(currencyType);
		if (!SGUtils.isNullOrEmpty(uid) && !SGUtils.isNullOrEmpty(SGVar.serverId)) {
			if ("landie".equals(channel) || "qqhulian".equals(channel) || "twgame".equals(channel)
					|| "gdgame".equals(channel)) {
				charger.payFixed(context, payParam);
				return;
			}
			// The dialog cannot be dismissed by an outside touch; it stays up until the order
			// reply arrives.
			final ProgressDialog dialog = new ProgressDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setMessage("loading...");
			dialog.show();
			GameApi apiClient = GameApi.getInstance();
			apiClient.submitPayOrder(context, uid, channel, charger.getChannelPayParams(payParam), itemId, amount, payExt,
					SGVar.signKey, flag, currencyType, new SGCommonResult() {
						public void onComplete(final SGResult result, final Bundle extra) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// The dialog is dismissed only while still showing, so a
									// window that was already closed causes no error.
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
									// `extra` is read without a null check, so the order callback
									// must always supply a bundle, even on failure.
									String orderId = extra.getString("orderId");
									payParam.setOrderId(orderId);
									String channelRet = extra.getString("channelRet");
									// The channel's extra order data is kept on the pay
									// parameters; the GardaTro path reads its "scale" from it
									// below.
									if (channelRet != null) {
										payParam.setOtherInfo(channelRet);
									}
									if (!result.isOK()) {
										String msgLocal = result.getMsgLocal();
										// A failure text saying real-name verification is
										// incomplete starts the play-limit handler for this uid
										// before the error reaches the game.
										if (!TextUtils.isEmpty(msgLocal) && msgLocal.contains("未完成实名制认证")) {
											PlayLimitHandler.getInstance().start(currentActivity, uid);
										}
										SGToast.showMessage(context, result.getMsgLocal());
										if (callback != null) {
											callback.onPay(result);
										}
										return;
									}
									// The "1001" flag comes only from the verified tencent path in
									// payDispatch and opens the GardaTro pay activity instead of
									// the charger.
									if ("1001".equals(flag)) {
										int scale = 0;
										String json = payParam.getOtherInfo();
										if (!TextUtils.isEmpty(json)) {
											try {
												JSONObject jsonObject = new JSONObject(json);
												// A missing, empty or malformed channel reply leaves
												// the rebate scale at 0.
												scale = jsonObject.getInt("scale");
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										GardaTroPayment gardaTroPayment = GardaTroPayment.getInstance();
										// Stored statically so that the GardaTro payment object
										// can report the result back to the game's callback.
										GardaTroPayment.payCallback = payParam.getPayCallback();
										// 跳转到支付界面--gardatro
										GardaTroPayInfo payInfo = new GardaTroPayInfo();
										payInfo.setGoodsId(payParam.getItemId());
										payInfo.setGoodsName(payParam.getItemName());
										payInfo.setCount(payParam.getItemCount());
										// Money is passed in whole fen as an int; 6.00 CNY becomes
										// 600.
										payInfo.setMoney(payParam.getMoney().valueOfRMBFen().intValue());
										payInfo.setOrderId(payParam.getOrderId());
										payInfo.setCallbackUrl(payParam.getCallbackUrl());
										payInfo.setCallbackInfo(payParam.getCallbackInfo());
										GardaTroGameSetting gameSetting = new GardaTroGameSetting();
										gameSetting.setGameId(SGVar.productId);
										gameSetting.setSignKey(SGVar.signKey);
										gameSetting.setPartner("linnyouyyb");
										gameSetting.setOrientation(SGVar.orientation == 1
												? GardaTroScreenOrientation.LANDSCAPE
												: GardaTroScreenOrientation.PORTRAIT);
										// The GardaTro SDK is initialised on every such payment,
										// and the context is cast to Activity, so callers must
										// pass an Activity on this path.
										GardaTroGameSDK.getInstance().init(
												(Activity)context, gameSetting, new GardaTroInitListener(gardaTroPayment));
										// 启动支付界面
										Intent intent = new Intent(context, GardaTroPayActivity.class);
										intent.putExtra("payChannel", "tencent");
										Bundle bundle = new Bundle();
										bundle.putSerializable("info", payInfo);
										bundle.putInt("rebate", scale);
										intent.putExtras(bundle);
										context.startActivity(intent);
									} else {
										charger.payFixed(context, payParam);
									}
								}
							});

						}
					});
		} else {
			// Without a uid or server id the game only sees a toast; the pay callback is never
			// called.
			handler.post(new Runnable() {
				public final void run() {
					SGToast.showMessage(context, "没有配置用户ID或服务器ID");
				}
			});
		}

	}

	/**
	 * A null handler drops the message. With null data, peekData on the receiving side returns
	 * null, which the 1001, 1003 and 1004 handlers test for.
	 */
	static void sendHandlerMessage(Handler target, int what, Object obj, Bundle data) {
		if (target != null) {
			Message message = Message.obtain();
			message.what = what;
			message.obj = obj;
			message.setData(data);
			target.sendMessage(message);
		}
	}

	/**
	 * Any error from killing background processes is ignored; System.exit(0) then ends this
	 * process in every case.
	 */
	static void killProcess(Context context) {
		try {
			((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE))
					.killBackgroundProcesses(context.getPackageName());
		} catch (Exception e) {
		}
		System.exit(0);
	}

	/**
	 * A manager that supports logout takes over, and its logout then reaches UserListenerProxy.
	 * Without one, the session is cleared here and the game is told of a logout with code 1000.
	 */
	private void logoutUser() {
		if (this.userManager != null && this.userManager instanceof SGUserManagerInf) {
			((SGUserManagerInf)this.userManager).logout(currentActivity, null);
			return;
		}
		clearSession();
		if (userListener != null) {
			userListener.onLogout(SGResult.withCode(1000));
		}
	}

	/**
	 * Used by the forced-update and notice dialogs. The download runs on a worker thread and
	 * reports through a main-looper handler: a failure toasts and ends the process, while a
	 * completed file is handed to SGUtils.installApk.
	 */
	final void downloadApk(final Context context, final String url) {
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("正在下载");
		dialog.setMessage("正在下载，请稍后...");
		dialog.setMax(100);
		dialog.setProgress(0);
		dialog.setCancelable(false);
		dialog.show();
		// what: -1 failed, 0 progress, 1 finished
		final Handler progressHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public final void handleMessage(Message msg) {
				switch (msg.what) {
					case -1 :
						SGToast.showMessage(context, "下载出错");
						killProcess(context);
						break;
					case 0 :
						dialog.setProgress(msg.arg1);
						break;
					case 1 :
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						String path = (String)msg.obj;
						SGUtils.installApk(context, new File(path));
						break;
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public final void run() {
				InputStream is = null;
				FileOutputStream os = null;
				try {
					HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					if (connection.getResponseCode() == 200) {
						int contentLength = connection.getContentLength();
						is = connection.getInputStream();
						byte[] buff = new byte[1024];
						// The file name is the last URL segment; a URL ending in "/" yields an
						// empty name and falls back to "<millis>.apk".
						String fileName = url.substring(url.lastIndexOf("/") + 1);
						if (TextUtils.isEmpty(fileName)) {
							fileName = System.currentTimeMillis() + ".apk";
						}
						File file = new File(getCacheDirPath(context), fileName);
						// Any earlier file of that name is removed so the new download starts from
						// an empty file.
						if (file.exists()) {
							file.delete();
						}
						os = new FileOutputStream(file);
						int total = 0;
						int count;
						while ((count = is.read(buff)) != -1) {
							os.write(buff, 0, count);
							total += count;
							Message progress = Message.obtain();
							progress.what = 0;
							// Example: 512 KB read of a 2048 KB body gives 512 / 2048 * 100 = 25
							// percent.
							progress.arg1 = (int)(total * 1.0F / contentLength * 100.0F);
							progressHandler.sendMessage(progress);
						}
						os.flush();
						// The file is accepted when its byte count matches the announced length,
						// or when the server sent no length (-1). A short read counts as an error
						// and ends the process.
						if (contentLength == total || contentLength == -1) {
							Message done = Message.obtain();
							done.what = 1;
							done.obj = file.getAbsolutePath();
							progressHandler.sendMessage(done);
						} else {
							sendHandlerMessage(progressHandler, -1, null, null);
						}
					} else {
						Message error = Message.obtain();
						error.what = -1;
						progressHandler.sendMessage(error);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message error = Message.obtain();
					error.what = -1;
					progressHandler.sendMessage(error);
				} finally {
					// Both streams are closed on every path, and errors from closing are ignored.
					try {
						if (os != null) {
							os.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
					}
				}
			}
		}).start();
	}

	public void applicationDestroy(Activity activity) {
		SGLog.e("======applicationDestroy");
		activityStub.applicationDestroy(activity);
	}

	public void applicationInit(Activity activity) {
		SGLog.e("======applicationInit");
		activityStub.applicationInit(activity);
	}

	/**
	 * Only SGBaseInf managers support binding; other managers ignore the call without any
	 * callback.
	 */
	public void bindThridAccount(Activity activity, String channel, SGCallBackInf callback) {
		if (this.userManager != null && this.userManager instanceof SGBaseInf) {
			((SGBaseInf)this.userManager).bindThridAccount(activity, channel, callback);
		}
	}

	/**
	 * Like login and logout, the switch is posted to the main thread, so it runs after this method
	 * returns.
	 */
	public void changeAccount(final Activity activity, final Bundle params) {
		SGLog.e("======changeAccount");
		handler.post(new Runnable() {
			public final void run() {
				if (GameSdkCore.this.userManager != null && GameSdkCore.this.userManager instanceof SGUserManagerInf) {
					((SGUserManagerInf)GameSdkCore.this.userManager).changeAccount(activity, params);
				}
			}
		});
	}

	public void checkBindAccountState(Activity activity, IBindAccountInfoistener callback) {
		if (this.userManager != null && this.userManager instanceof SGBaseInf) {
			((SGBaseInf)this.userManager).checkBindAccountState(activity, callback);
		}
	}

	/**
	 * Needs a logged-in uid. The activity and callback are kept for message 1003, which also
	 * closes the loading dialog opened here.
	 */
	public void checkUserAuth(Activity activity, SGCallBackInf callback) {
		SGLog.e("=======checkUserAuth");
		if (TextUtils.isEmpty(uid)) {
			SGToast.showMessage(activity, "uid is null");
			return;
		}
		dialogActivity = activity;
		authCallback = callback;
		LoadingDialog.show2(activity);
		GameApi.getInstance().queryAntiAddictionState(uid, new SGCommonResult() {
			@Override
			public void onComplete(SGResult result, Bundle extra) {
				sendHandlerMessage(handler, 1003, result, extra);

			}
		});
	}

	/**
	 * Always reports "no update" without any network request; the real version check is the one
	 * onCreate sends.
	 */
	public void checkVersionUpdate(Activity activity, SGUpdateCallBackInf callback) {
		SGLog.e("=======checkVersionUpdate");
		if (callback != null) {
			UpdateInfo uInfo = new UpdateInfo();
			uInfo.setUpdate(false);
			callback.onResult(uInfo);
		}
	}

	/**
	 * Logs only a base "logRoleCreate" event, with no server upload, before passing the role to
	 * the manager.
	 */
	@Deprecated
	public void createRole(final Activity activity, String roleName, String desc, String extendStr,
			SGRoleOptCallBackInf callback) {
		SGLog.e(
				"=======createRole---roleName:" + roleName + "---desc:" + desc + "---extendStr:" + extendStr);
		LogEventBuilder eventBuilder = LogEventBuilder.getInstance();
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("func", "logRoleCreate");
		LogEventBuilder.addBaseParams(eventBuilder.context, params);
		String time = SGUtils.timestamp();
		LogEvent logEvent = new LogEvent(time, LogEventBuilder.toParams(params));
		EventDispatcher.dispatch(new EventSender(eventBuilder.context), logEvent);
		final SGRoleParam roleParam = new SGRoleParam(roleName, desc, extendStr, callback);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (GameSdkCore.this.userManager != null && GameSdkCore.this.userManager instanceof SGUserManagerInf) {
					((SGUserManagerInf)GameSdkCore.this.userManager).roleCreate(activity, roleParam);
				}
			}
		});
	}

	/**
	 * A null or empty map leaves every field as "", while a key missing from a non-empty map
	 * yields null. The role is uploaded to the server, logged as an event and then passed to the
	 * manager on the main thread.
	 */
	public void createRole(final Activity activity, Map<String, String> map, SGRoleOptCallBackInf callback) {
		SGLog.e("=======createRole new");
		String serverId = "";
		String serverName = "";
		String roleId = "";
		String roleName = "";
		String createTime = "";
		String desc = "";
		String extendStr = "";
		if (map != null && map.size() > 0) {
			for (String key : map.keySet()) {
				SGLog.e("submit=======" + key + "=" + map.get(key));
			}
			serverId = map.get("serverId");
			serverName = map.get("serverName");
			roleId = map.get("roleId");
			roleName = map.get("roleName");
			createTime = map.get("roleCreateTime");
			desc = map.get("desc");
			extendStr = map.get("extendStr");

		} else {
			SGLog.e("=======createRole map is null");
		}
		// A 13-digit millisecond value keeps its first 10 digits, so 1234567890123 becomes
		// 1234567890; shorter values are left as they are.
		if (createTime != null && createTime.length() > 10) {
			createTime = createTime.substring(0, 10);
		}
		// An empty uid only produces a toast; the upload and the manager call still go ahead.
		if (TextUtils.isEmpty(uid)) {
			SGToast.showMessage(activity, "uid is null");
		}
		// The pay methods need this server id, so creating a role also enables payments.
		SGVar.serverId = serverId;
		GameApi api = GameApi.getInstance();
		try {
			JSONObject json = new JSONObject();
			json.put("uid", SGVar.meUser.getUid());
			json.put("region", region);
			json.put("serverId", serverId);
			json.put("serverName", serverName);
			json.put("roleId", roleId);
			json.put("roleName", roleName);
			json.put("createTime", createTime);
			json.put("platform", "mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH));
			json.put("game", SGVar.productId);
			json.put("adChannelId", SGVar.advertiseId);
			json.put("adChannelChildId", SGVar.adChannelChildId);
			json.put("ip", DeviceInfoUtils.getIp(activity));
			json.put("deviceType", "1");
			json.put("deviceModel", DeviceInfoUtils.getDeviceModel());
			json.put("macAddress", DeviceInfoUtils.getMacAddress(activity));
			json.put("deviceId", DeviceInfoUtils.getDeviceId(activity));
			json.put("osVersion", DeviceInfoUtils.getOsVersion());
			json.put("sdkVersion", "1.7.4");
			json.put("gameVersion", SGUtils.getGameVersion(activity));
			json.put("bundleId", SGUtils.getGamePkgName());
			json.put("wifiBssid", DeviceInfoUtils.getWifiBssid(activity));
			json.put("wifiSsid", DeviceInfoUtils.getWifiSsid(activity));
			json.put("imei", DeviceInfoUtils.getImei(activity));
			String jsonStr = json.toString();
			// CreateRoleResult receives the role id and the JSON that was sent, along with the
			// server reply.
			api.uploadLog(jsonStr, new CreateRoleResult(api, roleId, jsonStr));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogEventBuilder eventBuilder = LogEventBuilder.getInstance();
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("func", "logRoleCreate");
		LogEventBuilder.addBaseParams(eventBuilder.context, params);
		params.put("roleId", roleId);
		params.put("roleName", roleName);
		params.put("region", region);
		params.put("serverName", serverName);
		params.put("createTime", createTime);
		String time = SGUtils.timestamp();
		LogEvent logEvent = new LogEvent(time, LogEventBuilder.toParams(params));
		EventDispatcher.dispatch(new EventSender(eventBuilder.context), logEvent);
		final SGRoleParam roleParam = new SGRoleParam(roleName, desc, extendStr, callback);
		roleParam.setRoleId(roleId);
		roleParam.setServerId(serverId);
		roleParam.setServerName(serverName);
		roleParam.setCreateTime(createTime);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (GameSdkCore.this.userManager != null && GameSdkCore.this.userManager instanceof SGUserManagerInf) {
					((SGUserManagerInf)GameSdkCore.this.userManager).roleCreate(activity, roleParam);
				}
			}
		});
	}

	public void customerService(Activity activity) {
		SGLog.e("=======customerService");
		if (this.userManager != null && this.userManager instanceof SGBaseInf) {
			((SGBaseInf)this.userManager).customerService(activity);
		}
	}

	/**
	 * Whether the key event is consumed is decided entirely by the activity stub.
	 */
	public boolean dispatchKeyEvent(Activity activity, KeyEvent event) {
		SGLog.e("=======dispatchKeyEvent");
		return this.activityStub.dispatchKeyEvent(activity, event);
	}

	/**
	 * The exit flow runs on the main thread, since the exiter may show its own dialog.
	 */
	public void exit(final Activity activity, final SGExitCallbackInf exitCallback) {
		SGLog.e("======exit");
		handler.post(new Runnable() {
			public final void run() {
				exiter.exit(activity, exitCallback);
			}
		});
	}

	public void gameFaceBookShare(Activity activity, String contentTitle, String contentDesc, String imageUrl,
			SGCallBackInf callback) {
		SGLog.e("=======gameFaceBookShare   title=" + contentTitle + "---des:" + contentDesc
				+ "---imageUrl:" + imageUrl);
		if (this.userManager != null && this.userManager instanceof SGOverseasInf) {
			((SGOverseasInf)this.userManager).gameFaceBookShare(activity, contentTitle, contentDesc, imageUrl,
					callback);
		}
	}

	public SGActivityStubInf getActivityStub() {
		return this.activityStub;
	}

	public IScreenCaptureListener getCaptureListener() {
		return this.captureListener;
	}

	/**
	 * `platform` is null until a successful 1001 reply. The channel extras are nested as a JSON
	 * string under "channelParam". Only the combination of productId "tlbb" with a "gardatro…"
	 * channel omits the oaid, android id, uptime, boot time and battery fields.
	 */
	public String getLoginSuccString(Bundle extra) {
		JSONObject json = new JSONObject();
		try {
			json.put("platform", this.platform);
			json.put("game", SGVar.productId);
			JSONObject jsonExtra = new JSONObject();
			if (extra != null) {
				for (String key : extra.keySet()) {
					jsonExtra.put(key, extra.get(key));
				}
			}
			json.put("channelParam", jsonExtra.toString());
			json.put("time", SGUtils.timestamp());
			json.put("adId", SGVar.advertiseId);
			json.put("adCid", SGVar.adChannelChildId);
			json.put("deviceId", DeviceInfoUtils.getDeviceId(SGCore.instance().getmContext()));
			json.put("deviceModel", DeviceInfoUtils.getDeviceModel());
			json.put("ip", ip);
			json.put("imei", DeviceInfoUtils.getImei(SGCore.instance().getmContext()));
			if (!"tlbb".equals(SGVar.productId) || !SGVar.channel.startsWith("gardatro")) {
				json.put("oaid", BaseApplication.getOaid());
				json.put("androidId", DeviceInfoUtils.getAndroidId(SGCore.instance().getmContext()));
				// Both clock values are in seconds; 90000 ms of uptime is sent as 90.
				json.put("uptime", SystemClock.uptimeMillis() / 1000);
				json.put("bootTime", SystemClock.elapsedRealtime() / 1000);
				json.put("battery", SGUtils.getBattery(SGCore.instance().getmContext()));
			}
			if (SGVar.isAddX) {
				json.put("x", 1);
			}

		} catch (JSONException ee) {
			ee.printStackTrace();
		}

		return json.toString();
	}

	public void getProductInfo(Activity activity, List<String> productIds, IProductInfoResultListener listener) {
		SGLog.e("=======getProductInfo");
		if (productIds != null && productIds.size() > 0) {
			for (String item : productIds) {
				SGLog.e("item:" + item);
			}
		} else {
			SGLog.e("=======productIds is null");
		}
		if (this.userManager != null && this.userManager instanceof SGBaseInf) {
			((SGBaseInf)this.userManager).getProductInfo(activity, productIds, listener);
		}
	}

	public HashMap<String, String> getRoleMap() {
		return roleMap;
	}

	public SGUser getUser() {
		return SGVar.meUser;
	}

	/**
	 * Only SGQQInter managers handle these calls, and a null type is refused with a toast.
	 */
	public void handle(Activity activity, InterType type, Bundle params, SGCallBackInf callback) {
		SGLog.e("=======handle   InterType=" + (type == null ? null : type.getName()));
		if (this.userManager != null && this.userManager instanceof SGQQInter) {
			if (type == null) {
				SGToast.showMessage(activity, "InterType参数不能为空");
			} else {
				((SGQQInter)this.userManager).handle(activity, type, params, callback);
			}
		}
	}

	public boolean has3rdExitView(Activity activity) {
		SGLog.e("======has3rdExitView");
		return this.exiter.has3rdExitView(activity);
	}

	public void hideFloatMenu(Activity activity) {
		SGLog.e("=======hideFloatMenu");
		if (this.userManager != null && this.userManager instanceof SGUserManagerInf) {
			((SGUserManagerInf)this.userManager).hideFloatMenu(activity);
		}
	}

	/**
	 * Called with the platform init result. Success chains to the server init request, whose reply
	 * arrives as message 1001; failure goes straight to the game. Without a registered callback,
	 * only platformHasInit is updated.
	 */
	public void initCallBack(SGResult result) {
		SGVar.platformHasInit = result.isOK();
		if (initCallBack == null)
			return;
		if (result.isOK()) {
			requestInitResult();
			return;
		}
		initCallBack.onComplete(result);
	}

	/**
	 * Also run by InitRetryTask for the 1001 retries.
	 */
	final void requestInitResult() {
		GameApi.getInstance().uploadDeviceInfo(new SGCommonResult() {
			@Override
			public void onComplete(SGResult result, Bundle extra) {
				sendHandlerMessage(handler, 1001, result, extra);

			}
		});
	}

	public void initServer(Activity activity, String serverId, SGCommonResult callback) {
		SGLog.e("======initServer");
		GameApi.setServerId(serverId, callback);

	}

	public void inviteFacebook(Activity activity, SGCallBackInf callback) {
		SGLog.e("=======inviteFacebook");
		if (this.userManager != null && this.userManager instanceof SGOverseasInf) {
			((SGOverseasInf)this.userManager).inviteFacebook(activity, callback);
		}
	}

	public boolean isHasUserCenter() {
		SGLog.e("======isHasUserCenter");
		if (this.userManager == null) {
			return false;
		}
		// Answers false when no manager is set or when the manager lacks SGUserManagerInf.
		return this.userManager instanceof SGUserManagerInf ? ((SGUserManagerInf)this.userManager).isHasUserCenter()
				: false;
	}

	public boolean isSupportChangeAccount(Activity activity, Bundle params) {
		SGLog.e("======isSupportChangeAccount");
		if (this.userManager != null && this.userManager instanceof SGUserManagerInf) {
			return ((SGUserManagerInf)this.userManager).isSupportChangeAccount();
		}
		return false;
	}

	/**
	 * Calls made before the init reply only toast. Storing currentActivity here gives logout, play
	 * limits and the play check their context.
	 */
	public void login(final Activity activity, final Bundle params) {
		if (!initialized) {
			SGToast.showMessage(activity, "请等待初始化完成");
			return;
		}
		currentActivity = activity;
		SGLog.e("======login");
		handler.post(new Runnable() {
			final public void run() {
				if (GameSdkCore.this.userManager != null && GameSdkCore.this.userManager instanceof SGUserManagerInf) {
					((SGUserManagerInf)GameSdkCore.this.userManager).login(activity, params);
				}
			}
		});
	}

	public void logout(final Activity activity, final Bundle params) {
		SGLog.e("======logout");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (GameSdkCore.this.userManager != null && GameSdkCore.this.userManager instanceof SGUserManagerInf) {
					((SGUserManagerInf)GameSdkCore.this.userManager).logout(activity, params);
				}
			}
		});
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		SGLog.e("======onActivityResult");
		this.activityStub.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onBackPressed() {
		SGLog.e("=======onBackPressed");
		this.activityStub.onBackPressed();
	}

	/**
	 * Sends the signed version and config check, whose reply becomes message 1002, then forwards
	 * onCreate to the stub. stateActivity is set first so that the reply's dialogs have a context.
	 */
	public void onCreate(Activity activity) {
		this.stateActivity = activity;
		SGLog.e("======onCreate");
		GameApi api = GameApi.getInstance();
		String productId = SGVar.productId;
		String channel = SGVar.channel;
		String version = SGVar.version;
		SGUpdateCallBackInf callback = new SGUpdateCallBackInf() {
			public final void onResult(UpdateInfo info) {
				sendHandlerMessage(handler, 1002, info, null);
			}
		};
		JSONObject json = new JSONObject();
		try {
			json.put("platform", "mengbao".equals(channel) ? SGVar.partner : channel.toLowerCase(Locale.ENGLISH));
			json.put("game", productId);
			json.put("versionCode", version);
			json.put("orientation", SGVar.orientation);
			json.put("adChannelId", SGVar.advertiseId);
			json.put("adChannelChildId", SGVar.adChannelChildId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonStr = json.toString();
		Bundle bundle = new Bundle();
		bundle.putString("data", jsonStr);
		// The signature is the MD5 of the JSON text followed directly by signKey; setUid signs its
		// report the same way.
		bundle.putString("sign", SGUtils.md5(jsonStr + SGVar.signKey));
		SGHttpClient httpClient = new SGHttpClient();
		httpClient.postAsync(ApiConfig.VERSION_CHECK_URL, bundle, new UpdateCheckDelegate(api, callback));
		this.activityStub.onCreate(activity);
	}

	/**
	 * Clears the session before the stub sees onDestroy. Unregistering a receiver that was never
	 * registered throws, and that error is ignored here.
	 */
	public void onDestroy(Activity activity) {
		SGLog.e("======onDestroy");
		clearSession();
		this.activityStub.onDestroy(activity);
		try {
			activity.unregisterReceiver(DownloadCompleteReceiver.getInstance());
		} catch (Exception e) {
		}
	}

	/**
	 * Stops the pending play check, the uid, the socket connection, role uploads and play-limit
	 * dialogs. It is called on destroy, on successful logout through UserListenerProxy and from
	 * logoutUser.
	 */
	final void clearSession() {
		if (retryTask != null) {
			handler.removeCallbacks(retryTask);
		}
		uid = "";
		SGVar.meUser.logout();
		SocketConnectionManager.ManagerHolder.getInstance().stop();
		RoleDataReporter.getInstance().stopUploadTimer();
		PlayLimitHandler.getInstance();
		PlayLimitHandler.dismissAll();
	}

	public void onNewIntent(Intent intent) {
		this.activityStub.onNewIntent(intent);
	}

	/**
	 * Mirrors onResume: the socket manager drops this activity on pause and takes it again on
	 * resume.
	 */
	public void onPause(Activity activity) {
		SGLog.e("======onPause");
		SocketConnectionManager.ManagerHolder.getInstance().unregister(activity);
		this.activityStub.onPause(activity);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		SGLog.e("=======onRequestPermissionsResult");
		this.activityStub.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void onRestart(Activity activity) {
		SGLog.e("======onRestart");
		this.activityStub.onRestart(activity);
	}

	public void onResume(Activity activity) {
		SGLog.e("======onResume");
		this.activityStub.onResume(activity);
		SocketConnectionManager.ManagerHolder.getInstance().register(activity);
		// registered once however often the game resumes; onDestroy unregisters it
		try {
			activity.unregisterReceiver(DownloadCompleteReceiver.getInstance());
		} catch (Exception e) {
		}
		activity.registerReceiver(DownloadCompleteReceiver.getInstance(),
				new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	public void onStart(Activity activity) {
		SGLog.e("======onStart");
		this.activityStub.onStart(activity);
	}

	public void onStop(Activity activity) {
		SGLog.e("======onStop");
		this.activityStub.onStop(activity);
	}

	/**
	 * The int amount is widened to long; both overloads share the fen-based payDispatch flow.
	 */
	public void payFixed(Context context, String itemName, String itemId, int amount, int count, String payExt,
			SGPayCallBackInf callback) {
		SGLog.e("======payFixed(int)---itemName:" + itemName + "---itemId:" + itemId + "---amount:"
				+ amount + "---count:" + count + "---payExt:" + payExt + "---currencyType" + currencyType);
		payDispatch(context, itemName, itemId, amount, count, payExt, callback);
	}

	public void payFixed(Context context, String itemName, String itemId, long amount, int count, String payExt,
			SGPayCallBackInf callback) {
		SGLog.e("======payFixed(long)---itemName:" + itemName + "---itemId:" + itemId + "---amount:"
				+ amount + "---count:" + count + "---payExt:" + payExt + "---currencyType" + currencyType);
		payDispatch(context, itemName, itemId, amount, count, payExt, callback);
	}

	/**
	 * Like payInternal, but the order goes to the server with amount 0 and an empty flag, and
	 * twgame and gdgame pay without a server order.
	 */
	public void payUnFixed(final Context context, final String itemName, final String itemId, final int amount,
			final int count, final String payExt, final SGPayCallBackInf callback) {
		SGLog.e("======payUnFixed");
		if (!SGUtils.isNullOrEmpty(uid) && !SGUtils.isNullOrEmpty(SGVar.serverId)) {
			if ("twgame".equals(SGVar.channel) || "gdgame".equals(SGVar.channel)) {
				final SGPayParam payParam = new SGPayParam(SGMoneyUtils.createFromRMBFen(new BigDecimal(amount)),
						payExt, ApiConfig.getPayCallbackUrl(), itemId, itemName, count, 0, callback);
				charger.payUnFixed(context, payParam);
				return;
			}
			final SGPayParam payParam = new SGPayParam(SGMoneyUtils.createFromRMBFen(new BigDecimal(amount)),
					payExt, ApiConfig.getPayCallbackUrl(), itemId, itemName, count, 1, callback);
			final ProgressDialog dialog = new ProgressDialog(context);
			dialog.setCanceledOnTouchOutside(false);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setMessage("loading...");
			dialog.show();
			// The server order carries amount 0, while the amount still travels in payParam to
			// charger.payUnFixed.
			GameApi.getInstance().submitPayOrder(context, uid, SGVar.channel, charger.getChannelPayParams(payParam),
					itemId, 0, payExt, SGVar.signKey, "", currencyType, new SGCommonResult() {
						@Override
						public void onComplete(final SGResult result, final Bundle extra) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
									String orderId = extra.getString("orderId");
									payParam.setOrderId(orderId);
									String channelRet = extra.getString("channelRet");
									if (channelRet != null) {
										payParam.setOtherInfo(channelRet);
									}
									// When the order fails and a callback is set, the game gets
									// the error and the charger is not called.
									if (!result.isOK() && callback != null) {
										callback.onPay(result);
										return;
									}
									charger.payUnFixed(context, payParam);
								}
							});
						}
					});
		} else {
			handler.post(new Runnable() {
				public final void run() {
					SGToast.showMessage(context, "没有配置用户ID或服务器ID");
				}
			});
		}

	}

	public void performFeature(Activity activity, String featureName, String featureValue) {
		SGLog.e("=======performFeature(feature:" + featureName + ";ext:" + featureValue + ")");
		if (this.userManager != null && this.userManager instanceof SGExtendInf) {
			((SGExtendInf)this.userManager).performFeature(activity, featureName, featureValue);
		}
	}

	public void reportOptData(final Activity activity, String opType, String date, String objOp, String objId,
			String optDesc, String extra, SGReportDataBackInf callback) {
		SGLog.e("=======reportOptData");
		final SGRoleParam roleParam = new SGRoleParam(date, opType, objOp, objId, optDesc, extra, callback);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (GameSdkCore.this.userManager != null && GameSdkCore.this.userManager instanceof SGUserManagerInf) {
					((SGUserManagerInf)GameSdkCore.this.userManager).reportOptData(activity, roleParam);
				}
			}
		});
	}

	public void setActivityStub(SGActivityStubInf activityStubInf) {
		this.activityStub = activityStubInf;
	}

	public void setCaptureListener(IScreenCaptureListener captureListener) {
		this.captureListener = captureListener;
	}

	public void setCharger(SGChargerInf chargerInf) {
		this.charger = chargerInf;
	}

	public void setCurrencyType(String currencyType) {
		this.currencyType = currencyType;
	}

	public void setExiter(SGExiterInf exiterInf) {
		this.exiter = exiterInf;
	}

	public void setInitCallBack(SGCommonResult initCallBack) {
		this.initCallBack = initCallBack;
	}

	public void setUName(String uName) {
		this.uName = uName;
		SGVar.meUser.setThirdPartyUserName(this.uName);
	}

	/**
	 * Synchronized so that concurrent logins set uid, meUser and the report in one step. With the
	 * "updateUid" property set to "1", a uid longer than 32 characters keeps its last 32; a
	 * 40-character uid drops its first 8.
	 */
	public synchronized void setUid(String mUid) {
		String newUid = mUid;
		if (mUid.length() > 32 && mProperties != null) {
			if ("1".equals(mProperties.getProperty("updateUid", "0"))) {
				newUid = mUid.substring(mUid.length() - 32);
			}
		}
		// The role-upload timer starts on every uid change and stops only in clearSession.
		RoleDataReporter.getInstance().startUploadTimer();
		uid = newUid;
		SGVar.meUser.setUid(uid);
		SGLog.e("====uid:" + uid);
		GameApi api = GameApi.getInstance();
		try {
			JSONObject json = new JSONObject();
			json.put("uid", uid);
			json.put("platform", "mengbao".equals(SGVar.channel) ? SGVar.partner : SGVar.channel.toLowerCase(Locale.ENGLISH));
			json.put("game", SGVar.productId);
			json.put("timestamp", SGUtils.timestamp());
			json.put("adChannelId", SGVar.advertiseId);
			json.put("ip", DeviceInfoUtils.getIp(SGCore.instance().getmContext()));
			json.put("deviceId", DeviceInfoUtils.getDeviceId(SGCore.instance().getmContext()));
			json.put("deviceType", "1");
			json.put("deviceModel", DeviceInfoUtils.getDeviceModel());
			json.put("macAddress", DeviceInfoUtils.getMacAddress(SGCore.instance().getmContext()));
			json.put("osVersion", DeviceInfoUtils.getOsVersion());
			json.put("sdkVersion", "1.7.4");
			json.put("gameVersion", SGUtils.getGameVersion(SGCore.instance().getmContext()));
			json.put("bundleId", SGUtils.getGamePkgName());
			json.put("wifiSsid", DeviceInfoUtils.getWifiSsid(SGCore.instance().getmContext()));
			String jsonStr = json.toString();
			Bundle bundle = new Bundle();
			bundle.putString("data", jsonStr);
			bundle.putString("sign", SGUtils.md5(jsonStr + SGVar.signKey));
			SGHttpClient httpClient = new SGHttpClient();
			// PidRecordDelegate handles the reply. A failure while building the report skips it,
			// but play limits still start below.
			httpClient.postAsync(ApiConfig.UID_REPORT_URL, bundle, new PidRecordDelegate(api));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Play limits use currentActivity, which login sets, so setUid is expected after login.
		PlayLimitHandler.getInstance().start(currentActivity, uid);
	}

	/**
	 * The manager gets a proxy rather than the game's listener, so a successful logout clears the
	 * session before the game hears of it.
	 */
	public void setUserListener(final Activity activity, SGUserListenerInf listenerInf) {
		this.userListener = listenerInf;
		if (this.userManager != null && this.userManager instanceof SGUserManagerInf) {
			((SGUserManagerInf)this.userManager).setUserListener(activity, new UserListenerProxy(this));
		}
	}

	public void setUserManager(Object userManagerInf) {
		this.userManager = userManagerInf;
	}

	public void setUserRoleId(String roleId) {
		SGVar.meUser.setRoleGameUid(roleId);
	}

	public void setUserRoleLevel(String level) {
		SGVar.meUser.setRoleGameLevel(level);
	}

	public void setUserRoleName(String roleName) {
		SGVar.meUser.setRoleGameName(roleName);
	}

	public void showFloatMenu(Activity activity) {
		SGLog.e("=======showFloatMenu");
		if (this.userManager != null && this.userManager instanceof SGUserManagerInf) {
			((SGUserManagerInf)this.userManager).showFloatMenu(activity);
		}
	}

	/**
	 * Synchronized so that role map, server id and play-check scheduling change together. The map
	 * is stored even when it is empty; the actual processing needs both a non-empty map and a uid.
	 */
	public synchronized void submitExtendData(final Activity activity, HashMap<String, String> map) {
		SGLog.e("======submitExtendData");
		roleMap = map;
		if (map == null || map.isEmpty()) {
			return;
		}
		if (TextUtils.isEmpty(uid)) {
			SGToast.showMessage(activity, "uid is null");
			return;
		}
		for (String key : map.keySet()) {
			SGLog.e("submit=======" + key + "=" + map.get(key));
		}
		String zoneId = map.get("zoneId");
		String zoneName = map.get("zoneName");
		// Sets the server id the pay methods need; the server name falls back to the zone id when
		// zoneName is empty.
		SGVar.serverId = zoneId;
		if (SGUtils.isNullOrEmpty(zoneName)) {
			SGVar.serverName = zoneId;
		} else {
			SGVar.serverName = zoneName;
		}
		LogEventBuilder eventBuilder = LogEventBuilder.getInstance();
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("func", "initServer");
		LogEventBuilder.addBaseParams(eventBuilder.context, params);
		if (map != null) {
			params.put("region", TextUtils.isEmpty(region) ? "" : region);
			params.put("serverName", TextUtils.isEmpty(map.get("zoneName")) ? "" : map.get("zoneName"));
			params.put("roleId", TextUtils.isEmpty(map.get("roleId")) ? "" : map.get("roleId"));
			params.put("roleName", TextUtils.isEmpty(map.get("roleName")) ? "" : map.get("roleName"));
		}
		String time = SGUtils.timestamp();
		LogEvent logEvent = new LogEvent(time, LogEventBuilder.toParams(params));
		EventDispatcher.dispatch(new EventSender(eventBuilder.context), logEvent);
		// In release builds, an empty meUser uid is reported as an "uidIsNull" error event, since
		// the field check above does not cover meUser.
		if (!SGVar.enableDebug) {
			if (SGUtils.isNullOrEmpty(SGVar.meUser.getUid())) {
				LogEventBuilder errorBuilder = LogEventBuilder.getInstance();
				LinkedHashMap<String, Object> errorParams = new LinkedHashMap<>();
				errorParams.put("func", "errLog");
				errorParams.put("exception", "uidIsNull");
				LogEventBuilder.addBaseParams(errorBuilder.context, errorParams);
				String errorTime = SGUtils.timestamp();
				LogEvent errorEvent = new LogEvent(errorTime, LogEventBuilder.toParams(errorParams));
				EventDispatcher.dispatch(new EventSender(errorBuilder.context), errorEvent);
			}
		}

		SGVar.meUser.setRoleGameLevel(map.get("roleLevel"));
		SGVar.meUser.setRoleGameName(map.get("roleName"));
		SGVar.meUser.setRoleGameUid(map.get("roleId"));

		// The socket connection starts only when meUser has a uid; clearSession stops it.
		if (!TextUtils.isEmpty(SGVar.meUser.getUid())) {
			SocketConnectionManager.ManagerHolder.getInstance().startConnection();
		}
		Bundle extra = new Bundle();
		extra.putString("roleId", map.get("roleId"));
		extra.putString("roleName", map.get("roleName"));
		extra.putString("roleLevel", map.get("roleLevel"));
		extra.putString("zoneId", zoneId);
		extra.putString("zoneName", zoneName);
		extra.putString("isNewRole", map.get("isNewRole"));
		if (this.userManager != null && this.userManager instanceof SGUserManagerInf) {
			((SGUserManagerInf)this.userManager).submitExtendData(activity, extra);
		}
		Bundle bundle = new Bundle();
		bundle.putString("game", SGVar.productId);
		bundle.putString("platform", SGVar.channel);
		bundle.putString("adChannelId", SGVar.advertiseId);
		bundle.putString("adChannelChildId", SGVar.adChannelChildId);
		bundle.putString("deviceId", DeviceInfoUtils.getDeviceId(activity));
		SGHttpClient httpClient = new SGHttpClient();
		// UploadDataDelegate handles the reply to this request and may send a second, encrypted
		// upload.
		httpClient.postAsync("http://api.svc.sdkhost.example/control/conform", bundle,
				new UploadDataDelegate(this, activity));
		// With the init reply's check flag set, the play check starts 120000 ms (2 min) later with
		// a fresh retry count.
		if (checkFlag) {
			retryTimes = 0;
			scheduleRetry(2 * 60 * 1000);
		}

	}

	/**
	 * Logs the name and level with base params only and passes the role to the manager without
	 * server upload.
	 */
	@Deprecated
	public void upgradeRole(final Activity activity, String roleName, String levle, String desc,
			String extendStr, SGRoleOptCallBackInf callback) {
		SGLog.e("=======upgradeRole---roleName:" + roleName + "---level:" + levle + "---desc:"
				+ desc + "---extendStr:" + extendStr);
		LogEventBuilder eventBuilder = LogEventBuilder.getInstance();
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("func", "logRoleUpgrade");
		params.put("roleName", roleName);
		params.put("level", levle);
		LogEventBuilder.addBaseParams(eventBuilder.context, params);
		String time = SGUtils.timestamp();
		LogEvent logEvent = new LogEvent(time, LogEventBuilder.toParams(params));
		EventDispatcher.dispatch(new EventSender(eventBuilder.context), logEvent);
		final SGRoleParam roleParam = new SGRoleParam(roleName, levle, desc, extendStr, callback);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (GameSdkCore.this.userManager != null && GameSdkCore.this.userManager instanceof SGUserManagerInf) {
					((SGUserManagerInf)GameSdkCore.this.userManager).roleUpgrade(activity, roleParam);
				}
			}
		});
	}

	/**
	 * Missing map fields stay "", and keys absent from a non-empty map yield null. The role record
	 * is saved by RoleDataReporter on its own thread, keyed by roleId in the current region,
	 * before the event log and the manager call.
	 */
	public void upgradeRole(final Activity activity, Map<String, String> map, SGRoleOptCallBackInf callback) {
		SGLog.e("=======upgradeRole new");
		String serverId = "";
		String serverName = "";
		String roleId = "";
		String roleName = "";
		String levle = "";
		String desc = "";
		String extendStr = "";
		if (map != null && map.size() > 0) {
			serverId = map.get("serverId");
			serverName = map.get("serverName");
			roleId = map.get("roleId");
			roleName = map.get("roleName");
			levle = map.get("roleLevel");
			desc = map.get("desc");
			extendStr = map.get("extendStr");
		}
		if (map != null) {
			for (String key : map.keySet()) {
				SGLog.e("submit=======" + key + "=" + map.get(key));
			}
		}
		RoleDataReporter reporter = RoleDataReporter.getInstance();
		reporter.region = region;
		reporter.dataKey = roleId;
		// Region and key are set on the shared reporter before the thread starts, so the saving
		// thread sees this role.
		reporter.new RoleRecordSaveThread(serverId, serverName, roleId, roleName, levle).start();
		LogEventBuilder eventBuilder = LogEventBuilder.getInstance();
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("func", "logRoleUpgrade");
		params.put("roleName", roleName);
		params.put("level", levle);
		LogEventBuilder.addBaseParams(eventBuilder.context, params);
		params.put("roleId", roleId);
		params.put("region", region);
		params.put("serverName", serverName);
		params.put("upTime", SGUtils.timestamp());
		String time = SGUtils.timestamp();
		LogEvent logEvent = new LogEvent(time, LogEventBuilder.toParams(params));
		EventDispatcher.dispatch(new EventSender(eventBuilder.context), logEvent);
		final SGRoleParam roleParam = new SGRoleParam(roleName, levle, desc, extendStr, callback);
		roleParam.setRoleId(roleId);
		roleParam.setServerId(serverId);
		roleParam.setServerName(serverName);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (GameSdkCore.this.userManager != null && GameSdkCore.this.userManager instanceof SGUserManagerInf) {
					((SGUserManagerInf)GameSdkCore.this.userManager).roleUpgrade(activity, roleParam);
				}
			}
		});
	}

	/**
	 * Opening is posted to the main thread, while the return value, the manager's isHasUserCenter
	 * answer, is given at once before the center opens.
	 */
	public boolean userCenter(final Activity activity) {
		SGLog.e("======userCenter");
		if (this.userManager != null && this.userManager instanceof SGUserManagerInf) {
			handler.post(new Runnable() {
				public final void run() {
					((SGUserManagerInf)GameSdkCore.this.userManager).userCenter(activity);
				}
			});
			return ((SGUserManagerInf)this.userManager).isHasUserCenter();
		}
		return false;
	}
}
