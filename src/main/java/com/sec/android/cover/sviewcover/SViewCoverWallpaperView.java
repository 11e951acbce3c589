/*
 * Fills the cover screen with a background image chosen from the current mode and the stored
 * wallpaper settings. setProperWallpaper picks, in priority order, a hidden view for guest or
 * emergency mode, the kids image, the custom image file, or a preloaded resource. Each setter
 * records a type code in mCurWallpaperType, and the custom, kids and emergency setters use it to
 * skip redundant reloads unless forced. In the zero project, the custom and kids setters sample
 * the image's dominant color into mBlendingColor, and setAlphaBlending then tints the background
 * view with it.
 */
package com.sec.android.cover.sviewcover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.FeatureUtils;
import com.sec.android.cover.manager.SViewCoverWallpaperManager;
import com.sec.android.sviewcover.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SViewCoverWallpaperView extends FrameLayout {
    private static final String TAG = "SViewCoverWallpaperView";

    private SViewCoverWallpaperManager mWallpaperManager;

    private ImageView mBgImageView;

    /**
     * A channel average at or above this counts as a near-white image, and its tint is replaced by
     * the gray level below.
     */
    private final float WHITE_IMAGE_THRESHOLD = 200;
    private final float WHITE_IMAGE_DEFAULT_COLOR = 110;
    private final float DEFAULT_BLENDING_ALPHA = 0.2f;
    /**
     * Type code of what is shown: 2 custom, 3 kids, 4 hidden for emergency or guest, 5 preloaded,
     * and 0 before any setter runs.
     */
    private int mCurWallpaperType = 0;
    /**
     * Dominant color of the last custom or kids image in the zero project; it stays 0 until one is
     * sampled.
     */
    private int mBlendingColor = 0;

    /**
     * Path of the custom file last shown, compared with the requested path to skip reloading the
     * same file.
     */
    private String mCurCustomWallpaperPath;

    public SViewCoverWallpaperView(Context context) {
        super(context);
        init();
    }

    public SViewCoverWallpaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SViewCoverWallpaperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mWallpaperManager = SViewCoverWallpaperManager.getInstance(getContext());

        mBgImageView = new ImageView(getContext());
        // Outside the zero project, a pattern image is drawn as the foreground of the background
        // view. The setters later hide or replace it through alpha and image resource.
        if(!FeatureUtils.isZeroProject()){
            mBgImageView.setImageResource(R.drawable.mainbg_pattern_mainarea);
        }
        addView(mBgImageView);
    }

    public int getCurrentWallpaperType() {
        return mCurWallpaperType;
    }

    /**
     * Shows the preloaded wallpaper selected by the stored wallpaper index.
     */
    private void setPreLoadWallpaperImage(){
        // The stored index minus 10 gives the preloaded position, the same offset the setting
        // screen subtracts.
        int wallpaperDbValue = SViewCoverWallpaperManager.getInstance(mContext).getWallpaperIndex()-10;
        Log.d(TAG ,"SViewCoverWallpaperView wallpaper DB values :" +wallpaperDbValue);
        int resourceID =SViewCoverWallpaperManager.getInstance(mContext).getPreloadWallpaperResId(wallpaperDbValue);
        if(!FeatureUtils.isZeroProject()) {
            mBgImageView.setImageAlpha(0);
        }
        mBgImageView.setBackgroundResource(resourceID);
        this.setVisibility(View.VISIBLE);
        // There is no skip check here, so every call reloads the resource.
        mCurWallpaperType = 5;
    }

    /**
     * Shows the custom wallpaper image file as background.
     * @param copiedCustomImageFilePath path of the custom wallpaper file, or null for the stored one
     * @param forceChange reload even if the same file is already shown
     */
    public void setCustomWallpaperImage(String copiedCustomImageFilePath, boolean forceChange) {
        // Null means the stored custom file path.
        if (copiedCustomImageFilePath == null)
            copiedCustomImageFilePath = mWallpaperManager.getCustomWallpaperFilePathName();

        Log.d(TAG,"setCustomWallpaperImage : Current wallpaper type = " + mCurWallpaperType + " Path=" + copiedCustomImageFilePath + " Force=" + forceChange);
        // Skips only when not forced and the same path is already shown as custom type 2.
        if (!forceChange && mCurWallpaperType == 2 && mCurCustomWallpaperPath != null
                && mCurCustomWallpaperPath.equals(copiedCustomImageFilePath)) {
            Log.d(TAG,"setCustomWallpaperImage : Wallpaer update skipped");
            return;
        }

        File file = new File(copiedCustomImageFilePath);
        if(file.exists()){
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The sample size comes from the file and the cover pager size, so large images decode
            // downscaled.
            opts.inSampleSize = CoverUtils.getAppropriateSampleSize(copiedCustomImageFilePath,
                    (int) mContext.getResources().getDimension(R.dimen.sview_cover_pager_width),
                    (int) mContext.getResources().getDimension(R.dimen.sview_cover_height));

            Bitmap bitmap = BitmapFactory.decodeFile(copiedCustomImageFilePath, opts);
            BitmapDrawable bd = new BitmapDrawable(mContext.getResources(), bitmap);
            // The zero project leaves the image without overlay and computes a blend color
            // instead; otherwise a black overlay at alpha 77 darkens it.
            if(FeatureUtils.isZeroProject()) {
                mBlendingColor = getDominentColor(bitmap);
            } else {
                mBgImageView.setImageResource(android.R.color.black);
                mBgImageView.setImageAlpha(77);
            }
            mBgImageView.setBackground(bd);
            this.setVisibility(View.VISIBLE);
            mCurWallpaperType = 2;
            mCurCustomWallpaperPath = copiedCustomImageFilePath;
        } else {
            Log.e(TAG, "setCustomWallpaperImage : Custom wallpaper file not exist : " + copiedCustomImageFilePath);
        }
    }

    public void setKidsModeWallpaperImage(boolean forceChange) {
        Log.d(TAG,"setKidsModeWallpaperImage : Use kids mode wallpaper - Current wallpaper type = " + mCurWallpaperType);
        if (!forceChange && mCurWallpaperType == 3) {
            return;
        }

        // The kids image is decoded from the raw drawable stream, which is closed right after
        // decoding.
        InputStream is = mContext.getResources().openRawResource(R.drawable.sview_cover_kids_wallpaper);
        BitmapDrawable bd = null;
        if(is != null){
            bd = new BitmapDrawable(mContext.getResources(), is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(mBgImageView !=null && bd != null) {
            if(FeatureUtils.isZeroProject()) {
                mBlendingColor = getDominentColor(bd.getBitmap());
            } else {
                mBgImageView.setImageResource(android.R.color.black);
                // Alpha 0 hides the foreground overlay, unlike the darkened custom path.
                mBgImageView.setImageAlpha(0);
            }
            mBgImageView.setBackground(bd);
            this.setVisibility(View.VISIBLE);
        }

        // Type 3 is recorded even if the drawable could not be built, so later unforced calls do
        // not retry.
        mCurWallpaperType = 3;
    }

    /**
     * Hides the wallpaper while in emergency or guest mode.
     */
    public void setEmergencyModeWallpaperImage(boolean forceChange) {
        Log.d(TAG,"setKidsModeWallpaperImage : Use emergency mode wallpaper - Current wallpaper type = " + mCurWallpaperType);
        if (!forceChange && mCurWallpaperType == 4) {
            return;
        }

        // GONE removes the whole view from layout, hiding whatever background was set before.
        this.setVisibility(View.GONE);
        mCurWallpaperType = 4;
    }

    public void setProperWallpaper(boolean forceChange) {
        Context context = getContext();
        boolean isPreloadWallpaper = false;
        // The order sets priority: guest or emergency mode wins over kids mode, which wins over a
        // custom wallpaper.
        if(CoverUtils.isGuestMode() || CoverUtils.isEmergencyMode(context))
        {
            setEmergencyModeWallpaperImage(forceChange);
        }
        else if(CoverUtils.isKidsMode(context))
        {
            setKidsModeWallpaperImage(forceChange);
        }
        else if(mWallpaperManager.isCustomWallpaperEnabled())
        {
            setCustomWallpaperImage(null, forceChange);
        }
        else
        {
            setPreLoadWallpaperImage();
            isPreloadWallpaper = true;
        }
        // Preloaded wallpapers get no tint. Every other case reapplies blending with the stored
        // color, even when its setter skipped the reload.
        if(FeatureUtils.isZeroProject()){
            if(!isPreloadWallpaper) {
                setAlphaBlending();
            }
        }
    }

    public void setAlphaBlending() {
        mBgImageView.setLayerType(ImageView.LAYER_TYPE_HARDWARE, null);
        // Builds a color mask from the sampled color at DEFAULT_BLENDING_ALPHA and applies its
        // color to the view's image in SRC_ATOP mode.
        ImageFilter.BitmapColorMaskFilter filter = (ImageFilter.BitmapColorMaskFilter) ImageFilter.createImageFilter(52);
        float rVal = Color.red(mBlendingColor);
        float gVal = Color.green(mBlendingColor);
        float bVal = Color.blue(mBlendingColor);
        // For example, color (230, 220, 210) averages 220, which is at or above 200, so all three
        // channels become 110. A color like (90, 120, 60) averages 90 and is kept. Each channel is
        // then scaled to 0..1.
        float average = (rVal + gVal + bVal) / 3f;
        if (average >= WHITE_IMAGE_THRESHOLD) {
            rVal = WHITE_IMAGE_DEFAULT_COLOR;
            gVal = WHITE_IMAGE_DEFAULT_COLOR;
            bVal = WHITE_IMAGE_DEFAULT_COLOR;
        }
        filter.setColor(rVal / 255f, gVal / 255f, bVal / 255f,
                DEFAULT_BLENDING_ALPHA);
        mBgImageView.setColorFilter(filter.getColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
    }

    public static int getDominentColor(Bitmap bitmap) {
        int argb = 0;
        if (bitmap == null) {
        } else {
            long sampleRed = 0, sampleGreen = 0, sampleBlue = 0;
            long minRed = 0, minGreen = 0, minBlue = 0;
            long count = 0;
            try {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int val = 1;
                // The step is one hundredth of the shorter side, at least 1. For example, 1000x600
                // gives 6, sampling 167 columns by 100 rows.
                if (w > h) {
                    val = (int) (h / 100f);
                } else {
                    val = (int) (w / 100f);
                }
                if (val <= 0) {
                    val = 1;
                }
                for (int x = 0; x < w; x = x + val) {
                    for (int y = 0; y < h; y = y + val) {
                        int pixel = bitmap.getPixel(x, y);
                        long red = Color.red(pixel);
                        long green = Color.green(pixel);
                        long blue = Color.blue(pixel);

                        sampleRed = sampleRed + red;
                        sampleGreen = sampleGreen + green;
                        sampleBlue = sampleBlue + blue;
                        count++;

                        // A minimum of 0 doubles as "not yet set", so the first sample initializes
                        // it.
                        if (minRed > red || minRed == 0) {
                            minRed = red;
                        }
                        if (minGreen > green || minGreen == 0) {
                            minGreen = green;
                        }
                        if (minBlue > blue || minBlue == 0) {
                            minBlue = blue;
                        }
                    }
                }
                // A bitmap with zero width or height leaves count at 0; the division then throws
                // and the catch returns 0.
                int red = (int) (sampleRed / count);
                int green = (int) (sampleGreen / count);
                int blue = (int) (sampleBlue / count);

                // Each channel moves halfway from its average toward its minimum: an average of
                // 180 with minimum 40 gives 180 - 140/2 = 110.
                if (red > minRed) {
                    int calc = (int) (red - minRed);
                    red = red - calc / 2;
                }
                if (green > minGreen) {
                    int calc = (int) (green - minGreen);
                    green = green - calc / 2;
                }
                if (blue > minBlue) {
                    int calc = (int) (blue - minBlue);
                    blue = blue - calc / 2;
                }

                // The result is opaque. 0 is returned instead for a null bitmap or after any
                // exception.
                argb = Color.argb(255, red, green, blue);

            } catch (Exception e) {
            }
        }
        return argb;
    }
}
