/*
 * Drives session history from selection to file. Three sessions are made for one bowler, the first
 * and last list rows are selected, and export opens the file picker. The picker's result is fed
 * back to the activity, and the background export is allowed to finish before the file is read.
 * The file is UTF-16LE after a byte order mark, with tab-separated fields and newest session
 * first.
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.norritec.Activity_history_session.Activity_session_history;
import com.norritec.data.StatData_Ex;
import com.norritec.fm.fileManager_activity;
import com.norritec.mybowling.Myapp;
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

@RunWith(RobolectricTestRunner.class)
public class ExportCsvTaskTest {
    /**
     * Mounts external storage and clears the FileProvider's cached roots around each test.
     */
    @Rule
    public ExportFolder exportFolder = new ExportFolder();

    /** Session history: the first and the last of three sessions selected and exported under a name given in the picker. */
    @Test
    public void writesOneUtf16RowPerSessionWithItsDateAndScores() throws Exception {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        HistoryFixture.schema();
        long ann = HistoryFixture.bowler(app, "Ann");
        HistoryFixture.session(app, ann, 1700000000000L, HistoryFixture.GAME_90);
        HistoryFixture.session(app, ann, 1705000000000L, HistoryFixture.GAME_300);
        HistoryFixture.session(app, ann, 1710000000000L, HistoryFixture.GAME_90, HistoryFixture.GAME_300);

        Activity_session_history a = Robolectric.buildActivity(Activity_session_history.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.listView1);
        shadowOf(list).populateItems();
        // The long click selects row 0, the newest session. The item click at 2 adds the oldest
        // one and leaves the middle one out.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(list).performItemClick(2);
        a.findViewById(R.id.ibtn_export).performClick();

        // Export starts the picker for a result. Its intent is reused to build a real picker,
        // whose result is then handed back.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        fileManager_activity picker = Robolectric.buildActivity(fileManager_activity.class, request).setup().get();
        ((EditText) picker.findViewById(R.id.et_filename)).setText("sessions");
        picker.findViewById(R.id.btn_ok).performClick();
        shadowOf(a).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The export's completion is posted to the main looper, so the file exists only after this
        // call.
        HistoryFixture.waitForTasks();

        byte[] bytes = Files.readAllBytes(new File(app.getExportDir(), "sessions.csv").toPath());
        // The first byte, 0xff, is part of the byte order mark, so decoding starts at byte 2.
        assertEquals((byte) 0xff, bytes[0]);
        String[] rows = new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE).split("\r\n");
        // A header row plus one row for each of the two selected sessions.
        assertEquals(3, rows.length);
        assertEquals("Date\tStrike\tSpare\tOpen frame\tMax\tAvg\tMin\tTotal", rows[0]);
        StatData_Ex d = new StatData_Ex();
        assertTrue(rows[1], rows[1].startsWith(d.formatDateTime(app, a, 1710000000000L) + "\t"));
        // The newest session has games of 90 and 300: max 300, avg 195, min 90, total 390.
        assertTrue(rows[1], rows[1].endsWith("\t300\t195\t90\t390"));
        assertTrue(rows[2], rows[2].startsWith(d.formatDateTime(app, a, 1700000000000L) + "\t"));
        // A single 90 game makes all four figures 90.
        assertTrue(rows[2], rows[2].endsWith("\t90\t90\t90\t90"));
    }
}
