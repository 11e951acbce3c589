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
		// Each start replaces this field, so onDestroy releases only the lock from the latest
		// start.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getSimpleName());
		wakeLock.acquire();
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
