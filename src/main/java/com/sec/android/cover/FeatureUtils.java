/*
 * Reads the product name and sales code from system properties once, at class load, and answers
 * device-variant questions by matching them against fixed string sets. A few methods return fixed
 * flags, and one caches a FloatingFeature lookup. Every method is static and they share the
 * property strings, so no call order is needed; only the survey flag depends on an earlier call,
 * because it is fetched on first use and then reused.
 */
package com.sec.android.cover;

import android.os.SystemProperties;
import android.util.Log;

import com.samsung.android.feature.FloatingFeature;
import com.sec.android.app.CscFeature;

public class FeatureUtils {
    private static final String TAG = FeatureUtils.class.getSimpleName();

    /**
     * These are read only when the class is initialised, so later property changes are not seen.
     * SystemProperties.get returns an empty string for an unset key, and an empty string matches
     * none of the sets below.
     */
    private static final String mProductName = SystemProperties.get("ro.product.name");
    private static final String mCountryCode = SystemProperties.get("ro.csc.country_code");
    private static final String mSalesCode = SystemProperties.get("ro.csc.sales_code");

    /**
     * Works as a pair with the checked flag below. The flag tells "not yet read" apart from a
     * cached false.
     */
    private static boolean mIsSupportContextualSurvey = false;
    private static boolean mIsSupportContextualSurveyChecked = false;

    public static boolean isLGTModel() {
        // Exact, case-sensitive comparison, so a sales code that differs only in letter case
        // returns false.
        if ("LGT".equals(mSalesCode) || "LUC".equals(mSalesCode) || "LUO".equals(mSalesCode)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isChinaFeature() {
        return "CTC".equals(mSalesCode)
                || "CHM".equals(mSalesCode)
                || "CHN".equals(mSalesCode)
                || "CHU".equals(mSalesCode)
                || "CHC".equals(mSalesCode);
    }

    public static boolean isKoreaModel() {
        // Suffix test only: any product name ending in "skt", "ktt" or "lgt" matches, whatever
        // comes before it.
        return mProductName != null && (mProductName.endsWith("skt")
                || mProductName.endsWith("ktt") || mProductName.endsWith("lgt"));
    }

    public static boolean isUseFloatingMsg() {
        // Both conditions must hold, so the CSC flag alone returns false unless the sales code is
        // also in the isChinaFeature set.
        return CscFeature.getInstance().getEnableStatus("CscFeature_Common_EnableAirMessage") &&
                isChinaFeature();
    }

    public static boolean isTProject() {
        boolean isTProject;
        // There are two ways to match. The first needs a sales code from the isJapanModel set plus
        // one of two exact product names. The second needs any of the listed prefixes, whatever
        // the sales code.
        if (isJapanModel() && ("SC-01G".equals(mProductName) || "SCL24".equals(mProductName))) {
            isTProject = true;
        } else if (mProductName != null && (mProductName.startsWith("tblte")
                || mProductName.startsWith("tr3g") || mProductName.startsWith("trlte")
                || mProductName.startsWith("trhlte") || mProductName.startsWith("trelte")
                || mProductName.startsWith("tre3g")
                || mProductName.startsWith("trhplte")
                || mProductName.startsWith("tbhplte")
                || mProductName.startsWith("tbelte")
                || mProductName.startsWith("tr3calte")
                || mProductName.startsWith("tre3calte"))) {
            isTProject = true;
        } else {
            isTProject = false;
        }
        return isTProject;
    }

    public static boolean isHProjectVariant() {
        boolean isHProject;
        if (mProductName != null && (mProductName.startsWith("hlte")
                || mProductName.startsWith("ha3g") || mProductName.startsWith("h3g"))) {
            isHProject = true;
        } else {
            isHProject = false;
        }
        return isHProject;
    }

    public static boolean isZeroProject() {
        boolean isZeroProject;
        // startsWith is case-sensitive, so entries such as "SCV31" and "SC-05G" match only
        // uppercase product names.
        if (mProductName != null && (mProductName.startsWith("zerolte")
                || mProductName.startsWith("zeroqlte")
                || mProductName.startsWith("zeroslte")
                || mProductName.startsWith("zeroflte")
                || mProductName.startsWith("zerofqlte")
                || mProductName.startsWith("zerofslte")
                || mProductName.startsWith("SCV31")
                || mProductName.startsWith("marinelteuc")
                || mProductName.startsWith("SC-05G")
                || mProductName.startsWith("SC-04G"))) {
            isZeroProject = true;
        } else {
            isZeroProject = false;
        }
        return isZeroProject;
    }

    public static boolean isJapanModel() {
        boolean isJapanModel = mSalesCode != null && ("DCM".equals(mSalesCode)
                || "KDI".equals(mSalesCode) || "XJP".equals(mSalesCode)
                || "SBM".equals(mSalesCode));
        return isJapanModel;
    }

    /**
     * Cream board theme feature
     */
    public static boolean isLightTheme() {
        boolean ret = false;
        String cream = SystemProperties.get("ro.build.scafe.cream");
        // This is a substring test, so any value containing "white" counts, for example
        // "offwhite". The result is logged on every call.
        if (cream != null && cream.contains("white")) {
            ret = true;
        }

        Log.d(TAG, "isLightTheme => " + ret);
        return ret;

    }

    /**
     * Open theme feature
     */
    public static boolean isSupportElasticPlugin() {
        // Fixed at true and logged on every call.
        boolean result = true;
        Log.d(TAG, "Open theme feature => " + result);
        return result;
    }

    public static boolean isSupportNotificationOnCover() {
        boolean result = true;

        return result;
    }

    public static boolean isSupportContextualSurvey() {
        // The first call queries FloatingFeature and sets the flag. Later calls return the stored
        // value, even when it is false.
        if (!mIsSupportContextualSurveyChecked) {
            mIsSupportContextualSurvey = FloatingFeature.getInstance().getEnableStatus("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE");
            mIsSupportContextualSurveyChecked = true;
        }
        return mIsSupportContextualSurvey;
    }

    public static boolean isSupportPreviewShortcut() {
        return false;
    }

    public static boolean isDisabledWallpaperSetting() {
        // Follows the isZeroProject prefix list exactly, so changing that list changes this result
        // as well.
        return isZeroProject();
    }
}
