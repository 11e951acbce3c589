package com.sec.analytics.data.collection.adapterlayer;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

class PackageManagerAdapter$PkgSizeObserver extends IPackageStatsObserver.Stub {
	boolean finished = false;

	boolean result = false;

	PackageStats mPkgStats;

	
	
	@Override
	public void onGetStatsCompleted( final PackageStats stats, final boolean succeeded ) {

		// Fields are set under this object's lock, and notifyAll wakes the thread waiting in
		// getApplicationPackageStats.
		synchronized ( this ) {

			mPkgStats = stats;
			result = succeeded;
			finished = true;

			notifyAll();

		}

	}

}
