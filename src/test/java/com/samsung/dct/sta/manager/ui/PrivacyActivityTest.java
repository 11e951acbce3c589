/*
 * Robolectric tests for the privacy screen. launch() first checks through the package manager that
 * PrivacyActivity is the app's first launcher activity, then builds it through create, start and
 * resume. One test ticks the do-not-show-again box and presses OK, expecting the choice saved,
 * DownloaderActivity started and the screen finishing. The other presses Cancel and expects the
 * screen to finish with no activity started.
 */
package com.samsung.dct.sta.manager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.samsung.dct.host.AgentHost;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.expansion.DownloaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, ahead of any activity launch.
        AgentHost.install();
    }

    private PrivacyActivity launch() {
        // Resolves the launcher entry for this app's own package, so the test fails if a different
        // activity becomes the entry point. get(0) throws when no launcher activity is declared.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        assertEquals(PrivacyActivity.class.getName(), name);
        // The same launcher intent is passed, so the activity sees what a home-screen tap would
        // deliver. setup() takes it through create, start and resume.
        return Robolectric.buildActivity(PrivacyActivity.class, launcher).setup().get();
    }

    private static ViewGroup buttons(PrivacyActivity activity) {
        // The buttons are looked up by their position inside this group, so the tests depend on
        // the layout's child order.
        return (ViewGroup) activity.findViewById(R.id.privacy_buttons);
    }

    @Test
    public void okWithTheBoxTickedStoresTheChoiceAndMovesOn() {
        PrivacyActivity activity = launch();
        CheckBox box = (CheckBox) activity.findViewById(R.id.privacy_do_not_show_again_cb);
        box.setChecked(true);
        // Index 1 is OK and index 0 is Cancel. Swapping them in the layout would swap what these
        // tests press.
        buttons(activity).getChildAt(1).performClick(); // OK

        // The file name and key must match what PrivacyActivity writes, or this assertion reads
        // the false default.
        assertTrue(activity.getSharedPreferences("priv_do_not_show_again_pref", Context.MODE_PRIVATE)
                .getBoolean("priv_is_checkbox_checked", false));
        assertEquals(DownloaderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelClosesWithoutMovingOn() {
        PrivacyActivity activity = launch();
        buttons(activity).getChildAt(0).performClick(); // Cancel
        assertTrue(activity.isFinishing());
        // Null here means Cancel started no activity at all, not just that it skipped
        // DownloaderActivity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
