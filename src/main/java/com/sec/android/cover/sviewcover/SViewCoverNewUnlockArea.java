/*
 * Runs the unlock shortcuts on the cover screen: a camera button, a setting button, and a
 * notification area that shows either a single event or separate missed-call and message counts.
 * onFinishInflate binds the views, builds one circle effect per shortcut with its in and out
 * ValueAnimators, and installs touch, hover and click listeners. A press shows the pressed art and
 * dims the other side's buttons. A release, or a drag past touch slop, starts an out animation
 * whose end hides the circle and restores the art. All three shortcuts share strokeAnimationValue
 * and dragAnimationValue, and closeCircleEffect copies them into the out animators' bounds before
 * starting one. updateNotiArea and setupStylizedClockStyle pick counts, icons and colors, and
 * setCoverView and setPagerNavigation must run before the show, hide and page-button paths that
 * dereference those references.
 */
package com.sec.android.cover.sviewcover;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.interpolator.QuintEaseOut;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.manager.CoverDatabaseManager;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.manager.CoverRemoteViewManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitor.RemoteViewInfo;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.cover.sviewcover.stylizedclock.SViewCoverStylizedClockManager;
import com.sec.android.sviewcover.R;

import java.util.Locale;

/**
 * One set of animation fields serves all three shortcut areas, so touch and hover handlers
 * overwrite each other's captured values. Whichever shortcut was pressed last decides the bounds
 * of the next out animation.
 */
public class SViewCoverNewUnlockArea extends SViewCoverAbstractUnlockArea {
    protected static final String TAG = "SViewCoverNewUnlockArea";

    private LinearLayout mNotiSingleContainer;
    private LinearLayout mNotiMultiContainer;
    
    private ImageView mNotiSingleEventImage;
    private ImageView mNotiMultiMissedCallImage;
    private ImageView mNotiMultiUnreadMessageImage;
    
    private TextView mNotiSingleEventCount;
    private TextView mNotiMultiMissedCallCount;
    private TextView mNotiMultiUnreadMessageCount;
    /**
     * Holds the text sizes as inflated, in pixels because getTextSize returns pixels.
     * updateNotiArea switches a count to 13 for the "99+" case and uses these values to restore
     * the original size with COMPLEX_UNIT_PX once the count drops back to 99 or less.
     */
    private float mNotiMultiMissedCallCountTextSize;
    private float mNotiMultiUnreadMessageCountTextSize;
    ImageView mArrowNoti;
    ImageView mArrowCamera;
    ImageView mArrowSetting;
    
    ImageView mNotiBgNormal;
    ImageView mCameraBgNormal;
    ImageView mSettingBgNormal;
    ImageView mNotiBgPressed;
    ImageView mCameraBgPressed;
    ImageView mSettingBgPressed;
    
    private ImageView mSettingButton;
    private ImageView mCameraButton;

    private RelativeLayout mNotiContainer;
    private RelativeLayout mCameraContainer;
    private RelativeLayout mSettingContainer;
    private View mUnlockLayout;

    private SViewCoverPagerNavigation mSViewCoverPagerNavigation;
    private SViewCoverView mSViewCoverView = null;

    Context mContext;

    boolean mIsMultiTouched;
    boolean mIsFirstNoti = true;
    /**
     * Set to "Camera" only by the camera touch handler on ACTION_DOWN, and cleared back to the
     * empty string by initMultiTouched.
     */
    String mTouchedShortcut = "";
    double mDistance = 0.0;
    float mRatio;
    /**
     * Half of the widest circle: initCircleEffect doubles it to get maxWidth. The constructor
     * truncates the dimension to a whole pixel count before storing it.
     */
    double mSecondBorder;

    /**
     * Progress values captured from the pressed shortcut's circle effect on ACTION_DOWN. The in
     * animators grow from them toward 1, and closeCircleEffect turns them into the out animators'
     * upper bounds.
     */
    float strokeAnimationValue = 0;
    /**
     * Written only by closeCircleEffect just before an out animator starts, and read by every
     * out-animator update listener as the value the shrink begins from.
     */
    float circleAnimationMax;
    float fillAnimationValueMax;
    float dragAnimationValue = 0;
    float circleAnimationMin = 0;
    /**
     * Raw screen coordinates of the latest ACTION_DOWN on any shortcut. ACTION_MOVE compares
     * against them to detect a drag beyond the scaled touch slop.
     */
    float mShortcutStartX;
    float mShortcutStartY;

    /**
     * Durations in milliseconds that resetCircleAnimator applies: the grow animation runs twice as
     * long as the shrink.
     */
    private final int IN_ANIMATION_DURATION = 666;
    private final int OUT_ANIMATION_DURATION = 333;
    
    SViewCoverStylizedClockManager mStylizedClockManager;

    /**
     * Created in initCircleEffect, one added to each shortcut container and hidden until used.
     * Touch handlers call their getters without a null check, so onFinishInflate must have run
     * first.
     */
    SViewCoverUnlockCircleEffect mNotiCircleEffect = null;
    SViewCoverUnlockCircleEffect mCameraCircleEffect = null;
    SViewCoverUnlockCircleEffect mSettingCircleEffect = null;

    /**
     * In animators run from 0 to 1 and grow a circle from its captured drag value toward full
     * size. Out animators run from 1 to 0 and shrink it, then hide it when they end.
     */
    ValueAnimator mCameraCircleInAnimator, mNotiCircleInAnimator, mSettingCircleInAnimator;
    ValueAnimator mCameraCircleOutAnimator, mNotiCircleOutAnimator, mSettingCircleOutAnimator;

    /**
     * Swaps the camera art for press feedback only when the stylized clock manager is missing or
     * not in analog mode. In analog mode the art chosen by setupStylizedClockStyle stays in place.
     */
    final void setCameraIcon(Drawable drawable) {
        SViewCoverStylizedClockManager manager = SViewCoverStylizedClockManager.getInstance(mContext);
        if (manager == null || !manager.isAnalogClock()) {
            mCameraButton.setImageDrawable(drawable);
        }
    }

