/*
 * Drives SViewCoverBase through a series of cover states in one Robolectric test. After each step
 * it prints what the content frame shows and whether the latest wake lock is held. run adds a
 * content frame and a root frame to the WindowManager, builds the cover on them and sends two
 * notification RemoteViews broadcasts. It then sends a sequence of attach, open and detach states,
 * with one battery broadcast between them. Every step idles the main looper before printing, so
 * posted work has run. dump walks the visible views depth first and prints each one's class,
 * resource entry name and text.
 */
package com.sec.android.cover.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.sviewcover.SViewCoverBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * Plays the cover service that loads the cover library: it owns two window frames on its Looper
 * thread, builds SViewCoverBase on them and hands it the cover states the platform reports, then
 * prints what the content frame holds. The library runs in the host's process, under its plain
 * Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoverHostExample {
    private Context context;
    private SViewCoverBase cover;
    private FrameLayout content;

    @Test
    public void run() {
        context = RuntimeEnvironment.getApplication();
        content = new FrameLayout(context);
        FrameLayout root = new FrameLayout(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Both frames are in a window before SViewCoverBase receives them.
        wm.addView(content, new WindowManager.LayoutParams());
        wm.addView(root, new WindowManager.LayoutParams());
        cover = new SViewCoverBase(context, content, root);

        // What the phone and messaging apps send to covers.
        remoteViews("missed_call", 2);
        remoteViews("new_message", 5);

        // The CoverState arguments go in exactly as written; the second string is only the printed
        // label.
        send(new CoverState(false, 8, 1, true), "clear cover attached, closed");
        send(new CoverState(true, 8, 1, true), "clear cover opened");
        send(new CoverState(true, 8, 1, false), "detached");
        send(new CoverState(false, 6, 1, true), "mini view cover attached, closed");
        // Sent sticky between the mini view attach and its detach, so a receiver registered later
        // still gets this battery value.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 55).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB);
        context.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
        print("battery changed (USB, 55%)");
        send(new CoverState(false, 6, 1, false), "detached");
        send(new CoverState(false, 7, 0, true), "LED cover attached");
        send(new CoverState(false, 7, 0, false), "detached");
        send(new CoverState(false, 100, 0, true), "custom cover attached");
        send(new CoverState(false, 100, 0, false), "detached");
        send(new CoverState(false, 42, 0, true), "unknown cover type attached");
    }

    private void remoteViews(String type, int count) {
        // One text view layout whose text1 holds the count and type, for example "2 missed_call".
        RemoteViews views = new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_1);
        views.setTextViewText(android.R.id.text1, count + " " + type);
        Intent intent = new Intent("com.samsung.cover.REMOTEVIEWS_UPDATE");
        intent.putExtra("type", type).putExtra("count", count).putExtra("remote", views);
        context.sendBroadcast(intent);
        // Idled right away so this broadcast has been delivered before the next one is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As the cover service does: holds the wake lock while the library handles the state. */
    private void send(CoverState state, String what) {
        // Acquired for every state and never released here, so the printed held flag shows what
        // the library did with it.
        CoverPowerManager.getInstance(context).acquireWakeLock();
        cover.updateCoverState(state);
        shadowOf(Looper.getMainLooper()).idle();
        print(what);
    }

    private void print(String what) {
        // ShadowPowerManager keeps the most recently created wake lock; the held flag is read from
        // that one.
        System.out.println("== " + what + " (wake lock held: " + ShadowPowerManager.getLatestWakeLock().isHeld()
                + ") -> content holds:");
        dump(content, "  ");
    }

    private void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids above zero are looked up; View.NO_ID is -1, so views without an id print no
        // name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // TextView subclasses such as Button also print their text, in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
