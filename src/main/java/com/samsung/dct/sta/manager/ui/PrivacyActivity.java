/*
 * Shows a privacy notice and then hands off to the downloader screen. On creation it reads the
 * stored registration, logs its store and subsidiary codes, and asks the enterprise device manager
 * to activate this app's device admin if it is not active yet. If the saved "do not show again"
 * choice is set, it starts DownloaderActivity and finishes at once. Otherwise it shows the notice;
 * onOk saves the checkbox state and starts the downloader, and onCancel just closes.
 */
package com.samsung.dct.sta.manager.ui;

import android.app.Activity;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;

import com.samsung.dct.receivers.EnterpriseDeviceAdminReceiver;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.model.RegistrationResponse;

public class PrivacyActivity extends Activity {
	private static final String logTag  = PrivacyActivity.class.getSimpleName();
	CheckBox doNotShowAgainCheckBox;
	UIManager uiManager = new UIManager();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    CMHelper cmHelper = new CMHelper(PrivacyActivity.this);
	    cmHelper.open();
	    RegistrationResponse registrationDetails = cmHelper.getRegisterDetails();
	    // The enterprise policy service is looked up by its literal name and cast to
	    // EnterpriseDeviceManager.
	    EnterpriseDeviceManager enterpriseDeviceManager= (EnterpriseDeviceManager) getSystemService("enterprise_policy");
	    ComponentName deviceAdminReceiverComponent = new ComponentName(getApplicationContext(), EnterpriseDeviceAdminReceiver.class);
	    
	    // NoSuchMethodError is caught along with argument and security failures, so devices whose
	    // framework lacks these calls still reach the notice.
	    try {
	        
	           if (!enterpriseDeviceManager.isAdminActive(deviceAdminReceiverComponent)) {
	               enterpriseDeviceManager.setActiveAdmin(deviceAdminReceiverComponent, false);
	           }
	       } catch (IllegalArgumentException e) {
	           e.printStackTrace();
	       } catch (SecurityException e) {
	           e.printStackTrace();
	       } catch (NoSuchMethodError e) {
	           e.printStackTrace();
	       }

	    if (registrationDetails != null) {
	        Log.d(logTag, "Store Code" +registrationDetails.getStoreCode() + "Subsidiary Code"+ registrationDetails.getSubsidiaryCode());
	    }

		// Once the checkbox has been saved as checked, the notice is skipped and the downloader
		// starts directly.
		SharedPreferences doNotShowAgainPref = getSharedPreferences("priv_do_not_show_again_pref", Context.MODE_PRIVATE);
		if(!doNotShowAgainPref.getBoolean("priv_is_checkbox_checked", false)) {
			setContentView(R.layout.privacy);
			
			// Assigned only on this branch, where the notice layout is shown.
			doNotShowAgainCheckBox = (CheckBox) findViewById(R.id.privacy_do_not_show_again_cb);
		}
		else
		{
		    uiManager.startDownloaderActivity(this);
		    finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
	
	public void onOk(View view) {
		SharedPreferences doNotShowAgainPref = getSharedPreferences("priv_do_not_show_again_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor doNotShowAgainEditor = doNotShowAgainPref.edit();
		// The current checkbox state is written either way, so saving once with it unchecked makes
		// the notice show again next time.
		if(doNotShowAgainCheckBox.isChecked()) {
			doNotShowAgainEditor.putBoolean("priv_is_checkbox_checked", true);
		}
		else {
			doNotShowAgainEditor.putBoolean("priv_is_checkbox_checked", false);
		}

		// commit writes synchronously, so the choice is stored before the downloader starts.
		doNotShowAgainEditor.commit();
        new UIManager().startDownloaderActivity(this);
		finish();
	}
	
	public void onCancel(View view) {
		finish();
	}
}
