/*
 * Loads RetailMode settings from a Java properties file into final public fields on a single
 * cached object. The constructor reads from the first source it finds: a file in the hidden config
 * folder, then appcontent/config under the app's files directory, then a bundled asset named
 * config. It reads every key with a hard-coded default, so a missing or unreadable source still
 * yields a complete object. Two private helpers split the list-valued keys. Callers use
 * instance(), which builds the object on first use, while loadConfig() rebuilds it from the
 * current file.
 */
package com.samsung.dct.sta.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.model.ResourcePathListModel;
import com.samsung.dct.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Configuration for RetailMode.
 *
 */
public class Config {
    /**
     * Shared by instance() and loadConfig(). It is null until the first load, and each reload
     * replaces the whole object, so a caller holding an older reference keeps the old values.
     */
    private static Config cachedInstance = null;

    /**
     * Each field is assigned once in the constructor, mostly from the property key with the same
     * name in lower case, for example use_set_volume for this one.
     */
    public final boolean USE_SET_VOLUME;
    public final int VOLUME_VALUE;
    public final boolean USE_SET_BRIGHTNESS;
    public final int BRIGHTNESS_VALUE;
    public final boolean USE_DELETE_APKS;
    public final boolean USE_TURN_ON_WIFI;
    public final boolean USE_TURN_ON_GPS;
    public final boolean USE_TURN_ON_SCREEN_ROTATION;
    public final boolean USE_SET_BROWSER_HOMEPAGE;
    public final String BROWSER_HOMEPAGE;
    public final boolean USE_TURN_ON_SBEAM;
    public final boolean USE_TURN_ON_SMARTSTAY;
    public final boolean USE_TURN_ON_MOTION_ACTIVATION;
    public final boolean USE_TURN_ON_ALL_GESTURE;
    public final boolean USE_TURN_ON_SYNC;
    public final boolean USE_RESET_TIMEZONE_AND_FORMAT;
    public final boolean USE_RESET_HOME_SCREEN;
    public final boolean USE_SET_SHORTCUTS_ON_HOMESCREEN;
    public final boolean USE_DISABLE_FACTORY_RESET;
    public final boolean USE_DELETE_MEDIA_FILES;
    public final boolean USE_RESET_SCREEN_LOCK;
    public final boolean USE_WIPE_ALL_RECENT_TASK;
    public final boolean USE_TURN_ON_BLUETOOTH;
    public final boolean AUTO_UPDATE_ENABLED;
    public final boolean DELETE_RETAIL_MEDIA_ON_UPDATE;
    public final String DATETIME_DATE_FORMAT;
    public final String DATETIME_TIME_FORMAT;
    public final String FOTA_UPDATE_PATH;
    /**
     * Like STUB_APPS and PRESERVE_FILES, this array is built from a HashSet. Duplicates are
     * dropped and the order need not match the file.
     */
    public final String[] DISABLE_SYSTEM_PERLOAD_PACKAGES;
    public final String[] STUB_APPS;
    /**
     * Holds source and destination pairs from restore_paths. It is an empty list, never null, when
     * the key is absent.
     */
    public final List<ResourcePathListModel> RESTORE_PATHS;
    public final boolean USE_FILE_SYSTEM_DELAY;
    public final boolean SURFACE_PALM_SWIPE;
    /**
     * Filled from the key absolute_restore_path, which does not follow the field-name pattern.
     */
    public final List<ResourcePathListModel> ABSOLUTE_RESOURCE_PATHS;
    public final boolean USE_DISABLE_MULTIUSER;
    public final boolean ULTRA_POWER_SAVE_MODE;
    public final String[] PRESERVE_FILES;
    public final boolean USE_TURN_ON_SMARTPAUSE;
    public final boolean USE_TURN_ON_AIRBROWSE_BODY_EMAILS;
    public final boolean USE_TURN_ON_AIRBROWSE_GALLERY;
    public final boolean USE_TURN_ON_AIRBROWSE_INTERNET;
    public final boolean USE_TURN_ON_AIRBROWSE_MUSIC_PLAYER;
    public final boolean USE_TURN_ON_AIRBROWSE_MUSIC_ON_LOCKSCREEN;
    public final boolean USE_TURN_ON_AIRBROWSE_SNOTE;
    public final String SERVER_BASE_URL;

