/*
 * Checks that attaching a type 7 cover puts a LedCoverMainFrameView in the content frame and
 * releases the wake lock that send took, and that detaching removes it.
 */
package com.sec.android.cover.ledcover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sec.android.cover.CoverTestHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

public class LedCoverTest extends CoverTestHost {
    @Test
    public void attachShowsFrameAndReleasesWakeLockDetachRemovesIt() {
        send(false, 7, true);
        assertTrue(content.getChildAt(0) instanceof LedCoverMainFrameView);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        send(false, 7, false);
        assertEquals(0, content.getChildCount());
    }
}
