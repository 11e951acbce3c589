/*
 * Checks the type 6 cover's pager. Its current page first shows the default home widget. A battery
 * broadcast reporting wireless charging at level 55 then shows the charging text and hides the
 * widget.
 */
package com.sec.android.cover.miniviewcover;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.sec.android.cover.CoverTestHost;
import com.sec.android.sviewcover.R;

import org.junit.Test;

public class MiniViewCoverTest extends CoverTestHost {
    @Test
    public void pagerShowsClockThenChargingTextFromBatteryBroadcast() {
        send(false, 6, true);
        MiniViewCoverPageView pager = (MiniViewCoverPageView) content.findViewById(R.id.mini_view_cover_pager);
        // The page is taken once and reused, so the later asserts check that the same page changed
        // in place.
        View mainPage = pager.getChildAt(pager.getCurrentPage());
        assertEquals(View.VISIBLE, mainPage.findViewById(R.id.mini_default_home_widget).getVisibility());

        broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 55)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_WIRELESS));
        TextView charging = (TextView) mainPage.findViewById(R.id.mini_battery_charging);
        assertEquals(View.VISIBLE, charging.getVisibility());
        assertEquals("Wireless charging (55%)", charging.getText().toString());
        assertEquals(View.GONE, mainPage.findViewById(R.id.mini_default_home_widget).getVisibility());
    }
}
