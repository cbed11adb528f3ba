/*
 * Exports two of Ann's sessions from personal history as CSV, then checks the file and the share
 * that follows. exportTwoSessionsAs writes the data, selects both rows, picks CSV in the format
 * dialog, answers the picker with the given name and waits for the task. It returns the activity
 * so that a test can see what it started next. The file is UTF-16LE with a byte order mark and
 * tab-separated fields: a summary block for all games, then each session, newest first, with its
 * date, games and running scores.
 */
package app.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.norritec.Activity_history_cursor.Activity_History_cursor;
import com.norritec.data.SettingData;
import com.norritec.fm.fileManager_activity;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.bowling.HistoryFixture;
import app.export.ExportFolder;

@RunWith(RobolectricTestRunner.class)
public class CsvExportTaskTest {
    @Rule
    public ExportFolder exportFolder = new ExportFolder();


    /**
     * Set up when the test instance is created. The schema and data come later, inside the helper,
     * so each test builds its own.
     */
    Myapp app = (Myapp) RuntimeEnvironment.getApplication();
    SettingData first, second;

    /** Personal history: two sessions selected, exported as CSV under a name given in the picker. */
    Activity_History_cursor exportTwoSessionsAs(String name) {
        HistoryFixture.schema();
        app.currentUserId = HistoryFixture.bowler(app, "Ann");
        // The first session has one 90 game; the second has a 90 and a 300, three games in all.
        first = HistoryFixture.session(app, app.currentUserId, 1700000000000L, HistoryFixture.GAME_90);
        second = HistoryFixture.session(app, app.currentUserId, 1710000000000L, HistoryFixture.GAME_90, HistoryFixture.GAME_300);

        Activity_History_cursor a = Robolectric.buildActivity(Activity_History_cursor.class).setup().get();
        ListView list = a.findViewById(R.id.listView1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).populateItems();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(list).performItemClick(1);
        a.findViewById(R.id.ibtn_export).performClick();
        AlertDialog format = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) format.findViewById(R.id.rg_export)).check(R.id.rad_csv);
        format.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The picker was started for a result, and its request intent is reused to build a real
        // picker activity.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();       // the picker, so that only a share can follow
        fileManager_activity picker = Robolectric.buildActivity(fileManager_activity.class, request).setup().get();
        ((EditText) picker.findViewById(R.id.et_filename)).setText(name);
        picker.findViewById(R.id.btn_ok).performClick();
        // The picker's result goes back to the history activity, which starts the export.
        // waitForTasks then lets the task's completion run.
        shadowOf(a).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        HistoryFixture.waitForTasks();
        return a;
    }

    @Test
    public void writesEachSessionsDateGamesAndRunningScoresAsUtf16Tsv() throws Exception {
        Activity_History_cursor a = exportTwoSessionsAs("two");
        // After the picker, the only activity started is the chooser, so the written file was
        // shared.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());    // shared

        byte[] bytes = Files.readAllBytes(new File(app.getExportDir(), "two.csv").toPath());
        assertEquals((byte) 0xff, bytes[0]);
        assertEquals((byte) 0xfe, bytes[1]);
        String csv = new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE);
        // The summary covers all three games: 90, 90 and 300 give max 300, total 480 and avg 160.
        assertTrue(csv, csv.startsWith("Summary\r\nBowler\tAnn\r\nGames\t3\r\n"));
        assertTrue(csv, csv.contains("Max\t300\r\nAvg\t160\r\nMin\t90\r\nTotal\t480\r\n"));
        int newer = csv.indexOf("Date\t\"" + second.formatDateString(app, a) + "\"");
        int older = csv.indexOf("Date\t\"" + first.formatDateString(app, a) + "\"");
        // Dates are quoted. The newer session's date comes before the older one's.
        assertTrue(csv, newer > 0 && older > newer);
        assertTrue(csv, csv.contains("Total score\t390\r\n"));
        assertTrue(csv, csv.contains("Total score\t90\r\n"));
        // The running totals of the 300 game rise by 30 a frame and sit in every second field from
        // the fifth on. The fields between them are empty.
        assertTrue(csv, csv.contains("\t\t\t\t30\t\t60\t\t90\t\t120\t\t150\t\t180\t\t210\t\t240\t\t270\t\t300\t\t\r\n"));
    }

    /** A file that cannot be written is not handed to the share chooser. */
    @Test
    public void anExportThatCannotBeWrittenIsNotShared() {
        // With a directory at the target path the file cannot be written, so the helper's picker
        // is the last activity started and nothing follows it.
        new File(app.getExportDir(), "two.csv").mkdirs();      // a folder where the file would go
        Activity_History_cursor a = exportTwoSessionsAs("two");
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
