/*
 * Robolectric tests of StaService's backup and reset-back, called through the AIDL binder from
 * setService's onBind. setUp writes a demo state: install info, a shortcut, an allowed Wi-Fi name,
 * a vCard, message and call-log files, media files, one launcher app, an account and a launcher
 * top task. It also registers Store providers under the contacts, SMS, MMS, call-log and
 * launcher-favorites authorities. changeDeviceState then alters that state, and the tests check
 * that doBackup locks and records it and that doResetBack, called directly or through the
 * screen-off alarm, restores it. Store keeps inserted rows in memory per first path segment, so
 * the assertions read back what the service wrote.
 */
package com.samsung.dct.sta.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Application;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.DateTimePolicy;
import android.app.enterprise.WifiPolicy;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.dct.host.AgentHost;
import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.model.InstallInfoByUser;
import com.samsung.dct.sta.model.RetailInstalledInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Backup and reset-back of a demo device through the service's binder. */
@RunWith(RobolectricTestRunner.class)
public class StaServiceRestoreTest {
    private Application app;
    private IStaService binder;
    /**
     * Store providers kept for reading back rows; the mms and mms-sms ones are registered but not
     * kept.
     */
    private Store contacts, sms, callLog, favorites;
    /**
     * Size of the uninstalled-package list at setup. assertRestored looks only at entries added
     * after this point.
     */
    private int uninstalled;

    @Before
    public void setUp() throws Exception {
        AgentHost.install();
        // The list is read through a static call, so earlier tests may already have added entries
        // to it.
        uninstalled = ApplicationPolicy.getUninstalledPackages().size();
        app = RuntimeEnvironment.getApplication();
        File sta = app.getFileStreamPath("sta");
        sta.mkdirs();
        // An empty RetailInstalledInfo serialized with Simple XML.
        new Persister().write(new RetailInstalledInfo(), new File(sta, "install_info.xml"));
        // A shortcut line that names com.demo.app; resetBack later expects a favorites intent
        // containing it.
        write(new File(sta, "shortcuts"), "0,1,1,com.demo.app");
        write(new File(sta, "ssid"), "StoreWifi");
        // vCard with family name Demo; after reset the data table's data3 column, the family name,
        // must hold Demo.
        write(new File(app.getFilesDir(), "appcontent/demo.vcf"), "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Demo;Ann\r\nTEL:555\r\nEND:VCARD\r\n");
        // Tab-separated type, number and an escaped body; resetBack expects the SMS body Hi, so
        // the escapes must be decoded.
        write(new File(app.getFilesDir(), "appcontent/text/message.txt"), "1\t555\t\\u0048\\u0069");
        // Type 3 and number 555; assertRestored and later tests check both values in the call log.
        write(new File(app.getFilesDir(), "appcontent/text/calllog.txt"), "3\t555");
        write(new File(StaPath.DEFAULT_DST_PATH, "a.jpg"), "demo");
        // The same file under the copy storage path, which changeDeviceState deletes and
        // reset-back must bring back.
        write(new File(StaPath.COPY_STORAGE_PATH, "a.jpg"), "demo");
        installApp("com.demo.app");
        // Telephony feature and GSM phone type are set together for this device.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.sec.android.app.launcher", "Home");
        // The launcher is set as the top task.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        // Backup records this account as name;type, which gives demo;com.demo.
        shadowOf(AccountManager.get(app)).addAccount(new Account("demo", "com.demo"));
        contacts = Robolectric.setupContentProvider(Store.class, "com.android.contacts");
        sms = Robolectric.setupContentProvider(Store.class, "sms");
        Robolectric.setupContentProvider(Store.class, "mms");
        Robolectric.setupContentProvider(Store.class, "mms-sms");
        callLog = Robolectric.setupContentProvider(Store.class, "logs");
        favorites = Robolectric.setupContentProvider(Store.class, "com.sec.android.app.launcher.settings");
        // In-process binding, so asInterface gives back the service's local stub and calls run on
        // the test thread.
        binder = IStaService.Stub.asInterface(Robolectric.setupService(StaService.class).onBind(new Intent()));
    }

