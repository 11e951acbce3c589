/*
 * Runs the clear-cover screen: it finds its clock, missed-event and content views after inflation,
 * and switches between open and closed handling on each cover event. Closing the cover shifts the
 * content padding, shows the UI and arms a 30-second alarm. Opening it sends any pending intent
 * and wakes the device. The static counter mDelayedShowingSequence links the timer calls to the
 * timeout callback: cancelScreenOffTimer bumps it, startScreenOffTimer stamps it into the alarm,
 * and onCoverDelayedTimout acts only on a matching value. Monitor callbacks arrive only between
 * onAttachedToWindow and onDetachedFromWindow.
 */
package com.sec.android.cover.clearcover;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.CoverMainFrameView;
import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.FeatureUtils;
import com.sec.android.cover.manager.CoverDatabaseManager;
import com.sec.android.cover.manager.CoverPopupManager;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.manager.CoverRemoteViewManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitor.RemoteViewInfo;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.cover.widget.RemoteViewContainerView;
import com.sec.android.sviewcover.R;

public class ClearCoverView extends CoverMainFrameView {
  private static final String TAG = "ClearCoverView";
  /**
   * Static, so all instances share the marquee position and it survives this view being recreated.
   */
  private static int mHorizontalShift = 0;
  private static int mVerticalShift = 0;
  /**
   * Bumped by every cancelScreenOffTimer. The alarm carries the value it had when started, so only
   * the newest alarm still matches when its timeout arrives.
   */
  static int mDelayedShowingSequence = 0;
  /**
   * These colors are static but assigned in each constructor, so every new instance overwrites
   * them with its own context's resources.
   */
  private static int WALLPAPER_COLOR_SILVER;
  private static int WALLPAPER_COLOR_BLACK;
  private static int WALLPAPER_COLOR_BLUE;
  private static int WALLPAPER_COLOR_GREEN;
  private static int WALLPAPER_COLOR_GOLD;
  /**
   * Captured once in onFinishInflate. The marquee always adds its offsets to these base values, so
   * repeated shifts never build up.
   */
  private int mBasePaddingBottom;
  private int mBasePaddingRight;
  private int mBasePaddingTop;
  private int mBasePaddingLeft;
  /**
   * Limit for the horizontal counter, read from a dimension resource. The counter actually swings
   * one step past it both ways, between -(mMaxShift+1) and mMaxShift+1.
   */
  private int mMaxShift;
  Context mContext;
  private ViewGroup mRootView;
  private ViewGroup mNormalContentRootView;
  private ViewGroup mPinWindowContentRootView;
  private View mClockWidget;
  private View mDualClockWidget;
  private TextView mMissedCallCountTextView;
  TextView mUnreadMessageCountTextView;
  private RemoteViewContainerView mVolumeWarningRemoteViewContainer;
  private ActivityManager mActivityManager = null;
  private CoverState mCoverState = new CoverState();
  PendingIntent mPendingIntent = null;
  /**
   * Step added to mHorizontalShift on each marquee call. It is always +1 or -1 and flips at either
   * limit.
   */
  private int mDirection = 1;
  private AlarmManager mAlarmManager;
  
  private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
    @Override
    public void onContentChanged(Uri uri) {
        // Matched by substring on the whole URI, so any changed URI containing the setting key
        // refreshes the clocks.
        if (uri.toString().contains("dualclock_menu_settings")) {
            Log.d(TAG, "DualClockSettingObserver.onChagne : DualClockSetting changed");
            setClockVisibility();
        }
    }
    
    @Override
    public void onScreenTurnedOn() {
        if (FeatureUtils.isSupportNotificationOnCover()) {
            // Bumping the sequence first makes any alarm still pending stale. The new alarm then
            // carries the bumped value.
            cancelScreenOffTimer();
            startScreenOffTimer();
        }
    }
    
    @Override
    public void onRemoteViewUpdated(RemoteViewInfo info) {
        String mType = info.mType;
        Log.d(TAG, "onRemoteViewUpdated : Type=" + mType);
        if ("new_message".equals(mType) || "missed_call".equals(mType)) {
            updateMissedEvent();
        }
    }
    
    @Override
    public void onScreenTurnedOff() {
        // Each screen-off moves the marquee one step, so the content does not stay at the same
        // pixels between screen sessions.
        marqueeCoverView();
    }
    
