/*
 * Builds a history of sessions for two bowlers and checks the per-bowler totals in the report
 * list, then its CSV export. Ann has one game of 90 a day ago and games of 90 and 300 today. Her
 * row reads 2 records, max 300, min 90, total 480, and an average of 480 / 3 = 160. The export
 * goes through the file-manager screen, whose result is handed back to the report. The written
 * file is expected to be UTF-16LE after a two-byte byte order mark. The ExportFolder rule supplies
 * the export directory for the test.
 */
package com.norritec.Activity_report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.fm.fileManager_activity;
import com.norritec.mybowling.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.bowling.HistoryFixture;
import app.export.ExportFolder;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    @Rule
    public ExportFolder exportFolder = new ExportFolder();


    /**
     * Reads the text of one TextView inside a list row by its id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachBowlersFiguresFromTheStoredGamesAndExportsThem() throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        HistoryFixture.schema();
        long ann = HistoryFixture.bowler(c, "Ann");
        long bob = HistoryFixture.bowler(c, "Bob");
        long now = System.currentTimeMillis();
        HistoryFixture.session(c, ann, now - 86400000L, HistoryFixture.GAME_90);
        HistoryFixture.session(c, ann, now, HistoryFixture.GAME_90, HistoryFixture.GAME_300);
        HistoryFixture.session(c, bob, now, HistoryFixture.GAME_90);

        Activity_report a = Robolectric.buildActivity(Activity_report.class).setup().get();
        ListView list = a.findViewById(R.id.listView1);
        // Robolectric does not lay out lists by itself; populateItems creates the child views so
        // getChildAt can read them.
        shadowOf(list).populateItems();
        // Bob's one session still gives him a row, so exactly two rows are expected.
        assertEquals(2, list.getChildCount());
        View ann1 = list.getChildAt(0);
        assertEquals("Ann", text(ann1, R.id.tv_bowler));
        assertEquals("Records : 2", text(ann1, R.id.tv_summary));
        assertEquals("Max : 300", text(ann1, R.id.tv_max));
        assertEquals("Min : 90", text(ann1, R.id.tv_min));
        assertEquals("Avg : 160", text(ann1, R.id.tv_avg));
        assertEquals("Total : 480", text(ann1, R.id.tv_total));
        assertEquals("Bob", text(list.getChildAt(1), R.id.tv_bowler));

        // Export: the menu opens the file picker, whose chosen name comes back to the report.
        shadowOf(a).clickMenuItem(R.id.menu_export);
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        fileManager_activity picker = Robolectric.buildActivity(fileManager_activity.class, request).setup().get();
        ((EditText) picker.findViewById(R.id.et_filename)).setText("report");
        picker.findViewById(R.id.btn_ok).performClick();
        // The picker's own result code and intent are passed back, so a cancelled picker would
        // write nothing.
        shadowOf(a).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The chosen name "report" gets a .csv ending in the application's export folder.
        byte[] bytes = Files.readAllBytes(new File(a.app.getExportDir(), "report.csv").toPath());
        // The first two bytes are the byte order mark, so decoding starts at offset 2.
        String csv = new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE);
        assertEquals((byte) 0xff, bytes[0]);
        assertTrue(csv, csv.contains("\r\nAnn\t2\t"));
        // Ann's row ends with max, average, min and total (300, 160, 90, 480), separated by tabs,
        // with a CRLF line ending.
        assertTrue(csv, csv.contains("\t300\t160\t90\t480\r\n"));
    }
}
