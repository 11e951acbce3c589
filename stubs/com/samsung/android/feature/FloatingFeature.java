// Stand-in for the vendor's floating-feature table (device framework class, no public artifact). A device
// declares its features in a file of its own; here a feature is a Java system property of the same name,
// so a host or a test can set one, and an undeclared feature is off (-1 for integers).
package com.samsung.android.feature;

public class FloatingFeature {
    private static final FloatingFeature sInstance = new FloatingFeature();

    public static FloatingFeature getInstance() {
        return sInstance;
    }

    public boolean getEnableStatus(String name) {
        return Boolean.getBoolean(name);
    }

    public int getInteger(String name) {
        return Integer.getInteger(name, -1);
    }
}
