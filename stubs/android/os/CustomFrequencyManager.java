package android.os;

import android.util.Log;

/**
 * Stand-in for the vendor frequency/resource manager service ("CustomFrequencyManagerService"),
 * a platform service absent from stock Android. This machine has no torch or clock governor to
 * drive, so the commands the cover sends (the torch level) are only logged.
 */
public class CustomFrequencyManager {
    private static final String TAG = "CustomFrequencyManager";

    public void sendCommandToSSRM(String type, String value) {
        Log.d(TAG, "sendCommandToSSRM " + type + "=" + value);
    }
}
