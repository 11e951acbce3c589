/*
 * Rebuilds the device launcher's home screen from a saved shortcuts list and saves and restores
 * the home wallpaper, working through the launcher's favorites content provider. onBackup saves
 * the current wallpaper as a PNG and, when a shortcuts file exists under the app's files
 * directory, runs a reset. onRestore does its work only when the power-save flag in shared
 * preferences is not set: it makes the launcher the preferred home app, resets or wipes it, turns
 * easy mode off and restores the wallpaper. A reset disables the launcher and some related
 * packages, wipes the launcher's data through the enterprise application policy, replays the
 * shortcuts file as favorites rows, and then enables everything again. An in-memory occupancy
 * grid, sized from the page count and the screen size class, is rebuilt from the provider before
 * each placement, so new items land in free cells with IDs above the existing ones.
 */
package com.samsung.dct.sta.manager;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.app.enterprise.ApplicationPolicy;
import android.app.enterprise.EnterpriseDeviceManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.utils.Log;
import com.samsung.dct.utils.StaUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.CellSlot;
import unnamed.HomeScreenItem;

public class HomeScreenRestoreManager implements RestoreManager {

    private static final String TAG = "HomeScreenRestoreManager";

    /**
     * All queries, inserts and deletes in this class use the notifying URI.
     */
    static final Uri favoritesNotifyUri = Uri.parse("content://com.sec.android.app.launcher.settings/favorites?notify=true");
    static final Uri favoritesNoNotifyUri = Uri.parse("content://com.sec.android.app.launcher.settings/favorites?notify=false");

    /**
     * Grid of used cells, indexed [screen][row][column], with row below cellCountY and column
     * below cellCountX. A value of 1 marks a cell covered by a top-level item. initGrid allocates
     * it and loadOccupancyAndMaxId refills it.
     */
    private int[][][] occupancy;

    /**
     * initGrid replaces these defaults in the constructor. screenCount is also the first dimension
     * of occupancy, so the two must stay in step.
     */
    boolean hasMultiplePages = false;
    int cellCountX = 4;
    int cellCountY = 4;
    int screenCount = 7;

    /**
     * Stays null if the constructor could not reach the enterprise policy service. The wipe calls
     * on it sit inside catch blocks that also catch the resulting exception.
     */
    private ApplicationPolicy appPolicy;
    private EnterpriseDeviceManager edm;
    private Context mContext;
    /**
     * Packages that are disabled together with the launcher during a reset and enabled again
     * afterwards.
     */
    private List<String> packagesToToggle;

    public HomeScreenRestoreManager(Context context) {
        
        mContext = context;
        
        // Throwable is caught so construction still finishes on devices without the enterprise
        // service, leaving edm or appPolicy null.
        try {
            edm = (EnterpriseDeviceManager) mContext.getSystemService("enterprise_policy");
            appPolicy = edm.getApplicationPolicy();
        } catch (Throwable e) {
            Log.e(TAG, "get EDM Failure.", e);
        }
        
        packagesToToggle = new ArrayList<String>();
        packagesToToggle.add("com.sec.android.favoriteappwidget");
        packagesToToggle.add("com.sec.android.widgetapp.favoriteswidget");
        packagesToToggle.add("com.sec.android.app.easylauncher");

        // Needs mContext and must run before any placement method, because all of them index
        // occupancy.
        initGrid();
    }

