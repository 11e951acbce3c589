package com.sec.analytics.data.collection.adapterlayer;

import android.content.Context;

import com.android.internal.content.PackageMonitor;

/**
 * Base monitor whose package callbacks do nothing; subclasses override the ones they need.
 */
public abstract class PackageManagerAdapter$MyPackageMonitor extends PackageMonitor {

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

	
	/**
	 * Overload that passes null as the second argument and true as the third.
	 */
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
