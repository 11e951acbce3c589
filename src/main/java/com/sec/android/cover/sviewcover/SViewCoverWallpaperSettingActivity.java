/*
 * Lets the user pick a cover wallpaper from a row of preloaded thumbnails, a custom image or a
 * gallery entry, and previews each choice on a full-screen background before it is saved. onCreate
 * loads the thumbnail view ids and the custom and gallery positions from resources. initLayout
 * then wires click handling and picks the starting thumbnail either from skin color or from the
 * stored wallpaper index. Every click updates mSelectIndex and then redraws the focus border and
 * the preview, so drawFoucsRect and drawBackGround read the latest selection. Choosing the gallery
 * entry shows a popup, and a later cover-open event while that popup is up starts an external crop
 * picker that writes into the custom wallpaper file.
 */
package com.sec.android.cover.sviewcover;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.FeatureUtils;
import com.sec.android.cover.manager.CoverPopupManager;
import com.sec.android.cover.manager.SViewCoverWallpaperManager;
import com.sec.android.sviewcover.R;

import java.io.File;
import java.util.List;

public class SViewCoverWallpaperSettingActivity extends SViewCoverActivity implements View.OnClickListener {
    private static final String TAG = SViewCoverWallpaperSettingActivity.class.getSimpleName();
    private SViewCoverWallpaperManager mWallpaperManager;
    /**
     * Current selection: a thumbnail position, CUSTOM_INDEX or GALLERY_INDEX. It decides both the
     * preview and what setNewWallaperImage saves.
     */
    private int mSelectIndex =0;
    /**
     * Resource ids of the thumbnail views in order. A view's position in this array is the index
     * used for selection and for the preloaded resource lookup.
     */
    private int[] WALLPAPER_THUMBNAIL_IMAGE_ID;
    private int CUSTOM_INDEX;
    private int GALLERY_INDEX;
    private ViewGroup mPopupLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_view_cover_wallpaper_activity);
        // The id array must be loaded before initLayout, which loops over it and indexes into it.
        WALLPAPER_THUMBNAIL_IMAGE_ID = CoverUtils.getResourceArray(getBaseContext(),
                R.array.s_view_cover_default_wallpaper_thumbnail_id_list);
        CUSTOM_INDEX = getResources().getInteger(R.integer.sview_cover_wallpaper_custom_index);
        GALLERY_INDEX = getResources().getInteger(R.integer.sview_cover_wallpaper_gallery_index);
        mWallpaperManager = SViewCoverWallpaperManager.getInstance(getApplicationContext());
        initLayout();
    }

    private void initLayout() {
        int size = WALLPAPER_THUMBNAIL_IMAGE_ID.length;
        for(int i = 0; i<size;i++)
        {
            // 1-based position for the spoken description; for example, the first of six
            // thumbnails is announced with 1 and 6.
            int position = 1 +i;

            String selectWallPaperString = getApplicationContext().getString(R.string.s_view_wallpaper_selected_tts, position, size);

            ImageView mView = (ImageView)findViewById(WALLPAPER_THUMBNAIL_IMAGE_ID[i]);
            if(mView != null) {
                mView.setOnClickListener(this);
                mView.setContentDescription(selectWallPaperString);
            }
        }
        setCustomThumnailImage();

        Button setButton = (Button)findViewById(R.id.s_view_cover_wallpaper_set_button);
        if(setButton !=null){
            setButton.setOnClickListener(this);
        }

        Button cancelButton = (Button)findViewById(R.id.s_view_cover_wallpaper_cancel_button);
        if(cancelButton != null)
        {
            cancelButton.setOnClickListener(this);
        }

        ImageView backbtn = (ImageView)findViewById(R.id.s_view_color_wallpaper_back_button);
        if (backbtn != null){
            backbtn.setOnClickListener(this);
        }

        // When launched with this extra, cancel is hidden (and back too, outside the zero
        // project), so the user has to save. The starting selection then comes from skin color
        // instead of the stored index.
        if (getIntent().getBooleanExtra("wallpaper_initialize", false)){
            if (cancelButton != null)
                cancelButton.setVisibility(View.GONE);
            if (backbtn != null && !FeatureUtils.isZeroProject()){
                backbtn.setVisibility(View.GONE);
                findViewById(R.id.s_view_color_wallpaper_back_label).setVisibility(View.GONE);
            }
            needToRemainACtivity(true);
            if (mWallpaperManager != null){
                mSelectIndex = mWallpaperManager.getWallpaperIndexbySkincolor();
                Log.d(TAG ,"Start set wallpaper by skin - wallpaper index = " + mSelectIndex);
                drawFoucsRect(mSelectIndex);
                drawBackGround();
            }
        }else{
            needToRemainACtivity(false);
            // The stored index is offset by 10 from thumbnail positions. A result outside the
            // thumbnail range leaves every focus border as it was.
            drawFoucsRect(mWallpaperManager.getWallpaperIndex()-10);
            setBackGroundImage();
        }
        mPopupLayout = (ViewGroup)findViewById(R.id.s_view_cover_color_picker_background);
    }

    private  void setCustomThumnailImage() {
        // Puts the thumbnail-size custom wallpaper into the custom slot. With no custom drawable,
        // the slot keeps its layout image.
        Drawable drawable = getUserWallpaper(true);
        ImageView customImageView = (ImageView)findViewById(R.id.wallpaper_thumnail_custom_image);
        if(customImageView !=null && drawable != null) {
            customImageView.setImageDrawable(drawable);
        }
    }

    private void setBackGroundImage(){
        ImageView rootPattern = (ImageView)findViewById(R.id.s_view_cover_wallpaper_root_pattern);
        SViewCoverWallpaperManager mWallpaperManager = SViewCoverWallpaperManager.getInstance(this);
        if(rootPattern != null ) {
            // Stored index 1 gets a black overlay at alpha 77 above the wallpaper drawable, the
            // same overlay drawBackGround uses for the custom entry.
            if (mWallpaperManager.getWallpaperIndex() == 1) {
                rootPattern.setImageResource(android.R.color.black);
                rootPattern.setImageAlpha(77);
            }
            Drawable drawable = getWallpaperDrawble();
            if(drawable != null) {
                rootPattern.setBackground(drawable);
            }
        }
    }

    @Override
    protected void coverCloseEvent() {
        super.coverCloseEvent();
    }

    @Override
    protected void coverOpenEvent() {
        // Popup state is read before the check so that a showing popup can stand in for window
        // focus.
        boolean isShowingPopup = CoverPopupManager
                .getInstance(getApplicationContext()).isShowingPopupDialog();

        // Acts only after device provisioning, and only when this screen has focus or the gallery
        // popup is up; otherwise only the base handling runs.
        if (isSetupWizardFinished()
                && (this.hasWindowFocus() || isShowingPopup
                )
                ) {
            if (isShowingPopup) {
                String tempFilePath = SViewCoverWallpaperManager
                        .getInstance(this).getCustomWallpaperFilePathName();
                // The picker is asked to write its cropped result straight to the custom wallpaper
                // file, the same file getUserWallpaper and the cover view read.
                Uri tempFileUri = Uri.fromFile(new File(tempFilePath));

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.setPackage("com.sec.android.gallery3d");

                intent.putExtra("crop", "true");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri);
                // The crop aspect follows the cover window size. With no cover state, the picker
                // gets no aspect extras.
                if(getCoverState() != null){
                    intent.putExtra("aspectX", getCoverState().getWindowWidth());
                    intent.putExtra("aspectY", getCoverState().getWindowHeight());
                }
                intent.putExtra("scale", true);
                intent.putExtra("set_sview", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try{
                    startActivityAsUser(intent, UserHandle.CURRENT);
                } catch (ActivityNotFoundException ex) {
                    Log.d(TAG ,"ActivityNotFoundException !!");
                }
            } else {
                if (FeatureUtils.isZeroProject()){
                    // Queries the activities that handle set-wallpaper and launches only the first
                    // one whose package matches; if none matches, nothing starts.
                    Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
                    final List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 65536);
                    for (ResolveInfo resolveInfo : list) {
                        if (resolveInfo != null && resolveInfo.activityInfo != null) {
                            if ("com.sec.android.app.wallpaperchooser".equals(resolveInfo.activityInfo.packageName)){
                                intent.setPackage(resolveInfo.activityInfo.packageName);
                                intent.putExtra("type", 3);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try{
                                    startActivityAsUser(intent, UserHandle.CURRENT);
                                } catch (ActivityNotFoundException ex) {
                                    Log.d(TAG ,"ActivityNotFoundException !!");
                                }
                                break;
                            }
                        }
                    }
                }else {
                    Intent intent = new Intent();
                    // Outside the zero project, opens a settings screen whose class depends on the
                    // project variant.
                    if(FeatureUtils.isHProjectVariant()) {
                        intent.setClassName("com.android.settings", "com.android.settings.SViewColor");
                    } else {
                        intent.setClassName("com.android.settings", "com.android.settings.SViewColor2014");
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try{
                        startActivityAsUser(intent, UserHandle.CURRENT);
                    }catch (ActivityNotFoundException e) {
                        Log.d(TAG ,"ActivityNotFoundException !!");
                    }
                }
            }
        }
        super.coverOpenEvent();
    }

    private boolean isSetupWizardFinished() {
        // DEVICE_PROVISIONED defaults to 0 when absent, so a missing value counts as setup not
        // finished.
        return Settings.Global.getInt(getContentResolver(),Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }

    @Override
    public void onClick(View v) {

        // Every tap first dismisses the gallery popup, so tapping anything else cancels a pending
        // gallery pick.
        CoverPopupManager.getInstance(getApplicationContext()).dismissPopupDialog();

        int id = v.getId();
        if(id == R.id.wallpaper_thumnail_gallery)
        {
            showOpenTogalleryPopup();
            // The preview does not change for the gallery entry, because drawBackGround skips
            // GALLERY_INDEX.
            mSelectIndex = GALLERY_INDEX;
        }
        else if(id == R.id.s_view_cover_wallpaper_set_button)
        {
            setNewWallaperImage();
        }
        else if(id == R.id.s_view_cover_wallpaper_cancel_button)
        {
            finish();
        }
        else if (id == R.id.s_view_color_wallpaper_back_button) {
            // In the zero project, the back button saves the current selection instead of
            // discarding it.
            if (FeatureUtils.isZeroProject()){
                setNewWallaperImage();
            }else{
                finish();
            }
        }
        else
        {
            boolean found = false;
            int size = WALLPAPER_THUMBNAIL_IMAGE_ID.length;
            // A linear search maps the tapped view id back to its thumbnail position. An unknown
            // id keeps the previous selection.
            for(int i=0; i<size; i++)
            {
                if(id == WALLPAPER_THUMBNAIL_IMAGE_ID[i])
                {
                    mSelectIndex = i;
                    found = true;
                    break;
                }
            }
            if (!found) {
                Log.e(TAG, "not found thumbnail image id");
            }
        }

        drawFoucsRect(mSelectIndex);
        drawBackGround();
    }

    private void showOpenTogalleryPopup(){
        CoverPopupManager.getInstance(getApplicationContext()).showPopupDialog(R.string.s_view_cover_open_cover_popup,
                1, null);
    }

    private void setNewWallaperImage()
    {
        if(mWallpaperManager!=null)
        {
            // The custom entry is saved with type 2 and preloaded thumbnails with type 1. The
            // gallery entry saves nothing and returns without finishing, since its image arrives
            // through the picker started in coverOpenEvent.
            if(mSelectIndex == CUSTOM_INDEX) {
                mWallpaperManager.setWallaper(2, mSelectIndex);
            }
            if(mSelectIndex == GALLERY_INDEX){
                return;
            }
            if(mSelectIndex != CUSTOM_INDEX && mSelectIndex != GALLERY_INDEX) {
                mWallpaperManager.setWallaper(1, mSelectIndex);
            }
        }
        // 500 ms later, result code 1 with saved=true is set and the activity finishes. This is
        // posted to the looper of the calling thread.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("saved", true);
                setResult(1, intent);
                finish();
            }
        }, 500);

    }

    private void drawBackGround()
    {
        ImageView mRootBackGroundView = (ImageView)findViewById(R.id.s_view_cover_wallpaper_root_pattern);
        if(mRootBackGroundView == null)
        {
            Log.e(TAG, "mRootBackGroundView is null");
        }
        else if(mSelectIndex == CUSTOM_INDEX) {
                mRootBackGroundView.setImageResource(android.R.color.black);
                mRootBackGroundView.setImageAlpha(77);
                mRootBackGroundView.setBackground(getUserWallpaper(false));
        }
        else {
            // A preloaded preview clears the overlay drawable and shows the resource for this
            // position. The gallery entry leaves the current preview in place.
            if(mSelectIndex != GALLERY_INDEX && mWallpaperManager!=null) {
                mRootBackGroundView.setImageDrawable(null);
                mRootBackGroundView.setBackgroundResource(mWallpaperManager.getPreloadWallpaperResId(mSelectIndex));
            }
        }
    }

    private void drawFoucsRect(int index)
    {
        int size = WALLPAPER_THUMBNAIL_IMAGE_ID.length;
        // Out-of-range indexes are ignored entirely, so no border is cleared either.
        if((index >=0) && (index < size))
        {
            // Hides every thumbnail's foreground first, then gives only the selected one the
            // border at full alpha, so at most one border is visible.
            for(int i =0; i<size; i++)
            {
                ImageView mView = (ImageView)findViewById(WALLPAPER_THUMBNAIL_IMAGE_ID[i]);
                if(mView != null) {
                    mView.setImageAlpha(0);
                }
            }
            ImageView mView = (ImageView)findViewById(WALLPAPER_THUMBNAIL_IMAGE_ID[index]);
            if(mView != null) {
                mView.setImageResource(R.drawable.image_border);
                mView.setImageAlpha(255);
            }
        }
    }

    /**
     * isThumnail chooses the small version for the custom slot rather than the full image used for
     * the preview.
     */
    protected Drawable getUserWallpaper(boolean isThumnail) {
        return SViewCoverWallpaperManager.getInstance(this).getCustomWallpaperDrawable(isThumnail);
    }
}
