/*
 * Robolectric test that enabling the device admin makes EnterpriseDeviceAdminReceiver start
 * AdminActivity, and that the screen's dialog button finishes it with result code 200. The admin
 * is first made active through the enterprise_policy system service, then the admin-enabled intent
 * is handed to a receiver instance directly rather than broadcast.
 */
package com.samsung.dct.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.enterprise.EnterpriseDeviceManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.samsung.dct.host.AgentHost;
import com.samsung.dct.sta.AdminActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseDeviceAdminReceiverTest {

    @Test
    public void enablingTheAdminOpensTheAdminScreenWhoseButtonClosesIt() {
        AgentHost.install();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName admin = new ComponentName(app, EnterpriseDeviceAdminReceiver.class);
        // as PrivacyActivity activates it; the platform then tells the receiver
        ((EnterpriseDeviceManager) app.getSystemService("enterprise_policy")).setActiveAdmin(admin, false);
        new EnterpriseDeviceAdminReceiver().onReceive(app, new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin));

        // The receiver's start request is read from the application shadow; the intent it carries
        // then builds the activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AdminActivity.class.getName(), started.getComponent().getClassName());
        AdminActivity screen = Robolectric.buildActivity(AdminActivity.class, started).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the work the click posted, which must happen before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(200, shadowOf(screen).getResultCode());
    }
}
