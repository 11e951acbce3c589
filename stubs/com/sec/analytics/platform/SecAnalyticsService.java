// Stand-in for the platform's "sec_analytics" system service (firmware, outside the analytics library):
// the server side of IDataCollectionManager, which the host registers in ServiceManager under that name.
// The device log reaches it as lines "P/Tag: message" (logcat's brief form, as Robolectric's
// ShadowLog.stream prints them) written to getLogStream(). Each line of an enabled log group is written
// in logcat threadtime form to the file descriptor handed to enableLogCollection, until
// disableLogCollection. Input group: tags starting with "Input"; application group: every other tag.
package com.sec.analytics.platform;

import android.os.ParcelFileDescriptor;
import android.os.Process;

import com.sec.analytics.data.collection.serviceif.IDataCollectionManager;
import com.sec.analytics.data.collection.serviceif.IDataCollectionManagerCb;
import com.sec.analytics.data.collection.serviceif.LogCollector;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SecAnalyticsService extends IDataCollectionManager.Stub {
    private final Map<Integer, Writer> outputs = new HashMap<Integer, Writer>();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final SimpleDateFormat time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    private char priority = 'I';
    private String tag = "";

    private final PrintStream logStream = new PrintStream(new OutputStream() {
        @Override
        public void write(int b) {
            synchronized (SecAnalyticsService.this) {
                if (b != '\n') {
                    pending.write(b);
                    return;
                }
                log(new String(pending.toByteArray(), StandardCharsets.UTF_8).replace("\r", ""));
                pending.reset();
            }
        }
    }, true);

    public PrintStream getLogStream() {
        return logStream;
    }

    @Override
    public synchronized void enableLogCollection(IDataCollectionManagerCb cb, int group, ParcelFileDescriptor fd) {
        for (int bit = 1; bit > 0 && bit <= group; bit <<= 1) {
            if ((group & bit) != 0 && fd != null) {
                // The client keeps and closes its descriptor; this writer is never closed, only flushed.
                outputs.put(bit, new OutputStreamWriter(new FileOutputStream(fd.getFileDescriptor()), StandardCharsets.UTF_8));
            }
        }
    }

    @Override
    public synchronized void disableLogCollection(IDataCollectionManagerCb cb, int group, ParcelFileDescriptor fd) {
        for (int bit = 1; bit > 0 && bit <= group; bit <<= 1) {
            if ((group & bit) != 0) {
                outputs.remove(bit);
            }
        }
    }

    /** One log line; a line not in "P/Tag: message" form continues the previous entry (a stack trace). */
    private void log(String line) {
        int slash = line.indexOf('/');
        int colon = line.indexOf(": ");
        String message = line;
        if (slash == 1 && colon > slash) {
            priority = line.charAt(0);
            tag = line.substring(slash + 1, colon);
            message = line.substring(colon + 2);
        }
        int group = tag.startsWith("Input") ? LogCollector.LOG_GROUP_INPUT : LogCollector.LOG_GROUP_APPLICATION;
        Writer out = outputs.get(group);
        if (out == null) {
            return;
        }
        try {
            out.write(String.format(Locale.US, "%s %5d %5d %c %-8s: %s%n", time.format(new Date()), Process.myPid(),
                    Process.myTid(), priority, tag, message));
            out.flush();
        } catch (IOException e) {
            outputs.remove(group);
        }
    }
}