    @Test
    public void backupRecordsAndLocksTheDemoState() throws Exception {
        binder.doBackup();

        assertTrue(ApplicationPolicy.getUninstallDisabledPackages().contains("com.demo.app"));
        assertEquals(Arrays.asList("com.demo.app"), InstallInfoByUser.getInstalledApks(app));
        assertEquals(Collections.singleton("demo;com.demo"),
                app.getSharedPreferences("resetState", 0).getStringSet("accounts", null));
        // The StoreWifi name from the ssid file becomes the Wi-Fi allow list.
        assertEquals(Collections.singleton("StoreWifi"), WifiPolicy.getWhiteList());
        assertTrue(WifiPolicy.isRestrictionActive());
        assertEquals("MM/DD/YYYY", DateTimePolicy.getDateFormat());
    }

    @Test
    public void resetBackBringsTheDemoStateBack() throws Exception {
        binder.doBackup();
        changeDeviceState();

        binder.doResetBack();

        assertRestored();
        // SMS rows are inserted at the provider root, which Store files under the empty table
        // name.
        assertEquals("Hi", sms.rows("").get(0).getAsString("body"));
        // One raw contact remains: the extra row from changeDeviceState is gone and only the
        // restored vCard contact is present.
        assertEquals(1, contacts.rows("raw_contacts").size());
        assertEquals(Collections.singleton("Demo"), contacts.values("data", "data3"));
        assertTrue(favorites.values("favorites", "intent").iterator().next().contains("com.demo.app"));
        assertTrue(new File(StaPath.COPY_STORAGE_PATH, "a.jpg").exists());
        assertFalse(new File(StaPath.COPY_STORAGE_PATH, "extra.jpg").exists());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "extra.pdf").exists());
        assertEquals(255, Settings.System.getInt(app.getContentResolver(), "screen_brightness"));
        // Only one account is left, so the added extra account is no longer present.
        assertEquals(1, AccountManager.get(app).getAccounts().length);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.samsung.android.themecenter.APPLY_DEFAULT".equals(i.getAction())));
    }

    @Test
    public void resetAlarmAfterScreenOffRestores() throws Exception {
        binder.doBackup();
        changeDeviceState();
        // factorymode is set to ON before the screen turns off.
        write(new File(System.getProperty("sta.efs.path"), "FactoryApp/factorymode"), "ON");

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(app.getMainLooper()).idle();
        // Takes the next scheduled alarm, which must be the reset alarm armed by screen off.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(android.app.AlarmManager.class))
                .getNextScheduledAlarm();
        // Fires the alarm's PendingIntent as the alarm manager would.
        alarm.operation.send();
        shadowOf(app.getMainLooper()).idle();

        // Waits up to 10 s for the call-log row, without failing on timeout; assertRestored then
        // checks the outcome.
        for (long end = System.currentTimeMillis() + 10000; callLog.rows("addcall").isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertRestored();
    }

    @Test
    public void missingMessageFileIsSkipped() throws Exception {
        // Without the message file, reset-back must write no SMS but still restore the call log.
        new File(app.getFilesDir(), "appcontent/text/message.txt").delete();

        binder.doResetBack();

        assertTrue(sms.rows("").isEmpty());
        assertEquals("555", callLog.rows("addcall").get(0).getAsString("number"));
    }

    @Test
    public void messageFileWithAHeaderLineAndPlainTextIsRestored() throws Exception {
        // A header line followed by a plain-text body; only the data row must be inserted.
        write(new File(app.getFilesDir(), "appcontent/text/message.txt"), "type\tnumber\tbody\n1\t555\tSee you");

        binder.doResetBack();

        assertEquals("See you", sms.rows("").get(0).getAsString("body"));
        assertEquals("555", callLog.rows("addcall").get(0).getAsString("number"));
    }

    private void changeDeviceState() throws Exception {
        installApp("com.extra.app");
        // Adds a raw contact that reset-back must remove.
        contacts.insert(Uri.parse("content://com.android.contacts/raw_contacts"), new ContentValues());
        write(new File(StaPath.COPY_STORAGE_PATH, "extra.jpg"), "extra");
        write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "extra.pdf"), "extra");
        new File(StaPath.COPY_STORAGE_PATH, "a.jpg").delete();
        Settings.System.putInt(app.getContentResolver(), "screen_brightness", 10);
        // Sets a non-default theme package.
        Settings.System.putString(app.getContentResolver(), "current_sec_active_themepackage", "com.theme");
        shadowOf(AccountManager.get(app)).addAccount(new Account("extra", "com.extra"));
    }

    private void assertRestored() {
        List<String> removed = ApplicationPolicy.getUninstalledPackages();
        // Compares only uninstalls added during this test, which must be exactly com.extra.app.
        assertEquals(Arrays.asList("com.extra.app"), removed.subList(uninstalled, removed.size()));
        assertEquals("3", callLog.rows("addcall").get(0).getAsString("type"));
    }

    private void installApp(String pkg) {
        // An app exists here only as a Main activity with a MAIN/LAUNCHER filter, which is enough
        // for launcher queries to list it.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
    }

    /** A provider that keeps inserted rows per first path segment; the contacts view is its raw contacts. */
    public static class Store extends ContentProvider {
        /**
         * Rows per first URI path segment, held only in memory for the provider's lifetime.
         */
        private final Map<String, List<ContentValues>> tables = new HashMap<>();

        List<ContentValues> rows(String table) {
            // Creates an empty list on first access, so reading an unknown table never returns
            // null but does add it to the map.
            return tables.computeIfAbsent(table, k -> new ArrayList<>());
        }

        /**
         * Sorted, distinct, non-null values of one column across a table's rows.
         */
        TreeSet<String> values(String table, String column) {
            TreeSet<String> values = new TreeSet<>();
            for (ContentValues row : rows(table)) {
                if (row.getAsString(column) != null) values.add(row.getAsString(column));
            }
            return values;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        }

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            // A missing _id becomes the row count over all tables plus one; with two raw_contacts
            // rows and one data row, the next row gets 4. After a delete clears rows, ids can
            // repeat.
            if (!row.containsKey("_id")) row.put("_id", tables.values().stream().mapToInt(List::size).sum() + 1);
            rows(table(uri)).add(row);
            return ContentUris.withAppendedId(uri, row.getAsLong("_id"));
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String table = table(uri);
            // Any threadID lookup returns one row with _id 1.
            if (table.equals("threadID")) {
                MatrixCursor c = new MatrixCursor(new String[] {"_id"});
                c.addRow(new Object[] {1});
                return c;
            }
            // Queries on contacts read the raw_contacts rows.
            List<ContentValues> rows = rows(table.equals("contacts") ? "raw_contacts" : table);
            // _id and lookup are always columns, plus every key found in any row, sorted by name.
            TreeSet<String> columns = new TreeSet<>(Arrays.asList("_id", "lookup"));
            rows.forEach(r -> columns.addAll(r.keySet()));
            MatrixCursor c = new MatrixCursor(columns.toArray(new String[0]));
            for (ContentValues r : rows) {
                // lookup mirrors _id; columns a row lacks are null.
                c.addRow(columns.stream().map(k -> k.equals("lookup") ? r.get("_id") : r.get(k)).toArray());
            }
            return c;
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            // Returns the total row count over all tables before deleting, not just the rows
            // removed.
            int n = tables.values().stream().mapToInt(List::size).sum();
            // A delete on contacts clears every table in this provider; any other delete clears
            // only its own table.
            if (table(uri).equals("contacts")) tables.clear(); else rows(table(uri)).clear();
            return n;
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override public String getType(Uri uri) { return null; }
    }
}
