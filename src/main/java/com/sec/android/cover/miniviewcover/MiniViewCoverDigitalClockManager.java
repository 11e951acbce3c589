/*
 * Keeps the list of digital clock style resources for the cover and answers queries about the
 * active style and its previews. Each style is a typed-array resource whose entry 0 is read as its
 * name and entry 2 as its preview drawable. The active index is fixed at DIGITAL_CLOCK_DISABLED,
 * so isEnabled, getCurrentStyleResId and getCurrentStylePreviewDrawable all take their disabled
 * paths. setCurrentStyleIndex writes an index to the cover database, but getCurrentStyleIndex does
 * not read it back.
 */
package com.sec.android.cover.miniviewcover;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.sec.android.cover.manager.CoverDatabaseManager;
import com.sec.android.sviewcover.R;

import java.util.ArrayList;
import java.util.List;

public class MiniViewCoverDigitalClockManager {
    private static final String TAG = "MiniViewCoverDigitalClockManager";

    /**
     * Sentinel index meaning no style is active; getCurrentStyleIndex always returns it.
     */
    public static final int DIGITAL_CLOCK_DISABLED = -1;

    private Context mContext;
    /**
     * Resource ids of the per-style typed arrays, in the order of
     * s_view_cover_digital_clock_styles, filled once in the constructor.
     */
    private List<Integer> mDigitalClockStyles;

    private static MiniViewCoverDigitalClockManager mInstance = null;

    private MiniViewCoverDigitalClockManager(Context context) {
        mContext = context;
        mDigitalClockStyles = new ArrayList<Integer>();

        TypedArray typedArrayResId = mContext.getResources().obtainTypedArray(R.array.s_view_cover_digital_clock_styles);
        if (typedArrayResId != null) {
            // An entry that is not a resource is stored as 0.
            for (int i = 0; i < typedArrayResId.length(); i++)
                mDigitalClockStyles.add(typedArrayResId.getResourceId(i, 0));
            typedArrayResId.recycle();
        }
    }

    /**
     * Lazily creates the single instance with the first Context passed in; later calls return that
     * instance and ignore their argument.
     */
    public static MiniViewCoverDigitalClockManager getInstance(Context context) {
        if (mInstance == null)
            mInstance = new MiniViewCoverDigitalClockManager(context);

        return mInstance;
    }

    /**
     * Get active Digital Clock style
     * @return DIGITAL_CLOCK_DISABLED, the digital clock widget is always disabled
     */
    public int getCurrentStyleIndex() {
        return DIGITAL_CLOCK_DISABLED;
    }

    /**
     * Always false, because the current index is fixed at DIGITAL_CLOCK_DISABLED.
     */
    public boolean isEnabled() {
        return getCurrentStyleIndex() != DIGITAL_CLOCK_DISABLED;
    }

    /**
     * Store a new Digital Clock style index
     * @param index new Digital Clock style index
     */
    public void setCurrentStyleIndex(int index) {
        // Only the upper bound is checked: an index equal to or beyond the number of styles is
        // logged and not stored.
        if (index >= mDigitalClockStyles.size())
            Log.e(TAG, "Style " + String.valueOf(index) + " not defined");
        else {
            Log.d(TAG, "New digital clock style index = " + String.valueOf(index));
            CoverDatabaseManager.getInstance(mContext).putInt("com.sec.android.cover.sviewcover.DIGITAL_CLOCK_STYLE",
                    index);
        }
    }

    /**
     * Get list of digital clock style names
     * @return list of digital clock style names
     */
    public List<String> getDigitalClockStyleNames() {
        List<String> digitalClockStyles = new ArrayList<String>(mDigitalClockStyles.size());
        // Re-reads the style list from resources instead of using mDigitalClockStyles, takes entry
        // 0 of each style array as its name, and skips any style whose array cannot be obtained.
        TypedArray typedArrayResId = mContext.getResources().obtainTypedArray(R.array.s_view_cover_digital_clock_styles);
        if (typedArrayResId != null) {
            TypedArray typedArray;
            for (int i = 0, size = typedArrayResId.length(); i < size; i++) {
                typedArray = mContext.getResources().obtainTypedArray(typedArrayResId.getResourceId(i, 0));
                if (typedArray != null) {
                    digitalClockStyles.add(typedArray.getString(0));
                    typedArray.recycle();
                }
            }
            typedArrayResId.recycle();
        }
        return digitalClockStyles;
    }

    /**
     * Get active digital clock style resource id
     * @return 0 if not available
     */
    public int getCurrentStyleResId() {
        int currentStyle = getCurrentStyleIndex();
        // The disabled sentinel maps to 0, which is what callers get while the index stays fixed.
        if (currentStyle == DIGITAL_CLOCK_DISABLED)
            return 0;

        return mDigitalClockStyles.get(currentStyle);
    }

    /**
     * Get digital clock style preview image
     * @return preview image or
     *         R.drawable.digital_clock_preview_none if no widget selected
     */
    public Drawable getCurrentStylePreviewDrawable() {
        if (getCurrentStyleIndex() == DIGITAL_CLOCK_DISABLED)
            return mContext.getResources().getDrawable(R.drawable.digital_clock_preview_none);

        int currentStyleResId = getCurrentStyleResId();
        TypedArray typedArray = mContext.getResources().obtainTypedArray(currentStyleResId);
        if (typedArray != null) {
            // Entry 2 of a style array holds its preview drawable.
            Drawable ret = typedArray.getDrawable(2);
            typedArray.recycle();
            return ret;
        }
        return null;
    }

    /**
     * Get preview image for selected digital clock style
     * @param selectedIndex index of selected digital clock style
     * @return preview image or
     *         R.drawable.digital_clock_preview_none if no widget selected
     */
    public Drawable getStylePreviewDrawable(int selectedIndex) {
        // Both the disabled sentinel and an index past the end fall back to the no-preview
        // drawable; the out-of-range case is also logged.
        if (selectedIndex == DIGITAL_CLOCK_DISABLED)
            return mContext.getResources().getDrawable(R.drawable.digital_clock_preview_none);
        else if (selectedIndex >= mDigitalClockStyles.size()) {
            Log.e(TAG, "Style " + String.valueOf(selectedIndex) + " not defined");
            return mContext.getResources().getDrawable(R.drawable.digital_clock_preview_none);
        }
        else {
            int selectedStyleResId = mDigitalClockStyles.get(selectedIndex);
            TypedArray typedArray = mContext.getResources().obtainTypedArray(selectedStyleResId);
            if (typedArray != null) {
                Drawable ret = typedArray.getDrawable(2);
                typedArray.recycle();
                return ret;
            }
            return null;
        }
    }
}
