/*
 * Shows the current time as four digit images, an AM/PM image and a date line on the cover, and
 * keeps them current. Updates arrive through a callback registered with CoverUpdateMonitor while
 * the view is attached and removed on detach. Every callback, and the handler's delayed message,
 * ends in onTimeChanged, which redraws the time, then the date, then the Talkback description, in
 * that order. updateClockTime must run first because it creates the mCalendar that the other two
 * read. A theme font path, when one is set, is applied to the date text only.
 */
package com.sec.android.cover.sviewcover.themeclock;

import android.content.Context;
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
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.sviewcover.R;

import java.util.Calendar;
import java.util.TimeZone;

public class SViewCoverImageClockWidget extends LinearLayout {

    private static String TAG = SViewCoverImageClockWidget.class.getSimpleName();

    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {

        @Override
        public void onThemeFontChanged(String path) {
            SViewCoverImageClockWidget.this.onThemeFontChanged(path);
        }

        @Override
        public void onTimeChanged() {
            SViewCoverImageClockWidget.this.onTimeChanged();
        }

        @Override
        public void onDateFormatChanged() {
            SViewCoverImageClockWidget.this.onTimeChanged();
        }

        @Override
        public void onConfigurationChanged() {
            // Any pending refresh is dropped before a new one is queued, so at most one delayed
            // refresh is waiting. Several configuration changes within two seconds keep pushing it
            // back. The view is also refreshed at once.
            if (mClockHandler.hasMessages(MSG_CLOCK_UPDATE)) {
                mClockHandler.removeMessages(MSG_CLOCK_UPDATE);
            }
            mClockHandler.sendMessageDelayed(mClockHandler.obtainMessage(
                    MSG_CLOCK_UPDATE), CLOCK_UPDATE_DELAY);
            SViewCoverImageClockWidget.this.onTimeChanged();
        }

        @Override
        public void onUserSwitched(int userId, int userType) {
            // A user switch re-reads the 12/24-hour setting for the new user before redrawing.
            mIs24HTime = DateFormat.is24HourFormat(SViewCoverImageClockWidget.this.getContext());
            SViewCoverImageClockWidget.this.onTimeChanged();
        }

        @Override
        public void onPickupCommonDay() {
            SViewCoverImageClockWidget.this.onTimeChanged();
        }

        @Override
        public void onPickupFestivalDay(String data) {
            SViewCoverImageClockWidget.this.onTimeChanged();
        }

        @Override
        public void onContentChanged(Uri uri) {
            // The uri is dereferenced without a null check. Only a change to the 12/24-hour
            // setting or a user switch re-reads mIs24HTime. Other paths keep the attach-time value.
            if(uri.toString().contains("time_12_24")) {
                mIs24HTime = DateFormat.is24HourFormat(SViewCoverImageClockWidget.this.getContext());
                SViewCoverImageClockWidget.this.onTimeChanged();
            }
            if(uri.toString().contains("content://settings/system/date_format")) {
                SViewCoverImageClockWidget.this.onTimeChanged();
            }
        }
    };

    private Context mContext;

    private ImageView mHour10th;
    private ImageView mHour1th;
    private ImageView mMin10th;
    private ImageView mMin1th;

    private LinearLayout mSingleClockContainer;
    private ImageView mAmPm;
    private TextView mDayMonth;

    private Calendar mCalendar;

    boolean mIs24HTime = false;

    /**
     * Used only for the spoken time in 12-hour mode; the digit images are drawn from the Calendar
     * fields instead.
     */
    private static String mTimeFormat = "h:mm";
    private static final String mTime24HFormat = "kk:mm";
    /**
     * The result is compared with "AM" ignoring case, so the letter case of this pattern's output
     * does not affect the image choice.
     */
    private static final String mAmPmFormat = "AA";

    /**
     * Indexed by digit value, so DIGITS[7] is the drawable for 7; callers must pass 0..9.
     */
    private int[] DIGITS = { R.drawable.clock_digit_0, R.drawable.clock_digit_1, R.drawable.clock_digit_2,
            R.drawable.clock_digit_3, R.drawable.clock_digit_4, R.drawable.clock_digit_5, R.drawable.clock_digit_6,
            R.drawable.clock_digit_7, R.drawable.clock_digit_8, R.drawable.clock_digit_9
    };

    private String mThemeFontPath = null;

    public SViewCoverImageClockWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        Slog.d(TAG, "Clock()");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mSingleClockContainer = (LinearLayout) findViewById(R.id.theme_clock_time_container);
        mHour10th = (ImageView) findViewById(R.id.hour_10th);
        mHour1th = (ImageView) findViewById(R.id.hour_1th);
        mMin10th = (ImageView) findViewById(R.id.minute_10th);
        mMin1th = (ImageView) findViewById(R.id.minute_1th);
        mAmPm = (ImageView) findViewById(R.id.digital_clock_ampm);
        mDayMonth = (TextView) findViewById(R.id.theme_clock_date);

