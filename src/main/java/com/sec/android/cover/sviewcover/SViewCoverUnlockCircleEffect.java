/*
 * Draws a white ring with a black shadow around a translucent white disc, centred at a fixed x and
 * at half the view's height. Two values, each set through its own setter, drive the drawing, and
 * every setter redraws the view. The circle size scales the radius between the two widths, and the
 * fill alpha scales the disc's opacity up to 30 percent. dragAnimationUpdate sets both to the same
 * value. Neither value is clamped, so inputs outside 0 to 1 draw the ring past its two widths.
 */
package com.sec.android.cover.sviewcover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Ring drawn behind a shortcut of the unlock area. Its size runs from the minimum to the maximum
 * width as the circle size goes from 0 to 1, and the fill inside it fades with the fill alpha.
 */
public class SViewCoverUnlockCircleEffect extends View {
    private final int mMaxWidth;
    private final int mMinWidth;
    private final int mStrokeWidth;
    private final int mShadowWidth;
    /**
     * The ring's horizontal centre in view pixels; the vertical centre comes from the view's
     * height at draw time.
     */
    private final int mCenterX;

    private float mCircleSize = 0;
    private float mFillAlpha = 0;

    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SViewCoverUnlockCircleEffect(Context context, int maxWidth, int minWidth, int strokeWidth,
            int shadowWidth, int centerX) {
        super(context);
        mMaxWidth = maxWidth;
        mMinWidth = minWidth;
        mStrokeWidth = strokeWidth;
        mShadowWidth = shadowWidth;
        mCenterX = centerX;

        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(strokeWidth);
        mStrokePaint.setColor(Color.WHITE);
        mStrokePaint.setShadowLayer(shadowWidth, 0, 0, Color.BLACK);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.WHITE);
    }

    public float getStrokeAnimationValue() {
        // Returns the fill alpha, not a stroke value.
        return mFillAlpha;
    }

    public float getDragAnimationValue() {
        return mCircleSize;
    }

    public void setCircleSize(float size) {
        mCircleSize = size;
        invalidate();
    }

    public void setFillArcAlpha(float alpha) {
        mFillAlpha = alpha;
        invalidate();
    }

    public void setCircleSizeAniamtion(float size) {
        // Sets the size at once; there is no animation here.
        setCircleSize(size);
    }

    public void setFillArcAlphaAniamtion(float alpha) {
        setFillArcAlpha(alpha);
    }

    /**
     * The ring follows the drag: a move of 0.5 draws it halfway between the two widths.
     */
    public void dragAnimationUpdate(float move) {
        setCircleSize(move);
        setFillArcAlpha(move);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Leaves room for the stroke and shadow on both sides. With max 100, stroke 4 and shadow
        // 6, the size is 100 + 2 * 10 = 120.
        int size = mMaxWidth + 2 * (mStrokeWidth + mShadowWidth);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Interpolates the diameter and halves it. With min 40, max 100 and size 0.5, the radius
        // is (40 + 60 * 0.5) / 2 = 35.
        float radius = (mMinWidth + (mMaxWidth - mMinWidth) * mCircleSize) / 2f;
        float cy = getHeight() / 2f;
        // A fill alpha of 1 gives (int) 76.5 = 76 out of 255, and 0 makes the disc invisible.
        mFillPaint.setAlpha((int) (255 * 0.3f * mFillAlpha));
        // The disc is drawn before the ring, so the ring stays on top of it.
        canvas.drawCircle(mCenterX, cy, radius, mFillPaint);
        canvas.drawCircle(mCenterX, cy, radius, mStrokePaint);
    }
}
