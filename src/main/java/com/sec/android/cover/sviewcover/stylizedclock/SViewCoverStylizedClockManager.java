/*
 * Maps a persisted clock-style number onto an ordered list of per-style typed-array resources, and
 * resolves each style's preview, layout, lock icons and text color from that list. The constructor
 * reads the top-level style array once into mStyles; every query afterwards reads the stored index
 * from CoverDatabaseManager through getCurrentStyleIndex and then opens that style's own typed
 * array. The value -1 means no stylized clock, and every per-style lookup then returns the
 * built-in fallback resource. Stored indices at or beyond the style count are rewritten to -1 on
 * the next read.
 */
package com.sec.android.cover.sviewcover.stylizedclock;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.sec.android.cover.manager.CoverDatabaseManager;
import com.sec.android.sviewcover.R;

import java.util.ArrayList;
import java.util.List;

public class SViewCoverStylizedClockManager {
    private static final String TAG = SViewCoverStylizedClockManager.class.getSimpleName();

    /**
     * Slot positions inside each style's own typed array: slot 0 for the name up to slot 9 for the
     * text color. Per-style resources must keep this order, because each getter reads one fixed
     * slot.
     */
    private static final int NAME_INDEX = 0;
    private static final int PREVIEW_INDEX = 1;
    private static final int LAYOUT_INDEX = 2;
    private static final int LOCK_BG_INDEX = 3;
    private static final int LOCK_SETTINGS_INDEX = 4;
    private static final int LOCK_CAMERA_INDEX = 5;
    private static final int LOCK_ME_INDEX = 6;
    private static final int LOCK_ME_MESSAGE = 7;
    private static final int LOCK_ME_CALL = 8;
    private static final int LOCK_ME_TEXT_COLOR = 9;

    /**
     * Sentinel kept in the database and returned by the index getters when no style is chosen;
     * resource getters then yield 0 or the default drawable or color.
     */
    public static final int STYLIZED_CLOCK_DISABLED = -1;
    public static final int TYPE_SINGLE_EVENT_CALL = 0;
    public static final int TYPE_SINGLE_EVENT_MESSAGE = 1;

    /**
     * Lazily created on the first getInstance call and then shared by every caller.
     */
    private static SViewCoverStylizedClockManager mInstance = null;

    private Context mContext;
    /**
     * Resource id of each style's typed array, in the order of the top-level style array, so a
     * style index is a position in this list.
     */
    private List<Integer> mStyles;

    private SViewCoverStylizedClockManager(Context context) {
        mContext = context;
        mStyles = new ArrayList<Integer>();
        TypedArray a = mContext.getResources().obtainTypedArray(R.array.s_view_cover_stylized_clock_styles);
        if (a != null) {
            int N = a.length();
            for (int i = 0; i < N; ++i) {
                // A top-level entry that is not a resource reference is stored as 0 here.
                mStyles.add(a.getResourceId(i, 0));
            }
            // The typed array is recycled once its ids are copied into mStyles, so later lookups
            // never touch it again.
            a.recycle();
        }
    }

