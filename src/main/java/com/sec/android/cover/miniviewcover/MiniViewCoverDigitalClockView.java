/*
 * A LinearLayout that inflates the clock layout chosen by the style manager and fills whichever
 * hour, minute, combined time, date and AM/PM text views that layout contains from the current
 * time. updateStyle rebuilds the children and then calls updateTime, which formats using the
 * cached mIs24HTime flag. While the view is attached, a callback registered with
 * CoverUpdateMonitor calls updateTime on time, date format, configuration, user and settings
 * changes, and refreshes the flag where the 12/24-hour setting may have changed. A given style may
 * omit any child view, so each one is null-checked before use.
 */
package com.sec.android.cover.miniviewcover;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.sviewcover.R;

import java.util.Calendar;
import java.util.Locale;

public class MiniViewCoverDigitalClockView extends LinearLayout {

    private static final String TAG = MiniViewCoverDigitalClockView.class.getSimpleName();
    /**
     * Obtained once in init; it supplies both the style index that is logged and the resource id
     * of the style to inflate.
     */
    private MiniViewCoverDigitalClockManager mDigitalClockManager;

    /**
     * 12 hour time format
     */
    private static final String mTime12HFormat = "h:mm";
    /**
     * 24 hour time format
     */
    private static final String mTime24HFormat = "k:mm";
    /**
     * 12 hour format of the hour
     */
    private static final String mTimeHour12Format = "h";
    /**
     * 24 hour format of the hour
     */
    private static final String mTimeHour24Format = "k";
    /**
     * Minute time format
     */
    private static final String mTimeMinuteFormat = "mm";
    /**
     * AM/PM time format
     */
    private static final String mTimeAmPmFormat = "aa";

    /**
     * Minutes Text view
     */
    private TextView mMinutes;
    /**
     * Hours Text view
     */
    private TextView mHours;
    /**
     * Time Text view
     */
    private TextView mTime;
    /**
     * AM/PM Text view
     */
    private TextView mAmPm;
    /**
     * Korean AM/PM Text view
     */
    private TextView mAmPmKr;
    /**
     * Date
     */
    private TextView mDate;

    /**
     * 24 hours state
     */
    boolean mIs24HTime = false;

    /**
     * calendar for Date reference
     */
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Holds a reference back to this view and sets its package-visible mIs24HTime; it is
     * registered only between attach and detach.
     */
    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new MiniViewCoverDigitalClockUpdateCallback(this);

    public MiniViewCoverDigitalClockView(Context context) {
        super(context);
        init();
    }

    public MiniViewCoverDigitalClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MiniViewCoverDigitalClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs from every constructor, before attachment, so this first updateStyle formats with
     * mIs24HTime still false (12-hour patterns).
     */
    private void init() {
        mDigitalClockManager = MiniViewCoverDigitalClockManager.getInstance(mContext);
        updateStyle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read before updateStyle so the rebuilt views get the right hour format on their first
        // fill.
        mIs24HTime = DateFormat.is24HourFormat(mContext);
        updateStyle();

        // Paired with the unregister in onDetachedFromWindow so the monitor holds no callback for
        // a detached view.
        CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CoverUpdateMonitor.getInstance(mContext).unregisterCallback(mUpdateMonitorCallback);
    }

    /**
     * Clears all children first, so repeated calls replace the layout instead of stacking copies.
     * A resource id of -1 or 0 counts as no style: nothing is inflated, but updateTime still runs.
     */
    public void updateStyle() {
        Log.d(TAG, "Digital clock style index = " + String.valueOf(mDigitalClockManager.getCurrentStyleIndex()));

        this.removeAllViews();

        int clockStyleID = mDigitalClockManager.getCurrentStyleResId();

        if (-1 != clockStyleID
                && 0 != clockStyleID) {
            // The style resource is a typed array whose entry at index 1 holds the layout
            // resource; it is inflated straight into this view because attachToRoot is true.
            TypedArray clockStyle = mContext.getResources().obtainTypedArray(clockStyleID);

            LayoutInflater.from(getContext())
                    .inflate(clockStyle.getResourceId(1, 0), this, true);

            // get child views from clock style.
            mMinutes = (TextView)findViewById(R.id.s_view_cover_digital_clock_minute);
            mHours = (TextView)findViewById(R.id.s_view_cover_digital_clock_hour);
            mTime = (TextView)findViewById(R.id.s_view_cover_digital_clock_time);
            mDate = (TextView)findViewById(R.id.s_view_cover_digital_clock_day);
            mAmPm = (TextView)findViewById(R.id.s_view_cover_digital_clock_ampm);
            mAmPmKr = (TextView)findViewById(R.id.s_view_cover_digital_clock_ampm_kr);

            // Recycled once the layout id and child lookups are done; clockStyle must not be read
            // after this.
            clockStyle.recycle();

            // set fonts
            Typeface font = null;
            // A resource flag picks the font source: a system font file, or otherwise a font
            // bundled in assets. Only the numeric views (minutes, hours, combined time) get it;
            // date and AM/PM keep their layout fonts.
            if(mContext.getResources().getBoolean(R.bool.config_isSViewCover2)) {
                font = Typeface.createFromFile("system/fonts/SamsungSans-Num45.ttf");
            } else {
                font = Typeface.createFromAsset(mContext.getAssets(), "fonts/SAMSUNG_CLOCK_NUMERALS.TTF");
            }

            if (mMinutes != null) {
                mMinutes.setTypeface(font);
            }
            if (mHours != null) {
                mHours.setTypeface(font);
            }
            if (mTime != null) {
                mTime.setTypeface(font);
            }
        }

        updateTime();
    }

