/*
 * Checks that the reset-back settings screen works through a bound StaService. The timer list
 * writes to the service. Backup shows a progress dialog that the service can update and that the
 * finished task closes. The retail-mode switch flips a flag on the service and leads to a restart
 * prompt with a countdown. AsyncTask jobs are queued in the work list instead of run, so the test
 * runs each one by hand, oldest first, at the point it wants. Binding is routed to one service
 * instance created here, so the screen and the asserts see the same state.
 */
package com.samsung.dct.sta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.Button;

import com.samsung.dct.host.AgentHost;
import com.samsung.dct.retailagent.global.library.R;
import com.samsung.dct.sta.service.StaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import unnamed.ProgressMessageTask;

@RunWith(RobolectricTestRunner.class)
public class ResetBackSettingActivityTest {

    @Test
    public void timerBackupAndRetailModeGoThroughTheService() {
        AgentHost.install();
        // Every AsyncTask the screens start lands here unrun; each work.remove(0).run() takes the
        // oldest, so the checks below depend on the order jobs were queued.
        List<Runnable> work = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        Application app = RuntimeEnvironment.getApplication();
        StaService service = Robolectric.buildService(StaService.class).create().get();
        // Any bind to StaService returns this instance's binder, so the screen talks to the very
        // object the asserts read.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StaService.class), service.onBind(new Intent()));
        ResetBackSettingActivity screen = Robolectric.buildActivity(ResetBackSettingActivity.class).setup().get();
        // Idling lets work posted during setup, such as connection callbacks, run before any
        // preference is used.
        shadowOf(Looper.getMainLooper()).idle();

        Preference timer = screen.findPreference("auto_reset_timer");
        // "10" is the list's value before any change; passing "5" to the listener must reach the
        // service as the integer 5.
        assertEquals("10", ((ListPreference) timer).getValue());
        timer.getOnPreferenceChangeListener().onPreferenceChange(timer, "5");
        assertEquals(5, service.getResetBackTimer());

        screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference("backup"));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.back_up_default_message), shadowOf(progress).getMessage().toString());
        // Running ProgressMessageTask with the service and a string id, then idling, must replace
        // the dialog's default message with that string.
        new ProgressMessageTask(service, R.string.back_up_media).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.back_up_media), shadowOf(progress).getMessage().toString());
        // The oldest queued job is the backup work; once it runs and the looper idles, the
        // progress dialog must be closed.
        work.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());

        Preference retailMode = screen.findPreference("retail_mode");
        // false disables and true re-enables retail mode; each change queues one job, and its
        // effect on the service flag is checked only after that job runs.
        retailMode.getOnPreferenceChangeListener().onPreferenceChange(retailMode, false);
        work.remove(0).run();
        assertTrue(service.retailModeDisabled);
        retailMode.getOnPreferenceChangeListener().onPreferenceChange(retailMode, true);
        work.remove(0).run();
        assertFalse(service.retailModeDisabled);

        // the restart prompt: its button counts down from 10, then reboots; pressed, it closes
        Intent restart = shadowOf(app).getNextStartedActivity();
        // The retail-mode change must have started RestartActivity, which is then built from that
        // same intent.
        assertEquals(RestartActivity.class.getName(), restart.getComponent().getClassName());
        RestartActivity prompt = Robolectric.buildActivity(RestartActivity.class, restart).setup().get();
        Button button = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        String label = prompt.getString(R.string.restart_now);
        // The label is the restart text followed by the seconds left in parentheses.
        assertEquals(label + "(10)", button.getText().toString());
        // The next queued job is the countdown; once it has run, the label reads (1) and the last
        // reboot reason is the prompt's own string.
        work.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label + "(1)", button.getText().toString());
        assertEquals(prompt.getString(R.string.reboot_reason), EnterpriseDeviceManager.getLastRebootReason());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isFinishing());
    }
}
