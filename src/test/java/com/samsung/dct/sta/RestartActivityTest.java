package com.samsung.dct.sta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.enterprise.EnterpriseDeviceManager;
import android.os.Looper;
import android.widget.Button;

import com.samsung.dct.host.AgentHost;
import com.samsung.dct.retailagent.global.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RestartActivityTest {

    @Test
    public void buttonCountsDownFromTenThenRebootsAndClosesTheScreen() {
        AgentHost.install();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        RestartActivity activity = Robolectric.buildActivity(RestartActivity.class).setup().get();
        Button button = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.restart_now) + "(1)", button.getText().toString());
        assertEquals(activity.getString(R.string.reboot_reason), EnterpriseDeviceManager.getLastRebootReason());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
