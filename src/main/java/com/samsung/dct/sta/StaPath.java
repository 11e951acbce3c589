/*
 * Holds the folder names, file names and absolute paths the agent uses, all fixed when the class
 * first loads. The static block picks MIRROR_PATH from the API level, the sta.mirror.path property
 * and the external storage directory. Most absolute paths then join MIRROR_PATH, the external
 * storage directory or the public Downloads directory with the name constants. Some paths end with
 * a separator and some do not, so file names must be joined to match.
 */
package com.samsung.dct.sta;

import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Paths and file names used by the agent.
 */
public class StaPath {

    
    /**
     * MIRROR_PATH is not final, but every path below is built from it once at class load, so a
     * later assignment changes none of them. The static block must stay above those fields: static
     * initializers run in source order, and if moved below, the fields would read null and give
     * strings such as null/.RetailMedia.
     */
    public static String MIRROR_PATH;
    static {
        File externalStorage = Environment.getExternalStorageDirectory();
        // Above JELLY_BEAN (API 17 and up), the external storage directory name is appended;
        // "/storage/emulated/0" gives "/data/media/0". The system property sta.mirror.path, where
        // set, takes the place of /data/media (a host without that folder points it elsewhere).
        if( Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ) {
            // LEGACY_MIRROR_PATH can be used here, ahead of its declaration, because it is a
            // compile-time constant and is inlined.
            MIRROR_PATH = System.getProperty("sta.mirror.path", StaPath.LEGACY_MIRROR_PATH) + File.separator + externalStorage.getName();
        }
        else {
            // At API 16 and below, no storage folder name is appended, so with the property unset
            // MIRROR_PATH is exactly /data/media.
            MIRROR_PATH = System.getProperty("sta.mirror.path", StaPath.LEGACY_MIRROR_PATH);
        }
    }

    // Directory
    public static final String DIRECTORY_NAME = ".RetailMedia";
    public static final String PATCH_DIRECTORY_NAME = ".Patch";
    public static final String DOWNLOAD_DIRECTORY_NAME = ".HiddenDownload";
    public static final String HIDDEN_RETAILMEDIA_FODER_NAME = ".HiddenRetailMedia";
    public static final String COPY_DIRECTORY_NAME = "RetailMedia";

    public static final String CUSTOM_DIRECTORY_NAME = ".Custom";

    // File
    public static final String CONFIG_FILENAME = "config";
    public static final String INSTALL_INFO_FILE_NAME = "install_info.xml";

    public static final String DOWNLOAD_CACHE_FILENAME = "download.cache";
    public static final String DELETE_TXT_NAME = "delete.txt";

    // Optimal list
    public static final String OPTIMAL_APP_LIST_FILE = "optimal_app.xml";
    public static final String OPTIMAL_CONTENTS_LIST_FILE = "optimal_contents.xml";

    public static final String CERT_FILENAME = "retail.x509";
    public static final String LOCAL_UPDATE_FILE_NAME = "RetailMedia.main"; //NOSONAR
    public static final String LOCAL_UPDATE_PATCH_FILE_NAME = "RetailMedia.patch"; //NOSONAR

    // Folder
    public static final String CONTENTS_APK_FOLDER = "Apk";
    public static final String CONTENTS_IMAGE_FOLDER = "Image";
    public static final String CONTENTS_VIDEO_FOLDER = "Video";
    public static final String CONTENTS_AUDIO_FOLDER = "Music";
    public static final String CONTENTS_SCREENSAVER_FOLDER = "Livedemo_screensaver";

    public static final String STA_DIR_NAME = "sta";
    public static final String APP_CONTENT_DIR_NAME = "appcontent";
    public static final String APP_CONTENT_EMAIL_DIR_NAME = "email";

    public static final String MP4_DIR_NAME = "mp4";
    
    /**
     * Used as the MIRROR_PATH base when the sta.mirror.path system property is not set.
     */
    public static final String LEGACY_MIRROR_PATH = "/data/media";
    
    public static final String EXTERNAL_STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath();
    
    
    /**
     * Built from the File's string form plus a trailing separator, for example
     * /storage/emulated/0/Download/ when Downloads lives there.
     */
    public static final String DOWNLOAD_FILE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
    
    /**
     * With MIRROR_PATH /data/media/0 this is /data/media/0/.RetailMedia, with no trailing
     * separator; DOT_RETAILMEDIA_PATH below is the same folder with one.
     */
    public static final String DEFAULT_DST_PATH = MIRROR_PATH + File.separator + DIRECTORY_NAME;

    public static final String HIDDEN_RETAILMEDIAMAIN_DST_PATH = MIRROR_PATH + File.separator + ".HiddenMain";

    /**
     * Same folder as HIDDEN_RETAILMEDIAMAIN_DST_PATH; only the trailing separator differs, so a
     * file name can be appended directly.
     */
    public static final String HIDDEN_RETAILMEDIAMAININCLUDED_DST_FILE_PATH = MIRROR_PATH + File.separator + ".HiddenMain" + File.separator;

    public static final String DOWNLOAD_CACHE_DIR = MIRROR_PATH + File.separator + DOWNLOAD_DIRECTORY_NAME + File.separator;

    public static final String CUSTOM_DST_PATH = MIRROR_PATH + File.separator + CUSTOM_DIRECTORY_NAME;
    public static final String PATCH_DST_PATH = MIRROR_PATH + File.separator + PATCH_DIRECTORY_NAME;

    /**
     * Same .RetailMedia name as DEFAULT_DST_PATH, but on the external storage directory instead of
     * MIRROR_PATH; COPY_STORAGE_PATH and COPY_STORAGE_PATH_SYSTEM pair up the same way for
     * RetailMedia.
     */
    public static final String DEFAULT_STORAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + DIRECTORY_NAME;

