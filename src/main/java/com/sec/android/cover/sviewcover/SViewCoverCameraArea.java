/*
 * Acts as a pager page that starts the camera app as soon as the page becomes active. When the
 * cover window later regains focus, the page sends the cover view back to its main page. onActive
 * sets the active flag and fires the camera intent. onWindowFocusChanged checks that flag once and
 * then clears it. setCoverView has to be called with a non-null view first, or moveToHome does
 * nothing.
 */
package com.sec.android.cover.sviewcover;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sec.android.cover.FeatureUtils;
import com.sec.android.sviewcover.R;

public class SViewCoverCameraArea extends LinearLayout implements SViewCoverPager.SViewCoverPageCallback {
    private final static String TAG = "SViewCoverCameraArea";
    private ImageView mCameraLockViImage = null;
    private SViewCoverView mCoverView = null;

    private void moveToHome() {
        if (mCoverView != null) {
            mCoverView.moveToMainPage();
        }
    }

    public SViewCoverCameraArea(final Context context) {
        this(context, null);
    }

    public SViewCoverCameraArea(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SViewCoverCameraArea(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCoverView(SViewCoverView coverView) {
        if (coverView != null) {
            mCoverView = coverView;
        } else {
            Log.e(TAG, "setCoverView(): received null as argument!");
        }
    }

    /**
     * Set by onActive and consumed by onWindowFocusChanged, so the return to the main page happens
     * once per camera launch.
     */
    private boolean active = false;

    @Override
    public void onActive(final boolean changed) {
        // A call with false only clears the flag, so leaving the page without refocusing the
        // window cancels the pending return home.
        active = changed;
        if (changed) {
            startCameraActivity();
        }
    }

    private void startCameraActivity() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.sec.android.app.camera", "com.sec.android.app.camera.Camera");
        // Extra passed to the camera app; this view does not read it.
        intent.putExtra("covermode", true);

        try {
            // Starts the camera for the current user; if no camera activity exists, the failure is
            // only logged and the page stays active.
            getContext().startActivityAsUser(intent, UserHandle.CURRENT);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "ActivityNotFoundException !!");
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus coming back while active means the camera has been left, so the view returns to
        // the main page.
        if (active && hasWindowFocus) {
            active = false;
            moveToHome();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The black background is applied only when isZeroProject is false and the layout contains
        // camera_lock_vi.
        if (!FeatureUtils.isZeroProject()) {
            mCameraLockViImage = (ImageView) findViewById(R.id.camera_lock_vi);
            if (mCameraLockViImage != null) {
                mCameraLockViImage.setBackgroundColor(0xFF000000);
            }
        }
    }
}
