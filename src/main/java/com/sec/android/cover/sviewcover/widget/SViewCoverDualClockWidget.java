/*
 * Shows two digital clocks side by side: a roaming clock in the device's current default time zone
 * and a home clock in a stored home-city time zone, each with time, AM/PM marker, date text and a
 * spoken content description. onFinishInflate looks up the child views, sets fonts and places the
 * AM/PM views. onAttachedToWindow reads the 12/24-hour setting, loads any saved theme font, draws
 * once and registers with CoverUpdateMonitor; onDetachedFromWindow unregisters. Monitor callbacks
 * and a delayed handler message lead into onTimeChanged, which rebuilds both calendars from the
 * current time and rewrites every text.
 */
package com.sec.android.cover.sviewcover.widget;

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
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.FeatureUtils;
import com.sec.android.cover.manager.CoverDatabaseManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.sviewcover.R;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SViewCoverDualClockWidget extends LinearLayout {
    private static final long CLOCK_UPDATE_DELAY = 2000;
    private static final String mAmPmFormat = "AA";
    private static final String mTime24HFormat = "kk:mm";
    static String TAG = SViewCoverDualClockWidget.class.getSimpleName();
    /**
     * Static, so it is shared by every instance, and onTimeChanged rewrites it on each redraw:
     * "K:mm" for ja_JP and "h:mm" otherwise. At 12:05 noon, "h:mm" gives "12:05" and "K:mm" gives
     * "0:05".
     */
    private static String mTimeFormat = "h:mm";
    private Typeface mAmpmTypeface;
    /**
     * getAutoHomeTimezone substitutes a default zone when none is stored, so after it runs this id
     * is not null and the dual clock gets switched on.
     */
    private String mAutoHomeTimeZoneId = null;
    private TextView mDayofWeek;
    private TextView mHomeAmPm;
    private Calendar mHomeCalendar;
    private LinearLayout mHomeClock;
    private LinearLayout mHomeClockRoot;
    private LinearLayout mHomeClockView;
    private TextView mHomeMonthandDay;
    private TextView mHomeRegionText;
    private TextView mHomeTime;
    private boolean mIsCover2;
    /**
     * Set to true once a home zone id is found; nothing in this class sets it back to false.
     */
    private boolean mIsDualClock = false;
    /**
     * Cached copy of the system 12/24-hour setting. It is re-read on attach, on user switch and on
     * a time_12_24 content change, and onTimeChanged and the spoken messages rely on it.
     */
    boolean mIs24HTime = false;
    Handler mClockHandler;
    Context mContext;
    /**
     * Same value as the literal 4802 that the callback and ClockHandler use as the message code.
     */
    private final int MSG_CLOCK_UPDATE = 4802;
    private TextView mRoamingAmPm;
    private Calendar mRoamingCalendar;
    private LinearLayout mRoamingClock;
    private LinearLayout mRoamingClockRoot;
    private LinearLayout mRoamingClockView;
    private TextView mRoamingMonthandDay;
    private TextView mRoamingRegionText;
    private TextView mRoamingTime;
    private String mThemeFontPath = null;
    /**
     * Most events just redraw through onTimeChanged; the locale event only reorders the AM/PM
     * views.
     */
    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
        public void onThemeFontChanged(String str) {
            SViewCoverDualClockWidget.this.onThemeFontChanged(str);
        }

        public void onTimeChanged() {
        	SViewCoverDualClockWidget.this.onTimeChanged();
        }

        public void onDateFormatChanged() {
            SViewCoverDualClockWidget.this.onTimeChanged();
        }

        // Redraws now and again 2000 ms later. Any pending 4802 message is removed first, so
        // repeated configuration changes leave at most one delayed redraw queued.
        public void onConfigurationChanged() {
            SViewCoverDualClockWidget.this.onTimeChanged();
            if (SViewCoverDualClockWidget.this.mClockHandler.hasMessages(4802)) {
                SViewCoverDualClockWidget.this.mClockHandler.removeMessages(4802);
            }
            SViewCoverDualClockWidget.this.mClockHandler.sendMessageDelayed(SViewCoverDualClockWidget.this.mClockHandler.obtainMessage(4802), 2000);
        }

        public void onUserSwitched(int i, int i2) {
            // The 24-hour flag is refreshed before the redraw because onTimeChanged reads only the
            // cached value.
            SViewCoverDualClockWidget.this.mIs24HTime = DateFormat.is24HourFormat(SViewCoverDualClockWidget.this.getContext());
            SViewCoverDualClockWidget.this.onTimeChanged();
        }

        public void onHomeCityChanged() {
        	SViewCoverDualClockWidget.this.onTimeChanged();
        }

        // The three substring checks are independent, so one URI can trigger more than one branch.
        // Only the time_12_24 branch redraws here; the other two only send a broadcast intent.
        public void onContentChanged(Uri uri) {
            if (uri.toString().contains("time_12_24")) {
                SViewCoverDualClockWidget.this.mIs24HTime = DateFormat.is24HourFormat(SViewCoverDualClockWidget.this.getContext());
                SViewCoverDualClockWidget.this.onTimeChanged();
            }
            if (uri.toString().contains("content://settings/system/date_format")) {
                Slog.d(SViewCoverDualClockWidget.TAG, "DateFormatObserver onChange()");
                SViewCoverDualClockWidget.this.mContext.sendBroadcast(new Intent("clock.date_format_changed"));
            }
            if (uri.toString().contains("homecity_timezone")) {
                Slog.d(SViewCoverDualClockWidget.TAG, "HomeCityChangeObserver onChange()");
                SViewCoverDualClockWidget.this.mContext.sendBroadcast(new Intent("dualclock.homecity_timezone"));
            }
        }

        public void onLocaleChanged() {
        	// Only moves the AM/PM views; the texts are rewritten on the next onTimeChanged.
        	SViewCoverDualClockWidget.this.refreshClock();
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the widget. Message 4802 redraws the clocks; any other code is ignored.
     */
    class ClockHandler extends Handler {
        ClockHandler() {
        }

        public void handleMessage(Message message) {
            switch (message.what) {
                case 4802:
                    SViewCoverDualClockWidget.this.onTimeChanged();
                    return;
                default:
                    return;
            }
        }
    }

    public SViewCoverDualClockWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        this.mClockHandler = new ClockHandler();
        initClock(context);
        Slog.d(TAG, "DualClock()");
    }

    /**
     * Runs in the constructor before the children are inflated, so it only prepares the home
     * calendar and the dual-clock flag.
     */
    private void initClock(Context context) {
        this.mAutoHomeTimeZoneId = getAutoHomeTimezone(context);
        if (this.mAutoHomeTimeZoneId != null) {
            this.mHomeCalendar = Calendar.getInstance(TimeZone.getTimeZone(this.mAutoHomeTimeZoneId));
            this.mIsDualClock = true;
        }
    }

    // Korean shows AM/PM before the time, other locales after it.
    public void refreshClock() {
        // The null checks below let this run before onFinishInflate has found the views.
        String locale = Locale.getDefault().toString();
        Slog.d(TAG, "refreshClock() , locale = " + locale);
        if (locale == null) {
            return;
        }
        
        if (this.mRoamingAmPm != null && this.mRoamingClock != null) {
        	ViewGroup parent;
            if (locale.equals("ko_KR")) {
                // The view is detached from its current parent first because addView rejects a
                // child that already has a parent. Index 0 puts the AM/PM before the time, and
                // index 1 puts it after the first child.
                parent = (ViewGroup) this.mRoamingAmPm.getParent();
                if (parent != null) {
                    parent.removeView(this.mRoamingAmPm);
                }
                this.mRoamingClock.addView(this.mRoamingAmPm, 0);
            } else {
                parent = (ViewGroup) this.mRoamingAmPm.getParent();
                if (parent != null) {
                    parent.removeView(this.mRoamingAmPm);
                }
                this.mRoamingClock.addView(this.mRoamingAmPm, 1);
            }
        }

        if (this.mHomeAmPm != null && this.mHomeClock != null) {
        	ViewGroup parent;
            if (locale.equals("ko_KR")) {
                parent = (ViewGroup) this.mHomeAmPm.getParent();
                if (parent != null) {
                    parent.removeView(this.mHomeAmPm);
                }
                this.mHomeClock.addView(this.mHomeAmPm, 0);
            } else {
                parent = (ViewGroup) this.mHomeAmPm.getParent();
                if (parent != null) {
                    parent.removeView(this.mHomeAmPm);
                }
                this.mHomeClock.addView(this.mHomeAmPm, 1);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // When this flag is true, onTimeChanged takes its cover-2 branch for times that start with
        // '1'.
        this.mIsCover2 = this.mContext.getResources().getBoolean(R.bool.config_isSViewCover2);
        this.mRoamingClockRoot = (LinearLayout) findViewById(R.id.roaming_clock_root);
        this.mRoamingTime = (TextView) findViewById(R.id.roaming_digital_clock_time);
        this.mRoamingAmPm = (TextView) findViewById(R.id.roaming_digital_clock_ampm);
        this.mDayofWeek = (TextView) findViewById(R.id.digital_day_of_the_week);
        this.mRoamingMonthandDay = (TextView) findViewById(R.id.roaming_digital_month_day);
        this.mRoamingClock = (LinearLayout) findViewById(R.id.roaming_clock);
        this.mRoamingRegionText = (TextView) findViewById(R.id.region_roaming);
        this.mHomeClockRoot = (LinearLayout) findViewById(R.id.home_clock_root);
        this.mHomeTime = (TextView) findViewById(R.id.home_digital_clock_time);
        this.mHomeAmPm = (TextView) findViewById(R.id.home_digital_clock_ampm);
        this.mHomeMonthandDay = (TextView) findViewById(R.id.home_digital_month_day);
        this.mHomeClock = (LinearLayout) findViewById(R.id.home_clock);
        this.mHomeRegionText = (TextView) findViewById(R.id.region_home);
        try {
            // This typeface is applied only to the two AM/PM views, and only through
            // setFontTypeFace.
            this.mAmpmTypeface = Typeface.createFromFile("/system/fonts/SECRobotoLight-Regular.ttf");
        } catch (RuntimeException e) {
            // The font file is absent on this device; the default typeface stays.
        }
        // A known theme font overrides the typeface of all nine texts; otherwise only the AM/PM
        // views may get the system font.
        if (this.mThemeFontPath != null) {
            setThemeFontTypeFace(Typeface.createFromFile(this.mThemeFontPath));
        } else {
            setFontTypeFace();
        }
        refreshClock();
    }

    private void setFontTypeFace() {
        // Does nothing unless FeatureUtils.isZeroProject() is true and the font file loaded.
        if (!FeatureUtils.isZeroProject() || this.mAmpmTypeface == null) {
            return;
        }
        if (this.mRoamingAmPm != null) {
            this.mRoamingAmPm.setTypeface(this.mAmpmTypeface);
        }
        if (this.mHomeAmPm != null) {
            this.mHomeAmPm.setTypeface(this.mAmpmTypeface);
        }
    }

    private void setThemeFontTypeFace(Typeface typeface) {
        // Has no per-view null checks, so all nine views must already be inflated; a null typeface
        // is ignored.
        if (typeface != null) {
            this.mRoamingTime.setTypeface(typeface);
            this.mRoamingAmPm.setTypeface(typeface);
            this.mDayofWeek.setTypeface(typeface);
            this.mRoamingMonthandDay.setTypeface(typeface);
            this.mRoamingRegionText.setTypeface(typeface);
            this.mHomeTime.setTypeface(typeface);
            this.mHomeAmPm.setTypeface(typeface);
            this.mHomeMonthandDay.setTypeface(typeface);
            this.mHomeRegionText.setTypeface(typeface);
        }
    }

    /**
     * Records the path and applies the new font to the views.
     */
    final void onThemeFontChanged(String str) {
        // Without the elastic plugin, theme font changes are ignored entirely. A null path clears
        // the stored and in-memory path but leaves the current typefaces in place.
        if (FeatureUtils.isSupportElasticPlugin()) {
            CoverUtils.setClockFontPath(this.mContext, str);
            this.mThemeFontPath = str;
            if (str != null) {
                setThemeFontTypeFace(Typeface.createFromFile(str));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mIs24HTime = DateFormat.is24HourFormat(this.mContext);
        // Loads the saved font path only when none is held in memory, so a path already received
        // through onThemeFontChanged is kept.
        if (this.mThemeFontPath == null && FeatureUtils.isSupportElasticPlugin()) {
            this.mThemeFontPath = CoverUtils.getClockFontPath(this.mContext);
            if (this.mThemeFontPath != null) {
                setThemeFontTypeFace(Typeface.createFromFile(this.mThemeFontPath));
            }
        }
        // Draws before registering, so the first frame is current even if no callback arrives.
        onTimeChanged();
        CoverUpdateMonitor.getInstance(this.mContext).registerCallback(this.mUpdateMonitorCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so callbacks stop while the view is
        // detached.
        CoverUpdateMonitor.getInstance(this.mContext).unregisterCallback(this.mUpdateMonitorCallback);
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        super.onPopulateAccessibilityEvent(accessibilityEvent);
        // Announces the roaming clock's time and date; note that building this message resets
        // mRoamingCalendar to now.
        accessibilityEvent.setContentDescription(getRoamingSingleTTSMessage());
    }

    final void onTimeChanged() {
        // A new Calendar is made on each call so it picks up the current default time zone after a
        // zone change.
        this.mRoamingCalendar = Calendar.getInstance();
        Slog.d(TAG, "initClock() : TimeZone =" + TimeZone.getDefault());
        String charSequence;
        String string;
        this.mRoamingCalendar.setTimeInMillis(System.currentTimeMillis());
        string = Locale.getDefault().toString();
        if (string != null) {
            if (string.equals("ja_JP")) {
                mTimeFormat = "K:mm";
            } else {
                mTimeFormat = "h:mm";
            }
        }
        // The home zone is re-read on every redraw, so a changed homecity_timezone value shows up
        // at the next update.
        this.mAutoHomeTimeZoneId = getAutoHomeTimezone(this.mContext);
        if (this.mAutoHomeTimeZoneId != null) {
            this.mHomeCalendar = Calendar.getInstance(TimeZone.getTimeZone(this.mAutoHomeTimeZoneId));
            this.mHomeCalendar.setTimeInMillis(System.currentTimeMillis());
            this.mIsDualClock = true;
        }
        // At 14:05 this gives "14:05" in 24-hour mode and "2:05" in 12-hour mode ("K:mm" in ja_JP
        // also gives "2:05").
        charSequence = this.mIs24HTime ? DateFormat.format(mTime24HFormat, this.mRoamingCalendar).toString() : DateFormat.format(mTimeFormat, this.mRoamingCalendar).toString();
        LayoutParams layoutParams = null;
        if (this.mRoamingTime != null) {
            // A copy of the current params is set back on the view below, and setLayoutParams asks
            // for a fresh layout for the new text.
            layoutParams = new LayoutParams(this.mRoamingTime.getLayoutParams());
        }
        if (this.mIsCover2 && charSequence.charAt(0) == '1') {
            try {
                URLDecoder.decode(charSequence, "UTF-8");
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        if (this.mRoamingTime != null) {
            if (layoutParams != null) {
                this.mRoamingTime.setLayoutParams(layoutParams);
            }
            this.mRoamingTime.setText(charSequence);
        }
        if (this.mRoamingAmPm != null) {
            // In 24-hour mode the AM/PM view is GONE (8); otherwise it is VISIBLE (0) and shown in
            // upper case.
            if (this.mIs24HTime) {
                this.mRoamingAmPm.setVisibility(8);
            } else {
                this.mRoamingAmPm.setVisibility(0);
                this.mRoamingAmPm.setText(DateFormat.format(mAmPmFormat, this.mRoamingCalendar));
                this.mRoamingAmPm.setAllCaps(true);
            }
        }
        if (this.mIsDualClock) {
            charSequence = this.mIs24HTime ? DateFormat.format(mTime24HFormat, this.mHomeCalendar).toString() : DateFormat.format(mTimeFormat, this.mHomeCalendar).toString();
            // Unlike the roaming branch, this does not null-check mHomeTime, so the home time view
            // must exist whenever the dual clock is on.
            LayoutParams layoutParams2 = new LayoutParams(this.mHomeTime.getLayoutParams());
            if (this.mIsCover2 && charSequence.charAt(0) == '1') {
                try {
                    URLDecoder.decode(charSequence, "UTF-8");
                } catch (Throwable th2) {
                    th2.printStackTrace();
                }
            }
            this.mHomeTime.setLayoutParams(layoutParams2);
            this.mHomeTime.setText(charSequence);

            if (this.mHomeAmPm != null) {
                if (this.mIs24HTime) {
                    this.mHomeAmPm.setVisibility(8);
                } else {
                    this.mHomeAmPm.setVisibility(0);
                    this.mHomeAmPm.setText(DateFormat.format(mAmPmFormat, this.mHomeCalendar));
                    this.mHomeAmPm.setAllCaps(true);
                }
            }
        }
        // Picks a pattern resource from three pairs: the clear-cover pair when the day-of-week
        // view exists, the dual pair when two clocks show, and the default pair otherwise. Order
        // "MM-dd-yyyy" or "yyyy-MM-dd" picks the month-first string and "dd-MM-yyyy" the day-first
        // one. Any other order, such as "yyyy-dd-MM", leaves str empty, so the date text is blank.
        string = getCurrentDateFormat(this.mContext);
        int wday_month_day_no_year = R.string.sview_cover_wday_month_day_no_year;
        int wday_day_month_no_year = R.string.sview_cover_wday_day_month_no_year;
        if (this.mDayofWeek != null) {
            wday_month_day_no_year = R.string.clear_cover_month_day_no_year;
            wday_day_month_no_year = R.string.clear_cover_day_month_no_year;
        } else if (this.mIsDualClock) {
            wday_month_day_no_year = R.string.sview_cover_dual_wday_month_day_no_year;
            wday_day_month_no_year = R.string.sview_cover_dual_wday_day_month_no_year;
        }
        String str = "";
        if ("yyyy-MM-dd".equals(string) || "MM-dd-yyyy".equals(string)) {
            str = this.mContext.getString(wday_month_day_no_year);
        } else if ("dd-MM-yyyy".equals(string)) {
            str = this.mContext.getString(wday_day_month_no_year);
        }
        if (this.mDayofWeek != null) {
            // The weekday gets its own view here, which is why the clear-cover patterns chosen
            // above leave it out of the month/day text.
            this.mDayofWeek.setText(DateFormat.format(this.mContext.getString( R.string.clear_cover_wday_day), this.mRoamingCalendar));
        }
        // These roaming views are used without null checks, so they must exist by the time the
        // view is attached.
        this.mRoamingMonthandDay.setText(DateFormat.format(str, this.mRoamingCalendar));
        this.mRoamingClockRoot.setContentDescription(getRoamingSingleTTSMessage());
        if (this.mIsDualClock) {
            this.mHomeMonthandDay.setText(DateFormat.format(str, this.mHomeCalendar));
            this.mHomeClockRoot.setContentDescription(getHomeSingleTTSMessage());
        }
    }

    public static String getCurrentDateFormat(Context context) {
        // Converts the user's date order into a dash-joined pattern: order ['M','d','y'] gives
        // "MM-dd-yyyy". A character other than y, M or d adds nothing but still gets a separator,
        // and an empty order gives "".
        StringBuilder stringBuilder = new StringBuilder();
        char[] dateFormatOrder = DateFormat.getDateFormatOrder(context);
        for (int i = 0; i < dateFormatOrder.length; i++) {
            if (dateFormatOrder[i] == 'y') {
                stringBuilder.append("yyyy");
            }
            if (dateFormatOrder[i] == 'M') {
                stringBuilder.append("MM");
            }
            if (dateFormatOrder[i] == 'd') {
                stringBuilder.append("dd");
            }
            if (i != dateFormatOrder.length - 1) {
                stringBuilder.append("-");
            }
        }
        return stringBuilder.toString();
    }

    public String getHomeSingleTTSMessage() {
        // The date is formatted from the calendar's time before the calendar is reset to now, and
        // the time after that. The time and date are joined with no separator. Because of the
        // ternary's precedence, the AM/PM text is appended only in 12-hour mode, and mHomeAmPm
        // must be non-null there.
        String str = "";
        String currentDateFormat = getCurrentDateFormat(this.mContext);
        if ("yyyy-MM-dd".equals(currentDateFormat) || "MM-dd-yyyy".equals(currentDateFormat)) {
            str = this.mContext.getString(R.string.full_wday_month_day_no_year);
        } else if ("dd-MM-yyyy".equals(currentDateFormat)) {
            str = this.mContext.getString(R.string.full_wday_day_month_no_year);
        }
        str = DateFormat.format(str, this.mHomeCalendar).toString();
        this.mHomeCalendar.setTimeInMillis(System.currentTimeMillis());
        String charSequence = this.mIs24HTime ? DateFormat.format(mTime24HFormat, this.mHomeCalendar).toString() : DateFormat.format(mTimeFormat, this.mHomeCalendar).toString() +  mHomeAmPm.getText();
        return charSequence + str;
    }

    public String getRoamingSingleTTSMessage() {
        // Same steps as the home message, except that the AM/PM text is appended only when the
        // view exists. This resets mRoamingCalendar to the current time.
        String str = "";
        String currentDateFormat = getCurrentDateFormat(this.mContext);
        if ("yyyy-MM-dd".equals(currentDateFormat) || "MM-dd-yyyy".equals(currentDateFormat)) {
            str = this.mContext.getString(R.string.full_wday_month_day_no_year);
        } else if ("dd-MM-yyyy".equals(currentDateFormat)) {
            str = this.mContext.getString(R.string.full_wday_day_month_no_year);
        }
        str = DateFormat.format(str, this.mRoamingCalendar).toString();
        this.mRoamingCalendar.setTimeInMillis(System.currentTimeMillis());
        String charSequence = this.mIs24HTime ? DateFormat.format(mTime24HFormat, this.mRoamingCalendar).toString() : DateFormat.format(mTimeFormat, this.mRoamingCalendar).toString();
        if (!this.mIs24HTime && this.mRoamingAmPm != null) {
            charSequence = charSequence + mRoamingAmPm.getText();
        }
        return charSequence + str;
    }

    private String getAutoHomeTimezone(Context context) {
        // When homecity_timezone is missing or empty, a default is stored: "Asia/Seoul" on Korea
        // models, otherwise the device's default zone id. The default is written back so later
        // reads find it and skip this branch.
        String string = CoverDatabaseManager.getInstance(this.mContext).getString("homecity_timezone");
        if (string == null || string.isEmpty()) {
            Log.d(TAG, "set default timezone");
            string = FeatureUtils.isKoreaModel() ? "Asia/Seoul" : Calendar.getInstance().getTimeZone().getID();
            CoverDatabaseManager.getInstance(this.mContext).putString("homecity_timezone", string);
            Slog.d(TAG, "set homecity_timezone: " + string);
        }
        Slog.d(TAG, "setAutoHomeTimezone() - autoHomeTimeZoneId: " + string);
        return string;
    }
}
