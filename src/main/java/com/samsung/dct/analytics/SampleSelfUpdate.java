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

            Runtime.getRuntime().exec("su\n");
            //  [Usage] Specify APK file path
            java.lang.Process process = Runtime.getRuntime().exec("pm install /storage/emulated/0/ChordDeviceDiscovery.apk\n");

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
