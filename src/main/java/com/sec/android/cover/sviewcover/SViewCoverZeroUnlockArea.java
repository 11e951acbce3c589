/*
 * Shows the cover's unlock area with camera and contact circle views that share a single circle
 * effect view, and drives their preview and theme behaviour. The constructor configures the effect
 * view from screen size and dimension resources. setCoverView then places it in the cover's effect
 * container and hands it, with the charging text and the opposite circle, to each circle view. The
 * circles are found in onFinishInflate, so setCoverView and setPreviewRootView only wire them
 * after inflation. While attached, a monitor callback posts a theme message whose handling
 * recolors the child views.
 */
package com.sec.android.cover.sviewcover;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.visualeffect.EffectDataObj;
import com.samsung.android.visualeffect.EffectView;
import com.sec.android.cover.FeatureUtils;
import com.sec.android.cover.manager.CoverDatabaseManager;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.cover.sviewcover.effect.CoverCircleView;
import com.sec.android.cover.sviewcover.effect.CoverPreviewContainer;
import com.sec.android.cover.sviewcover.effect.PreviewAnimationController;
import com.sec.android.sviewcover.R;

import java.util.HashMap;

public class SViewCoverZeroUnlockArea extends SViewCoverAbstractUnlockArea implements PreviewAnimationController {

    protected static final String TAG = "SViewCoverZeroUnlockArea";

    private CoverCircleView mCameraCircleView;
    private CoverCircleView mContactCircleView;
    private TextView mChargingTextView;
    private EffectView mCircleEffectView;
    private SViewCoverView mSViewCoverView = null;
    private CoverPreviewContainer mPreviewContainer;
    private ViewGroup mPreviewRootView = null;
    private Context mContext;

    public interface LaunchTransitionCallback {
        void onAnimationToSideStarted(final boolean rightPage);
        void onAnimationToSideEnded();
    }

