// Stand-in for the vendor's carrier (CSC) feature table (device framework class, no public artifact). A
// feature is a Java system property of the same name, so a host or a test can set one; an undeclared
// feature is off (-1 for integers).
package com.sec.android.app;

public class CscFeature {
    private static final CscFeature sInstance = new CscFeature();

    public static CscFeature getInstance() {
        return sInstance;
    }

    public boolean getEnableStatus(String name) {
        return Boolean.getBoolean(name);
    }

    public int getInteger(String name) {
        return Integer.getInteger(name, -1);
    }
}
