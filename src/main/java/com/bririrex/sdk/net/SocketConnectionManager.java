/*
 * Keeps a long-lived socket session with a fixed server. A handshake sends a hashed timestamp and
 * reads back the server's time, then sends AES-encrypted JSON with account, channel and device
 * identifiers as authentication. On success a reader thread consumes server lines while the
 * connection thread drains a bounded send queue that a heartbeat timer feeds every freq seconds;
 * an "end" item or a cleared connected flag ends the session. A 2001 reply schedules a fresh
 * connection after rTime seconds, and failures rerun the same thread while fewer than three
 * attempts have been made, two minutes apart. startConnection and stop replace or shut down the
 * single static connection under the manager's lock.
 */
package com.bririrex.sdk.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Base64;

import com.bririrex.game.SGCore;
import com.bririrex.game.model.SGVar;
import com.bririrex.game.utils.SGLog;
import com.bririrex.sdk.utils.AesCipher;
import com.bririrex.sdk.utils.DeviceInfoUtils;
import com.bririrex.sdk.utils.SGUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

/**
 * 长连接管理器（心跳）
 * 
 */
public final class SocketConnectionManager {
	
	public static final class ManagerHolder {
		private final static SocketConnectionManager instance = new SocketConnectionManager();
		
		public static SocketConnectionManager getInstance() {
			return instance;
		}
	}
	
	/**
	 * Set by the constructor, so it refers to the holder's instance once ManagerHolder is loaded.
	 */
	static SocketConnectionManager instance;
	private NetworkConnectChangedReceiver connectivityReceiver;
	static ServerConnectionThread connection;
	
	private SocketConnectionManager() {
		instance = this;
	}
	
	public final class ServerConnectionThread extends Thread {
		/**
		 * Not reset between runs, so retries that reuse this object keep counting.
		 */
		private int connectAttempts = 0;
		private boolean reconnectAllowed;
		private boolean connected;
		/**
		 * Holds at most 8 messages; enqueue uses offer, so any extra is dropped while the queue is
		 * full.
		 */
		private ArrayBlockingQueue<String> sendQueue = new ArrayBlockingQueue<String>(8);
		private Socket socket;
		private Timer heartbeatTimer, reconnectTimer, retryTimer;
		private boolean closed;
		
		
		/**
		 * Cancels any pending retry and ends the current send loop through clearQueue, then after
		 * sec seconds (e.g. rTime 5 gives 5000 ms) starts a new connection only if
		 * reconnectAllowed is still true; shutdown clears that flag, so stopping in the meantime
		 * cancels the restart.
		 */
		public final synchronized void scheduleRetry(int sec) {
			try {
				if (retryTimer!=null) {
					retryTimer.cancel();
					retryTimer = null;
				}
				clearQueue();
				retryTimer = new Timer();
				retryTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (reconnectAllowed) {
							ManagerHolder.getInstance().startConnection();
						}
					}
				}, sec*1000);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * After clearing, adds "end" so a sender blocked in take wakes and leaves its loop instead
		 * of sending stale data.
		 */
		final void clearQueue() {
			if (sendQueue!=null) {
				sendQueue.clear();
				enqueue("end");
			}
		}
		
		public final synchronized void enqueue(String data) {
			// offer, not put: once a session has ended nothing takes from the queue, and a put
			// waiting here would hold this lock against isConnected and shutdown for good.
			if (sendQueue!=null) {
				sendQueue.offer(data);
			}
		}
		
		public final synchronized boolean isConnected() {
			return connected;
		}
		
		public final synchronized void markDisconnected() {
			this.connected = false;
		}
		
		public final synchronized void allowReconnect() {
			reconnectAllowed = true;
		}
		
