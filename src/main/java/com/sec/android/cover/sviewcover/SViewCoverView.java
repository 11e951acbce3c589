/*
 * Runs the closed-cover screen: it builds a pager of shortcuts, main and camera pages, shows or
 * hides that UI on each cover event, and controls when the screen goes to sleep. While the view is
 * attached, CoverUpdateMonitor callbacks drive page visibility, missed-event refreshes, wallpaper
 * updates and volume popups. Message and missed-call remote views are copied into
 * CoverMissedEventManager and then reflected in the unlock area's buttons. Two sleep paths run
 * side by side: the CoverPowerManager timer with its expiry handler, and a 30-second alarm whose
 * broadcast is honoured only while its sequence number is still current. onFinishInflate builds
 * the pages that the pager-based methods rely on.
 */
package com.sec.android.cover.sviewcover;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.StatusBarManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PersonaManager;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.CoverMainFrameView;
import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.FeatureUtils;
import com.sec.android.cover.manager.CoverMissedEventManager;
import com.sec.android.cover.manager.CoverMissedEventManager.RemoteViewsItem;
import com.sec.android.cover.manager.CoverPopupManager;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.manager.CoverRemoteViewManager;
import com.sec.android.cover.manager.SViewCoverWallpaperManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitor.RemoteViewInfo;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.cover.sviewcover.SViewCoverAbstractUnlockArea.Container;
import com.sec.android.cover.widget.CoverHideEffectView;
import com.sec.android.cover.widget.PagedView;
import com.sec.android.cover.widget.RemoteViewContainerView;
import com.sec.android.sviewcover.R;
import com.sec.android.sviewcover.SViewCoverBase;

