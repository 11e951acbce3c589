// Stand-in for the vendor enterprise API's date/time policy (platform service, no public
// artifact): the formats and switches are kept as the device's state.
package android.app.enterprise;

public class DateTimePolicy {
    static final DateTimePolicy DEVICE = new DateTimePolicy();

    private boolean changeEnabled = true;
    private boolean automaticTime;
    private String dateFormat;
    private String timeFormat;

    public synchronized boolean setDateTimeChangeEnabled(boolean enable) {
        changeEnabled = enable;
        return true;
    }

    public synchronized boolean setAutomaticTime(boolean enable) {
        automaticTime = enable;
        return true;
    }

    public synchronized boolean setDateFormat(String format) {
        dateFormat = format;
        return true;
    }

    public synchronized boolean setTimeFormat(String format) {
        timeFormat = format;
        return true;
    }

    public static synchronized String getDateFormat() {
        return DEVICE.dateFormat;
    }
}
