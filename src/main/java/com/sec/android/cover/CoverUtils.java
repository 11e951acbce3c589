/*
 * Static helpers, mostly predicates over system settings, telephony state and installed packages,
 * plus intent builders and a few resource helpers. The only state kept across calls is the last
 * font style seen by checkFontStyleChanged and a clock font path held in a private preference
 * file.
 */
package com.sec.android.cover;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Static checks and helpers shared by the cover UIs.
 */
public class CoverUtils {
    private static final String TAG = "CoverUtils";
    /**
     * Null until the first checkFontStyleChanged call, which is why that first call reports no
     * change.
     */
    private static String sLastFontStyle = null;

    /** The resource ids held by an array resource. */
    public static int[] getResourceArray(Context context, int arrayResId) {
        // A TypedArray must be recycled after use, so the ids are copied into a plain array first;
        // entries that are not resources come back as 0.
        TypedArray array = context.getResources().obtainTypedArray(arrayResId);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }

    /** The largest power of two that keeps the decoded image at least reqWidth x reqHeight. */
    public static int getAppropriateSampleSize(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image bounds, so no pixel memory is allocated and decodeFile returns null
        // here.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // A zero or negative requirement leaves the size at 1, which means full resolution.
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles while the next halving still meets both limits. Example: a 4000x3000 file
            // with 1000x700 passes at 2 (2000x1500) and at 4 (1000x750), then 8 gives 500x375 and
            // stops, so 4 is returned.
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    public static boolean isEmergencyMode(Context context) {
        // A missing setting reads as the default 0, so an absent key counts as off.
        return Settings.System.getInt(context.getContentResolver(), "emergency_mode", 0) == 1;
    }

    public static boolean isNetworkRoaming() {
        // Only the exact string "true" counts as roaming.
        return "true".equals(SystemProperties.get("gsm.operator.isroaming"));
    }

    public static boolean isPackageExist(Context context, String pkg) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        return isPackageExist(context, pkg);
    }

    /** A secure keyguard is set, so content is not shown through the cover. */
    public static boolean isKeyGuardMode(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A null service counts as not secure.
        return km != null && km.isKeyguardSecure();
    }

    public static boolean isTPhoneEnabled(Context context) {
        // Both the setting and the dialer package are required; the package check runs only when
        // the setting is on.
        return Settings.System.getInt(context.getContentResolver(), "skt_phone20_settings", 0) == 1
                && isPackageExist(context, "com.skt.prod.dialer");
    }

    public static boolean isKidsMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "kids_home_mode", 0) == 1;
    }

    public static boolean isCarMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "car_mode_on", 0) == 1;
    }

    public static boolean isCallActive(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing and off-hook both count as an active call.
        return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isSetupWizardRunning(Context context) {
        // Default 1 treats a missing key as setup done, so only an explicit 0 reports the wizard
        // as running.
        return Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 1) == 0;
    }

    /** The SIM is locked to another operator's network. */
    public static boolean isOperatorLocked(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_NETWORK_LOCKED;
    }

    public static boolean isGuestMode() {
        // User 0 is the primary user; any other current user counts as guest here.
        return ActivityManager.getCurrentUser() != 0;
    }

    /** true when the font style differs from the one seen at the previous call. */
    public static boolean checkFontStyleChanged(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Key built from fontScale and fontWeightAdjustment, e.g. "1.1/0"; a change in either
        // gives a new key.
        String fontStyle = config.fontScale + "/" + config.fontWeightAdjustment;
        // The first call only stores the key and returns false.
        boolean changed = sLastFontStyle != null && !sLastFontStyle.equals(fontStyle);
        sLastFontStyle = fontStyle;
        return changed;
    }

    public static float clamp(float value, float min, float max) {
        // If min exceeds max, the result is min.
        return Math.max(min, Math.min(max, value));
    }

    public static Intent getCameraIntent(boolean secure) {
        Intent intent = new Intent(secure ? MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA_SECURE
                : MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        // NEW_TASK lets a context that is not an activity start it, and EXCLUDE_FROM_RECENTS keeps
        // the camera out of the recent apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    public static Intent getFavoriteContactIntent() {
        Intent intent = new Intent("com.android.contacts.action.LIST_STARRED");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent getTPhoneDialIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.skt.prod.dialer", "com.skt.prod.dialer.activities.main.MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("INIT_MAIN_TYPE", 0);
        return intent;
    }

    public static String getClockFontPath(Context context) {
        // Returns null until setClockFontPath has stored a value.
        return context.getSharedPreferences("sview_prefs", Context.MODE_PRIVATE).getString("clock_font_path", null);
    }

    public static void setClockFontPath(Context context, String path) {
        // apply writes to disk asynchronously, but a read in the same process sees the new value
        // at once.
        context.getSharedPreferences("sview_prefs", Context.MODE_PRIVATE).edit().putString("clock_font_path", path).apply();
    }

    /** The drawable named after the first festival of the list, or 0 when this package has none. */
    public static int getFestivalIcon(Context context, String festivalList) {
        // A null or blank list returns 0 without a resource lookup.
        if (festivalList == null || festivalList.trim().isEmpty()) {
            return 0;
        }
        // Only the first comma-separated entry is used, trimmed and lower-cased, e.g. " Spring,
        // Harvest" looks up drawable "spring"; getIdentifier gives 0 when no such drawable exists.
        String festival = festivalList.split(",")[0].trim().toLowerCase();
        return context.getResources().getIdentifier(festival, "drawable", context.getPackageName());
    }

    public static void reportContextualSurvey(Context context, String feature) {
        if (!FeatureUtils.isSupportContextualSurvey()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("app_id", "com.sec.android.cover");
        values.put("feature", feature);
        Intent intent = new Intent("com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY");
        intent.putExtra("data", values);
        // setPackage limits the broadcast to receivers in that one package.
        intent.setPackage("com.samsung.android.providers.context");
        context.sendBroadcast(intent);
        Log.d(TAG, "reportContextualSurvey : " + feature);
    }
}