public class SViewCoverView extends CoverMainFrameView implements CoverHideEffectView.SViewCoverHideAnimationListener,
		PagedView.PageSwitchListener {

	private static final String TAG = "SViewCoverView";

	/**
	 * Shared by every instance because it is static. The alarm captures this value when scheduled,
	 * and onCoverDelayedTimout acts only if they still match. Example: an alarm is set with seq 3,
	 * then cancelScreenOffTimer raises it to 4, so the broadcast carrying 3 is ignored.
	 */
	static int mDelayedShowingSequence = 0;

	CoverHideEffectView mSViewCoverHideEffectView;

	SViewCoverAbstractUnlockArea mSViewCoverUnlockArea;

	SViewCoverPager mSViewPager;

	SViewCoverWallpaperView mWallpaperView;

	private RemoteViewContainerView mVolumeWarningRemoteViewContainer;
	
	private RemoteViewContainerView mVoiceRecorderDialogContainer;

	private SViewCoverPagerNavigation mSViewCoverPagerNavigation;

	private SViewCoverCameraArea mCameraPage;

	private SViewCoverShortcuts mShortcuts;

	private SViewCoverMainPage mMainPage;
	
    private ViewGroup mNormalContentRootView;
    private ViewGroup mPinWindowContentRootView;
    private ActivityManager mActivityManager = null;
    private AlarmManager mAlarmManager;

	private boolean mNeedToAddMissedEventWidget = false;

	private boolean mIsAddedMissedEventWidget = false;

	/**
	 * Holds the last page requested through moveToPage. In this class it is not updated when the
	 * user swipes between pages.
	 */
	private PageIndex mCurrentPageIndex = PageIndex.HomePage;

	/**
	 * Stays a default CoverState until the first onCoverEvent; isCoverOpen reads its switch state.
	 */
	private CoverState mCoverState = new CoverState();

	/**
	 * Launched as the current user each time the cover opens. Nothing in this class clears it
	 * after launch.
	 */
	private Intent mPendingIntent = null;

	private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
		@Override
		public void onConfigurationChanged() {
			Log.d(TAG, "ACTION_CONFIGURATION_CHANGED");

			// A font style change makes apps resend their remote views so text is redrawn with the
			// new font.
			if (CoverUtils.checkFontStyleChanged(mContext)) {
				Log.d(TAG, "ACTION_CONFIGURATION_CHANGED");
				requestRemoteViews();
			} else {
				Log.d(TAG, "BR checkFontStyleChanged false");
			}

			// Stops any running hide animation at once and re-measures the pager against the
			// possibly changed dimensions.
			if (mSViewPager != null) {
				if (mSViewCoverHideEffectView != null) {
					mSViewCoverHideEffectView.stopAnimation(true);
				}
				makeSViewMeasureSpec();
			}
		}

		@Override
		public void onScreenTurnedOn() {
			updateViewVisibleState();

			// With the cover closed the power-manager timer restarts. Where notifications on the
			// cover are supported, the alarm is also re-armed: cancel bumps the sequence so the
			// old alarm is dropped, then a fresh 30-second alarm is set.
			if (!isCoverOpen())
			{
				Log.d(TAG, "onScreenTurnedOn() startScreenOffTimer");
				CoverPowerManager.getInstance(mContext).startScreenOffTimer();
			}
			if (FeatureUtils.isSupportNotificationOnCover()) {
				cancelScreenOffTimer();
				startScreenOffTimer();
			}
		}

		@Override
		public void onScreenTurnedOff() {
			// Resetting to the home page here means the next wake always starts on the main page.
			moveToMainPage();

			if (mSViewCoverUnlockArea != null) {
				mSViewCoverUnlockArea.initMultiTouched();
			}

			// In emergency mode the unlock area is not refreshed on screen off.
			if (!CoverUtils.isEmergencyMode(mContext)) {
				updateSViewCoverUnlockArea(true);
			}

			CoverPowerManager.getInstance(mContext).cancelScreenOffTimer();
		}

		@Override
		public void onInsertSPen(boolean state) {
			// Only a false state wakes the device.
			if (state == false)
				CoverPowerManager.getInstance(mContext).wakeUpWithReason();
		}

		@Override
		public void onChangeCoverBackground() {
			if (mWallpaperView != null)
				mWallpaperView.setProperWallpaper(true);
			if (getVisibility() != View.VISIBLE)
				setVisibility(View.VISIBLE);
		}

		@Override
		public void onUserSwitched(int prevUserId, int newUserId) {

			// Applies only when the Knox version is "2.0". User ids of 100 and above count as the
			// other side of the switch. Moving below 100 with the cover open clears status bar
			// restrictions. Moving to 100 or above with the cover closed blocks status bar
			// expansion.
			if ("2.0".equals(PersonaManager.getKnoxInfo().getString("version"))) {
				StatusBarManager statusBarMgr = (StatusBarManager) mContext.getSystemService(Context.STATUS_BAR_SERVICE);
				if (prevUserId >= 100 && newUserId < 100) {
					if (isCoverOpen()) {
						statusBarMgr.disable(StatusBarManager.DISABLE_NONE);
					}
				} else if (prevUserId < 100 && newUserId >= 100) {
					if (!isCoverOpen()) {
						statusBarMgr.disable(StatusBarManager.DISABLE_EXPAND);
					}
				}
			}
		}

		@Override
		public void onVolumeChanged() {
			if (!isCoverOpen()) {
				CoverPowerManager.getInstance(mContext).resetScreenOffTimer();
			}
		}

		@Override
		public void onPowerSavingModeChanged() {
			int mode = Settings.System.getInt(mContext.getContentResolver(), "powersaving_switch", 0);
			// A powersaving_switch of 1 gives a 3000 ms timeout; any other value, including the
			// default 0, gives 6000 ms.
			int timeout = mode == 1 ? 3000 : 6000;

			CoverPowerManager.getInstance(mContext).setmTimeOutDuration(timeout);

			if (mWallpaperView != null)
				mWallpaperView.setProperWallpaper(true);
		}

		@Override
		public void onEmergencyStateChanged() {
			if (mWallpaperView != null)
				mWallpaperView.setProperWallpaper(true);
		}

		@Override
		public void onFloatingMsgHided() {
			if (!isCoverOpen()) {
				CoverPowerManager.getInstance(mContext).resetScreenOffTimer();
			}
		}

		@Override
		public void onFloatingMsgShowed() {
			if (!isCoverOpen()) {
				CoverPowerManager.getInstance(mContext).cancelScreenOffTimer();
			}
		}

		@Override
		public void onRemoteViewUpdated(RemoteViewInfo remoteViews) {
			Log.d(TAG, "onRemoteViewUpdated : Type=" + remoteViews.mType);

			String eventType = remoteViews.mType;

			updateViewVisibleState();

			// Only message and missed-call updates rebuild the missed-event list.
			if ("new_message".equals(eventType) || "missed_call".equals(eventType)) {
				updateMissedEvent();
			}
			if ("volume".equals(eventType) && FeatureUtils.isSupportNotificationOnCover()) {
				if (remoteViews.mRemoteViews != null && remoteViews.mVisibility) {
					// The applied remote view is wrapped in an empty popup frame. A negative top
					// margin equal to the status bar height pulls it up into that area, and dialog
					// padding is applied on both sides. Null or hidden remote views instead
					// dismiss any shown popup.
					ViewGroup viewGroup = (ViewGroup) View.inflate(mContext, R.layout.s_view_cover_empty_popup_frame, null);
					
					View child = remoteViews.mRemoteViews.apply(mContext, null);
					viewGroup.addView(child);
					
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
					lp.topMargin = -(int) getResources().getDimension(R.dimen.statusbar_height);
					lp.leftMargin = (int) getResources().getDimension(R.dimen.sview_cover_popup_dialog_padding);
					lp.rightMargin = (int) getResources().getDimension(R.dimen.sview_cover_popup_dialog_padding);
					
					CoverPopupManager mgr = CoverPopupManager.getInstance(mContext);
					mgr.showPopupDialog(viewGroup, null);
				} else {
					CoverPopupManager mgr = CoverPopupManager.getInstance(mContext);
					mgr.dismissPopupDialog();
				}
			}
		}

		@Override
		public void onContentChanged(Uri uri) {
			// Matches any URI whose text contains kids_home_mode, so a kids mode change picks a
			// new wallpaper.
			if (uri.toString().contains("kids_home_mode") && mWallpaperView != null)
				mWallpaperView.setProperWallpaper(true);
		}

		@Override
		public void onCoverDelayedTimout(int seq) {
			Log.d(TAG, "onCoverDelayedTimout() seq = " + seq + ", currentSeq =" + mDelayedShowingSequence);

			// Stale alarms fall through here. A current one sleeps the device only when the cover
			// is closed and either this window has focus or a cover popup is showing.
			if (seq == mDelayedShowingSequence) {
				if (!isCoverOpen() && (hasWindowFocus() || CoverPopupManager.getInstance(mContext).isShowingPopupDialog())) {
					CoverPowerManager.getInstance(mContext).goToSleep();
				}
			}
		}
	};

	/**
	 * Caches the activity and alarm services; startScreenOffTimer and
	 * updateContentRootViewVisibility depend on them.
	 */
	public SViewCoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		
		mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	public SViewCoverView(Context context) {
		this(context, null);
	}

	public SViewCoverView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		Log.d(TAG, "onFinishInflate()");
		setVisibility(View.VISIBLE);
		mNormalContentRootView = (ViewGroup)findViewById(R.id.content_root_normal);
		mPinWindowContentRootView = (ViewGroup)findViewById(R.id.content_root_pin_window);
		
		// screen off timer.
		CoverPowerManager.getInstance(mContext).setTimerExpireHandler(mScreenOffTimerHandler);

		mWallpaperView = (SViewCoverWallpaperView) findViewById(R.id.s_view_cover_wallpaper);
		if (mWallpaperView != null)
			mWallpaperView.setProperWallpaper(true);

		mVolumeWarningRemoteViewContainer = (RemoteViewContainerView) findViewById(R.id.clear_sound_warning_contatiner);
		if (mVolumeWarningRemoteViewContainer != null) {
			// A volume warning becoming visible returns to the main page and re-shows the unlock
			// area so the warning sits over the home page.
			mVolumeWarningRemoteViewContainer.init("volume", true);
			mVolumeWarningRemoteViewContainer.setOnUpdateListener(new RemoteViewContainerView.OnUpdateListener() {
				@Override
				public void OnUpdated(RemoteViewInfo remoteViews) {
					if (remoteViews.mVisibility) {
						moveToMainPage();
						updateSViewCoverUnlockArea(true);
					}
				}
			});
		}

		mVoiceRecorderDialogContainer = (RemoteViewContainerView) findViewById(R.id.voice_recorder_dialog_contatiner);
		// Unlike the volume container, this one is used without a null check, so the layout must
		// contain it.
		mVoiceRecorderDialogContainer.init("voice_recorder_dialog", true);
		mVoiceRecorderDialogContainer.setOnUpdateListener(new RemoteViewContainerView.OnUpdateListener() {
			@Override
			public void OnUpdated(RemoteViewInfo remoteViews) {
				if (remoteViews.mVisibility) {
					moveToMainPage();
				}
			}
		});

		// Drops pages from an earlier pager if inflation runs again on this instance.
		if (mSViewPager != null)
			mSViewPager.removeAllViews();

		mSViewPager = (SViewCoverPager) findViewById(R.id.s_view_cover_pager);
		if (mSViewPager != null)
			mSViewPager.setSViewCoverView(this);

		Log.d(TAG, "mSViewPager" + mSViewPager);

		mSViewCoverHideEffectView = (CoverHideEffectView) findViewById(R.id.s_view_cover_hide_effect);
		if (mSViewCoverHideEffectView != null)
			mSViewCoverHideEffectView.setListener(this);

		// Pages are appended as shortcuts, main, camera. With all three present the main page is
		// child 1, and the camera page is child 2 until updateViewVisibleState removes or
		// re-appends it.
		if (mSViewPager != null) {
			mIsAddedMissedEventWidget = false;

			mSViewCoverPagerNavigation = (SViewCoverPagerNavigation) findViewById(R.id.s_view_cover_page_navigation);
			if (mSViewPager != null)
				mSViewCoverPagerNavigation.setPager(mSViewPager);

			mShortcuts = (SViewCoverShortcuts) View.inflate(mContext, R.layout.s_view_cover_shortcuts, null);
			if (mShortcuts != null) {
				mSViewPager.addView(mShortcuts);
				mShortcuts.setCoverView(this);
			}

			mMainPage = new SViewCoverMainPage(mContext);
			if (mMainPage != null)
				mSViewPager.addView(mMainPage);

			// The unlock area is looked up inside the main page, so it exists only if the main
			// page layout provides it.
			mSViewCoverUnlockArea = (SViewCoverAbstractUnlockArea) mMainPage.findViewById(R.id.s_view_cover_unlock_area);
			mSViewCoverUnlockArea.setPagerNavigation(mSViewCoverPagerNavigation);
			mSViewCoverUnlockArea.setCoverView(this);

			mCameraPage = (SViewCoverCameraArea) View.inflate(mContext, R.layout.s_view_cover_camera_layout, null);
			if (mCameraPage != null) {
				mSViewPager.addView(mCameraPage);
				mCameraPage.setCoverView(this);
			}

			mSViewPager.setPageSwitchListener(this);

			// Loads any pending missed events first, so the main page opens with current counts.
			updateMissedEvent();
			moveToMainPage();
		}

		// Runs even without a pager, so apps still resend their remote views and the correct
		// content root is shown.
		requestRemoteViews();
		updateContentRootViewVisibility();
	}
	
	public void setPreviewRootView(FrameLayout previewRootView) {
		if (mSViewCoverUnlockArea != null)
			mSViewCoverUnlockArea.setPreviewRootView(previewRootView);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Gaining focus with the cover closed counts as activity: the power timer resets, and with
		// cover notifications the 30-second alarm is re-armed.
		if (hasFocus && !isCoverOpen()) {
			CoverPowerManager.getInstance(mContext).resetScreenOffTimer();
			if (FeatureUtils.isSupportNotificationOnCover()) {
				cancelScreenOffTimer();
				startScreenOffTimer();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onAttachedToWindow() {
		Log.d(TAG, "onAttachedToWindow");
		super.onAttachedToWindow();
		// Registering here and unregistering on detach limits callbacks to the time the view is in
		// a window. Detach also clears the timer expiry handler that onFinishInflate installed.
		CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);
	}

	@Override
	protected void onDetachedFromWindow() {
		Log.d(TAG, "onDetachedFromWindow");
		super.onDetachedFromWindow();
		CoverPowerManager.getInstance(mContext).setTimerExpireHandler(null);
		CoverUpdateMonitor.getInstance(mContext).unregisterCallback(mUpdateMonitorCallback);
	}

	@Override
	public void onCoverEvent(CoverState coverState) {
		super.onCoverEvent(coverState);
		// Stored before anything else so that every isCoverOpen call below reflects the new state.
		mCoverState = coverState;

		final boolean isCoverOpen = coverState.getSwitchState();
		Log.d(TAG, "onCoverEvent :  isCoverOpen:" + isCoverOpen + " coverType:" + coverState.getType()
				+ " coverColor:" + coverState.getColor());

		// On LGT models with the missing-phone lock set, the event is otherwise ignored, although
		// the new state has already been stored.
		if (FeatureUtils.isLGTModel() && "lock".equals(Settings.System.getString(mContext.getContentResolver(), "missing_phone_lock"))) {
			Log.d(TAG, "onCoverEvent : missing_phone_lock");
			return;
		}

		// Every handled event first stops the power-manager timer. Opening launches any stored
		// intent, hides the UI and bumps the sequence so a pending alarm cannot sleep the device.
		// Closing shows the UI and starts a new 30-second alarm.
		CoverPowerManager.getInstance(mContext).cancelScreenOffTimer();

		if (isCoverOpen) {
			gotoOpenPage();
			playAnimationAndHide();

			if (FeatureUtils.isSupportNotificationOnCover()) {
				cancelScreenOffTimer();
				Log.d(TAG, "cover open, seq = " + mDelayedShowingSequence );
			}
		} else {
			showCoverUi();
			updateContentRootViewVisibility();

			if (FeatureUtils.isSupportNotificationOnCover()) {
				startScreenOffTimer();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Touches keep the screen awake only while the unlock area is not visible.
			if (mSViewCoverUnlockArea != null && mSViewCoverUnlockArea.getVisibility() != View.VISIBLE)
				CoverPowerManager.getInstance(mContext).resetScreenOffTimer();
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public ViewGroup getTopmostVisibleView() {
		return (ViewGroup) findViewById(R.id.sview_cover_root);
	}

	/**
	 * Launches the wallpaper setup activity when the cover colour still needs a wallpaper. This is
	 * skipped during an active call and in kids or emergency mode; a missing activity is only
	 * logged.
	 */
	private void showWallPaperSetting() {
		if (!isCoverOpen()) {

			if (getVisibility() != View.VISIBLE)
				setVisibility(View.VISIBLE);

			final int colorID = mCoverState.getColor();
			final SViewCoverWallpaperManager wallpaperMgr = SViewCoverWallpaperManager.getInstance(mContext);

			if (CoverUtils.isCallActive(getContext())) {
				// no need to show wall paper setup screen when call is active.
			} else if (wallpaperMgr.isWallpaperNeedToSetup(colorID) && !CoverUtils.isKidsMode(mContext)
					&& !CoverUtils.isEmergencyMode(mContext)) {
				Log.d(TAG, "showCoverUi : Wallpaper color is not setup yet -> Show wallpaper setup activity");
				final Intent intent = new Intent();
				intent.setClass(mContext, SViewCoverWallpaperSettingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("wallpaper_initialize", true);
				try {
					mContext.startActivityAsUser(intent, UserHandle.CURRENT);
				} catch (ActivityNotFoundException e) {
					Log.d(TAG, "showCoverUi : ActivityNotFoundException !!");
				}
			} else {
				if (getVisibility() != View.VISIBLE)
					setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Modes are checked in order: kids, setup wizard, emergency, operator lock, then normal. The
	 * setup-wizard branch is taken only when the unlock area exists; otherwise the later checks
	 * apply. Emergency and operator lock detach the camera page, and the normal case re-appends
	 * it. The unlock area is refreshed at the end in every case.
	 */
	final void updateViewVisibleState() {
		if (CoverUtils.isKidsMode(mContext)) {
			if (mSViewCoverUnlockArea != null) {
				mSViewCoverUnlockArea.setContainerVisibility(Container.Setting, View.GONE);
				mSViewCoverUnlockArea.setContainerVisibility(Container.Contact, View.GONE);
				mSViewCoverUnlockArea.setContainerVisibility(Container.Camera, View.GONE);
				mSViewCoverUnlockArea.setContainerVisibility(Container.Noti, View.GONE);

				mSViewCoverUnlockArea.setPageNavigationVisibility(View.GONE);
			}
		} else if (CoverUtils.isSetupWizardRunning(mContext) && mSViewCoverUnlockArea != null) {
			mSViewCoverUnlockArea.setContainerVisibility(Container.Setting, View.GONE);
			mSViewCoverUnlockArea.setContainerVisibility(Container.Contact, View.GONE);
			mSViewCoverUnlockArea.setContainerVisibility(Container.Camera, View.GONE);
			mSViewCoverUnlockArea.setContainerVisibility(Container.Noti, View.GONE);

			mSViewCoverUnlockArea.setPageNavigationVisibility(View.GONE);
		} else if (CoverUtils.isEmergencyMode(mContext)) {
			if (mSViewPager != null && mCameraPage != null)
				mSViewPager.removeView(mCameraPage);
			if (mSViewCoverUnlockArea != null) {
				mSViewCoverUnlockArea.setContainerVisibility(Container.Setting, View.GONE);
				mSViewCoverUnlockArea.setContainerVisibility(Container.Contact, View.GONE);
				mSViewCoverUnlockArea.setContainerVisibility(Container.Camera, View.GONE);
				mSViewCoverUnlockArea.setContainerVisibility(Container.Noti, View.GONE);

				mSViewCoverUnlockArea.setPageNavigationVisibility(View.GONE);
			}
		} else if (CoverUtils.isOperatorLocked(mContext)) {
			if (mSViewPager != null && mCameraPage != null)
				mSViewPager.removeView(mCameraPage);
			if (mSViewCoverUnlockArea != null) {
				mSViewCoverUnlockArea.setContainerVisibility(Container.Camera, View.GONE);
			}
		} else {
			if (mSViewPager != null && mCameraPage != null) {
				// Re-adding only when it has no parent prevents adding a child that is already
				// attached, which ViewGroup rejects. Appending puts the camera page last again.
				if (mCameraPage.getParent() == null)
					mSViewPager.addView(mCameraPage, mSViewPager.getChildCount());
			}
			if (mSViewCoverUnlockArea != null) {
				mSViewCoverUnlockArea.setContainerVisibility(Container.Setting, View.VISIBLE);
				mSViewCoverUnlockArea.setContainerVisibility(Container.Contact, View.VISIBLE);
				mSViewCoverUnlockArea.setContainerVisibility(Container.Camera, View.VISIBLE);
				mSViewCoverUnlockArea.setContainerVisibility(Container.Noti, View.VISIBLE);

				mSViewCoverUnlockArea.setPageNavigationVisibility(View.VISIBLE);
			}
		}
		updateSViewCoverUnlockArea(true);
	}

	final void startScreenOffTimer() {
		// Fires 30 seconds from now on the elapsed-realtime clock and wakes the device if asleep.
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same
		// action, so only the newest alarm is pending.
		long elapsedtime = SystemClock.elapsedRealtime() + 30000L;
		
		Intent intent = new Intent("com.samsung.cover.DELAYED_TIMEOUT");
		intent.putExtra("seq", mDelayedShowingSequence);
		PendingIntent sender = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP , elapsedtime, sender);
		
		Log.d(TAG, "setting alarm to turn off cover, seq = " + mDelayedShowingSequence + ", delay = 30000");
	}

	final void cancelScreenOffTimer() {
		// No alarm is cancelled here. The pending broadcast still arrives, but its sequence number
		// no longer matches.
		mDelayedShowingSequence++;
	}

	/**
	 * With the cover already open this only releases the wake lock. Otherwise it resets the hide
	 * effect, re-measures the pager, may launch wallpaper setup and returns to the main page. It
	 * then applies mode visibility and restarts the power timer only if the screen is on. The wake
	 * lock is released on both paths.
	 */
	private void showCoverUi() {
		Log.d(TAG, "showCoverUi");
		if (isCoverOpen()) {
			Log.d(TAG, "showCoverUi : Cover is opend -> Ignore showCoverUi()");
			CoverPowerManager.getInstance(mContext).releaseWakeLock();
		} else {
			if (mSViewCoverHideEffectView != null) {
				mSViewCoverHideEffectView.stopAnimation(false);
				ensureEffectViewHidden();
			}

			if (mSViewPager != null) {
				Log.d(TAG, "SViewPager Count : " + mSViewPager.getChildCount());
				makeSViewMeasureSpec();
			}

			showWallPaperSetting();
			moveToMainPage();

			updateViewVisibleState();

			// Repeats the operator-lock camera removal from updateViewVisibleState.
			if (CoverUtils.isOperatorLocked(mContext)) {
				if (mSViewPager != null && mCameraPage != null)
					mSViewPager.removeView(mCameraPage);
				if (mSViewCoverUnlockArea != null) {
					mSViewCoverUnlockArea.setContainerVisibility(Container.Camera, View.GONE);
				}
			}

			if (CoverPowerManager.getInstance(mContext).isScreenOn()) {
				CoverPowerManager.getInstance(mContext).wakeUp();
				CoverPowerManager.getInstance(mContext).startScreenOffTimer();
			}

			CoverPowerManager.getInstance(mContext).releaseWakeLock();
		}
	}

	/**
	 * Hides the unlock area, resets to the main page when the cover is open, and lowers the effect
	 * view. If the screen is off it wakes the device only when no call is ringing or active. If
	 * the screen is on it reports user activity. The wake lock is always released at the end.
	 */
	private void hideCoverUi() {
		Log.d(TAG, "hideCoverUi");

		if (mSViewPager != null) {
			Log.d(TAG, "hideCoverUi : SViewPager Count : " + mSViewPager.getChildCount());
		}

		updateSViewCoverUnlockArea(false);

		if (mSViewPager != null && isCoverOpen())
			moveToMainPage();

		ensureEffectViewHidden();

		if (!CoverPowerManager.getInstance(mContext).isScreenOn()) {
			TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			int curCall = telephony.getCallState();
			Log.d(TAG, "handleMessage : Screen is off");
			Log.d(TAG, "Call state = " + curCall);
			if (curCall == TelephonyManager.CALL_STATE_IDLE) {
				CoverPowerManager.getInstance(mContext).wakeUpWithReason();
			}
		} else {
			Log.d(TAG, "handleMessage : Screen is on");
			CoverPowerManager.getInstance(mContext).userActivity();
		}

		CoverPowerManager.getInstance(mContext).releaseWakeLock();
	}

	/**
	 * Width is the pager width dimension minus the parent frame's left and right margins; height
	 * is the parent's layout height. Example: a 720 px dimension with margins of 20 and 20 gives
	 * an exact width of 680 px. The pager's parent must be a FrameLayout with FrameLayout params.
	 */
	final void makeSViewMeasureSpec() {
		if (mSViewPager != null) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ((FrameLayout) mSViewPager.getParent()).getLayoutParams();
			int width = mContext.getResources().getDimensionPixelSize(R.dimen.sview_cover_pager_width)
					- lp.leftMargin - lp.rightMargin;
			int height = lp.height;

			Log.d(TAG, "makeSViewMeasureSpec width :" + width + " height : " + height);
			mSViewPager.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	private void gotoOpenPage() {
		Log.d(TAG, "gotoMissedPage current page index : " + mCurrentPageIndex + "mHomeMissedEventWidget.getMissedCallCount() "
				+ mMainPage.getMissedCallCount());
		// A missing activity is logged and the open continues.
		if (mPendingIntent != null) {
			try {
				mContext.startActivityAsUser(mPendingIntent, UserHandle.CURRENT);
			} catch (ActivityNotFoundException e) {
				Log.d(TAG, "ActivityNotFoundException !!");
			}
		}

		if (mCurrentPageIndex == PageIndex.NotiPage && hasWindowFocus())
			;
	}

	/**
	 * The unlock area is shown or hidden only while the pager is on the main page. On show, the
	 * missed-widget flag is set when either count is non-zero; for example 2 calls and 0 messages
	 * set it to true. On other pages, only the notification counts are refreshed, and only when
	 * showing.
	 */
	public void updateSViewCoverUnlockArea(boolean visibility) {
		if (mSViewPager == null || mSViewCoverUnlockArea == null)
			return;

		int mainIndex = mSViewPager.indexOfChild(mMainPage);
		if (mSViewPager.getCurrentPage() == mainIndex) {
			if (visibility) {
				mSViewCoverUnlockArea.handleShow();

				int callCount = mMainPage.getMissedCallCount();
				int msgCount = mMainPage.getUnreadMessageCount();

				if ((callCount == 0) && (msgCount == 0))
					mNeedToAddMissedEventWidget = false;
				else
					mNeedToAddMissedEventWidget = true;

				updateMissedEventWidget();

				mSViewCoverUnlockArea.updateNotiArea(callCount, msgCount);
			} else {
				mSViewCoverUnlockArea.handleHide();
			}
		} else {
			if (mSViewCoverUnlockArea != null && visibility) {
				int callCount = mMainPage.getMissedCallCount();
				int msgCount = mMainPage.getUnreadMessageCount();

				mSViewCoverUnlockArea.updateNotiArea(callCount, msgCount);
			}
		}
	}

	public boolean isCoverOpen() {
		return mCoverState.getSwitchState();
	}

	/**
	 * Kids mode and the setup wizard both hide the unlock area's side handlers.
	 */
	public boolean isHideAllHandlerMode() {
		return CoverUtils.isKidsMode(mContext) || CoverUtils.isSetupWizardRunning(mContext);
	}

	/**
	 * send notification to other componets of system who want to know about the
	 * end of cover state transition processing
	 */
	private void sendCoverEventProcessingFinishedNotification() {
		boolean isOpen = isCoverOpen();
		Intent intent = new Intent("com.sec.android.cover.notification.COVER_EVENT_FINISHED");
		intent.putExtra("coverOpen", isOpen);
		// Sent to all users, carrying whether the cover is open at the moment of sending.
		mContext.sendBroadcastAsUser(intent, UserHandle.ALL);
		Log.d(TAG, "Cover event processing notification sent : coverOpen=" + isOpen);
	}

	public void updateMissedEventWidget() {

		// Kids mode and the setup wizard leave the widget state untouched.
		if (isHideAllHandlerMode())
			return;

		KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		// A secure keyguard is handled like having nothing to add, so missed events are not
		// surfaced on a secured device.
		boolean excute = keyguardManager.isKeyguardSecure();

		if (mSViewPager == null)
			return;

		// Removal applies only if the widget was marked added. Once the missed count reaches 0,
		// the Noti button hides. Emergency mode also hides the Setting button and navigation, and
		// disables pager touch.
		if (excute || !mNeedToAddMissedEventWidget) {
			if (mIsAddedMissedEventWidget) {
				mIsAddedMissedEventWidget = false;
				if (mMainPage.getMissedEventCount() == 0) {
					mSViewCoverUnlockArea.setPageButtonVisibility(Container.Noti, View.GONE);

					if (CoverUtils.isEmergencyMode(mContext)) {
						mSViewCoverUnlockArea.setPageButtonVisibility(Container.Setting, View.GONE);
						mSViewCoverUnlockArea.setPageNavigationVisibility(View.GONE);

						mSViewPager.setEnableTouchEvent(false);
					} else {
						mSViewCoverUnlockArea.setPageButtonVisibility(Container.Setting, View.VISIBLE);
					}
				}
			}
		} else {
			// The added flag is set only outside kids mode. With zero missed events the Setting
			// button replaces the Noti button; otherwise the Noti button shows the call and
			// message counts.
			if (mNeedToAddMissedEventWidget) {
				if (!mIsAddedMissedEventWidget) {
					if (!CoverUtils.isKidsMode(mContext))
						mIsAddedMissedEventWidget = true;
				}
				if (mSViewCoverUnlockArea != null) {

					if (mMainPage.getMissedEventCount() == 0) {
						mSViewCoverUnlockArea.setPageButtonVisibility(Container.Noti, View.GONE);
						mSViewCoverUnlockArea.setPageButtonVisibility(Container.Setting, View.VISIBLE);
					} else {
						int callCount = mMainPage.getMissedCallCount();
						int msgCount = mMainPage.getUnreadMessageCount();
						mSViewCoverUnlockArea.updateNotiPageButton(callCount, msgCount);
					}
				}
			}
		}
	}

	public void updateMissedEvent() {
		Log.d(TAG, "updateMissedEvent()");

		final CoverRemoteViewManager remoteViewMgr = CoverRemoteViewManager.getInstance(mContext);
		RemoteViewInfo msgRemoteViews = remoteViewMgr.getRemoteViewInfo("new_message");
		RemoteViewInfo callRemoteViews = remoteViewMgr.getRemoteViewInfo("missed_call");

		// The manager list is cleared and rebuilt from the latest remote views, so entries never
		// pile up across updates.
		CoverMissedEventManager.getInstance(mContext).clearMissedEvent();

		mNeedToAddMissedEventWidget = false;

		// Each visible message or call entry is added and marks the widget as needed; an absent or
		// hidden entry adds nothing.
		if (msgRemoteViews != null && msgRemoteViews.mVisibility) {
			mNeedToAddMissedEventWidget = true;

			RemoteViewsItem item = CoverMissedEventManager.getInstance(mContext).new RemoteViewsItem(1, msgRemoteViews.mTime,
					msgRemoteViews.mRemoteViews, msgRemoteViews.mSecureModeRemoteViews, msgRemoteViews.mPendingIntent, msgRemoteViews.mCount,
					msgRemoteViews.mType);

			CoverMissedEventManager.getInstance(mContext).addMissedEvent(item);
		}

		if (callRemoteViews != null && callRemoteViews.mVisibility) {
			mNeedToAddMissedEventWidget = true;

			RemoteViewsItem item = CoverMissedEventManager.getInstance(mContext).new RemoteViewsItem(1, callRemoteViews.mTime,
					callRemoteViews.mRemoteViews, callRemoteViews.mSecureModeRemoteViews, callRemoteViews.mPendingIntent, callRemoteViews.mCount,
					callRemoteViews.mType);

			CoverMissedEventManager.getInstance(mContext).addMissedEvent(item);
		}

		// Both branches refresh the widget. Only when events exist is the unlock area re-shown
		// first, which also recomputes the flag from the main page counts.
		if (mNeedToAddMissedEventWidget) {
			updateSViewCoverUnlockArea(true);
			updateMissedEventWidget();
		} else {
			mNeedToAddMissedEventWidget = false;
			updateMissedEventWidget();
		}
	}

	@Override
	public void onHideAnimationFinished() {
		hideCoverUi();
	}

	/**
	 * No animation is played here; the UI is hidden at once, just as when the hide animation
	 * finishes.
	 */
	private void playAnimationAndHide() {
		hideCoverUi();
	}

	/**
	 * Moves the effect view to child index 0, where it draws beneath its siblings, then makes it
	 * invisible. Re-layout happens only if it actually moved.
	 */
	private void ensureEffectViewHidden() {
		if (mSViewCoverHideEffectView != null) {
			if (indexOfChild(mSViewCoverHideEffectView) != 0) {
				removeView(mSViewCoverHideEffectView);
				addView(mSViewCoverHideEffectView, 0);
				requestLayout();
			}

			mSViewCoverHideEffectView.setVisibility(View.INVISIBLE);
		}
	}

	private CoverPowerManager.OnScreenOffTimerHandler mScreenOffTimerHandler = new CoverPowerManager.OnScreenOffTimerHandler() {
		@Override
		public void onScreenOffTimerExpired() {
			Log.d(TAG, "onScreenOffTimerExpired : Screen off timer expired");
			// The device sleeps only outside test mode, when this window has focus and the cover
			// is closed.
			if (SViewCoverBase.mTestModeEnabled) {
				Log.d(TAG, "onScreenOffTimerExpired : but test mode is TRUE => return");
			} else if (!hasWindowFocus() || isCoverOpen()) {
				Log.d(TAG, "onScreenOffTimerExpired : SView cover UI is not active.");
			} else {
				CoverPowerManager.getInstance(mContext).goToSleep();
			}
		}
	};

	@Override
	public void onPageSwitched(View page, int index) {
		// Any page change with the cover closed counts as user activity.
		if (!isCoverOpen() )
			CoverPowerManager.getInstance(mContext).resetScreenOffTimer();
	}

	@Override
	public void onPageSwitching(View page, int index) {
		// Pager touch is enabled only when switching to child 0. With all pages present that is
		// the shortcuts page, so swiping to the main page (index 1) disables pager touch.
		if (index == 0) {
			mSViewPager.setEnableTouchEvent(true);
		} else {
			mSViewPager.setEnableTouchEvent(false);
		}
	}

	public void moveToMainPage() {
		moveToPage(PageIndex.HomePage, false);

		if (mSViewCoverUnlockArea != null) {
			if (CoverUtils.isKidsMode(mContext))
				mSViewCoverUnlockArea.setContainerVisibility(Container.Camera, View.GONE);
			else
				mSViewCoverUnlockArea.setContainerVisibility(Container.Camera, View.VISIBLE);

			mSViewCoverUnlockArea.handleShow();
		}
	}

	/**
	 * Maps a child position to a page enum. Positions that hold no known page, or that are out of
	 * range so getChildAt returns null, fall back to HomePage.
	 */
	public void moveToPage(int pageIndex, boolean animate) {
		PageIndex val = PageIndex.HomePage;
		View page = mSViewPager.getChildAt(pageIndex);
		if (mMainPage != null && mMainPage == page)
			val = PageIndex.HomePage;
		else if (mCameraPage != null && mCameraPage == page)
			val = PageIndex.CameraPage;
		else if (mShortcuts != null && mShortcuts == page)
			val = PageIndex.ShortCutPage;

		moveToPage(val, animate);
	}

	public void moveToPage(PageIndex pageIndex, boolean animate) {
		if (mSViewPager != null) {

			Log.d(TAG, "Move to page : " + pageIndex);

			int targetIndex = 0;
			// Recorded even when the target page is missing from the pager.
			mCurrentPageIndex = pageIndex;
			switch (pageIndex) {
			case HomePage:
				if (mMainPage != null)
					targetIndex = mSViewPager.indexOfChild(mMainPage);
				break;
			case CameraPage:
				if (mCameraPage != null)
					targetIndex = mSViewPager.indexOfChild(mCameraPage);
				break;
			case ShortCutPage:
				if (mShortcuts != null)
					targetIndex = mSViewPager.indexOfChild(mShortcuts);
				break;
			default:
				if (mMainPage != null)
					targetIndex = mSViewPager.indexOfChild(mMainPage);
				break;
			}

			// indexOfChild returns -1 for a detached page, such as the camera page after removal,
			// so the pager falls back to child 0.
			if (targetIndex == -1) {
				Log.d(TAG, "Index page not found!");
				targetIndex = 0;
			}

			// snapToPage is used when animation is requested; setCurrentPage jumps without it.
			if (animate)
				mSViewPager.snapToPage(targetIndex);
			else
				mSViewPager.setCurrentPage(targetIndex);
		}
	}

	final void requestRemoteViews() {
		Log.d(TAG, "requestRemoteViews : Requesting latest remote views to apps..");
		Intent intent = new Intent("com.samsung.cover.REQUEST_REMOTEVIEWS");
		// The foreground flag lets receivers handle the request at foreground priority.
		intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
		mContext.sendBroadcast(intent);
	}

	public void setPendingIntent(Intent pendingIntent) {
		mPendingIntent = pendingIntent;
	}

	@Override
	public void onStatusBarStateChanged(int state) {
		if (mMainPage != null)
			mMainPage.onStatusBarStateChanged(state);
	}

	@Override
	public void setCoverUiAlpha(float alpha) {
		if (mMainPage != null)
			mMainPage.setCoverUiAlpha(alpha);
	}

	public PageIndex getCurrentPageIndex() {
		return mCurrentPageIndex;
	}

	enum PageIndex {
		HomePage, SettingPage, NotiPage, CameraPage, ShortCutPage,
	}
	
	public void updateContentRootViewVisibility() {
        // Lock task mode shows the pin-window root and hides the normal one; otherwise the
        // reverse. Work and re-layout happen only when the wanted root is not already visible, so
        // repeated calls are cheap.
        if (mActivityManager.isInLockTaskMode()) {
        	if (mPinWindowContentRootView != null && mPinWindowContentRootView.getVisibility() != View.VISIBLE) {
        		mPinWindowContentRootView.setVisibility(View.VISIBLE);
        		
        		if (mNormalContentRootView != null)
        			mNormalContentRootView.setVisibility(View.GONE);
        		
        		requestLayout();
        	}
        } else {
        	if (mNormalContentRootView != null && mNormalContentRootView.getVisibility() != View.VISIBLE) {
        		mNormalContentRootView.setVisibility(View.VISIBLE);
        		
        		if (mPinWindowContentRootView != null)
        			mPinWindowContentRootView.setVisibility(View.GONE);
        		
        		requestLayout();
        	}
        }
    }
}
