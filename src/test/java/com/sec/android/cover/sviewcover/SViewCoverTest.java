/*
 * Exercises the type 1 cover through CoverTestHost and the settings activities it launches. Setup
 * clears two more singletons, turns on the lock-screen notification settings and puts the SDK
 * cover state in closed. closedCover sends the closed state and gives the view a 720 by 720
 * layout. swipe and settle drive the pager with synthetic touches and a moved clock. started finds
 * the activity intent the cover launched, so Robolectric can build that screen from it.
 */
package com.sec.android.cover.sviewcover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.samsung.android.cover.CoverState;
import com.samsung.android.sdk.cover.ScoverManager;
import com.samsung.android.sdk.cover.ScoverState;
import com.sec.android.cover.CoverTestHost;
import com.sec.android.cover.manager.CoverDatabaseManager;
import com.sec.android.cover.manager.CoverPopupManager;
import com.sec.android.cover.manager.SViewCoverWallpaperManager;
import com.sec.android.cover.sviewcover.stylizedclock.SViewCoverStylizedClockManager;
import com.sec.android.sviewcover.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

/** The S View cover UI (type 1) as the cover host drives it, and its settings screens. */
public class SViewCoverTest extends CoverTestHost {

    @Before
    public void setUpSViewCover() throws Exception {
        // The same singleton reset as the host's, for two managers the host's list does not name.
        for (Class<?> c : new Class<?>[] {SViewCoverWallpaperManager.class, SViewCoverStylizedClockManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Both lock-screen notification settings are switched on before any cover view is built.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCK_SCREEN_SHOW_NOTIFICATIONS, 1);
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCK_SCREEN_ALLOW_PRIVATE_NOTIFICATIONS, 1);
        // The SDK-side cover state starts closed; the opening test later switches it to open
        // itself.
        ScoverManager.setCoverState(new ScoverState(false, 360, 360));
    }

    /**
     * Every test here uses cover type 1 with the cover attached.
     */
    private void send(boolean open) {
        send(open, 1, true);
    }

