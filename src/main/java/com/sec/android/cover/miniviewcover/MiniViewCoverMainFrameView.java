/*
 * Builds the mini view cover screen and keeps it in step with the device. After inflation it
 * creates four pages, always adds the main page, and adds or removes the other three according to
 * each page's state. The pages always keep the same relative order. While the view is attached to
 * a window, a callback registered with CoverUpdateMonitor sends battery, remote view and settings
 * updates to the page that shows them. Cover events are recorded here as well. Opening the cover
 * fires any pending intent and wakes the screen or extends its timeout. Closing it resets the
 * screen to the main page and broadcasts a request for remote views.
 */
package com.sec.android.cover.miniviewcover;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.CoverMainFrameView;
import com.sec.android.cover.manager.CoverBroadcastManager;
import com.sec.android.cover.manager.CoverMissedEventManager;
import com.sec.android.cover.manager.CoverPopupManager;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.manager.CoverRemoteViewManager;
import com.sec.android.cover.manager.MiniViewCoverWallpaperManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitor.BatteryStatus;
import com.sec.android.cover.monitor.CoverUpdateMonitor.RemoteViewInfo;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.sviewcover.R;

/**
 * Root of the mini view cover: a pager with the main page (clock and battery) first, then the
 * missed event, music player and weather/health pages while they have something to show.
 */
public class MiniViewCoverMainFrameView extends CoverMainFrameView {
    private static final String TAG = "MiniViewCoverMainFrameView";

    private MiniViewCoverPageView mPager;
    private MiniViewCoverMainPage mMainPage;
    private MiniViewCoverMissedEventPage mMissedEventPage;
    private MiniViewCoverMusicPlayerPage mMusicPlayerPage;
    private MiniViewCoverWeatherHealthPage mWeatherHealthPage;
    /**
     * Starts as a fresh state so that isCoverOpen can be called before the first cover event;
     * onCoverEvent then replaces the reference with the host's object.
     */
    private CoverState mCoverState = new CoverState();
    private PendingIntent mPendingIntent;

    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
        @Override
        public void onRefreshBatteryInfo(BatteryStatus status) {
            // The second argument is true only while the main page is the pager's current page.
            mMainPage.updateBatteryChargingState(status, mPager.getCurrentPage() == mPager.indexOfChild(mMainPage));
        }

        @Override
        public void onRemoteViewUpdated(RemoteViewInfo info) {
            // The info itself is not passed on; each page reads what it needs from the managers,
            // which the monitor has already updated before this callback runs.
            if ("battery".equals(info.mType) || "powerui_dialog".equals(info.mType)) {
                mMainPage.updateLowBatteryState();
            } else if ("missed_call".equals(info.mType) || "new_message".equals(info.mType)) {
                // Rebuilds both missed-event types from stored info, so a message update also
                // refreshes the missed-call entry.
                updateMissedEvent();
            } else if ("music_controller".equals(info.mType) || "kids_music_controller".equals(info.mType)) {
                mMusicPlayerPage.updateMusicPlayerView();
                // The music view is refreshed first, so its player state is current when it
                // decides whether the page stays in the pager.
                showPage(mMusicPlayerPage, mMusicPlayerPage.getMusicPlayerState());
            } else if ("shealth".equals(info.mType)) {
                updateWeatherHealthPage();
            }
        }

