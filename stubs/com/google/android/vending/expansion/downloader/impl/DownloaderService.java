// Stand-in for the APK-expansion downloader library (not served by any registry). Like the library, the service
// first asks the licence server (here the licensing stand-in, which always refuses, so clients get
// STATE_FAILED_UNLICENSED). Only when licensed does it "download": it copies the file the host named with
// setSourceFile (standing for the server's expansion file) to Helpers.generateSaveFileName(name of that file),
// reporting progress, and ends in STATE_COMPLETED.
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class DownloaderService extends Service {
    private static final String LOG_TAG = "DownloaderService";
    public static final String EXTRA_PENDING_INTENT = "EPI";
    private static final String PREFS = "expansion_downloads";
    private static final long RETRY_DELAY_MS = 60 * 1000;

    private static File sourceFile;

    private final Object pauseLock = new Object();
    private volatile Messenger client;
    private volatile int state = IDownloaderClient.STATE_IDLE;
    private volatile boolean paused;
    private volatile boolean cancelled;
    /** IDownloaderService.FLAGS_*, kept as the client sets them; a local copy uses no network. */
    private int flags;
    private volatile long total;
    private volatile long done;
    private PendingIntent pendingIntent;
    private LicenseChecker checker;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    flags = msg.arg1;
                    return true;
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    client = msg.replyTo;
                    sendState();
                    if (total > 0) {
                        sendProgress();
                    }
                    return true;
                case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                    if (state == IDownloaderClient.STATE_DOWNLOADING) {
                        paused = true;
                        setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                    }
                    return true;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                    if (paused) {
                        synchronized (pauseLock) {
                            paused = false;
                            pauseLock.notifyAll();
                        }
                        setState(IDownloaderClient.STATE_DOWNLOADING);
                    } else if (state >= IDownloaderClient.STATE_FAILED_UNLICENSED) {
                        checkLicense();
                    }
                    return true;
                default:
                    return false;
            }
        }
    }));

    /** The base64 public key of the app's licence. */
    public abstract String getPublicKey();

    /** Salt of the obfuscator that keeps the licence answers. */
    public abstract byte[] getSALT();

    /** The receiver that restarts this service (through DownloaderClientMarshaller) when its alarm fires. */
    public abstract String getAlarmReceiverClassName();

    /** Names the file that stands for the server's expansion file; its name is kept for the saved copy. */
    public static void setSourceFile(File file) {
        sourceFile = file;
    }

    /** True when a finished download's file is still in place with its size. */
    public static boolean isDownloadDone(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String path = prefs.getString("file", null);
        return path != null && new File(path).length() == prefs.getLong("size", -1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int startFlags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_PENDING_INTENT)) {
            pendingIntent = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
        }
        if (state == IDownloaderClient.STATE_IDLE || state >= IDownloaderClient.STATE_FAILED_UNLICENSED) {
            checkLicense();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (checker != null) {
            checker.onDestroy();
        }
        synchronized (pauseLock) {
            cancelled = true;
            pauseLock.notifyAll();
        }
        super.onDestroy();
    }

    private void checkLicense() {
        setState(IDownloaderClient.STATE_FETCHING_URL);
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // The library's DownloaderService builds an APKExpansionPolicy at this step, whose licence
        // answer carries the expansion files' URLs. This stub uses ServerManagedPolicy, which
        // keeps only the last answer. With the licensing stub, which always refuses, this check
        // ends in dontAllow.
        checker = new LicenseChecker(this, new ServerManagedPolicy(this,
                new AESObfuscator(getSALT(), getPackageName(), deviceId)), getPublicKey());
        checker.checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int reason) {
                startCopy();
            }

            @Override
            public void dontAllow(int reason) {
                setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
                stopSelf();
            }

            @Override
            public void applicationError(int errorCode) {
                setState(IDownloaderClient.STATE_FAILED_FETCHING_URL);
                scheduleRetry();
                stopSelf();
            }
        });
    }

    private void scheduleRetry() {
        Intent alarm = new Intent().setClassName(this, getAlarmReceiverClassName());
        alarm.putExtra(EXTRA_PENDING_INTENT, pendingIntent);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + RETRY_DELAY_MS,
                PendingIntent.getBroadcast(this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    /**
     * The library downloads the expansion file over HTTP from the URL named in the licence answer.
     * This stub instead copies the local file given to setSourceFile. With no such file, the stub
     * fails with STATE_FAILED_FETCHING_URL.
     */
    private void startCopy() {
        final File from = sourceFile;
        if (from == null || !from.isFile()) {
            setState(IDownloaderClient.STATE_FAILED_FETCHING_URL);
            stopSelf();
            return;
        }
        final File to = new File(Helpers.generateSaveFileName(this, from.getName()));
        total = from.length();
        done = 0;
        setState(IDownloaderClient.STATE_DOWNLOADING);
        new Thread("DownloaderService") {
            @Override
            public void run() {
                try {
                    copy(from, to);
                    getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putString("file", to.getPath()).putLong("size", to.length()).commit();
                    setState(IDownloaderClient.STATE_COMPLETED);
                } catch (IOException e) {
                    Log.e(LOG_TAG, "copy failed", e);
                    setState(cancelled ? IDownloaderClient.STATE_FAILED_CANCELED : IDownloaderClient.STATE_FAILED);
                }
                stopSelf();
            }
        }.start();
    }

    private void copy(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    synchronized (pauseLock) {
                        while (paused && !cancelled) {
                            pauseLock.wait();
                        }
                    }
                    if (cancelled) {
                        throw new IOException("download cancelled");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    sendProgress();
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private void setState(int newState) {
        state = newState;
        sendState();
    }

    private void sendState() {
        send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
    }

    private void sendProgress() {
        Message message = Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADPROGRESS);
        Bundle data = new Bundle();
        data.putLong(DownloaderClientMarshaller.PARAM_OVERALL_TOTAL, total);
        data.putLong(DownloaderClientMarshaller.PARAM_OVERALL_PROGRESS, done);
        message.setData(data);
        send(message);
    }

    private void send(Message message) {
        Messenger to = client;
        if (to != null) {
            try {
                to.send(message);
            } catch (RemoteException e) {
                client = null;
            }
        }
    }
}
