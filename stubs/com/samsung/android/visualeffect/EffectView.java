package com.samsung.android.visualeffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

/**
 * Stand-in for the vendor visual-effect view (platform part, not served anywhere). It draws the
 * unlock circle around the touched shortcut: an inner ring that grows with the drag and, unless
 * turned off through handleCustomEvent, an outer ring of the full unlock width. Dragging past the
 * outer ring is the unlock.
 */
public class EffectView extends View {
    /** handleCustomEvent type carrying "setOuterCircleType". */
    public static final int EVENT_SET_OUTER_CIRCLE = 3;

    private int mEffect;
    private final EffectDataObj.CircleData mData = new EffectDataObj.CircleData();
    private boolean mOuterCircle = true;

    private boolean mShowing = false;
    private float mCenterX;
    private float mCenterY;
    private float mDownX;
    private float mDownY;
    private float mDistance;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EffectView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
    }

    public void setEffect(int effect) {
        mEffect = effect;
    }

    public void init(EffectDataObj data) {
        mEffect = data.effect;
        mData.circleUnlockMaxWidth = data.circleData.circleUnlockMaxWidth;
        mData.outerStrokeWidth = data.circleData.outerStrokeWidth;
        mData.innerStrokeWidth = data.circleData.innerStrokeWidth;
        mData.minWidthOffset = data.circleData.minWidthOffset;
        mData.arrowId = data.circleData.arrowId;
        mData.arrowForButtonId = data.circleData.arrowForButtonId;
        mData.lockSequenceImageId = data.circleData.lockSequenceImageId;
    }

    public void reInit(EffectDataObj data) {
        EffectDataObj.CircleData c = data.circleData;
        if (c.circleUnlockMaxWidth != 0) mData.circleUnlockMaxWidth = c.circleUnlockMaxWidth;
        if (c.outerStrokeWidth != 0) mData.outerStrokeWidth = c.outerStrokeWidth;
        if (c.innerStrokeWidth != 0) mData.innerStrokeWidth = c.innerStrokeWidth;
        if (c.minWidthOffset != 0) mData.minWidthOffset = c.minWidthOffset;
        if (c.arrowId != 0) mData.arrowId = c.arrowId;
        if (c.arrowForButtonId != 0) mData.arrowForButtonId = c.arrowForButtonId;
        if (c.lockSequenceImageId != null) mData.lockSequenceImageId = c.lockSequenceImageId;
    }

    public void handleCustomEvent(int type, HashMap params) {
        if (type == EVENT_SET_OUTER_CIRCLE && params != null && params.get("setOuterCircleType") instanceof Boolean) {
            mOuterCircle = (Boolean) params.get("setOuterCircleType");
            invalidate();
        }
    }

    /**
     * Follows a touch on the given shortcut. Returns true once the finger is farther from where
     * it went down than the unlock radius (half the maximum width).
     */
    public boolean handleTouchEvent(View touched, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int[] mine = new int[2];
                int[] theirs = new int[2];
                getLocationOnScreen(mine);
                touched.getLocationOnScreen(theirs);
                mCenterX = theirs[0] - mine[0] + touched.getWidth() / 2f;
                mCenterY = theirs[1] - mine[1] + touched.getHeight() / 2f;
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mDistance = 0;
                mShowing = true;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                mDistance = (float) Math.hypot(event.getRawX() - mDownX, event.getRawY() - mDownY);
                break;
            default:
                break;
        }
        boolean unlocked = mDistance >= mData.circleUnlockMaxWidth / 2f;
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            reset();
        } else {
            invalidate();
        }
        return unlocked;
    }

    public void reset() {
        mShowing = false;
        mDistance = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mShowing) {
            return;
        }
        float maxRadius = mData.circleUnlockMaxWidth / 2f;
        float minRadius = mData.minWidthOffset;
        if (mOuterCircle) {
            mPaint.setStrokeWidth(mData.outerStrokeWidth);
            canvas.drawCircle(mCenterX, mCenterY, maxRadius, mPaint);
        }
        mPaint.setStrokeWidth(mData.innerStrokeWidth);
        canvas.drawCircle(mCenterX, mCenterY, Math.min(maxRadius, minRadius + mDistance), mPaint);
    }
}