    /**
     * Reads the page count and cell layout of the launcher and creates an
     * empty occupancy grid for it.
     */
    private void initGrid() {
        // A failed lookup returns -1, which counts as a single page just like 0 or 1:
        // hasMultiplePages becomes false and screenCount falls back to 7 below. For example, a
        // count of 5 gives 5 screens of 4x4 cells on a phone.
        int pageCount = getHomeScreenPageCount();
        hasMultiplePages = pageCount > 1;
        screenCount = pageCount;

        // Large and xlarge screen layouts get a grid 8 columns wide and 7 rows high; all other
        // layouts get 4 by 4.
        if (isTablet(mContext)) {
            cellCountX = 8;
            cellCountY = 7;
            if (pageCount <= 1) {
                screenCount = 7;
            }
        } else {
            cellCountX = 4;
            cellCountY = 4;
            if (pageCount <= 1) {
                screenCount = 7;
            }
        }

        // The order of these dimensions fixes the indexing used everywhere else:
        // occupancy[screen][y][x].
        int[] dimens = new int[] {
                screenCount, cellCountY, cellCountX
        };
        occupancy = (int[][][]) Array.newInstance(Integer.TYPE, dimens);

        for (int[][] aScreenOccupancy : occupancy) {
            for (int[] aLineOccupancy : aScreenOccupancy) {
                for (int i = 0; i < aLineOccupancy.length; i++) {
                    aLineOccupancy[i] = 0;
                }
            }
        }
    }

    /**
     * Converts a pixel size to a cell span by dividing each side by the smaller of the cell width
     * and cell height dimensions and rounding up. Example: with cells 100 wide and 120 high, a
     * 250x110 widget divides by 100 and gives ceil(2.5)=3 columns and ceil(1.1)=2 rows.
     */
    public int[] rectToCell(int width, int height) {

        int cellWidth = Math.min(mContext.getResources().getDimensionPixelSize(R.dimen.cell_width),
                mContext.getResources().getDimensionPixelSize(R.dimen.cell_height));

        int spanX = (int) Math.ceil((float) width / cellWidth);
        int spanY = (int) Math.ceil((float) height / cellWidth);
        return new int[] {
                spanX, spanY
        };
    }

    /**
     * Add the specified application or folder as a favorite, inside the given
     * folder if necessary.
     * 
     * @param item
     * @param folderID
     * @return The ID assigned to the new item, or 0 if the package has no
     *         launch intent
     */
    public int addAppShortcut(HomeScreenItem item, Integer folderID) {
        ContentResolver cr = mContext.getContentResolver();
        // The grid is reloaded on each call because nothing else updates occupancy after an
        // insert, so this is how each call sees the rows added by earlier calls. New IDs start
        // above 100: an existing maximum of 57 gives 101, and a maximum of 140 gives 141.
        int maxItemId = loadOccupancyAndMaxId();
        if (maxItemId < 100) {
            maxItemId = 100;
        }

        int page = item.getPage();
        int rank = item.getRow();
        int column = item.getColumn();
        String name = item.getLabel();

        PackageManager pm = mContext.getPackageManager();
        CellSlot freeSlot = new CellSlot(this, page, rank, column, 1, 1);

        // Items placed inside a folder keep the given position.
        if (item.isGenerated() == false) {
            // Top-level items are clamped to an existing screen. On a single-page layout
            // everything goes to screen 0, and a page past the last screen goes to the last one;
            // for example, page 9 with 5 screens gives screen 4.
            int screen;
            if (!hasMultiplePages) {
                screen = 0;
            } else if ((page < screenCount)) {
                screen = page;
            } else {
                screen = screenCount - 1;
            }

            freeSlot = new CellSlot(this, screen, rank, column, 1, 1);
            // check if the requested cel is occupied
            if (rank >= cellCountX || column >= cellCountY || occupancy[screen][column][rank] != 0) {
                freeSlot = findFreeCell(1, 1);
            }
        }

        // When there is no free cell, nothing is inserted, but the method still returns maxItemId
        // + 1 below.
        if (freeSlot != null) {
            try {
                ContentValues values = new ContentValues(); // initialize
                                                            // values
                values.put("_id", maxItemId + 1);
                // isPinned chooses between itemType 0 with a resolved launch intent and itemType 2
                // with only the label as title. isGenerated chooses between container -100 (top
                // level, counted by loadOccupancyAndMaxId) and the given folderID.
                if (item.isPinned() == false) {
                    values.put("itemType", 0);
                } else {
                    values.put("itemType", 2);
                }

                if (item.isGenerated() == false) {
                    values.put("container", -100);
                } else {
                    values.put("container", folderID);
                }
                values.put("appWidgetId", -1);
                values.put("cellX", freeSlot.getCellX());
                values.put("cellY", freeSlot.getCellY());
                values.put("spanX", 1);
                values.put("spanY", 1);
                values.put("screen", freeSlot.getScreen());

                // Resolves the package's launcher activity, stores its label as the title, and
                // stores a MAIN/LAUNCHER intent for that component serialized with toUri(0). A
                // package without a launch intent returns 0 before any insert happens.
                if (item.isPinned() == false) {
                    Intent appIntent = pm.getLaunchIntentForPackage(name);
                    if (appIntent == null) {
                        Log.w(TAG, "Invalid Package : " + name);
                        return 0;
                    }
                    ComponentName componentName = appIntent.getComponent();
                    String title = pm.getActivityInfo(componentName, 0).loadLabel(pm).toString();

                    values.put("title", title);
                    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    launchIntent.setComponent(componentName);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    values.put("intent", launchIntent.toUri(0));
                } else {
                    values.put("title", name);
                }

                cr.insert(favoritesNotifyUri, values);

            } catch (NameNotFoundException e) {
                // getActivityInfo throws this when the resolved component cannot be found. The row
                // is then skipped, but the ID is still returned.
                Log.w(TAG, "Unable to add favorite: " + name + "/", e);
            }

        }
        // This is the same value as the _id written above. restoreShortcutsFromFile uses it as the
        // folder ID for the '-' lines that follow.
        int shortcutId = maxItemId + 1;
        return shortcutId;
    }

