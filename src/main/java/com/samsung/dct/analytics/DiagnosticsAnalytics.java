/*
 * Scans the system DropBox for crash, ANR and tombstone entries written after a stored time, maps
 * each entry's process name to an installed package, and tallies per-package counts. getDiagInfo
 * drives the scan through processEntry, findPackageName and countReport, then turns each count map
 * into a DiagAppInfo array and adds current battery info. The three maps are instance state and
 * are never cleared, so counts accumulate across calls on one instance.
 */
package com.samsung.dct.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.DropBoxManager;
import android.util.Log;

import com.samsung.dct.sta.model.BatteryInfo;
import com.samsung.dct.sta.model.DiagnosticsInfo;
import com.samsung.dct.utils.DeviceInfoCollector;
import com.samsung.dct.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class DiagnosticsAnalytics {
    private final Context context;
    /**
     * Per-package counts keyed by package name, one map per report kind, filled only by
     * countReport.
     */
    private HashMap<String,Integer> anrCounts = new HashMap<String,Integer>();
    private HashMap<String,Integer> crashCounts = new HashMap<String,Integer>();
    private HashMap<String,Integer> tombstoneCounts = new HashMap<String,Integer>();

    /**
     * Only entries with these tags are parsed; entries with other tags are skipped but still move
     * the scan cursor forward.
     */
    private static final Set<String> dropboxTags = new TreeSet<String>();
    static {
        dropboxTags.add("system_app_crash");
        dropboxTags.add("data_app_crash");
        dropboxTags.add("system_app_anr");
        dropboxTags.add("data_app_anr");
        dropboxTags.add("SYSTEM_TOMBSTONE");
    }

    public DiagnosticsAnalytics(Context ctx) {
        this.context = ctx;
    }

    /**
     * Retrieve the information related to the diagnostics features
     * including Java-Native crash report, ANR report, etc.
     * @return a DiagInfo object.
     */
    public DiagnosticsInfo getDiagInfo()
    {
        Log.d("","getDiagInfo");
        // The scan starts after the saved last report time, or after the install time if none is
        // saved; 0 means the preference is missing.
        long lastReportTime = FileUtils.getLongFromPrefs(context, "pref_last_report_time");
        if (lastReportTime == 0) {
            lastReportTime = FileUtils.getLongFromPrefs(context, "pref_install_time");
        }

        // With neither time stored no scan runs, and the arrays below are null unless this
        // instance already holds counts.
        if (lastReportTime != 0) {
            DropBoxManager manager = (DropBoxManager)context.getSystemService(Context.DROPBOX_SERVICE);
            while (true) {
                // A null tag asks for the next entry of any tag strictly after the given time;
                // setting the cursor to each entry's timestamp walks forward until no entry is
                // left.
                DropBoxManager.Entry entry = manager.getNextEntry(null, lastReportTime);
                if (entry == null)
                    break;

                String tag = entry.getTag();
                if (dropboxTags.contains(tag)) {
                    processEntry(context, tag, entry);
                }
                lastReportTime = entry.getTimeMillis();
                // Each entry is closed after use to release its resources.
                entry.close();
            }
        }

        DiagnosticsInfo diagnosticsInfo = new DiagnosticsInfo();
        DiagnosticsInfo.DiagAppInfo[] java_crash;
        DiagnosticsInfo.DiagAppInfo[] native_crash;
        DiagnosticsInfo.DiagAppInfo[] anr;
        BatteryInfo batteryInfo;

        // These read the maps filled above; an empty map gives null rather than an empty array.
        java_crash = getJavaCrashInfo();
        native_crash = getNativeCrashInfo();
        anr = getAnrInfo();
        batteryInfo =  BatteryAnalytics.getBatteryInfo(context);

        diagnosticsInfo.setAnr(anr);
        diagnosticsInfo.setJavaCrash(java_crash);
        diagnosticsInfo.setNativeCrash(native_crash);
        diagnosticsInfo.setBatteryStats(batteryInfo);
        diagnosticsInfo.setConnectionSpeed(null);

        return diagnosticsInfo;
    }

    /**
     * Extracts a process name from the entry text and counts it under the owning package.
     * Tombstones and ANRs are read in full as a stream and cut before the first "---"; crash
     * entries use at most 3000 characters of text.
     */
    private void processEntry(Context context, String tag, DropBoxManager.Entry entry) {
        if (null == entry)
            return;
        String text = null;
        if (tag.equals("SYSTEM_TOMBSTONE") || tag.equals("data_app_anr") || tag.equals("system_app_anr")) {
            try {
                InputStream input = entry.getInputStream();
                text = DeviceInfoCollector.convertStreamToString(input);

                // Only keep the part of the log before the first "---"
                int idx = text.indexOf("---");
                if (idx >= 0) text = text.substring(0,idx);
            } catch (IOException e) {
                // Fall back to the plain text of the entry
                int DUMP_LEN = 3000;
                // If the stream cannot be read, the first 3000 characters of text are used
                // instead.
                text = entry.getText(DUMP_LEN);
            }
        } else {
            int DUMP_LEN = 3000;
            text = entry.getText(DUMP_LEN);
        }
        String processName = "unknownProcess";

        // Two header forms are recognised: a first line starting with "Process" whose name starts
        // at index 8, so "Process: com.foo\n" gives " com.foo"; or a name between ">>> " and "
        // <<<", so "pid: 1 >>> com.bar <<<" gives "com.bar". Text of 8 characters or fewer, or
        // matching neither form, keeps "unknownProcess".
        if (text != null &&
            text.length() > 8) {
            if (text.substring(0,7).equals("Process") &&
                text.indexOf('\n') > 8) {
                processName = text.substring(8, text.indexOf('\n'));
            } else {
                int idx = text.indexOf(">>>");
                int idx2 = text.indexOf("<<<");
                if (idx2 - 1  > idx + 4 &&
                    idx > 0)
                    processName = text.substring(idx+4, idx2-1);
            }
        }

        // The trim removes the leading space left by the "Process:" form.
        String pkgName = findPackageName(context, processName.trim());
        countReport(tag, pkgName);
    }

    /**
     * Linear search of installed applications for the first whose process name equals the given
     * one; returns null when none matches.
     */
    private static String findPackageName(Context ctx, String processName) {
        String pkgName = null;
        final PackageManager pm = ctx.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.processName.equals(processName)) {
                pkgName = packageInfo.packageName;
                break;
            }
        }
        return pkgName;
    }

    private void countReport(String tag, String pkgName) {
        // Entries whose process maps to no installed package are not counted.
        if (pkgName == null)
            return;

        if (tag.equals("data_app_crash") || tag.equals("system_app_crash")) {
            // The map is picked by tag; for example a second data_app_crash for one package turns
            // its crash count from 1 into 2.
            if (crashCounts.containsKey(pkgName)) {
                int cnt = crashCounts.get(pkgName).intValue();
                crashCounts.put(pkgName, cnt+1);
            } else {
                crashCounts.put(pkgName, 1);
            }
        } else if (tag.equals("data_app_anr") || tag.equals("system_app_anr")) {
            if (anrCounts.containsKey(pkgName)) {
                int cnt = anrCounts.get(pkgName).intValue();
                anrCounts.put(pkgName, cnt+1);
            } else {
                anrCounts.put(pkgName, 1);
            }
        } else if (tag.equals("SYSTEM_TOMBSTONE")) {
            if (tombstoneCounts.containsKey(pkgName)) {
                int cnt = tombstoneCounts.get(pkgName).intValue();
                tombstoneCounts.put(pkgName, cnt+1);
            } else {
                tombstoneCounts.put(pkgName, 1);
            }
        }
    }

    /**
     * Builds one DiagAppInfo per counted package, in HashMap iteration order, so the array order
     * is not defined.
     */
    private DiagnosticsInfo.DiagAppInfo[] getAnrInfo(){
        DiagnosticsInfo.DiagAppInfo[] diagInputs;
        if(anrCounts.isEmpty())
            diagInputs = null;
        else {
            List<DiagnosticsInfo.DiagAppInfo> appInfo = new ArrayList<DiagnosticsInfo.DiagAppInfo>();
            for (Map.Entry<String, Integer> entry : anrCounts.entrySet()) {
                DiagnosticsInfo.DiagAppInfo tempInfo = new DiagnosticsInfo.DiagAppInfo();
                tempInfo.setPackageName(entry.getKey());
                tempInfo.setCount(entry.getValue());
                appInfo.add(tempInfo);
			}
            diagInputs = appInfo.toArray(new DiagnosticsInfo.DiagAppInfo[anrCounts.size()]);
        }

        return diagInputs;
    }

    /**
     * Counts come from both data_app_crash and system_app_crash entries.
     */
    private DiagnosticsInfo.DiagAppInfo[] getJavaCrashInfo(){
        DiagnosticsInfo.DiagAppInfo[] diagInputs;
        if(crashCounts.isEmpty())
            diagInputs = null;
        else{
            List<DiagnosticsInfo.DiagAppInfo> appInfo = new ArrayList<DiagnosticsInfo.DiagAppInfo>();
            for (Map.Entry<String, Integer> entry : crashCounts.entrySet()) {
                DiagnosticsInfo.DiagAppInfo tempInfo = new DiagnosticsInfo.DiagAppInfo();
                tempInfo.setPackageName(entry.getKey());
                tempInfo.setCount(entry.getValue());
                appInfo.add(tempInfo);
			}
            diagInputs = appInfo.toArray(new DiagnosticsInfo.DiagAppInfo[crashCounts.size()]);
        }
        return diagInputs;
    }

    /**
     * Counts come from SYSTEM_TOMBSTONE entries.
     */
    private DiagnosticsInfo.DiagAppInfo[] getNativeCrashInfo(){
        DiagnosticsInfo.DiagAppInfo[] diagInputs;
        if(tombstoneCounts.isEmpty())
            diagInputs = null;
        else{
            List<DiagnosticsInfo.DiagAppInfo> appInfo = new ArrayList<DiagnosticsInfo.DiagAppInfo>();
            for (Map.Entry<String, Integer> entry : tombstoneCounts.entrySet()) {
                DiagnosticsInfo.DiagAppInfo tempInfo = new DiagnosticsInfo.DiagAppInfo();
                tempInfo.setPackageName(entry.getKey());
                tempInfo.setCount(entry.getValue());
                appInfo.add(tempInfo);
			}
            diagInputs = appInfo.toArray(new DiagnosticsInfo.DiagAppInfo[tombstoneCounts.size()]);
        }
        return diagInputs;
    }

}