        @Override
        public void onContentChanged(android.net.Uri uri) {
            // Only the last path segment is compared. Other observed uris, such as the clock
            // format settings, reach this method and are ignored here.
            String key = uri.getLastPathSegment();
            if ("lock_additional_weather".equals(key) || "lock_additional_steps".equals(key)) {
                updateWeatherHealthPage();
            }
        }
    };

    public MiniViewCoverMainFrameView(Context context) {
        super(context);
    }

    public MiniViewCoverMainFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiniViewCoverMainFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain this pager; every later step uses it.
        mPager = (MiniViewCoverPageView) findViewById(R.id.mini_view_cover_pager);
        mPager.setSViewCoverView(this);
        mPager.setEnableTouchEvent(true);

        mMainPage = new MiniViewCoverMainPage(mContext);
        mMissedEventPage = new MiniViewCoverMissedEventPage(mContext);
        mMusicPlayerPage = new MiniViewCoverMusicPlayerPage(mContext);
        mWeatherHealthPage = new MiniViewCoverWeatherHealthPage(mContext);
        mMainPage.setMiniCoverView(this);
        mMissedEventPage.setMiniCoverView(this);
        mMusicPlayerPage.setMiniCoverView(this);

        // The main page goes in first and is never removed in this class, so showPage always
        // places the other pages after it.
        mPager.addView(mMainPage);
        // These are the same calls the update callback makes, so the pager starts from the stored
        // state instead of waiting for the next broadcast.
        updateMissedEvent();
        showPage(mMusicPlayerPage, mMusicPlayerPage.getMusicPlayerState());
        updateWeatherHealthPage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so updates never reach a detached view; registering also
        // delivers the current cover state at once, which this callback ignores.
        CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);
        // The battery broadcast may have come before this view existed.
        CoverBroadcastManager.BroadcastInfo battery = CoverBroadcastManager.getInstance(mContext)
                .getLastBroadcastInfo(Intent.ACTION_BATTERY_CHANGED);
        // Null when no battery broadcast has been recorded yet; the stored item is cast as the
        // BatteryStatus the monitor builds.
        if (battery != null) {
            mMainPage.updateBatteryChargingState((BatteryStatus) battery.mItem, true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before the view is torn down, so a late broadcast cannot touch pages that
        // are going away.
        CoverUpdateMonitor.getInstance(mContext).unregisterCallback(mUpdateMonitorCallback);
        super.onDetachedFromWindow();
    }

    /** Pages are kept in the order main, missed events, music, weather/health. */
    private void showPage(View page, boolean show) {
        // Adds only when absent and removes only when present, so calling again with the same
        // value does nothing and a page is never added twice.
        int index = mPager.indexOfChild(page);
        if (show && index < 0) {
            // The insert position is the number of pages that come earlier in this order and are
            // already present. With main and weather shown, adding music counts main as 1, skips
            // missed because it is absent, stops at music, and inserts at 1, between main and
            // weather.
            View[] order = {mMainPage, mMissedEventPage, mMusicPlayerPage, mWeatherHealthPage};
            int position = 0;
            for (View p : order) {
                if (p == page) break;
                if (mPager.indexOfChild(p) >= 0) position++;
            }
            mPager.addView(page, position);
        } else if (!show && index >= 0) {
            mPager.removeView(page);
        }
    }

    /** Rebuilds the missed event list from the last missed-call and new-message remote views. */
    final void updateMissedEvent() {
        CoverMissedEventManager manager = CoverMissedEventManager.getInstance(mContext);
        // Clearing first lets a type whose count fell to zero, or that became invisible, drop out
        // of the list.
        manager.clearMissedEvent();
        // New messages are added before missed calls, which fixes their order in the list.
        for (String type : new String[] {"new_message", "missed_call"}) {
            RemoteViewInfo info = CoverRemoteViewManager.getInstance(mContext).getRemoteViewInfo(type);
            if (info != null && info.mVisibility && info.mCount > 0) {
                manager.addMissedEvent(manager.new RemoteViewsItem(1, info.mTime, info.mRemoteViews,
                        info.mSecureModeRemoteViews, info.mPendingIntent, info.mCount, info.mType));
            }
        }
        // The page stays only while the rebuilt list holds at least one event.
        showPage(mMissedEventPage, manager.getMissedEventCount() > 0);
    }

    final void updateWeatherHealthPage() {
        // Only adding or removing the page depends on this check; the visibility refresh below
        // runs on every update.
        if (mWeatherHealthPage.needAddOrDeletePage()) {
            showPage(mWeatherHealthPage, mWeatherHealthPage.getPageState());
        }
        mWeatherHealthPage.updateWeatherHealthVisibility();
    }

    public boolean isCoverOpen() {
        // Reads the state last passed to onCoverEvent.
        return mCoverState.getSwitchState();
    }

    /** The intent sent when the cover opens while the popup asking for it is showing; null clears it. */
    public void setPendingIntent(PendingIntent pendingIntent) {
        mPendingIntent = pendingIntent;
    }

    public void moveToPage(int pageIndex, boolean animate) {
        // Asking for the current page does nothing, not even an animation.
        if (mPager.getCurrentPage() == pageIndex) {
            return;
        }
        if (animate) {
            mPager.snapToPage(pageIndex);
        } else {
            mPager.setCurrentPage(pageIndex);
        }
    }

    @Override
    public void onCoverEvent(CoverState coverState) {
        super.onCoverEvent(coverState);
        // Keeps the host's object itself, so isCoverOpen follows whatever state object was last
        // delivered.
        mCoverState = coverState;
        Log.d(TAG, "onCoverEvent : isCoverOpen=" + coverState.getSwitchState() + " attached=" + coverState.attached);
        CoverPowerManager powerManager = CoverPowerManager.getInstance(mContext);
        if (coverState.getSwitchState()) {
            // The intent is sent only if the popup that asked for it is still showing when the
            // cover opens.
            if (mPendingIntent != null && CoverPopupManager.getInstance(mContext).isShowingPopupDialog()) {
                try {
                    mPendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    Log.e(TAG, "onCoverEvent : " + e);
                }
            }
            // Cleared whether or not it was sent, so one intent fires at most once.
            mPendingIntent = null;
            if (!powerManager.isScreenOn()) {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // Without a telephony service, or while no call is ringing or active, opening the
                // cover wakes the screen; during a call it is left as it is.
                if (tm == null || tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    powerManager.wakeUpWithReason();
                }
            } else {
                // When the screen is already on, the open only counts as user activity, which
                // extends the timeout.
                powerManager.userActivity();
            }
        } else if (coverState.attached) {
            setBackgroundResource(MiniViewCoverWallpaperManager.getInstance(mContext).getCurrentWallpaperResId());
            // Jumps to the main page without animation, so the closed cover always shows it first.
            moveToPage(mPager.indexOfChild(mMainPage), false);
            mMainPage.updateMainPageLayout();
            powerManager.startScreenOffTimer();
            Intent intent = new Intent("com.samsung.cover.REQUEST_REMOTEVIEWS");
            // The foreground flag gives the request broadcast foreground priority, so receivers
            // get it quickly.
            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            mContext.sendBroadcast(intent);
        }
        // Runs for every cover event, open or closed.
        powerManager.releaseWakeLock();
    }

    @Override
    public ViewGroup getTopmostVisibleView() {
        return mPager;
    }
}
