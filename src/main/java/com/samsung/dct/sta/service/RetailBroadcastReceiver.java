/*
 * Android broadcast receiver whose onReceive returns at once without reading the context or
 * intent, so a delivered broadcast has no effect here.
 */
package com.samsung.dct.sta.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RetailBroadcastReceiver extends BroadcastReceiver {
	private String logTag = RetailBroadcastReceiver.class.getSimpleName();
	private Thread workerThread = null;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