    /**
     * Package-visible for the update callback. Each call takes a fresh timestamp, so at 13:05 it
     * gives minutes "05", plus hours "13" and time "13:05" in 24-hour mode, or hours "1", time
     * "1:05" and AM/PM "PM" in 12-hour mode.
     */
    final void updateTime() {
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        Locale locale = Locale.getDefault();
        String minutes = DateFormat.format(mTimeMinuteFormat, mCalendar).toString();
        String hours = null;
        String timeText = null;
        // Computed on every call but shown only in 12-hour mode.
        String amPmStr = DateFormat.format(mTimeAmPmFormat, mCalendar).toString();
        String dateStr = DateFormat.format(getDateFormat(), mCalendar).toString();

        // This first pass hides both AM/PM views in 24-hour mode and shows both in 12-hour mode;
        // the locale check below then narrows 12-hour mode to one of them.
        if (mIs24HTime) {
            timeText = DateFormat.format(mTime24HFormat, mCalendar).toString();
            hours = DateFormat.format(mTimeHour24Format, mCalendar).toString();
            if (mAmPm != null)
                mAmPm.setVisibility(View.GONE);
            if (mAmPmKr != null)
                mAmPmKr.setVisibility(View.GONE);
        } else {
            timeText = DateFormat.format(mTime12HFormat, mCalendar).toString();
            hours = DateFormat.format(mTimeHour12Format, mCalendar).toString();
            if (mAmPm != null)
                mAmPm.setVisibility(View.VISIBLE);
            if (mAmPmKr != null)
                mAmPmKr.setVisibility(View.VISIBLE);
        }

        if (null != mMinutes) {
            mMinutes.setText(minutes);
        }
        if (null != mHours) {
            mHours.setText(hours);
        }
        if (null != mTime) {
            mTime.setText(timeText);
        }
        if (null != mDate) {
            mDate.setText(dateStr);
        }

        // Locale uses exact equals, so only ko_KR (Locale.KOREA) or plain ko (Locale.KOREAN)
        // selects the Korean AM/PM view and hides the other. Any other locale, including other
        // Korean variants, uses the regular view instead.
        if (!mIs24HTime) {
            if (!Locale.KOREA.equals(locale) && !Locale.KOREAN.equals(locale)) {
                if (null != mAmPm) {
                    if (mAmPmKr != null)
                        mAmPmKr.setVisibility(View.GONE);
                    mAmPm.setVisibility(View.VISIBLE);
                    mAmPm.setText(amPmStr);
                }
            } else if (mAmPmKr != null) {
                if (null != mAmPm) {
                    mAmPm.setVisibility(View.GONE);
                }
                mAmPmKr.setVisibility(View.VISIBLE);
                mAmPmKr.setText(amPmStr);
            }
        }
    }

    /**
     * Maps the date-order setting to a yearless pattern from string resources. "yyyy-MM-dd" and
     * "MM-dd-yyyy" give the weekday-month-day resource, and "dd-MM-yyyy" gives weekday-day-month.
     * Any other value, null included, returns an empty pattern, so the date view gets empty text.
     */
    private String getDateFormat() {
        String dateFormat = MiniViewCoverClockWidget.getCurrentDateFormat(mContext);
        int dateFormatMD = R.string.sview_cover_wday_month_day_no_year;
        int dateFormatDM = R.string.sview_cover_wday_day_month_no_year;
        String format = "";

        if ("yyyy-MM-dd".equals(dateFormat)
                || "MM-dd-yyyy".equals(dateFormat)) {
            format = mContext.getString(dateFormatMD);
        } else if ("dd-MM-yyyy".equals(dateFormat)) {
            format = mContext.getString(dateFormatDM);
        }
        return format;
    }
}