    public SViewCoverZeroUnlockArea(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SViewCoverZeroUnlockArea(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int screenWidth= metrics.widthPixels;
        int screenHeight= metrics.heightPixels;
        // Scaling uses the shorter screen side against 1080, so a 1440x2560 display gives ratio
        // about 1.333, an outer stroke of (int)(4*1.333)=5 and an inner stroke of 8; casts
        // truncate, so small screens round down.
        int widthOrHeight = (screenWidth < screenHeight) ? screenWidth : screenHeight;
        float ratio = widthOrHeight/1080.0f;
        Log.d(TAG, "screenWidth : " + screenWidth);
        Log.d(TAG, "screenHeight : " + screenHeight);
        Log.d(TAG, "ratio : " + ratio);

        // The effect's maximum circle width is twice the first-border dimension, so the circle can
        // grow to that border's radius on each side.
        int maxWidth = (int)(mContext.getResources().getDimension(R.dimen.sview_cover_first_border)*2);

        mCircleEffectView = new EffectView(mContext);
        mCircleEffectView.setEffect(2);

        EffectDataObj dataObject = new EffectDataObj();
        dataObject.setEffect(2);
        dataObject.circleData.circleUnlockMaxWidth = maxWidth;
        dataObject.circleData.outerStrokeWidth = (int) (4.0f * (ratio));
        dataObject.circleData.innerStrokeWidth = (int) (6.0f * (ratio));
        dataObject.circleData.lockSequenceImageId = new int[] { 0 };
        dataObject.circleData.arrowId = R.drawable.lock_btn_arrow;
        // init must run before the reInit calls below, because setMinWidthOffset and
        // setArrowForButton each send a fresh data object with only one circle field set.
        mCircleEffectView.init(dataObject);

        Log.d(TAG, "KeyguardEffectViewNone : setOuterCircleType");
        // The raw map carries one boolean flag and is passed to the effect view through its
        // custom-event hook with event code 3.
        HashMap map = new HashMap();
        map.put("setOuterCircleType", false);
        mCircleEffectView.handleCustomEvent(3, map);

        float widthOffset = mContext.getResources().getDimension(R.dimen.sview_cover_shortcut_min_width_offset);
        setMinWidthOffset((int) widthOffset);

        setArrowForButton(R.drawable.lock_btn_arrow);
    }

    @Override
    protected void onFinishInflate() {
        // Both casts fail if the layout ids do not resolve to CoverCircleView; the circles start
        // visible, and setContainerVisibility may later hide the camera one.
        mCameraCircleView = (CoverCircleView)findViewById(R.id.sec_cover_camera_circle);
        mContactCircleView = (CoverCircleView)findViewById(R.id.sec_cover_contact_circle);
        mCameraCircleView.setVisibility(View.VISIBLE);
        mContactCircleView.setVisibility(View.VISIBLE);
    }

    public void handleUnlock(final SViewCoverView.PageIndex page) {
        // User activity is reported before the page move so that unlocking also counts as
        // interaction; without a cover view only that report happens.
        CoverPowerManager.getInstance(mContext).userActivity();
        if (mSViewCoverView != null) {
            mSViewCoverView.moveToPage(page, true);
        }
    }

    @Override
    public void setPagerNavigation(SViewCoverPagerNavigation pagerNavigation) {
        //nothing to do.
    }

    @Override
    public void updateNotiPageButton(final int count, final int effectMode) {
        //nothing to do.
    }

    @Override
    public void updateNotiArea(int count, int visibility) {
        //nothing to do.
    }

    @Override
    public void handleShow() {
        // Showing restores full opacity on both circles in case an earlier call dimmed them.
        setVisibility(View.VISIBLE);
        updateViewVisibility(false, Container.Camera);
        updateViewVisibility(false, Container.Contact);
    }

    @Override
    public void handleHide() {
        setVisibility(View.GONE);
        // The preview is reset on hide so the next show does not start with a stale preview.
        if (mPreviewContainer != null) {
            mPreviewContainer.resetPreviewView();
        }
    }

    private void updateViewVisibility(final boolean dim, final Container container) {
        // Dimmed circles get half opacity, others full; a null circle for the chosen container is
        // skipped.
        float alpha = dim ? 0.5f : 1.0f;
        switch(container) {
            case Camera:
                if (mCameraCircleView != null) {
                    mCameraCircleView.setAlpha(alpha);
                }
                break;
            case Contact:
                if (mContactCircleView != null) {
                    mContactCircleView.setAlpha(alpha);
                }
                break;
        }
    }

    @Override
    public void setCoverView(SViewCoverView coverView) {
        mSViewCoverView = coverView;
        if (mSViewCoverView != null) {
            // The shared effect view goes into the cover's effect container, and that container is
            // made visible.
            ViewGroup container = (ViewGroup)mSViewCoverView.findViewById(R.id.s_view_cover_effect_view_container);
            if (container != null) {
                container.addView(mCircleEffectView);
                container.setVisibility(View.VISIBLE);
            }
            // The charging text is looked up only on the first call that finds it, and later calls
            // keep that reference.
            if(mChargingTextView == null)
            {
                mChargingTextView = (TextView)mSViewCoverView.findViewById(R.id.battery_charging);
            }
        }
        // Each circle gets the other circle and the charging text as views to animate, even if
        // either is still null.
        if (mCameraCircleView != null) {
            mCameraCircleView.setSViewCoverView(mSViewCoverView);
            mCameraCircleView.setEffectView(mCircleEffectView);
            mCameraCircleView.setAnimatingViews(mContactCircleView, mChargingTextView);
        }
        if (mContactCircleView != null) {
            mContactCircleView.setSViewCoverView(mSViewCoverView);
            mContactCircleView.setEffectView(mCircleEffectView);
            mContactCircleView.setAnimatingViews(mCameraCircleView, mChargingTextView);
        }
    }

    @Override
    public void setPreviewRootView(FrameLayout root) {
        mPreviewRootView = root;
        // Without preview-shortcut support mPreviewContainer stays null, so every preview method
        // here does nothing.
        if(FeatureUtils.isSupportPreviewShortcut()) {
            if (mPreviewRootView != null) {
                mPreviewContainer = new CoverPreviewContainer(mContext);
                // The root is emptied first, so it holds only the new container.
                mPreviewRootView.removeAllViews();
                mPreviewRootView.addView(mPreviewContainer);
                Log.d(TAG, "mPreviewContainer : "+mPreviewContainer);
                if (mCameraCircleView != null) {
                    mCameraCircleView.setPreviewContainer(mPreviewContainer);
                    mCameraCircleView.setPreviewAnimationController(this);
                }
                if (mContactCircleView != null) {
                    mContactCircleView.setPreviewContainer(mPreviewContainer);
                    mContactCircleView.setPreviewAnimationController(this);
                }
            }
        }
    }

    @Override
    public void setPageNavigationVisibility(int visibility) {
        // nothing to do
    }

    @Override
    public void initMultiTouched() {
        // Only the camera circle's opacity is restored here; the contact circle keeps its current
        // alpha.
        updateViewVisibility(false, Container.Camera);
    }

    @Override
    public void setContainerVisibility(final Container container, final int visibility) {
        switch (container) {
            case Camera:
                if (mCameraCircleView != null) {
                    // The camera circle follows the requested visibility only when the
                    // "set_shortcuts_mode" setting is nonzero; the default 0 forces GONE.
                    boolean isShortcutSelected = CoverDatabaseManager.getInstance(mContext).getInt("set_shortcuts_mode", 0) != 0;
                    if (isShortcutSelected) {
                        mCameraCircleView.setVisibility(visibility);
                    } else {
                        mCameraCircleView.setVisibility(View.GONE);
                    }
                }
                break;
            case Contact:
                if (mContactCircleView != null) {
                    mContactCircleView.setVisibility(visibility);
                }
                break;
        }
    }

    @Override
    public void setPageButtonVisibility(final Container button, final int visibility) {
        // nothing to do
    }

    /**
     * Sets the minimum width offset of the small circle in the effect view.
     *
     * @param widthPx offset in pixels
     */
    public void setMinWidthOffset(int widthPx) {
        // Sending a new data object through reInit updates only the minimum width offset on the
        // existing effect view.
        EffectDataObj dataObject = new EffectDataObj();
        dataObject.setEffect(2);
        dataObject.circleData.minWidthOffset = widthPx;
        mCircleEffectView.reInit(dataObject);
    }

    public void setArrowForButton(int id) {
        EffectDataObj dataObject = new EffectDataObj();
        dataObject.setEffect(2);
        // Like setMinWidthOffset, this updates only the button arrow drawable on the existing
        // effect view.
        dataObject.circleData.arrowForButtonId = id;
        mCircleEffectView.reInit(dataObject);
    }

    @Override
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow");
        // Registration here is paired with unregistration in onDetachedFromWindow, so theme
        // callbacks arrive only while the view is attached.
        CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Circles are cleaned up before the monitor callback is removed, and each null circle is
        // skipped.
        if (mCameraCircleView != null) {
            mCameraCircleView.cleanUp();
        }
        if (mContactCircleView != null) {
            mContactCircleView.cleanUp();
        }
        CoverUpdateMonitor.getInstance(mContext).unregisterCallback(mUpdateMonitorCallback);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing window focus resets both circles so a drag in progress does not stay
        // half-finished.
        if (hasWindowFocus == false) {
            if (mCameraCircleView != null) {
                mCameraCircleView.reset();
            }
            if (mContactCircleView != null) {
                mContactCircleView.reset();
            }
        }
    }

