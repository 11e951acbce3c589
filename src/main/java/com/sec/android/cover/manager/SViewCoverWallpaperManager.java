/*
 * Keeps the cover's wallpaper choice and image files in step with a key-value store reached
 * through CoverDatabaseManager, and hands out the Drawable the cover should show. One lazily
 * created instance builds the app's "wallpaper_images" folder, moves files left in an older stored
 * folder into it, and seeds a default JPEG there. Writers (setWallaper, setDefaultWallpaper) save
 * JPEGs, update the "sview_color_wallpaper" and "sview_bg_wallpaper_path" keys and broadcast
 * CHANGE_COVER_BACKGROUND. Readers decode the chosen image once and cache it until the monitor
 * callback reports a background change. The cover state copied in by that callback supplies the
 * skin colour used when choosing and recording wallpapers.
 */
package com.sec.android.cover.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.Slog;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.CoverUtils;
import com.sec.android.cover.FeatureUtils;
import com.sec.android.cover.monitor.CoverUpdateMonitor;
import com.sec.android.cover.monitor.CoverUpdateMonitorCallback;
import com.sec.android.sviewcover.R;
import com.sec.android.sviewcover.SViewCoverBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SViewCoverWallpaperManager {
    static final String TAG = SViewCoverWallpaperManager.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept for the life of the process; the null check
     * there has no locking.
     */
    private static SViewCoverWallpaperManager sInstance = null;

    Context mContext;

    /**
     * Root app files folder, opened to all users for read, write and execute by the constructor.
     */
    private File mRootFilesDir;
    /**
     * Folder that holds cover_wallpaper.jpg (custom image) and cover_index_wallpaper.jpg (copied
     * preload image); it must be set before checkAndCreateWallpaperFile runs, since the move and
     * path lookups read it.
     */
    private File mUserWallpaperImageFilesDir;

    /**
     * Cached result of getCurrentWallpaperDrawable; null means "decode again on the next request",
     * and onChangeCoverBackground resets it to null.
     */
    Drawable mCurrentWallpaperDrawable = null;

    /**
     * Filled by copyFrom rather than reassigned, so this object stays the same one for the life of
     * the manager and its getColor reflects the latest state from CoverUpdateMonitor.
     */
    CoverState mCoverState = new CoverState();

    /**
     * Resource ids of the bundled wallpapers, indexed by preload index; may be null or empty,
     * which getPreloadWallpaperResId handles.
     */
    private final int[] PRELOAD_WALLPAPER_ID;

    /**
     * Registered with CoverUpdateMonitor in the constructor, so its methods can run as soon as the
     * instance exists.
     */
    private CoverUpdateMonitorCallback mUpdateMonitorCallback
    = new CoverUpdateMonitorCallback() {

        @Override
        public void onChangeCoverBackground() {
            // Clearing the cache makes the next getCurrentWallpaperDrawable read the store and
            // files again.
            Log.d(TAG, "onReceive : Wallpaper changed.");
            mCurrentWallpaperDrawable = null;

            // -1 marks "no skin colour stored yet"; only then is the current cover colour written,
            // so an existing value is never overwritten here.
            int TempSkinColor = CoverDatabaseManager.getInstance(mContext).getInt("s_view_cover_skin_color", -1);
            if (TempSkinColor== -1 && mCoverState != null) {
                CoverDatabaseManager.getInstance(mContext).putInt("s_view_cover_skin_color", mCoverState.getColor());
            }
        }

        @Override
        public void onCoverStateChanged(CoverState state) {
            mCoverState.copyFrom(state);
        }

        @Override
        public void onOpenThemeChanged(String theme){
            // Only a null theme resets to the default; any named theme is ignored.
            if(theme == null){
                Log.d(TAG, "Default Theme is applied");
                setDefaultWallpaper();
            }
        }
    };
    private SViewCoverWallpaperManager(Context _context){
        Log.d(SViewCoverBase.TAG, "create SViewCoverWallpaperManager");
        // The application context is kept so the long-lived singleton does not hold an Activity or
        // Service.
        mContext = _context.getApplicationContext();
        CoverUpdateMonitor.getInstance(mContext).registerCallback(mUpdateMonitorCallback);

        if(mRootFilesDir== null)
        {
            mRootFilesDir = mContext.getFilesDir();
            mRootFilesDir.setReadable(true,false);
            mRootFilesDir.setExecutable(true,false);
            mRootFilesDir.setWritable(true,false);
        }


        mUserWallpaperImageFilesDir = new File(mRootFilesDir, "wallpaper_images");
        if (!mUserWallpaperImageFilesDir.exists())
        {
            mUserWallpaperImageFilesDir.mkdir();

            mUserWallpaperImageFilesDir.setReadable(true, false);
            mUserWallpaperImageFilesDir.setExecutable(true, false);
            mUserWallpaperImageFilesDir.setWritable(true, false);
        }

        checkAndCreateWallpaperFile();

        // Loaded after the file setup because checkAndCreateWallpaperFile seeds from a fixed
        // drawable and never needs this array.
        PRELOAD_WALLPAPER_ID = CoverUtils.getResourceArray(mContext, R.array.s_view_cover_default_wallpaper_drawable_list);
    }

    private void checkAndCreateWallpaperFile(){
        Slog.d(TAG,"checkAndCreateWallpaperFile()");

        // Migration runs first so the existence check below looks in the folder the stored path
        // now points to.
        moveUserWallpaperFile();

        String WallpaperFolderPath = getWallpaperFolderPath(); // cover default wallpaper folder path
        String SaveFileName = WallpaperFolderPath + "/cover_wallpaper.jpg"; // cover wallpaper file

        File fcheckfile = new File(SaveFileName);
        // The default image is written only when no cover_wallpaper.jpg exists, so an existing
        // user image is never replaced at startup.
        if(!fcheckfile.exists())
        {
            Bitmap cover_wallpaper = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.sviewcover_wallpaper);
            FileOutputStream fileOutputStream = null;
            try{
                fileOutputStream = new FileOutputStream(SaveFileName);
                if ( fileOutputStream != null)
                 {
                    // Quality 100 keeps the JPEG as close to the source resource as JPEG allows.
                    cover_wallpaper.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    Slog.d(TAG,"createWallpaperfolder to " + WallpaperFolderPath);
                }

                // Permissions are set even if compress wrote nothing, as long as the stream
                // opened.
                fcheckfile.setExecutable(true, false);
                fcheckfile.setReadable(true, false);
                fcheckfile.setWritable(true, false);

            }catch (Exception e) {
                Slog.e(TAG, "saveImageFile : File saving failed : " + e);
                e.printStackTrace();

            } finally{
                 if (fileOutputStream != null) {
                     try {
                         fileOutputStream.close();
                     } catch (IOException ie) {
                             ie.printStackTrace();
                     }
                 }
            }
        }
        else
        {
            Slog.d(TAG,"file is already existed");
        }
    }
    /**
     * Later calls ignore their context argument and return the first instance.
     */
    public static SViewCoverWallpaperManager getInstance(Context context){
        if(sInstance == null){
            sInstance = new SViewCoverWallpaperManager(context);

        }
        return sInstance;
    }

    public String getWallpaperFolderPath(){
        // Stored folder wins; when none is stored, the app's wallpaper_images folder is used and
        // written back, so later calls and the path getters below see a non-null value.
        String sBgWpPath = CoverDatabaseManager.getInstance(mContext).getString("sview_bg_wallpaper_path");

        if(sBgWpPath == null){
            // Fallback for calls made before the constructor set the folder field; it yields the
            // same path the constructor would build.
            if(mUserWallpaperImageFilesDir != null){
                sBgWpPath = mUserWallpaperImageFilesDir.getAbsolutePath();
            }else {
                File baseDir = mContext.getFilesDir();
                File userWallapaerImageFileDir = new File(baseDir,
                        "wallpaper_images");
                sBgWpPath = userWallapaerImageFileDir.getAbsolutePath();
            }
            CoverDatabaseManager.getInstance(mContext).putString("sview_bg_wallpaper_path", sBgWpPath);

        }

        Slog.d(TAG,"getCustomWallpaperFolderPath() : " + sBgWpPath);
        return sBgWpPath;
    }

    private void moveUserWallpaperFile(){
        Slog.d(TAG,"moveUserWallpaperFile()");
        // Files move only when a folder is stored and it differs from the current wallpaper_images
        // path, e.g. a path saved under an older files location.
        String sBgWpPath = CoverDatabaseManager.getInstance(mContext).getString("sview_bg_wallpaper_path");

        if(sBgWpPath == null || mUserWallpaperImageFilesDir == null){
            Slog.d(TAG,"Dir path is null");
        } else {
            if(sBgWpPath.equals(mUserWallpaperImageFilesDir.getAbsolutePath()))
            {
                Slog.d(TAG,"Dir path are same");
            }else{
                // The two files are moved in separate try blocks, so a failure on the custom image
                // does not stop the move of the preload copy.
                try{
                    String SaveFileName = sBgWpPath + "/cover_wallpaper.jpg";
                    File CoverWallpaperSrcFile = new File(SaveFileName);
                    File CoverWallpaperDscFile = new File(mUserWallpaperImageFilesDir + "/cover_wallpaper.jpg");
                    // The move is skipped when the destination already exists, so a file already
                    // in the new folder is never overwritten.
                    if(CoverWallpaperSrcFile.exists() && !CoverWallpaperDscFile.exists()){
                        if(moveFile(CoverWallpaperSrcFile, CoverWallpaperDscFile)) {
                            CoverWallpaperDscFile.setReadable(true,false);
                            CoverWallpaperDscFile.setExecutable(true,false);
                            CoverWallpaperDscFile.setWritable(true,false);
                            // The stored path is switched to the new folder only after a
                            // successful move; if neither file moves, it keeps pointing at the old
                            // folder.
                            CoverDatabaseManager.getInstance(mContext).putString("sview_bg_wallpaper_path", mUserWallpaperImageFilesDir.getAbsolutePath());
                            Slog.d(TAG, "user wallpaper file moving is completed to " + mUserWallpaperImageFilesDir.getAbsolutePath() + " from " + sBgWpPath);
                        } else {
                            Slog.e(TAG, "moveUserWallpaperFile failed.");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    String SaveIndex_FileName = sBgWpPath + "/cover_index_wallpaper.jpg";
                    File CoverIndexWallpaperSrcFile = new File(SaveIndex_FileName);
                    File CoverIndexWallpaperDscFile = new File(mUserWallpaperImageFilesDir + "/cover_index_wallpaper.jpg");
                    if(CoverIndexWallpaperSrcFile.exists() && !CoverIndexWallpaperDscFile.exists()){
                        if(moveFile(CoverIndexWallpaperSrcFile, CoverIndexWallpaperDscFile)) {
                            CoverIndexWallpaperDscFile.setReadable(true,false);
                            CoverIndexWallpaperDscFile.setExecutable(true,false);
                            CoverIndexWallpaperDscFile.setWritable(true,false);
                            CoverDatabaseManager.getInstance(mContext).putString("sview_bg_wallpaper_path", mUserWallpaperImageFilesDir.getAbsolutePath());
                            Slog.d(TAG, "user wallpaper file moving is completed to " + mUserWallpaperImageFilesDir.getAbsolutePath() + " from " + sBgWpPath);
                        } else {
                            Slog.e(TAG, "moveUserWallpaperFile failed.");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * move file in internal storage
     */

    private boolean moveFile(File src, File dsc){
        InputStream in = null;
        OutputStream out = null;
        // Copies in 1024-byte chunks and deletes the source only after the whole copy finished
        // without an IOException; a failed copy returns false and leaves the source in place,
        // though a partial destination file may remain.
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dsc);
            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of file; the loop also stops on a 0-byte read.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            // The result of delete is not checked, so true is returned even if the source file
            // stays.
            src.delete();
            System.out.println("File is copied successful!");
            return true;
        } catch(IOException e) {
            e.printStackTrace();
            return false;
        } finally{
            if(in != null){
                try{
                    in.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
            if(out != null){
                try {
                    out.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns true when the caller should pick a wallpaper for the cover colour sSkinColor; when
     * the wallpaper setting is disabled it only records the colour and returns false.
     */
    public boolean isWallpaperNeedToSetup(int sSkinColor){
        boolean sIsnedSetWP = false;

        if(FeatureUtils.isDisabledWallpaperSetting()){
            // Only the skin color is stored; no wallpaper setup is needed
            CoverDatabaseManager.getInstance(mContext).putInt("s_view_cover_skin_color", sSkinColor);

        } else {
            // -1 is the default when no colour is stored, so a first cover (any colour other than
            // -1) always needs setup.
            int sOldClovrColor = CoverDatabaseManager.getInstance(mContext).getInt("s_view_cover_skin_color", -1);
            if (sOldClovrColor != sSkinColor) {
                sIsnedSetWP = true;
            }
            Log.d(TAG, "check new Cover old color : " + sOldClovrColor + " new Color : " + sSkinColor);
            if (!sIsnedSetWP) {
                // Here a missing wallpaper key reads as -1, unlike getWallpaperIndex, whose
                // default 10 means preload index 0.
                int sWallapperIndex = CoverDatabaseManager.getInstance(mContext).getInt("sview_color_wallpaper", -1);
                Log.d(TAG, "check saved wallpaper index : " + sWallapperIndex);
                if (sWallapperIndex == -1) {
                    sIsnedSetWP = true;
                }
            }
        }
        return sIsnedSetWP ;
    }

    public boolean isCustomWallpaperEnabled(){
        // The value 1 is the marker setWallaper and setDefaultWallpaper store for the custom
        // image; preload choices are stored as index + 10.
        return getInstance(mContext).getWallpaperIndex() == 1 ;
    }

    public String getCustomWallpaperFilePathName(){

        // Both path getters build on the stored folder, not on the folder field, so they follow
        // whatever getWallpaperFolderPath or a move last saved.
        return CoverDatabaseManager.getInstance(mContext).getString("sview_bg_wallpaper_path") + "/cover_wallpaper.jpg";
    }

    public String getPreloadWallpaperFilePathName(){

        return CoverDatabaseManager.getInstance(mContext).getString("sview_bg_wallpaper_path") + "/cover_index_wallpaper.jpg";
    }

    /**
     * ColorIndex 1 selects a preload image: its resource is saved as cover_index_wallpaper.jpg and
     * the store gets wallpaperIndex + 10 (e.g. index 3 is stored as 13). Any other ColorIndex
     * marks the custom image with 1 and writes no file.
     */
    public void setWallaper(int ColorIndex, int wallpaperIndex) {
        if(ColorIndex == 1){
            FileOutputStream fileOutputStream = null;

                try {
                    String SaveFileName = getPreloadWallpaperFilePathName();

                    File fcheckfile = new File(SaveFileName);

                    Bitmap cover_wallpaper = BitmapFactory.decodeResource(mContext.getResources(),
                            getPreloadWallpaperResId(wallpaperIndex));
                    fileOutputStream = new FileOutputStream(fcheckfile);

                    if (fileOutputStream != null) {
                        cover_wallpaper.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    }

                    fcheckfile.setExecutable(true, false);
                    fcheckfile.setWritable(true, false);
                    fcheckfile.setReadable(true, false);

                } catch (Exception e) {
                    Log.e(TAG, "saveImageFile : File saving failed : " + e);
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ie) {
                            ie.printStackTrace();
                        }
                    }
                }

            // The +10 offset is removed again in getCurrentWallpaperDrawable; the store is updated
            // even if the file write above failed.
            CoverDatabaseManager.getInstance(mContext).putInt("sview_color_wallpaper", wallpaperIndex + 10);

        }else {
            CoverDatabaseManager.getInstance(mContext).putInt("sview_color_wallpaper", 1);

        }
        // Records the cover colour the choice was made for, which isWallpaperNeedToSetup later
        // compares against.
        CoverDatabaseManager.getInstance(mContext).putInt("s_view_cover_skin_color", mCoverState.getColor());
        Intent i = new Intent("com.sec.android.sviewcover.CHANGE_COVER_BACKGROUND");
        // Receivers get the ColorIndex as "wallpaperType"; the broadcast from setDefaultWallpaper
        // carries no such extra.
        i.putExtra("wallpaperType",ColorIndex);
        mContext.sendBroadcast(i);
    }

    /**
     * Writes preload image 0 into the custom file cover_wallpaper.jpg and marks the custom mode
     * (1), so the default is then shown through the custom-image path.
     */
    public void setDefaultWallpaper(){
        if(mUserWallpaperImageFilesDir!=null){
            FileOutputStream fileOutputStream = null;
            try {
                String WallpaperFolderPath = mUserWallpaperImageFilesDir.getAbsolutePath();
                String SaveFileName = WallpaperFolderPath + "/cover_wallpaper.jpg";

                File fcheckfile = new File(SaveFileName);

                Bitmap cover_wallpaper = BitmapFactory.decodeResource(mContext.getResources(),
                        getPreloadWallpaperResId(0));
                fileOutputStream = new FileOutputStream(fcheckfile);

                if (fileOutputStream != null) {
                    cover_wallpaper.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                }

                fcheckfile.setExecutable(true, false);
                fcheckfile.setWritable(true, false);
                fcheckfile.setReadable(true, false);

                // Store updates and the broadcast sit inside the try, so a failed write leaves the
                // stored choice unchanged and sends nothing.
                CoverDatabaseManager.getInstance(mContext).putString("sview_bg_wallpaper_path", WallpaperFolderPath);
                CoverDatabaseManager.getInstance(mContext).putInt("sview_color_wallpaper",
                        1);

                Intent intent = new Intent("com.sec.android.sviewcover.CHANGE_COVER_BACKGROUND");
                mContext.sendBroadcast(intent);
            } catch (Exception e) {
                Log.e(TAG, "setDefaultWallpaper : File saving failed : " + e);
                e.printStackTrace();
            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        }else{
            Log.d(TAG, "mUserWallpaperImageFilesDir is null");
        }
    }

    /**
     * Maps the current cover colour to a preload index: 3 gives 3, 7 to 9 give 1, 10 gives 7, and
     * any other colour gives 0.
     */
    public int getWallpaperIndexbySkincolor(){
        int color = mCoverState.getColor();
        int Wallpaperindex = 0;
        Log.d(TAG,"cover skin color = " + color);
        switch(color) {
            case 3:
                Wallpaperindex = 3;
                break;

            case 7:
            case 8:
            case 9:
                Wallpaperindex = 1;
                break;

            case 10:
                Wallpaperindex = 7;
                break;

            default:
                Wallpaperindex = 0;
                break;
        }

        return Wallpaperindex;
    }


    public int getWallpaperIndex(){

        // 10 is the default so an empty store decodes to preload index 0 in
        // getCurrentWallpaperDrawable.
        return CoverDatabaseManager.getInstance(mContext).getInt("sview_color_wallpaper", 10);
    }

    public Drawable getCurrentWallpaperDrawable() {
        Drawable drawable = null;
        // Emergency mode returns a black image and bypasses the cache, so the stored wallpaper
        // comes back once the mode ends.
        if (CoverUtils.isEmergencyMode(mContext))
        {
            Log.d(TAG, "getWallpaperDrawble : Emergency mode enabled");
            drawable = mContext.getResources().getDrawable(R.drawable.black_image);
        }
        else
        {
            if(mCurrentWallpaperDrawable!=null){
                drawable =  mCurrentWallpaperDrawable;
            }else{
                // Subtracts the +10 offset; for the custom value 1 this gives -9, which is unused
                // because the custom branch is taken.
                int wallpaperIndex = getWallpaperIndex() - 10;
                Log.d(TAG, "DB wallpaperindex :" + wallpaperIndex);

                if (isCustomWallpaperEnabled())
                {
                    drawable = getCustomWallpaperDrawable(false);

                }else
                {
                    drawable = mContext.getResources().getDrawable(getPreloadWallpaperResId(wallpaperIndex));
                }

                // Cached even when null, in which case the next call decodes again.
                mCurrentWallpaperDrawable = drawable;
            }
        }

        return drawable;
    }

    /**
     * isForCustomColor picks the small item size instead of the full cover size, and the decode is
     * subsampled to roughly that size to limit memory.
     */
    public Drawable getCustomWallpaperDrawable(boolean isForCustomColor) {

        BitmapDrawable drawable = null;
        Bitmap bitmap = null;
        Resources res = mContext.getResources();
        String file_path = getCustomWallpaperFilePathName();

        File f = new File(file_path);
        if (f.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            int width, height;
            if(isForCustomColor){
                width = (int) res.getDimension(R.dimen.wallpaper_item_width);
                height = (int) res.getDimension(R.dimen.wallpaper_item_height);
            }else{
                width = (int) res.getDimension(R.dimen.sview_cover_pager_width);
                height = (int) res.getDimension(R.dimen.sview_cover_height);
            }

            options.inSampleSize = CoverUtils.getAppropriateSampleSize(file_path, width, height);

            try {
                bitmap = BitmapFactory.decodeFile(file_path, options);
                // A file that BitmapFactory cannot decode yields null instead of an empty
                // drawable.
                if (bitmap == null)
                 {
                    return drawable;
                }
            } catch (OutOfMemoryError e) {
                Log.e(TAG,
                        "getUserWallpaper : OutOfMemoryError !!");
                e.printStackTrace();
                bitmap = null;
            }
            drawable = new BitmapDrawable(res, bitmap);

        } else {
            Log.e(TAG, "Custom wallpaper file not extist!");
        }
        return drawable;
    }

    /**
     * Out-of-range indexes fall back to the first preload entry; when the array is null or empty a
     * fixed default drawable is returned.
     */
    public int getPreloadWallpaperResId(int wallpaperIndex){
        if(PRELOAD_WALLPAPER_ID == null || PRELOAD_WALLPAPER_ID.length == 0){

            Log.e(TAG, "PRELOAD_WALLPAPER is null");
            return R.drawable.wallpaper_default_01;
        }else{
            if(wallpaperIndex >= 0 && wallpaperIndex < PRELOAD_WALLPAPER_ID.length){
                return PRELOAD_WALLPAPER_ID[wallpaperIndex];
            }else{
                Log.e(TAG, "invalid preload wallpaper index : " + wallpaperIndex + ", max length : " + PRELOAD_WALLPAPER_ID.length);
            } return PRELOAD_WALLPAPER_ID[0];

        }
    }
}
