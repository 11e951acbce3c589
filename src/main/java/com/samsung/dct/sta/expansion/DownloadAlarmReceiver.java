/*
 * Passes each received broadcast's intent to the expansion downloader library, which starts
 * StaDownloaderService only if a download is still required. A NameNotFoundException from that
 * call is logged and otherwise ignored.
 */
package com.samsung.dct.sta.expansion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class DownloadAlarmReceiver extends BroadcastReceiver {

	private static final String logTag = DownloadAlarmReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, StaDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(logTag, e.getMessage(), e);
		}
	}

}