    /**
     * Add the widget from the specified package.
     * 
     * @param packageName
     * @return The allocated AppWidget ID, or 0 if the package has no AppWidget
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public int addAppWidgetFromPackage(String packageName) {

        // When the package has several providers, only the first installed one is used.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(mContext);
        List<AppWidgetProviderInfo> widgetList = widgetManager.getInstalledProviders();
        AppWidgetProviderInfo widgetProviderInfo = null;

        for (AppWidgetProviderInfo widget : widgetList) {
            if (widget.provider.getPackageName().equals(packageName)) {
                widgetProviderInfo = widget;
                break;
            }
        }

        if (widgetProviderInfo == null) {
            Log.i(TAG, "(%s)Package hasn't AppWidget");
            return 0;
        }

        // Host ID 1024 is also used by deleteAppWidgetFromPackage, which frees IDs through a host
        // built the same way.
        AppWidgetHost appWidgetHost = new AppWidgetHost(mContext, 1024);
        int[] spans = rectToCell(widgetProviderInfo.minWidth, widgetProviderInfo.minHeight);
        int spanY = spans[1], spanX = spans[0];
        int appWidgetId = appWidgetHost.allocateAppWidgetId();
        // The grid is reloaded before insertWidgetItem searches it. Unlike in addAppShortcut, the
        // new _id is the plain maximum plus one, without the floor of 100. The row is written
        // before the ID is bound to the provider.
        insertWidgetItem(loadOccupancyAndMaxId() + 1, spanX, spanY, appWidgetId);
        widgetManager.bindAppWidgetIdIfAllowed(appWidgetId, widgetProviderInfo.provider);
        return appWidgetId;
    }

    /**
     * Add the widget of the package contained in the given APK file.
     * 
     * @param path
     * @return The allocated AppWidget ID, or 0 if the package has no AppWidget
     */
    public int addAppWidgetFromApk(String path) {
        // The APK is parsed only for its package name; the widget must come from an installed
        // provider with that same name.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(path, 0);
        int appWidgetId = addAppWidgetFromPackage(pkgInfo.packageName);
        return appWidgetId;
    }

    /**
     * Add the widget of the package contained in the given APK file.
     * 
     * @param path
     * @return The allocated AppWidget ID, or 0 if the package has no AppWidget
     */
    public int addAppWidgetFromApk(File path) {
        return addAppWidgetFromApk(path.getAbsolutePath());
    }

