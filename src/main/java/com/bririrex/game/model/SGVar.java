/*
 * Holds process-wide SDK settings and session state in static fields that any class can read or
 * write without locking; SGResourceUtil, for one, reads enableDebug. The shared account lives in
 * meUser, and clear() resets part of this state so a new session can start.
 */
package com.bririrex.game.model;

import android.os.Bundle;

public class SGVar {
	
	public static Bundle extBundle = new Bundle();
	
	public static String location = "";
	public static String productId = "";
	public static String advertiseId = "0";
	public static String adChannelChildId = "0";
	public static String serverId = "";
	public static String channel = "";
	public static Bundle snsChannelParameter = new Bundle();
	public static boolean platformHasInit = false;
	public static boolean serverHasInit = false;
	public static SGUser meUser = new SGUser();
	public static boolean enableDebug = false;
	public static String dataAnaChannel = "";
	
	public static String orderID = "";
	public static String productName = "";
	public static String serverName = "";
	public static String coinName = "";
	
	public static String facebookAppId = "";
	
	public static int orientation = 2;
	
	public static SGGameConfig gameConfig = new SGGameConfig();
	
	public static String signKey = "";
	public static String version = "";
	public static String partner = "";
	public static boolean isAddX = false;
	public static boolean isSupportLogout = true;
	
	
	
	
	/**
	 * Resets only some fields; advertiseId, platformHasInit, order, product and signing values,
	 * gameConfig and the rest keep their values. extBundle is emptied in place, so code still
	 * holding it sees it empty, while snsChannelParameter and meUser are swapped for new objects,
	 * so old references keep their old content.
	 */
	public static void clear(){
		location = "";
		productId = "";
		serverId = "";
		snsChannelParameter = new Bundle();
		serverHasInit = false;
		SGVar.meUser = new SGUser();
		enableDebug = false;
		channel = "";
		extBundle.clear();
	}
	
}
