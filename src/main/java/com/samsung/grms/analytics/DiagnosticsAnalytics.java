/*
 * Keeps a Context, three maps from name to count for crashes, ANRs and tombstones, and a sorted
 * set of five crash, ANR and tombstone tag names. getDiagInfo builds a new DiagnosticsInfo, sets
 * its connection speed to null and returns it.
 */
package com.samsung.grms.analytics;

import android.content.Context;
import android.util.Log;

import com.samsung.dct.sta.model.DiagnosticsInfo;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class DiagnosticsAnalytics {

    private final Context context;
    private HashMap<String, Integer> crashCounts = new HashMap<String, Integer>();
    private HashMap<String, Integer> anrCounts = new HashMap<String, Integer>();
    private HashMap<String, Integer> tombstoneCounts = new HashMap<String, Integer>();

    /**
     * The TreeSet keeps the tags in natural string order, so the uppercase SYSTEM_TOMBSTONE sorts
     * before the lowercase names.
     */
    private static final Set<String> KNOWN_CRASH_TYPES = new TreeSet<String>();
    static {
        KNOWN_CRASH_TYPES.add("system_app_crash");
        KNOWN_CRASH_TYPES.add("data_app_crash");
        KNOWN_CRASH_TYPES.add("system_app_anr");
        KNOWN_CRASH_TYPES.add("data_app_anr");
        KNOWN_CRASH_TYPES.add("SYSTEM_TOMBSTONE");
    }

    public DiagnosticsAnalytics(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a new object, and none of the count maps are copied into it.
     */
    public DiagnosticsInfo getDiagInfo() {
        Log.d("", "getDiagInfo");
        DiagnosticsInfo info = new DiagnosticsInfo();
        info.setConnectionSpeed(null);
        return info;
    }
}
