/*
 * Checks the type 8 cover while closed: it shows the clock, shows counts from notification
 * broadcasts and arms a delayed-timeout alarm. It also checks that a count tapped while closed
 * starts its PendingIntent only once the cover opens.
 */
package com.sec.android.cover.clearcover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sec.android.cover.CoverTestHost;
import com.sec.android.sviewcover.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class ClearCoverTest extends CoverTestHost {
    @Test
    public void closedCoverShowsClockAndCountsAndArmsTimeoutUntilOpened() {
        remoteViews("missed_call", 2);
        // 1200 is more than the message count can show, so the view is expected to print 999+.
        remoteViews("new_message", 1200);
        send(false, 8, true);

        ClearCoverView view = (ClearCoverView) content.getChildAt(0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.clock_time_and_date).getVisibility());
        assertEquals("2", ((TextView) view.findViewById(R.id.clear_cover_missed_call_count)).getText().toString());
        assertEquals("999+", ((TextView) view.findViewById(R.id.clear_cover_unread_message_count)).getText().toString());

        AlarmManager am = (AlarmManager) context.getSystemService(AlarmManager.class);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // Robolectric's clock does not move on its own, so the alarm is expected exactly 30000 ms
        // after the current elapsed time.
        assertEquals(SystemClock.elapsedRealtime() + 30000, alarm.triggerAtTime);
        Intent timeout = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.samsung.cover.DELAYED_TIMEOUT", timeout.getAction());
        // The armed timeout carries the view's current sequence number in its seq extra.
        assertEquals(ClearCoverView.mDelayedShowingSequence, timeout.getIntExtra("seq", -1));

        send(true, 8, true);
        // Opening the cover moves the static sequence on, so the timeout that is already armed no
        // longer matches it.
        assertNotEquals(ClearCoverView.mDelayedShowingSequence, timeout.getIntExtra("seq", -1));
        assertTrue(view.isCoverOpen());
    }

    @Test
    public void tappedCountStartsItsActionWhenTheCoverOpens() {
        PendingIntent read = PendingIntent.getActivity(context, 0, new Intent("read.messages"), PendingIntent.FLAG_IMMUTABLE);
        broadcast(new Intent("com.samsung.cover.REMOTEVIEWS_UPDATE").putExtra("type", "new_message").putExtra("count", 1)
                .putExtra("remote", new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_1))
                .putExtra("contentIntent", read));
        send(false, 8, true);
        // The click happens while the cover is closed; the activity is expected only after the
        // following open.
        content.findViewById(R.id.clear_cover_unread_message_count).performClick();

        send(true, 8, true);
        assertEquals("read.messages", shadowOf((Application) context).getNextStartedActivity().getAction());
    }
}
