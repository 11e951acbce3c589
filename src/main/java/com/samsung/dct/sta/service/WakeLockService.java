package com.samsung.dct.sta.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * Keeps the screen on, dimmed, while running. START_STICKY asks the system to restart the service
 * after it is killed.
 */
public class WakeLockService extends Service {
	private PowerManager.WakeLock wakeLock;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Only the first start creates and acquires the lock, so onDestroy releases the one lock
		// held.
		if (wakeLock == null) {
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getSimpleName());
			wakeLock.acquire();
		}
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		wakeLock.release();
		super.onDestroy();
	}

}