    /**
     * Parses semicolon-separated "source,dest" entries and trims each part. For example, "a,b; c ,
     * d" gives a→b and c→d. Null input returns an empty list. Each entry must contain a comma,
     * because index 1 is read unconditionally. An entry without one, including an empty middle
     * segment from ";;", throws ArrayIndexOutOfBoundsException out of the constructor. Text after
     * a second comma is ignored.
     */
    private List<ResourcePathListModel> parseResourcePaths(String paths) {
        List<ResourcePathListModel> pathList = new ArrayList<ResourcePathListModel>();
        if (paths != null) {
            String[] pathsRaw = paths.split(";");
            for (String pathRaw : pathsRaw) {
                pathRaw = pathRaw.trim();
                ResourcePathListModel rplm = new ResourcePathListModel();
                String[] source_dest = pathRaw.split(",");
                rplm.setSourcePath(source_dest[0].trim());
                rplm.setDestPath(source_dest[1].trim());
                pathList.add(rplm);
            }
        }
        return pathList;
    }

    /**
     * Splits on commas, trims each piece, and drops blanks and repeats. For example, " x, ,y,x"
     * gives {x, y}. Null input returns an empty set, so the arrays built from it are empty rather
     * than null.
     */
    private Set<String> parseStringSet(String raw) {
        Set<String> set = new HashSet<String>();
        if (raw != null) {
            String[] data = raw.split(",");
            for (String s : data) {
                s = s.trim();
                if (!s.isEmpty()) {
                    set.add(s);
                }
            }
        }
        return set;
    }

