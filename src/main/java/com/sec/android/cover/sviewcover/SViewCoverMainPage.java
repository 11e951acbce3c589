/*
 * Builds the cover's main page and decides what it shows. It inflates a home-widget layout, then
 * sets the visibility of the clock variants, alert text, battery text and remote-view containers
 * from feature flags, stored settings, device modes and which remote views are available.
 * setupChildViews runs from every constructor. It seeds the alert and battery text from the last
 * cached broadcasts and points each container's update listener at adjustWidgetVisibility, which
 * does the main visibility pass. While the page is attached with status-bar state 0, a monitor
 * callback keeps these up to date. When notification-on-cover is supported, most of this widget
 * logic is skipped, and onStatusBarStateChanged drives the unlock area and battery text instead.
 */
package com.sec.android.cover.sviewcover;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.FeatureUtils;
import com.sec.android.cover.manager.CoverBroadcastManager;
import com.sec.android.cover.manager.CoverBroadcastManager.BroadcastInfo;
import com.sec.android.cover.manager.CoverDatabaseManager;
import com.sec.android.cover.manager.CoverMissedEventManager;
import com.sec.android.cover.manager.CoverRemoteViewManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitor.BatteryStatus;
import com.sec.android.cover.monitor.CoverUpdateMonitor.RemoteViewInfo;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.cover.sviewcover.stylizedclock.SViewCoverStylizedClockManager;
import com.sec.android.cover.sviewcover.stylizedclock.SViewCoverStylizedClockView;
import com.sec.android.cover.sviewcover.widget.SViewCoverClockWidget;
import com.sec.android.cover.widget.RemoteViewContainerView;
import com.sec.android.cover.widget.RemoteViewContainerView.OnUpdateListener;
import com.sec.android.sviewcover.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Implements the pager page callback, but onActive is empty, so becoming the active page changes
 * nothing here.
 */
public class SViewCoverMainPage extends LinearLayout implements SViewCoverPager.SViewCoverPageCallback {
    private static final String TAG = "SViewCoverMainPage";
    /**
     * Assigned first thing in setupChildViews. Every manager singleton and resource lookup in this
     * class goes through it.
     */
    Context mContext;
    private TextView mDisasterAlertText;
    private TextView mBatteryCharingText;
    private ViewGroup mBasicWidgetContainer;

    /**
     * Four clock variants: single, dual, and an image ("theme") version of each. After
     * setClockVisibility, exactly one of the non-null variants is visible, but only when both
     * mClockWidget and mDualClockWidget were found.
     */
    private View mClockWidget;
    private View mDualClockWidget;
    private View mThemeImageClock = null;
    private View mThemeDualImageClock = null;
    /**
     * True only when the elastic plugin is supported and the resource flag is set.
     * setClockVisibility uses it to choose the image clock over the regular one.
     */
    private boolean mUseThemeClocks = false;
    private LinearLayout mWeatherHealthContainer;
    private RemoteViewContainerView mBatteryContainer;
    private RemoteViewContainerView mSHealthContainer;
    private RemoteViewContainerView mVoiceRecorderContainer;
    private RemoteViewContainerView mMusicPlayerContainer;
    private RemoteViewContainerView mKidsMusicPlayerContainer;

    private LinearLayout mClockContainer;

    private SViewCoverStylizedClockView mStylizedClockView;
    private SViewCoverStylizedClockManager mStylizedClockManager;

    private View mUnlockArea;

    /**
     * Gates callback registration in onAttachedToWindow. Detach unregisters whenever attach
     * registered, whatever the value is then. It is changed only in onStatusBarStateChanged.
     */
    private int mStatusBarState = 0;
    private boolean mIsCallbackRegistered = false;
    /**
     * The plugged value from the last valid BatteryStatus; nonzero means charging.
     * onStatusBarStateChanged reads it because it has no battery status of its own. A null or
     * wrong-type item leaves it unchanged.
     */
    private int mLastBatteryPluggedState = 0;

