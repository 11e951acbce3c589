/*
 * Draws one or two clocks on the cover from per-digit images plus a short date line, and keeps
 * them current and readable by TalkBack. The roaming clock always follows the device's default
 * time zone. The home clock appears only once a home-city zone id is stored in the cover database,
 * which also switches the widget into dual mode. Cover events arrive through a CoverUpdateMonitor
 * callback registered while attached, and most of them lead into onTimeChanged, which refreshes
 * the calendars and digits first, then the date text, then the spoken descriptions. Theme fonts
 * apply only to the two date TextViews.
 */
package com.sec.android.cover.sviewcover.themeclock;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Slog;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.FeatureUtils;
import com.sec.android.cover.manager.CoverDatabaseManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.sviewcover.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The layout must supply the home and roaming containers, digit ImageViews and date TextViews
 * looked up in onFinishInflate, because later drawing uses them directly.
 */
public class SViewCoverImageDualClockWidget extends LinearLayout {
    static String TAG = SViewCoverImageDualClockWidget.class.getSimpleName();

    Context mContext;
    private static final int HOME_ZONE = 1;
    private static final int ROAMING_ZONE = 2;

    /**
     * Pattern for the 12-hour spoken time; the AM/PM text is appended separately with mAmPmFormat.
     */
    private static String mTimeFormat = "h:mm";
    private static final String mTime24HFormat = "kk:mm";
    private static final String mAmPmFormat = "AA";

    private ImageView mHour10th_home;
    private ImageView mHour1th_home;
    private ImageView mMin10th_home;
    private ImageView mMin1th_home;
    private ImageView mAMPM_home;

    LinearLayout mHomeClockViewContainer;
    LinearLayout mHomeDateViewContainer;

    private ImageView mHour10th_roam;
    private ImageView mHour1th_roam;
    private ImageView mMin10th_roam;
    private ImageView mMin1th_roam;
    private ImageView mAMPM_roam;

    LinearLayout mRoamingDateViewContainer;
    LinearLayout mRoamingClockViewContainer;

    private TextView mRoamingDayMonth;
    private TextView mHomeDayMonth;

    private Calendar mHomeCalendar = null;
    private Calendar mRoamingCalendar = null;
    /**
     * Whether hours are drawn and spoken in 24-hour form; it is read from system settings on
     * attach, on user switch and when the time_12_24 setting changes.
     */
    boolean mIs24HTime = false;
    /**
     * Home-city time zone id from the cover database; a non-null value means the home clock is
     * shown.
     */
    private String mAutoHomeTimeZoneId = null;
    /**
     * Set at the same moment as mHomeCalendar, so whenever it is true the home calendar exists;
     * nothing here sets it back to false.
     */
    private boolean mIsDualClock = false;

    /**
     * Font file path for the date text; while it is null the views keep their default typeface.
     */
    private String mThemeFontPath = null;

    /**
     * Indexed by digit value, so DIGITS[7] is the image for 7; every caller passes only values 0
     * to 9.
     */
    private int[] DIGITS = { R.drawable.clock_digit_0, R.drawable.clock_digit_1, R.drawable.clock_digit_2,
                             R.drawable.clock_digit_3, R.drawable.clock_digit_4, R.drawable.clock_digit_5,
                             R.drawable.clock_digit_6, R.drawable.clock_digit_7, R.drawable.clock_digit_8,
                             R.drawable.clock_digit_9 };

    /**
     * Relays cover monitor events to this widget; it is registered in onAttachedToWindow and
     * removed in onDetachedFromWindow.
     */
    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
        @Override
        public void onThemeFontChanged(String path) {
            SViewCoverImageDualClockWidget.this.onThemeFontChanged(path);
        }

        @Override
        public void onTimeChanged() {
            SViewCoverImageDualClockWidget.this.onTimeChanged();
        }

        @Override
        public void onDateFormatChanged() {
            SViewCoverImageDualClockWidget.this.onTimeChanged();
        }

