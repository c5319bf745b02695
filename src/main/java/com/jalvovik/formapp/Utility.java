/*
 * Static checks on the device's current network, callable with any Context. isConnectingToInternet
 * reports only whether an active network exists. isFastInternet also classifies that network: it
 * accepts Wi-Fi and the faster mobile radio types and rejects the rest.
 */
package com.jalvovik.formapp;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class Utility extends Activity {

	/**
	 * Returns true whenever the system reports an active network. It does not test whether that
	 * network can actually reach anything.
	 */
	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivity.getActiveNetworkInfo();
		return ni != null;
	}

	/*
	 * Method that checks whether the internet connection is fast enough
	 */
	public static boolean isFastInternet(Context context) {
		// Starts false, so having no active network, or any case that leaves it untouched, reports
		// slow.
		boolean res = false;

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivity.getActiveNetworkInfo();
		if (ni != null) {
			Log.d("Network Type", ni.getType() + "");
			Log.d("Network Sub Type", ni.getSubtype() + "");

			// Wi-Fi counts as fast whatever its real speed. Any type other than Wi-Fi or mobile
			// falls to the final else and yields false.
			if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				res = true;
			} else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				// Each mobile subtype is judged by the rough speed noted beside its case. Those
				// around 100 kbps or slower, and UNKNOWN, give false, while those from about 400
				// kbps upward give true. Subtypes not listed reach default and keep the initial
				// false.
				switch (ni.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
					res = false;
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
					res = false;
					break;
				case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
					res = false;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
					res = true;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
					res = true;
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps
					res = false;
					break;
				case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
					res = true;
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 kbps
					res = true;
					break;
				case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
					res = true;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
					res = true;
					break;
				case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
					res = true;
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
					res = true;
					break;
				case TelephonyManager.NETWORK_TYPE_HSPAP: // ~ 10-20 Mbps
					res = true;
					break;
				case TelephonyManager.NETWORK_TYPE_IDEN: // ~25 kbps
					res = false;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps
					res = true;
					break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					res = false;
					break;
				default:
					break;
				}
			} else
				res = false;
		}
		return res;

	}

}
