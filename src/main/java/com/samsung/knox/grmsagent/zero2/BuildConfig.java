package com.samsung.knox.grmsagent.zero2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