    /** The first started activity that resolves to the given screen. */
    private Intent started(Class<?> screen) {
        Intent intent;
        // Drains the started-activity queue in order; intents that resolve to other screens are
        // consumed, so a later call only sees activities started afterwards.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (screen.getName().equals(context.getPackageManager().resolveActivity(intent, 0).activityInfo.name)) {
                return intent;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    private SViewCoverView closedCover() {
        send(false);
        assertEquals(1, content.getChildCount());
        SViewCoverView view = (SViewCoverView) content.getChildAt(0);
        // An exact 720 by 720 measure and layout gives the pager real widths, so page positions
        // and the touch coordinates used by swipe fall inside the view.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 720);
        return view;
    }

    private void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // A horizontal drag at y 100, 20 ms per step, e.g. 600, then 350, then 100 for
        // swipe(pager, 600, 100).
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, toX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 100, 0));
        settle(view);
    }

    private void settle(View pager) {
        // Moving the clock 500 ms ahead before computeScroll lets a running page scroll finish, so
        // getCurrentPage reads the settled page.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        pager.computeScroll();
        pager.computeScroll();
    }

    @Test
    public void closingShowsClockDateAndBattery() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB);
        // Sticky, so the battery state is already there when the cover is built afterwards; USB at
        // level 40 is expected to read Charging (40%).
        context.sendStickyBroadcast(battery);
        SViewCoverView view = closedCover();

        assertTrue(view.isShown());
        assertFalse(((TextView) view.findViewById(R.id.digital_clock_time)).getText().toString().isEmpty());
        assertFalse(((TextView) view.findViewById(R.id.digital_month_day)).getText().toString().isEmpty());
        TextView batteryText = view.findViewById(R.id.battery_charging);
        assertTrue(batteryText.isShown());
        assertEquals("Charging (40%)", batteryText.getText().toString());
    }

    @Test
    public void settingButtonLeadsToShortcutsWhichSwipeBackToMainOnly() {
        SViewCoverView view = closedCover();
        SViewCoverPager pager = view.findViewById(R.id.s_view_cover_pager);
        // Page 1 is the main page, and a right-to-left swipe from 600 to 100 must leave it there.
        assertEquals(1, pager.getCurrentPage());
        swipe(pager, 600, 100);
        assertEquals("the main page does not swipe", 1, pager.getCurrentPage());

        // The setting button moves the pager to the shortcuts page, and the same swipe from there
        // must return to the main page.
        view.findViewById(R.id.s_view_cover_setting_button).performClick();
        settle(pager);
        assertTrue(pager.getChildAt(pager.getCurrentPage()) instanceof SViewCoverShortcuts);
        swipe(pager, 600, 100);
        assertTrue(pager.getChildAt(pager.getCurrentPage()) instanceof SViewCoverMainPage);
    }

    @Test
    public void settingsShortcutOpensSettingActivity() {
        SViewCoverView view = closedCover();
        view.findViewById(R.id.s_view_cover_setting_button).performClick();
        // Idles so the work started by the button has run before the settings shortcut is looked
        // up.
        idle();
        View settings = view.findViewById(R.id.shortcut_container_settings);
        settings.findViewById(R.id.shortcut_item_icon).performClick();

        Intent started = started(SViewCoverSettingActivity.class);
        Activity settingsScreen = Robolectric.buildActivity(SViewCoverSettingActivity.class, started).setup().get();
        // The setting screen started from the shortcut is expected to list 3 entries.
        assertEquals(3, ((ListView) settingsScreen.findViewById(R.id.setting_activity_list)).getCount());
    }

    @Test
    public void missedEventListShowsTheMonitorsItems() {
        // Both updates are sent, with visibility true, before the cover is closed; the closed
        // cover must then show them in the multi-event layout.
        for (String type : new String[] {"missed_call", "new_message"}) {
            Intent intent = new Intent("com.samsung.cover.REMOTEVIEWS_UPDATE");
            intent.putExtra("type", type).putExtra("count", 2).putExtra("visibility", true)
                    .putExtra("remote", new RemoteViews(context.getPackageName(), R.layout.s_view_cover_setting_list_item));
            context.sendBroadcast(intent);
            idle();
        }
        SViewCoverView view = closedCover();
        View multi = view.findViewById(R.id.s_view_cover_noti_page_third_level_multi_event_layout);
        assertTrue(multi.isShown());
        multi.performClick();

        Intent started = started(SViewCoverMissedEventActivity.class);
        Activity list = Robolectric.buildActivity(SViewCoverMissedEventActivity.class, started).setup().get();
        assertFalse(list.isFinishing());
        // The missed-event screen lists the two items, one per notification type.
        assertEquals(2, ((ListView) list.findViewById(R.id.noti_item_list)).getAdapter().getCount());
    }

    @Test
    public void missedCallCountReturnsToNormalSizeBelow100() {
        for (String type : new String[] {"missed_call", "new_message"}) {
            // 120 is past the 99+ cap for both types.
            remoteViews(type, 120);
        }
        SViewCoverView view = closedCover();
        TextView calls = view.findViewById(R.id.s_view_cover_noti_page_third_level_missed_call_count);
        assertEquals("99+", calls.getText().toString());
        // The text size used with 99+ is kept for comparison after the count drops.
        float small = calls.getTextSize();

        remoteViews("missed_call", 3);
        assertEquals("3", calls.getText().toString());
        assertTrue("a count under 100 is not shrunk", calls.getTextSize() > small);
    }

    @Test
    public void wallpaperScreenSetsColourAndCoverChangesBackground() {
        SViewCoverView view = closedCover();
        // The wallpaper frame's first child is the image whose background the setting screen
        // changes.
        ImageView background = (ImageView) ((FrameLayout) view.findViewById(R.id.s_view_cover_wallpaper)).getChildAt(0);

        Activity screen = Robolectric.buildActivity(SViewCoverWallpaperSettingActivity.class,
                new Intent("com.sec.android.cover.sviewcover.SViewCoverWallpaperSettingActivity.LAUNCH")).setup().get();
        // Choosing thumbnail 03 and pressing set is expected to make the cover's background
        // black_image.
        screen.findViewById(R.id.wallpaper_thumnail_03).performClick();
        screen.findViewById(R.id.s_view_cover_wallpaper_set_button).performClick();
        idle();

        assertEquals(R.drawable.black_image, shadowOf(background.getBackground()).getCreatedFromResId());
        // The screen finishes only after a delay; 600 ms on the clock and an idle are enough for
        // it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void settingScreenDropsCustomWallpaperDimmingAfterPresetChosen() {
        CoverDatabaseManager settings = CoverDatabaseManager.getInstance(context);
        // The assertion messages below name 1 a custom wallpaper, which the setting screen dims,
        // and 12 a preset, which it does not.
        settings.putInt("sview_color_wallpaper", 1);
        ActivityController<SViewCoverSettingActivity> screen = Robolectric.buildActivity(SViewCoverSettingActivity.class).setup();
        ImageView background = screen.get().findViewById(R.id.s_view_cover_setting_root_pattern);
        assertNotNull("custom wallpaper is dimmed", background.getDrawable());

        // Pause, change, resume: the screen must read the value again on resume rather than keep
        // what it showed at setup.
        screen.pause();
        settings.putInt("sview_color_wallpaper", 12);
        screen.resume();
        assertNull("a preset wallpaper is not dimmed", background.getDrawable());
    }

    @Test
    public void stylizedClockScreenPagesStylesAndSavesThroughPopup() {
        SViewCoverStylizedClockManager manager = SViewCoverStylizedClockManager.getInstance(context);
        assertFalse(manager.isEnabled());
        Activity screen = Robolectric.buildActivity(SViewCoverStylizedClockSettingsActivity.class,
                new Intent("com.sec.android.cover.sviewcover.SViewCoverStylizedClockSettingsActivity.LAUNCH")).setup().get();
        View prev = screen.findViewById(R.id.clock_style_prev);
        View next = screen.findViewById(R.id.clock_style_next);
        // At the first style prev is disabled; two next clicks reach the last style, and prev then
        // steps back one.
        assertFalse(prev.isEnabled());
        next.performClick();
        next.performClick();
        assertFalse("last style", next.isEnabled());
        prev.performClick();
        screen.findViewById(R.id.s_view_cover_save_button).performClick();

        Intent popup = started(SViewCoverPopupActivity.class);
        // The chosen index travels to the popup in stylized_clock_current_index, and the manager
        // stays disabled until OK is pressed.
        assertEquals(1, popup.getIntExtra("stylized_clock_current_index", -1));
        assertFalse("saved only once confirmed", manager.isEnabled());
        Activity warning = Robolectric.buildActivity(SViewCoverPopupActivity.class, popup).setup().get();
        warning.findViewById(R.id.s_view_cover_popup_ok_button).performClick();
        assertEquals(0, manager.getCurrentStyleIndex());
    }

    @Test
    public void openingTheCoverDismissesPopupAndScreens() {
        closedCover();
        cover.showCoverOpenPopup();
        idle();
        CoverPopupManager popups = CoverPopupManager.getInstance(context);
        assertTrue(popups.isShowingPopupDialog());
        Activity screen = Robolectric.buildActivity(SViewCoverSettingActivity.class).setup().get();

        // Opening goes through both the host's cover state and the SDK state; after that the popup
        // must be gone and the settings screen finishing.
        send(true);
        ScoverManager.setCoverState(new ScoverState(true, 360, 360));
        assertFalse(popups.isShowingPopupDialog());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void firstWallpaperSetupStartsFromTheCoversColour() {
        // Unlike send, this passes 7 as the third CoverState value; the test expects the cover to
        // start the wallpaper setup screen itself and that 7 to be stored as
        // s_view_cover_skin_color.
        cover.updateCoverState(new CoverState(false, 1, 7, true));
        idle();
        Activity screen = Robolectric.buildActivity(SViewCoverWallpaperSettingActivity.class,
                started(SViewCoverWallpaperSettingActivity.class)).setup().get();
        screen.findViewById(R.id.s_view_cover_wallpaper_set_button).performClick();

        CoverDatabaseManager settings = CoverDatabaseManager.getInstance(context);
        // Pressing set without picking a tile stores 11, which the assertion message labels tile
        // 1.
        assertEquals("tile 1", 11, settings.getInt("sview_color_wallpaper", -1));
        assertEquals(7, settings.getInt("s_view_cover_skin_color", -1));
    }
}
