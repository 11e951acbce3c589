/*
 * Preference screen that starts StaService and binds to it with flags 0 through a
 * StaPreferenceServiceConnection built from this activity, then unbinds in onDestroy. The
 * staService field and the two empty connection hooks match those in StaActivity.
 */
package com.samsung.dct.sta;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.samsung.dct.sta.service.IStaService;
import com.samsung.dct.sta.service.StaService;

import unnamed.StaPreferenceServiceConnection;

public class StaPreferenceActivity extends PreferenceActivity{
    public final String LOG_TAG = this.getClass().getName();

    private ServiceConnection serviceConnection = new StaPreferenceServiceConnection(this);
    public IStaService staService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent service = new Intent(this, StaService.class);
        startService(service);
        bindService(service, serviceConnection, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike StaActivity, unbinding here runs after super.onDestroy(); the connection field is
        // then cleared.
        unbindService(serviceConnection);
        serviceConnection = null;
    }

    public void onStaServiceConnectd() {
    }

    public void onStaServiceDisconnectd() {

    }
}
