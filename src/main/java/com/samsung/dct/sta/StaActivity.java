/*
 * Starts StaService and binds to it on creation through a StaServiceConnection built from this
 * activity, and unbinds in onDestroy. The public staService field and the empty connected and
 * disconnected hooks are left for other code to fill.
 */
package com.samsung.dct.sta;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import com.samsung.dct.sta.service.IStaService;
import com.samsung.dct.sta.service.StaService;

import unnamed.StaServiceConnection;

public class StaActivity extends Activity {
    public final String LOG_TAG = this.getClass().getName();

    private ServiceConnection serviceConnection = new StaServiceConnection(this);
    public IStaService staService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent service = new Intent(getApplicationContext(), StaService.class);
        startService(service);
        // Flags 0 means binding does not create the service, so startService must run first for it
        // to exist.
        bindService(service, serviceConnection, 0);
    }

    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        serviceConnection = null;
        super.onDestroy();
    }

    public void onStaServiceConnectd() {
    }

    public void onStaServiceDisconnectd() {

    }
}
