/*
 * Turns the device's NFC adapter on or off by calling NfcAdapter methods looked up by name through
 * reflection. enable and enableSbeam try up to three times and stop after the first pass that
 * throws nothing; they pause 20 ms only when isServiceDeath recognises the failure as the NFC
 * service dying. disable makes a single attempt. In one state branch, enableSbeam also turns on
 * NDEF push and stores SBEAM_ONOFF and SBEAM_LAST_STATUS as true in the PREFERENCE_NAME
 * preferences of the com.android.settings package context.
 */
package com.samsung.dct.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.os.DeadObjectException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NfcUtil {
    public static final String PREFERENCE_NAME = "pref_sbeam";
    public static final String SBEAM_ONOFF = "SBeam_on_off";
    public static final String SBEAM_LAST_STATUS = "sbeam_last_status";
    public static final String SBEAM_SUPPORT = "SBeam_support";

    public static void enable(Context context) {
        // A missing adapter still reaches break, so only thrown failures cause a retry, and
        // failures that are not service death are retried at once without sleeping.
        for (int i = 0; i < 3; i++) {
            try {
                NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
                if (mNfcAdapter == null) {
                    Log.w("NfcUtil", "this platform doesn't support NFC! ");
                } else {
                    // An exception thrown by enable itself arrives wrapped in
                    // InvocationTargetException, which isServiceDeath unwraps.
                    NfcAdapter.class.getMethod("enable").invoke(mNfcAdapter);
                }
                break;
            } catch (Throwable t) {
                Log.e("NfcUtil", "enable Failed", t);
                if (isServiceDeath(t)) {
                    Log.e("NfcUtil", "NFC Service is died!!", t);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        Log.e("NfcUtil", e.getMessage(), e);
                    }
                }
            }
        }
    }

    public static void disable(Context context) {
        // Only the four reflective exceptions are caught, with no retry; any other Throwable
        // propagates to the caller.
        try {
            NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
            if (mNfcAdapter == null) {
                Log.w("NfcUtil", "this platform doesn't support NFC! ");
            } else {
                NfcAdapter.class.getMethod("disable").invoke(mNfcAdapter);
            }
        } catch (NoSuchMethodException e) {
            Log.e("NfcUtil", "disable Failed " + e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Log.e("NfcUtil", "disable Failed " + e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.e("NfcUtil", "disable Failed " + e.getMessage(), e);
        } catch (InvocationTargetException e) {
            Log.e("NfcUtil", "disable Failed " + e.getMessage(), e);
        }
    }

    public static void enableSbeam(Context context) {
        for (int i = 0; i < 3; i++) {
            try {
                NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
                if (mNfcAdapter == null) {
                    Log.w("NfcUtil", "this platform doesn't support NFC! ");
                } else {
                    Method getAdapterState = NfcAdapter.class.getMethod("getAdapterState");
                    Method readerEnable = NfcAdapter.class.getMethod("readerEnable");
                    getAdapterState.invoke(mNfcAdapter);
                    int nfcAdapterState = ((Integer) getAdapterState.invoke(mNfcAdapter)).intValue();
                    // When getAdapterState returns 5, readerEnable is called; otherwise the state
                    // is read again, and 3 or 2 takes the push-and-preferences branch while any
                    // other value calls plain enable.
                    if (nfcAdapterState == 5) {
                        readerEnable.invoke(mNfcAdapter);
                    } else {
                        Method nfcEnable = NfcAdapter.class.getMethod("enable");
                        nfcAdapterState = ((Integer) getAdapterState.invoke(mNfcAdapter)).intValue();
                        // The second operand calls getAdapterState once more, so the two
                        // comparisons may see different values if the adapter's state changes in
                        // between.
                        if (nfcAdapterState == 3 || ((Integer) getAdapterState.invoke(mNfcAdapter)).intValue() == 2) {
                            Method nfcEnableNdefPush = NfcAdapter.class.getMethod("enableNdefPush");
                            Method nfcIsNdefPushEnabled = NfcAdapter.class.getMethod("isNdefPushEnabled");
                            boolean mIsNdefPushEnabled = ((Boolean) nfcIsNdefPushEnabled.invoke(mNfcAdapter)).booleanValue();
                            if (!mIsNdefPushEnabled) {
                                nfcEnableNdefPush.invoke(mNfcAdapter);
                            }
                            // createPackageContext throws NameNotFoundException if that package is
                            // absent; the Throwable catch logs it and retries at once, since it is
                            // not service death.
                            Context mContext = context.createPackageContext("com.android.settings", 0);
                            SharedPreferences sbeamSharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_WORLD_READABLE | Context.MODE_WORLD_WRITEABLE | Context.MODE_MULTI_PROCESS);
                            SharedPreferences.Editor editor = sbeamSharedPreferences.edit();
                            editor.putBoolean(SBEAM_ONOFF, true);
                            editor.putBoolean(SBEAM_LAST_STATUS, true);
                            // commit writes both keys synchronously before the loop breaks.
                            editor.commit();
                        } else {
                            nfcEnable.invoke(mNfcAdapter);

                        }
                    }
                }

                break;
            } catch (Throwable t) {
                Log.e("NfcUtil", "enable Failed", t);

                if (isServiceDeath(t)) {
                    Log.e("NfcUtil", "NFC Service is died!!", t);
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        Log.e("NfcUtil", e.getMessage(), e);
                    }
                }
            }
        }
    }

    /** A reflective call wraps the service's death in an InvocationTargetException. */
    private static boolean isServiceDeath(Throwable t) {
        // Checks only the thrown object and its immediate cause, so a DeadObjectException nested
        // one level deeper gives false.
        return t instanceof DeadObjectException || (t instanceof InvocationTargetException
                && t.getCause() instanceof DeadObjectException);
    }
}
