/*
 * Wraps the platform DevicePolicyManager together with the admin component of
 * EnterpriseDeviceAdminReceiver, so callers can deactivate this app as device admin or reach the
 * manager directly.
 */
package com.samsung.dct.sta.manager;

import android.app.admin.DevicePolicyManager;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Context;

import com.samsung.dct.receivers.EnterpriseDeviceAdminReceiver;
import com.samsung.dct.utils.Log;

public class EnterpriseDeviceMgr {

	/**
	 * Logs under the simple name of EnterpriseDeviceManager, not of this class.
	 */
	private static final String TAG = EnterpriseDeviceManager.class.getSimpleName();
    protected DevicePolicyManager mDPM;
    protected Context context;
    protected ComponentName mDeviceAdmin;

	public EnterpriseDeviceMgr(Context context) {
        this.context = context;
        this.mDeviceAdmin = new ComponentName(context, EnterpriseDeviceAdminReceiver.class);
        this.mDPM = (DevicePolicyManager) this.context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

	public void removeActiveAdmin() {
        try {
            // Any failure here is logged, not thrown.
            mDPM.removeActiveAdmin( mDeviceAdmin );

        } catch ( Exception e ) {
        	Log.e(TAG, "removeActiveAdmin fail", e );
        }

	}

	public DevicePolicyManager getmDPM() {
		 return mDPM;
	}

}
