/*
 * Checks the type 100 cover. Attaching sends two broadcasts in a fixed order and adds no view to
 * the content frame. Removing the app's package resets a per-user setting to 0, and detaching
 * leaves the wake lock released.
 */
package com.sec.android.cover.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.sec.android.cover.CoverTestHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

public class MontblancCoverTest extends CoverTestHost {
    @Test
    public void attachAsksForAppAndWallpaperAndAppRemovalResetsSettings() {
        send(false, 100, true);
        // Broadcasts are read in sending order: the popup request first, then the first-attached
        // notice with isAttached true.
        List<Intent> sent = shadowOf((Application) context).getBroadcastIntents();
        assertEquals("com.sec.android.app.popupuireceiver.action.montblanc", sent.get(0).getAction());
        assertEquals("com.sec.android.cover.notification.MontblancCover.firstAttached", sent.get(1).getAction());
        assertTrue(sent.get(1).getBooleanExtra("isAttached", false));
        assertEquals(0, content.getChildCount());

        // The library keeps its settings for the current user (-2).
        Settings.System.putIntForUser(context.getContentResolver(), "s_view_cover_montblanc_first_attached", 1, -2);
        // The broadcast names the removed package in its package: data URI; the setting set to 1
        // just before must read back as 0.
        broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.sec.android.app.montblanc")));
        assertEquals(0, Settings.System.getIntForUser(context.getContentResolver(), "s_view_cover_montblanc_first_attached", -1, -2));
    }

    @Test
    public void detachReleasesTheWakeLock() {
        send(false, 100, true);
        send(false, 100, false);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
