/*
 * Drives the app end to end under Robolectric against a local content server started in setUp on a
 * temporary folder, whose files the tests write or rename to change what the server lists. A
 * receiver registered in setUp records the action of each matching broadcast in received, and
 * sent() checks that list. Most tests register the device by broadcast, wait until the database
 * holds a store code, then find the scheduled alarm for a given action in the shadow AlarmManager
 * and send its PendingIntent. Results are read back as download states from the database, saved
 * files compared byte for byte, and which broadcasts arrived. The rest call ContentResponseHandler
 * or ContentsDownloadManager directly with rows they insert themselves.
 */
package unnamed;

import static com.samsung.dct.sta.manager.contents.ScheduleUtilsTest.day;
import static com.samsung.dct.sta.manager.ui.RegistrationActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.samsung.dct.contentserver.ContentServer;
import com.samsung.dct.host.AgentHost;
import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.manager.contents.ContentsDownloadManager;
import com.samsung.dct.sta.manager.contents.ContentsUtils;
import com.samsung.dct.sta.manager.contents.DownloadState;
import com.samsung.dct.sta.manager.ui.RegistrationActivityTest;
import com.samsung.dct.sta.model.ContentManifest;
import com.samsung.dct.sta.model.Contents;
import com.samsung.dct.sta.service.StaService;