    /**
     * Launches the camera as a new task for the current user, clearing any activities above it,
     * with the boolean extra "covermode" set to true. If the activity cannot be found, the error
     * is only logged and the cover stays as it is.
     */
    protected void startCameraActivity() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.sec.android.app.camera", "com.sec.android.app.camera.Camera");
        intent.putExtra("covermode", true);
        try {
            getContext().startActivityAsUser(intent, UserHandle.CURRENT);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "ActivityNotFoundException !!");
        }
    }

    public SViewCoverNewUnlockArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SViewCoverNewUnlockArea(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Truncates the border dimension to whole pixels before widening it to double. For
        // example, 150.7px is stored as 150.0, so initCircleEffect later gets a maxWidth of 300.
        this.mSecondBorder = (int) context.getResources().getDimension(R.dimen.s_view_cover_border);
        // Kept for setupStylizedClockStyle, which reads the current style's drawables and colors
        // from it on every refresh.
        mStylizedClockManager = SViewCoverStylizedClockManager.getInstance(mContext);
    }

    @Override
    protected void onFinishInflate() {
        // The whole shortcut layout is made visible at inflation. handleHideIconsOnly and
        // handleShowIconsOnly toggle this same view later.
        mUnlockLayout = findViewById(R.id.s_view_cover_unlock_thrid_level_layout);
        mUnlockLayout.setVisibility(View.VISIBLE);

        mNotiContainer = (RelativeLayout) findViewById(R.id.s_view_cover_noti_page_thrid_level_area);
        
        mNotiSingleEventImage = (ImageView) findViewById(R.id.s_view_cover_noti_page_third_level_single_event_image);
        mNotiMultiMissedCallImage = (ImageView) findViewById(R.id.s_view_cover_noti_page_third_level_missed_call_image);
        mNotiMultiUnreadMessageImage = (ImageView) findViewById(R.id.s_view_cover_noti_page_third_level_unread_message_image);
        
        mNotiSingleEventCount = (TextView) findViewById(R.id.s_view_cover_noti_page_third_level_single_event_count);
        mNotiMultiMissedCallCount = (TextView) findViewById(R.id.s_view_cover_noti_page_third_level_missed_call_count);
        mNotiMultiUnreadMessageCount = (TextView) findViewById(R.id.s_view_cover_noti_page_third_level_unread_message_count);
        // Read once, before any count is resized, so the values reflect the layout's own sizes.
        mNotiMultiMissedCallCountTextSize = mNotiMultiMissedCallCount.getTextSize();
        mNotiMultiUnreadMessageCountTextSize = mNotiMultiUnreadMessageCount.getTextSize();
        
        mSettingContainer = (RelativeLayout) findViewById(R.id.s_view_cover_setting_area);
        mCameraContainer = (RelativeLayout) findViewById(R.id.s_view_cover_camera_area);

        mArrowCamera = (ImageView) findViewById(R.id.s_view_cover_swipearrow_thrid_level_right);
        mArrowNoti = (ImageView) findViewById(R.id.s_view_cover_swipearrow_thrid_level_left);
        mArrowSetting = (ImageView) findViewById(R.id.s_view_cover_swipearrow_setting);

        mCameraBgPressed = (ImageView) findViewById(R.id.s_view_cover_shortcut_camera_bg_pressed);
        mNotiBgPressed = (ImageView) findViewById(R.id.s_view_cover_shortcut_noti_bg_pressed);
        mSettingBgPressed = (ImageView) findViewById(R.id.s_view_cover_setting_bg_pressed);

        mSettingBgNormal = (ImageView) findViewById(R.id.s_view_cover_setting_bg_normal);
        mNotiBgNormal = (ImageView) findViewById(R.id.s_view_cover_shortcut_noti_bg_normal);
        mCameraBgNormal = (ImageView) findViewById(R.id.s_view_cover_shortcut_camera_bg_normal);

        // The three containers must already be bound here, because initCircleEffect adds a circle
        // effect view to each. It also builds the animators that the listeners below expect to
        // exist.
        initCircleEffect();
        
        // Loaded once and captured by the camera touch listener, which swaps between them on press
        // and release through setCameraIcon.
        final Drawable normalCameraIcon = getResources().getDrawable(R.drawable.lock_circle_ic_camera);
        final Drawable pressedCameraIcon = getResources().getDrawable(R.drawable.lock_circle_ic_camera_press);
        
        mCameraButton = (ImageView) findViewById(R.id.s_view_cover_shortcut_camera_button);
        mCameraButton.setOnHoverListener(mOnHoverListenr);
        mCameraButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // A press records the start point, switches to the pressed art, and dims the
                    // notification and setting buttons. It also captures this circle's progress
                    // and shrinks the other two shortcuts' circles using that progress.
                    case MotionEvent.ACTION_DOWN:
                        mTouchedShortcut = "Camera";
                        mShortcutStartX = event.getRawX();
                        mShortcutStartY = event.getRawY();
                        setCameraIcon(pressedCameraIcon);
                        playAnimation(true, SViewCoverNewUnlockArea.Dir.Right, mCameraBgPressed, mArrowCamera);

                        // Both values come from the camera circle, so the closeCircleEffect calls
                        // just below start the other shortcuts' out animations from the camera's
                        // current progress.
                        strokeAnimationValue = (float) mCameraCircleEffect.getStrokeAnimationValue();
                        dragAnimationValue = (float) mCameraCircleEffect.getDragAnimationValue();

                        // Shrinks any circle left on the other shortcuts so only the pressed one
                        // stays active.
                        closeCircleEffect(mSettingCircleOutAnimator);
                        closeCircleEffect(mNotiCircleOutAnimator);
                        break;

                    // Release, cancel or pointer-up all restore the normal art and undim the other
                    // buttons, then shrink this circle. Its out animator's end listener repeats
                    // the same visual reset.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        setCameraIcon(normalCameraIcon);
                        playAnimation(false, SViewCoverNewUnlockArea.Dir.Right, mCameraBgPressed, mArrowCamera);

                        closeCircleEffect(mCameraCircleOutAnimator);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // A drag past the system touch slop on either axis ends the press through
                        // initMultiTouched. Returning true consumes this move, so the view's own
                        // touch handling does not receive it.
                        if (Math.abs(mShortcutStartX - event.getRawX()) > ViewConfiguration.get(mContext).getScaledTouchSlop()
                                || Math.abs(mShortcutStartY - event.getRawY()) > ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                            initMultiTouched();
                            return true;
                        }
                        break;

                    default:
                        break;
                }
                // Returning false for the other actions lets the view's default touch handling
                // run, which is what delivers taps to mOnClickListener.
                return false;
            }
        });

        mNotiSingleContainer = (LinearLayout) findViewById(R.id.s_view_cover_noti_page_third_level_single_event_layout);
        mNotiSingleContainer.setOnHoverListener(mOnHoverListenr);
        // Follows the same press, release and drag pattern as the camera handler, but dims only to
        // the right and leaves the icon art and mTouchedShortcut unchanged.
        mNotiSingleContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mShortcutStartX = event.getRawX();
                        mShortcutStartY = event.getRawY();
                        playAnimation(true, SViewCoverNewUnlockArea.Dir.Left, mNotiBgPressed, mArrowNoti);
                        strokeAnimationValue = (float) mNotiCircleEffect.getStrokeAnimationValue();
                        dragAnimationValue = (float) mNotiCircleEffect.getDragAnimationValue();

                        closeCircleEffect(mCameraCircleOutAnimator);
                        closeCircleEffect(mSettingCircleOutAnimator);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        playAnimation(false, SViewCoverNewUnlockArea.Dir.Left, mNotiBgPressed, mArrowNoti);

                        closeCircleEffect(mNotiCircleOutAnimator);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(mShortcutStartX - event.getRawX()) > ViewConfiguration.get(mContext).getScaledTouchSlop()
                                || Math.abs(mShortcutStartY - event.getRawY()) > ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                            initMultiTouched();
                            return true;
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        mNotiMultiContainer = (LinearLayout) findViewById(R.id.s_view_cover_noti_page_third_level_multi_event_layout);
        mNotiMultiContainer.setOnHoverListener(mOnHoverListenr);
        // Identical to the single-event handler. Only one of the two notification layouts is
        // visible at a time, and both drive the same notification circle and pressed art.
        mNotiMultiContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mShortcutStartX = event.getRawX();
                        mShortcutStartY = event.getRawY();
                        playAnimation(true, SViewCoverNewUnlockArea.Dir.Left, mNotiBgPressed, mArrowNoti);
                        strokeAnimationValue = (float) mNotiCircleEffect.getStrokeAnimationValue();
                        dragAnimationValue = (float) mNotiCircleEffect.getDragAnimationValue();

                        closeCircleEffect(mCameraCircleOutAnimator);
                        closeCircleEffect(mSettingCircleOutAnimator);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        playAnimation(false, SViewCoverNewUnlockArea.Dir.Left, mNotiBgPressed, mArrowNoti);

                        closeCircleEffect(mNotiCircleOutAnimator);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(mShortcutStartX - event.getRawX()) > ViewConfiguration.get(mContext).getScaledTouchSlop()
                                || Math.abs(mShortcutStartY - event.getRawY()) > ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                            initMultiTouched();
                            return true;
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        mSettingButton = (ImageView) findViewById(R.id.s_view_cover_setting_button);
        mSettingButton.setOnHoverListener(mOnHoverListenr);
        // The setting shortcut also dims to the right, which fades the camera and notification
        // containers while it is pressed.
        mSettingButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mShortcutStartX = event.getRawX();
                        mShortcutStartY = event.getRawY();
                        playAnimation(true, SViewCoverNewUnlockArea.Dir.Left, mSettingBgPressed, mArrowSetting);

                        strokeAnimationValue = (float) mSettingCircleEffect.getStrokeAnimationValue();
                        dragAnimationValue = (float) mSettingCircleEffect.getDragAnimationValue();

                        closeCircleEffect(mCameraCircleOutAnimator);
                        closeCircleEffect(mNotiCircleOutAnimator);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        playAnimation(false, SViewCoverNewUnlockArea.Dir.Left, mSettingBgPressed, mArrowSetting);

                        closeCircleEffect(mSettingCircleOutAnimator);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(mShortcutStartX - event.getRawX()) > ViewConfiguration.get(mContext).getScaledTouchSlop()
                                || Math.abs(mShortcutStartY - event.getRawY()) > ViewConfiguration.get(mContext).getScaledTouchSlop()) {
                            initMultiTouched();
                            return true;
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });

        // One shared click listener serves all four shortcuts and tells them apart by view
        // identity.
        mCameraButton.setOnClickListener(mOnClickListener);
        mNotiSingleContainer.setOnClickListener(mOnClickListener);
        mNotiMultiContainer.setOnClickListener(mOnClickListener);
        mSettingButton.setOnClickListener(mOnClickListener);

        // Runs last, after every button and background view is bound, because it writes drawables
        // and enabled state into all of them.
        setupStylizedClockStyle();
    }

    /**
     * A tap on a shortcut unlocks it: the camera starts, the notification opens the missed event
     * list, and the setting moves to the shortcuts page.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view that is neither the camera nor the setting button is one of the two
            // notification layouts, and both open the missed event activity for the current user.
            if (v == mCameraButton) {
                startCameraActivity();
            } else if (v == mSettingButton) {
                handleUnlock(SViewCoverView.PageIndex.ShortCutPage);
            } else {
                Intent intent = new Intent(mContext, SViewCoverMissedEventActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    mContext.startActivityAsUser(intent, UserHandle.CURRENT);
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "ActivityNotFoundException !!");
                }
            }
        }
    };

    /**
     * A widget change can make the music or voice recorder views appear or disappear, and either
     * one changes which drawables setupStylizedClockStyle picks.
     */
    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
        @Override
        public void onAppWidgetChanged(int appWidgetId, RemoteViews info) {
            setupStylizedClockStyle();
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to the window lifetime. The matching unregister in
        // onDetachedFromWindow stops callbacks from reaching a detached view.
        CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CoverUpdateMonitor.getInstance(mContext).unregisterCallback(mUpdateMonitorCallback);
    }

    /**
     * Counts as user activity, reveals and re-lays-out the page navigation when one is set, and
     * moves the cover view to the given page with the animate flag set to true. Both references
     * are null-checked, so calling this before wiring only records the activity.
     */
    public void handleUnlock(SViewCoverView.PageIndex index) {
        CoverPowerManager.getInstance(mContext).userActivity();
        if (mSViewCoverPagerNavigation != null) {
            mSViewCoverPagerNavigation.setVisibility(View.VISIBLE);
            mSViewCoverPagerNavigation.updateLayout();
        }
        if (mSViewCoverView != null) {
            mSViewCoverView.moveToPage(index, true);
        }
    }

    @Override
    public void setPagerNavigation(SViewCoverPagerNavigation navigation) {
        this.mSViewCoverPagerNavigation = navigation;
    }

    @Override
    public void updateNotiPageButton(int missedCallCount, int unCheckMessageCount) {
        updateNotiArea(missedCallCount, unCheckMessageCount);
        mNotiContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateNotiArea(int missedCallCount, int unCheckMessageCount) {
        // Both flags start true. If a lookup throws, they keep their current value: a failure on
        // the first lookup leaves both true, and a failure on the second leaves only the private
        // flag read. Only a stored value of exactly 1 counts as enabled.
        boolean isShowNotifications = true;
        boolean isShowPrivateNotifications = true;
        
        try {
            isShowPrivateNotifications = Settings.Secure.getIntForUser(mContext.getContentResolver(),
                    Settings.Secure.LOCK_SCREEN_ALLOW_PRIVATE_NOTIFICATIONS, -2) == 1;
            isShowNotifications = Settings.Secure.getIntForUser(mContext.getContentResolver(),
                    Settings.Secure.LOCK_SCREEN_SHOW_NOTIFICATIONS, -2) == 1;
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "updateNotiArea() can not found setting " + e.getMessage());
            e.printStackTrace();
        }
        // When both counts are positive, the multi layout shows them side by side. Otherwise the
        // single layout shows whichever count is positive, with missed calls taking priority.
        if (missedCallCount > 0 && unCheckMessageCount > 0) {
            StringBuilder missedCountText = new StringBuilder(mContext.getResources().getString(
                    R.string.s_view_cover_missed_event_button_accessibiliy));
            mNotiMultiContainer.setVisibility(View.VISIBLE);
            mNotiSingleContainer.setVisibility(View.INVISIBLE);

            // Counts above 99 are capped: 150 shows "99+" at text size 13 in scaled units, and the
            // accessibility text gets " 99+" appended.
            if (missedCallCount > 99) {
                mNotiMultiMissedCallCount.setTextSize(13);
                // The right-to-left path formats with String.format, which uses the default locale
                // and can produce that locale's digits. The other path uses String.valueOf, which
                // always gives ASCII digits.
                if (isRTL()) {
                    mNotiMultiMissedCallCount.setText(String.format("%d", 99) + "+");
                } else {
                    mNotiMultiMissedCallCount.setText("99+");
                }
                missedCountText.append(" 99+");
            } else {
                // Restores the inflated pixel size in case an earlier call shrank this count for
                // "99+".
                mNotiMultiMissedCallCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNotiMultiMissedCallCountTextSize);
                if (isRTL()) {
                    mNotiMultiMissedCallCount.setText(String.format("%d", missedCallCount));
                } else {
                    mNotiMultiMissedCallCount.setText(String.valueOf(missedCallCount));
                }
                missedCountText.append(" ").append(String.valueOf(missedCallCount));
            }

            if (unCheckMessageCount > 99) {
                mNotiMultiUnreadMessageCount.setTextSize(13);
                if (isRTL()) {
                    mNotiMultiUnreadMessageCount.setText(String.format("%d", 99) + "+");
                } else {
                    mNotiMultiUnreadMessageCount.setText("99+");
                }
                missedCountText.append(" 99+");
            } else {
                mNotiMultiUnreadMessageCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, mNotiMultiUnreadMessageCountTextSize);
                if (isRTL()) {
                    mNotiMultiUnreadMessageCount.setText(String.format("%d", unCheckMessageCount));
                } else {
                    mNotiMultiUnreadMessageCount.setText(String.valueOf(unCheckMessageCount));
                }
                missedCountText.append(" ").append(String.valueOf(unCheckMessageCount));
            }
            
            // The accessibility text is the button label followed by both counts, for example the
            // label plus " 3 12" for 3 calls and 12 messages.
            mNotiMultiContainer.setContentDescription(missedCountText.toString());
            // Guests see no notification button and get the setting button instead.
            if (!isGuestMode()) {
                showNotiPageButton();
            } else {
                hideNotiPageButton();
                showSettingPageButton();
            }
        } else {
            StringBuilder missedCountText = new StringBuilder(mContext.getResources().getString(
                    R.string.s_view_cover_missed_event_button_accessibiliy));
            mNotiSingleContainer.setVisibility(View.VISIBLE);
            mNotiMultiContainer.setVisibility(View.INVISIBLE);
            // Reached when at most one count is positive. If both are zero, the code skips to the
            // else branch at the end and shows only the setting button.
            if ((missedCallCount > 0) || (unCheckMessageCount > 0)) {
                if (missedCallCount > 0) {
                    // This icon choice is provisional: setupStylizedClockStyle at the end of this
                    // method sets the single icon again, based on the "missed_call" remote view
                    // info rather than these arguments.
                    mNotiSingleEventImage.setImageResource(R.drawable.sc_n_lock_circle_ic_missed_call_1);
                    if (missedCallCount > 99) {
                        if (isRTL()) {
                            mNotiSingleEventCount.setText(String.format("%d", 99) + "+");
                        } else {
                            mNotiSingleEventCount.setText("99+");
                        }
                        missedCountText.append(" 99+");
                    } else {
                        if (isRTL()) {
                            mNotiSingleEventCount.setText(String.format("%d", missedCallCount));
                        } else {
                            mNotiSingleEventCount.setText(String.valueOf(missedCallCount));
                        }
                        missedCountText.append(" ").append(String.valueOf(missedCallCount));
                    }
                } else if (unCheckMessageCount > 0) {
                    mNotiSingleEventImage.setImageResource(R.drawable.sc_n_lock_circle_ic_message_1);
                    if (unCheckMessageCount > 99) {
                        if (isRTL()) {
                            mNotiSingleEventCount.setText(String.format("%d", 99) + "+");
                        } else {
                            mNotiSingleEventCount.setText("99+");
                        }
                        missedCountText.append(" 99+");
                    } else {
                        if (isRTL()) {
                            mNotiSingleEventCount.setText(String.format("%d", unCheckMessageCount));
                        } else {
                            mNotiSingleEventCount.setText(String.valueOf(unCheckMessageCount));
                        }
                        missedCountText.append(" ").append(String.valueOf(unCheckMessageCount));
                    }
                }
                mNotiSingleContainer.setContentDescription(missedCountText.toString());
                if (!isGuestMode()) {
                    showNotiPageButton();
                } else {
                    hideNotiPageButton();
                    showSettingPageButton();
                }
            } else {
                // Both counts zero or negative: nothing to show, so the notification button goes
                // and the setting button takes its place.
                hideNotiPageButton();
                showSettingPageButton();
            }
        }
        // These settings are applied after the layout choice and override it. With notifications
        // off the button is hidden even when counts exist; with private notifications off, all
        // three counts are hidden but the icons stay.
        if (!isShowNotifications) {
            hideNotiPageButton();
        } else if (isShowNotifications && !isShowPrivateNotifications) {
            mNotiMultiMissedCallCount.setVisibility(View.GONE);
            mNotiMultiUnreadMessageCount.setVisibility(View.GONE);
            mNotiSingleEventCount.setVisibility(View.GONE);
        } else {
            mNotiMultiMissedCallCount.setVisibility(View.VISIBLE);
            mNotiMultiUnreadMessageCount.setVisibility(View.VISIBLE);
            mNotiSingleEventCount.setVisibility(View.VISIBLE);
        }
        // Re-skins the icons and colors for the layout just chosen, then requests a redraw.
        setupStylizedClockStyle();
        invalidate();
    }

    // Any user other than the owner (user 0) is treated as a guest.
    private boolean isGuestMode() {
        ActivityManager.getCurrentUser();
        Log.d(TAG, "ActivityManager.getCurrentUser() = " + ActivityManager.getCurrentUser());
        return ActivityManager.getCurrentUser() != 0;
    }

    private void showNotiPageButton() {
        // Requires setCoverView to have been called. While the cover view is in hide-all-handler
        // mode, the button stays in its current state rather than being shown.
        if (!mSViewCoverView.isHideAllHandlerMode()) {
            mNotiContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideNotiPageButton() {
        mNotiContainer.setVisibility(View.GONE);
    }

    private void showSettingPageButton() {
        // The setting button is not shown in emergency mode or while handlers are hidden. In those
        // cases it keeps its current visibility.
        if (!CoverUtils.isEmergencyMode(mContext) && !mSViewCoverView.isHideAllHandlerMode()) {
            mSettingContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideSettingPageButton() {
        mSettingContainer.setVisibility(View.GONE);
    }

    /**
     * Only the inner shortcut layout changes. INVISIBLE keeps its space in the layout, so
     * surrounding views do not shift.
     */
    public void handleHideIconsOnly() {
        if (mUnlockLayout != null) {
            mUnlockLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void handleShowIconsOnly() {
        if (mUnlockLayout != null) {
            mUnlockLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleShow() {
        // Requires setPagerNavigation to have been called. The navigation is hidden while the
        // unlock area is shown, and handleHide restores it.
        setVisibility(View.VISIBLE);
        mSViewCoverPagerNavigation.setVisibility(View.INVISIBLE);

        mIsFirstNoti = true;

        // Clears any pressed art and dimming left over from an interrupted press on all three
        // shortcuts.
        playAnimation(false, SViewCoverNewUnlockArea.Dir.Right, mCameraBgPressed, mArrowCamera);
        playAnimation(false, SViewCoverNewUnlockArea.Dir.Left, mNotiBgPressed, mArrowNoti);
        playAnimation(false, SViewCoverNewUnlockArea.Dir.Left, mSettingBgPressed, mArrowSetting);
    }

    @Override
    public void handleHide() {
        setVisibility(View.GONE);
        // The navigation comes back only outside emergency and hide-all-handler mode. updateLayout
        // runs in every case.
        if (!CoverUtils.isEmergencyMode(mContext) && !mSViewCoverView.isHideAllHandlerMode()) {
            mSViewCoverPagerNavigation.setVisibility(View.VISIBLE);
        }
        mSViewCoverPagerNavigation.updateLayout();
    }

    /**
     * Tells playAnimation which group of buttons to dim. Right is used for the camera and Left for
     * the notification and setting shortcuts.
     */
    enum Dir {
        Right, Left, Up
    }

    /**
     * Shows the given views on start and sets them GONE otherwise, then dims or restores one group
     * of containers: 0.5 alpha while pressed and 1.0 on release.
     */
    final void playAnimation(boolean start, Dir direction, View... view) {
        if (start) {
            for (View v : view) {
                v.setVisibility(View.VISIBLE);
            }
        } else {
            for (View v : view) {
                v.setVisibility(View.GONE);
            }
        }
        // Left dims the camera and notification containers, Right dims the notification and
        // setting containers, and Up dims the camera and setting containers. The notification
        // container is part of both the Left and Right groups.
        if (direction == SViewCoverNewUnlockArea.Dir.Left) {
            setAlphaRightSideButtons((start) ? 0.5f : 1.0f);
        } else if (direction == SViewCoverNewUnlockArea.Dir.Right) {
            setAlphaLeftSideButtons((start) ? 0.5f : 1.0f);
        } else if (direction == SViewCoverNewUnlockArea.Dir.Up) {
            setAlphaExceptNotiButtons((start) ? 0.5f : 1.0f);
        }
    }

    private void setAlphaLeftSideButtons(float alpha) {
        if (mNotiContainer != null) {
            mNotiContainer.setAlpha(alpha);
        }
        if (mSettingContainer != null) {
            mSettingContainer.setAlpha(alpha);
        }
    }

    private void setAlphaRightSideButtons(float alpha) {
        if (mCameraContainer != null) {
            mCameraContainer.setAlpha(alpha);
        }
        if (mNotiContainer != null) {
            mNotiContainer.setAlpha(alpha);
        }
    }

    /**
     * Used by the Up direction of playAnimation. Every container is null-checked, so this is
     * harmless before inflation.
     */
    final void setAlphaExceptNotiButtons(float alpha) {
        if (mCameraContainer != null) {
            mCameraContainer.setAlpha(alpha);
        }
        if (mSettingContainer != null) {
            mSettingContainer.setAlpha(alpha);
        }
    }

    @Override
    public void setCoverView(SViewCoverView coverView) {
        mSViewCoverView = coverView;
    }

    private void setSettingContainerVisibility(int visibility) {
        if (mSettingContainer != null) {
            mSettingContainer.setVisibility(visibility);
        }
    }

    private void setCameraContainerVisibility(int visibility) {
        if (mCameraContainer != null) {
            // The shortcuts mode in the cover database works as a switch: a stored 0, or a missing
            // value defaulting to 0, keeps the camera container GONE whatever visibility was
            // requested.
            boolean isCameraAvailable = (CoverDatabaseManager.getInstance(mContext).getInt(
                    "set_shortcuts_mode", 0) == 0) ? false : true;

            if (!isCameraAvailable) {
                mCameraContainer.setVisibility(View.GONE);
            } else {
                mCameraContainer.setVisibility(visibility);
            }

        }
    }

    private void setNotiContainerVisibility(int visibility) {
        if (mNotiContainer != null) {
            mNotiContainer.setVisibility(visibility);
        }
    }

    @Override
    public void setPageNavigationVisibility(int visibility) {
        if (mSViewCoverPagerNavigation != null) {
            mSViewCoverPagerNavigation.setVisibility(visibility);
            mSViewCoverPagerNavigation.updateLayout();
        }
    }

    private void initCircleEffect() {
        DisplayMetrics dMetrics = getResources().getDisplayMetrics();
        // Scales against the shorter screen side relative to 1080. A 720x1280 screen gives a
        // factor of about 0.667, so strokeWidth becomes (int) 2.67 = 2 and shadowWidth becomes
        // (int) 5.33 = 5.
        int screenSize = (dMetrics.widthPixels < dMetrics.heightPixels) ? dMetrics.widthPixels : dMetrics.heightPixels;
        float factor = (float) screenSize / (float) 1080;
        final int strokeWidth = (int) (4 * factor);
        final int shadowWidth = (int) (8 * factor);
        final int  maxWidth = (int) (mSecondBorder * 2);
        // The minimum width is the dimension minus the scaled shadow width. For example, a 200px
        // dimension with a shadow width of 5 gives 195.
        final int  minWidth = (int) mContext.getResources().getDimension(R.dimen.s_view_cover_circle_min_width) - shadowWidth;

        // All three effects share the same sizes and the camera center dimension, so they are
        // drawn identically within their own containers.
        final int center = (int) mContext.getResources().getDimension(R.dimen.s_view_cover_circle_camera_point_x);
        Log.d("SViewCoverNewUnlockArea", "center is " + center + ", maxwidth : " +maxWidth +  ",  minWidth : " +  minWidth );
        mCameraCircleEffect = new SViewCoverUnlockCircleEffect(mContext, maxWidth, minWidth, strokeWidth, shadowWidth, center);
        mNotiCircleEffect = new SViewCoverUnlockCircleEffect(mContext, maxWidth, minWidth, strokeWidth, shadowWidth, center);
        mSettingCircleEffect = new SViewCoverUnlockCircleEffect(mContext, maxWidth, minWidth, strokeWidth, shadowWidth, center);

        mCameraCircleEffect.setVisibility(View.GONE);
        mNotiCircleEffect.setVisibility(View.GONE);
        mSettingCircleEffect.setVisibility(View.GONE);

        // Each effect is added to its container hidden. The containers must already be bound,
        // which is why onFinishInflate calls this after its findViewById calls.
        mCameraContainer.addView(mCameraCircleEffect);
        mNotiContainer.addView(mNotiCircleEffect);
        mSettingContainer.addView(mSettingCircleEffect);

        // The animators' listeners refer to the effects created above, so the animators are built
        // last.
        setAllAnimator();
    }

    private void setAllAnimator() {

        mCameraCircleInAnimator = ValueAnimator.ofFloat(0, 1);
        mCameraCircleInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Interpolates from the captured drag value to 1. With dragAnimationValue 0.4 and
                // an animated value of 0.5, the size is 0.4 + 0.6 * 0.5 = 0.7; it is then passed
                // with the bounds circleAnimationMax and 1.0 to CoverUtils.clamp.
                Float val = (Float) animation.getAnimatedValue();

                float circleSize = CoverUtils.clamp(dragAnimationValue + (1.0f - dragAnimationValue) * val,
                        circleAnimationMax, 1.0f);
                float fillAlpha = CoverUtils.clamp(strokeAnimationValue + (1.0f - strokeAnimationValue) * val,
                        fillAnimationValueMax, 1.0f);

                mCameraCircleEffect.setCircleSize(circleSize);
                mCameraCircleEffect.setFillArcAlpha(fillAlpha);
            }
        });
        // Same growth formula as the camera in animator, driving the notification circle from the
        // shared captured values.
        mNotiCircleInAnimator = ValueAnimator.ofFloat(0, 1);
        mNotiCircleInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float val = (Float) animation.getAnimatedValue();

                float circleSize = CoverUtils.clamp(dragAnimationValue + (1.0f - dragAnimationValue) * val,
                        circleAnimationMax, 1.0f);
                float fillAlpha = CoverUtils.clamp(strokeAnimationValue + (1.0f - strokeAnimationValue) * val,
                        fillAnimationValueMax, 1.0f);

                mNotiCircleEffect.setCircleSize(circleSize);
                mNotiCircleEffect.setFillArcAlpha(fillAlpha);
            }
        });
        // Same growth formula again, applied to the setting circle.
        mSettingCircleInAnimator = ValueAnimator.ofFloat(0, 1);
        mSettingCircleInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float val = (Float) animation.getAnimatedValue();

                float circleSize = CoverUtils.clamp(dragAnimationValue + (1.0f - dragAnimationValue) * val,
                        circleAnimationMax, 1.0f);
                float fillAlpha = CoverUtils.clamp(strokeAnimationValue + (1.0f - strokeAnimationValue) * val,
                        fillAnimationValueMax, 1.0f);

                mSettingCircleEffect.setCircleSize(circleSize);
                mSettingCircleEffect.setFillArcAlpha(fillAlpha);
            }
        });

        // Shrinks from the bounds captured by closeCircleEffect. With circleAnimationMax 0.8 and
        // an animated value of 0.25, the size is 0.8 * 0.25 = 0.2, passed to CoverUtils.clamp with
        // circleAnimationMin and circleAnimationMax.
        mCameraCircleOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        mCameraCircleOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float val = (Float) animation.getAnimatedValue();

                float circleSize = CoverUtils.clamp(circleAnimationMax * (val), circleAnimationMin,
                        circleAnimationMax);
                mCameraCircleEffect.setCircleSizeAniamtion(circleSize);

                float fillAlpha = CoverUtils.clamp(fillAnimationValueMax * (val), 0, fillAnimationValueMax);
                mCameraCircleEffect.setFillArcAlphaAniamtion(fillAlpha);
            }
        });
        mCameraCircleOutAnimator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            // Runs only when the shrink completes, not when it is cancelled. It hides the circle
            // and resets the camera's pressed art and dimming.
            @Override
            public void onAnimationEnd(Animator arg0) {
                mCameraCircleEffect.setVisibility(View.GONE);
                playAnimation(false, SViewCoverNewUnlockArea.Dir.Right, mCameraBgPressed, mArrowCamera);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });

        // Same shrink as the camera out animator; its end listener hides the notification circle
        // and clears the notification press visuals.
        mNotiCircleOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        mNotiCircleOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float val = (Float) animation.getAnimatedValue();

                float circleSize = CoverUtils.clamp(circleAnimationMax * (val), circleAnimationMin,
                        circleAnimationMax);
                mNotiCircleEffect.setCircleSizeAniamtion(circleSize);

                float fillAlpha = CoverUtils.clamp(fillAnimationValueMax * (val), 0, fillAnimationValueMax);
                mNotiCircleEffect.setFillArcAlphaAniamtion(fillAlpha);
            }
        });
        mNotiCircleOutAnimator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mNotiCircleEffect.setVisibility(View.GONE);
                playAnimation(false, SViewCoverNewUnlockArea.Dir.Left, mNotiBgPressed, mArrowNoti);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });

        // Same shrink again; its end listener hides the setting circle and clears the setting
        // press visuals.
        mSettingCircleOutAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        mSettingCircleOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float val = (Float) animation.getAnimatedValue();

                float circleSize = CoverUtils.clamp((circleAnimationMax) * (val), circleAnimationMin,
                        circleAnimationMax);
                mSettingCircleEffect.setCircleSizeAniamtion(circleSize);

                float fillAlpha = CoverUtils.clamp(fillAnimationValueMax * (val), 0, fillAnimationValueMax);
                mSettingCircleEffect.setFillArcAlphaAniamtion(fillAlpha);
            }
        });
        mSettingCircleOutAnimator.addListener(new AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                mSettingCircleEffect.setVisibility(View.GONE);
                playAnimation(false, SViewCoverNewUnlockArea.Dir.Left, mSettingBgPressed, mArrowSetting);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
    }

    /**
     * A drag progress above 0.3 hides the icon, so 0.35 hides it while 0.3 keeps it visible. The
     * progress is then handed to the circle effect. A null circle leaves the icon untouched.
     */
    final void updateDragCircle(SViewCoverUnlockCircleEffect circle, float move, View icon) {
        if (circle != null) {
            if (move > 0.3f) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
            }
            circle.dragAnimationUpdate(move);
        }
    }

    final void closeCircleEffect(ValueAnimator aniamtor) {
        if (aniamtor != null) {
            // The out animators read these two fields on every frame, so they are set right before
            // start. The stroke value becomes the size bound and the drag value becomes the fill
            // bound.
            circleAnimationMax = strokeAnimationValue;
            fillAnimationValueMax = dragAnimationValue;
            aniamtor.start();
        }
    }

    /**
     * Each animator is ended first so it is not running while its timing is changed. Each then
     * gets no start delay, its duration, and a new QuintEaseOut interpolator.
     */
    final void resetCircleAnimator() {
        mCameraCircleInAnimator.end();
        mCameraCircleInAnimator.setStartDelay(0);
        mCameraCircleInAnimator.setDuration(IN_ANIMATION_DURATION);
        mCameraCircleInAnimator.setInterpolator(new QuintEaseOut());

        mSettingCircleInAnimator.end();
        mSettingCircleInAnimator.setStartDelay(0);
        mSettingCircleInAnimator.setDuration(IN_ANIMATION_DURATION);
        mSettingCircleInAnimator.setInterpolator(new QuintEaseOut());

        mNotiCircleInAnimator.end();
        mNotiCircleInAnimator.setStartDelay(0);
        mNotiCircleInAnimator.setDuration(IN_ANIMATION_DURATION);
        mNotiCircleInAnimator.setInterpolator(new QuintEaseOut());

        mCameraCircleOutAnimator.end();
        mCameraCircleOutAnimator.setStartDelay(0);
        mCameraCircleOutAnimator.setDuration(OUT_ANIMATION_DURATION);
        mCameraCircleOutAnimator.setInterpolator(new QuintEaseOut());

        mSettingCircleOutAnimator.end();
        mSettingCircleOutAnimator.setStartDelay(0);
        mSettingCircleOutAnimator.setDuration(OUT_ANIMATION_DURATION);
        mSettingCircleOutAnimator.setInterpolator(new QuintEaseOut());

        mNotiCircleOutAnimator.end();
        mNotiCircleOutAnimator.setStartDelay(0);
        mNotiCircleOutAnimator.setDuration(OUT_ANIMATION_DURATION);
        mNotiCircleOutAnimator.setInterpolator(new QuintEaseOut());
    }

    /**
     * Cancels only animators that are running. Cancelling does not fire the out animators' visual
     * reset, because their end listeners do work only in onAnimationEnd.
     */
    final void cancelAllAnimator() {
        cancelAnimator(mCameraCircleInAnimator);
        cancelAnimator(mSettingCircleInAnimator);
        cancelAnimator(mNotiCircleInAnimator);

        cancelAnimator(mCameraCircleOutAnimator);
        cancelAnimator(mSettingCircleOutAnimator);
        cancelAnimator(mNotiCircleOutAnimator);
    }

    private void cancelAnimator(Animator aniamtor) {
        if (aniamtor != null && aniamtor.isRunning()) {
            aniamtor.cancel();
        }
    }

    /**
     * An alpha of exactly 0 hides the view without setting its alpha: it becomes INVISIBLE if it
     * has not been measured yet (width 0), otherwise GONE. Any other alpha makes the view visible
     * before applying the alpha.
     */
    final void setAlphaAndVisibility(View v, float alpha) {
        if (alpha == 0) {
            if (v.getVisibility() != View.GONE) {
                v.setVisibility((v.getWidth() == 0) ? View.INVISIBLE : View.GONE);
            }
        } else {
            if (v.getVisibility() != View.VISIBLE) {
                v.setVisibility(View.VISIBLE);
            }

            v.setAlpha(alpha);
        }
    }

    /**
     * Gives TalkBack users the same press feedback through hover events. Entering a shortcut
     * behaves like a press and exiting behaves like a release.
     */
    private OnHoverListener mOnHoverListenr = new OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            AccessibilityManager am = (AccessibilityManager) mContext
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Without the accessibility service, or with touch exploration off, the hover is
            // consumed and nothing else happens.
            if (am == null) {
                return true;
            }
            if (!am.isTouchExplorationEnabled()) {
                return true;
            }

            // The view's hovered state is cleared before each event is handled.
            v.setHovered(false);

            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    switch (v.getId()) {
                        case R.id.s_view_cover_shortcut_camera_button:
                            Log.d(TAG, "Camera shortcut enter!");
                            // The content description is set on each enter, so TalkBack reads the
                            // unlock hint for the shortcut under the finger.
                            v.setContentDescription(mContext.getResources().getString(
                                    R.string.sview_cover_unlock_left_side));
                            closeCircleEffect(mCameraCircleOutAnimator);
                            playAnimation(true, SViewCoverNewUnlockArea.Dir.Right, mCameraBgPressed, mArrowCamera);
                            break;
                        case R.id.s_view_cover_noti_page_third_level_single_event_layout:
                            Log.d(TAG, "Noti shortcut enter!");
                            v.setContentDescription(mContext.getResources().getString(
                                    R.string.sview_cover_unlock_right_side));
                            closeCircleEffect(mNotiCircleOutAnimator);
                            playAnimation(true, SViewCoverNewUnlockArea.Dir.Left, mNotiBgPressed, mArrowNoti);
                            break;
                        case R.id.s_view_cover_noti_page_third_level_multi_event_layout:
                            Log.d(TAG, "Noti multi shortcut enter!");
                            v.setContentDescription(mContext.getResources().getString(
                                    R.string.sview_cover_unlock_right_side));
                            closeCircleEffect(mNotiCircleOutAnimator);
                            playAnimation(true, SViewCoverNewUnlockArea.Dir.Left, mNotiBgPressed, mArrowNoti);
                            break;
                        case R.id.s_view_cover_setting_button:
                            Log.d(TAG, "Setting shortcut enter!");
                            v.setContentDescription(mContext.getResources().getString(
                                    R.string.sview_cover_unlock_right_side));
                            closeCircleEffect(mSettingCircleOutAnimator);
                            playAnimation(true, SViewCoverNewUnlockArea.Dir.Left, mSettingBgPressed, mArrowSetting);
                        default:
                            break;
                    }
                    break;
                // Hover moves change nothing, so the press visuals stay until the exit.
                case MotionEvent.ACTION_HOVER_MOVE:
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    switch (v.getId()) {
                        case R.id.s_view_cover_shortcut_camera_button:
                            Log.d(TAG, "Camera shortcut exit!");
                            closeCircleEffect(mCameraCircleOutAnimator);
                            playAnimation(false, SViewCoverNewUnlockArea.Dir.Right, mCameraBgPressed, mArrowCamera);
                            break;
                        case R.id.s_view_cover_noti_page_third_level_single_event_layout:
                            Log.d(TAG, "Noti shortcut exit!");
                            closeCircleEffect(mNotiCircleOutAnimator);
                            playAnimation(false, SViewCoverNewUnlockArea.Dir.Left, mNotiBgPressed, mArrowNoti);
                            break;
                        case R.id.s_view_cover_noti_page_third_level_multi_event_layout:
                            Log.d(TAG, "Noti multi shortcut exit!");
                            closeCircleEffect(mNotiCircleOutAnimator);
                            playAnimation(false, SViewCoverNewUnlockArea.Dir.Left, mNotiBgPressed, mArrowNoti);
                            break;
                        case R.id.s_view_cover_setting_button:
                            Log.d(TAG, "Setting shortcut exit!");
                            closeCircleEffect(mSettingCircleOutAnimator);
                            playAnimation(false, SViewCoverNewUnlockArea.Dir.Left, mSettingBgPressed, mArrowSetting);
                        default:
                            break;
                    }
                    break;
            }
            // Every hover event is reported as handled, including those with actions not listed
            // above.
            return true;
        }
    };

    /**
     * Refreshes shortcut art, count colors and car-mode state. It runs at inflation, at the end of
     * updateNotiArea, and on every widget change, so it must be safe to call repeatedly.
     */
    final void setupStylizedClockStyle() {
        boolean isMusicPlayerEnable = CoverRemoteViewManager.getInstance(mContext).isRemoteViewAvailable(
                "music_controller");
        boolean isVoiceRecorderEnable = CoverRemoteViewManager.getInstance(mContext).isRemoteViewAvailable(
                "voice_recorder");
        Log.d(TAG, "setupStylizedClockStyle() isMusicPlayerEnable =" + isMusicPlayerEnable);
        
        // A voice recorder remote view is treated like the music player: either one selects the
        // fixed default drawables instead of the stylized clock style.
        if (isVoiceRecorderEnable) {
            isMusicPlayerEnable = true;
        }
        
        if (mNotiMultiContainer != null) {
            if (!isMusicPlayerEnable) {
                // With no player active, index 0 is used for the missed call image and 1 for the
                // message image, and both counts take the style's text color.
                mNotiMultiMissedCallImage.setImageDrawable(mStylizedClockManager
                        .getCurrentStyleLockSingleMissedEventsDrawable(0));
                mNotiMultiUnreadMessageImage.setImageDrawable(mStylizedClockManager
                        .getCurrentStyleLockSingleMissedEventsDrawable(1));
                mNotiMultiMissedCallCount.setTextColor(mStylizedClockManager.getCurrentStyleLockMissedEventsTextColor());
                mNotiMultiUnreadMessageCount.setTextColor(mStylizedClockManager.getCurrentStyleLockMissedEventsTextColor());
            } else {
                mNotiMultiMissedCallImage.setImageResource(R.drawable.sc_n_lock_circle_ic_missed_call_1);
                mNotiMultiUnreadMessageImage.setImageResource(R.drawable.sc_n_lock_circle_ic_message_1);
                mNotiMultiMissedCallCount.setTextColor(mContext.getResources().getColor(
                        R.color.sview_cover_wallpaper_title_text_color));
                mNotiMultiUnreadMessageCount.setTextColor(mContext.getResources().getColor(
                        R.color.sview_cover_wallpaper_title_text_color));
            }
        }

        if (mNotiSingleContainer != null) {
            RemoteViewInfo countInfo = CoverRemoteViewManager.getInstance(mContext)
                    .getRemoteViewInfo("missed_call");
            // A missed call count is read only when the info exists and is marked visible, and any
            // other case counts as 0. A positive count selects the missed call icon and anything
            // else selects the message icon.
            int missedCallCount = (countInfo != null && countInfo.mVisibility) ? countInfo.mCount : 0;
            
            Log.d(TAG, "setupStylizedClockStyle -> missedCallCount = " + missedCallCount);
            if (!isMusicPlayerEnable) {
                if (missedCallCount > 0) {
                    mNotiSingleEventImage.setImageDrawable(mStylizedClockManager
                            .getCurrentStyleLockSingleMissedEventsDrawable(0));
                } else {
                    mNotiSingleEventImage.setImageDrawable(mStylizedClockManager
                            .getCurrentStyleLockSingleMissedEventsDrawable(1));
                }
                mNotiSingleEventCount.setTextColor(mStylizedClockManager.getCurrentStyleLockMissedEventsTextColor());
            } else {
                if (missedCallCount > 0) {
                    mNotiSingleEventImage.setImageResource(R.drawable.sc_n_lock_circle_ic_missed_call_1);
                } else {
                    mNotiSingleEventImage.setImageResource(R.drawable.sc_n_lock_circle_ic_message_1);
                }
                mNotiSingleEventCount.setTextColor(mContext.getResources().getColor(
                        R.color.sview_cover_wallpaper_title_text_color));
            }
        }

        // Button art is set here on every refresh, which replaces the pressed or normal camera art
        // from setCameraIcon.
        if (isMusicPlayerEnable) {
            if (mSettingButton != null) {
                mSettingButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.main_circle_ic_settings));
            }
            if (mCameraButton != null) {
                mCameraButton.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lock_circle_ic_camera));
            }
        } else {
            if (mSettingButton != null) {
                mSettingButton.setImageDrawable(mStylizedClockManager.getCurrentStyleLockSettingsDrawable());
            }
            if (mCameraButton != null) {
                mCameraButton.setImageDrawable(mStylizedClockManager.getCurrentStyleLockCameraDrawable());
            }
        }
        
        // The normal backgrounds of all three shortcuts follow the same player check as the
        // buttons.
        if (mCameraBgNormal != null) {
            if (isMusicPlayerEnable) {
                mCameraBgNormal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lock_circle_01_default));
            } else {
                mCameraBgNormal.setImageDrawable(mStylizedClockManager.getCurrentStyleLockBackgroundDrawable());
            }
        }
        
        if (mSettingBgNormal != null) {
            if (isMusicPlayerEnable) {
                mSettingBgNormal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lock_circle_01_default));
            } else {
                mSettingBgNormal.setImageDrawable(mStylizedClockManager.getCurrentStyleLockBackgroundDrawable());
            }
        }
        
        if (mNotiBgNormal != null) {
            if (isMusicPlayerEnable) {
                mNotiBgNormal.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lock_circle_01_default));
            } else {
                mNotiBgNormal.setImageDrawable(mStylizedClockManager.getCurrentStyleLockBackgroundDrawable());
            }
        }

        TextView textView = (TextView) findViewById(R.id.s_view_cover_car_mode_layout);
        if (textView != null && mContext != null) {
            // In car mode the message view is shown and all four shortcuts are disabled; otherwise
            // the message is hidden and the shortcuts are re-enabled. If the message view is not
            // in the layout, enabled state is left as it is.
            if (CoverUtils.isCarMode(mContext)) {
                Log.d(TAG, "Disable unlock area by CarMode");
                textView.setVisibility(View.VISIBLE);
                if (mSettingButton != null) {
                    mSettingButton.setEnabled(false);
                }
                if (mCameraButton != null) {
                    mCameraButton.setEnabled(false);
                }
                if (mNotiMultiContainer != null) {
                    mNotiMultiContainer.setEnabled(false);
                }
                if (mNotiSingleContainer != null) {
                    mNotiSingleContainer.setEnabled(false);
                }
            } else {
                textView.setVisibility(View.GONE);
                if (mSettingButton != null) {
                    mSettingButton.setEnabled(true);
                }
                if (mCameraButton != null) {
                    mCameraButton.setEnabled(true);
                }
                if (mNotiMultiContainer != null) {
                    mNotiMultiContainer.setEnabled(true);
                }
                if (mNotiSingleContainer != null) {
                    mNotiSingleContainer.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void initMultiTouched() {
        mIsMultiTouched = false;
        mDistance = 0;
        mTouchedShortcut = "";
        
        closeCircleEffect(mCameraCircleOutAnimator);
        playAnimation(false, SViewCoverNewUnlockArea.Dir.Right, mCameraBgPressed, mArrowCamera);
    }

    /**
     * Returns false when there is no context or accessibility service, and otherwise whether touch
     * exploration is on.
     */
    final boolean isTalkBackEnabled() {
        if (mContext != null) {
            AccessibilityManager am = (AccessibilityManager) mContext
                    .getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (am != null) {
                return am.isTouchExplorationEnabled();
            }
        }
        return false;
    }

    /*
     * ============================ Public method implementation ===========================
     */

    @Override
    public void setContainerVisibility(Container container, int visibility) {
        // Applies the visibility directly, without the emergency and hide-all checks of the
        // page-button helpers. The camera case can still force GONE through the shortcuts mode
        // setting.
        switch (container) {
            case Camera:
                setCameraContainerVisibility(visibility);
                break;
            case Noti:
                setNotiContainerVisibility(visibility);
                break;
            case Setting:
                setSettingContainerVisibility(visibility);
                break;
            default:
                break;
        }
    }

    @Override
    public void setPageButtonVisibility(Container container, int visibility) {
        // Any value other than VISIBLE, whether INVISIBLE or GONE, hides with GONE. Camera and
        // other containers are ignored.
        switch (container) {
            case Noti:
                if (visibility == View.VISIBLE) {
                    showNotiPageButton();
                } else {
                    hideNotiPageButton();
                }
                break;
            case Setting:
                if (visibility == View.VISIBLE) {
                    showSettingPageButton();
                } else {
                    hideSettingPageButton();
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Judges direction from the first character of the default locale's display name. A name
     * starting with a Hebrew or Arabic letter returns true, while "English (United States)" starts
     * with a left-to-right letter and returns false.
     */
    private boolean isRTL() {
        String locale = Locale.getDefault().getDisplayName();
        byte direction = Character.getDirectionality(locale.charAt(0));
        if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
            return true;
        } else {
            return false;
        }
    }
}
