/*
 * Shows a cover clock whose look comes from the layout chosen by SViewCoverStylizedClockManager,
 * filling whichever digital, analog and date views that layout contains. updateStyle inflates the
 * layout, looks up each optional view and sets three group flags. updateTime then refreshes only
 * the flagged groups, using the shared mCalendar. While the view is attached, a self-restarting
 * one-second Counter and a CoverUpdateMonitorCallback both call updateTime, and the callback also
 * tracks the 12/24-hour setting and shows or hides a festival icon. onAttachedToWindow builds the
 * layout before ticking starts, and onDetachedFromWindow unregisters the callback and stops the
 * ticker.
 */
package com.sec.android.cover.sviewcover.stylizedclock;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Slog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.manager.CoverDatabaseManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.cover.sviewcover.widget.SViewCoverClockWidget;
import com.sec.android.sviewcover.R;

import java.util.Calendar;
import java.util.Locale;

public class SViewCoverStylizedClockView extends LinearLayout {
    private static final String FORMAT_DATE_MDAY = "d";
    private static final String FORMAT_TIME_12_HOURS = "hh";
    private static final String FORMAT_TIME_12_TIME = "hh:mm";
    private static final String FORMAT_TIME_24_HOURS = "kk";
    private static final String FORMAT_TIME_24_TIME = "kk:mm";
    private static final String FORMAT_TIME_AMPM = "aa";
    private static final String FORMAT_TIME_MINUTES = "mm";
    private static final String TAG = "SViewCoverStylizedClockView";
    /**
     * AM/PM view used instead of mAmPmTV when the default locale is Korean. Like every view field
     * here, it is null when the inflated style has no view with that id.
     */
    private TextView mAmPmKrTV;
    private TextView mAmPmTV;
    /**
     * Current ticker. Each attach cancels the previous one before creating a new one, so at most
     * one Counter is running.
     */
    private Counter mCounter;
    private TextView mDateTV;
    private TextView mDayTV;
    /**
     * Festival decoration. updateStyle and onPickupFestivalDay show it only when the effect is
     * enabled and a non-zero icon resource is found for the festival list.
     */
    ImageView mFestivalIcon;
    private TextView mHoursTV;
    /**
     * Cached 12/24-hour choice. It is read on attach and when a time_12_24 content change arrives,
     * and it selects the kk or hh patterns.
     */
    boolean mIs24HTime;
    /**
     * Result of isFestivalEffectEnabled, refreshed in updateStyle and when either festival setting
     * changes.
     */
    boolean mIsFestivalEnabled;
    /**
     * Shared style manager from init; it supplies the style index, the style resource and the
     * layout id used by updateStyle.
     */
    private SViewCoverStylizedClockManager mManager;
    private TextView mMinutesTV;
    private ImageView mPointerHoursIV;
    private ImageView mPointerMinutesIV;
    private ImageView mPointerSecondsIV;
    /**
     * Replaced by a new animation on every analog update.
     */
    private RotateAnimation mRotateAnim;
    private TextView mTimeTV;
    /**
     * The three mUpdate flags are recomputed by updateStyle from the views the layout has, so
     * updateTime skips any group that has no views.
     */
    private boolean mUpdateAnalogTime;
    private boolean mUpdateDateTime;
    private boolean mUpdateDigitalTime;
    /**
     * Reused by every formatter. Each update helper resets it to the current time before
     * formatting, and updateTime replaces it with a fresh instance.
     */
    private Calendar mCalendar;
    private CoverUpdateMonitorCallback mUpdateMonitorCallback;