import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RetailEventReceiverTest {
    /**
     * Each test gets a fresh root for the server, so files written, renamed or dated by one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private ContentServer server;
    /**
     * Actions in arrival order; only the receiver from setUp adds to it, and a test clears it when
     * only broadcasts after that point should count.
     */
    private final List<String> received = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        AgentHost.install();
        server = RegistrationActivityTest.startServer(app, folder.getRoot());
        // Only actions added to this filter ever reach received, so sent() can never be true for
        // any other action; the self-update test reads its unfiltered action from the shadow
        // application's broadcast list instead.
        IntentFilter filter = new IntentFilter("com.samsung.grms.retail.display.error");
        filter.addAction("com.samsung.grms.retails.retailmedia.download.done");
        filter.addAction("com.samsung.grms.retail.analytics.report.done");
        filter.addAction("com.samsung.grms.retail.error.interrupted.download");
        filter.addAction("com.samsung.grms.retails.contents.manifest.downloaddone");
        filter.addAction("com.samsung.grms.start.progress.dialog");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
        // The service keeps the context of its requests in a static field: this test's one.
        Robolectric.buildService(StaService.class).create().get().setMctx(app);
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started, so the next test's setUp starts a new one.
        server.stop();
    }

    /** Registers as the registration screen does, and fires the alarm of the given action. */
    private void registerAndFire(String alarmAction) throws Exception {
        // Registration runs asynchronously, so the await polls the database until a store code is
        // stored; only then can the alarms it schedules be looked for.
        app.sendBroadcast(new Intent("com.samsung.grms.retails.registration.device")
                .putExtra("storeId", "S7").putExtra("subsidiaryId", ""));
        await(() -> new CMHelper(app).getRegisterDetails().getStoreCode() != null);
        fire(alarmAction);
    }

    private void fire(String alarmAction) throws Exception {
        // The alarm may be scheduled some time after the trigger, so first wait until one whose
        // PendingIntent carries this action exists, then send the first such one found; if several
        // match, only that first one fires.
        await(() -> shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .anyMatch(a -> alarmAction.equals(shadowOf(a.operation).getSavedIntent().getAction())));
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .filter(a -> alarmAction.equals(shadowOf(a.operation).getSavedIntent().getAction()))
                .findFirst().get().operation.send();
    }

    /**
     * Can only be true for an action listed in setUp's filter.
     */
    private boolean sent(String action) {
        return received.contains(action);
    }

    /**
     * Seeding Random with the size makes the bytes the same on every run, e.g. size 3000 always
     * gives the same 3000 bytes; they are returned to compare with what the app saves.
     */
    private byte[] file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(new File(folder.getRoot(), name).toPath(), data);
        return data;
    }

    @Test
    public void manifestAlarmDownloadsEveryListedFile() throws Exception {
        byte[] a = file("a.jpg", 3000);
        byte[] b = file("b.mp4", 5000);
        byte[] c = file("c.mp3", 7000);
        // b was cut off before with its start wrong, c with its start right: c resumes with Range,
        // b fails its MD5 and is skipped, then fetched whole at the next manifest check.
        new File(StaPath.DOWNLOAD_CACHE_DIR).mkdirs();
        Files.write(new File(StaPath.DOWNLOAD_CACHE_DIR + "b.cache").toPath(), new byte[1000]);
        // c.cache holds the first 4000 of c's 7000 bytes, so resuming has to fetch only bytes 4000
        // to 6999.
        Files.write(new File(StaPath.DOWNLOAD_CACHE_DIR + "c.cache").toPath(), Arrays.copyOf(c, 4000));

        registerAndFire("com.samsung.grms.retail.content.manifest");
        // states() joins the rows in database order; b may end as SKIPPED or NOT_DOWNLOADED, so
        // both strings are accepted, with a and c DONE in each.
        await(() -> states().equals("DONE SKIPPED DONE ") || states().equals("DONE NOT_DOWNLOADED DONE "));
        assertTrue(sent("com.samsung.grms.retail.display.error"));
        // A second manifest check retries b, this time fetching it whole.
        fire("com.samsung.grms.retail.content.manifest");
        await(() -> sent("com.samsung.grms.retails.retailmedia.download.done"));
        assertEquals("DONE DONE DONE ", states());
        byte[][] expected = {a, b, c};
        for (Contents content : new CMHelper(app).getContents()) {
            File saved = new File(ContentsUtils.generateSavePath(app, content));
            // The first letter of the file name picks the expected array: 'c' - 'a' = 2 gives c;
            // the name is the assertion message.
            assertArrayEquals(content.getFilename(), expected[content.getFilename().charAt(0) - 'a'],
                    Files.readAllBytes(saved.toPath()));
        }
    }

    @Test
    public void oneManifestAlarmDownloadsEachFileAtTheFirstTry() throws Exception {
        file("a.jpg", 3000);
        file("b.jpg", 5000);
        registerAndFire("com.samsung.grms.retail.content.manifest");
        await(() -> sent("com.samsung.grms.retails.retailmedia.download.done"));
        assertEquals("DONE DONE ", states());
        // No interrupted-download broadcast means no file needed a second try.
        assertFalse(sent("com.samsung.grms.retail.error.interrupted.download"));
    }

    @Test
    public void aFileTheServerRenamesIsCopiedToItsNewNameNotDownloadedAgain() throws Exception {
        byte[] a = file("a.jpg", 3000);
        registerAndFire("com.samsung.grms.retail.content.manifest");
        await(() -> sent("com.samsung.grms.retails.retailmedia.download.done"));

        // Same bytes (same hash), new name in the next manifest.
        assertTrue(new File(folder.getRoot(), "a.jpg").renameTo(new File(folder.getRoot(), "b.jpg")));
        // Cleared so that sent() only sees broadcasts from the second manifest check.
        received.clear();
        fire("com.samsung.grms.retail.content.manifest");
        await(() -> sent("com.samsung.grms.retails.contents.manifest.downloaddone"));
        // Idling the main looper delivers queued broadcasts, so a progress-dialog broadcast would
        // be in received by now if one had been sent.
        shadowOf(Looper.getMainLooper()).idle();
        // The download progress dialog starts with any download.
        assertFalse(sent("com.samsung.grms.start.progress.dialog"));
        List<Contents> contents = new CMHelper(app).getContents();
        // One row, not two: the renamed file replaces the old entry.
        assertEquals(1, contents.size());
        assertEquals("b.jpg", contents.get(0).getFilename());
        assertEquals("DONE", contents.get(0).getDownloadState());
        assertArrayEquals(a, Files.readAllBytes(new File(ContentsUtils.generateSavePath(app, contents.get(0))).toPath()));
    }

    @Test
    public void aDatedItemShowsFromItsStartDateAndHidesAfterItsEndDate() throws Exception {
        file("promo.jpg", 2000);
        // Each line of "dates" is a file name, its start day and its end day; later the pair
        // day(-2) and day(-1) puts the end in the past.
        Files.write(new File(folder.getRoot(), "dates").toPath(), ("promo.jpg " + day(0) + " " + day(1)).getBytes());
        File shown = new File(StaPath.RETAIMEDIA_IMAGE_PATH + "promo.jpg");
        registerAndFire("com.samsung.grms.retail.content.manifest");
        await(shown::exists);

        Files.write(new File(folder.getRoot(), "dates").toPath(), ("promo.jpg " + day(-2) + " " + day(-1)).getBytes());
        fire("com.samsung.grms.retail.content.manifest");
        await(() -> !shown.exists());
    }

    /**
     * One state per row, each followed by a space, e.g. "DONE DONE " for two rows.
     */
    private String states() {
        StringBuilder s = new StringBuilder();
        for (Contents content : new CMHelper(app).getContents()) {
            s.append(content.getDownloadState()).append(' ');
        }
        return s.toString();
    }

    @Test
    public void aManifestWithAClientVersionNewerInATwoDigitPartRecordsIt() {
        CMHelper helper = new CMHelper(app);
        // Parts compared as numbers make 10 beat 9; as text "1.10" would sort below "1.9" and the
        // manifest would not be recorded.
        helper.insertAPKVersion("1.9", "http://client.example/1.9.apk");
        ContentManifest manifest = new ContentManifest();
        manifest.setClientVersion("1.10");
        manifest.setClientDownloadUrl("http://client.example/1.10.apk");
        new ContentResponseHandler(1, app, "").onReceive(manifest);
        List<ContentManifest> stored = helper.getContentManifestInfoList();
        assertEquals("1.10", stored.get(stored.size() - 1).getClientVersion());
    }

    @Test
    public void aManifestWithACollectionVersionWhereNoneIsStoredIsSavedAsNewer() {
        CMHelper helper = new CMHelper(app);
        // Same client version, so only collection version "3", with none stored, makes the
        // manifest newer; the expected count of 2 counts the row inserted here.
        helper.insertAPKVersion("1.0", "http://client.example/1.0.apk");
        ContentManifest manifest = new ContentManifest();
        manifest.setClientVersion("1.0");
        manifest.setCollectionVersion("3");
        new ContentResponseHandler(1, app, "").onReceive(manifest);
        // Idling delivers the manifest-done broadcast before sent() is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, helper.getContentManifestInfoList().size());
        assertTrue(sent("com.samsung.grms.retails.contents.manifest.downloaddone"));
    }

    /** The server answers the Range request with the whole file (200), with its length and without. */
    @Test
    public void aServerThatIgnoresTheRangeGivesTheWholeFileOnce() throws Exception {
        byte[] a = file("a.jpg", 3000);
        // The private field "server" is read by reflection so that its handler can be swapped.
        HttpsServer https = ReflectionHelpers.getField(server, "server");
        https.removeContext("/");
        https.createContext("/", exchange -> {
            // The Range header is ignored and every path gets status 200 with all 3000 bytes of a;
            // /a.jpg states length 3000, while any other path gets 0, which the JDK HTTP server
            // sends chunked with no length.
            exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().equals("/a.jpg") ? a.length : 0);
            exchange.getResponseBody().write(a);
            exchange.close();
        });
        new File(StaPath.DOWNLOAD_CACHE_DIR).mkdirs();
        for (String name : new String[] {"a", "b"}) {
            // Both caches hold a's first 1000 bytes and both rows carry a's MD5, since both URLs
            // serve a's bytes.
            Files.write(new File(StaPath.DOWNLOAD_CACHE_DIR + name + ".cache").toPath(), Arrays.copyOf(a, 1000));
            Contents content = new Contents();
            content.setId(name);
            content.setFilename(name + ".jpg");
            content.setType("image");
            content.setUse("experience");
            content.setUrl(server.getBaseUrl() + "/" + name + ".jpg");
            content.setHash(ContentServer.md5(new File(folder.getRoot(), "a.jpg")));
            content.setDownloadState(DownloadState.NOT_DOWNLOADED.toString());
            new CMHelper(app).insertContentDetails(content);
        }
        new ContentsDownloadManager(app, false).download();
        // DONE with a's exact bytes means the 1000 cached bytes were not kept in front of the
        // whole body.
        await(() -> states().equals("DONE DONE "));
        for (Contents content : new CMHelper(app).getContents()) {
            assertArrayEquals(a, Files.readAllBytes(new File(ContentsUtils.generateSavePath(app, content)).toPath()));
        }
    }

    @Test
    public void aFailedSelfUpdateDownloadLeavesTheContentsAlone() throws Exception {
        // Binding port 0 and closing the socket leaves a local port with nothing listening, so the
        // APK download cannot connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        new CMHelper(app).insertAPKVersion("2.0", "http://localhost:" + closed.getLocalPort() + "/RetailMedia.apk");
        ContentsDownloadManager.downloadAPKFile(app);
        await(() -> sent("com.samsung.grms.retail.error.interrupted.download"));
        shadowOf(Looper.getMainLooper()).idle();
        // This action is not in setUp's filter, so the shadow application's list of all sent
        // broadcasts is searched instead.
        assertFalse(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.samsung.grms.retails.download.contents.done".equals(i.getAction())));
    }

    @Test
    public void analyticsAlarmPutsTheReport() throws Exception {
        registerAndFire("com.samsung.grms.retail.analytics.report");
        await(() -> sent("com.samsung.grms.retail.analytics.report.done"));
        // The first key the server stored at registration is the session id that the report must
        // carry.
        String session = server.registrations.keySet().iterator().next();
        assertTrue(server.reports.get(0), server.reports.get(0).contains("\"sessionId\":\"" + session + "\""));
        assertTrue(server.reports.get(0).contains("\"contentStatus\":\"upToDate\""));
    }
}
