/*
 * Shows a warning popup over the cover about a stylized clock choice, with a do-not-ask checkbox,
 * an OK button and a close button. The clock index arrives in the launching intent under
 * stylized_clock_current_index. OK stores the checkbox state in the scover_sharedpreferences file
 * and applies the clock style. Close returns to the stylized clock settings with the same index.
 * Both buttons then finish the activity. The background is the wallpaper drawable, with a dim
 * black overlay when the wallpaper index is 1.
 */
package com.sec.android.cover.sviewcover;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.sec.android.cover.manager.SViewCoverWallpaperManager;
import com.sec.android.cover.sviewcover.stylizedclock.SViewCoverStylizedClockManager;
import com.sec.android.sviewcover.R;

public class SViewCoverPopupActivity extends SViewCoverActivity implements View.OnClickListener {

    private static final String TAG = "SViewCoverPopupActivity";

    /**
     * Stays -1 when the launching intent carries no index extra.
     */
    private int mCurrentClockIndex = -1;

    private Context mContext;

    private SViewCoverStylizedClockManager mManager;

    private CheckBox mChecbox;

    private Button mOkBtn;

    private ImageView mClosebtn, mpopupRootBG;

    public final static String SCOVER_PREF_FILENAME = "scover_sharedpreferences";
    /**
     * Preference key shared with SViewCoverSettingActivity, which reads it from the same file.
     */
    public final static String DO_NOT_ASK_CLOCK_WARNING = "Do_not_ask_warning";

    private SharedPreferences mScoverPrefs;
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept for the preference reads and writes and for getting the
        // clock manager.
        mContext = getApplicationContext();
        setContentView(R.layout.s_view_cover_popup_activity);
        init();
    }

    private void init() {
        Log.d(TAG, "value = " + isPossibleDisplayPopup());

        mManager = SViewCoverStylizedClockManager.getInstance(mContext);

        mCurrentClockIndex = getIntent().getIntExtra("stylized_clock_current_index", -1);

        mChecbox = (CheckBox) findViewById(R.id.s_view_cover_popup_checkbox);
        mOkBtn = (Button) findViewById(R.id.s_view_cover_popup_ok_button);
        mOkBtn.setOnClickListener(this);

        mClosebtn = (ImageView) findViewById(R.id.s_view_cover_popup_close_button);
        mClosebtn.setOnClickListener(this);

        mpopupRootBG = (ImageView) findViewById(R.id.s_view_cover_popup_activity_setting_root);

        setBackGroundImage();
    }

    private void saveCheckboxValue(boolean isCheckboxChecked) {
        // commit writes synchronously, so the value is stored before onClick finishes the
        // activity.
        mScoverPrefs = mContext.getSharedPreferences(SCOVER_PREF_FILENAME, Context.MODE_PRIVATE);
        mEditor = mScoverPrefs.edit();
        mEditor.putBoolean(DO_NOT_ASK_CLOCK_WARNING, isCheckboxChecked);
        mEditor.commit();
        Log.d(TAG, "saved DO_NOT_ASK_CLOCK_WARNING value = " + isCheckboxChecked);
    }

    public boolean isPossibleDisplayPopup() {
        getApplicationContext();

        mScoverPrefs = mContext.getSharedPreferences(SCOVER_PREF_FILENAME, Context.MODE_PRIVATE);
        boolean value = mScoverPrefs.getBoolean(DO_NOT_ASK_CLOCK_WARNING, false); // defaults to false when no value has been saved yet
        Log.d(TAG, "DO_NOT_ASK_CLOCK_WARNING value => " + value);
        return value;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.s_view_cover_popup_ok_button) {
            saveCheckboxValue(mChecbox.isChecked());
            // The stored style index is one less than the received index; for example, an extra of
            // 3 sets style 2.
            mManager.setCurrentStyleIndex(mCurrentClockIndex - 1);
            finish();
        } else if (v.getId() == R.id.s_view_cover_popup_close_button) {
            Intent intentStylizedClock = new Intent(
                    "com.sec.android.cover.sviewcover.SViewCoverStylizedClockSettingsActivity.LAUNCH");
            intentStylizedClock.putExtra("stylized_clock_current_index", mCurrentClockIndex);
            try {
                // If no activity handles the action, the failure is only logged and the popup
                // still finishes.
                startActivity(intentStylizedClock);
            } catch (android.content.ActivityNotFoundException ae) {
                Log.d(TAG, "ActivityNotFoundException !!");
            }
            finish();
        }
    }

    private void setBackGroundImage() {
        SViewCoverWallpaperManager wallpaperManager = SViewCoverWallpaperManager.getInstance(this);
        if (wallpaperManager != null) {
            if (wallpaperManager.getWallpaperIndex() == 1) {
                mpopupRootBG.setImageResource(android.R.color.black);
                // 0x4D is 77 of 255, about 30% opacity, so the black image dims the wallpaper that
                // is set as its background.
                mpopupRootBG.setImageAlpha(0x4D);
            }
        }
        // The background is set whatever the wallpaper index, and even when the manager is null.
        mpopupRootBG.setBackground(getWallpaperDrawble());
    }
}
