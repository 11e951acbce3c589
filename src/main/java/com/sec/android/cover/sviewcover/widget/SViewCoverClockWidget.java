/*
 * Draws a cover clock made of a time line, an optional AM/PM marker, a festival icon, a weekday
 * line and a month/day line, and keeps them current. onFinishInflate finds the child views, sets
 * the festival icon and typefaces, then lays them out. onAttachedToWindow reads the 12/24-hour
 * setting, loads any stored theme font, renders the time and registers a CoverUpdateMonitor
 * callback, which onDetachedFromWindow removes. Callback events lead to onTimeChanged (rewrites
 * all text), refreshClock (repositions views by locale) or onThemeFontChanged, and mClockHandler
 * runs a delayed second redraw after a configuration change. getSingleTTSMessage builds the spoken
 * string used for the content description and accessibility events.
 */
package com.sec.android.cover.sviewcover.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Slog;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class SViewCoverClockWidget extends LinearLayout {
    static String TAG = SViewCoverClockWidget.class.getSimpleName();
    /**
     * Pattern passed to DateFormat.format for the marker text, which is shown only in 12-hour
     * mode.
     */
    public static final String mAmPmFormat = "AA";
    public static final String mTime24HFormat = "kk:mm";
    /**
     * Static, so every instance shares it; onTimeChanged rewrites it for the current locale before
     * use, and getSingleTTSMessage reads whatever the last onTimeChanged left.
     */
    public static String mTimeFormat = "h:mm";

    /**
     * Delay in milliseconds for the second redraw that onConfigurationChanged schedules through
     * mClockHandler.
     */
    private static final long CLOCK_UPDATE_DELAY = 2000;
    /**
     * The message code mClockHandler acts on; messages with any other code are ignored.
     */
    private final int MSG_CLOCK_UPDATE = 4802;

    /**
     * Null until onTimeChanged first runs, which creates a fresh instance on every call;
     * getSingleTTSMessage reuses it without a null check.
     */
    private Calendar mCalendar;
    private TextView mTime;
    private TextView mAmPm;
    private LinearLayout mClockView;
    private RelativeLayout mClockRoot;
    ImageView mFestivalIcon;
    /**
     * Set from two stored flags by isFestivalEffectEnabled; it gates whether a picked festival
     * icon may be shown.
     */
    boolean mFestivalEnabled = false;
    /**
     * Read from the system 12/24-hour setting on attach, on user switch and on a time_12_24
     * content change; it selects the time pattern and the marker visibility.
     */
    boolean mIs24HTime = false;

    private TextView mDayofWeek;
    private TextView mMonthandDay;
    private boolean mIsCover2;

    Context mContext;

    private Typeface mAmpmTypeface;
    /**
     * Null until a path comes from CoverUtils on attach or from onThemeFontChanged; once it is
     * set, onAttachedToWindow no longer reloads it.
     */
    private String mThemeFontPath = null;

    public SViewCoverClockWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        Slog.d(TAG, "Clock()");
    }

    /**
     * In the ko_KR locale the marker goes before the time and the icon after the time; in every
     * other locale the marker goes after the time and the icon after the marker. Each branch
     * removes the opposite rule first, so switching locales back and forth never leaves both
     * START_OF and END_OF on the marker.
     */
    public void refreshClock() {
        String locale = Locale.getDefault().toString();
        Slog.d(TAG, "refreshClock() , locale = " + locale);
        // The root is centered only when the festival icon is visible and this is not the H
        // project variant. mClockRoot is used without a check, so this needs onFinishInflate to
        // have found it.
        if (!FeatureUtils.isHProjectVariant()
                && mFestivalIcon != null && mFestivalIcon.getVisibility() == View.VISIBLE) {
            mClockRoot.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            mClockRoot.setGravity(Gravity.NO_GRAVITY);
        }

        if (locale != null) {
            RelativeLayout.LayoutParams amParams = null;
            RelativeLayout.LayoutParams festivalParams = null;
            if (mAmPm != null) {
                amParams = (RelativeLayout.LayoutParams) mAmPm.getLayoutParams();
            }
            if (mFestivalIcon != null) {
                festivalParams = (RelativeLayout.LayoutParams) mFestivalIcon.getLayoutParams();
            }

            if (locale.equals("ko_KR")) {
                if (amParams != null) {
                    amParams.removeRule(RelativeLayout.END_OF);
                    amParams.addRule(RelativeLayout.START_OF, R.id.digital_clock_time);
                }
                if (festivalParams != null) {
                    festivalParams.addRule(RelativeLayout.END_OF, R.id.digital_clock_time);
                }
            } else {
                if (amParams != null) {
                    amParams.removeRule(RelativeLayout.START_OF);
                    amParams.addRule(RelativeLayout.END_OF, R.id.digital_clock_time);
                }
                if (festivalParams != null) {
                    festivalParams.addRule(RelativeLayout.END_OF, R.id.digital_clock_ampm);
                }
            }
            // Setting the params again makes the view request a new layout, so the changed rules
            // take effect.
            if (mAmPm != null && amParams != null) {
                mAmPm.setLayoutParams(amParams);
            }
            if (mFestivalIcon != null && festivalParams != null) {
                mFestivalIcon.setLayoutParams(festivalParams);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mIsCover2 = mContext.getResources().getBoolean(R.bool.config_isSViewCover2);
        mFestivalEnabled = isFestivalEffectEnabled();
        mClockView = (LinearLayout) findViewById(R.id.clock_time_and_date);
        mClockRoot = (RelativeLayout) findViewById(R.id.clock_root);
        mTime = (TextView) findViewById(R.id.digital_clock_time);
        mAmPm = (TextView) findViewById(R.id.digital_clock_ampm);
        mFestivalIcon = (ImageView) findViewById(R.id.festival_icon);
        // The icon is shown only when the effect is enabled, the view exists, the stored tag is
        // non-empty and CoverUtils resolves it to a non-zero resource; a zero resource hides it.
        // If an earlier condition fails, visibility stays as the layout set it.
        String festivalTag =
            CoverDatabaseManager.getInstance(mContext).getString("FestivalList");
        if (mFestivalEnabled && mFestivalIcon != null
                && !TextUtils.isEmpty(festivalTag)) {
            int festivalResId = CoverUtils.getFestivalIcon(mContext, festivalTag);
            if (festivalResId != 0) {
                mFestivalIcon.setImageResource(festivalResId);
                mFestivalIcon.setVisibility(View.VISIBLE);
            } else {
                mFestivalIcon.setVisibility(View.GONE);
            }
        }
        mDayofWeek = (TextView) findViewById(R.id.digital_day_of_the_week);
        mMonthandDay = (TextView) findViewById(R.id.digital_month_day);

        try {
            // This typeface is applied only by setFontTypeFace, and only on the zero project.
            mAmpmTypeface = Typeface.createFromFile("/system/fonts/SECRobotoLight-Regular.ttf");
        } catch (RuntimeException e) {
            // The font file is absent on this device; the default typeface stays.
        }

        // A font path known by inflation time is applied here. Later paths are applied on attach and
        // by onThemeFontChanged.
        if (mThemeFontPath != null) {
            setThemeFontTypeFace(Typeface.createFromFile(mThemeFontPath));
        } else {
            // With no theme font known yet, only the marker may get its own typeface.
            setFontTypeFace();
        }

        // Runs last so that the festival icon visibility set above decides the root gravity.
        refreshClock();
    }

    private void setFontTypeFace() {
        if (FeatureUtils.isZeroProject()) {
            if (mAmpmTypeface != null && mAmPm != null) {
                mAmPm.setTypeface(mAmpmTypeface);
            }
        }
    }

    /**
     * A theme font replaces the typeface on all four text views, none of which is null-checked, so
     * the layout must contain them all. A null typeface changes nothing.
     */
    private void setThemeFontTypeFace(Typeface typeface) {
        if (typeface != null) {
            mTime.setTypeface(typeface);
            mAmPm.setTypeface(typeface);
            mDayofWeek.setTypeface(typeface);
            mMonthandDay.setTypeface(typeface);
        }
    }

    /**
     * Records the path and applies the new font to the views.
     */
    final void onThemeFontChanged(String fontPath) {
        // Does nothing unless the elastic plugin is supported. The path is persisted and recorded
        // even when null, but a null path leaves the current typefaces in place.
        if (FeatureUtils.isSupportElasticPlugin()) {
            CoverUtils.setClockFontPath(mContext, fontPath);
            mThemeFontPath = fontPath;
            if (fontPath != null) {
                setThemeFontTypeFace(Typeface.createFromFile(fontPath));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-read on each attach because the setting may have changed while the view was detached.
        mIs24HTime = DateFormat.is24HourFormat(mContext);

        // The persisted path is loaded only when none is known, so a path already delivered by
        // onThemeFontChanged takes precedence.
        if (mThemeFontPath == null && FeatureUtils.isSupportElasticPlugin()) {
            mThemeFontPath = CoverUtils.getClockFontPath(mContext);
            if (mThemeFontPath != null) {
                setThemeFontTypeFace(Typeface.createFromFile(mThemeFontPath));
            }
        }

        // Draws before registering so the views are correct at once; the callback lives only
        // between attach and detach, so a detached widget gets no events.
        onTimeChanged();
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

        // Replaces the description with the combined time and date string.
        event.setContentDescription(getSingleTTSMessage());
    }

    /**
     * Rebuilds all text from the current time. Example at 00:30 in 12-hour mode: ja_JP uses "K:mm"
     * and shows "0:30", while other locales use "h:mm" and show "12:30".
     */
    final void onTimeChanged() {
        // update today's date
        mCalendar = Calendar.getInstance();
        Slog.d(TAG, "initClock() : TimeZone =" + TimeZone.getDefault());

        mCalendar.setTimeInMillis(System.currentTimeMillis());

        String locale = Locale.getDefault().toString();
        if (locale != null) {
            if (locale.equals("ja_JP")) {
                mTimeFormat = "K:mm";
            } else {
                mTimeFormat = "h:mm";
            }
        }

        CharSequence time24Hour;
        if (mIs24HTime) {
            time24Hour = DateFormat.format(mTime24HFormat, mCalendar);
        } else {
            time24Hour = DateFormat.format(mTimeFormat, mCalendar);
        }
        String timeString = time24Hour.toString();
        if (mIsCover2 == true && time24Hour.charAt(0) == '1') {
            try {
                URLDecoder.decode(timeString, "UTF-8");
            } catch (Throwable t) {
                timeString = time24Hour.toString();
                t.printStackTrace();
            }
        }
        if (timeString != null) {
            mTime.setText(timeString);
        }

        if (mAmPm != null) {
            if (!mIs24HTime) {
                mAmPm.setVisibility(View.VISIBLE);
                mAmPm.setText(DateFormat.format(mAmPmFormat, mCalendar));
            } else {
                mAmPm.setVisibility(View.GONE);
            }
        }

        // When the date order matches none of the three patterns, format stays empty and the
        // month/day view gets empty text.
        String format = "";
        String formatDate = getCurrentDateFormat(mContext);
        int clearcover_full_month_day_id;
        int blankcover_full_month_day_id;
        int clearcover_full_day_month_id;
        int blankcover_full_day_month_id;

        blankcover_full_month_day_id = R.string.sview_cover_wday_month_day_no_year;
        blankcover_full_day_month_id = R.string.sview_cover_wday_day_month_no_year;
        // Layouts with a weekday view use the clear_cover date strings and fill that view
        // separately; layouts without one use the sview_cover strings for the single date line.
        if (mDayofWeek != null) {
            clearcover_full_month_day_id = R.string.clear_cover_month_day_no_year;
            clearcover_full_day_month_id = R.string.clear_cover_day_month_no_year;
        } else {
            clearcover_full_month_day_id = blankcover_full_month_day_id;
            clearcover_full_day_month_id = blankcover_full_day_month_id;
        }

        // Year-first and month-first orders both get a month-before-day date; only dd-MM-yyyy gets
        // day-before-month.
        if ("yyyy-MM-dd".equals(formatDate) || "MM-dd-yyyy".equals(formatDate)) {
            format = mContext.getString(clearcover_full_month_day_id);
        } else if ("dd-MM-yyyy".equals(formatDate)) {
            format = mContext.getString(clearcover_full_day_month_id);
        }

        if (mDayofWeek != null) {
            mDayofWeek.setText(DateFormat.format(mContext.getString(R.string.clear_cover_wday_day),
                    mCalendar));
        }
        // mMonthandDay and mClockView are used without checks, so every layout must include them.
        mMonthandDay.setText(DateFormat.format(format, mCalendar));
        // Set after the text so the description matches what is displayed.
        mClockView.setContentDescription(getSingleTTSMessage());
    }

    /**
     * Maps the system order to a dash-joined pattern, for example {'d','M','y'} to "dd-MM-yyyy". A
     * dash follows every entry except the last, and any character other than y, M or d adds only
     * its dash.
     */
    public static String getCurrentDateFormat(Context context) {
        StringBuilder format = new StringBuilder();
        char[] mDateFormat = DateFormat.getDateFormatOrder(context);

        for (int i = 0; i < mDateFormat.length; i++) {
            if (mDateFormat[i] == 'y') {
                format.append("yyyy");
            }
            if (mDateFormat[i] == 'M') {
                format.append("MM");
            }
            if (mDateFormat[i] == 'd') {
                format.append("dd");
            }
            if (i != mDateFormat.length - 1) {
                format.append("-");
            }
        }
        return format.toString();
    }

    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
        public void onThemeFontChanged(String fontPath) {
            SViewCoverClockWidget.this.onThemeFontChanged(fontPath);
        }

        public void onTimeChanged() {
            SViewCoverClockWidget.this.onTimeChanged();
        }

        public void onDateFormatChanged() {
            SViewCoverClockWidget.this.onTimeChanged();
        }

        // Cancels a pending update, schedules a fresh one 2000 ms later, and also redraws now;
        // several changes within the delay collapse into one delayed redraw.
        public void onConfigurationChanged() {
            if (mClockHandler.hasMessages(MSG_CLOCK_UPDATE)) {
                mClockHandler.removeMessages(MSG_CLOCK_UPDATE);
            }

            mClockHandler.sendMessageDelayed(mClockHandler.obtainMessage(MSG_CLOCK_UPDATE),
                    CLOCK_UPDATE_DELAY);

            SViewCoverClockWidget.this.onTimeChanged();
        }

        public void onUserSwitched(int userId, int sCoverTypeId) {
            // Re-reads the setting through getContext so the new user's preference applies.
            mIs24HTime = DateFormat.is24HourFormat(getContext());
            SViewCoverClockWidget.this.onTimeChanged();
        }

        public void onPickupCommonDay() {
            // Hidden before refreshClock so the root gravity falls back to NO_GRAVITY.
            if (mFestivalIcon != null) {
                mFestivalIcon.setVisibility(View.GONE);
                Slog.d(TAG, "ACTION_PICKUP_COMMON_DAY ");
            }
            SViewCoverClockWidget.this.refreshClock();
            SViewCoverClockWidget.this.onTimeChanged();
        }

        public void onPickupFestivalDay(String festivalTag) {
            if (mFestivalIcon != null && !TextUtils.isEmpty(festivalTag)) {
                int festivalResId = CoverUtils.getFestivalIcon(mContext, festivalTag);
                // The icon is hidden whenever the tag resolves to zero or the effect is disabled;
                // an empty tag or missing view leaves it untouched.
                if (festivalResId != 0 && mFestivalEnabled) {
                    mFestivalIcon.setImageResource(festivalResId);
                    mFestivalIcon.setVisibility(View.VISIBLE);
                } else {
                    mFestivalIcon.setVisibility(View.GONE);
                }
                Slog.d(TAG, "ACTION_PICKUP_FESTIVAL_DAY " + festivalTag + " , mFestivalEnabled = "
                    + mFestivalEnabled + ", getVisibility() = " + mFestivalIcon.getVisibility());
            }
            SViewCoverClockWidget.this.refreshClock();
            SViewCoverClockWidget.this.onTimeChanged();
        }

        public void onContentChanged(Uri uri) {
            // Each check is a substring match on the URI, so one URI can trigger more than one
            // branch.
            if (uri.toString().contains("time_12_24")) {
                mIs24HTime = DateFormat.is24HourFormat(getContext());
                SViewCoverClockWidget.this.onTimeChanged();
            }

            if (uri.toString().contains("content://settings/system/date_format")) {
                SViewCoverClockWidget.this.onTimeChanged();
            }

            if (uri.toString().contains("festival_effect_enabled")
                    || uri.toString().contains("festival_effect_lockscreen_wallpaper")) {
                Slog.d(TAG, "FestivalObserver onChange()");
                mFestivalEnabled = isFestivalEffectEnabled();
                Slog.d(TAG, "mFestivalEnabled = " + mFestivalEnabled);
                if (mFestivalIcon != null) {
                    // Enabling shows the icon with whatever image was last set on it, without
                    // resolving a tag or calling refreshClock.
                    if (mFestivalEnabled) {
                        mFestivalIcon.setVisibility(View.VISIBLE);
                    } else {
                        mFestivalIcon.setVisibility(View.GONE);
                    }
                }
            }
        }

        public void onLocaleChanged() {
            SViewCoverClockWidget.this.refreshClock();
        }
    };

    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the view,
     * so handleMessage runs there.
     */
    Handler mClockHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CLOCK_UPDATE:
                    SViewCoverClockWidget.this.onTimeChanged();
                    break;
                    default:
                        break;
            }
        }
    };

    /**
     * The date uses the full_wday strings chosen by the same order rules. It is formatted from
     * mCalendar before mCalendar is reset to now, so the date reflects the last onTimeChanged
     * while the time is current. In 12-hour mode the marker view's text follows the time with no
     * space, then a space and the date.
     */
    public String getSingleTTSMessage() {
        String format = "";
        String formatDate = getCurrentDateFormat(mContext);

        if ("yyyy-MM-dd".equals(formatDate) || "MM-dd-yyyy".equals(formatDate)) {
            format = mContext.getString(R.string.full_wday_month_day_no_year);
        } else if ("dd-MM-yyyy".equals(formatDate)) {
            format = mContext.getString(R.string.full_wday_day_month_no_year);
        }

        String date = DateFormat.format(format, mCalendar).toString();
        String finalText;

        mCalendar.setTimeInMillis(System.currentTimeMillis());

        CharSequence time24Hour;
        if (mIs24HTime) {
            time24Hour = DateFormat.format(mTime24HFormat, mCalendar);
            finalText = time24Hour.toString() + " " + date;
        } else {
            String timeString = DateFormat.format(mTimeFormat, mCalendar).toString();
            String amPm = null;
            if (mAmPm != null) {
                amPm = timeString + mAmPm.getText();
                finalText = amPm + " " + date;
            } else {
                finalText = timeString + " " + date;
            }
        }
        return finalText;
    }

    /**
     * True only when both stored ints are non-zero; a missing key reads as 0 and gives false.
     */
    final boolean isFestivalEffectEnabled() {
        boolean festivalMasterEnabled = false;
        boolean festivalLockscreenWallpaperEnabled = false;

        if (CoverDatabaseManager.getInstance(mContext).getInt(
                "festival_effect_enabled", 0) != 0) {
            festivalMasterEnabled = true;
        }

        if (CoverDatabaseManager.getInstance(mContext).getInt(
                "festival_effect_lockscreen_wallpaper", 0) != 0) {
            festivalLockscreenWallpaperEnabled = true;
        }

        Slog.d(TAG, "isFestivalEffectEnabled() festivalMasterEnabled = " + festivalMasterEnabled
            + ", festivalLockscreenEnabled = " + festivalLockscreenWallpaperEnabled);

        return festivalMasterEnabled && festivalLockscreenWallpaperEnabled;
    }
}
