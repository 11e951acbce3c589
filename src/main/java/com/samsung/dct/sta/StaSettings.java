/*
 * Gathers string keys for build, content-info and update settings, with no logic of its own.
 */
package com.samsung.dct.sta;

public class StaSettings {
    public static final String PLATFORM_BUILD_NUMBER = "platformBuildNumber";
    public static final String CSC_VERSION = "cscVersion";
    /**
     * Spelled isSideLoaded with a capital L, so it never matches StaPrefs.IS_SIDELOADED as a key.
     */
    public static final String IS_SIDELOADED = "isSideLoaded";
    public static final String CONTENT_INFO_PREFERENCE_NAME = "content_info";
    public static final String INSTALLED_APKX_VERSION = "apkxVersion";
    public static final String INSTALLED_APKX_PATCH_VERSION = "apkxPatchVersion";
    public static final String IS_APK_UPDATED_FROM_SERVER = "isApkUpdatedFromServer";
}