    /**
     * Delete the AppWidget items from home screen.
     * 
     * @param packageName Package name of AppWidget provider
     */
    public void deleteAppWidgetFromPackage(String packageName) {

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(mContext);
        AppWidgetHost appWidgetHost = new AppWidgetHost(mContext, 1024);
        ContentResolver cr = mContext.getContentResolver();
        Uri uri = favoritesNotifyUri;
        // Selects widget rows (itemType 4) at the top level (container -100). The rows carry no
        // package name, so each widget's provider is looked up afterwards by its ID.
        Cursor cursor = cr.query(uri,
                new String[] {
                        "appWidgetId"
                },
                "container=-100 and itemType=4", null, null);

        int appWidgetIdIndex = cursor.getColumnIndex("appWidgetId");

        int appWidgetId;
        while (cursor.moveToNext()) {
            appWidgetId = cursor.getInt(appWidgetIdIndex);
            AppWidgetProviderInfo providerInfo = widgetManager.getAppWidgetInfo(appWidgetId);
            // Rows whose ID no longer maps to a provider are left in place. A match removes both
            // the favorites row and the host's allocation of the ID.
            if (providerInfo != null && providerInfo.provider.getPackageName().equals(packageName)) {
                // remove item from launcher
                cr.delete(favoritesNotifyUri, "appWidgetId=" + appWidgetId, null);
                appWidgetHost.deleteAppWidgetId(appWidgetId);
            }
        }
        cursor.close();
    }

    /**
     * Delete the AppWidget items from home screen.
     * 
     * @param path
     */
    public void deleteAppWidgetFromApk(String path) {

        // Uses the same package-name lookup from the archive as addAppWidgetFromApk.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(path, 0);
        deleteAppWidgetFromPackage(pkgInfo.packageName);
    }

    /**
     * Delete the AppWidget items from home screen.
     * 
     * @param path
     */
    public void deleteAppWidgetFromApk(File path) {
        deleteAppWidgetFromApk(path.getAbsolutePath());
    }

    /**
     * Rebuilds the occupancy grid from the launcher favorites and returns the
     * highest item ID found.
     */
    private int loadOccupancyAndMaxId() {

        // Starts at 0, so an empty favorites table returns 0. The grid is cleared before it is
        // refilled so that cells held by deleted rows become free again.
        int maxItemId = 0;

        // clear occupancy data first
        for (int[][] aScreenOccupancy : occupancy) {
            for (int[] aLineOccupancy : aScreenOccupancy) {
                for (int i = 0; i < aLineOccupancy.length; i++) {
                    aLineOccupancy[i] = 0;
                }
            }
        }

        // loop over existing favorites and record occupied item positions
        // determine the highest id to avoid conflicts when adding new items
        Cursor c = mContext.getContentResolver().query(favoritesNotifyUri, null, null, null, null);
        // Every row counts towards the maximum ID, including rows inside folders, but only
        // top-level rows (container -100) mark cells.
        int idIndex = c.getColumnIndex("_id");
        int containerIndex = c.getColumnIndex("container");
        int screenIndex = c.getColumnIndex("screen");
        int cellXIndex = c.getColumnIndex("cellX");
        int cellYIndex = c.getColumnIndex("cellY");
        int spanXIndex = c.getColumnIndex("spanX");
        int spanYIndex = c.getColumnIndex("spanY");
        while (c.moveToNext()) {
            int id = c.getInt(idIndex);
            int container = c.getInt(containerIndex);
            int screen = c.getInt(screenIndex);
            int cellX = c.getInt(cellXIndex);
            int cellY = c.getInt(cellYIndex);
            int spanX = c.getInt(spanXIndex);
            int spanY = c.getInt(spanYIndex);

            if (id > maxItemId) {
                maxItemId = id;
            }

            if (container == -100) {
                for (int y = cellY; y < cellY + spanY; y++) {
                    for (int x = cellX; x < cellX + spanX; x++) {
                        // Cells outside the current grid are skipped rather than raising an
                        // exception. For example, a 2-wide item at cellX 3 on a 4-column grid
                        // marks only column 3, and rows on screens at or beyond screenCount mark
                        // nothing.
                        if ((screen < screenCount) && (x < cellCountX) && (y < cellCountY)) {
                            occupancy[screen][y][x] = 1;
                        }
                    }
                }
            }
        }
        c.close();
        return maxItemId;
    }