    /**
     * Only the context given on the first call is kept; contexts passed on later calls are ignored
     * because the instance already exists.
     */
    public static SViewCoverStylizedClockManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SViewCoverStylizedClockManager(context);
        }

        return mInstance;
    }

    /**
     * Reads the database on every call, so a change saved through setCurrentStyleIndex shows up on
     * the next query without any cached copy.
     */
    public int getCurrentStyleIndex() {
        int index = CoverDatabaseManager.getInstance(mContext)
                .getInt("com.sec.android.cover.sviewcover.stylizedclock.STYLIZED_CLOCK_STYLE", STYLIZED_CLOCK_DISABLED);
        // Example: with 3 styles and a stored value of 5, the value is logged, overwritten with -1
        // in the database, and -1 is returned. With an empty style list, a stored -1 also reaches
        // this branch, since -1 is not below 0, and is rewritten as -1.
        if (index >= mStyles.size()) {
            Log.e(TAG, "Style " + String.valueOf(index) +
                            " not defined, default clock will be disabled");
            setCurrentStyleIndex(STYLIZED_CLOCK_DISABLED);
            index = STYLIZED_CLOCK_DISABLED;
        }
        Log.d(TAG, "Stylized clock style index = " + String.valueOf(index));
        return index;
    }

    public boolean isEnabled() {
        return getCurrentStyleIndex() != STYLIZED_CLOCK_DISABLED;
    }

    public int getStyleCount() {
        return mStyles.size();
    }

    /**
     * Rejects only indices at or above the style count; -1 passes and is stored, which is how the
     * clock gets disabled.
     */
    public void setCurrentStyleIndex(int index) {
        if (index >= mStyles.size()) {
            Log.e(TAG, "Style " + String.valueOf(index) + " not defined");
            return;
        }
        Log.d(TAG, "New stylized clock style index = " + String.valueOf(index));
        CoverDatabaseManager.getInstance(mContext)
                .putInt("com.sec.android.cover.sviewcover.stylizedclock.STYLIZED_CLOCK_STYLE", index);
    }

    public int getCurrentStyleResId() {
        int index = getCurrentStyleIndex();
        // Returns 0 for the disabled case; otherwise the style's typed-array id from mStyles.
        return index == STYLIZED_CLOCK_DISABLED ? 0 : mStyles.get(index);
    }

    // Falls back to the given drawable when the style entry has no resource.
    private Drawable getDrawable(TypedArray a, int index, Drawable defaultDrawable) {
        // Decides by resource id rather than by getDrawable alone, so a slot that is missing or
        // holds a non-reference value gives the fallback drawable instead of null.
        return a.getResourceId(index, 0) != 0 ? a.getDrawable(index) : defaultDrawable;
    }

    public Drawable getCurrentStylePreviewDrawable() {
        return getStylePreviewDrawable(getCurrentStyleIndex());
    }

    public Drawable getStylePreviewDrawable(int style) {
        // The fallback is loaded before the style is checked, so disabled and undefined styles
        // both return it unchanged.
        Drawable drawable =  mContext.getResources()
                .getDrawable(R.drawable.digital_clock_preview_none);

        if (style == STYLIZED_CLOCK_DISABLED) {
            return drawable;
        } else if (style >= mStyles.size()) {
            Log.e(TAG, "Style " + String.valueOf(style) + " not defined");
            return drawable;
        }

        int stylizedClockResId = mStyles.get(style);
        TypedArray a = mContext.getResources().obtainTypedArray(stylizedClockResId);
        if (a != null) {
            // Slot 1 of the style's array; if that slot is empty, the fallback preview is
            // returned.
            drawable = getDrawable(a, PREVIEW_INDEX, drawable);
            a.recycle();
        }
        return drawable;
    }

    public int getCurrentStyleLayoutId() {
        return getStyleLayoutId(getCurrentStyleIndex());
    }

    /**
     * Unlike the drawable getters, this returns 0 as a layout id for a disabled or undefined
     * style, so callers must handle 0 themselves.
     */
    public int getStyleLayoutId(int style) {
        if (style == STYLIZED_CLOCK_DISABLED) {
            return 0;
        } else if (style >= mStyles.size()) {
            Log.e(TAG, "Style " + String.valueOf(style) + " not defined");
            return 0;
        }

        int stylizedClockResId = mStyles.get(style);
        int layout = 0;
        TypedArray a = mContext.getResources().obtainTypedArray(stylizedClockResId);
        if (a != null) {
            // A slot without a layout reference also yields 0, the same result as a disabled
            // style.
            layout = a.getResourceId(LAYOUT_INDEX, 0);
            a.recycle();
        }
        return layout;
    }

    public Drawable getCurrentStyleLockSettingsDrawable() {
        return getStyleLockSettingsDrawable(getCurrentStyleIndex());
    }

    public Drawable getStyleLockSettingsDrawable(int style) {
        Drawable drawable =  mContext.getResources()
                .getDrawable(R.drawable.main_circle_ic_settings);

        if (style == STYLIZED_CLOCK_DISABLED) {
            return drawable;
        } else if (style >= mStyles.size()) {
            Log.e(TAG, "Style " + String.valueOf(style) + " not defined");
            return drawable;
        }

        int stylizedClockResId = mStyles.get(style);
        TypedArray a = mContext.getResources().obtainTypedArray(stylizedClockResId);
        if (a != null) {
            // Slot 4 of the style's array, falling back to the default settings icon.
            drawable = getDrawable(a, LOCK_SETTINGS_INDEX, drawable);
            a.recycle();
        }
        return drawable;
    }

    public Drawable getCurrentStyleLockCameraDrawable() {
        return getStyleLockCameraDrawable(getCurrentStyleIndex());
    }

    public Drawable getStyleLockCameraDrawable(int style) {
        Drawable drawable =  mContext.getResources()
                .getDrawable(R.drawable.lock_circle_ic_camera);

        if (style == STYLIZED_CLOCK_DISABLED) {
            return drawable;
        } else if (style >= mStyles.size()) {
            Log.e(TAG, "Style " + String.valueOf(style) + " not defined");
            return drawable;
        }

        int stylizedClockResId = mStyles.get(style);
        TypedArray a = mContext.getResources().obtainTypedArray(stylizedClockResId);
        if (a != null) {
            // Slot 5 of the style's array, falling back to the default camera icon.
            drawable = getDrawable(a, LOCK_CAMERA_INDEX, drawable);
            a.recycle();
        }
        return drawable;
    }

    public Drawable getCurrentStyleLockBackgroundDrawable() {
        return getStyleLockBackgroundDrawable(getCurrentStyleIndex());
    }

    public Drawable getStyleLockBackgroundDrawable(int style) {
        Drawable drawable =  mContext.getResources()
                .getDrawable(R.drawable.lock_circle_01_default);

        if (style == STYLIZED_CLOCK_DISABLED) {
            return drawable;
        } else if (style >= mStyles.size()) {
            Log.e(TAG, "Style " + String.valueOf(style) + " not defined");
            return drawable;
        }

        int stylizedClockResId = mStyles.get(style);
        TypedArray a = mContext.getResources().obtainTypedArray(stylizedClockResId);
        if (a != null) {
            // Slot 3 of the style's array, falling back to the default lock background.
            drawable = getDrawable(a, LOCK_BG_INDEX, drawable);
            a.recycle();
        }
        return drawable;
    }

    public Drawable getCurrentStyleLockMissedEventsDrawable() {
        return getStyleLockMissedEventsDrawable(getCurrentStyleIndex());
    }
    public Drawable getStyleLockMissedEventsDrawable(int style) {
        Drawable drawable =  mContext.getResources()
                .getDrawable(R.drawable.lock_circle_ic_missed_events);

        if (style == STYLIZED_CLOCK_DISABLED) {
            return drawable;
        } else if (style >= mStyles.size()) {
            Log.e(TAG, "Style " + String.valueOf(style) + " not defined");
            return drawable;
        }

        int stylizedClockResId = mStyles.get(style);
        TypedArray a = mContext.getResources().obtainTypedArray(stylizedClockResId);
        if (a != null) {
            // Slot 6 of the style's array, falling back to the default icon loaded above.
            drawable = getDrawable(a, LOCK_ME_INDEX, drawable);
            a.recycle();
        }
        return drawable;
    }

    public Drawable getCurrentStyleLockSingleMissedEventsDrawable(int type) {
        return getCurrentStyleLockSingleMissedEventsDrawable(getCurrentStyleIndex(), type);
    }

    /**
     * Despite its name, this overload works for any style passed in, not just the current one; the
     * no-style overload supplies the current index.
     */
    public Drawable getCurrentStyleLockSingleMissedEventsDrawable(int style, int type) {
        Drawable drawable;
        if (type == TYPE_SINGLE_EVENT_CALL) {
            drawable = mContext.getResources().getDrawable(R.drawable.sc_n_lock_circle_ic_missed_call_1);
        } else if (type == TYPE_SINGLE_EVENT_MESSAGE) {
            drawable = mContext.getResources().getDrawable(R.drawable.sc_n_lock_circle_ic_message_1);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.sc_n_lock_circle_ic_message_1);
        }

        if (style == STYLIZED_CLOCK_DISABLED) {
            return drawable;
        } else if (style >= mStyles.size()) {
            Log.e(TAG, "Style " + String.valueOf(style) + " not defined");
            return drawable;
        }

        int stylizedClockResId = mStyles.get(style);
        TypedArray a = mContext.getResources().obtainTypedArray(stylizedClockResId);
        if (a != null) {
            if (type == TYPE_SINGLE_EVENT_CALL) {
                // Slot 8 for calls, while the message case and any other type use slot 7.
                drawable = getDrawable(a, LOCK_ME_CALL, drawable);
            } else if (type == TYPE_SINGLE_EVENT_MESSAGE) {
                drawable = getDrawable(a, LOCK_ME_MESSAGE, drawable);
            } else {
                drawable = getDrawable(a, LOCK_ME_MESSAGE, drawable);
            }

            a.recycle();
        }

        return drawable;
    }

    public int getCurrentStyleLockMissedEventsTextColor() {
        return getCurrentStyleLockMissedEventsTextColor(getCurrentStyleIndex());
    }

    public int getCurrentStyleLockMissedEventsTextColor(int style) {
        // Default color from resources, kept when the style is disabled or undefined, or when the
        // style's array has no value in slot 9.
        int color = mContext.getResources().getColor(R.color.sview_cover_wallpaper_title_text_color);

        if (style == STYLIZED_CLOCK_DISABLED) {
            return color;
        } else if (style >= mStyles.size()) {
            Log.e(TAG, "Style " + String.valueOf(style) + " not defined");
            return color;
        }

        int stylizedClockResId = mStyles.get(style);
        TypedArray a = mContext.getResources().obtainTypedArray(stylizedClockResId);
        if (a != null) {
            // getInt reads the slot as a packed ARGB integer, so a color entry there is returned
            // as-is.
            color = a.getInt(LOCK_ME_TEXT_COLOR, color);
            a.recycle();
        }
        return color;
    }

    /**
     * Same test as isEnabled: true for any stored style index other than -1.
     */
    public boolean isStylizedClock() {
        return getCurrentStyleIndex() != STYLIZED_CLOCK_DISABLED;
    }

    public boolean isAnalogClock() {
        // Index 0 counts as a stylized clock but not an analog one; only indices 1 and above make
        // this true.
        return getCurrentStyleIndex() > 0;
    }
}
