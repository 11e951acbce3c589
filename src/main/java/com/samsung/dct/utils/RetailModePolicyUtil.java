/*
 * Switches a device into or out of a retail policy set through the enterprise device manager.
 * initializeRetailConfig blocks factory reset and turns off multiple users; revertRetailConfig
 * allows both again. Both keep power-off allowed, and both route the multi-user change through one
 * helper that honours a config flag.
 */
package com.samsung.dct.utils;

import android.app.enterprise.EnterpriseDeviceManager;
import android.app.enterprise.multiuser.MultiUserManager;
import android.content.Context;

import com.samsung.dct.sta.config.Config;

public class RetailModePolicyUtil {

	private static final String logTag = RetailModePolicyUtil.class.getSimpleName();

	private RetailModePolicyUtil() {
	}

	public static void initializeRetailConfig(Context context) {

		EnterpriseDeviceManager enterpriseDeviceManager = getEnterpriseDeviceManager(context);
		enterpriseDeviceManager.getRestrictionPolicy().allowFactoryReset(false);
		enterpriseDeviceManager.getRestrictionPolicy().allowPowerOff(true);

		setMultipleUsersAllowed(context, false);
	}

	public static void revertRetailConfig(Context context) {

		EnterpriseDeviceManager enterpriseDeviceManager = getEnterpriseDeviceManager(context);
		enterpriseDeviceManager.getRestrictionPolicy().allowFactoryReset(true);
		enterpriseDeviceManager.getRestrictionPolicy().allowPowerOff(true);

		setMultipleUsersAllowed(context, true);
	}

	private static void setMultipleUsersAllowed(Context context, boolean allowed) {

		// When the Config flag is off, the multi-user setting is left as it is. An
		// UnsupportedOperationException is logged and swallowed, so the restriction changes
		// already made stay applied.
		if (Config.instance(context).USE_DISABLE_MULTIUSER) {
			try {
				MultiUserManager.getInstance(context).allowMultipleUsers(allowed);
			} catch (UnsupportedOperationException e) {
				Log.e(logTag, e.getMessage(), e);
			}
		}

	}

	private static EnterpriseDeviceManager getEnterpriseDeviceManager(Context context) {

		EnterpriseDeviceManager enterpriseDeviceManager = null;

		try {
			// Any Throwable from the lookup is caught and logged, and null is then returned.
			enterpriseDeviceManager = (EnterpriseDeviceManager) context.getSystemService("enterprise_policy");
		} catch (Throwable e) {
			Log.e(logTag, "get EDM Failure.", e);
		}

		return enterpriseDeviceManager;
	}

}
