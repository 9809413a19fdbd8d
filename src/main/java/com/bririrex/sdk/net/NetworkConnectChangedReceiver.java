/*
 * Listens for connectivity broadcasts and restarts the shared socket connection when a Wi-Fi or
 * mobile network comes back. The connected flag records whether a lost connection has been seen,
 * and a reconnect is attempted only while it is false.
 */
package com.bririrex.sdk.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.text.TextUtils;

import com.bririrex.game.model.SGVar;

public class NetworkConnectChangedReceiver extends BroadcastReceiver {

	/**
	 * Starts true, so a connected broadcast that arrives before any disconnect does not start a
	 * second connection.
	 */
	private boolean connected = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (info != null) {
				if (State.CONNECTED == info.getState() && info.isAvailable()) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI
							|| info.getType() == ConnectivityManager.TYPE_MOBILE) {
						// connect network
						if (!TextUtils.isEmpty(SGVar.meUser.getUid())) {
							SocketConnectionManager mgr = SocketConnectionManager.instance;
							if (!connected && mgr != null) {
								// Reconnects only when there is no connection object or the
								// existing one reports that it is not connected.
								if (SocketConnectionManager.connection == null
										|| (SocketConnectionManager.connection != null
												&& !SocketConnectionManager.connection.isConnected())) {
									// The flag is set only after startConnection runs, so an empty uid or a
									// missing manager leaves the reconnect to be tried on the next
									// broadcast.
									mgr.startConnection();
									connected = true;
								}
							}
						}
					}
				} else {
					// Cleared for any state that is not both connected and available, whatever the
					// network type. A connected network of another type leaves the flag unchanged.
					connected = false;
				}
			}
		}
	}
}
