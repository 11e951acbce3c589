package com.sec.analytics.data.collection;

import android.os.ParcelFileDescriptor;

/**
 * Collector whose log lines are written by the platform to the file descriptor it is handed.
 */
public interface LogDataCollector {

	public void startLogCollection( ParcelFileDescriptor fd );

	public void stopLogCollection( ParcelFileDescriptor fd );

}
