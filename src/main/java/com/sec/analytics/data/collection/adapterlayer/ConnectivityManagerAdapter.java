/*
 * getInstance must run first with a Context, because it alone fills the static service fields that
 * every other method reads.
 */
package com.sec.analytics.data.collection.adapterlayer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

/**
 * Process-wide singleton that forwards each call to ConnectivityManager (setting mobile data to
 * TelephonyManager), with no added checks or caching.
 */
public class ConnectivityManagerAdapter {

	private static ConnectivityManagerAdapter mInstance;

	private static ConnectivityManager mConnectivityManager;

	private static TelephonyManager mTelephonyManager;

	private ConnectivityManagerAdapter() {

	}

	/**
	 * Only the first call's Context is used to look up the services. Later calls return the same
	 * instance and ignore their argument.
	 */
	public static synchronized ConnectivityManagerAdapter getInstance(Context context) {

		if (mInstance == null) {

			mInstance = new ConnectivityManagerAdapter();

			mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		}

		return mInstance;

	}

	public boolean getMobileDataEnabled() {

		return mConnectivityManager.getMobileDataEnabled();

	}

	public String[] getTetherableUsbRegexs() {

		return mConnectivityManager.getTetherableUsbRegexs();

	}

	public String[] getTetherableWifiRegexs() {

		return mConnectivityManager.getTetherableWifiRegexs();

	}

	public String[] getTetheredIfaces() {

		return mConnectivityManager.getTetheredIfaces();

	}

	public void setMobileDataEnabled(boolean enabled) {

		mTelephonyManager.setDataEnabled(enabled);

	}

	public int untether(String iface) {

		return mConnectivityManager.untether(iface);

	}

}
