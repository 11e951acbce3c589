/*
 * A FrameLayout for the mini cover's main page that switches among the clock widget, a low-battery
 * remote view container and a short-lived charging message. adjustWidgetVisibility recomputes all
 * three visibilities from three inputs: whether the "battery" remote view is available,
 * mBatteryChargingState and isBatteryChargingShown. updateBatteryChargingState sets the message
 * and charging state, and if the message becomes visible it schedules a delayed message. The
 * handler later sets isBatteryChargingShown and calls adjustWidgetVisibility again, which brings
 * the clock back. A power-disconnect callback cancels any pending hide and clears that flag, so
 * the next charge can show the message again.
 */
package com.sec.android.cover.miniviewcover;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.manager.CoverRemoteViewManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitor.BatteryStatus;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.cover.widget.RemoteViewContainerView;
import com.sec.android.sviewcover.R;

public class MiniViewCoverMainPage extends FrameLayout {

    private final static String TAG = "MiniViewCoverMainPage";

    /**
     * The handler switches on the literal 20001, so this value and that case must stay equal.
     */
    private static final int UPDATE_BATTERY_CHARGING_TO_GONE = 20001;

    private LinearLayout mMiniDefaultHomeWidget;
    private RemoteViewContainerView mMiniLowBatteryContainer;
    private RemoteViewContainerView mMiniPowerUIContainer;
    private RemoteViewContainerView mMiniKidsMusicPlayerContainer;
    private TextView mBatteryCharingText;
    /**
     * True only when a charger is plugged in outside emergency mode; set in
     * updateBatteryChargingState.
     */
    private boolean mBatteryChargingState = false;
    MiniViewCoverMainFrameView mMiniViewCoverMainFrameView;
    CoverPowerManager mPowerManager;
    /**
     * Set by the handler once the charging message has been on screen for the delay, which keeps
     * it from reappearing. Cleared when status is null and in updateMainPageLayout.
     */
    boolean isBatteryChargingShown = false;
    /**
     * Delay in milliseconds before the charging message is hidden.
     */
    private final long NSEC = 2000L;


    /**
     * The visibilities from the last adjustWidgetVisibility call; updateBatteryChargingState reads
     * batteryChargingTextVisibility to decide whether to start the hide timer.
     */
    private int clockWidgetVisibility = View.VISIBLE;
    private int batteryContainerVisibility = View.GONE;
    private int batteryChargingTextVisibility = View.GONE;

    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new MiniViewCoverMainPageUpdateCallback(
            this);

    public MiniViewCoverMainPage(Context context) {
        super(context);
        setupChildViews();
    }

