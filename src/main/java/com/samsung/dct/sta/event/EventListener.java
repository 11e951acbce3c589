/*
 * Starts StaService in four cases: the device finishes booting, any package is added, the USB
 * state changes, or this app's own package is replaced. Only the replacement case adds an
 * isPackageReplaced extra, holding the string "true". The boot and package-added cases both log
 * ACTION_BOOT_COMPLETED.
 */
package com.samsung.dct.sta.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.dct.sta.service.StaService;
import com.samsung.dct.utils.Log;

public class EventListener extends BroadcastReceiver {
	private static final String logTag = EventListener.class.getName();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Intent startServiceIntent;
		if (Intent.ACTION_BOOT_COMPLETED.equals(action) || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			Log.i(logTag, "ACTION_BOOT_COMPLETED");
			startServiceIntent = new Intent(context, StaService.class);
			context.startService(startServiceIntent);
		} else if ("android.hardware.usb.action.USB_STATE".equals(action)) {
			startServiceIntent = new Intent(context, StaService.class);
			context.startService(startServiceIntent);
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
			// For package broadcasts, the data URI's scheme-specific part is the package name, so
			// comparing it with our own filters out updates to other apps.
			boolean isMyPackageReplaced = context.getPackageName().equals(intent.getData().getSchemeSpecificPart());
			if (isMyPackageReplaced) {
				startServiceIntent = new Intent(context, StaService.class);
				startServiceIntent.putExtra("isPackageReplaced", "true");
				context.startService(startServiceIntent);
			}
		}
	}

}
