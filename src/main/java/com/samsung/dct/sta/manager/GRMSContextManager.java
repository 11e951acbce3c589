/*
 * Publishes the Application instance statically on construction; get() returns it, or null before
 * Android creates it.
 */
package com.samsung.dct.sta.manager;

import android.app.Application;
import android.content.Context;

public class GRMSContextManager extends Application {
    private static GRMSContextManager instance;

    public GRMSContextManager() {
        instance = this;
    }

    public static Context get() {
        return instance;
    }
}