    public MiniViewCoverMainPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupChildViews();
    }

    public MiniViewCoverMainPage(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupChildViews();
    }

    /**
     * Called from every constructor. mHandler already exists here, because field initializers run
     * before the constructor body. The "battery" key bound below is the same key
     * adjustWidgetVisibility checks for availability.
     */
    private void setupChildViews() {
        addView(View.inflate(mContext, R.layout.mini_view_cover_main_page, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mPowerManager = CoverPowerManager.getInstance(mContext);

        mMiniDefaultHomeWidget = (LinearLayout) findViewById(R.id.mini_default_home_widget);
        mMiniDefaultHomeWidget.setVisibility(View.VISIBLE);

        mBatteryCharingText = (TextView) findViewById(R.id.mini_battery_charging);

        mMiniLowBatteryContainer = (RemoteViewContainerView) findViewById(R.id.mini_battery_contatiner);
        mMiniLowBatteryContainer.init("battery", true);

        mMiniPowerUIContainer = (RemoteViewContainerView) findViewById(R.id.mini_powerui_contatiner);
        mMiniPowerUIContainer.init("powerui_dialog", true);

        adjustWidgetVisibility();
    }

    /**
     * Low battery takes priority over charging. If the charger is connected, the message is not
     * yet shown and a battery remote view is available, the result is clock GONE, container
     * VISIBLE and message GONE. When nothing applies, the clock is shown.
     */
    final void adjustWidgetVisibility() {

        boolean lowBatteryMode = CoverRemoteViewManager.getInstance(mContext).
                isRemoteViewAvailable("battery");

        clockWidgetVisibility = View.VISIBLE;
        batteryContainerVisibility = View.GONE;
        batteryChargingTextVisibility = View.GONE;

        if (mBatteryChargingState && !isBatteryChargingShown) {
            clockWidgetVisibility = View.GONE;
            batteryContainerVisibility = View.GONE;
            batteryChargingTextVisibility = View.VISIBLE;
        }

        if(lowBatteryMode) {
            clockWidgetVisibility = View.GONE;
            batteryContainerVisibility = View.VISIBLE;
            batteryChargingTextVisibility = View.GONE;
        }

        mMiniDefaultHomeWidget.setVisibility(clockWidgetVisibility);
        mMiniLowBatteryContainer.setVisibility(batteryContainerVisibility);
        mBatteryCharingText.setVisibility(batteryChargingTextVisibility);
    }

    public void updateLowBatteryState() {
        adjustWidgetVisibility();
    }

    /**
     * A null status hides the message directly and clears both flags without recomputing layout,
     * so the clock and container visibilities stay as they were.
     */
    public void updateBatteryChargingState(BatteryStatus Status, boolean isMainViewShown) {
        String batteryMsg = null;

        if (Status == null) {
            Log.d(TAG, "updateBatteryStateWidget : Intent is null");
            mBatteryCharingText.setVisibility(View.GONE);
            mBatteryChargingState = false;
            isBatteryChargingShown =false;
            return;
        }

        int level = Status.level;
        int plugged = Status.plugged;

        Log.d(TAG, "updateBatteryStateWidget : Plugged = " + plugged + " Level=" + level);

        if (!CoverUtils.isEmergencyMode(mContext)) {
            if (plugged != 0) {
                // A full battery gets the charged text and skips the wireless check. Otherwise the
                // level is inserted into the charging text, for example 57 gives the wired or
                // wireless percent string with 57.
                if (level >= 100) {
                    batteryMsg = getResources().getString(
                            R.string.battery_charged);
                } else {
                    if (Status.isWirelssCharged()) {
                        Log.d(TAG, "Detected wireless charging");
                        batteryMsg = getResources().getString(
                                R.string.battery_wireless_charging_percent, level);
                    } else {
                        batteryMsg = getResources().getString(
                                R.string.battery_charging_percent, level);
                    }
                }
                // The text is updated even when the main view is not shown; only the visibility
                // change waits for isMainViewShown.
                mBatteryCharingText.setText(batteryMsg);
                mBatteryChargingState = true;
            } else {
                mBatteryChargingState = false;
            }
        } else {
            mBatteryChargingState = false;
        }

        if (isMainViewShown) {
            adjustWidgetVisibility();
            // The timer starts only when the message actually became visible, and each qualifying
            // update restarts the full delay.
            if(batteryChargingTextVisibility == View.VISIBLE)
                hideBatteryCharingTextAfterNSEC();
        }
    }

    public void hideBatteryCharingTextAfterNSEC() {
        Log.d(TAG, "hideBatteryCharingTextAfterNSEC()");
        // Removing first keeps at most one pending hide message.
        mHandler.removeMessages(UPDATE_BATTERY_CHARGING_TO_GONE);
        mHandler.sendEmptyMessageDelayed(UPDATE_BATTERY_CHARGING_TO_GONE, NSEC);
    }

    /**
     * Cancels any pending hide and clears isBatteryChargingShown, so a later charging update can
     * show the message again.
     */
    public void updateMainPageLayout() {
        mHandler.removeMessages(UPDATE_BATTERY_CHARGING_TO_GONE);
        isBatteryChargingShown = false;
        adjustWidgetVisibility();
    }

    public boolean getBatteryChargingState() {
        return mBatteryChargingState;
    }

    public boolean isBatteryChargingShown() {
        return isBatteryChargingShown;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CoverUpdateMonitor.getInstance(mContext).registerCallback(
                mUpdateMonitorCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending hides are dropped before unregistering so a delayed message cannot act on a
        // detached page.
        mHandler.removeMessages(UPDATE_BATTERY_CHARGING_TO_GONE);
        CoverUpdateMonitor.getInstance(mContext).unregisterCallback(
                mUpdateMonitorCallback);
        super.onDetachedFromWindow();
    }

    public void setMiniCoverView(MiniViewCoverMainFrameView miniCoverView) {
        mMiniViewCoverMainFrameView = miniCoverView;
    }


    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates this
     * view.
     */
    public Handler mHandler = new MiniViewCoverMainPageHandler(this);
}