        @Override
        public void onConfigurationChanged() {
            SViewCoverImageDualClockWidget.this.onTimeChanged();
            // Redraws at once and again after CLOCK_UPDATE_DELAY. Removing any pending message
            // first keeps a single delayed redraw queued even when configuration changes arrive in
            // bursts.
            if (mClockHandler.hasMessages(MSG_CLOCK_UPDATE)) {
                mClockHandler.removeMessages(MSG_CLOCK_UPDATE);
            }
            mClockHandler.sendMessageDelayed(mClockHandler.obtainMessage(MSG_CLOCK_UPDATE), CLOCK_UPDATE_DELAY);
        }

        @Override
        public void onUserSwitched(int userId, int mForegroundUserId) {
            // A new user may have a different 12/24-hour setting, so the flag is re-read before
            // the redraw.
            SViewCoverImageDualClockWidget.this.mIs24HTime = DateFormat
                    .is24HourFormat(SViewCoverImageDualClockWidget.this.getContext());
            SViewCoverImageDualClockWidget.this.onTimeChanged();
        }

        @Override
        public void onHomeCityChanged() {
            SViewCoverImageDualClockWidget.this.onTimeChanged();
        }

        @Override
        public void onContentChanged(Uri uri) {
            if (uri.toString().contains("time_12_24")) {
                // The 24-hour flag is otherwise read only on attach and user switch, so it is re-read
                // before redrawing or the old format would persist.
                SViewCoverImageDualClockWidget.this.mIs24HTime = DateFormat
                        .is24HourFormat(SViewCoverImageDualClockWidget.this.getContext());
                SViewCoverImageDualClockWidget.this.onTimeChanged();
            }
            if (uri.toString().contains("content://settings/system/date_format")) {
                Slog.d(TAG, "DateFormatObserver onChange()");
                // A date format change is re-sent as a broadcast with this action; this branch
                // does not redraw anything itself.
                mContext.sendBroadcast(new Intent("clock.date_format_changed"));
            }
            if (uri.toString().contains("homecity_timezone")) {
                Slog.d(TAG, "HomeCityChangeObserver onChange()");
                mContext.sendBroadcast(new Intent("dualclock.homecity_timezone"));
            }
        }
    };

    /**
     * Delay in milliseconds before the follow-up redraw after a configuration change.
     */
    private static final long CLOCK_UPDATE_DELAY = 2000;
    private final int MSG_CLOCK_UPDATE = 4802;
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that constructs the view; only MSG_CLOCK_UPDATE is acted on.
     */
    Handler mClockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLOCK_UPDATE:
                    onTimeChanged();
                    break;
                default:
                    break;
            }
        }
    };

    public SViewCoverImageDualClockWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initClock(context);
        Slog.d(TAG, "Clock()");
    }

    private void initClock(Context context) {
        // Reads the stored home-city zone early so mIsDualClock is correct before inflation
        // finishes; updateClockTime reads it again on each refresh.
        mAutoHomeTimeZoneId = CoverDatabaseManager.getInstance(mContext).getString("homecity_timezone");
        if (mAutoHomeTimeZoneId != null) {
            // TimeZone.getTimeZone falls back to GMT for an id it does not recognise, so any
            // non-null string turns on dual mode.
            mHomeCalendar = Calendar.getInstance(TimeZone.getTimeZone(mAutoHomeTimeZoneId));
            mIsDualClock = true;
        }
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        Log.d(TAG, "On finish inflate");

        // -- Home City View --
        mHomeClockViewContainer = (LinearLayout) findViewById(R.id.theme_dual_home_clock_container);
        mHour10th_home = (ImageView) findViewById(R.id.hour_10th_home);
        mHour1th_home = (ImageView) findViewById(R.id.hour_1th_home);
        mMin10th_home = (ImageView) findViewById(R.id.minute_10th_home);
        mMin1th_home = (ImageView) findViewById(R.id.minute_1th_home);

        mHomeDateViewContainer = (LinearLayout) findViewById(R.id.theme_dual_home_date_container);
        mHomeDayMonth = (TextView) findViewById(R.id.theme_dual_home_clock_date);

        // -- Roaming View --
        mRoamingClockViewContainer = (LinearLayout) findViewById(R.id.theme_dual_roaming_clock_container);
        mHour10th_roam = (ImageView) findViewById(R.id.hour_10th_roaming);
        mHour1th_roam = (ImageView) findViewById(R.id.hour_1th_roaming);
        mMin10th_roam = (ImageView) findViewById(R.id.minute_10th_roaming);
        mMin1th_roam = (ImageView) findViewById(R.id.minute_1th_roaming);

        mRoamingDateViewContainer = (LinearLayout) findViewById(R.id.theme_dual_roaming_date_container);
        mRoamingDayMonth = (TextView) findViewById(R.id.theme_dual_roaming_clock_date);

        // A font path known by inflation time is applied here. Later paths are applied on attach and
        // by onThemeFontChanged.
        if (mThemeFontPath != null) {
            Typeface font = Typeface.createFromFile(mThemeFontPath);
            setThemeFontTypeFace(font);
        }
        // The clock must be drawn before the date, because updateClockTime creates
        // mRoamingCalendar and updateDate formats it.
        updateClockTime();
        updateDate();
    }

    private void setThemeFontTypeFace(Typeface font) {
        // A null font leaves both date views unchanged.
        if (font != null) {
            mHomeDayMonth.setTypeface(font);
            mRoamingDayMonth.setTypeface(font);
        }
    }

    final void onThemeFontChanged(String path) {
        // Does nothing unless the elastic plugin feature is on. The path is saved through
        // CoverUtils so a later onAttachedToWindow can restore it. A null path clears the field
        // but leaves the current typeface on the views.
        if (FeatureUtils.isSupportElasticPlugin()) {
            CoverUtils.setClockFontPath(mContext, path);
            mThemeFontPath = path;
            if (path != null) {
                setThemeFontTypeFace(Typeface.createFromFile(path));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read before the first redraw so the digits match the current 12/24-hour setting.
        mIs24HTime = DateFormat.is24HourFormat(mContext);
        // A font path already held in memory takes priority over the stored one.
        if (mThemeFontPath == null && FeatureUtils.isSupportElasticPlugin()) {
            mThemeFontPath = CoverUtils.getClockFontPath(mContext);
        }
        if (mThemeFontPath != null) {
            setThemeFontTypeFace(Typeface.createFromFile(mThemeFontPath));
        }
        onTimeChanged();
        // Registered after the first draw. Each attach is paired with an unregister in
        // onDetachedFromWindow, so the monitor stops calling the view once it is detached.
        CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CoverUpdateMonitor.getInstance(mContext).unregisterCallback(mUpdateMonitorCallback);
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        // Replaces the event's description with the roaming time and date. This relies on
        // mRoamingCalendar, which onFinishInflate has already created through updateClockTime.
        event.setContentDescription(getRoamingSingleTTSMessage());
    }

    /**
     * Central refresh: digits and calendars first, then the date text, then the spoken
     * descriptions. The home description is set only in dual mode, when mHomeCalendar is known to
     * be non-null.
     */
    final void onTimeChanged() {
        updateClockTime();
        updateDate();
        mRoamingClockViewContainer.setContentDescription(getRoamingSingleTTSMessage());
        if (mIsDualClock) {
            mHomeClockViewContainer.setContentDescription(getHomeSingleTTSMessage());
        }
    }

    private void updateClockTime() {

        // The zone id is read again on each refresh so a newly stored home city takes effect at
        // once, with a fresh Calendar built each time. If the setting later reads null, the
        // previous home calendar and dual mode are left as they were.
        mAutoHomeTimeZoneId = CoverDatabaseManager.getInstance(mContext).getString("homecity_timezone");
        if (mAutoHomeTimeZoneId != null) {
            mHomeCalendar = Calendar.getInstance(TimeZone.getTimeZone(mAutoHomeTimeZoneId));
            mHomeCalendar.setTimeInMillis(System.currentTimeMillis());
            mIsDualClock = true;

        }

        if (mHomeCalendar != null) {
            // -- Home Clock --
            int min_home = mHomeCalendar.get(Calendar.MINUTE);
            int hour_home = mHomeCalendar.get(Calendar.HOUR);
            int AM_PM_home = mHomeCalendar.get(Calendar.AM_PM);
            int hour_day_home = mHomeCalendar.get(Calendar.HOUR_OF_DAY);
            int day_of_week_home = mHomeCalendar.get(Calendar.DAY_OF_WEEK);
            int date_home = mHomeCalendar.get(Calendar.DAY_OF_MONTH);
            int month_home = mHomeCalendar.get(Calendar.MONTH);

            Log.d(TAG, "HOME CLOCK ");
            Log.d(TAG, "min : " + min_home + "hour : " + hour_home + "AM_PM : " + AM_PM_home);
            Log.d(TAG, "hour_day : " + hour_day_home + "day_of_week : " + day_of_week_home + "date : " + date_home);
            Log.d(TAG, "month : " + month_home);

            // In 24-hour mode the hour is HOUR_OF_DAY (0 to 23). Calendar.HOUR runs 0 to 11, so
            // 12-hour mode maps 0 to 12: 00:30 and 12:30 both draw 12, and 13:05 draws 1.
            if (mIs24HTime) {
                setHour(hour_day_home, HOME_ZONE);
            } else {
                if (hour_home == 0) {
                    setHour(12, HOME_ZONE);
                } else {
                    setHour(hour_home, HOME_ZONE);
                }
            }
            setMin(min_home, HOME_ZONE);
        }
        // The roaming clock uses the device's default zone and is drawn whether or not dual mode
        // is on.
        mRoamingCalendar = Calendar.getInstance();
        mRoamingCalendar.setTimeInMillis(System.currentTimeMillis());
        // -- Roaming Clock --
        int min_roam = mRoamingCalendar.get(Calendar.MINUTE);
        int hour_roam = mRoamingCalendar.get(Calendar.HOUR);
        int AM_PM_roam = mRoamingCalendar.get(Calendar.AM_PM);
        int hour_day_roam = mRoamingCalendar.get(Calendar.HOUR_OF_DAY);
        int day_of_week_roam = mRoamingCalendar.get(Calendar.DAY_OF_WEEK);
        int date_roam = mRoamingCalendar.get(Calendar.DAY_OF_MONTH);
        int month_roam = mRoamingCalendar.get(Calendar.MONTH);
        Log.d(TAG, "Roaming Clock ");
        Log.d(TAG, "min : " + min_roam + "hour : " + hour_roam + "AM_PM : " + AM_PM_roam);
        Log.d(TAG, "hour_day : " + hour_day_roam + "day_of_week : " + day_of_week_roam + "date : " + date_roam);
        Log.d(TAG, "month : " + month_roam);

        if (mIs24HTime) {
            setHour(hour_day_roam, ROAMING_ZONE);
        } else {
            if (hour_roam == 0) {
                setHour(12, ROAMING_ZONE);
            } else {
                setHour(hour_roam, ROAMING_ZONE);
            }
        }
        setMin(min_roam, ROAMING_ZONE);
    }

    private void updateDate() {
        // getCurrentDateFormat returns the system order, for example "dd-MM-yyyy". Year-first and
        // month-first orders share the month-day template, while day-first picks the day-month
        // one.
        String mDateFormatString = getCurrentDateFormat(mContext);
        String mDateFormat = "";
        int wday_month_day = R.string.sview_cover_wday_month_day_no_year;
        int wday_day_month = R.string.sview_cover_wday_day_month_no_year;
        int wday_month_day_dual = R.string.sview_cover_wday_month_day_no_year;
        int wday_day_month_dual = R.string.sview_cover_wday_day_month_no_year;

        // Dual mode uses the dual-specific string resources for the date template; single mode
        // uses the plain ones.
        if (mIsDualClock) {
            wday_month_day_dual = R.string.sview_cover_dual_wday_month_day_no_year;
            wday_day_month_dual = R.string.sview_cover_dual_wday_day_month_no_year;
        } else {
            wday_month_day_dual = R.string.sview_cover_wday_month_day_no_year;
            wday_day_month_dual = R.string.sview_cover_wday_day_month_no_year;
        }
        if ("yyyy-MM-dd".equals(mDateFormatString) || "MM-dd-yyyy".equals(mDateFormatString)) {
            mDateFormat = mContext.getString(wday_month_day_dual);
        } else if ("dd-MM-yyyy".equals(mDateFormatString)) {
            mDateFormat = mContext.getString(wday_day_month_dual);
        }

        // Both date lines use the same template, each formatted against its own calendar, so home
        // and roaming can show different days when their zones straddle midnight.
        CharSequence mDateString = DateFormat.format(mDateFormat, mRoamingCalendar);
        mRoamingDayMonth.setText(mDateString);

        if (mIsDualClock) {
            mDateString = DateFormat.format(mDateFormat, mHomeCalendar);
            mHomeDayMonth.setText(mDateString);
        }
    }

    /**
     * Draws an hour from 0 to 23 as up to two digit images. Zero draws "00" with both images
     * visible. Other single-digit hours hide the tens image with GONE so the layout closes the
     * gap: 9 draws only 9, and 21 draws 2 then 1.
     */
    private void setHour(int hour, int mZone) {

        if (mZone == HOME_ZONE) {
            if (hour == 0) {
                mHour1th_home.setImageResource(DIGITS[0]);
                mHour10th_home.setImageResource(DIGITS[0]);
                mHour10th_home.setVisibility(View.VISIBLE);
            } else {
                int hour_1th = hour % 10;
                mHour1th_home.setImageResource(DIGITS[hour_1th]);
                int hour_10th = hour / 10;
                if (hour_10th != 0) {
                    mHour10th_home.setImageResource(DIGITS[hour_10th]);
                    mHour10th_home.setVisibility(View.VISIBLE);
                } else {
                    mHour10th_home.setVisibility(View.GONE);
                }
            }
        } else {
            if (hour == 0) {
                mHour1th_roam.setImageResource(DIGITS[0]);
                mHour10th_roam.setImageResource(DIGITS[0]);
                mHour10th_roam.setVisibility(View.VISIBLE);
            } else {
                int hour_1th = hour % 10;
                mHour1th_roam.setImageResource(DIGITS[hour_1th]);
                int hour_10th = hour / 10;
                if (hour_10th != 0) {
                    mHour10th_roam.setImageResource(DIGITS[hour_10th]);
                    mHour10th_roam.setVisibility(View.VISIBLE);
                } else {
                    mHour10th_roam.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Minutes always use two images, so 7 splits into tens 0 and ones 7 and is drawn as 07.
     */
    private void setMin(int min, int mZone) {
        int min_1th = min % 10;
        int min_10th = min / 10;
        if (mZone == HOME_ZONE) {
            mMin1th_home.setImageResource(DIGITS[min_1th]);
            mMin10th_home.setImageResource(DIGITS[min_10th]);
        } else {
            mMin1th_roam.setImageResource(DIGITS[min_1th]);
            mMin10th_roam.setImageResource(DIGITS[min_10th]);
        }
    }

    private void setAMPM(int AM_PM, int mZone) {
        if (mZone == HOME_ZONE) {
            if (AM_PM == 1) {
                mAMPM_home.setImageResource(R.drawable.clock_pm);
            } else {
                mAMPM_home.setImageResource(R.drawable.clock_am);
            }
        } else {
            if (AM_PM == 1) {
                mAMPM_roam.setImageResource(R.drawable.clock_pm);
            } else {
                mAMPM_roam.setImageResource(R.drawable.clock_am);
            }
        }
    }

    /************************************************************************
     * For Talkback Start
     ****************************************************************/

    public static String getCurrentDateFormat(Context context) {
        // Builds a dash-separated pattern from the system date order; for example, the order d, M,
        // y gives "dd-MM-yyyy". Callers compare the result with three fixed strings to pick a date
        // template.
        StringBuilder builder = new StringBuilder();
        char[] dateFormat = DateFormat.getDateFormatOrder(context);
        for (int i = 0; i < dateFormat.length; i++) {
            if (dateFormat[i] == 'y') {
                builder.append("yyyy");
            }
            if (dateFormat[i] == 'M') {
                builder.append("MM");
            }
            if (dateFormat[i] == 'd') {
                builder.append("dd");
            }
            if (i != dateFormat.length - 1) {
                builder.append("-");
            }
        }

        return builder.toString();
    }

    /**
     * Spoken text for the home clock: the time, followed with no separator by the weekday, month
     * and day from the home calendar. onTimeChanged calls it only in dual mode, because
     * mHomeCalendar is null otherwise.
     */
    public String getHomeSingleTTSMessage() {
        String mInfoMessage = "";
        String mTimeMessage = "";

        CharSequence mDateString;
        String mDateFormatString = getCurrentDateFormat(mContext);
        int wday_month_day = R.string.full_wday_month_day_no_year;
        int wday_day_month = R.string.full_wday_day_month_no_year;

        if ("yyyy-MM-dd".equals(mDateFormatString) || "MM-dd-yyyy".equals(mDateFormatString)) {
            mInfoMessage = mContext.getString(wday_month_day);
        } else if ("dd-MM-yyyy".equals(mDateFormatString)) {
            mInfoMessage = mContext.getString(wday_day_month);
        }
        mDateString = DateFormat.format(mInfoMessage, mHomeCalendar);
        mInfoMessage = "";

        // Sets the calendar to the current instant before the time portion is formatted.
        mHomeCalendar.setTimeInMillis(System.currentTimeMillis());

        if (mIs24HTime) { // 24 hours format
            mTimeMessage = DateFormat.format(mTime24HFormat, mHomeCalendar).toString();
        } else { // 12 hours format
            mTimeMessage = DateFormat.format(mTimeFormat, mHomeCalendar).toString() + DateFormat.format(mAmPmFormat, mHomeCalendar).toString();
        }

        mInfoMessage = mTimeMessage + mDateString;

        return mInfoMessage;
    }

    /**
     * Builds the same message as the home version, but from mRoamingCalendar. It serves both as
     * the roaming container's description and as the accessibility event text.
     */
    public String getRoamingSingleTTSMessage() {
        String mInfoMessage = "";
        String mTimeMessage = "";

        CharSequence mDateString;
        String mDateFormatString = getCurrentDateFormat(mContext);
        int wday_month_day = R.string.full_wday_month_day_no_year;
        int wday_day_month = R.string.full_wday_day_month_no_year;

        if ("yyyy-MM-dd".equals(mDateFormatString) || "MM-dd-yyyy".equals(mDateFormatString)) {
            mInfoMessage = mContext.getString(wday_month_day);
        } else if ("dd-MM-yyyy".equals(mDateFormatString)) {
            mInfoMessage = mContext.getString(wday_day_month);
        }
        mDateString = DateFormat.format(mInfoMessage, mRoamingCalendar);
        mInfoMessage = "";

        mRoamingCalendar.setTimeInMillis(System.currentTimeMillis());

        if (mIs24HTime) { // 24 hours format
            mTimeMessage = DateFormat.format(mTime24HFormat, mRoamingCalendar).toString();
        } else { // 12 hours format
            mTimeMessage = DateFormat.format(mTimeFormat, mRoamingCalendar).toString();
            // The AM/PM suffix is always added, as in the home message.
            mTimeMessage += DateFormat.format(mAmPmFormat, mRoamingCalendar).toString();
        }

        mInfoMessage = mTimeMessage + mDateString;

        return mInfoMessage;
    }
}
