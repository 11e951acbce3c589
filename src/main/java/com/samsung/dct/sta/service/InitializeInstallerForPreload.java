package com.samsung.dct.sta.service;

import android.content.Context;

import unnamed.PreloadEmailInstaller;

/**
 * A class that installs the needed components for preload
 *
 */
public class InitializeInstallerForPreload {

    private static boolean installed = false;
    
    private static Thread installerThread = null;
    
    protected static final String LOG_TAG = "InitializeInstallerForPreload"; 

    private InitializeInstallerForPreload() {
        // Constructors is intentionally private as nor instances of this
        // class are required
    }

    /**
     * Synchronized so at most one installer thread ever starts. Later calls do nothing, even after
     * that thread has finished or failed.
     */
    public static final synchronized void install(Context context) {
        if (!installed) {
            installerThread = new Thread(new PreloadEmailInstaller(context), "first UI execution thread");
            installerThread.start();
        }
        
        installed = true;
    }
}
