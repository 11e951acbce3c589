/*
 * Lets the user pick a stylized clock style by paging through preview images, and saves the choice
 * through SViewCoverStylizedClockManager. onCreate loads the preview drawable IDs, builds the
 * pager and opens it at a page passed in the launch intent, or else at the manager's stored index
 * plus one, since pager page p maps to manager index p - 1. The prev/next buttons, swipes and
 * onPageSelected keep the two buttons' enabled state matched to the ends of the array. Saving on
 * page 0, or when a shared-preferences flag is set, stores p - 1 directly; otherwise a popup
 * activity gets the page and this screen finishes.
 */
package com.sec.android.cover.sviewcover;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.UserHandle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.manager.SViewCoverWallpaperManager;
import com.sec.android.cover.sviewcover.stylizedclock.SViewCoverStylizedClockManager;
import com.sec.android.sviewcover.R;

import java.util.Locale;

public class SViewCoverStylizedClockSettingsActivity extends SViewCoverActivity
        implements OnPageChangeListener, View.OnClickListener {
    private static final String TAG = "SViewCoverStylizedClockSettingsActivity";

    /**
     * Drawable resource IDs, one per pager page; its length is the page count and sets the last
     * valid page for the button checks.
     */
    int[] STYLIZED_CLOCK_PREVIEW_DRAWABLES;

    ViewPager mViewPager;

    private ImageView mRootClickSettingsBG;
	
    /**
     * Usually a pager position, but on the default launch path it holds the manager's index, which
     * is one lower than the page shown.
     */
    private int mCurrentClockIndex;

    private LinearLayout mPrevButton;
    private LinearLayout mNextButton;

    private SViewCoverStylizedClockManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.s_view_cover_stylized_clock_settings_layout);

        STYLIZED_CLOCK_PREVIEW_DRAWABLES = CoverUtils.getResourceArray(getBaseContext(),
                R.array.s_view_cover_stylized_clock_preview_drawable_list);

        mManager = SViewCoverStylizedClockManager.getInstance(this);

        mViewPager = (ViewPager)findViewById(R.id.clock_style_preview);
        mViewPager.setAdapter(new preview_pagerAdapter(this));
        // The extra is a pager position, matching what the save path sends to the popup activity;
        // -1 means none was given.
        mCurrentClockIndex = getIntent().getIntExtra("stylized_clock_current_index", -1);
        if(mCurrentClockIndex == -1){
        	mCurrentClockIndex = mManager.getCurrentStyleIndex();
        	// Manager index i is shown on page i + 1, so an index of 2 opens page 3, and index -1
        	// would open page 0.
        	mViewPager.setCurrentItem(mCurrentClockIndex + 1);
        } else {
        	mViewPager.setCurrentItem(mCurrentClockIndex);
        }
        // The listener is attached after the first setCurrentItem, so the starting page never
        // reaches onPageSelected; setBackGroundImage sets the first button states instead.
        mViewPager.setOnPageChangeListener(this);

        Button btnCancel = (Button) findViewById(R.id.s_view_cover_cancel_button);
        if ( btnCancel != null )  {
            btnCancel.setOnClickListener(this);
        }

        ImageView ivBack = (ImageView) findViewById(R.id.s_view_cover_back_button);
        if ( ivBack != null )  {
            ivBack.setOnClickListener(this);
        }

        Button btnSave = (Button) findViewById(R.id.s_view_cover_save_button);
        if ( btnSave != null )  {
            btnSave.setOnClickListener(this);
        }

        mPrevButton = (LinearLayout) findViewById(R.id.clock_style_prev);
        mNextButton = (LinearLayout) findViewById(R.id.clock_style_next);

        mPrevButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);

        int layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());

        ImageView imagePrev = (ImageView) findViewById(R.id.img_clock_style_prev);
        ImageView imageNext = (ImageView) findViewById(R.id.img_clock_style_next);

        // In right-to-left locales the arrow images are swapped, so each button's picture points
        // the way that direction reads, while its click action stays the same.
        if(layoutDirection == View.LAYOUT_DIRECTION_RTL){
            Log.d(TAG, "in case of RTL -> changed image");
            if(imagePrev != null){
                imagePrev.setImageResource(R.drawable.clock_activity_next_btn);
            }
            if(imageNext != null){
                imageNext.setImageResource(R.drawable.clock_activity_prev_btn);
            }
        } else {
            if(imagePrev != null){
                imagePrev.setImageResource(R.drawable.clock_activity_prev_btn);
            }

            if(imageNext != null){
                imageNext.setImageResource(R.drawable.clock_activity_next_btn);
            }
        }
        mRootClickSettingsBG = (ImageView) findViewById(R.id.s_view_cover_clock_setting_root);
        setBackGroundImage();
    }


    @Override
    protected void coverOpenEvent() {
        // On cover open, the settings screen for this feature is started for the current user in a
        // new task before the base class handles the event; if that activity is absent, only a log
        // line is written.
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.SViewStyleClock");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivityAsUser(intent, UserHandle.CURRENT);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "ActivityNotFoundException !!");
        }
        super.coverOpenEvent();
    }

    /**
     * Returns the stored "Do_not_ask_warning" flag, false when unset; true makes the save path
     * skip the popup and store the style here.
     */
    public boolean isPossibleDisplayPopup()
    {
        Context context = getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences("scover_sharedpreferences" ,Context.MODE_PRIVATE);
        boolean result = prefs.getBoolean("Do_not_ask_warning", false);
        Log.d(TAG, "DO_NOT_ASK_CLOCK_WARNING value => " +   result);
        return result;
    }


    private void setNewClockStyle  () {
        // Converts the pager position back to a manager index, so page 0 stores -1 and page 3
        // stores 2.
        mManager.setCurrentStyleIndex(mCurrentClockIndex - 1);
    }

    private void nextStyle() {

        // ViewPager clamps the item to its range; the button checks then read the page that is
        // really shown.
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
        // With four previews, reaching page 3 disables next.
        if (mViewPager.getCurrentItem() == STYLIZED_CLOCK_PREVIEW_DRAWABLES.length - 1) {
            mNextButton.setEnabled(false);
        } else {
            mNextButton.setEnabled(true);
        }

        if (!mPrevButton.isEnabled()) {
            mPrevButton.setEnabled(true);
        }
    }

    private void previousStyle() {

        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
        if (mViewPager.getCurrentItem() == 0) {
            mPrevButton.setEnabled(false);
        } else {
            mPrevButton.setEnabled(true);
        }

        if (!mNextButton.isEnabled()) {
            mNextButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.clock_style_prev) {
            previousStyle();
        } else if (v.getId() == R.id.clock_style_next) {
            nextStyle();
        } else if ( v.getId() == R.id.s_view_cover_cancel_button ) {
            finish();
        } else if ( v.getId() == R.id.s_view_cover_back_button ) {
            finish();
        } else if ( v.getId() == R.id.s_view_cover_save_button ) {

        	// Read before the index so the log and both branches below use the same flag value.
        	boolean value = isPossibleDisplayPopup();

            mCurrentClockIndex = mViewPager.getCurrentItem();
            Log.d(TAG, "setNewClockStyle saved index = " + mCurrentClockIndex + " Don't show again =" + value);

            // For any page above 0 with the flag unset, the popup receives the page and this
            // activity saves nothing itself.
            if (mCurrentClockIndex > 0) {
                if (!value) {
                    Intent intent = new Intent("com.sec.android.cover.sviewcover.SViewCoverPopupActivity.LAUNCH");
                    intent.putExtra("stylized_clock_current_index", mCurrentClockIndex);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "ActivityNotFoundException !!");
                    }
                }
            }

            // Page 0 is always saved directly without a popup, and any page is saved directly when
            // the flag is set.
            if ( value || mCurrentClockIndex == 0) {
                setNewClockStyle();
            }

            // Finishes in every save case, including when the popup could not be started.
            finish();
        }

        Log.d(TAG, "Current style " + mViewPager.getCurrentItem());
    }


    private void setBackGroundImage() {

        SViewCoverWallpaperManager wm = SViewCoverWallpaperManager.getInstance(this);
        if ( wm != null ) {
            // Wallpaper index 1 lays a black image at alpha 77 of 255, about 30 percent, over the
            // wallpaper background.
            if ( wm.getWallpaperIndex() == 1 ) {
                mRootClickSettingsBG.setImageResource(android.R.color.black);
                mRootClickSettingsBG.setImageAlpha(77);
            }
        }
        mRootClickSettingsBG.setBackground(getWallpaperDrawble());

        // Sets the initial end-of-range button states for the starting page, which onPageSelected
        // never reports.
        if (mViewPager.getCurrentItem() == STYLIZED_CLOCK_PREVIEW_DRAWABLES.length - 1) {
            mNextButton.setEnabled(false);
        }

        if (mViewPager.getCurrentItem() == 0) {
            mPrevButton.setEnabled(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Both buttons are re-enabled first, then an end page disables one again, so moving off an
        // end always frees its button.
        if (!mPrevButton.isEnabled()) {
            mPrevButton.setEnabled(true);
        }

        if (!mNextButton.isEnabled()) {
            mNextButton.setEnabled(true);
        }
        Log.d(TAG, "onPageSelected index = " + position);

        // A single-page array disables both buttons, since position 0 is also the last page.
        if (position == STYLIZED_CLOCK_PREVIEW_DRAWABLES.length - 1) {
            mNextButton.setEnabled(false);
        }

        if (position == 0) {
            mPrevButton.setEnabled(false);
        }
    }

    /**
     * Pages are built on demand; each page is a separate inflated view whose background is the
     * preview drawable at that position.
     */
    class preview_pagerAdapter extends PagerAdapter {

        private LayoutInflater mInflater;

        public preview_pagerAdapter(Context context) {
            super();
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return STYLIZED_CLOCK_PREVIEW_DRAWABLES.length;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View v = mInflater.inflate(R.layout.s_view_cover_clock_preview, null);
            // The range check leaves the inflated view without a preview background for any
            // position outside the array.
            if (position >= 0 && position < STYLIZED_CLOCK_PREVIEW_DRAWABLES.length) {
                v.setBackgroundResource(STYLIZED_CLOCK_PREVIEW_DRAWABLES[position]);
            }
            ((ViewPager)container).addView(v, null);
            return v;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as the key, so identity is enough to
            // match a view to its page.
            return view == obj;
        }
    }

}