    @Override
    public void onCoverDelayedTimout(int seq) {
        Log.d(TAG, "onCoverDelayedTimout() seq = " + seq + ", currentSeq =" + mDelayedShowingSequence);
        //ignore old timeout
        if (seq == mDelayedShowingSequence) {
            // Sleep is requested only while the cover is closed and either this window has focus
            // or a cover popup is showing.
            if (!isCoverOpen() && (hasWindowFocus() ||
                    CoverPopupManager.getInstance(mContext).isShowingPopupDialog())) {
                CoverPowerManager.getInstance(mContext).goToSleep();
            }
        }
    }
    
    @Override
    public void onRoamingStateChanged(boolean roaming) {
        Log.d(TAG, "onRoamingStateChanged()");
        setClockVisibility();
    }
  };
  
  private View.OnHoverListener mOnHoverListener = new View.OnHoverListener() {
    @Override
    public boolean onHover(View v, MotionEvent event) {
        v.requestFocus();
        v.requestAccessibilityFocus();
        return false;
    }
  };
  
  private View.OnClickListener mMissedViewClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // Cleared on every click so a tap on the other count can't leave the earlier target
        // behind.
        mPendingIntent = null;
        // Both count views share this listener and are told apart by identity. Any view other than
        // the message count takes the missed-call branch.
        if (v == mUnreadMessageCountTextView) {
            Log.d(TAG, "onItemClick - mUnreadMessageCountTextView");
            showCoverOpenPopup(PopupType.OPEN_COVER_TO_VIEW_MESSAGE);
            RemoteViewInfo remoteViewInfo = CoverRemoteViewManager.getInstance(mContext).getRemoteViewInfo("new_message");
            if (remoteViewInfo != null) {
                // Stored, not sent here. gotoOpenPage sends it once the cover is opened while the
                // popup is still up.
                mPendingIntent = remoteViewInfo.mPendingIntent;
            }
        } else {
            Log.d(TAG, "onItemClick - mMissedCallCountTextView");
            showCoverOpenPopup(PopupType.OPEN_COVER_TO_VIEW_CALL);
            RemoteViewInfo remoteViewInfo = CoverRemoteViewManager.getInstance(mContext).getRemoteViewInfo("missed_call");
            if (remoteViewInfo != null) {
                mPendingIntent = remoteViewInfo.mPendingIntent;
            }
        }
    }
  };
  
  enum PopupType {
    OPEN_COVER_BY_SECURITY,
    OPEN_COVER_TO_VIEW_MESSAGE,
    OPEN_COVER_TO_VIEW_CALL,
  }
  
  public ClearCoverView(Context context) {
    this(context, null);
  }
  
  public ClearCoverView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }
  
  /**
   * Gets the activity and alarm services and the marquee limit, and loads the five static
   * wallpaper colors from resources.
   */
  public ClearCoverView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    mContext = context;
    mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
    mMaxShift = getContext().getResources().getDimensionPixelSize(R.dimen.clear_cover_marquee_max);
    
    WALLPAPER_COLOR_SILVER = mContext.getResources().getColor(R.color.clear_cover_wallpapaer_color_silver);
    WALLPAPER_COLOR_BLACK = mContext.getResources().getColor(R.color.clear_cover_wallpapaer_color_black);
    WALLPAPER_COLOR_BLUE = mContext.getResources().getColor(R.color.clear_cover_wallpapaer_color_blue);
    WALLPAPER_COLOR_GREEN = mContext.getResources().getColor(R.color.clear_cover_wallpapaer_color_green);
    WALLPAPER_COLOR_GOLD = mContext.getResources().getColor(R.color.clear_cover_wallpapaer_color_gold);
  }
  
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    Log.d(TAG, "onFinishInflate()");
    // Each lookup below is null-checked, so a layout without a given view still inflates and later
    // calls skip that view.
    setVisibility(View.VISIBLE);
    
    mRootView = (ViewGroup) findViewById(R.id.clear_cover_root);
    mNormalContentRootView = (ViewGroup) findViewById(R.id.content_root_normal);
    mPinWindowContentRootView = (ViewGroup) findViewById(R.id.content_root_pin_window);
    
    if (mNormalContentRootView != null) {
        // Read before any marquee step runs, so these are the layout's own paddings.
        mBasePaddingLeft = mNormalContentRootView.getPaddingLeft();
        mBasePaddingTop = mNormalContentRootView.getPaddingTop();
        mBasePaddingRight = mNormalContentRootView.getPaddingRight();
        mBasePaddingBottom = mNormalContentRootView.getPaddingBottom();
    }
    
    mClockWidget = findViewById(R.id.clock_time_and_date);
    mDualClockWidget = findViewById(R.id.dual_clock_time_and_date);
    
    if (mClockWidget != null) {
        mClockWidget.setOnHoverListener(mOnHoverListener);
    }
    
    if (mDualClockWidget != null) {
        mDualClockWidget.setOnHoverListener(mOnHoverListener);
    }
    
    mVolumeWarningRemoteViewContainer = (RemoteViewContainerView) findViewById(R.id.clear_sound_warning_contatiner);
    if (mVolumeWarningRemoteViewContainer != null) {
        mVolumeWarningRemoteViewContainer.init("volume", true);
    }
    
    mMissedCallCountTextView = (TextView) findViewById(R.id.clear_cover_missed_call_count);
    mUnreadMessageCountTextView = (TextView) findViewById(R.id.clear_cover_unread_message_count);
    
    if (mMissedCallCountTextView != null) {
        mMissedCallCountTextView.setOnClickListener(mMissedViewClickListener);
    }
    
    if (mUnreadMessageCountTextView != null) {
        mUnreadMessageCountTextView.setOnClickListener(mMissedViewClickListener);
    }
    
    // These calls bring clocks, counts and the content root in line with current state, and ask
    // apps to resend remote views.
    setClockVisibility();
    
    updateMissedEvent();
    
    requestRemoteViews();
    
    updateContentRootViewVisibility();
  }
  
  /**
   * Each call advances both counters and rewrites the normal root's padding. With mMaxShift = 2
   * the horizontal counter runs 1, 2, 3, flips, then 2, 1, …, -3, flips again. The vertical
   * counter cycles 1, 2, 0. At h = 3 the left padding gets +6. At h = -2 the left padding stays at
   * base and the right padding gets +4, because shiftY feeds the right edge.
   */
  final void marqueeCoverView() {
    int shiftX = 0;
    int shiftY = 0;
    int mod = 3;
    
    if (mNormalContentRootView != null) {
        mHorizontalShift += mDirection;
        // The flip happens after the counter has already passed the limit, which is why it reaches
        // max+1.
        if (mHorizontalShift > mMaxShift || mHorizontalShift < -mMaxShift) {
            mDirection = -mDirection;
        }
        
        mVerticalShift++;
        // mod = 3 keeps the top offset within 0..2 pixels.
        if (mVerticalShift >= mod) {
            mVerticalShift = mVerticalShift % mod;
        }
        
        if (mHorizontalShift > 0) {
            shiftX = mHorizontalShift;
        } else {
            shiftX = 0;
            shiftY = -mHorizontalShift;
        }
        
        mNormalContentRootView.setPadding(mBasePaddingLeft + shiftX * 2, mBasePaddingTop + mVerticalShift,
                mBasePaddingRight + shiftY * 2, mBasePaddingBottom);
        
        invalidate();
        Log.d(TAG, "marqueeCoverView() : " + mHorizontalShift + ", " + mVerticalShift);
    }
  }
  
  private void requestRemoteViews() {
    Log.d(TAG, "requestRemoteViews : Requesting latest remote views to apps..");
    Intent intent = new Intent("com.samsung.cover.REQUEST_REMOTEVIEWS");
    // FLAG_RECEIVER_FOREGROUND lets receivers of this broadcast run at foreground priority.
    intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
    mContext.sendBroadcast(intent);
  }
  
  final void setClockVisibility() {
    // The dual clock shows only when the setting equals 1 and the network is roaming. If either
    // widget is missing, neither visibility changes.
    boolean isDualClock = (CoverDatabaseManager.getInstance(mContext).getInt("dualclock_menu_settings", 0) == 1);
    boolean isRoaming = CoverUtils.isNetworkRoaming();
    Log.d(TAG, "setClockVisibility : isDualClock=" + isDualClock + " isRoaming=" + isRoaming);
    if (isDualClock && isRoaming) {
        if (mClockWidget != null && mDualClockWidget != null) {
            mClockWidget.setVisibility(View.GONE);
            mDualClockWidget.setVisibility(View.VISIBLE);
        }
    } else {
        if (mClockWidget != null && mDualClockWidget != null) {
            mDualClockWidget.setVisibility(View.GONE);
            mClockWidget.setVisibility(View.VISIBLE);
        }
    }
  }
  
  /**
   * Reads the latest message and missed-call infos, then shows, hides and labels the two count
   * views.
   */
  public void updateMissedEvent() {
    Log.d(TAG, "updateMissedEvent()");
    RemoteViewInfo unreadMessage = CoverRemoteViewManager.getInstance(mContext).getRemoteViewInfo("new_message");
    RemoteViewInfo missedCalls = CoverRemoteViewManager.getInstance(mContext).getRemoteViewInfo("missed_call");
    
    int keyguardNotificationsAllowed = 0;
    //Check whether the privacy is enabled or not
    boolean enableNoti = false;
    int unreadMessageCount, missedCallCount;
    try {
        // A missing setting throws and is treated as allowed (enableNoti = true). Any stored value
        // other than 1 hides both counts.
        keyguardNotificationsAllowed = android.provider.Settings.Secure.getIntForUser(mContext.getContentResolver(),
                                "lock_screen_show_notifications", -2);
        enableNoti = 1 == keyguardNotificationsAllowed;
    } catch (Settings.SettingNotFoundException e) {
        Log.e(TAG, "updateNotiArea() can not found setting " + e.getMessage());
        e.printStackTrace();
        enableNoti = true;
    }
    
    Log.d(TAG, "enableNoti = " + enableNoti);
    
    // A type with no remote view info counts as 0, which hides its view below.
    unreadMessageCount = (unreadMessage != null) ? unreadMessage.mCount : 0;
    missedCallCount = (missedCalls != null) ? missedCalls.mCount : 0;
    
    Log.d(TAG, "unreadMessageCount =  " + unreadMessageCount + ", missedCallCount = " + missedCallCount);
    // With notifications disallowed, both counts are hidden whatever their values.
    if (!enableNoti) {
        if (mUnreadMessageCountTextView != null)
            mUnreadMessageCountTextView.setVisibility(View.GONE);
        if (mMissedCallCountTextView != null)
            mMissedCallCountTextView.setVisibility(View.GONE);
    } else {
        if (mUnreadMessageCountTextView != null) {
            // Zero or negative hides the view. 1 uses the singular description, and larger counts
            // use the plural string formatted with the number.
            if (unreadMessageCount <= 0) {
                mUnreadMessageCountTextView.setVisibility(View.GONE);
            } else if (unreadMessageCount == 1) {
                mUnreadMessageCountTextView.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder(mContext.getResources().getString(R.string.clearcover_1_unread_message));
                mUnreadMessageCountTextView.setContentDescription(sb);
            } else {
                mUnreadMessageCountTextView.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder(mContext.getResources().getString(R.string.clearcover_n_unread_messages, unreadMessageCount));
                mUnreadMessageCountTextView.setContentDescription(sb);
            }
            
            // The text is capped: 1500 shows as "999+" and 999 as "999". Text is set even when the
            // view was just hidden.
            if (unreadMessageCount > 999) {
                mUnreadMessageCountTextView.setText("999+");
            } else {
                mUnreadMessageCountTextView.setText(String.valueOf(unreadMessageCount));
            }
        }
        
        if (mMissedCallCountTextView != null) {
            if (missedCallCount <= 0) {
                mMissedCallCountTextView.setVisibility(View.GONE);
            } else if (missedCallCount == 1) {
                mMissedCallCountTextView.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder(mContext.getResources().getString(R.string.clearcover_1_missed_call));
                mMissedCallCountTextView.setContentDescription(sb);
            } else {
                mMissedCallCountTextView.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder(mContext.getResources().getString(R.string.clearcover_n_missed_calls, missedCallCount));
                mMissedCallCountTextView.setContentDescription(sb);
            }
          
            // Same cap as the message count. 1000 missed calls display as "999+".
            if (missedCallCount > 999) {
                mMissedCallCountTextView.setText("999+");
            } else {
                mMissedCallCountTextView.setText(String.valueOf(missedCallCount));
            }
        }
    }
  }
  
  /**
   * Maps each popup type to a title string. A title still at 0 shows no popup. The value 8 is
   * passed through unchanged to the popup manager.
   */
  final void showCoverOpenPopup(PopupType type) {
    Log.d(TAG, "showCoverOpenPopup() type = " + type);
    int title = 0;
    
    switch (type) {
        case OPEN_COVER_BY_SECURITY:
            title = R.string.s_view_cover_missed_event_secured_popup;
            break;
        case OPEN_COVER_TO_VIEW_MESSAGE:
            title = R.string.s_view_cover_open_cover_popup_for_detail_message;
            break;
        case OPEN_COVER_TO_VIEW_CALL:
            title = R.string.s_view_cover_open_cover_popup_for_detail_call;
            break;
    }
    
    if (title != 0) {
        CoverPopupManager.getInstance(mContext).showPopupDialog(title, 8, null);
    }
  }
  
  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    // Gaining focus while the cover is closed restarts the 30-second timeout, with cancel first so
    // the older alarm's seq goes stale.
    if (hasWindowFocus && !isCoverOpen()) {
        Log.d(TAG, "cover open, seq = " + mDelayedShowingSequence);
        cancelScreenOffTimer();
        startScreenOffTimer();
    }
    
    super.onWindowFocusChanged(hasWindowFocus);
  }
  
  @Override
  protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      Log.d(TAG, "onAttachedToWindow");
      // Paired with the unregister in onDetachedFromWindow, so no monitor callback reaches a
      // detached view.
      CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);
  }
  
  @Override
  protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      Log.d(TAG, "onDetachedFromWindow");
      CoverUpdateMonitor.getInstance(mContext).unregisterCallback(mUpdateMonitorCallback);
  }
  
  @Override
  public void onCoverEvent(CoverState coverState) {
    super.onCoverEvent(coverState);
    // Stored before the branches below, since isCoverOpen and setBackgroundColor read mCoverState.
    mCoverState = coverState;
    
    boolean isCoverOpen = coverState.getSwitchState();
    Log.d(TAG, "onCoverEvent :  isCoverOpen:" + isCoverOpen + " coverType:" + coverState.getType() + " coverColor:" + coverState.getColor());
    CoverPowerManager.getInstance(mContext).userActivity();
    // Open: send any pending click target, wake, then bump the sequence so the running alarm is
    // ignored. Closed: shift, show, pick the content root, then arm a new alarm with the current
    // sequence.
    if (isCoverOpen) {
        gotoOpenPage();
        hideCoverUi();
        cancelScreenOffTimer();
    } else {
        marqueeCoverView();
        showCoverUi();
        updateContentRootViewVisibility();
        startScreenOffTimer();
    }
  }
  
  private void gotoOpenPage() {
    // Sent only if a popup is still showing when the cover opens. The intent is cleared after
    // sending, even when it was cancelled, so it fires at most once.
    if (mPendingIntent != null && CoverPopupManager.getInstance(mContext).isShowingPopupDialog()) {
        try {
            mPendingIntent.send();
            Log.d(TAG, "gotoOpenPage() mPendingIntent sent" + mPendingIntent);
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        mPendingIntent = null;
    }
  }
  
  /**
   * With the screen off, this wakes the device only when the call state is idle. With the screen
   * on, it just reports user activity. Both paths then release the wake lock.
   */
  private void hideCoverUi() {
    Log.d(TAG, "hideCoverUi");
    if (!CoverPowerManager.getInstance(mContext).isScreenOn()) {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telephonyManager.getCallState();
        Log.d(TAG, "handleMessage : Screen is off");
        Log.d(TAG, "Call state = " + callState);
        if (callState == TelephonyManager.CALL_STATE_IDLE) {
            CoverPowerManager.getInstance(mContext).wakeUpWithReason();
        }
    } else {
        Log.d(TAG, "handleMessage : Screen is on");
        CoverPowerManager.getInstance(mContext).userActivity();
    }
    
    CoverPowerManager.getInstance(mContext).releaseWakeLock();
  }
  
  private void showCoverUi() {
    Log.d(TAG, "showCoverUi");
    // The background is updated first. setBackgroundColor itself does nothing while the cover is
    // open.
    setBackgroundColor();
    if (isCoverOpen()) {
        Log.d(TAG, "showCoverUi : Cover is opend -> Ignore showCoverUi()");
        CoverPowerManager.getInstance(mContext).releaseWakeLock();
    } else {
        boolean isScreenOn = CoverPowerManager.getInstance(mContext).isScreenOn();
        // If the screen is already on, it is woken again and the power manager's own timer
        // started. Either way the wake lock is released and the counts refreshed.
        if (isScreenOn) {
            CoverPowerManager.getInstance(mContext).wakeUp();
            CoverPowerManager.getInstance(mContext).startScreenOffTimer();
        }
        CoverPowerManager.getInstance(mContext).releaseWakeLock();
        updateMissedEvent();
    }
  }
  
  /**
   * Schedules an exact wake-up alarm 30000 ms from now on the elapsed-realtime clock. With request
   * code 0 and FLAG_CANCEL_CURRENT, an existing matching PendingIntent is replaced. Example:
   * started at seq 4, then a cancel makes seq 5, so the seq-4 timeout is ignored.
   */
  final void startScreenOffTimer() {
    long delay = 30000L;
    long triggerTime = SystemClock.elapsedRealtime() + delay;
    Intent intent = new Intent("com.samsung.cover.DELAYED_TIMEOUT");
    intent.putExtra("seq", mDelayedShowingSequence);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,
            PendingIntent.FLAG_CANCEL_CURRENT);
    mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent);
    Log.d(TAG, "setting alarm to turn off cover, seq = " + mDelayedShowingSequence + ", delay = " + delay);
  }
  
  /**
   * Removes no alarm. It only makes the last started one stale by changing the sequence its
   * timeout is compared with.
   */
  final void cancelScreenOffTimer() {
    mDelayedShowingSequence++;
  }
  
  private void setBackgroundColor() {
    // Runs only while closed. The raw cover color is saved to the database before mapping. Codes
    // 1, 5, 7 and 11 select black, blue, gold and green. 6 and any other code fall back to silver.
    if (isCoverOpen() == false) {
        int currentCoverColor = mCoverState.getColor();
        int backgroundColor = WALLPAPER_COLOR_SILVER;
        CoverDatabaseManager.getInstance(mContext).putInt("s_view_cover_skin_color", currentCoverColor);
        switch (currentCoverColor) {
            case 1:
            backgroundColor = WALLPAPER_COLOR_BLACK;
            break;
            case 6:
            backgroundColor = WALLPAPER_COLOR_SILVER;
            break;
            case 5:
            backgroundColor = WALLPAPER_COLOR_BLUE;
            break;
            case 11:
            backgroundColor = WALLPAPER_COLOR_GREEN;
            break;
            case 7:
            backgroundColor = WALLPAPER_COLOR_GOLD;
            break;
            default:
            backgroundColor = WALLPAPER_COLOR_SILVER;
            break;
        }
        Log.d(TAG, "setBackgroundColor() currentCoverColor = " + currentCoverColor + ", backgroundColor = " + backgroundColor);
        if (mRootView != null) {
            mRootView.setBackgroundColor(backgroundColor);
        }
    }
  }
  
  public boolean isCoverOpen() {
    // Reflects the last state stored by onCoverEvent, or the initial CoverState before any event.
    return mCoverState.getSwitchState();
  }
  
  @Override
  public ViewGroup getTopmostVisibleView() {
    // Null until onFinishInflate finds the root, or if the layout lacks it.
    return mRootView;
  }
  
  /**
   * Lock task mode shows the pin-window root and hides the normal one. Otherwise the reverse.
   * Views change, and layout is requested, only when the wanted root exists and is not already
   * visible.
   */
  public void updateContentRootViewVisibility() {
    if (mActivityManager.isInLockTaskMode()) {
        if (mPinWindowContentRootView != null && mPinWindowContentRootView.getVisibility() != View.VISIBLE) {
            mPinWindowContentRootView.setVisibility(View.VISIBLE);
            if (mNormalContentRootView != null) {
                mNormalContentRootView.setVisibility(View.GONE);
            }
            requestLayout();
        }
    } else {
        if (mNormalContentRootView != null && mNormalContentRootView.getVisibility() != View.VISIBLE) {
            mNormalContentRootView.setVisibility(View.VISIBLE);
            if (mPinWindowContentRootView != null) {
                mPinWindowContentRootView.setVisibility(View.GONE);
            }
            requestLayout();
        }
    }
  }
}