    @Override
    public void startPreviewAnimation(AnimatorListenerAdapter animationListener) {
        // Circle views call this as their preview animation controller, and the listener is passed
        // on to the container unchanged.
        if (mPreviewContainer != null) {
            Log.d(TAG, "startPreviewAnimation()");
            mPreviewContainer.startAnimation(animationListener);
        }
    }

    @Override
    public void setPreviewView(PreviewType previewType) {
        if (mPreviewContainer != null) {
            mPreviewContainer.setPreviewView(previewType);
        }
    }

    @Override
    public void resetPreviewView() {
        if (mPreviewContainer != null) {
            mPreviewContainer.resetPreviewView();
        }
    }

    /**
     * Circles refresh themselves, and the charging text is recolored from the theme colour
     * resource, so this must run after a theme switch.
     */
    final void refreshChildView(){
        Log.d(TAG, "refreshChildView()");

        if(mCameraCircleView != null){
            mCameraCircleView.refreshChildView();
        }

        if(mContactCircleView != null){
            mContactCircleView.refreshChildView();
        }

        if(mChargingTextView != null)
        {
            mChargingTextView.setTextColor(mContext.getResources().getColor(R.color.sview_cover_theme_charging_text_font_color));
        }

    }

    private CoverUpdateMonitorCallback mUpdateMonitorCallback = new CoverUpdateMonitorCallback() {
        @Override
        public void onOpenThemeChanged(String openTheme) {
            Log.d(TAG, "onOpenThemeChanged");
            // A pending theme message is removed before a new one is sent, so a quick series of
            // theme changes triggers one refresh.
            if(mUpdateHandler.hasMessages(MSG_THEME_UPDATE)){
                mUpdateHandler.removeMessages(MSG_THEME_UPDATE);
            }
            mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(MSG_THEME_UPDATE));
        }
    };

    private final int MSG_THEME_UPDATE = 1000;

    /**
     * A Handler built with no Looper binds to the thread that creates this view, so
     * refreshChildView runs on that thread.
     */
    Handler mUpdateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_THEME_UPDATE:
                    refreshChildView();
                default:
                    break;
            }
        }

    };
}
