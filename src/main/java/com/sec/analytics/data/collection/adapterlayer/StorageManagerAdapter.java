/*
 * Answers path and state questions about storage volumes by position in StorageManager's volume
 * list: index 0 is treated as internal storage and index 1 as the external SD card. Each state
 * getter first resolves its path and returns null when there is none; otherwise it asks
 * StorageManager for the state of that path. The shared instance keeps the Context and
 * StorageManager from the first getInstance call.
 */
package com.sec.analytics.data.collection.adapterlayer;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

public class StorageManagerAdapter {

	private static final String TAG = "StorageManagerAdapter";
	
	private static StorageManagerAdapter mInstance;

	private Context mContext;

	private StorageManager mStorageManager;
	
	boolean mMediaFormatRet;

	public static synchronized StorageManagerAdapter getInstance( final Context context ) {

		if ( mInstance == null ) mInstance = new StorageManagerAdapter( context );

		return mInstance;

	}

	private StorageManagerAdapter( final Context context ) {

		mContext = context;

		mStorageManager = (StorageManager) mContext.getSystemService( Context.STORAGE_SERVICE );

	}

	/**
	 * SDK 35 has no StorageVolume.getSubSystem(): an emulated volume is the one served by "fuse".
	 */
	private static String getSubSystem( final StorageVolume volume ) {

		return volume.isEmulated() ? "fuse" : "";

	}

	public String getExternalSdCardPath() {

		String externalSdCardPath = null;

		final StorageVolume[] oStorageVolumeArr = mStorageManager.getVolumeList();

		// Needs at least two volumes; with only one, the external path is null.
		if ( oStorageVolumeArr.length > 1 ) {

			// Only Error is caught here. On an Error, the stack trace is printed and null is
			// returned.
			try {

				if ( oStorageVolumeArr[1].getPath() != null ) {

					final StorageVolume oStorageVolume = oStorageVolumeArr[1];

					Log.d(TAG, "Subsystem : " + getSubSystem( oStorageVolume ));
					Log.d(TAG, "Path : " + oStorageVolume.getPath());

					externalSdCardPath = oStorageVolume.getPath();

				}

			} catch ( final Error e ) {

				e.printStackTrace();

			}

		}

		return externalSdCardPath;

	}

	public String getExternalSdCardState() {

		final String externalSdCardPath = getExternalSdCardPath();
		return externalSdCardPath == null ? null : mStorageManager.getVolumeState( externalSdCardPath );

	}

	public String getInternalSdCardPath() {

		String internalSdCardPath = null;

		final StorageVolume[] oStorageVolumeArr = mStorageManager.getVolumeList();
		if ( oStorageVolumeArr.length > 0 ) {

			try {

				if ( oStorageVolumeArr[0].getPath() != null ) {

					final StorageVolume oStorageVolume = oStorageVolumeArr[0];

					Log.d(TAG, "Subsystem : " + getSubSystem( oStorageVolume ));
					Log.d(TAG, "Path : " + oStorageVolume.getPath());

					// An emulated first volume is reported as "/" instead of its own path, so
					// getInternalSdCardState then asks for the state of "/".
					if ( getSubSystem( oStorageVolume ).equals( "fuse" ) ) {

						internalSdCardPath = "/";

					} else {

						internalSdCardPath = oStorageVolume.getPath();

					}

				}

			} catch ( final Error e ) {

				e.printStackTrace();

			}

		}

		return internalSdCardPath;

	}

	public String getInternalSdCardState() {

		final String internalSdCardPath = getInternalSdCardPath();
		return internalSdCardPath == null ? null : mStorageManager.getVolumeState( internalSdCardPath );

	}

	public String getVolumeState( final String mountPoint ) {

		return mStorageManager.getVolumeState( mountPoint );

	}

	/**
	 * Uses the same two-volume test as getExternalSdCardPath, but does not check whether volume 1
	 * has a path.
	 */
	public boolean isExternalSdCardPresent() {

		final StorageVolume[] oStorageVolumeArr = mStorageManager.getVolumeList();

		return oStorageVolumeArr.length >= 2;

	}

}