    private Config(Context context) {
        AssetManager assetManager = null;
        InputStream input = null;
        // The hidden-folder file takes priority. The copy under the files directory is tried only
        // when it is absent.
        File configFile = new File(StaPath.HIDDEN_CONFIG_FOLDER_PATH + File.separator + "config");
        assetManager = context.getAssets();
        if (!configFile.exists()) {
            configFile = new File(context.getFilesDir(), "appcontent" + File.separator + "config");
        }
        // The bundled asset is used only when neither file exists. If opening it also fails, input
        // stays null.
        if (configFile.exists()) {
            try {
                input = new FileInputStream(configFile);
            } catch (FileNotFoundException e) {
                Log.e("RetailMode.ConfigLoader", e.getMessage(), e);
            } catch (IOException e) {
                Log.e("RetailMode.ConfigLoader", e.getMessage(), e);
            }
        } else {
            try {
                input = assetManager.open("config");
            } catch (IOException e) {
                Log.e("RetailMode.ConfigLoader", "can not find config asset file:" + e.getMessage(), e);
            }

        }

        // When nothing was loaded, this Properties object stays empty and every getProperty below
        // falls back to its default.
        Properties prop = new Properties();
        if (input != null) {
            try {
                prop.load(input);
            } catch (IOException e) {
                Log.e("RetailMode.ConfigLoader", "can not load configuration:" + e.getMessage(), e);
            } finally {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("RetailMode.ConfigLoader", "close configuration error:" + e.getMessage(), e);
                }
            }
        }
        // Boolean.parseBoolean returns true only for "true" in any letter case. Any other text,
        // such as "yes" or "1", becomes false even where the default is true. Values are trimmed
        // because Properties keeps trailing spaces.
        this.USE_SET_VOLUME = Boolean.parseBoolean(prop.getProperty("use_set_volume", "true").trim());
        // Integer.parseInt throws NumberFormatException on text such as "80%". The exception
        // propagates out of the constructor and so out of instance() or loadConfig().
        this.VOLUME_VALUE = Integer.parseInt(prop.getProperty("volume_value", "100").trim());
        this.USE_SET_BRIGHTNESS = Boolean.parseBoolean(prop.getProperty("use_set_brightness", "true").trim());
        this.BRIGHTNESS_VALUE = Integer.parseInt(prop.getProperty("brightness_value", "100").trim());
        this.USE_DELETE_APKS = Boolean.parseBoolean(prop.getProperty("use_delete_apks", "true").trim());
        this.USE_TURN_ON_WIFI = Boolean.parseBoolean(prop.getProperty("use_turn_on_wifi", "true").trim());
        this.USE_TURN_ON_GPS = Boolean.parseBoolean(prop.getProperty("use_turn_on_gps", "true").trim());
        this.USE_TURN_ON_SCREEN_ROTATION = Boolean.parseBoolean(prop.getProperty("use_turn_on_screen_rotation", "true")
                .trim());
        this.USE_SET_BROWSER_HOMEPAGE = Boolean.parseBoolean(prop.getProperty("use_set_browser_homepage", "true").trim());
        this.BROWSER_HOMEPAGE = prop.getProperty("browser_homepage", "www.retailhome.example").trim();
        this.USE_TURN_ON_SBEAM = Boolean.parseBoolean(prop.getProperty("use_turn_on_sbeam", "true").trim());
        this.USE_TURN_ON_SMARTSTAY = Boolean.parseBoolean(prop.getProperty("use_turn_on_smartstay", "false").trim());
        this.USE_TURN_ON_MOTION_ACTIVATION = Boolean.parseBoolean(prop.getProperty("use_turn_on_motion_activation", "true")
                .trim());
        this.USE_TURN_ON_ALL_GESTURE = Boolean.parseBoolean(prop.getProperty("use_turn_on_all_gesture", "true").trim());
        this.USE_TURN_ON_SYNC = Boolean.parseBoolean(prop.getProperty("use_turn_on_sync", "true").trim());
        this.USE_RESET_TIMEZONE_AND_FORMAT = Boolean.parseBoolean(prop.getProperty("use_reset_timezone_and_format", "true")
                .trim());
        this.USE_RESET_HOME_SCREEN = Boolean.parseBoolean(prop.getProperty("use_reset_home_screen", "true").trim());
        this.USE_SET_SHORTCUTS_ON_HOMESCREEN = Boolean.parseBoolean(prop.getProperty("use_set_shortcuts_on_homescreen",
                "true").trim());
        this.USE_DISABLE_FACTORY_RESET = Boolean.parseBoolean(prop.getProperty("use_disable_factory_reset", "true").trim());
        this.USE_DELETE_MEDIA_FILES = Boolean.parseBoolean(prop.getProperty("use_delete_media_files", "true").trim());
        this.USE_RESET_SCREEN_LOCK = Boolean.parseBoolean(prop.getProperty("use_reset_screen_lock", "true").trim());
        this.USE_WIPE_ALL_RECENT_TASK = Boolean.parseBoolean(prop.getProperty("use_wipe_all_recent_task", "true").trim());
        this.USE_TURN_ON_BLUETOOTH = Boolean.parseBoolean(prop.getProperty("use_turn_on_bluetooth", "true").trim());
        this.AUTO_UPDATE_ENABLED = Boolean.parseBoolean(prop.getProperty("auto_update_enabled", "true").trim());
        this.DELETE_RETAIL_MEDIA_ON_UPDATE = Boolean.parseBoolean(prop.getProperty("delete_retail_media_on_update", "false")
                .trim());
        this.DATETIME_DATE_FORMAT = prop.getProperty("datetime_date_format", "MM/DD/YYYY").trim();
        this.DATETIME_TIME_FORMAT = prop.getProperty("datetime_time_format", "12").trim();
        // The default comes from StaPath.FOTA_UPDATE_SRC_PATH and goes through the same handling
        // as a configured value. The exact string "false" skips the prefixing below and is stored
        // unchanged.
        String tempPath = prop.getProperty("fota_update_path", StaPath.FOTA_UPDATE_SRC_PATH).trim();
        // relative paths are resolved against external storage
        if (!"false".equals(tempPath) && !tempPath.startsWith(File.separator)) {
            tempPath = Environment.getExternalStorageDirectory() + File.separator + tempPath;
        }
        this.FOTA_UPDATE_PATH = tempPath;
        // The null default makes an absent key produce an empty array.
        Set<String> tempValue = parseStringSet(prop.getProperty("disable_system_perload_packages", null));
        this.DISABLE_SYSTEM_PERLOAD_PACKAGES = tempValue.toArray(new String[tempValue.size()]);
        tempValue = parseStringSet(prop.getProperty("stub_apps", null));
        this.STUB_APPS = tempValue.toArray(new String[tempValue.size()]);
        this.RESTORE_PATHS = parseResourcePaths(prop.getProperty("restore_paths", null));
        this.USE_FILE_SYSTEM_DELAY = Boolean.parseBoolean(prop.getProperty("use_file_system_delay", "false").trim());
        this.SURFACE_PALM_SWIPE = Boolean.parseBoolean(prop.getProperty("surface_palm_swipe", "true").trim());
        this.ABSOLUTE_RESOURCE_PATHS = parseResourcePaths(prop.getProperty("absolute_restore_path", null));
        this.USE_DISABLE_MULTIUSER = Boolean.parseBoolean(prop.getProperty("use_disable_multiuser", "false").trim());
        this.ULTRA_POWER_SAVE_MODE = Boolean.parseBoolean(prop.getProperty("ultra_power_save_mode", "false").trim());
        tempValue = parseStringSet(prop.getProperty("preserve_files", null));
        this.PRESERVE_FILES = tempValue.toArray(new String[tempValue.size()]);
        this.USE_TURN_ON_SMARTPAUSE = Boolean.parseBoolean(prop.getProperty("use_turn_on_smartpause", "false").trim());
        this.USE_TURN_ON_AIRBROWSE_BODY_EMAILS = Boolean.parseBoolean(prop.getProperty("use_turn_on_airbrowse_body_emails",
                "true").trim());
        this.USE_TURN_ON_AIRBROWSE_GALLERY = Boolean.parseBoolean(prop.getProperty("use_turn_on_airbrowse_gallery", "true")
                .trim());
        this.USE_TURN_ON_AIRBROWSE_INTERNET = Boolean.parseBoolean(prop.getProperty("use_turn_on_airbrowse_internet", "true")
                .trim());
        this.USE_TURN_ON_AIRBROWSE_MUSIC_PLAYER = Boolean.parseBoolean(prop.getProperty("use_turn_on_airbrowse_music_player",
                "true").trim());
        this.USE_TURN_ON_AIRBROWSE_MUSIC_ON_LOCKSCREEN = Boolean.parseBoolean(prop.getProperty(
                "use_turn_on_airbrowse_music_on_lockscreen", "true").trim());
        this.USE_TURN_ON_AIRBROWSE_SNOTE = Boolean.parseBoolean(prop.getProperty("use_turn_on_airbrowse_snote", "true").trim());
        // With this empty default, serverUrl() returns its argument untouched.
        this.SERVER_BASE_URL = prop.getProperty("server_base_url", "").trim();
    }

    /**
     * The given server URL, with its scheme and host replaced by server_base_url when that is set.
     */
    public String serverUrl(String url) {
        return SERVER_BASE_URL.isEmpty() ? url : url.replaceFirst("^https?://[^/]+", SERVER_BASE_URL);
    }

    /**
     * Get the configuration instance
     */
    public static Config instance(Context context) {
        // Builds the object on the first call only. Later calls ignore the given context and
        // return the cached object.
        if (cachedInstance == null) {
            Config.loadConfig(context);
        }

        return cachedInstance;
    }

    /**
     * Load new configuration
     */
    public static void loadConfig(Context context) {
        // Each call reads the configuration source again and replaces the cached object, even when
        // one already exists.
        synchronized (Config.class) {
            cachedInstance = new Config(context);
        }
    }
}
