/*
 * Gives a shared instance access to package storage sizes and per-process CPU load.
 * getApplicationPackageStats turns the callback-based package size query into a blocking call by
 * waiting on a PkgSizeObserver until onGetStatsCompleted marks it finished. getProcessCpuUsage
 * samples a ProcessCpuTracker and returns one process's user plus system time as a whole
 * percentage of the total sampled time. MyPackageMonitor is a PackageMonitor base whose event
 * hooks do nothing unless overridden.
 */
package com.sec.analytics.data.collection.adapterlayer;

import android.content.Context;
import android.content.pm.IPackageManager;
import android.content.pm.PackageStats;
import android.os.Binder;
import android.os.ServiceManager;
import android.util.Log;

import com.android.internal.os.ProcessCpuTracker;
import com.android.internal.os.ProcessCpuTracker.Stats;
import com.android.internal.content.PackageMonitor;
import android.content.pm.IPackageStatsObserver;

public class PackageManagerAdapter {
	private static final String TAG = "PackageManagerAdapter";

	/**
	 * Trims the string and turns null, empty or all-whitespace input into null. Example: "  com.x
	 * " becomes "com.x".
	 */
	private static String getValidStr( final String str ) {

		try {
			if ( str == null ) return null;

			final String nstr = str.trim();

			return nstr.length() > 0 ? nstr : null;
		} catch ( final Exception e ) {
			Log.w( TAG, e.getMessage() );

		}

		return null;
	}

	private static PackageManagerAdapter mInstance;
	private static Context mContext;
	private final ProcessCpuTracker mProcessStats = new ProcessCpuTracker( false );

	private static IPackageManager mIPackageManager;

	public static synchronized PackageManagerAdapter getInstance( final Context context ) {

		if ( mInstance == null ) {

			// Only the first Context is stored, and later calls ignore theirs.
			mContext = context;
			mInstance = new PackageManagerAdapter();
			mIPackageManager = IPackageManager.Stub.asInterface( ServiceManager.getService( "package" ) );

		}

		return mInstance;
	}

	private PackageManagerAdapter() {

	}

	public PackageStats getApplicationPackageStats( final String pkgName ) {

		final String nPkgName = getValidStr( pkgName );

		if ( null == nPkgName ) return null;

		final PackageManagerAdapter.PkgSizeObserver observer = new PackageManagerAdapter.PkgSizeObserver();
		// The size query runs under this process's own binder identity. The finally block restores
		// the caller's identity even if the query throws.
		final long tk = Binder.clearCallingIdentity();

		try {
			mContext.getPackageManager().getPackageSizeInfo( nPkgName, observer );

			// Block until the observer has delivered the result
			synchronized ( observer ) {

				// finished is tested under the observer's lock, which onGetStatsCompleted also
				// holds while setting it and calling notifyAll. A result delivered before the wait
				// starts is therefore not missed, and a spurious wakeup just loops. Interrupts are
				// ignored and waiting continues.
				while ( !observer.finished ) {
					try {
						observer.wait();
					} catch ( final InterruptedException e ) {
					}
				}

			}
		} finally {
			Binder.restoreCallingIdentity( tk );
		}

		// Returns null when the callback reports failure, just as it does for a blank package
		// name.
		return observer.result ? observer.mPkgStats : null;
	}

	public long getProcessCpuUsage( final int pid ) {

		mProcessStats.update();

		Stats target = null;
		long fCpu = 0;

		final int statsCount = mProcessStats.countWorkingStats();

		for ( int i = 0; i < statsCount; i++ ) {
			final Stats st = mProcessStats.getWorkingStats( i );

			if ( st.pid == pid ) {
				target = st;
				break;
			}
		}

		if ( target != null ) {

			// The denominator is the sum of user, system, idle and irq time of the latest sample.
			long statsSum = mProcessStats.getLastUserTime();
			statsSum += mProcessStats.getLastSystemTime();
			statsSum += mProcessStats.getLastIdleTime();
			statsSum += mProcessStats.getLastIrqTime();

			// A zero total is forced to 1 so the division cannot fail, giving 0 for the process.
			if ( statsSum == 0 ) statsSum = 1;

			final long statsDiff = target.rel_utime + target.rel_stime;
			// Integer arithmetic truncates. Example: rel_utime 30 and rel_stime 10 with a total of
			// 199 gives 4000 / 199 = 20. A pid not among the working stats returns 0.
			fCpu = ( 100 * statsDiff ) / statsSum;

		}

		return fCpu;
	}

	public void initProcessStats() {

		mProcessStats.init();
	}

	public abstract static class MyPackageMonitor extends PackageMonitor {

		public static final int PACKAGE_TEMPORARY_CHANGE = 2;
		public static final int PACKAGE_PERMANENT_CHANGE = 3;



		@Override
		public boolean isPackageModified( final String packageName ) {

			return super.isPackageModified( packageName );

		}



		@Override
		public void onPackageAdded( final String packageName, final int uid ) {

		}



		@Override
		public void onPackageRemoved( final String packageName, final int uid ) {

		}


		@Override
		public void onPackageUpdateFinished( final String packageName, final int uid ) {

		}


		@Override
		public void onSomePackagesChanged() {

		}


		public void register( final Context context ) {

			register( context, null, true );

		}


		/* (non-Javadoc)
		 * @see com.android.internal.content.PackageMonitor#isPackageDisappearing(java.lang.String)
		 */
		@Override
		public int isPackageDisappearing( final String packageName ) {
			return super.isPackageDisappearing( packageName );
		}


		/* (non-Javadoc)
		 * @see com.android.internal.content.PackageMonitor#unregister()
		 */
		@Override
		public void unregister() {

			super.unregister();

		}

	}

	/**
	 * The callback writes mPkgStats, result and finished under the observer's lock.
	 * getApplicationPackageStats reads them after seeing finished under that same lock.
	 */
	static class PkgSizeObserver extends IPackageStatsObserver.Stub {
		boolean finished = false;

		boolean result = false;

		PackageStats mPkgStats;



		@Override
		public void onGetStatsCompleted( final PackageStats stats, final boolean succeeded ) {

			synchronized ( this ) {

				mPkgStats = stats;
				result = succeeded;
				finished = true;

				notifyAll();

			}

		}

	}
}