    public static final String HIDDEN_CONFIG_FOLDER_PATH = MIRROR_PATH + File.separator + ".Config";
    public static final String DATED_RETAILMEDIA_FOLDER = MIRROR_PATH + File.separator + ".HiddenRetailMedia";

    public static final String COPY_STORAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + "RetailMedia";

    public static final String FOTA_UPDATE_SRC_PATH = "/system/etc" + File.separator + "WQHD_Video";

    /**
     * Same folder as LIVEDEMO_SCREENSAVER_PATH, without its trailing separator.
     */
    public static final String FOTA_UPDATE_RESTORE_PATH = COPY_STORAGE_PATH + File.separator + "Livedemo_screensaver";

    public static final String COPY_STORAGE_PATH_SYSTEM = MIRROR_PATH + File.separator + "RetailMedia";
    public static final String MP4_DST_PATH = Environment.getExternalStorageDirectory() + File.separator + "Movies";

    public static final String RETAIL_DEMO_PATH = Environment.getExternalStorageDirectory() + File.separator + "RetailMode";
    public static final String LIVEDEMO_PATH = Environment.getExternalStorageDirectory() + File.separator + "LiveDemo";

    public static final String HIDDEN_FOLDER = MIRROR_PATH + File.separator + ".HiddenFolder";

    // Path for GRMS contents.
    public static final String GRMS_CONTENTS_ROOT_FOLDER = PATCH_DST_PATH;
    
    public static final String LIVEDEMO_SCREENSAVER_PATH = COPY_STORAGE_PATH + File.separator + CONTENTS_SCREENSAVER_FOLDER + File.separator;
    public static final String RETAIMEDIA_IMAGE_PATH = COPY_STORAGE_PATH + File.separator + CONTENTS_IMAGE_FOLDER + File.separator;
    public static final String RETAIMEDIA_VIDEO_PATH = COPY_STORAGE_PATH + File.separator + CONTENTS_VIDEO_FOLDER + File.separator ;
    public static final String RETAIMEDIA_AUDIO_PATH = COPY_STORAGE_PATH + File.separator + CONTENTS_AUDIO_FOLDER + File.separator;

    /**
     * DATED_RETAILMEDIA_FOLDER is MIRROR_PATH/.HiddenRetailMedia, the folder
     * HIDDEN_RETAILMEDIA_FODER_NAME names. These media paths sit under it, and each ends with a
     * separator.
     */
    public static final String DATED_RETAILMEDIA_IMAGE_PATH = DATED_RETAILMEDIA_FOLDER + File.separator + CONTENTS_IMAGE_FOLDER + File.separator;
    public static final String DATED_RETAILMEDIA_VIDEO_PATH = DATED_RETAILMEDIA_FOLDER + File.separator + CONTENTS_VIDEO_FOLDER + File.separator ;
    public static final String DATED_RETAILMEDIA_AUDIO_PATH = DATED_RETAILMEDIA_FOLDER + File.separator + CONTENTS_AUDIO_FOLDER + File.separator;

    public static final String BACKUP_RETAILMEDIA_IMAGE_PATH = PATCH_DST_PATH + File.separator + CONTENTS_IMAGE_FOLDER + File.separator;
    public static final String BACKUP_RETAILMEDIA_VIDEO_PATH = PATCH_DST_PATH + File.separator + CONTENTS_VIDEO_FOLDER + File.separator ;
    public static final String BACKUP_RETAILMEDIA_AUDIO_PATH = PATCH_DST_PATH + File.separator + CONTENTS_AUDIO_FOLDER + File.separator;
    
    public static final String DOT_RETAILMEDIA_PATH = MIRROR_PATH + File.separator + DIRECTORY_NAME + File.separator;

    /**
     * GRMS_CONTENTS_ROOT_FOLDER is PATCH_DST_PATH, so these four paths lie under .Patch, not
     * .RetailMedia. The image, video and audio ones equal the matching BACKUP_ paths; with
     * MIRROR_PATH /data/media/0, the image path is /data/media/0/.Patch/Image/.
     */
    public static final String LIVEDEMO_SCREENSAVER_DOTRETAILMEDIA_PATH = GRMS_CONTENTS_ROOT_FOLDER + File.separator + CONTENTS_SCREENSAVER_FOLDER + File.separator;
    public static final String RETAIMEDIA_IMAGE_DOTRETAILMEDIA_PATH = GRMS_CONTENTS_ROOT_FOLDER + File.separator + CONTENTS_IMAGE_FOLDER + File.separator;
    public static final String RETAIMEDIA_VIDEO_DOTRETAILMEDIA_PATH = GRMS_CONTENTS_ROOT_FOLDER + File.separator + CONTENTS_VIDEO_FOLDER + File.separator ;
    public static final String RETAIMEDIA_AUDIO_DOTRETAILMEDIA_PATH = GRMS_CONTENTS_ROOT_FOLDER + File.separator + CONTENTS_AUDIO_FOLDER + File.separator;

    
    /**
     * Unlike the other media paths, this one is under the external storage directory, in a folder
     * named .Apk rather than CONTENTS_APK_FOLDER.
     */
    public static final String RETAIMEDIA_APK_DOTRETAILMEDIA_PATH = Environment.getExternalStorageDirectory() + File.separator + ".Apk" + File.separator;

    /**
     * A full file path, not a folder: RetailMedia.apk inside the public Downloads directory,
     * joined with a literal forward slash.
     */
    public static final String APK_DOWNLOAD_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/RetailMedia.apk";
    public static final String MASTER_PASSWORD_COMMON = "common";

    public static final String MASTER_PASSWORD_FILENAME = "master";

}