    /**
     * Tests a block of countX by countY cells with its top-left corner at (startX, startY) on one
     * screen's [y][x] grid. Any part that reaches past the bottom or right edge makes the area
     * count as not free.
     */
    private boolean isAreaFree(int[][] occupancy, final int startX, final int startY, final int countX, final int countY) {
        for (int y = startY; y < startY + countY; y++) {
            if (y >= occupancy.length) {
                return false;
            }
            for (int x = startX; x < startX + countX; x++) {
                if (x >= occupancy[0].length || occupancy[y][x] != 0) {
                    return false; // there is already an item in the area
                }
            }
        }
        return true;
    }

    /**
     * Scans screens in order, then rows from top to bottom, then columns from left to right, and
     * returns the first position whose whole block is free. The loop bounds keep the block inside
     * the grid: on a 4x4 grid a 2x2 widget tries x and y from 0 to 2. Nothing is marked here, so
     * callers reload the grid before the next search.
     */
    private CellSlot findFreeCell(int countX, int countY) {
        int[] screenList = new int[screenCount];
        for (int i = 0; i < screenCount; i++) {
            screenList[i] = i;
        }

        for (int i : screenList) {
            int[][] occupancy = this.occupancy[i];

            int startX = 0;
            int startY = 0;
            for (int y = 0; y < cellCountY - (countY - 1); y++) {
                for (int x = 0; x < cellCountX - (countX - 1); x++) {
                    if (this.occupancy[i][y][x] == 0) {
                        // check if we can occupy all cells this item needs
                        if (isAreaFree(occupancy, x, y, countX, countY)) {
                            startX = x;
                            startY = y;
                            return new CellSlot(this, i, startX, startY, countX, countY);
                        }
                    }
                }
            }
        }

        Log.w(TAG, "Not enough Space");
        return null;
    }

    /**
     * Writes a top-level widget row (itemType 4) at the first free block of spanX by spanY cells.
     * When there is no room, it returns without inserting.
     */
    private void insertWidgetItem(int itemId, int spanX, int spanY, int appWidgetId) {
        ContentResolver cr = mContext.getContentResolver();
        CellSlot freeSlot = findFreeCell(spanX, spanY);

        if (freeSlot != null) {
            final ContentValues values = new ContentValues();
            final Uri uri = favoritesNotifyUri;

            values.put("_id", itemId);
            values.put("itemType", 4);
            values.put("container", -100);
            values.put("appWidgetId", appWidgetId);
            values.put("cellX", freeSlot.getCellX());
            values.put("cellY", freeSlot.getCellY());
            values.put("spanX", spanX);
            values.put("spanY", spanY);
            values.put("screen", freeSlot.getScreen());
            cr.insert(uri, values);
        }
    }

