/*
 * Shows the cover's settings menu over its wallpaper with three entries: stylized clock, window
 * theme and info cover. The first two entries open cover activities through their LAUNCH actions
 * with request code NEED_TO_FINISH. The third opens a system Settings screen for the current user
 * in a new, cleared task. Returning from a launched activity rebuilds the list and its listeners
 * through initValues. Opening the cover while this window has focus sends the user to the Settings
 * dock screen, and the close button resets the screen-off timer before finishing.
 */
package com.sec.android.cover.sviewcover;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.UserHandle;
import android.util.Log;
import android.util.Slog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.manager.SViewCoverWallpaperManager;
import com.sec.android.sviewcover.R;

import java.util.ArrayList;
import java.util.List;

public class SViewCoverSettingActivity extends SViewCoverActivity {
    private static final String TAG = "SViewCoverSettingActivity";

    private ListView mListView = null;
    private ArrayAdapter<String> mAadapterList = null;
    private ImageView mRootBackGroundView = null;
    private ImageView mCloseButton = null;


    /**
     * Click positions. They must stay in the same order as the strings added in initValues, which
     * sit at positions 0, 1 and 2.
     */
    private final int STYLIZED_CLOCK_STYLE = 0;
    private final int WINDOW_THEME = STYLIZED_CLOCK_STYLE + 1;

    private final int SELECT_INFO_ITEM = WINDOW_THEME + 1;

    /**
     * Request code passed with both startActivityForResult calls; onActivityResult does not check
     * it.
     */
    public static final int NEED_TO_FINISH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.s_view_cover_setting_activity);

        setWindowParam();
        initValues();
    }

    private void setWindowParam() {
        // A transparent window background lets the wallpaper drawn by the root view show instead
        // of a theme background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onResume() {

        // Runs on each resume, before super.onResume, so a wallpaper change made in another screen
        // shows on return.
        setBackGroundImage();
        super.onResume();
    }

    /**
     * Reads the same preference as SViewCoverPopupActivity.isPossibleDisplayPopup. It returns true
     * once the checkbox has been checked and OK pressed in that popup.
     */
    public boolean isPossibleDisplayPopup() {
        Context mContext = getApplicationContext();
        getApplicationContext();

        SharedPreferences  mScoverPrefs = mContext.getSharedPreferences(SViewCoverPopupActivity.SCOVER_PREF_FILENAME, Context.MODE_PRIVATE);
        boolean value = mScoverPrefs.getBoolean(SViewCoverPopupActivity.DO_NOT_ASK_CLOCK_WARNING, false); // defaults to false when no value has been saved yet
        Log.d(TAG, "DO_NOT_ASK_CLOCK_WARNING value => " + value);
        return value;
    }

    private void initValues() {

        mListView = (ListView) findViewById(R.id.setting_activity_list);

        List<String> list = new ArrayList<String>();
        list.add(getString(R.string.s_view_stylized_clock_theme));
        list.add(getString(R.string.s_view_window_theme));
        list.add(getString(R.string.s_view_info_cover));

        // Each row inflates s_view_cover_setting_list_item and puts its string into
        // setting_item_text.
        mAadapterList = new ArrayAdapter<String>(this,
                R.layout.s_view_cover_setting_list_item, R.id.setting_item_text, list.toArray(new String[0]));
        mListView.setAdapter(mAadapterList);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                switch (position) {
                    case STYLIZED_CLOCK_STYLE:
                        Intent intentStylizedClock = new Intent(
                                "com.sec.android.cover.sviewcover.SViewCoverStylizedClockSettingsActivity.LAUNCH");
                        try{
                            // If no activity handles the action, the failure is only logged and
                            // the menu stays open.
                            startActivityForResult(intentStylizedClock, NEED_TO_FINISH);
                        }catch (android.content.ActivityNotFoundException ae){
                            Log.d(TAG,"ActivityNotFoundException !!");
                        }
                        break;
                    case WINDOW_THEME:
                        Intent intentWallpaper = new Intent(
                                "com.sec.android.cover.sviewcover.SViewCoverWallpaperSettingActivity.LAUNCH");
                        try{
                            startActivityForResult(intentWallpaper, NEED_TO_FINISH);
                        }catch (android.content.ActivityNotFoundException ae){
                            Log.d(TAG,"ActivityNotFoundException !!");
                        }
                        break;
                    case SELECT_INFO_ITEM:
                        Intent intentSetting = new Intent();
                        intentSetting.setClassName("com.android.settings","com.android.settings.SelectItemDisplay");
                        // NEW_TASK together with CLEAR_TASK starts the Settings screen as the root
                        // of its task, first clearing any activities already in that task.
                        intentSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        try{
                            startActivityAsUser(intentSetting,UserHandle.CURRENT);
                        }catch (android.content.ActivityNotFoundException ae){
                            Log.d(TAG,"ActivityNotFoundException !!");
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        mRootBackGroundView = (ImageView) findViewById(R.id.s_view_cover_setting_root_pattern);

        mCloseButton = (ImageView) findViewById(R.id.s_view_cover_setting_close_button);
        if (mCloseButton.getDrawable() != null) {
            // Auto mirroring flips the close icon in right-to-left layouts.
            mCloseButton.getDrawable().setAutoMirrored(true);
        }
        mCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CoverPowerManager.getInstance(SViewCoverSettingActivity.this.getBaseContext()).resetScreenOffTimer();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        // Rebuilds the adapter and listeners and looks up the views again, whatever request or
        // result code came back.
        initValues();
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void coverCloseEvent() {

        super.coverCloseEvent();
    }

    @Override
    protected void coverOpenEvent() {
        // Only a focused window reacts, so the dock screen is not opened while another window has
        // focus.
        if (hasWindowFocus()){
            Intent intentSetting = new Intent();
            // The $ names the nested DockSettingsActivity class inside Settings.
            intentSetting.setClassName("com.android.settings","com.android.settings.Settings$DockSettingsActivity");
            intentSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try{
                startActivityAsUser(intentSetting,UserHandle.CURRENT);
            }catch (android.content.ActivityNotFoundException ae){
                Slog.d(TAG,"ActivityNotFoundException !!");
            }
        }
        super.coverOpenEvent();
    }

    private void setBackGroundImage() {
        SViewCoverWallpaperManager wallpaperManager = SViewCoverWallpaperManager.getInstance(this);
        if (wallpaperManager != null) {
            if (wallpaperManager.getWallpaperIndex() == 1) {
                mRootBackGroundView.setImageResource(android.R.color.black);
                mRootBackGroundView.setImageAlpha(0x4D); // 30% alpha value
            } else {
                // Clears an overlay left from an earlier resume when the wallpaper index is no
                // longer 1.
                mRootBackGroundView.setImageDrawable(null);
            }
        }
        mRootBackGroundView.setBackground(getWallpaperDrawble());
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
