/*
 * Drives a digital clock and date display for the mini view cover. After inflation,
 * onFinishInflate looks up the child views and sets the time typeface, and refreshClock orders the
 * AM/PM and month-day views for the current locale. While the widget is attached it is registered
 * with CoverUpdateMonitor, and its callbacks for time, date format, configuration, user, settings
 * and locale changes lead back to onTimeChanged or refreshClock. A Handler repeats onTimeChanged
 * after a delay following a configuration change. onTimeChanged fills the time, AM/PM, weekday and
 * month-day text from a fresh Calendar, then builds the spoken description with
 * getSingleTTSMessage, which reuses that Calendar and mIs24HTime.
 */
package com.sec.android.cover.miniviewcover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.sviewcover.R;

import java.net.URLDecoder;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class MiniViewCoverClockWidget extends LinearLayout {
    Context mContext;
    /**
     * Cached 24-hour setting, read from DateFormat.is24HourFormat on attach, on user switch and on
     * TIME_12_24 changes; onTimeChanged and getSingleTTSMessage use it to pick the time pattern.
     */
    boolean mIs24HTime = false;

    /**
     * Replaced by a new instance on every onTimeChanged call; getSingleTTSMessage relies on it
     * having been set there first.
     */
    private Calendar mCalendar;
    private TextView mTime;
    private TextView mAmPm;
    private static final String mTime24HFormat = "kk:mm";
    private static final String mAmPmFormat = "AA";
    /**
     * Static and rewritten by each onTimeChanged call, so the 12-hour pattern follows the locale
     * at the most recent update and is shared by all instances.
     */
    private static String mTimeFormat = "h:mm";
    private static final long CLOCK_UPDATE_DELAY = 2000;
    private LinearLayout mClockView;
    private LinearLayout mDateRoot;
    private TextView mDayofWeek;
    private TextView mMonthandDay;
    private LinearLayout mClockRoot;
    private boolean mIsCover2;
    private final int MSG_CLOCK_UPDATE = 4802;

    static String TAG = MiniViewCoverClockWidget.class.getSimpleName();

    /**
     * Created with the no-argument constructor, so it runs on the creating thread's looper; it
     * redraws the clock when the delayed MSG_CLOCK_UPDATE sent after a configuration change
     * arrives.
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

    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
        public void onTimeChanged() {
            MiniViewCoverClockWidget.this.onTimeChanged();
        }

        public void onDateFormatChanged() {
            MiniViewCoverClockWidget.this.onTimeChanged();
        }

        public void onConfigurationChanged() {
            MiniViewCoverClockWidget.this.onTimeChanged();
            // Removing any pending update first leaves exactly one refresh queued,
            // CLOCK_UPDATE_DELAY (2000 ms) after the latest configuration change.
            if (mClockHandler.hasMessages(MSG_CLOCK_UPDATE)) {
                mClockHandler.removeMessages(MSG_CLOCK_UPDATE);
            }
            mClockHandler.sendMessageDelayed(
                    mClockHandler.obtainMessage(MSG_CLOCK_UPDATE), CLOCK_UPDATE_DELAY);
        }

        public void onUserSwitched(int targetUserId, int who) {
            // Re-read the 24-hour setting for the new user before redrawing.
            mIs24HTime = DateFormat.is24HourFormat(MiniViewCoverClockWidget.this.getContext());
            MiniViewCoverClockWidget.this.onTimeChanged();
        }
        public void onContentChanged(Uri uri) {
            // The URI is matched by substring. A change to the 12/24-hour setting re-reads the
            // flag and redraws, while a change to the date format setting only sends the
            // clock.date_format_changed broadcast and does not redraw here.
            if (uri.toString().contains(Settings.System.TIME_12_24)) {
                mIs24HTime = DateFormat.is24HourFormat(MiniViewCoverClockWidget.this.getContext());
                onTimeChanged();
            }
            if (uri.toString().contains("content://settings/system/date_format")){
                Log.d(TAG, "onContentChanged DateFormatChange");
                mContext.sendBroadcast(new Intent("clock.date_format_changed"));
            }
        }

        public void onLocaleChanged() {
            // Reorder the AM/PM and date views for the new locale.
            refreshClock();
        }
    };

    public MiniViewCoverClockWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        Log.d(TAG, "Clock()");
    }

    /**
     * Moves the AM/PM view and the month-day view to a position that depends on the locale: for
     * ko_KR each is inserted first in its row, and for every other locale at index 1. Each view is
     * removed from its current parent first, because addView throws if the child still has a
     * parent. If any of the four views is null, the matching move is skipped.
     */
    public void refreshClock(){
        String currentLocale = Locale.getDefault().toString();
        Log.d(TAG, "refreshClock() , locale = " + currentLocale);
        if(currentLocale != null && currentLocale.equals("ko_KR"))
        {
            if(mClockRoot != null && mAmPm != null){
                ViewGroup vgParent = (ViewGroup)mAmPm.getParent();
                if (vgParent != null) {
                    vgParent.removeView(mAmPm);
                }
                mClockRoot.addView(mAmPm,0);
            }
            if(mDateRoot != null && mMonthandDay != null){
                ViewGroup vgParent = (ViewGroup)mMonthandDay.getParent();
                if (vgParent != null) {
                    vgParent.removeView(mMonthandDay);
                }
                mDateRoot.addView(mMonthandDay,0);
            }

        }
        else
        {
            if(mClockRoot != null && mAmPm != null){
                ViewGroup vgParent = (ViewGroup)mAmPm.getParent();
                if (vgParent != null) {
                    vgParent.removeView(mAmPm);
                }
                mClockRoot.addView(mAmPm,1);
            }
            if(mDateRoot != null && mMonthandDay != null){
                ViewGroup vgParent = (ViewGroup)mMonthandDay.getParent();
                if (vgParent != null) {
                    vgParent.removeView(mMonthandDay);
                }
                mDateRoot.addView(mMonthandDay,1);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIsCover2 = mContext.getResources().getBoolean(R.bool.config_isSViewCover2);
        Typeface mBoldFaceTF = Typeface.createFromFile("system/fonts/SamsungNeoNum-3T.ttf");
        mClockView = (LinearLayout)findViewById(R.id.clock_time_and_date);
        mClockRoot = (LinearLayout)findViewById(R.id.clock_root);
        mTime = (TextView)findViewById(R.id.digital_clock_time);
        mAmPm = (TextView)findViewById(R.id.digital_clock_ampm);

        mDateRoot = (LinearLayout)findViewById(R.id.date_root);
        mDayofWeek = (TextView)findViewById(R.id.digital_day_of_the_week);
        mMonthandDay = (TextView)findViewById(R.id.digital_month_day);

        mTime.setTypeface(mBoldFaceTF);
        refreshClock();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Read the 24-hour setting before the first draw so the initial time uses the right
        // pattern.
        mIs24HTime = DateFormat.is24HourFormat(mContext);

        // set the time
        onTimeChanged();

        // Paired with unregisterCallback in onDetachedFromWindow, so the callback is registered
        // only while the widget is attached.
        CoverUpdateMonitor cm = CoverUpdateMonitor.getInstance(mContext);
        cm.registerCallback(mUpdateMonitorCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        CoverUpdateMonitor cm = CoverUpdateMonitor.getInstance(mContext);
        cm.unregisterCallback(mUpdateMonitorCallback);
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        event.setContentDescription(getSingleTTSMessage());
    }

    /**
     * Redraws everything from the current time. The 12-hour pattern depends on the locale: ja_JP
     * uses K, which counts hours 0-11, and other locales use h (1-12), so 00:30 shows as 0:30 in
     * Japanese and 12:30 elsewhere. In 24-hour mode the AM/PM view is hidden, and otherwise it is
     * shown; its text is set in both cases. The date pattern is picked from getCurrentDateFormat:
     * year-first and month-first orders get the month-day string, day-first gets the day-month
     * string, and any other order leaves the pattern empty.
     */
    final void onTimeChanged() {
        mCalendar = Calendar.getInstance();
        Log.d(TAG, "initClock() : TimeZone ="+TimeZone.getDefault());
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        final String currentLocale = Locale.getDefault().toString(); 
        if(currentLocale != null){
        	if (currentLocale.equals("ja_JP")){
        		mTimeFormat = "K:mm";
        	}else{
        		mTimeFormat = "h:mm";
        	}
        }
        String timeString = null;

        if (mIs24HTime) {
            final CharSequence dateFormat = DateFormat.format(mTime24HFormat, mCalendar);
            timeString = dateFormat.toString();

            // Copies the existing layout params so that only the gravity changes; the time is
            // pinned to the bottom of its row.
            LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(mTime.getLayoutParams());
            if (mIsCover2 && dateFormat.charAt(0) == '1') {
                try {
                    URLDecoder.decode(timeString, "UTF-8");
                } catch (Throwable t) {
                    timeString = dateFormat.toString();
                    t.printStackTrace();
                }
            }
            timeParams.gravity = Gravity.BOTTOM;
            mTime.setLayoutParams(timeParams);
            if (timeString != null)
                mTime.setText(timeString);
            if(mAmPm != null)
                mAmPm.setVisibility(View.GONE);
        } else {
            final CharSequence dateFormat = DateFormat.format(mTimeFormat, mCalendar);
            timeString = dateFormat.toString();

            LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(mTime.getLayoutParams());
            if (mIsCover2 && dateFormat.charAt(0) == '1') {
                try {
                    URLDecoder.decode(timeString, "UTF-8");
                } catch (Throwable t) {
                    timeString = dateFormat.toString();
                    t.printStackTrace();
                }
            }
            timeParams.gravity = Gravity.BOTTOM;
            mTime.setLayoutParams(timeParams);
            if (timeString != null)
                mTime.setText(timeString);
            if(mAmPm != null)
                mAmPm.setVisibility(View.VISIBLE);
        }

        if(mAmPm != null){
            mAmPm.setText(DateFormat.format(mAmPmFormat, mCalendar));
            mAmPm.setAllCaps(true);
        }
        String monthandday = getCurrentDateFormat(mContext);
        int monthdayresid = R.string.sview_cover_wday_month_day_no_year;
        int daymonthresid = R.string.sview_cover_wday_day_month_no_year;
        // When a weekday view is present, the mini-cover date strings replace the default date
        // resources.
        if(mDayofWeek != null ){
            monthdayresid = R.string.mini_cover_month_day_no_year;
            daymonthresid = R.string.mini_cover_day_month_no_year;
        }
        String mString = "";
        if("yyyy-MM-dd".equals(monthandday) || "MM-dd-yyyy".equals(monthandday) ){
            mString = mContext.getString(monthdayresid);
        }
        else if("dd-MM-yyyy".equals(monthandday)){
            mString = mContext.getString(daymonthresid);
        }
        

        if(mDayofWeek!= null && mMonthandDay != null)
        {

            // Both branches set the same month-day text; only non-Korean locales add a comma after
            // the weekday.
            if(currentLocale != null && currentLocale.equals("ko_KR"))
            {
                mMonthandDay.setText(DateFormat.format(mString, mCalendar));
                mDayofWeek.setText(DateFormat.format(mContext.getString(R.string.clear_cover_wday_day), mCalendar));
            }
            else
            {
                mMonthandDay.setText(DateFormat.format(mString, mCalendar));
                mDayofWeek.setText(DateFormat.format(mContext.getString(R.string.clear_cover_wday_day), mCalendar) + ",");
            }
        }

        // Keeps the clock container's accessibility text in step with what was just drawn.
        mClockView.setContentDescription(getSingleTTSMessage());
    }

    /**
     * Turns the system's date field order into a dash-separated key used to choose a date
     * resource: y, M and d become yyyy, MM and dd. For the order M, d, y the result is MM-dd-yyyy.
     * A dash follows every position except the last, even when that position's character is not
     * one of the three.
     */
    public static String getCurrentDateFormat(Context mContext) {
        StringBuilder StringBuilder = new StringBuilder();
        char[] data = DateFormat.getDateFormatOrder(mContext);

        for (int i = 0; i < data.length; i++) {
            if(data[i] == 'y') {
                StringBuilder.append("yyyy");
            }
            if(data[i] == 'M') {
                StringBuilder.append("MM");
            }
            if(data[i] == 'd') {
                StringBuilder.append("dd");
            }

            if(i != data.length -1) {
                StringBuilder.append("-");
            }
        }

        return StringBuilder.toString();
    }

    /**
     * Builds the spoken clock text as the time, a space, then the date. The date is formatted from
     * mCalendar as onTimeChanged last set it, and only then is mCalendar moved to the current time
     * for the time part. In 12-hour mode the AM/PM text is taken from the view, so 9:05 with PM
     * gives 9:05PM. A date order that matches none of the three keys leaves the date pattern
     * empty.
     */
    public String getSingleTTSMessage() {
        String monthdayformat = "";
        String monthandday = getCurrentDateFormat(mContext);
        if("yyyy-MM-dd".equals(monthandday) || "MM-dd-yyyy".equals(monthandday) ){
            monthdayformat =  mContext.getString(R.string.full_wday_month_day_no_year) ;
        } else if("dd-MM-yyyy".equals(monthandday)){
            monthdayformat = mContext.getString(R.string.full_wday_day_month_no_year) ;
        }
        CharSequence date = DateFormat.format(monthdayformat,
                mCalendar);

        mCalendar.setTimeInMillis(System.currentTimeMillis());
        String timeString = "";
        if (mIs24HTime) {
            timeString = DateFormat.format(mTime24HFormat, mCalendar).toString();
        } else {
            timeString = DateFormat.format(mTimeFormat, mCalendar).toString();
            if(mAmPm != null)
                timeString += mAmPm.getText();
        }
        return timeString + " " + date;
    }
}
