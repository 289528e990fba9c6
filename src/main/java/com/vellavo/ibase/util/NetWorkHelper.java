/*
 * Reads connectivity and SIM state through the platform's system services. It reports whether an
 * active network exists, a byte code for the network's kind and a network code taken from the
 * subscriber id. Every method takes a Context and fetches the service on each call. When a service
 * or value is missing, it returns false, a -1 constant or null.
 */
package com.vellavo.ibase.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 
 * @see 这是关于网络一系列的操作的方法工具类
 *
 */
public class NetWorkHelper{
	/**
	 * Package-private, and the Context argument is ignored.
	 */
	NetWorkHelper(Context context){}
	
	//判断网络是否可用
	public static boolean checkNetwork(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only whether an active NetworkInfo exists is tested, and its connected state is not
		// read.
		if (conn != null && conn.getActiveNetworkInfo() != null)
			return true;
		else
			return false;
	}
	
	//当前网络类型
	public static final byte NET_TYPE_WAP = 0;
	public static final byte NET_TYPE_NET = 1;
	public static final byte NET_TYPE_WIFI = 2;
	/**
	 * Returned by curNetWorkType when there is no ConnectivityManager or no active network.
	 */
	public static final byte NET_TYPE_UNCONNECT = -1;
	//运营商类型
	public static final byte SIM_TYPE_CM = 0;
	public static final byte SIM_TYPE_UNI = 1;
	public static final byte SIM_TYPE_3G = 2;
	public static final byte SIM_TYPE_CT = 3;
	public static final byte SIM_TYPE_NOCARD = -1;  //没有sim卡
	
	    /** 
	     * 根据sim卡获取sim类型 
	     *  
	     * @param context 
	     * @return {@link #SIM_TYPE_NOCARD} if there is no subscriber id or the
	     * operator is unknown, otherwise {@link #SIM_TYPE_CM} {@link #SIM_TYPE_UNI} 
	     * {@link #SIM_TYPE_CT} 
	     */  
	    public static byte getSimType(Context context) {  
	        // Also kept when the telephony service is unavailable.
	        byte returnType = SIM_TYPE_NOCARD;  
	        TelephonyManager telephonyManager = (TelephonyManager) context  
	                .getSystemService(Context.TELEPHONY_SERVICE);  
	        if (telephonyManager != null) {  
	            // Reading the subscriber id requires the phone-state permission, and without it
	            // the platform throws SecurityException rather than returning null.
	            String subscriberId = telephonyManager.getSubscriberId();  
	            if (subscriberId != null) {  
	                // The first five digits of a subscriber id are a three-digit country code plus
	                // a two-digit network code, and only the listed prefixes map to a type.
	                if (subscriberId.startsWith("46000")  
	                        || subscriberId.startsWith("46002")  
	                        || subscriberId.startsWith("46007")) {  
	                    // 中国移动的IMSI是46000、46002、46007开头  
	                    returnType = SIM_TYPE_CM;  
	                } else if (subscriberId.startsWith("46001")) {  
	                    // 中国联通的IMSI是46001开头  
	                    returnType = SIM_TYPE_UNI;  
	                } else if (subscriberId.startsWith("46003")) {  
	                    // 中国电信的IMSI是46003开头  
	                    returnType = SIM_TYPE_CT;  
	                } else {  
	                    returnType = SIM_TYPE_NOCARD;  
	                }  
	            }  
	        }  
	        return returnType;  
	    }  
	    
	    //获取SIM卡信息
    public static String getMNC(Context context) {     
            // Yields the two digits after the country code, and only when they are 00, 02 or 07.
            // For example, an id starting 46007 gives "07", while 46001 gives null, as does a
            // missing service or id.
            String mnc = null;  
            TelephonyManager telephonyManager = (TelephonyManager) context  
                            .getSystemService(Context.TELEPHONY_SERVICE);     
            if (telephonyManager != null) {  
                    String subscriberId = telephonyManager.getSubscriberId();  
                    if (subscriberId != null && !"".equals(subscriberId)) {  
                            // Takes the characters at indices 3 and 4, and an id shorter than five
                            // characters makes substring throw.
                            String networkCode = subscriberId.substring(3, 5);  
                            if (networkCode != null  
                                            && (networkCode.equals("00") || networkCode  
                                                            .equals("02") || networkCode.equals("07"))) {  
                                    mnc = networkCode;  
                            }  
                    }  
            }     
            return mnc;  
    } 
	
	/**
	 * 判断网络是否可用并返回网络类型
	 * 
	 * 
	 */
	public static int curNetWorkType(Context context) {

		// Also the result when the active network is neither Wi-Fi nor mobile, because the switch
		// has no default.
		int netType = NET_TYPE_UNCONNECT;
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo info = conn.getActiveNetworkInfo();
			if (info != null) {
				int type = info.getType();
				switch (type) {
				case ConnectivityManager.TYPE_WIFI:
					netType = NET_TYPE_WIFI;
					break;
				case ConnectivityManager.TYPE_MOBILE:
					// For mobile networks the extra info holds the APN name, and indexOf is
					// case-sensitive, so only a lowercase "wap" marks the network as WAP.
					String apn = info.getExtraInfo();
					// apn 有可能为空
					if (apn != null && apn.indexOf("wap") != -1) {
						netType = NET_TYPE_WAP;
					} else {
						netType = NET_TYPE_NET;
					}
					break;
				}
			}
		}
		return netType;
	}
}