    /**
     * All three constructors call setupChildViews, so every child view and listener exists as soon
     * as the page is constructed.
     */
    public SViewCoverMainPage(Context context) {
        super(context);
        setupChildViews(context);
    }

    public SViewCoverMainPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChildViews(context);
    }

    public SViewCoverMainPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupChildViews(context);
    }

    /**
     * Sets the current time as the event's content description after the default population, so
     * the time is what gets spoken.
     */
    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        Log.d(TAG, "main onPopulateAccessibilityEvent");
        super.onPopulateAccessibilityEvent(event);
        event.setContentDescription(getTTSonlyTime());
    }

    /**
     * Builds the spoken time from the current clock. In 24-hour mode it uses the "kk:mm" pattern.
     * Otherwise it formats with the clock widget's shared mTimeFormat and adds the "AA" AM/PM
     * marker with no space: in front of the time for Korean, after it for every other language.
     */
    private String getTTSonlyTime() {
        String str = null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // check 24h/12h time pattern
        boolean is24h = (mContext != null ? android.text.format.DateFormat.is24HourFormat(mContext) : false);
        if (is24h) {
            str = DateFormat.format("kk:mm", calendar).toString();
        } else {
            str = DateFormat.format(SViewCoverClockWidget.mTimeFormat, calendar).toString();
            // The language is read from the default Locale at call time, so a locale change
            // applies to the next call without a refresh.
            String lang = Locale.getDefault().getLanguage();
            if (Locale.KOREAN.getLanguage().equals(lang)) {
                str = DateFormat.format("AA", calendar) + str;
            } else {
                str += DateFormat.format("AA", calendar);
            }
        }

        return str;
    }

    /**
     * Order matters. The layout must be inflated before any findViewById. mUseThemeClocks must be
     * set before setClockVisibility. The stylized clock manager and view must exist before
     * setupStylizedClockStyle and adjustWidgetVisibility run at the end.
     */
    private void setupChildViews(Context context) {
        mContext = context;

        // Inflated with a null parent and then added, so the layout fills this LinearLayout.
        addView(View.inflate(mContext, R.layout.s_view_cover_home_widget, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Theme clocks get the same hover listener as the regular clocks, so whichever variant
            // is visible moves accessibility focus.
            mThemeImageClock = findViewById(R.id.theme_clock_time_and_date);
            mThemeDualImageClock = findViewById(R.id.theme_dual_clock_time_and_date);
            if (null != mThemeImageClock) {
                mThemeImageClock.setOnHoverListener(mOnHoverListener);
            }
            if (null != mThemeDualImageClock) {
                mThemeDualImageClock.setOnHoverListener(mOnHoverListener);
            }
            
        if ( FeatureUtils.isSupportElasticPlugin() ) {            
            mUseThemeClocks =  mContext.getResources().getBoolean(R.bool.sview_cover_theme_clock_image_type);
        } else {
            mUseThemeClocks = false;
        }
        
        mClockWidget = findViewById(R.id.clock_time_and_date);
        mDualClockWidget = findViewById(R.id.dual_clock_time_and_date);
        mBasicWidgetContainer = (ViewGroup) findViewById(R.id.default_home_widget);
        if (null != mClockWidget) {
            mClockWidget.setOnHoverListener(mOnHoverListener);
        }
        if (null != mDualClockWidget) {
            mDualClockWidget.setOnHoverListener(mOnHoverListener);
        }
        // Needs mUseThemeClocks from just above; calling it earlier would always pick the regular
        // clocks.
        setClockVisibility();

        CoverBroadcastManager broadcastManager = CoverBroadcastManager.getInstance(mContext);

        BroadcastInfo broadcastInfo = null;
        mDisasterAlertText = (TextView) findViewById(R.id.disaster_alert);
        // Replays the last cached disaster broadcast so the text is right before any monitor
        // callback arrives. mItem is passed untyped, and the update method checks its type.
        broadcastInfo = broadcastManager.getLastBroadcastInfo("com.samsung.accessory.intent.action.DISASTER_SVIEW_COVER");
        if (broadcastInfo != null) {
            updateDisasterAlertWidgetState(broadcastInfo.mItem);
        }

        mBatteryCharingText = (TextView) findViewById(R.id.battery_charging);
        // Battery text is seeded the same way from the cached battery-changed broadcast.
        broadcastInfo = broadcastManager.getLastBroadcastInfo(Intent.ACTION_BATTERY_CHANGED);
        if (broadcastInfo != null) {
            updateBatteryStateWidgetState(broadcastInfo.mItem);
        }

        mWeatherHealthContainer = (LinearLayout) findViewById(R.id.s_view_cover_weather_health_container);
        // Each container is initialised with a key that matches the keys adjustWidgetVisibility
        // queries from the remote view manager. Its listener re-runs the full visibility pass, so
        // an update in any one container can hide or show the others.
        mSHealthContainer = (RemoteViewContainerView) findViewById(R.id.clear_shealth_contatiner);
        if (mSHealthContainer != null){
            mSHealthContainer.init("shealth", true);
            mSHealthContainer.setOnUpdateListener(new OnUpdateListener() {
                @Override
                public void OnUpdated(RemoteViewInfo info) {
                    adjustWidgetVisibility();
                }
            });
        }
        mBatteryContainer = (RemoteViewContainerView) findViewById(R.id.clear_battery_contatiner);
        if (mBatteryContainer != null){
            mBatteryContainer.init("battery", true);
            mBatteryContainer.setOnUpdateListener(new OnUpdateListener() {
                @Override
                public void OnUpdated(RemoteViewInfo info) {
                    adjustWidgetVisibility();
                }
            });                
        }

        mMusicPlayerContainer = (RemoteViewContainerView) findViewById(R.id.music_player_contatiner);
        if (mMusicPlayerContainer != null) {
            mMusicPlayerContainer.init("music_controller", true);
            mMusicPlayerContainer.setOnUpdateListener(new OnUpdateListener() {
                @Override
                public void OnUpdated(RemoteViewInfo info) {
                    Log.d(TAG, "mMusicPlayerContainer OnUpdated");
                    adjustWidgetVisibility();
                }
            });
        }
        mKidsMusicPlayerContainer = (RemoteViewContainerView) findViewById(R.id.kids_music_player_contatiner);
        if (null != mKidsMusicPlayerContainer) {
            mKidsMusicPlayerContainer.init("kids_music_controller", true);
            mKidsMusicPlayerContainer.setOnUpdateListener(new OnUpdateListener() {
                @Override
                public void OnUpdated(RemoteViewInfo info) {
                    adjustWidgetVisibility();
                }
            });
        }
        mVoiceRecorderContainer = (RemoteViewContainerView) findViewById(R.id.voice_recorder_contatiner);
        if (mVoiceRecorderContainer != null) {
            mVoiceRecorderContainer.init("voice_recorder", true);
            mVoiceRecorderContainer.setOnUpdateListener(new OnUpdateListener() {
                @Override
                public void OnUpdated(RemoteViewInfo info) {
                    adjustWidgetVisibility();
                }
            });
        }

        // The unlock area is only touched by onStatusBarStateChanged and setCoverUiAlpha.
        mUnlockArea = findViewById(R.id.s_view_cover_unlock_area);

        mClockContainer = (LinearLayout) findViewById(R.id.clock_container);
        mStylizedClockManager = SViewCoverStylizedClockManager.getInstance(mContext);
        // The stylized clock view is created only without notification-on-cover. Otherwise it
        // stays null and the null checks further down skip it.
        if (!FeatureUtils.isSupportNotificationOnCover()) {
            mStylizedClockView = new SViewCoverStylizedClockView(mContext);
        }
        if (mClockContainer != null && mStylizedClockView != null) {
            mClockContainer.addView(mStylizedClockView);
        }

        // Applies the stylized style first, then the visibility pass, which may hide that clock
        // again if a remote view takes priority.
        setupStylizedClockStyle();
        adjustWidgetVisibility();
    }

    /**
     * Dual clock is used only when the stored setting is exactly 1 and the network is roaming;
     * otherwise the single clock. Within either case, mUseThemeClocks picks the image version. For
     * example, setting 1, roaming, no theme: dual visible, and the single clock and both image
     * clocks are gone. With notification-on-cover, nothing changes.
     */
    final void setClockVisibility() {
        if (!FeatureUtils.isSupportNotificationOnCover()) {
            CoverDatabaseManager db = CoverDatabaseManager.getInstance(mContext);
            // Any stored value other than 1, including the default 0, counts as off.
            boolean isDualClock = (db.getInt("dualclock_menu_settings", 0) == 1);
            boolean isRoaming = CoverUtils.isNetworkRoaming();
            Log.d(TAG, "setClockVisibility : isDualClock=" + isDualClock + " isRoaming=" + isRoaming);
            if (isDualClock && isRoaming) {
                if (mClockWidget != null && mDualClockWidget != null) {
                    mClockWidget.setVisibility(View.GONE);
                    if (null != mThemeImageClock) {
                        mThemeImageClock.setVisibility(View.GONE);
                    }
                    if (mUseThemeClocks) {
                        mDualClockWidget.setVisibility(View.GONE); 
                        if ( null != mThemeDualImageClock ) {
                            mThemeDualImageClock.setVisibility(View.VISIBLE);
                        }                        
                    } else {
                        mDualClockWidget.setVisibility(View.VISIBLE);  
                        if ( null != mThemeDualImageClock ) {
                            mThemeDualImageClock.setVisibility(View.GONE);
                        } 
                    }                    
                    
                }
            } else {
                if (mClockWidget != null && mDualClockWidget != null) {
                    mDualClockWidget.setVisibility(View.GONE);
                            
                    if ( null != mThemeDualImageClock ) {
                        mThemeDualImageClock.setVisibility(View.GONE);
                    }
                     
                     if (mUseThemeClocks) {
                            mClockWidget.setVisibility(View.GONE);
                        if ( null != mThemeImageClock ) {
                            mThemeImageClock.setVisibility(View.VISIBLE);
                        } 
                     } else {
                            mClockWidget.setVisibility(View.VISIBLE);  
                            if ( null != mThemeImageClock ) {
                                mThemeImageClock.setVisibility(View.GONE);
                            }     
                     }                            
                }
            }
        }
    }

    /**
     * Registered on attach only while mStatusBarState is 0, and unregistered on detach if registered.
     */
    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
        @Override
        public void onDisasterViewUpdated(String alert) {
            updateDisasterAlertWidgetState(alert);
        }

        @Override
        public void onRefreshBatteryInfo(BatteryStatus status) {
            updateBatteryStateWidgetState(status);
        }

        @Override
        public void onLocaleChanged() {
            // Battery strings come from localized resources, so the cached battery broadcast is
            // re-rendered to pick up the new language.
            CoverBroadcastManager broadcastManager = CoverBroadcastManager.getInstance(mContext);
            BroadcastInfo broadcastInfo = broadcastManager.getLastBroadcastInfo(Intent.ACTION_BATTERY_CHANGED);
            if (broadcastInfo != null) {
                updateBatteryStateWidgetState(broadcastInfo.mItem);
            }
        }

        @Override
        public void onContentChanged(Uri uri) {
            // Matched by substring on the URI text. The two checks are independent, so a URI
            // containing both keys runs both refreshes.
            if (uri.toString().contains("dualclock_menu_settings")) {
                Log.d(TAG, "DualClockSettingObserver.onChagne : DualClockSetting changed");
                setClockVisibility();
            }
            if (uri.toString().contains("com.sec.android.cover.sviewcover.stylizedclock.STYLIZED_CLOCK_STYLE")) {
                Log.d(TAG, "StylizedClockSettingObserver.onChange : StylizedClockSetting changed");
                // A style change can switch the stylized clock on or off, which changes what the
                // basic widget should show, so the visibility pass follows.
                setupStylizedClockStyle();
                adjustWidgetVisibility();
            }
        }

        @Override
        public void onRoamingStateChanged(boolean isRoaming) {
            // The dual clock depends on roaming, so the clock choice is recomputed.
            Log.d(TAG, "onRoamingStateChanged()");
            setClockVisibility();
        }
    };

    // Moves focus to the hovered view so accessibility services announce it
    private View.OnHoverListener mOnHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            // Returns false so the hover event is not consumed and still reaches the view's own
            // handling.
            v.requestFocus();
            v.requestAccessibilityFocus();
            return false;
        }
    };
    
    /**
     * Accepts Object because callers pass either a cached broadcast item or a monitor
     * BatteryStatus. Null or any other type hides the text. When plugged is nonzero, the text
     * shows charged, wireless charging or wired charging; when unplugged, the text is hidden.
     */
    final void updateBatteryStateWidgetState(Object item) {
        if (mBatteryCharingText == null) {
            Log.d(TAG, "mBatteryCharingText is null");
            return ;
        }

        if (item == null) {
            Log.d(TAG, "updateBatteryStateWidget : Intent is null");
            mBatteryCharingText.setVisibility(View.GONE);
            return;
        }

        BatteryStatus batteryStatus = null;
        if (item instanceof BatteryStatus) {
            batteryStatus = (BatteryStatus) item;
        }
        
        if (batteryStatus == null) {
            Log.d(TAG, "batteryStatus is null");
            mBatteryCharingText.setVisibility(View.GONE);
            return;
        }

        final int rawLevel = batteryStatus.level;
        final int plugged = batteryStatus.plugged;
        final int status = batteryStatus.status;
        // Recorded before the plugged check, so an unplug also stores 0 for later status-bar
        // updates.
        mLastBatteryPluggedState = plugged;
        Log.d(TAG, "updateBatteryStateWidget : Plugged = " + plugged + " Level=" + rawLevel);

        if (plugged != 0) {
            String batteryPercentString = null;

            // Both conditions are needed. For example, level 100 with a charging status still
            // shows the charging-percent text with 100.
            if (rawLevel >= 100 && status == BatteryManager.BATTERY_STATUS_FULL) {
                batteryPercentString = getResources().getString(R.string.battery_charged);
            } else if (batteryStatus.isWirelssCharged()) {
                Log.d(TAG, "Detected wireless charging");
                batteryPercentString = getResources().getString(R.string.battery_wireless_charging_percent, rawLevel);
            }else {
                batteryPercentString = getResources().getString(R.string.battery_charging_percent, rawLevel);
            }


            mBatteryCharingText.setText(batteryPercentString);
            mBatteryCharingText.setVisibility(View.VISIBLE);

        } else {
            mBatteryCharingText.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when notification-on-cover is supported. Otherwise only a String item is shown;
     * null or any other type hides the alert.
     */
    final void updateDisasterAlertWidgetState(Object item) {
        if (!FeatureUtils.isSupportNotificationOnCover()) {
            if (mDisasterAlertText == null) {
                Log.d(TAG, "mDisasterAlertText is null");
                return ;
            }

            if (item == null) {
                mDisasterAlertText.setVisibility(View.GONE);
                return ;
            }

            String alertText = null;
            if (item instanceof String) {
                alertText = (String) item;
            }
            
            if (alertText == null) {
                Log.d(TAG, "alertText is null");
                mDisasterAlertText.setVisibility(View.GONE);
                return ;
            }

            Log.d(TAG, "updateAlertVisibility show = " + true + ", alert text = " + alertText);

            mDisasterAlertText.setText(alertText);
                mDisasterAlertText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sum of missed calls and unread messages, both from the missed-event manager. For example, 2
     * calls and 3 messages returns 5.
     */
    public int getMissedEventCount() {
        int count = 0;
        count += getMissedCallCount();
        count += getUnreadMessageCount();

        return count;
    }

    public int getMissedCallCount() {
        CoverMissedEventManager manager = CoverMissedEventManager.getInstance(mContext);

        int count = manager.getMissedEventCallCount();
        Log.d(TAG, "missedCallCount : " + count);

        return count;
    }

    public int getUnreadMessageCount() {
        CoverMissedEventManager manager = CoverMissedEventManager.getInstance(mContext);

        int count = manager.getMissedEventMessageCount();
        Log.d(TAG, "unreadMessageCount : " + count);

        return count;
    }

    /**
     * Registers only when mStatusBarState is 0 at attach time. A later status change does not
     * register or unregister until the next attach. The flag is cleared on detach, so re-attaching
     * registers again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStatusBarState == 0) {
            CoverUpdateMonitor updateMonitor = CoverUpdateMonitor.getInstance(mContext);
            updateMonitor.registerCallback(mUpdateMonitorCallback);
            mIsCallbackRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIsCallbackRegistered) {
            CoverUpdateMonitor updateMonitor = CoverUpdateMonitor.getInstance(mContext);
            updateMonitor.unregisterCallback(mUpdateMonitorCallback);
            mIsCallbackRegistered = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Each time window focus is gained, the visibility pass re-runs so current modes and
        // settings are applied before the default handling.
        if (hasWindowFocus) {
            adjustWidgetVisibility();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

       /**
        * Checked on every visibility pass and every weather-health refresh; the result is not
        * cached.
        */
       private boolean isSHealthInstalled() {
           boolean isInstalled = CoverUtils.isPackageInstalled(getContext(), "com.sec.android.app.shealth");
           
           if(isInstalled == false) {
               Log.e(TAG,  "isSHealthInstalled : SHealth is not installed");
           } else {
               Log.d(TAG,  "isSHealthInstalled : SHealth is installed");         
           }
    
           return isInstalled;
       }

    /**
     * Starts with basic, weather-health and battery visible, and the stylized clock following its
     * manager. Emergency mode hides weather-health, battery and the stylized clock, and drops the
     * music view. Otherwise, kids mode, car mode and a visible battery remote view each take
     * things away, and an enabled stylized clock hides the basic widget. Finally, any available
     * music, kids music or voice recorder view hides both basic and stylized. Example: not
     * emergency, stylized enabled, no remote views: basic gone, stylized visible.
     */
    final void adjustWidgetVisibility() {
        if (!FeatureUtils.isSupportNotificationOnCover()) {
            Context context = getContext();
            int basicWidgetVisbility = View.VISIBLE;
            int weatherHealthContainerVisibility = View.VISIBLE;
            int batteryContainerVisibility = View.VISIBLE;
            int stylizedClockContainerVisibility = View.GONE;

            boolean isEmergencyMode = CoverUtils.isEmergencyMode(context);
            boolean isKidsMode = CoverUtils.isKidsMode(context);
            boolean isCarMode = CoverUtils.isCarMode(context);

            CoverRemoteViewManager remoteViewManager = CoverRemoteViewManager.getInstance(mContext);
            boolean isMusicControllerRemoteViewAvailable = remoteViewManager.isRemoteViewAvailable("music_controller");
            boolean isKidsMusicControllerRemoteViewAvailable = remoteViewManager.isRemoteViewAvailable("kids_music_controller");
            boolean isVoiceRecoderRemoteViewAvailable = remoteViewManager.isRemoteViewAvailable("voice_recorder");
            boolean isStylizedClockManagerEnabled = mStylizedClockManager.isEnabled();
            stylizedClockContainerVisibility = mStylizedClockManager.isEnabled() ? View.VISIBLE : View.GONE;
            // In emergency mode, the basic widget stays visible unless the kids music or voice
            // recorder view is available.
            if (isEmergencyMode) {
                isMusicControllerRemoteViewAvailable = false;

                weatherHealthContainerVisibility = View.GONE;
                batteryContainerVisibility = View.GONE;
                stylizedClockContainerVisibility = View.GONE;

                if (mMusicPlayerContainer != null) {
                    mMusicPlayerContainer.removeRemoteView();
                }
            } else {
                // Music is shown first, and kids or car mode below may remove it again in the same
                // pass.
                if (isMusicControllerRemoteViewAvailable) {
                    if (mMusicPlayerContainer != null) {
                        mMusicPlayerContainer.showRemoteView();
                    }
                }

                if (isKidsMode) {
                    weatherHealthContainerVisibility = View.GONE;
                    if (mMusicPlayerContainer != null) {
                        mMusicPlayerContainer.removeRemoteView();
                    }
                    isMusicControllerRemoteViewAvailable = false;
                }

                // Hide the music player in car mode
                if (isCarMode && mMusicPlayerContainer != null) {
                    Log.d(TAG, "Hide MusicPlayerContainer by Carmode");
                    if (mMusicPlayerContainer != null) {
                        mMusicPlayerContainer.removeRemoteView();
                    }
                    isMusicControllerRemoteViewAvailable = false;
                }

                // A visible battery remote view hides the weather-health container, but not the
                // battery container itself.
                RemoteViewInfo remoteInfo = remoteViewManager.getRemoteViewInfo("battery");
                if (remoteInfo != null && remoteInfo.mVisibility) {
                    weatherHealthContainerVisibility = View.GONE;
                }

                // The health container is shown only if its package is installed and the stored
                // step setting is nonzero; otherwise it is hidden.
                if (mSHealthContainer != null) {
                    if (!isSHealthInstalled()) {
                        mSHealthContainer.hideRemoteView();
                    } else {
                        CoverDatabaseManager db = CoverDatabaseManager.getInstance(mContext);

                        // Any nonzero stored value counts as checked.
                        Boolean mIsSHealthChecked = db.getInt("lock_additional_steps", 0) != 0;

                        Log.d(TAG, "Is checked S_health =" + mIsSHealthChecked);

                        if (mIsSHealthChecked) {
                            mSHealthContainer.showRemoteView();
                        } else {
                            mSHealthContainer.hideRemoteView();
                        }
                    }
                }
                if (isStylizedClockManagerEnabled) {
                    basicWidgetVisbility = View.GONE;
                }
            }
            // mainpage widget priority(low->high) : stylized clock, basic widget, other remoteviews
            // stylizedwatch is visible when every priority of remoteview is gone
            if (isMusicControllerRemoteViewAvailable || isKidsMusicControllerRemoteViewAvailable || isVoiceRecoderRemoteViewAvailable) {
                // The kids music and voice recorder flags are never cleared by the mode checks
                // above, so they hide basic and stylized even in emergency, kids or car mode.
                basicWidgetVisbility = View.GONE;
                stylizedClockContainerVisibility = View.GONE;
            }

            // Every computed value is applied at the end, so partial decisions above never show on
            // screen.
            if (mWeatherHealthContainer != null) {
                mWeatherHealthContainer.setVisibility(weatherHealthContainerVisibility);
            }

            if (mBatteryContainer != null) {
                mBatteryContainer.setVisibility(batteryContainerVisibility);
            }

            if (mBasicWidgetContainer != null) {
                mBasicWidgetContainer.setVisibility(basicWidgetVisbility);
            }
            if (null != mStylizedClockView) {
                mStylizedClockView.setVisibility(stylizedClockContainerVisibility);
            }

            // The container's contents are refreshed only when it ends up visible.
            if (weatherHealthContainerVisibility == View.VISIBLE) {
                updateWeatherHealthContainer();
            }

            // Use the current time as the page's content description
            setContentDescription(getTTSonlyTime());
        }
    }

    /**
     * Repeats the health show-or-hide rule from adjustWidgetVisibility. Then, if both the
     * contextual holder and the health remote view are visible, it gives the health container a
     * start padding from the dimension resource; otherwise all padding is cleared. Does nothing if
     * either container is missing.
     */
    private void updateWeatherHealthContainer() {
        if (!FeatureUtils.isSupportNotificationOnCover()) {
	        if (mWeatherHealthContainer == null || mSHealthContainer == null) {
	            return;
	        }
	
	        View contextualHolder = mWeatherHealthContainer.findViewById(R.id.s_view_cover_contextual_holder);
	
	        CoverDatabaseManager db = CoverDatabaseManager.getInstance(mContext);
	
	        Boolean mIsSHealthChecked = db.getInt("lock_additional_steps", 0) != 0;
	        Log.d(TAG,  "Is checked S_health =" + mIsSHealthChecked);
	        if (mIsSHealthChecked && isSHealthInstalled()) {
	            mSHealthContainer.showRemoteView();
	        } else {
	            mSHealthContainer.hideRemoteView();
	        }
	
	        if (contextualHolder != null && contextualHolder.getVisibility() == View.VISIBLE && mSHealthContainer.getRemoteView() != null && mSHealthContainer.getRemoteView().getVisibility() == View.VISIBLE) {
	            // Relative padding applies to the start side, which is left in left-to-right
	            // layouts and right in right-to-left ones.
	            mSHealthContainer.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.sview_cover_shealth_margin_left), 0, 0, 0);
	        } else {
	            mSHealthContainer.setPadding(0, 0, 0, 0);
	        }
        }
    }

    /**
     * Only an enabled stylized clock gets updateStyle; a disabled one is just hidden.
     * adjustWidgetVisibility can override the visibility set here.
     */
    final void setupStylizedClockStyle() {
        if (!FeatureUtils.isSupportNotificationOnCover()) {
            if (mStylizedClockView == null) {
                return;
            }
            if (mStylizedClockManager.isEnabled()) {
                mStylizedClockView.setVisibility(View.VISIBLE);
                mStylizedClockView.updateStyle();
            } else {
                mStylizedClockView.setVisibility(View.GONE);;
            }
        }
    }

    @Override
    public void onActive(boolean isActive) {
    }

    /**
     * Acts only with notification-on-cover. It stores the state for the next attach. State 10
     * hides the unlock area and battery text, and any other value shows them. The battery text is
     * shown only if the last plugged value was nonzero; otherwise it stays gone.
     */
    public void onStatusBarStateChanged(int statusBarState) {
        if (FeatureUtils.isSupportNotificationOnCover()) {
            mStatusBarState = statusBarState;
            int visibility = View.VISIBLE;
            if (statusBarState == 10) {
                visibility = View.GONE;
            }
            // The unlock area's visibility is written only when it differs from the current value.
            if (mUnlockArea != null && mUnlockArea.getVisibility() != visibility) {
                mUnlockArea.setVisibility(visibility);
            }
            if (mBatteryCharingText != null) {
                if (mLastBatteryPluggedState != 0) {
                    mBatteryCharingText.setVisibility(visibility);
                } else {
                    mBatteryCharingText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Alpha goes only to views that are visible now. A view hidden at this moment keeps its
     * previous alpha when it is shown again later.
     */
    public void setCoverUiAlpha(float alpha) {
        if (mUnlockArea != null && mUnlockArea.getVisibility() == View.VISIBLE) {
            mUnlockArea.setAlpha(alpha);
        }
        if (mBatteryCharingText != null && mBatteryCharingText.getVisibility() == View.VISIBLE) {
            mBatteryCharingText.setAlpha(alpha);
        }
    }
}