    /**
     * Rebuilds the home screen from the shortcuts file while the launcher activity is disabled, so
     * the wiped data is refilled before the launcher is enabled again.
     */
    private void resetLauncher() {

        // Re-reads the page count and allocates a fresh grid before any placement.
        initGrid();

        PackageManager pm = mContext.getPackageManager();
        String launcherActivity = StaUtils.getLauncherActivity(mContext);
        ComponentName disabledActivity = new ComponentName("com.sec.android.app.launcher", launcherActivity);

        Log.i(TAG, "disable Launcher");
        disableApplications(pm, packagesToToggle);
        pm.setComponentEnabledSetting(disabledActivity, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);

        // Failures in the wipe or the replay, including a null appPolicy, are caught so the enable
        // steps below still run.
        try {
            appPolicy.wipeApplicationData("com.sec.android.app.launcher");
            restoreShortcutsFromFile();
        } catch (Exception e) {
            Log.e(TAG, "Add Shortcut fail", e);
        }

        Log.i(TAG, "enable Launcher");
        pm.setComponentEnabledSetting(disabledActivity, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
        enalbleApplications(pm, packagesToToggle);

    }

    /**
     * Replays the shortcuts file line by line. A line '+page,rank,column,pkg' adds an item and
     * remembers its ID as the parent, and each following '-pkg' line adds an item with that ID as
     * folderID. Any other line, 'page,rank,column,pkg', adds an item and clears the parent. The
     * package name 'retaildemo' is replaced by the retail demo package from StaUtils.
     */
    private void restoreShortcutsFromFile() {

        List<String> widgetPkgs = new ArrayList<String>();
        File shortcutsFile = new File(mContext.getFilesDir().getAbsolutePath() + File.separator
                + "sta" + File.separator + "shortcuts");
        BufferedReader br = null;

        String str = null;
        Integer parentId = null;
        try {
            br = new BufferedReader(new FileReader(shortcutsFile));

            while ((str = br.readLine()) != null) {
                str = str.trim();

                if (str.startsWith("+")) {
                    str = str.substring(1);
                    str = str.trim();
                    String[] app = str.split(",");
                    // Lines with a different field count are ignored. The fields are not trimmed,
                    // so '0, 1,2,pkg' fails on ' 1' and is logged.
                    if (app.length == 4) {
                        try {
                            int page = Integer.parseInt(app[0]);
                            int rank = Integer.parseInt(app[1]);
                            int column = Integer.parseInt(app[2]);
                            String pkg = app[3];
                            pkg = "retaildemo".equals(pkg) ? StaUtils.getRetailDemoPackageName(mContext) : pkg;
                            Integer id = addAppShortcut(new HomeScreenItem(this, page, rank, column, pkg, true), null);
                            // The parent is recorded even when addAppShortcut returned 0 for a
                            // package without a launch intent.
                            parentId = id;
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "invalid shortcut format : " + str, e);
                        }
                    }
                } else if (str.startsWith("-")) {
                    str = str.substring(1);
                    str = str.trim();
                    String pkg = str;
                    // A '-' line with no current parent is dropped, for example one that comes
                    // before the first '+' line or right after a plain line.
                    if (parentId != null) {
                        pkg = "retaildemo".equals(pkg) ? StaUtils.getRetailDemoPackageName(mContext) : pkg;
                        addAppShortcut(new HomeScreenItem(this, 0, 0, 0, pkg), parentId);
                    }
                } 
                else {
                    String[] app = str.split(",");
                    try {
                        if (app.length == 4) {
                            int page = Integer.parseInt(app[0]);
                            int rank = Integer.parseInt(app[1]);
                            int column = Integer.parseInt(app[2]);
                            String pkg = app[3];
                            pkg = "retaildemo".equals(pkg) ? StaUtils.getRetailDemoPackageName(mContext) : pkg;
                            widgetPkgs.add(pkg);
                            addAppShortcut(new HomeScreenItem(this, page, rank, column, pkg, false), null);
                        }
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "invalid shortcut format : " + str, e);
                    }
                    // The parent is also reset for malformed or blank lines, so '-' lines after
                    // them are dropped until the next '+' line.
                    parentId = null;
                }
            }

        } catch (FileNotFoundException e) {
            // A missing file is only logged; both callers check hasShortcutsFile first.
            Log.e(TAG, "shortcuts list is not found", e);
        } catch (IOException e) {
            Log.e(TAG, "shortcuts list IO Exception", e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void initManager() {
    }

    @Override
    public void onRestore() {

        // When the power-save flag in the 'retailAgent' preferences is true, the whole restore is
        // skipped.
        SharedPreferences pref = mContext.getSharedPreferences("retailAgent", Context.MODE_PRIVATE);
        boolean isUltraPowerSaveMode = pref.getBoolean("isUltraPowerSaveMode", false);

        if (isUltraPowerSaveMode == false) {
            // The launcher is made the preferred home app before its data is rebuilt or wiped.
            // Without a shortcuts file, its data is only wiped.
            setDefaultLauncher();
            boolean hasShortcut = hasShortcutsFile();
            if (hasShortcut) {
                resetLauncher();
            } else {
                try {
                    appPolicy.wipeApplicationData("com.sec.android.app.launcher");
                } catch (Exception e) {
                    Log.e(TAG, "wipeApplicationData fail in ELSE case: ", e);
                }
            }
            // Easy mode is switched off after the layout change, and then the wallpaper saved by
            // onBackup is set again.
            setEasyMode(false, false);
            restoreWallpaper();
        }

    }

    /**
     * Uses the same path that restoreShortcutsFromFile reads; a directory at that path counts as
     * absent.
     */
    private boolean hasShortcutsFile() {
        File shortcutsFile = new File(mContext.getFilesDir().getAbsolutePath() + File.separator
                + "sta" + File.separator + "shortcuts");
        if (shortcutsFile.exists() && !shortcutsFile.isDirectory()) {
            return true;
        }
        return false;
    }

    @Override
    public void deinitManager() {
    }

    @Override
    public void onBackup() {
        // The wallpaper is saved before the reset, and the reset runs only when a shortcuts file
        // exists.
        backupWallpaper();
        if (hasShortcutsFile()) {
            resetLauncher();
        }
    }

    @Override
    public void onInstall() {
    }

    private void restoreWallpaper() {
        WallpaperManager wpm = WallpaperManager.getInstance(mContext);
        if (wpm != null) {
            // getFileStreamPath("sta") resolves inside the same files directory as the shortcuts
            // file, so both live under files/sta. A missing image is caught along with the other
            // exceptions and only logged.
            String path = mContext.getFileStreamPath("sta").getAbsolutePath() + File.separator
                    + "homescreen_default.png";
            FileInputStream fis = null;
            try {
                File f = new File(path);
                fis = new FileInputStream(f);
                wpm.setStream(fis);
            } catch (Exception e) {
                Log.e(TAG, "Restore Wallpaper Failed!! " + e.getMessage(), e);
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
    }

    private void backupWallpaper() {
        WallpaperManager wpm = WallpaperManager.getInstance(mContext);
        if (wpm != null) {
            // A null drawable skips the save. forgetLoadedWallpaper then drops the manager's
            // cached copy once it has been written out.
            BitmapDrawable wallpaperDrawable = (BitmapDrawable) wpm.getDrawable();
            if (wallpaperDrawable != null) {
                saveBitmap(wallpaperDrawable.getBitmap(),
                        mContext.getFileStreamPath("sta").getAbsolutePath() + File.separator
                                + "homescreen_default.png");
            }

            if (wpm != null) {
                wpm.forgetLoadedWallpaper();
            }
        }

    }

    /**
     * Writes the bitmap as a PNG; the quality value has no effect for this lossless format. Errors
     * are logged, and the stream is closed in finally.
     */
    private void saveBitmap(Bitmap resultBitmap, String path) {
        FileOutputStream out = null;

        try {
            File f = new File(path);
            out = new FileOutputStream(f);
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Log.e(TAG, "Save Wallpaper Failed!! ", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Counts large and xlarge screen layouts as tablets; small and normal layouts are not tablets.
     */
    private boolean isTablet(Context context) {
        int xlarge = (Configuration.SCREENLAYOUT_SIZE_XLARGE);
        int large = (Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (getScreenMask(context) == xlarge) || (getScreenMask(context) == large);
    }

    private int getScreenMask(Context context) {
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK);
    }

    /**
     * Reads the integer feature "CscFeature_Launcher_TotalPageCount" by reflection through the
     * system class loader, calling getInstance() and then getInteger(String). Only the five listed
     * reflection exceptions are mapped to -1, which initGrid treats as a single page.
     */
    @SuppressWarnings("rawtypes")
    private int getHomeScreenPageCount() {

        int value;

        try {
            String className = "com.sec.android.app.CscFeature";
            Object oCscFeature;
            ClassLoader oClassLoader = ClassLoader.getSystemClassLoader();
            Class cls = oClassLoader.loadClass(className);
            Method oMethod = cls.getMethod("getInstance");
            oCscFeature = oMethod.invoke(null);

            String featureName = "CscFeature_Launcher_TotalPageCount";
            Class[] clsArray = new Class[] {
                    String.class
            };
            oMethod = cls.getMethod("getInteger", clsArray);
            Object[] objArray = new Object[] {
                    featureName
            };
            value = (Integer) oMethod.invoke(oCscFeature, objArray);

        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getHomeScreenPageCount failure!", e);
            value = -1;
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getHomeScreenPageCount failure!", e);
            value = -1;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getHomeScreenPageCount failure!", e);
            value = -1;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "getHomeScreenPageCount failure!", e);
            value = -1;
        } catch (InvocationTargetException e) {
            Log.e(TAG, "getHomeScreenPageCount failure!", e);
            value = -1;
        }
        return value;
    }

    /**
     * Throwable is caught for each package separately, so a package that is absent on the device
     * does not stop the rest of the list.
     */
    void disableApplications(PackageManager pm, List<String> packages) {

        for (String pkg : packages) {
            try {
                pm.setApplicationEnabledSetting(pkg,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
            } catch (Throwable e) {
                Log.e(TAG, "this platform doesn't have " + pkg + ". ", e);
            }
        }
    }

    /**
     * Counterpart of disableApplications; it enables the same list again after a reset.
     */
    public void enalbleApplications(PackageManager pm, List<String> packages) {

        for (String pkg : packages) {
            try {
                pm.setApplicationEnabledSetting(pkg,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
            } catch (Throwable e) {
                Log.e(TAG, "this platform doesn't have " + pkg + ". ", e);
            }
        }
    }

    /**
     * The "easy_mode_switch" system setting stores 0 when easy mode is on and 1 when it is off,
     * and reads as 1 when unset. Example: setEasyMode(false, false) with a stored 0 writes 1 and
     * broadcasts the change; with 1 already stored it does nothing.
     */
    private void setEasyMode(boolean isEnabled, boolean needAsk) {
        boolean newValue = isEnabled ? false : true;
        ContentResolver contentResolver = mContext.getContentResolver();
        int oldValue =
                Settings.System.getInt(contentResolver,
                        "easy_mode_switch",
                        1);
        boolean isalreadyEnabled = oldValue == 0 ? true : false;
        if (isalreadyEnabled != isEnabled) {
            Settings.System.putInt(contentResolver,
                    "easy_mode_switch",
                    newValue ? 1 : 0);
            Intent broadcastIntent = new Intent("com.android.launcher.action.EASY_MODE_CHANGE");
            broadcastIntent.putExtra("easymode", isEnabled);
            broadcastIntent.putExtra("easymode_from", "settings");
            mContext.getApplicationContext().sendBroadcast(broadcastIntent);
        }

    }

    /**
     * Makes the launcher package the preferred handler of MAIN/HOME. It clears the preferred
     * activities of every other home app, then registers the launcher's component against the set
     * of all resolved home components.
     */
    private void setDefaultLauncher() {
        StaUtils.enableHomeScreenLaunchers(mContext);
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_HOME);

        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(launchIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (!packageName.equals("com.sec.android.app.launcher")) {
                pm.clearPackagePreferredActivities(packageName);
            }
        }

        int size = resolveInfoList.size();
        ComponentName[] componentNameList = new ComponentName[size];
        int maxMatches = 0;
        ComponentName launcherComponent = new ComponentName("com.sec.android.app.launcher",
                "com.android.launcher2.Launcher");

        // The component set and the match level are filled from every resolved home activity.
        // When none resolves, maxMatches stays 0 and the fixed com.android.launcher2.Launcher
        // component is the preferred one.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ResolveInfo resolveInfo = resolveInfoList.get(i);
                componentNameList[i] = new ComponentName(resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);

                if ("com.sec.android.app.launcher".equals(resolveInfo.activityInfo.packageName)) {
                    launcherComponent = componentNameList[i];
                    // The match level comes only from the launcher's own entries, keeping the
                    // highest one when there are several.
                    if (resolveInfo.match > maxMatches) {
                        maxMatches = resolveInfo.match;
                    }
                }
            }
        }

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        intentFilter.addCategory(Intent.CATEGORY_HOME);
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

        // The filter adds CATEGORY_DEFAULT, which matches the MATCH_DEFAULT_ONLY query used to
        // build the component set.
        pm.addPreferredActivity(intentFilter, maxMatches, componentNameList,
                launcherComponent);
    }

}
