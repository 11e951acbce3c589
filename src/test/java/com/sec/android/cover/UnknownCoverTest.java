/*
 * Checks that a cover type 42 adds no view to the content frame and leaves the wake lock released
 * when attached, and that detaching empties the root frame.
 */
package com.sec.android.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

public class UnknownCoverTest extends CoverTestHost {
    @Test
    public void unknownTypeOnlyReleasesWakeLockAndDetachClearsRoot() {
        send(false, 42, true);
        assertEquals(0, content.getChildCount());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // A stray child in root shows that the detach clears whatever root holds.
        root.addView(new View(context));
        send(false, 42, false);
        assertEquals(0, root.getChildCount());
    }
}