		/**
		 * Marks the thread closed so a failure caught later will not schedule reconnects, cancels
		 * all three timers and closes the socket so blocked reads on it end.
		 */
		public final synchronized void shutdown() {
			closed = true;
			reconnectAllowed = false;
			
			clearQueue();
			if (heartbeatTimer!=null){
				heartbeatTimer.cancel();
				heartbeatTimer = null;
			}
			if (reconnectTimer!=null){
				reconnectTimer.cancel();
				reconnectTimer = null;
			}
			if (retryTimer!=null){
				retryTimer.cancel();
				retryTimer = null;
			}
			if (socket!=null) {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		public final void run() {
			try{
				super.run();
				// Counts this attempt before connecting; the catch below compares it against 3.
				connectAttempts++;
				
					connected = true;
					SGLog.i("resConntion:"+connectAttempts);
					socket = new Socket();
					// Gives the connect 30 s (30000 ms) before it fails into the catch below.
					socket.connect(new InetSocketAddress(InetAddress.getByName("s.svc.acmesoft.example"),16900), 30000);
					socket.setKeepAlive(true);
					System.out.println("sg:1");
					
					BufferedReader reader = null;
					PrintWriter writer = null;
					try{
						reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
						writer = new PrintWriter(socket.getOutputStream());
						
						long time = System.currentTimeMillis();
						// First handshake line: an MD5 hash of a fixed prefix plus the time,
						// followed by the same time digits.
						String str = SGUtils.md5("acmesoft"+time)+time;
						SGLog.i("send 1 data:"+str);
						
						writer.println(str);
						writer.flush();
						System.out.println("sg:request-1");
						
						str = reader.readLine();
						SGLog.i("receive server 1 data:"+str);
						System.out.println("sg:"+str);
						
						// The server's reply must be a plain number; anything else throws here and
						// goes to the reconnect handling.
						time = Long.parseLong(str);
						
						// 发送验证请求
						JSONObject data = new JSONObject();
						String uid = SGVar.meUser.getUid();
						// Sent as "uid,time,hash", e.g. uid 42 and time 1700 give "42,1700,"
						// followed by the MD5 of "42##1700".
						data.put("uid", uid+","+String.valueOf(time)+","+SGUtils.md5(uid+"##"+time));
						data.put("game", SGVar.productId);
						data.put("platform", "mengbao".equals(SGVar.channel)?SGVar.partner:SGVar.channel.toLowerCase(Locale.ENGLISH));
						data.put("adChannelId", SGVar.advertiseId);
						data.put("adChannelChildId", SGVar.adChannelChildId);
						data.put("deviceId", DeviceInfoUtils.getDeviceId(SGCore.instance().getmContext()));
						data.put("imei", DeviceInfoUtils.getImei(SGCore.instance().getmContext()));
						data.put("macAddress", DeviceInfoUtils.getMacAddress(SGCore.instance().getmContext()));
						data.put("roleId", SGVar.meUser.getRoleGameUid());
						
						str = data.toString();
						// The AES key is the MD5 of an embedded constant's hash joined with the
						// hash of the server's time, so it differs for each session.
						str = AesCipher.encryptAes(SGUtils.md5(new String(Base64.decode("ZjRkNzRjZDJkOTNiYjliZWNkOWMxNzkzNDJiMjE5OWM=",Base64.NO_WRAP))+SGUtils.md5(String.valueOf(time))),str);
						SGLog.i("send 2 auth data:"+str);
						
						writer.println(str);
						writer.flush();
						System.out.println("sg:request-2");
						
						str = reader.readLine();
						SGLog.i("receive server 2 data:"+str);
						System.out.println("sg:"+str);
						data = new JSONObject(str);
						
						// Code 0 opens the session, 2001 asks for a retry after rTime seconds, and
						// any other code ends this run without a reconnect.
						int code = data.getInt("code");
						if (code==0) {
							data = data.getJSONObject("data");
							int freq = data.getInt("freq");
							String heart = data.getString("actStr");
							if (freq>0) {
								
								// 开始接收服务器应答
								ServerResponseReader responseReader = new ServerResponseReader(this,reader);
								// Holding the reader's lock across start and wait means its notify
								// can only arrive once this thread is waiting, so the heartbeat
								// and send loop begin after the reader is running.
								synchronized (responseReader) {
									responseReader.start();
									responseReader.wait();
								}
								
								try {
									// 开始发送心跳
									if (heartbeatTimer!=null) {
										heartbeatTimer.cancel();
										heartbeatTimer = null;
									}
									heartbeatTimer = new Timer();
									HeartbeatSendTask task = new HeartbeatSendTask(this,heart);
									// First heartbeat after freq seconds, then every freq seconds,
									// e.g. freq 30 gives 30000 ms for both.
									heartbeatTimer.schedule(task,freq*1000,freq*1000);
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								
								// 发送队列列表
								while (true) {
									// Stops on "end" or when connected has been cleared; the flag
									// alone does not wake take, which is why clearQueue also adds
									// "end".
									str = sendQueue.take();// 没有东西的时候阻塞
									if (!connected) break;
									if ("end".equals(str)) break;// 如果收到结束指令结束
									SGLog.i("send server msg:"+str);
									writer.println(str);
									writer.flush();
									System.out.println("sg:request");
								}
								// Marks the connection disconnected and closes the reader stream,
								// which ends the reader thread's blocked readLine.
								responseReader.close();
								if (heartbeatTimer!=null) {
									heartbeatTimer.cancel();
									heartbeatTimer = null;
								}
								SGLog.i("--------------writer");
								System.out.println("sg:request close");
							}
						} else if (2001==code) {
							System.out.println("sg:2001");
							int rTime = data.getJSONObject("data").getInt("rTime");
							if (rTime>0) {
								allowReconnect();
								scheduleRetry(rTime);
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
						// Rethrown so the outer catch applies the reconnect policy after the
						// finally block closes the streams.
						throw e;
					}finally{
						if (reader!=null) try{reader.close();}catch (IOException e) {e.printStackTrace();}
						if (writer!=null) writer.close();
					}
					
				
			} catch (Exception e) {
				// While not shut down, attempts 1 and 2 schedule another run after 2 minutes
				// (120000 ms); from the third attempt on no further run is scheduled.
				System.out.println("socket link err "+connectAttempts);
				if (!closed) {
					if (connectAttempts<3) {
						// 重连
						if (reconnectTimer!=null){
							reconnectTimer.cancel();
							reconnectTimer = null;
						}
						reconnectTimer = new Timer();
						reconnectTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								// Calls run directly on the timer's thread, so the same object,
								// counter, queue and timers are reused rather than a new thread
								// started.
								SocketConnectionManager.ServerConnectionThread.this.run();
							}
						}, 2*60*1000);
					}else{
						if (reconnectTimer!=null){
							reconnectTimer.cancel();
							reconnectTimer = null;
						}
					}
					
				}else{
					// 不再连接
					if (reconnectTimer!=null){
						reconnectTimer.cancel();
						reconnectTimer = null;
					}
				}
			}
			connected = false;
		}
	}
	
	/**
	 * 这个类负责读取服务器的应答数据信息
	 *
	 */
	final class ServerResponseReader extends Thread {
		private ServerConnectionThread owner;
		private BufferedReader reader;
		
		public ServerResponseReader(ServerConnectionThread owner,BufferedReader reader) {
			this.owner = owner;
			this.reader  = reader;
		}
		
		/**
		 * Marks the owner disconnected and pushes "end" so the sender loop exits, then closes the
		 * shared reader.
		 */
		public final void close() {
			try {
				if (owner!=null) {
					owner.markDisconnected();
					owner.clearQueue();
				}
				if (reader!=null) {
					reader.close();
					reader = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public final void run() {
			// Wakes the connection thread waiting on this object in run.
			synchronized(this){
				this.notify();
			}
			try{
				String str=null;
				while (true) {
					str = reader.readLine();// 这里可能会阻塞
					// An empty line or end of stream (null) ends reading.
					if (TextUtils.isEmpty(str)) break;
					SGLog.i("receive server data："+str);
					if ("ok".equals(str)) {
						// 成功
					} else {
						JSONObject obj = new JSONObject(str);
						int code = obj.getInt("code");
						// Any non-zero code ends the session; only 2001 also schedules a retry
						// after rTime seconds.
						if (code!=0) {
							if (2001==code) {
								System.out.println("sg:2001");
								int rTime = obj.getJSONObject("data").getInt("rTime");
								if (rTime>0 && owner!=null) {
									owner.allowReconnect();
									owner.scheduleRetry(rTime);
								}
							}
							break;
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				close();
			}
			SGLog.i("--------------reader");
			System.out.println("sg:response close");
		}
	}
	
	/**
	 * Shuts the previous connection down first so only one session and its timers are live.
	 */
	public final synchronized void startConnection() {
		if (connection!=null) {
			connection.shutdown();
			connection = null;
		}
		connection = new ServerConnectionThread();
		connection.start();
	}
	
	/**
	 * One receiver object is created and reused across calls; registration failures are only
	 * logged.
	 */
	public final synchronized void register(Context c) {
		try{
			if (connectivityReceiver==null) {
				connectivityReceiver = new NetworkConnectChangedReceiver();
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			c.registerReceiver(connectivityReceiver, filter);// 注册网络变化广播接收器
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final synchronized void stop() {
		if (connection!=null) {
			connection.shutdown();
			connection = null;
		}
	}
	
	/**
	 * Exceptions, such as unregistering a receiver that is not registered, are only logged.
	 */
	public final synchronized void unregister(Context c) {
		try{
			if (connectivityReceiver!=null) {
				c.unregisterReceiver(connectivityReceiver);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
