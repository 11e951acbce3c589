/*
 * Runs the agent's launcher activity in a Robolectric test and prints the visible texts of its
 * first screen. start prepares the sandbox folders and the enterprise service through AgentHost.
 * It then starts a ContentServer on loopback over a content folder that holds one subsidiary
 * folder, writes the server's base URL into the hidden config file, and loads that config before
 * any activity exists. After that it resolves the launcher activity from the package manager and
 * builds it. describe walks the decor view tree and adds the next started activity and whether the
 * activity is finishing.
 */
package com.samsung.dct.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.dct.contentserver.ContentServer;
import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the agent app as its launcher icon would, on Robolectric as the device, and prints what
 * the first screen shows. Run: mvn -q test -Dtest=AgentStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AgentStart {

    @Test
    public void start() throws Exception {
        // Must come first: it sets the mirror and efs path properties and registers the
        // enterprise_policy service that activities such as AdminActivity look up.
        AgentHost.install();
        // The content server on this machine (loopback), serving a content folder with one subsidiary.
        File content = new File(RuntimeEnvironment.getApplication().getCacheDir(), "content");
        new File(content, "DEMO").mkdirs();
        // The port argument is 0; the URL actually served is read back from getBaseUrl below.
        ContentServer server = ContentServer.start(content, 0);
        // The hidden config folder, which an install leaves in place (files/appcontent is replaced).
        File config = new File(StaPath.HIDDEN_CONFIG_FOLDER_PATH, "config");
        config.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(config)) {
            out.write("server_base_url=" + server.getBaseUrl() + "\n");
        }
        // Loaded here so the config holds the server URL before the activity is created.
        Config.loadConfig(RuntimeEnvironment.getApplication());
        System.out.println("Content server at " + server.getBaseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Takes the first match; an empty list throws IndexOutOfBoundsException here, so the
        // manifest must declare a launcher activity for this package.
        String name = found.get(0).activityInfo.name;
        launcher.setClassName(RuntimeEnvironment.getApplication(), name);
        // setup drives create, start, postCreate, resume and visible, so the first screen is laid
        // out and any start of a next screen is recorded.
        Activity activity = Robolectric.buildActivity(
                Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Started " + name);
        System.out.println(describe(activity));
        server.stop();
    }

    /** The texts of the screen's views, one a line, indented by depth. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), 0, out);
        // peekNextStartedActivity leaves the intent on the recorded stack; null means the activity
        // started no other screen.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            out.append("-> next screen: ").append(next.getComponent().getClassName()).append('\n');
        }
        if (activity.isFinishing()) {
            out.append("(finishing)\n");
        }
        return out.toString();
    }

    /**
     * A view that isn't VISIBLE is skipped with its whole subtree, because the return comes before
     * the child loop; for example a TextView two groups below the decor view prints at depth 2 as
     * four spaces, then [TextView] and its text.
     */
    private static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button and EditText extend TextView, so they print too under their own simple class
        // names; views with empty text are left out but their children are still walked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append('[').append(view.getClass().getSimpleName()).append("] ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }
}