    /**
     * Every constructor starts in 12-hour mode, creates a calendar and the monitor callback, then
     * calls init. The constructors differ only in which LinearLayout constructor they call.
     */
    public SViewCoverStylizedClockView(final Context context) {
        super(context);
        this.mIs24HTime = false;
        this.mCalendar = Calendar.getInstance();
        this.mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
            @Override
            public void onTimeChanged() {
                // Time, date format, configuration and user changes only redraw through
                // updateTime, which rereads the clock. The 24-hour flag is not reread here, only
                // on attach or on a time_12_24 content change.
                SViewCoverStylizedClockView.this.updateTime();
            }

            @Override
            public void onDateFormatChanged() {
                SViewCoverStylizedClockView.this.updateTime();
            }

            @Override
            public void onConfigurationChanged() {
                SViewCoverStylizedClockView.this.updateTime();
            }

            @Override
            public void onUserSwitched(final int userId, final int flags) {
                SViewCoverStylizedClockView.this.updateTime();
            }

            @Override
            public void onContentChanged(final Uri uri) {
                // The URI is matched by substring, so one change can hit more than one branch
                // below. A time_12_24 change rereads the system 12/24-hour setting before
                // redrawing, so the kk/hh choice follows it.
                if (uri.toString().contains("time_12_24")) {
                    SViewCoverStylizedClockView.this.mIs24HTime = DateFormat.is24HourFormat(SViewCoverStylizedClockView.this.getContext());
                    SViewCoverStylizedClockView.this.updateTime();
                }
                // A date_format change needs only a redraw, because getDateFormat reads the
                // current format on every call.
                if (uri.toString().contains("content://settings/system/date_format")) {
                    SViewCoverStylizedClockView.this.updateTime();
                }
                // A change to either festival setting rereads both values, and the icon is shown
                // or hidden to match while keeping the image it already has. No clock redraw is
                // done on this branch.
                if (uri.toString().contains("festival_effect_enabled") || uri.toString().contains("festival_effect_lockscreen_wallpaper")) {
                    Log.d("SViewCoverStylizedClockView", "FestivalObserver onChange()");
                    SViewCoverStylizedClockView.this.mIsFestivalEnabled = SViewCoverStylizedClockView.this.isFestivalEffectEnabled();
                    Log.d("SViewCoverStylizedClockView", "mIsFestivalEnabled = " + SViewCoverStylizedClockView.this.mIsFestivalEnabled);
                    if (SViewCoverStylizedClockView.this.mFestivalIcon != null) {
                        if (SViewCoverStylizedClockView.this.mIsFestivalEnabled) {
                            SViewCoverStylizedClockView.this.mFestivalIcon.setVisibility(VISIBLE);
                        }
                        else {
                            SViewCoverStylizedClockView.this.mFestivalIcon.setVisibility(GONE);
                        }
                    }
                }
            }

            @Override
            public void onPickupFestivalDay(final String festivalList) {
                // With an icon view and a non-empty list, CoverUtils.getFestivalIcon maps the list
                // to a drawable resource. A result of 0, or a disabled effect, hides the icon, and
                // an empty list leaves the icon unchanged.
                if (SViewCoverStylizedClockView.this.mFestivalIcon != null && !TextUtils.isEmpty(festivalList)) {
                    final int festivalIcon = CoverUtils.getFestivalIcon(SViewCoverStylizedClockView.this.mContext, festivalList);
                    if (festivalIcon != 0 && SViewCoverStylizedClockView.this.mIsFestivalEnabled) {
                        SViewCoverStylizedClockView.this.mFestivalIcon.setImageResource(festivalIcon);
                        SViewCoverStylizedClockView.this.mFestivalIcon.setVisibility(VISIBLE);
                    }
                    else {
                        SViewCoverStylizedClockView.this.mFestivalIcon.setVisibility(GONE);
                    }
                    Slog.d("SViewCoverStylizedClockView", "ACTION_PICKUP_FESTIVAL_DAY " + festivalList + " , mFestivalEnabled = " + SViewCoverStylizedClockView.this.mIsFestivalEnabled + ", getVisibility() = " + SViewCoverStylizedClockView.this.mFestivalIcon.getVisibility());
                }
                // The clock is redrawn whether or not the icon changed.
                SViewCoverStylizedClockView.this.updateTime();
            }

            @Override
            public void onPickupCommonDay() {
                // A common day hides the icon regardless of the festival setting.
                if (SViewCoverStylizedClockView.this.mFestivalIcon != null) {
                    SViewCoverStylizedClockView.this.mFestivalIcon.setVisibility(GONE);
                    Log.d("SViewCoverStylizedClockView", "ACTION_PICKUP_COMMON_DAY ");
                }
                SViewCoverStylizedClockView.this.updateTime();
            }
        };
        this.init();
    }

    /**
     * Builds the same callback set as the one-argument constructor; this form is used when the
     * view is inflated from XML with attributes.
     */
    public SViewCoverStylizedClockView(final Context context, final AttributeSet set) {
        super(context, set);
        this.mIs24HTime = false;
        this.mCalendar = Calendar.getInstance();
        this.mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
            @Override
            public void onTimeChanged() {
                SViewCoverStylizedClockView.this.updateTime();
            }

            @Override
            public void onDateFormatChanged() {
                SViewCoverStylizedClockView.this.updateTime();
            }

            @Override
            public void onConfigurationChanged() {
                SViewCoverStylizedClockView.this.updateTime();
            }

            @Override
            public void onUserSwitched(final int userId, final int flags) {
                SViewCoverStylizedClockView.this.updateTime();
            }

            @Override
            public void onContentChanged(final Uri uri) {
                if (uri.toString().contains("time_12_24")) {
                    SViewCoverStylizedClockView.this.mIs24HTime = DateFormat.is24HourFormat(SViewCoverStylizedClockView.this.getContext());
                    SViewCoverStylizedClockView.this.updateTime();
                }
                if (uri.toString().contains("content://settings/system/date_format")) {
                    SViewCoverStylizedClockView.this.updateTime();
                }
                if (uri.toString().contains("festival_effect_enabled") || uri.toString().contains("festival_effect_lockscreen_wallpaper")) {
                    Log.d("SViewCoverStylizedClockView", "FestivalObserver onChange()");
                    SViewCoverStylizedClockView.this.mIsFestivalEnabled = SViewCoverStylizedClockView.this.isFestivalEffectEnabled();
                    Log.d("SViewCoverStylizedClockView", "mIsFestivalEnabled = " + SViewCoverStylizedClockView.this.mIsFestivalEnabled);
                    if (SViewCoverStylizedClockView.this.mFestivalIcon != null) {
                        if (SViewCoverStylizedClockView.this.mIsFestivalEnabled) {
                            SViewCoverStylizedClockView.this.mFestivalIcon.setVisibility(VISIBLE);
                        }
                        else {
                            SViewCoverStylizedClockView.this.mFestivalIcon.setVisibility(GONE);
                        }
                    }
                }
            }

            @Override
            public void onPickupFestivalDay(final String festivalList) {
                if (SViewCoverStylizedClockView.this.mFestivalIcon != null && !TextUtils.isEmpty(festivalList)) {
                    final int festivalIcon = CoverUtils.getFestivalIcon(SViewCoverStylizedClockView.this.mContext, festivalList);
                    if (festivalIcon != 0 && SViewCoverStylizedClockView.this.mIsFestivalEnabled) {
                        SViewCoverStylizedClockView.this.mFestivalIcon.setImageResource(festivalIcon);
                        SViewCoverStylizedClockView.this.mFestivalIcon.setVisibility(VISIBLE);
                    }
                    else {
                        SViewCoverStylizedClockView.this.mFestivalIcon.setVisibility(GONE);
                    }
                    Slog.d("SViewCoverStylizedClockView", "ACTION_PICKUP_FESTIVAL_DAY " + festivalList + " , mFestivalEnabled = " + SViewCoverStylizedClockView.this.mIsFestivalEnabled + ", getVisibility() = " + SViewCoverStylizedClockView.this.mFestivalIcon.getVisibility());
                }
                SViewCoverStylizedClockView.this.updateTime();
            }

            @Override
            public void onPickupCommonDay() {
                if (SViewCoverStylizedClockView.this.mFestivalIcon != null) {
                    SViewCoverStylizedClockView.this.mFestivalIcon.setVisibility(GONE);
                    Log.d("SViewCoverStylizedClockView", "ACTION_PICKUP_COMMON_DAY ");
                }
                SViewCoverStylizedClockView.this.updateTime();
            }
        };
        this.init();
    }

    /**
     * Same setup again, also passing the default style attribute through to LinearLayout.
     */
    public SViewCoverStylizedClockView(final Context context, final AttributeSet set, final int defStyle) {
        super(context, set, defStyle);
        this.mIs24HTime = false;
        this.mCalendar = Calendar.getInstance();
        this.mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
            @Override
            public void onTimeChanged() {
                SViewCoverStylizedClockView.this.updateTime();
            }

            @Override
            public void onDateFormatChanged() {
                SViewCoverStylizedClockView.this.updateTime();
            }

            @Override
            public void onConfigurationChanged() {
                SViewCoverStylizedClockView.this.updateTime();
            }

            @Override
            public void onUserSwitched(final int userId, final int flags) {
                SViewCoverStylizedClockView.this.updateTime();
            }

            @Override
            public void onContentChanged(final Uri uri) {
                if (uri.toString().contains("time_12_24")) {
                    SViewCoverStylizedClockView.this.mIs24HTime = DateFormat.is24HourFormat(SViewCoverStylizedClockView.this.getContext());
                    SViewCoverStylizedClockView.this.updateTime();
                }
                if (uri.toString().contains("content://settings/system/date_format")) {
                    SViewCoverStylizedClockView.this.updateTime();
                }
                if (uri.toString().contains("festival_effect_enabled") || uri.toString().contains("festival_effect_lockscreen_wallpaper")) {
                    Log.d("SViewCoverStylizedClockView", "FestivalObserver onChange()");
                    SViewCoverStylizedClockView.this.mIsFestivalEnabled = SViewCoverStylizedClockView.this.isFestivalEffectEnabled();
                    Log.d("SViewCoverStylizedClockView", "mIsFestivalEnabled = " + SViewCoverStylizedClockView.this.mIsFestivalEnabled);
                    if (SViewCoverStylizedClockView.this.mFestivalIcon != null) {
                        if (SViewCoverStylizedClockView.this.mIsFestivalEnabled) {
                            SViewCoverStylizedClockView.this.mFestivalIcon.setVisibility(VISIBLE);
                        }
                        else {
                            SViewCoverStylizedClockView.this.mFestivalIcon.setVisibility(GONE);
                        }
                    }
                }
            }

            @Override
            public void onPickupFestivalDay(final String festivalList) {
                if (SViewCoverStylizedClockView.this.mFestivalIcon != null && !TextUtils.isEmpty(festivalList)) {
                    final int festivalIcon = CoverUtils.getFestivalIcon(SViewCoverStylizedClockView.this.mContext, festivalList);
                    if (festivalIcon != 0 && SViewCoverStylizedClockView.this.mIsFestivalEnabled) {
                        SViewCoverStylizedClockView.this.mFestivalIcon.setImageResource(festivalIcon);
                        SViewCoverStylizedClockView.this.mFestivalIcon.setVisibility(VISIBLE);
                    }
                    else {
                        SViewCoverStylizedClockView.this.mFestivalIcon.setVisibility(GONE);
                    }
                    Slog.d("SViewCoverStylizedClockView", "ACTION_PICKUP_FESTIVAL_DAY " + festivalList + " , mFestivalEnabled = " + SViewCoverStylizedClockView.this.mIsFestivalEnabled + ", getVisibility() = " + SViewCoverStylizedClockView.this.mFestivalIcon.getVisibility());
                }
                SViewCoverStylizedClockView.this.updateTime();
            }

            @Override
            public void onPickupCommonDay() {
                if (SViewCoverStylizedClockView.this.mFestivalIcon != null) {
                    SViewCoverStylizedClockView.this.mFestivalIcon.setVisibility(GONE);
                    Log.d("SViewCoverStylizedClockView", "ACTION_PICKUP_COMMON_DAY ");
                }
                SViewCoverStylizedClockView.this.updateTime();
            }
        };
        this.init();
    }

    /**
     * Maps the current date format setting to a weekday and month-day pattern without the year.
     * yyyy-MM-dd and MM-dd-yyyy both give the month-day resource and dd-MM-yyyy gives the
     * day-month one. Any other value returns an empty string, so updateDateTime then writes an
     * empty date.
     */
    private String getDateFormat() {
        String format = "";
        final String currentDateFormat = SViewCoverClockWidget.getCurrentDateFormat(this.mContext);
        final int sview_cover_wday_month_day_no_year = R.string.sview_cover_wday_month_day_no_year;
        final int sview_cover_wday_day_month_no_year = R.string.sview_cover_wday_day_month_no_year;
        if (!"yyyy-MM-dd".equals(currentDateFormat)) {
            if (!"MM-dd-yyyy".equals(currentDateFormat)) {
                if ("dd-MM-yyyy".equals(currentDateFormat)) {
                    format = this.mContext.getString(sview_cover_wday_day_month_no_year);
                }
            }
            else {
                format = this.mContext.getString(sview_cover_wday_month_day_no_year);
            }
        }
        else {
            format = this.mContext.getString(sview_cover_wday_month_day_no_year);
        }
        return format;
    }

    /**
     * Builds the spoken text as the time, a space, then the date. The date pattern is chosen by
     * the same three-way rule as getDateFormat but from the full-length resources, and an
     * unrecognized format again leaves the date part empty.
     */
    private String getTTSstylizedclock() {
        String dateFormat = "";
        final String currentDateFormat = SViewCoverClockWidget.getCurrentDateFormat(this.mContext);
        if (!"yyyy-MM-dd".equals(currentDateFormat)) {
            if (!"MM-dd-yyyy".equals(currentDateFormat)) {
                if ("dd-MM-yyyy".equals(currentDateFormat)) {
                    dateFormat = this.mContext.getString(R.string.full_wday_day_month_no_year);
                }
            }
            else {
                dateFormat = this.mContext.getString(R.string.full_wday_month_day_no_year);
            }
        }
        else {
            dateFormat = this.mContext.getString(R.string.full_wday_month_day_no_year);
        }
        final CharSequence date = DateFormat.format(dateFormat, this.mCalendar);
        this.mCalendar.setTimeInMillis(System.currentTimeMillis());
        String time;
        // 24-hour mode speaks kk:mm. Otherwise SViewCoverClockWidget.mTimeFormat is used, and the
        // AA marker goes before the time for Korean and after it for other languages. Only the
        // language is compared, so Korean in any region qualifies.
        if (this.mIs24HTime) {
            time = DateFormat.format("kk:mm", this.mCalendar).toString();
        }
        else {
            time = DateFormat.format(SViewCoverClockWidget.mTimeFormat, this.mCalendar).toString();
            if (Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
                time = DateFormat.format("AA", this.mCalendar) + time;
            }
            else {
                time += DateFormat.format("AA", this.mCalendar);
            }
        }
        return time + " " + date;
    }

    /**
     * Only fetches the shared style manager. Views are looked up later by updateStyle, and until
     * it runs every update flag is false, so updateTime does nothing.
     */
    private void init() {
        this.mManager = SViewCoverStylizedClockManager.getInstance(this.mContext);
    }

    /**
     * Turns the current time into rotation angles in degrees, clockwise from the resting image.
     */
    private void updateAnalogTime() {
        this.mCalendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar fields 10, 12 and 13 are HOUR (0 to 11), MINUTE and SECOND.
        final int hours = this.mCalendar.get(10);
        final int minutes = this.mCalendar.get(12);
        final int seconds = this.mCalendar.get(13);
        // The hour hand turns once per 720 minutes and includes the minutes: at 3:30,
        // (3*60+30)*360/720.0 = 105 degrees. The integer product is exact and the float division
        // keeps fractions. By the same rule, 30 minutes gives 180 degrees and 45 seconds gives
        // 270.
        final float hoursAngle = (hours * 60 + minutes) * 360 / 720.0f;
        final float minutesAngle = minutes * 360 / 60.0f;
        final float secondsAngle = seconds * 360 / 60.0f;
        if (this.mPointerHoursIV != null) {
            this.mPointerHoursIV.setRotation(hoursAngle);
        }
        if (this.mPointerMinutesIV != null) {
            this.mPointerMinutesIV.setRotation(minutesAngle);
        }
        // Short back-and-forth wobble of the seconds hand
        (this.mRotateAnim = new RotateAnimation(secondsAngle, secondsAngle + 0.7f, 1, 0.5f, 1, 0.5f)).setInterpolator(new AccelerateInterpolator());
        // The 0.7 degree swing pivots on the image centre (relative-to-self 0.5, 0.5). With one
        // reverse repeat of 10 ms and fill-after, the hand settles at secondsAngle. This animation
        // is the only thing that positions the seconds hand, since setRotation is not used for it.
        this.mRotateAnim.setDuration(10L);
        this.mRotateAnim.setFillEnabled(true);
        this.mRotateAnim.setFillAfter(true);
        this.mRotateAnim.setRepeatCount(1);
        this.mRotateAnim.setRepeatMode(2);
        // Visibility is forced on at every tick, whatever the layout set.
        if (this.mPointerSecondsIV != null) {
            this.mPointerSecondsIV.startAnimation(this.mRotateAnim);
            this.mPointerSecondsIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Date text uses the pattern from getDateFormat. The day view gets the day of month with no
     * leading zero, for example 5 rather than 05.
     */
    private void updateDateTime() {
        this.mCalendar.setTimeInMillis(System.currentTimeMillis());
        final String date = DateFormat.format(this.getDateFormat(), this.mCalendar).toString();
        final String day = DateFormat.format("d", this.mCalendar).toString();
        if (this.mDateTV != null) {
            this.mDateTV.setText(date);
        }
        if (this.mDayTV != null) {
            this.mDayTV.setText(day);
        }
    }

    /**
     * Fills the digital views for 12- or 24-hour mode. Hours, minutes and combined time are
     * formatted separately because a style may contain any mix of those views.
     */
    private void updateDigitalTime() {
        this.mCalendar.setTimeInMillis(System.currentTimeMillis());
        final Locale locale = Locale.getDefault();
        final String minutes = DateFormat.format("mm", this.mCalendar).toString();
        // The AM/PM text is computed in both modes but is only written to a view in 12-hour mode.
        final String amPm = DateFormat.format("aa", this.mCalendar).toString();
        String time;
        if (this.mIs24HTime) {
            time = DateFormat.format("kk:mm", this.mCalendar).toString();
        }
        else {
            // hh gives a zero-padded 12-hour value, so 21:05 becomes 09:05.
            time = DateFormat.format("hh:mm", this.mCalendar).toString();
        }
        String hours;
        // 24-hour mode hides both AM/PM views. 12-hour mode first shows both, and the locale block
        // below then hides the one that does not apply.
        if (this.mIs24HTime) {
            hours = DateFormat.format("kk", this.mCalendar).toString();
            if (this.mAmPmTV != null) {
                this.mAmPmTV.setVisibility(View.GONE);
            }
            if (this.mAmPmKrTV != null) {
                this.mAmPmKrTV.setVisibility(View.GONE);
            }
        }
        else {
            hours = DateFormat.format("hh", this.mCalendar).toString();
            if (this.mAmPmTV != null) {
                this.mAmPmTV.setVisibility(View.VISIBLE);
            }
            if (this.mAmPmKrTV != null) {
                this.mAmPmKrTV.setVisibility(View.VISIBLE);
            }
        }
        if (this.mMinutesTV != null) {
            this.mMinutesTV.setText(minutes);
        }
        if (this.mHoursTV != null) {
            this.mHoursTV.setText(hours);
        }
        if (this.mTimeTV != null) {
            this.mTimeTV.setText(time);
        }
        // Korean is matched against the whole default locale, so only ko or ko_KR qualify, unlike
        // getTTSstylizedclock, which compares the language alone. Other locales use mAmPmTV.
        if (!this.mIs24HTime) {
            if (Locale.KOREA.equals(locale) || Locale.KOREAN.equals(locale)) {
                if (this.mAmPmKrTV != null) {
                    if (this.mAmPmTV != null) {
                        this.mAmPmTV.setVisibility(View.GONE);
                    }
                    this.mAmPmKrTV.setVisibility(View.VISIBLE);
                    this.mAmPmKrTV.setText(amPm);
                }
            }
            else if (this.mAmPmTV != null) {
                if (this.mAmPmKrTV != null) {
                    this.mAmPmKrTV.setVisibility(View.GONE);
                }
                this.mAmPmTV.setVisibility(View.VISIBLE);
                this.mAmPmTV.setText(amPm);
            }
        }
    }

    /**
     * Both the master festival switch and the lock screen wallpaper switch must be non-zero, and 0
     * is passed as the fallback for each read.
     */
    final boolean isFestivalEffectEnabled() {
        final boolean festivalMasterEnabled = CoverDatabaseManager.getInstance(this.mContext).getInt("festival_effect_enabled", 0) != 0;
        final boolean festivalLockscreenEnabled = CoverDatabaseManager.getInstance(this.mContext).getInt("festival_effect_lockscreen_wallpaper", 0) != 0;
        Slog.d("SViewCoverStylizedClockView", "isFestivalEffectEnabled() festivalMasterEnabled = " + festivalMasterEnabled + ", festivalLockscreenEnabled = " + festivalLockscreenEnabled);
        return festivalMasterEnabled && festivalLockscreenEnabled;
    }

    /**
     * Order matters here. The 24-hour flag is read and the layout built before the callback is
     * registered and the ticker started, so the first callback or tick finds the views and flags
     * already set.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.mIs24HTime = DateFormat.is24HourFormat(this.mContext);
        this.updateStyle();
        CoverUpdateMonitor.getInstance(this.mContext).registerCallback(this.mUpdateMonitorCallback);
        // Any previous ticker is cancelled so repeated attaches cannot leave two running.
        if (this.mCounter != null) {
            this.mCounter.cancel();
        }
        // A 60 s span with 1 s ticks. Counter.onFinish restarts it, so updateTime runs about once
        // a second until detach.
        this.mCounter = new Counter(60000L, 1000L);
        this.mCounter.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering the callback and cancelling the ticker stop all background redraws while
        // detached. The children stay in place, and the next attach rebuilds them.
        CoverUpdateMonitor.getInstance(this.mContext).unregisterCallback(this.mUpdateMonitorCallback);
        if (this.mCounter != null) {
            this.mCounter.cancel();
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(final AccessibilityEvent accessibilityEvent) {
        super.onPopulateAccessibilityEvent(accessibilityEvent);
        // Replaces the event description with freshly built spoken time and date.
        accessibilityEvent.setContentDescription(this.getTTSstylizedclock());
    }

    /**
     * Rebuilds the children for the manager's current style, then refreshes everything.
     * onAttachedToWindow calls it on every attach.
     */
    public final void updateStyle() {
        Log.d("SViewCoverStylizedClockView", "Stylized clock style index = " + String.valueOf(this.mManager.getCurrentStyleIndex()));
        // Old children are removed first so that a new layout is not added on top of the previous
        // one.
        this.removeAllViews();
        final int currentStyleResId = this.mManager.getCurrentStyleResId();
        // -1 and 0 both mean no usable style resource. In that case nothing is inflated, but the
        // content description and updateTime still run.
        if (currentStyleResId != -1 && currentStyleResId != 0) {
            final TypedArray obtainTypedArray = this.mContext.getResources().obtainTypedArray(currentStyleResId);
            LayoutInflater.from(this.getContext()).inflate(this.mManager.getCurrentStyleLayoutId(), this, true);
            // Each lookup may return null because styles differ in which parts they include, and
            // every later use checks for null.
            this.mMinutesTV = (TextView)this.findViewById(R.id.clock_digital_minutes);
            this.mHoursTV = (TextView)this.findViewById(R.id.clock_digital_hours);
            this.mTimeTV = (TextView)this.findViewById(R.id.clock_digital_time);
            this.mAmPmTV = (TextView)this.findViewById(R.id.clock_digital_ampm);
            this.mAmPmKrTV = (TextView)this.findViewById(R.id.clock_digital_ampm_kr);
            this.mDayTV = (TextView)this.findViewById(R.id.clock_day);
            this.mDateTV = (TextView)this.findViewById(R.id.clock_date);
            this.mPointerHoursIV = (ImageView)this.findViewById(R.id.clock_analog_pointer_hours);
            this.mPointerMinutesIV = (ImageView)this.findViewById(R.id.clock_analog_pointer_minutes);
            this.mPointerSecondsIV = (ImageView)this.findViewById(R.id.clock_analog_pointer_seconds);
            // The enablement is read before the icon lookup so the check below uses the current
            // setting.
            this.mIsFestivalEnabled = this.isFestivalEffectEnabled();
            this.mFestivalIcon = (ImageView)this.findViewById(R.id.festival_icon);
            // The stored festival list decides the initial icon. If the list is empty, the icon
            // keeps the layout's own visibility until a pickup callback arrives.
            final String festivalList = CoverDatabaseManager.getInstance(this.mContext).getString("FestivalList");
            if (this.mFestivalIcon != null && !TextUtils.isEmpty(festivalList)) {
                final int festivalIcon = CoverUtils.getFestivalIcon(this.mContext, festivalList);
                if (festivalIcon != 0 && this.mIsFestivalEnabled) {
                    this.mFestivalIcon.setImageResource(festivalIcon);
                    this.mFestivalIcon.setVisibility(VISIBLE);
                }
                else {
                    this.mFestivalIcon.setVisibility(GONE);
                }
            }
            boolean updateDigital;
            // A group is updated when at least one of its views exists. For example, a purely
            // analog style sets only mUpdateAnalogTime.
            if (this.mMinutesTV != null || this.mHoursTV != null || this.mTimeTV != null || this.mAmPmTV != null || this.mAmPmKrTV != null) {
                updateDigital = true;
            }
            else {
                updateDigital = false;
            }
            this.mUpdateDigitalTime = updateDigital;
            boolean updateDate;
            if (this.mDayTV != null || this.mDateTV != null) {
                updateDate = true;
            }
            else {
                updateDate = false;
            }
            this.mUpdateDateTime = updateDate;
            boolean updateAnalog;
            if (this.mPointerHoursIV != null || this.mPointerMinutesIV != null || this.mPointerSecondsIV != null) {
                updateAnalog = true;
            }
            else {
                updateAnalog = false;
            }
            this.mUpdateAnalogTime = updateAnalog;
            // The typed array is released before leaving the branch.
            obtainTypedArray.recycle();
        }
        // The description is set at build time, and onPopulateAccessibilityEvent rebuilds it for
        // each event.
        this.setContentDescription(this.getTTSstylizedclock());
        this.updateTime();
    }

    /**
     * Called from the ticker, the monitor callbacks and updateStyle. Creating a fresh calendar
     * also picks up a changed default time zone before the enabled groups redraw.
     */
    final void updateTime() {
        this.mCalendar = Calendar.getInstance();
        if (this.mUpdateDigitalTime) {
            this.updateDigitalTime();
        }
        if (this.mUpdateAnalogTime) {
            this.updateAnalogTime();
        }
        if (this.mUpdateDateTime) {
            this.updateDateTime();
        }
    }

    // Ticks every second and restarts itself when it runs out
    class Counter extends CountDownTimer {
        /**
         * Takes the total span and the tick interval in milliseconds; the view passes 60000 and
         * 1000.
         */
        public Counter(final long millisInFuture, final long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restarting from onFinish turns the fixed countdown into an endless one-second ticker
            // that only cancel stops.
            this.start();
        }

        @Override
        public void onTick(final long millisUntilFinished) {
            // Every tick redraws all enabled groups, which also drives the seconds hand wobble.
            SViewCoverStylizedClockView.this.updateTime();
        }
    }
}
