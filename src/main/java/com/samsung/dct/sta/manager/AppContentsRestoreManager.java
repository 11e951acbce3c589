/*
 * Restores demo contents to the device. It gathers content file paths from the OBB install record,
 * the user install record in optimal_contents.xml and the appcontent folder under the app's files
 * directory, and imports every path ending in vcf as contacts. Then, on devices with a phone, it
 * replaces the SMS, MMS and call log with lines read from message.txt and calllog.txt in that
 * folder. On KitKat and later the SMS import runs between two switches of the default SMS app and
 * the write-SMS app op, first to this package and then back. Each text import reads its file
 * twice: once to count lines, then again to insert them with made-up timestamps.
 */
package com.samsung.dct.sta.manager;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.android.vcard.VCardEntryCommitter;
import com.android.vcard.VCardEntryConstructor;
import com.android.vcard.VCardEntryCounter;
import com.android.vcard.VCardParser;
import com.android.vcard.VCardParser_V21;
import com.android.vcard.VCardParser_V30;
import com.android.vcard.VCardSourceDetector;
import com.android.vcard.exception.VCardException;
import com.android.vcard.exception.VCardNestedException;
import com.android.vcard.exception.VCardVersionException;
import com.samsung.dct.sta.manager.appcontents.CallLogData;
import com.samsung.dct.sta.manager.appcontents.DataReader;
import com.samsung.dct.sta.manager.appcontents.DftUtil;
import com.samsung.dct.sta.manager.appcontents.MessageData;
import com.samsung.dct.sta.model.InstallInfoByUser;
import com.samsung.dct.sta.model.InstallInfoFromObb;
import com.samsung.dct.utils.FileUtils;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Only onRestore and onInstall do work; init, deinit and backup are empty.
 */
public class AppContentsRestoreManager implements RestoreManager {

    /**
     * Runtime class name, used as the tag only by importVcard; the other methods log under a fixed
     * string.
     */
    protected final String LOG_TAG = this.getClass().getName();

    private Context context;

    public AppContentsRestoreManager(Context context) {
        this.context = context;
    }

    @Override
    public void deinitManager() {

    }

    @Override
    public void initManager() {

    }

    @Override
    public void onRestore() {
        // Restore runs exactly the same steps as install.
        onInstall();
    }

    @Override
    public void onBackup() {
    }

    @Override
    public void onInstall() {

        // appcontent root directory
        File rootDir = new File(
                context.getFilesDir().getAbsolutePath(),
                "appcontent"
        );


        // listFiles gives null when the folder is missing or is not a directory, which the check
        // below covers; the paths from the install records are still imported.
        File[] files = rootDir.listFiles();
        List<String> files2 = InstallInfoFromObb.getInstalledContents(context);
        // Paths from both install records and the folder go into one list; importVcfContacts
        // merges duplicates later.
        files2.addAll(InstallInfoByUser.getInstalledContents(context, "optimal_contents.xml"));
        if (files != null)
            for (File file : files) {
                files2.add(file.getAbsolutePath());
            }
        // Contacts come first; fillUpData only looks inside rootDir, so message and call log files
        // listed by the install records are not used.
        importVcfContacts(files2);
        fillUpData(rootDir);

	}

