/*
 * Shows a cover page of shortcut icons (favorites, settings, torch, and either heart rate or quick
 * memo) and runs the action for whichever icon is tapped. After inflation, setupShortcutTable
 * builds the list of ShortcutItem entries and setupShortcutViewData binds each one to its
 * container view, tagging the icon with its item so that one shared click listener can switch on
 * the item's type. Torch state is kept in the "torch_light" value of CoverDatabaseManager: a tap
 * writes it, and it is read again on content change and when the page becomes active. While the
 * view is attached, a CoverUpdateMonitor callback refreshes the text on locale change and the
 * heart icon's visibility on package events.
 */
package com.sec.android.cover.sviewcover;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CustomFrequencyManager;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.feature.FloatingFeature;
import com.sec.android.cover.FeatureUtils;
import com.sec.android.cover.manager.CoverDatabaseManager;
import com.sec.android.cover.manager.CoverPopupManager;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.cover.widget.RemoteViewContainerView;
import com.sec.android.sviewcover.R;

import java.util.ArrayList;

public class SViewCoverShortcuts extends FrameLayout implements
        SViewCoverPager.SViewCoverPageCallback {
    private static final String TAG = "SViewCoverShortcuts";

    /**
     * Floating-feature key read on each torch-on tap to get the brightness level sent with the
     * torch command.
     */
    public static final String FLASH_LIGHT_DEFAULT_BRIGHTNESS_LEVEL =
            "SEC_FLOATING_FEATURE_COMMON_FLASH_LIGHT_DEFAULT_BRIGHTNESS_LEVEL";
    /**
     * Hosts the remote view set up with the name "shealth_warning_dialog"; it gets focus when an
     * update reports it visible.
     */
    RemoteViewContainerView mShealthWarningContainer;

    /**
     * Looked up again on every torch tap, just before it is used.
     */
    CustomFrequencyManager cfmsService;
    /**
     * Mirror of the stored "torch_light" int, where any nonzero value means on; updateTorchIcon
     * renders it.
     */
    boolean mTorchEnabled = false;
    /**
     * Set only in onFinishInflate and only outside the zero project; the favorites tap reads it.
     */
    KeyguardManager mKeyguardManager;

    /**
     * One shortcut slot: mType selects the case in mClickListener (0 favorites, 1 settings, 2
     * light, 3 heart, 5 memo), mContainerId locates its view, and the icon and title ids are
     * resources applied during binding.
     */
    static class ShortcutItem {
        public int mType;
        public int mContainerId;
        public int mIconId;
        public int mTitleId;

        public ShortcutItem(int type, int containerId, int iconId, int titleId) {
            this.mType = type;
            this.mContainerId = containerId;
            this.mIconId = iconId;
            this.mTitleId = titleId;

        }
    }

    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {

        @Override
        public void onContentChanged(Uri uri) {
            // Matching is by substring, so any changed URI whose text contains "torch_light"
            // triggers a fresh read from the database.
            if (uri.toString().contains("torch_light")) {
                mTorchEnabled = CoverDatabaseManager.getInstance(mContext).getInt(
                        "torch_light", 0) != 0;
                updateTorchIcon();
            }
        }

        @Override
        public void onLocaleChanged() {
            updateShortcutText();
        }

        @Override
        public void onPackageAdded(String pkg) {
            // Substring match, so any package name that contains the S Health name also refreshes
            // the heart icon.
            if (pkg.contains("com.sec.android.app.shealth")) {
                Log.d(TAG, "Shealth package installed");
                setEnableShealthIcon();
            }
        }

        @Override
        public void onPackageChanged(String pkg) {
            if (pkg.contains("com.sec.android.app.shealth")) {
                Log.d(TAG, "Shealth package changed");
                setEnableShealthIcon();
            }
        }

        @Override
        public void onPackageRemoved(String pkg) {
            if (pkg.contains("com.sec.android.app.shealth")) {
                Log.d(TAG, "Shealth package removed");
                setEnableShealthIcon();
            }
        }
    };

    /**
     * Moves input and accessibility focus to the hovered view, then returns false so the hover
     * event still gets its normal handling.
     */
    private View.OnHoverListener mOnHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            v.requestFocus();
            v.requestAccessibilityFocus();
            return false;
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Context context = getContext();
            // Only icons bound in setupShortcutViewData carry this listener, and each was tagged
            // with its ShortcutItem before that.
            ShortcutItem item = (ShortcutItem) v.getTag();

            switch (item.mType) {
                case 0:
                    Intent favoriteintent = new Intent("com.samsung.contacts.action.SCOVER_FAVORITES");
                    favoriteintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // On a secure, locked keyguard the activity is not started; a popup is shown
                    // and the intent is kept on the cover view as pending, and dismissing the
                    // popup clears it again. This path needs setCoverView to have been called.
                    if (mKeyguardManager.isKeyguardSecure() && mKeyguardManager.inKeyguardRestrictedInputMode()) {
                        CoverPopupManager.getInstance(mContext).showPopupDialog(R.string.s_view_cover_open_popup_favorite,
                                1, new CoverPopupManager.PopupDismissCallback() {
                                    @Override
                                    public void onDismiss() {
                                        mSviewCover.setPendingIntent(null);
                                    }
                                });
                        // Stored after the popup is requested; the dismiss callback above resets
                        // it to null.
                        mSviewCover.setPendingIntent(favoriteintent);
                    } else {
                        Log.d(TAG, "onClick : Launching favorite");
                        try {
                            context.startActivityAsUser(favoriteintent, UserHandle.CURRENT);
                        } catch (ActivityNotFoundException e) {
                            Log.e(TAG, "favorite activity is not found ", e);
                        }
                    }
                    break;
                case 1:
                    Log.d(TAG, "onClick : Launching setting");
                    Intent settingsintent = new Intent(
                            "com.sec.android.cover.sviewcover.SViewCoverSettingActivity.LAUNCH");
                    settingsintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    try {
                        context.startActivityAsUser(settingsintent, UserHandle.CURRENT);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "setting activity is not found ", e);
                    }
                    break;
                case 2:
                    Log.d(TAG, "onClick : Launching light");
                    // The new state is stored before the torch command runs, so the database
                    // change reaches onContentChanged, which reads back the same value.
                    mTorchEnabled = !mTorchEnabled;
                    cfmsService = (CustomFrequencyManager) mContext.getSystemService(
                            "CustomFrequencyManagerService");
                    CoverDatabaseManager.getInstance(mContext).putInt(
                            "torch_light", mTorchEnabled ? 1 : 0);
                    try {
                        if (mTorchEnabled) {
                            int torch_lightness = FloatingFeature.getInstance().getInteger(
                                    FLASH_LIGHT_DEFAULT_BRIGHTNESS_LEVEL);
                            Log.d(TAG, "torch level : " + torch_lightness);
                            // A level of 0 or below falls back to "1"; for example, a level of 3
                            // is sent as the string "3". Turning off always sends "0".
                            if (torch_lightness > 0) {
                                cfmsService.sendCommandToSSRM("CLOCK_SET_TORCH_LIGHT", ""
                                        + torch_lightness);
                            } else {
                                cfmsService.sendCommandToSSRM("CLOCK_SET_TORCH_LIGHT", "1");
                            }
                        } else {
                            cfmsService.sendCommandToSSRM("CLOCK_SET_TORCH_LIGHT", "0");
                        }
                    } catch (Exception e) {
                    }
                    // First broadcast: a state change tagged "from"="quicktool" with the new
                    // boolean in "value".
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.ACTION_ASSISTIVE_WIDGET_STATE_CHANGE");
                    intent.putExtra("from", "quicktool");
                    intent.putExtra("value", mTorchEnabled);
                    mContext.sendBroadcast(intent);
                    updateTorchIcon();
                    // Second broadcast: a separate ON or OFF action that matches the new state.
                    intent = new Intent();
                    if (mTorchEnabled) {
                        intent.setAction("android.intent.action.ASSISTIVELIGHT_ON");
                        Log.d(TAG, "intent : ASSISTIVELIGHT_ON");
                    } else {
                        intent.setAction("android.intent.action.ASSISTIVELIGHT_OFF");
                        Log.d(TAG, "intent : ASSISTIVELIGHT_OFF");
                    }
                    mContext.sendBroadcast(intent);
                    updateTorchIcon();
                    break;
                case 3:
                    Log.d(TAG, "onClick : Launching heart");
                    Intent heartIntent = new Intent(Intent.ACTION_MAIN);
                    try {
                        // getPackageInfo throws NameNotFoundException when S Health is not
                        // installed, which skips the launch; the exception is only printed.
                        context.getPackageManager().getPackageInfo("com.sec.android.app.shealth", 0);
                        heartIntent.setClassName("com.sec.android.app.shealth",
                                "com.sec.android.app.shealth.heartrate.scover.HeartRateScoverActivity");
                        heartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivityAsUser(heartIntent, UserHandle.CURRENT);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    Log.d(TAG, "onClick : Launching camera");
                    Intent cameraIntent = new Intent();
                    try {
                        // Same install check for the camera; the launch below happens only if the
                        // package exists.
                        context.getPackageManager().getPackageInfo("com.sec.android.app.camera", 0);
                        cameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        cameraIntent.setClassName("com.sec.android.app.camera",
                                "com.sec.android.app.camera.Camera");
                        // Camera starts with the "covermode" extra set to true.
                        cameraIntent.putExtra("covermode", true);
                        context.startActivityAsUser(cameraIntent, UserHandle.CURRENT);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    Log.d(TAG, "onClick : Launching memo");
                    Intent memoIntent = new Intent(Intent.ACTION_MAIN);
                    memoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    memoIntent.setComponent(new ComponentName("com.samsung.android.covermemo",
                            "com.samsung.android.covermemo.CoverMemo_Activity"));
                    try {
                        // Unlike the other cases, there is no install check here; a missing
                        // activity surfaces only as ActivityNotFoundException.
                        getContext().startActivityAsUser(memoIntent, UserHandle.CURRENT);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "memo activity is not found ", e);
                    }
                    break;
                default:
                    break;
            }
            // Runs after every tap, including unknown types and the popup path, so using a
            // shortcut keeps the cover screen on.
            CoverPowerManager.getInstance(mContext).resetScreenOffTimer();
        }
    };

    /**
     * Empty until onFinishInflate replaces it, so in the zero project the binding and text refresh
     * loops do nothing.
     */
    private ArrayList<ShortcutItem> mShortcutTable = new ArrayList<ShortcutItem>();

    public SViewCoverShortcuts(Context context) {
        this(context, (AttributeSet) null);
    }

    public SViewCoverShortcuts(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SViewCoverShortcuts(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * Type values shared by the table, the click switch and the binding loop.
     */
    static final int SHORTCUT_HEART = 3;
    static final int SHORTCUT_LIGHT = 2;

    /**
     * Builds a fresh table each call: favorites, settings and light, then memo (type 5) on H
     * variants or heart (type 3) on all others, so there are always four entries.
     */
    private ArrayList<ShortcutItem> setupShortcutTable() {
        ArrayList<ShortcutItem> shortcutTable = new ArrayList<ShortcutItem>();

        shortcutTable.add(new ShortcutItem(0, R.id.shortcut_container_favorite,
                R.drawable.s_view_cover_shortcut_icon_favorite,
                R.string.s_view_cover_shortcuts_favorite_text));
        shortcutTable.add(new ShortcutItem(1, R.id.shortcut_container_settings,
                R.drawable.s_view_cover_shortcut_icon_setting,
                R.string.s_view_cover_shortcuts_settings_text));
        shortcutTable.add(new ShortcutItem(SHORTCUT_LIGHT, R.id.shortcut_container_light,
                R.drawable.s_view_cover_shortcut_icon_light,
                R.string.s_view_cover_shortcuts_light_text));

        if (FeatureUtils.isHProjectVariant()) {
            shortcutTable.add(new ShortcutItem(5, R.id.s_view_cover_shortcuts_quick_memo_container,
                    R.drawable.clear_shortcut_ic_memo_bg_set,
                    R.string.s_view_cover_shortcuts_quick_memo_text));
        } else {
            shortcutTable.add(new ShortcutItem(SHORTCUT_HEART, R.id.shortcut_container_heart,
                    R.drawable.s_view_cover_shortcut_icon_heart,
                    R.string.s_view_cover_shortcuts_heart_text));
        }

        return shortcutTable;
    }

    /**
     * A shortcut whose container is missing from the layout is skipped; the icon and title views
     * inside a found container are used without null checks. The light item's icon is kept in
     * mTorchIcon for later state updates.
     */
    private void setupShortcutViewData() {
        TextView titleView = (TextView) findViewById(R.id.s_view_cover_shortcuts_title);
        String titleText = mContext.getString(R.string.s_view_cover_shortcuts_title_text);
        // Title text is set only when both the view and the string are present.
        if (titleView != null && titleText != null) {
            titleView.setText(titleText);
        }

        int shortcutItemCount = mShortcutTable.size();
        for (int i = 0; i < shortcutItemCount; i++) {
            ShortcutItem shortcutItem = mShortcutTable.get(i);
            View container = findViewById(shortcutItem.mContainerId);
            if (container != null) {
                final ImageView icon = (ImageView) container.findViewById(R.id.shortcut_item_icon);
                final TextView title = (TextView) container.findViewById(R.id.shortcut_item_title);
                String shortcutText = getContext().getString(shortcutItem.mTitleId);
                icon.setOnClickListener(mClickListener);
                icon.setOnHoverListener(mOnHoverListener);
                icon.setImageResource(shortcutItem.mIconId);
                icon.setTag(shortcutItem);
                icon.setContentDescription(shortcutText);
                title.setText(shortcutText);
                title.setOnHoverListener(mOnHoverListener);
                title.setSelected(true);
                if (shortcutItem.mType == SHORTCUT_LIGHT) {
                    mTorchIcon = icon;
                }
            }
        }

        ImageView closeButton = (ImageView) findViewById(R.id.s_view_cover_shortcuts_close_button);
        if (closeButton != null) {
            if (closeButton.getDrawable() != null) {
                // Auto-mirroring flips the close icon in right-to-left layouts.
                closeButton.getDrawable().setAutoMirrored(true);
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing dismisses any open popup, returns to the main page if a cover view
                    // is set, and keeps the screen on.
                    CoverPopupManager.getInstance(mContext).dismissPopupDialog();
                    if (mSviewCover != null) {
                        mSviewCover.moveToMainPage();
                    }
                    CoverPowerManager.getInstance(mContext).resetScreenOffTimer();

                }
            });
            closeButton.setOnHoverListener(mOnHoverListener);
       }

        mShealthWarningContainer =
                (RemoteViewContainerView) findViewById(R.id.sview_cover_shealth_warning_contatiner);
        if (mShealthWarningContainer != null) {
            mShealthWarningContainer.init("shealth_warning_dialog",
                    true);
            mShealthWarningContainer
                    .setOnUpdateListener(new RemoteViewContainerView.OnUpdateListener() {
                        @Override
                        public void OnUpdated(CoverUpdateMonitor.RemoteViewInfo info) {
                            Log.d(TAG, "Display Shealth warning popup!!");
                            // Focus moves only when the update marks the remote view visible and a
                            // view is present.
                            if (info.mVisibility) {
                                View v = mShealthWarningContainer.getRemoteView();
                                if (v != null) {
                                    v.requestFocus();
                                    v.requestAccessibilityFocus();
                                    Log.d(TAG, "Display Shealth warning popup!! - " +
                                            "requestAccessibilityFocus();");
                                }
                            }
                        }
                    });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In the zero project, nothing is bound here: the table stays empty, the keyguard manager
        // stays null, and the torch state keeps its default.
        if (!FeatureUtils.isZeroProject()) {
            mShortcutTable = setupShortcutTable();
            setupShortcutViewData();
            mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            // Loads the current torch state, but the icon is not updated here; onActive or a
            // content change updates it later.
            mTorchEnabled = CoverDatabaseManager.getInstance(mContext)
                .getInt("torch_light", 0) != 0;
            // Heart visibility only matters where the heart slot was added to the table.
            if (!FeatureUtils.isHProjectVariant()) {
                setEnableShealthIcon();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregistration in onDetachedFromWindow, so callbacks arrive only while the
        // view is attached.
        CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        CoverUpdateMonitor.getInstance(mContext).unregisterCallback(mUpdateMonitorCallback);
        super.onDetachedFromWindow();
    }

    /**
     * Uses INVISIBLE rather than GONE, so the heart slot keeps its layout space and the other
     * shortcuts do not shift. If the layout has no heart container, nothing changes.
     */
    final void setEnableShealthIcon() {
        boolean enable = isEnableShealthIcon();
        int visibility = FrameLayout.VISIBLE;
        if (!enable) {
            visibility = FrameLayout.INVISIBLE;
        }
        View container = findViewById(R.id.shortcut_container_heart);
        if (container != null) {
            container.setVisibility(visibility);
        }
    }


    /**
     * Only an explicit user-disabled state hides the icon; enabled, default or any other state
     * counts as enabled. An unknown package throws IllegalArgumentException, which leaves the
     * result false.
     */
    private boolean isEnableShealthIcon() {
        boolean result = false;
        PackageManager pm = mContext.getPackageManager();
        try {
            int state = pm.getApplicationEnabledSetting(
                    "com.sec.android.app.shealth");
            Log.d(TAG, "SHealth State : " + state);
            result = state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (IllegalArgumentException e) {
            // Application not found
        }
        return result;
    }

    /**
     * Captured from the light shortcut during binding; it stays null if that container is missing.
     */
    private ImageView mTorchIcon;

    /**
     * Shows the torch state through the icon's selected state; it does nothing before binding or
     * when the light icon was not found.
     */
    final void updateTorchIcon() {
        if (mTorchIcon != null) {
            if (mTorchEnabled) {
                mTorchIcon.setSelected(true);
            } else {
                mTorchIcon.setSelected(false);
            }
        }
    }

    /**
     * Set from outside through setCoverView; used for the pending intent and for returning to the
     * main page.
     */
    SViewCoverView mSviewCover;

    public void setCoverView(SViewCoverView sviewCover) {
        mSviewCover = sviewCover;
    }

    /**
     * Reloads the torch state each time the page becomes active, since it may have changed while
     * the page was not active; deactivation changes nothing.
     */
    @Override
    public void onActive(boolean active) {
        if (active) {
            mTorchEnabled = CoverDatabaseManager.getInstance(mContext)
                    .getInt("torch_light", 0) != 0;
            updateTorchIcon();
        }
    }

    /**
     * Reloads the shortcut titles and the page title from resources after a locale change; icons
     * and content descriptions are not touched.
     */
    final void updateShortcutText() {
        TextView titleView = (TextView) findViewById(R.id.s_view_cover_shortcuts_title);
        String titleText = mContext.getString(R.string.s_view_cover_shortcuts_title_text);
        if (titleView != null && titleText != null) {
            titleView.setText(titleText);
        }

        int shortcutItemCount = mShortcutTable.size();
        for (int i = 0; i < shortcutItemCount; i++) {
            ShortcutItem shortcutItem = mShortcutTable.get(i);
            View container = findViewById(shortcutItem.mContainerId);
            // Containers missing from the layout are skipped, matching the binding loop.
            if (container == null) {
                continue;
            }
            final TextView title = (TextView) container.findViewById(R.id.shortcut_item_title);
            String shortcutText = getContext().getString(shortcutItem.mTitleId);
            title.setText(shortcutText);
        }

    }

}
