/*
 * Checks the date window that ScheduleUtils applies to a content item stored through CMHelper.
 * showContent copies a dated image into the shown retail media folder once its start date is
 * reached, and hideContent removes it and its backup copy once its end date has passed. The test
 * edits one Contents object and writes it back with updateContents between steps, so each call
 * sees the new dates. The copy is polled for because the file can appear after showContent
 * returns.
 */
package com.samsung.dct.sta.manager.contents;

import android.content.Context;

import com.samsung.dct.host.AgentHost;
import com.samsung.dct.sta.StaPath;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.model.ContentManifest;
import com.samsung.dct.sta.model.Contents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScheduleUtilsTest {

    @Test
    public void datedContentShowsFromItsStartDateAndHidesAfterItsEndDate() throws Exception {
        AgentHost.install();
        Context app = RuntimeEnvironment.getApplication();
        Contents promo = new Contents();
        promo.setId("1");
        promo.setFilename("promo.jpg");
        promo.setUse("experience");
        promo.setType("image");
        // The window starts tomorrow and ends the day after, so nothing should be shown yet.
        promo.setStartDate(day(1));
        promo.setEndDate(day(2));
        promo.setDownloadState(DownloadState.DONE.toString());
        ContentManifest manifest = new ContentManifest();
        manifest.setManifestUuid("m1");
        manifest.addContents(promo);
        CMHelper db = new CMHelper(app);
        db.insertNewContentManifest(manifest);
        File dated = new File(StaPath.DATED_RETAILMEDIA_IMAGE_PATH + "promo.jpg");
        dated.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(dated)) {
            w.write("promo");
        }
        File shown = new File(StaPath.RETAIMEDIA_IMAGE_PATH + "promo.jpg");

        // Both calls run while the start date is still in the future, so the file must stay
        // absent.
        ScheduleUtils.getInstance().showContent(app);
        ScheduleUtils.getInstance().hideContent(app);
        assertFalse(shown.exists());

        // Moving the start to today opens the window.
        promo.setStartDate(day(0));
        db.updateContents(promo);
        ScheduleUtils.getInstance().showContent(app);
        // Polls every 50 ms for up to ten seconds, because the copy can finish after showContent
        // has returned.
        for (long end = System.currentTimeMillis() + 10000; !shown.exists() && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertTrue(shown.exists());
        Thread.sleep(300); // the copy threads end

        // An end date of yesterday places today after the window, so both the shown file and its
        // backup must go.
        promo.setEndDate(day(-1));
        db.updateContents(promo);
        ScheduleUtils.getInstance().hideContent(app);
        assertFalse(shown.exists());
        assertFalse(new File(StaPath.BACKUP_RETAILMEDIA_IMAGE_PATH + "promo.jpg").exists());
    }

    public static String day(int fromToday) {
        // Shifts now by fromToday times 86,400,000 ms, so -1 gives yesterday's date in the default
        // time zone; the L suffix keeps the product a long.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }
}
