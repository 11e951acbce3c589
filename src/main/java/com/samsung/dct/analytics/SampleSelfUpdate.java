package com.samsung.dct.analytics;

import android.util.Log;

/**
 * This class is a sample for the self-updating feature.
 * Installing a package this way requires a rooted device.
 */

public class SampleSelfUpdate {

    public void doSelfUpdate(){
        /*  Runtime.getRuntime().exec("su\n") requires root execute permission
            su -> pm install /storage/emulated/0/ChordDeviceDiscovery.apk */
        try{

            java.lang.Process process = Runtime.getRuntime().exec("su\n");
            java.io.DataOutputStream os = new java.io.DataOutputStream(process.getOutputStream());
            //  [Usage] Specify APK file path
            os.writeBytes("pm install /storage/emulated/0/ChordDeviceDiscovery.apk\n");
            os.writeBytes("exit\n");
            os.flush();

            process.waitFor();

            if(process.exitValue() == 0)
            {
                Log.d("","SUCCESS!");
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