    /**
     * Gives up at once when StaUtils.hasPhone reports no phone. Both imports cap at 500 lines, and
     * the fileType 0 passed here only picks the label that is logged.
     */
    public void fillUpData(File dftRootDir) {
        // Checking System Feature Availability
        if (!StaUtils.hasPhone(context))
            return;

        // Before KitKat any app can write the SMS provider, so no default-app switch is done.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            fillUpSMS(FileUtils.findFileIgnoreCase(dftRootDir, "message.txt"), 0, 500);
        } else {
            fillUpSMSOrMMSforKitKat(dftRootDir);
        }
        fillUpCallLog(FileUtils.findFileIgnoreCase(dftRootDir, "calllog.txt"), 0, 500);

    }

    /**
     * Imports message.txt while this package holds the default SMS role and the write-SMS app op,
     * then hands both back. The order matters: on KitKat and later, SMS provider writes from an
     * app that is not the default SMS app are not kept.
     */
    public void fillUpSMSOrMMSforKitKat(File dftRootDir) {

        String pkgName = context.getPackageName();
		/*
		 * Checking if Device has Telephony Service
		 */
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A second check, through the telephony service: a phone type of none ends the method
        // before any setting changes.
        if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
            return;

        /*
         * Getting the current Default Messaging App on the device... We'll need to restore this settings after we set current DCT app as
         * the default app.
         */
        String settingsGlobalString = android.provider.Settings.Secure.getString(context.getContentResolver(), "sms_default_application");
        // If this package is already the default SMS app, nothing is switched and message.txt is
        // not imported here. settingsGlobalString keeps the earlier default, null if none was set,
        // so it can be written back below.
        if (pkgName != null && settingsGlobalString != null && pkgName.equals(settingsGlobalString)) {
            return;
        }
        setSmsDefaultApp(pkgName);
        setSmsPermission(context, AppOpsManager.MODE_ALLOWED);

        fillUpSMS(FileUtils.findFileIgnoreCase(dftRootDir, "message.txt"), 0, 500);

        // Writes back the saved package name, which is null when no default was recorded.
        setSmsDefaultApp(settingsGlobalString);
        // Drops this app's write-SMS op to ignored once its messages are in.
        setSmsPermission(context, AppOpsManager.MODE_IGNORED);
        // restore write sms permission for phone
        setPackageAppOpsMode("com.android.phone", AppOpsManager.MODE_ALLOWED);
        // restore write sms permission for bluetooth
        setPackageAppOpsMode("com.android.bluetooth", AppOpsManager.MODE_ALLOWED);

    }

    /**
     * The type field of a message or call log line. A field that is not a number gives 0, which
     * no type matches, so the line is skipped.
     */
    private static int parseType(String field) {
        try {
            return Integer.parseInt(field);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Writes the secure setting directly, which needs WRITE_SECURE_SETTINGS; a null name stores
     * null.
     */
    private void setSmsDefaultApp(String packageName) {
        android.provider.Settings.Secure.putString(context.getContentResolver(), "sms_default_application", packageName);
        Log.i("AppContentsRestoreManager", "Setting SMS Default App to:" + packageName);
    }

    /**
     * A package that is not installed is logged and skipped, so a device without the phone or
     * bluetooth app carries on.
     */
    private void setPackageAppOpsMode(String packageName, int mode) {
        try {
            setAppOpsMode(context.getPackageManager().getPackageInfo(packageName, 0), mode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppContentsRestoreManager", "Package not found: " + packageName, e);
        }
    }

    /**
     * Calls the hidden AppOpsManager.setMode(int, int, String, int) through reflection with the
     * package's uid and name and MODE_ALLOWED; any reflection failure is logged and the method
     * returns normally.
     */
    private void setAppOpsMode(PackageInfo pkgInfo, int mode) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        Method setModeMethod;
        try {
            setModeMethod = AppOpsManager.class.getMethod("setMode", int.class, int.class, String.class, int.class);
            // 15: OP_WRITE_SMS
            setModeMethod.invoke(appOpsManager, 15, pkgInfo.applicationInfo.uid, pkgInfo.packageName, AppOpsManager.MODE_ALLOWED);
        } catch (NoSuchMethodException e) {
            Log.e("AppContentsRestoreManager", "can not find method (setMode):" + e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.e("AppContentsRestoreManager", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Log.e("AppContentsRestoreManager", e.getMessage(), e);
        } catch (InvocationTargetException e) {
            Log.e("AppContentsRestoreManager", e.getMessage(), e);
        }
    }

    /**
     * Private API
     *
     * Sets the APP OPS permission for the given context to the given mode
     */
    private void setSmsPermission(Context context, int mode) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        Method setModeMethod;
        try {
            setModeMethod = AppOpsManager.class.getMethod("setMode", int.class, int.class, String.class, int.class);
            // 15: OP_WRITE_SMS
            setModeMethod.invoke(manager, 15, context.getApplicationInfo().uid, context.getPackageName(), mode);
            Log.i("AppContentsRestoreManager", "Setting OP_WRITE_SMS permission for " + context.getPackageName() + " to " + mode);
        } catch (NoSuchMethodException e) {
            Log.e("AppContentsRestoreManager", "can not find method (setMode):" + e.getMessage(), e);
        } catch (IllegalAccessException e) {
            Log.e("AppContentsRestoreManager", e.getMessage(), e);
        } catch (IllegalArgumentException e) {
            Log.e("AppContentsRestoreManager", e.getMessage(), e);
        } catch (InvocationTargetException e) {
            Log.e("AppContentsRestoreManager", e.getMessage(), e);
        }
    }

    /**
     * Replaces all SMS and MMS with at most amount lines of messageTxtFile, each a tab-separated
     * line whose first field is the type and third field the body. Line i gets timestamp tsl[i],
     * so the first line is the oldest and the last is about now.
     */
    private void fillUpSMS(File messageTxtFile, int fileType, int amount) {
        if (messageTxtFile == null || !messageTxtFile.exists()) {
            Log.d("AppContentsRestoreManager", "message.txt doesn't exist");
            return;
        }

        DataReader reader = new DataReader(messageTxtFile.getAbsolutePath());

        String resultString;
        int counter = 0;
        MessageData data = new MessageData(this.context);

        Log.v("AppContentsRestoreManager", "clear SMS & MMS !!");
        // Existing messages are wiped as soon as the file exists, even if no line turns out
        // usable.
        data.clearSMS();
        data.clearMMS();

        Random randGenerator = new Random();
        Log.i("AppContentsRestoreManager", "fillUpSMS - " + data.getSMSTypeString(fileType));

        boolean isDone = false;
        try {
            // The first pass only counts lines, up to amount; a read error stops the count at the
            // lines read so far.
            while (counter < amount && null != (resultString = reader.readLine())) {
                counter++;
            }
        } catch (Exception e) {
            Log.e("AppContentsRestoreManager", e.getMessage(), e);
        }
        reader.close();

        long timestamp = System.currentTimeMillis();
        // tsl has one slot more than the count and is filled from the end back: tsl[counter] is
        // now, and each earlier slot is 0 to 599 seconds older. With counter 2 and steps of 120 s
        // and then 30 s, tsl is {now-150 s, now-120 s, now}.
        long[] tsl = new long[counter + 1];
        int i;
        for (i = counter; i >= 0; i--) {
            tsl[i] = timestamp;
            timestamp -= randGenerator.nextInt(10 * 60) * 1000; // interval 0 ~ 10 min
        }

        counter = 0;
        // The first reader was closed, so the file is opened again for the insert pass.
        reader = new DataReader(messageTxtFile.getAbsolutePath());
        // Set back to false only if a read throws below, which also ends the loop early.
        isDone = true;
        while (counter < amount) {
            String[] token;
            try {
                resultString = reader.readLine();
                if (resultString == null) {
                    break;
                }
                token = resultString.split("\t");
            } catch (Exception e) {
                Log.e("AppContentsRestoreManager", e.getMessage(), e);
                isDone = false;
                break;
            }
            // Lines with fewer than three fields are skipped but still use up their timestamp
            // slot.
            if (token.length < 3) {
                counter++;
                continue;
            }

            boolean isShort = false;
            timestamp = tsl[counter];
            try {
                // Encoding as ASCII turns each non-ASCII character into one replacement byte, so
                // the 80 limit is close to a character count. If the encoding fails, isShort stays
                // false and the line goes in as MMS.
                String contentValue = DftUtil.convertUnicode(token[2]);
                byte[] bytes = contentValue.getBytes("ASCII");
                int length = bytes.length;
                isShort = (length <= 80);
            } catch (UnsupportedEncodingException e) {
                Log.e("AppContentsRestoreManager", "UnsupportedEncodingException:" + e.getMessage(), e);
            }

            // Only types 1 and 2 are stored. Type 2 becomes 3, so the value passed on is 0 for
            // type 1 and 2 for type 2. Any other or non-numeric type adds nothing.
            int type = parseType(token[0]);
            if (0 < type && type <= 2) {
                if (type == 2) {
                    type = 3;
                }
                if (isShort) {// short message
                    data.insertSMS(type - 1, token, timestamp);
                } else {// long message ( more than 80 bytes ) as mms
                    data.insertMmsMessageOnly(type - 1, token, timestamp);
                }
            }
            counter++;
        }
        reader.close();

        // isDone is false only when a read in the second pass threw.
        if (isDone) {
            Log.d("AppContentsRestoreManager", "SMS Fill Up is done");
        } else {
            Log.d("AppContentsRestoreManager", "SMS Fill Up failed. SMS file does not exist");
        }

    }

    /**
     * Replaces the call log with at most amount lines of callLogTxtFile, each holding a
     * tab-separated type and second field, using the same count-then-timestamp scheme as
     * fillUpSMS.
     */
    private void fillUpCallLog(File callLogTxtFile, int fileType, int amount) {
        if (callLogTxtFile == null || !callLogTxtFile.exists()) {
            Log.d("AppContentsRestoreManager", "calllog.txt doesn't exist");
            return;
        }

        DataReader reader = new DataReader(callLogTxtFile.getAbsolutePath());
        Random randGenerator = new Random();
        CallLogData data = new CallLogData(this.context);

        String resultString;
        Log.i("AppContentsRestoreManager", "fillUpCallLog - " + data.getCallLogTypeString(fileType));

        int counter = 0;
        Log.v("AppContentsRestoreManager", "clear calllog!");
        // The existing call log is cleared before the file is read.
        data.clearCallog();

        boolean isDone = false;
        try {
            while (counter < amount && null != (resultString = reader.readLine())) {
                counter++;
            }
        } catch (Exception e) {
            Log.e("AppContentsRestoreManager", e.getMessage(), e);
        }

        reader.close();

        long timestamp = System.currentTimeMillis();
        long[] tsl = new long[counter + 1];
        int i;
        for (i = counter; i >= 0; i--) {
            tsl[i] = timestamp;
            timestamp -= randGenerator.nextInt(10 * 60) * 1000; // interval 0 ~ 10 min
        }

        counter = 0;
        reader = new DataReader(callLogTxtFile.getAbsolutePath());
        isDone = true;
        while (counter < amount) {
            String[] token;
            try {
                resultString = reader.readLine();
                if (resultString == null) {
                    break;
                }
                token = resultString.split("\t");
            } catch (Exception e) {
                Log.e("AppContentsRestoreManager", e.getMessage(), e);
                isDone = false;
                break;
            }
            // Lines with fewer than two fields are skipped but still use up their timestamp slot.
            if (token.length < 2) {
                counter++;
                continue;
            }

            // The duration is a random number of seconds below the gap to the next slot. With
            // tsl[counter] at now-180 s and tsl[counter+1] at now, the gap is 180 and the duration
            // lands in 0 to 179. The slot counter+1 exists because tsl is one longer than the line
            // count.
            int duration = (int) ((tsl[counter + 1] - tsl[counter]) / 1000);
            if (duration > 0) {
                duration = randGenerator.nextInt(duration);
            } else {
                duration = 0;
            }

            int type = parseType(token[0]);
            // Types 1 to 3 are stored, and type 3 always gets duration 0. The second field goes to
            // CallLogData.insert unchanged.
            if (0 < type && type <= 3) {
                if (type == 3) {
                    duration = 0;
                }
                data.insert(token[1], type, duration, tsl[counter]);
            }
            counter++;
        }

        reader.close();

        if (isDone) {
            Log.d("AppContentsRestoreManager", "Call Log Fill Up is done");
        } else {
            Log.d("AppContentsRestoreManager", "Call Log Fill Up failed. CallLog file does not exist");
        }
    }

    /**
     * Collects paths ending in vcf, ignoring case and with no dot required, into a set so a path
     * listed twice is imported once. Contacts are cleared only when at least one such path exists,
     * and the set gives no fixed import order.
     */
    private void importVcfContacts(List<String> contentsList) {
        // extract vcf files.
        Set<String> vcfSet = new HashSet<String>();
        if (contentsList != null)
            for (String path : contentsList) {
                if (path.toLowerCase().endsWith("vcf")) {
                    vcfSet.add(path);
                }
            }

        if (!vcfSet.isEmpty()) {
            clearContacts();
            for (String path : vcfSet) {
                // Each path becomes a file URI; a failure in one file is logged inside importVcard
                // and the rest still run.
                importVcard(Uri.parse("file://" + path));
            }
        }
    }

    /**
     * Parses the file up to three times, opening a new stream each time because parsing consumes
     * it. The first pass reads it as vCard 2.1 to detect the source type, a second pass tries 3.0
     * if 2.1 throws a version error, and a final pass uses the working version to commit entries
     * to the contacts provider through the resolver.
     */
    public void importVcard(Uri uri) {

        final VCardEntryConstructor constructor;
        ContentResolver resolver = context.getContentResolver();
        try {
            boolean logic_rollback = false;
            InputStream is = resolver.openInputStream(uri);
            VCardParser parser = new VCardParser_V21();
            VCardSourceDetector detector;
            try {
                //
                // 1) Count contacts.
                // 2) Try to parse 2.1
                // 3) Try to detect source type.
                //
                VCardEntryCounter counter = new VCardEntryCounter();
                detector = new VCardSourceDetector();
                parser.addInterpreter(counter);
                parser.addInterpreter(detector);
                parser.parse(is);
            } catch (VCardVersionException e1) {
                // The 2.1 stream is closed before a fresh stream is opened for the 3.0 try.
                is.close();
                logic_rollback = true;
                Log.e(LOG_TAG, e1.getMessage(), e1);
                is = resolver.openInputStream(uri);

                parser = new VCardParser_V30();
                try {
                    //
                    // 1) Count contacts.
                    // 2) Try to parse 3.0
                    // 3) Try to detect source type.
                    //
                    VCardEntryCounter counter = new VCardEntryCounter();
                    detector = new VCardSourceDetector();
                    parser.addInterpreter(counter);
                    parser.addInterpreter(detector);
                    parser.parse(is);
                } catch (VCardVersionException e2) {
                    // Neither version fits, so the error becomes a VCardException, which the last
                    // catch logs.
                    throw new VCardException("vCard with unspported version.", e2);
                }

            } finally {
                // Closes whichever stream was opened last, 2.1 or 3.0.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(LOG_TAG, e.getMessage(), e);
                    }
                }
            }

            // The detector comes from whichever try finished, and its estimated type shapes how
            // the constructor builds entries.
            int estimatedvCardType = detector.getEstimatedType();
            constructor = new VCardEntryConstructor(estimatedvCardType);

            constructor.addEntryHandler(new VCardEntryCommitter(resolver));

            // Parse again with the version that succeeded above.
            if (logic_rollback) {
                parser = new VCardParser_V30();
            } else {
                parser = new VCardParser_V21();
            }
            is = resolver.openInputStream(uri);
            try {
                parser.addInterpreter(constructor);
                parser.parse(is);
            } finally {
                if (is != null) {
                    is.close();
                }
            }

        } catch (VCardNestedException e) {
            Log.e("AppContentsRestoreManager", "Nested Exception is found (it may be false-positive).", e);
        } catch (FileNotFoundException e) {
            Log.e("AppContentsRestoreManager", "can not find vcf file. ", e);
        } catch (IOException ioe) {
            Log.e("AppContentsRestoreManager", "vcf loading failure (IO). ", ioe);
        } catch (VCardException e) {
            Log.e("AppContentsRestoreManager", "vcf loading failure. ", e);
        }
    }

    /**
     * Deletes every contact one at a time through its lookup-key URI; a null cursor deletes
     * nothing.
     */
    public void clearContacts() {
        Cursor contacts = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

        // Loop through all contacts
        if (contacts != null) {
            while (contacts.moveToNext()) {
                String lookupKey = contacts.getString(contacts.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
                context.getContentResolver().delete(uri, null, null);
            }
            contacts.close();
        }
    }
}