        // Applies a path already held. Otherwise the font is set later, on attach or by a theme
        // callback.
        if (mThemeFontPath != null) {
            setThemeFontTypeFace(Typeface.createFromFile(mThemeFontPath));
        }

        // Draws the time once the child views exist, so the digits are not blank before the widget
        // is attached.
        onTimeChanged();
    }

    private void setThemeFontTypeFace(Typeface typeFace) {
        if (typeFace != null) {
            mDayMonth.setTypeface(typeFace);
        }
    }

    /**
     * Does nothing unless the elastic plugin feature is on. The path is stored through CoverUtils,
     * which onAttachedToWindow reads back whenever no path is held. A null path is stored, but the
     * date keeps its current typeface.
     */
    final void onThemeFontChanged(String fontPath) {
        if (FeatureUtils.isSupportElasticPlugin()) {
            CoverUtils.setClockFontPath(mContext, fontPath);
            mThemeFontPath = fontPath;
            if (mThemeFontPath != null) {
                setThemeFontTypeFace(Typeface.createFromFile(mThemeFontPath));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Read on every attach, since the setting may have changed while detached.
        mIs24HTime = DateFormat.is24HourFormat(mContext);

        // A path set by a theme callback wins over the stored one.
        if (mThemeFontPath == null && FeatureUtils.isSupportElasticPlugin()) {
            mThemeFontPath = CoverUtils.getClockFontPath(mContext);
        }
        if (mThemeFontPath != null) {
            setThemeFontTypeFace(Typeface.createFromFile(mThemeFontPath));
        }

        onTimeChanged();
        // Registered only after the first redraw. It must be paired with the unregister in
        // onDetachedFromWindow, or the monitor keeps calling a detached view.
        CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        CoverUpdateMonitor.getInstance(mContext).unregisterCallback(
                mUpdateMonitorCallback);
    }

    /**
     * For Talkback
     */
    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event)
    {
        super.onPopulateAccessibilityEvent(event);

        // Makes Talkback read the same time-and-date text that onTimeChanged puts on the
        // container.
        event.setContentDescription(getSingleTTSMessage());
    }

    final void onTimeChanged() {
        updateClockTime();
        updateDate();

        // For Talkback
        mSingleClockContainer.setContentDescription(getSingleTTSMessage());
    }

    private void updateClockTime() {
        // A new Calendar on each call picks up the current default time zone, so time zone changes
        // show on the next redraw.
        mCalendar = Calendar.getInstance();
        Slog.d(TAG, "initClock() : TimeZone =" + TimeZone.getDefault());
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        int mMin = mCalendar.get(Calendar.MINUTE);
        // HOUR is 0..11, so both midnight and noon give 0, which the 12-hour branch below maps to
        // 12.
        int mHour = mCalendar.get(Calendar.HOUR); // default format - 12Hr
        int mHour_line = mCalendar.get(Calendar.HOUR_OF_DAY);
        Log.d(TAG, "min : " + mMin + "hour : " + mHour + "hour_day : " + mHour_line);

        // At 15:05, 24-hour mode passes 15 to setHour, and 12-hour mode passes 3 with a PM image.
        if (mIs24HTime) {
            setHour(mHour_line);
        } else {
            if (mHour == 0) {
                setHour(12);
            } else {
                setHour(mHour);
            }
        }

        setMin(mMin);

        // The AM/PM view may be absent from the layout. In that case only the digits change.
        if (mAmPm != null) {
            if (!mIs24HTime) {
                if ("AM".equalsIgnoreCase(DateFormat.format(mAmPmFormat, mCalendar)
                        .toString())) {
                    mAmPm.setImageDrawable(getResources().getDrawable(
                            R.drawable.clock_am));
                } else {
                    mAmPm.setImageDrawable(getResources().getDrawable(
                            R.drawable.clock_pm));
                }
                mAmPm.setVisibility(View.VISIBLE);
            } else {
                mAmPm.setVisibility(View.GONE);
            }
        }
    }

    private void updateDate() {

        String Dateformat = "";
        String currenrDateForamt = getCurrentDateFormat(mContext);
        int format_wday_month_day_no_year = (R.string.sview_cover_wday_month_day_no_year);
        int format_wday_day_month_no_year = (R.string.sview_cover_wday_day_month_no_year);

        // Both month-before-day orders share one string; day-first uses the other. If the order
        // matches none of the three, the pattern stays empty and the date text is empty.
        if ("yyyy-MM-dd".equals(currenrDateForamt) || "MM-dd-yyyy".equals(currenrDateForamt)) {
            Dateformat = mContext.getString(format_wday_month_day_no_year);
        } else if ("dd-MM-yyyy".equals(currenrDateForamt)) {
            Dateformat = mContext.getString(format_wday_day_month_no_year);
        }

        // Relies on mCalendar having been set by updateClockTime just before.
        mDayMonth.setText(DateFormat.format(Dateformat, mCalendar));
    }

    private void setHour(int hour) {
        // Hour 0 occurs only in 24-hour mode and is drawn as "00" with the tens digit forced
        // visible.
        if (hour == 0) {
            // Set 00
            mHour1th.setImageResource(DIGITS[0]);
            mHour10th.setImageResource(DIGITS[0]);
            mHour10th.setVisibility(View.VISIBLE);
        } else {
            // Set hour : 1st numeric
            int mFirstHour = hour % 10;
            mHour1th.setImageResource(DIGITS[mFirstHour]);

            // Set hour : 10th digit
            int mSecondHour = hour / 10;
            if (mSecondHour != 0) {
                mHour10th.setImageResource(DIGITS[mSecondHour]);
                mHour10th.setVisibility(View.VISIBLE);
            } else {
                mHour10th.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike hours, the minute tens digit is always shown, so 7 minutes draws as "07". Valid input
     * is 0..59.
     */
    private void setMin(int min) {
        // Set min : 1st numeric
        int mFirstMin = min % 10;
        mMin1th.setImageResource(DIGITS[mFirstMin]);

        // Set min : 10th numeric
        int mSecondMin = min / 10;
        mMin10th.setImageResource(DIGITS[mSecondMin]);
    }

    /**
     * Builds a key from the system date order. For example, the order M, d, y gives "MM-dd-yyyy",
     * which updateDate and getSingleTTSMessage match against fixed strings.
     */
    public static String getCurrentDateFormat(Context context) {
        final StringBuilder stringBuilder = new StringBuilder();
        final char[] dateFormatOrder = DateFormat.getDateFormatOrder(context);
        final int len = dateFormatOrder.length;

        for (int i = 0; i < len; i++) {
            if (dateFormatOrder[i] == 'y')
                stringBuilder.append("yyyy");
            if (dateFormatOrder[i] == 'M')
                stringBuilder.append("MM");
            if (dateFormatOrder[i] == 'd')
                stringBuilder.append("dd");

            // A dash goes between fields but not after the last one.
            if (i != len - 1)
                stringBuilder.append("-");
        }
        return stringBuilder.toString();
    }

    /**
     * For Talkback
     */
    public String getSingleTTSMessage()
    {
        String Dateformat = "";
        String currenrDateForamt = getCurrentDateFormat(mContext);
        int format_wday_month_day_no_year = (R.string.full_wday_month_day_no_year);
        int format_wday_day_month_no_year = (R.string.full_wday_day_month_no_year);
        CharSequence mDate;

        if ("yyyy-MM-dd".equals(currenrDateForamt) || "MM-dd-yyyy".equals(currenrDateForamt)) {
            Dateformat = mContext.getString(format_wday_month_day_no_year);
        } else if ("dd-MM-yyyy".equals(currenrDateForamt)) {
            Dateformat = mContext.getString(format_wday_day_month_no_year);
        }

        // The date part uses mCalendar as it stands. The calendar is then set to the current
        // instant before the time part is formatted. mCalendar must already exist, which
        // onTimeChanged ensures.
        mDate = DateFormat.format(Dateformat, mCalendar);

        mCalendar.setTimeInMillis(System.currentTimeMillis());

        String timeFormat = "";

        if (mIs24HTime) {
            timeFormat = DateFormat.format(mTime24HFormat, mCalendar)
                .toString();
        } else {
            timeFormat = DateFormat.format(mTimeFormat, mCalendar).toString();
            if (mAmPm != null) {
                // The marker is appended with no space, and only when the AM/PM view exists,
                // matching what is shown on screen.
                timeFormat += DateFormat.format(mAmPmFormat, mCalendar).toString();
            }
        }
        timeFormat += " ";
        timeFormat += mDate;

        return timeFormat;
    }

    /**
     * The message code only has to be unique within this handler.
     */
    private final int MSG_CLOCK_UPDATE = 4802;
    private static final long CLOCK_UPDATE_DELAY = 2000;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the widget. Only MSG_CLOCK_UPDATE is handled; other codes are ignored.
     */
    Handler mClockHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MSG_CLOCK_UPDATE:
                    onTimeChanged();
                    break;
            }
        }
    };
}
