// Stand-in for the vendor SDK's exception (device SDK, no public artifact): thrown when the device lacks the feature.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
