/*
 * Base for the cover tests. Before each test it clears the cover library's singleton fields, adds
 * two FrameLayouts to the WindowManager and builds SViewCoverBase over them; subclasses read the
 * cover's views from content and root. Subclasses drive the cover through send, which holds a wake
 * lock and then pushes a CoverState, and through broadcast and remoteViews for notification
 * updates. Each of these ends with idle, so main-looper work has run before the asserts.
 */
package com.sec.android.cover;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.samsung.android.cover.CoverState;
import com.sec.android.cover.manager.CoverPowerManager;
import com.sec.android.sviewcover.SViewCoverBase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The cover service's part in tests: two window frames, SViewCoverBase, cover states in turn. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public abstract class CoverTestHost {
    protected Context context;
    protected FrameLayout content;
    protected FrameLayout root;
    protected SViewCoverBase cover;

    @Before
    public void startHost() throws Exception {
        // The library's singletons outlive a test's application; each test starts a fresh process.
        for (String name : new String[] {"monitor.CoverUpdateMonitor", "manager.CoverPowerManager",
                "manager.CoverRemoteViewManager", "manager.CoverBroadcastManager", "manager.CoverDatabaseManager",
                "manager.CoverPopupManager", "manager.CoverMissedEventManager", "manager.MiniViewCoverWallpaperManager"}) {
            // Only static fields whose type is the declaring class itself are set to null, so each
            // listed class creates a new instance on this test's application; any other static
            // state is left as it is.
            for (Field f : Class.forName("com.sec.android.cover." + name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == f.getDeclaringClass()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        context = RuntimeEnvironment.getApplication();
        content = new FrameLayout(context);
        root = new FrameLayout(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Both frames are attached to the WindowManager before SViewCoverBase receives them.
        wm.addView(content, new WindowManager.LayoutParams());
        wm.addView(root, new WindowManager.LayoutParams());
        cover = new SViewCoverBase(context, content, root);
    }

    protected void send(boolean open, int type, boolean attached) {
        // The wake lock is taken before the state change, so tests can check through
        // ShadowPowerManager whether the cover's handling released it.
        CoverPowerManager.getInstance(context).acquireWakeLock();
        cover.updateCoverState(new CoverState(open, type, 1, attached));
        idle();
    }

    protected void broadcast(Intent intent) {
        context.sendBroadcast(intent);
        idle();
    }

    /**
     * Sends one notification update of the given type and count, with a RemoteViews built from a
     * platform list-item layout.
     */
    protected void remoteViews(String type, int count) {
        broadcast(new Intent("com.samsung.cover.REMOTEVIEWS_UPDATE").putExtra("type", type).putExtra("count", count)
                .putExtra("remote", new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_1)));
    }

    /**
     * Runs everything queued on the main looper, including broadcast receivers and posted tasks.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
