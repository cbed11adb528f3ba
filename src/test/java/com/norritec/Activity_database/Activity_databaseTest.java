/*
 * Checks the database screen's backup, restore, delete and merge against a live database of two
 * sessions. setUp mounts external storage, makes async tasks run at once on the calling thread,
 * migrates the database and adds the sessions. Most tests then drive buttons, the system file
 * picker and dialogs. Each ends by counting the stored sessions, to show what a restore or merge
 * changed, or that a refused one changed nothing. latestDialog and press idle the main looper, so
 * dialogs posted by a finished task are shown before they are read or clicked.
 */
package com.norritec.Activity_database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.norritec.data.BallData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileWriter;

import app.bowling.BallTable;
import app.bowling.BowlingDbUtil;
import app.bowling.BuildTable;
import app.bowling.DbMigration;
import app.bowling.SummaryDatabase;
import app.bowling.stats.GameRecordRef;
import app.dbupgrade.MigratedDatabase;

@RunWith(RobolectricTestRunner.class)
public class Activity_databaseTest {
    Activity_database screen;
    Myapp app;

    @Before
    public void setUp() {
        // The backup and restore steps use external storage, so it is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Running tasks inline means a backup file exists and a merge is done as soon as the click
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);     // copy and merge tasks run at once
        screen = Robolectric.buildActivity(Activity_database.class).setup().get();
        app = (Myapp) screen.getApplication();
        MigratedDatabase.create(screen);
        addSession("Lanes A", 1700000000.0);
        addSession("Lanes B", 1700100000.0);
    }

    void addSession(String place, double seconds) {
        // Each session gets the given time in seconds, three games and a series total of 540.
        SettingData s = new SettingData(seconds);
        s.location.locationName = place;
        s.gameCount = 3;
        s.seriesTotal = 540;
        SummaryDatabase.insertSummary(screen, s);
    }

    int sessions() {
        // Every stored session has an id above 0, so this counts them all.
        return BowlingDbUtil.getRowCount(screen, "bowling.db", "summary", "id>0");
    }

    static AlertDialog latestDialog() {
        // The idle first shows any dialog that a click or a task posted.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String messageOf(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Backup button: the file name dialog, then OK. */
    File backupAs(String name) {
        // The button asks for a file name; the backup is then expected in the export folder under
        // that name plus ".db".
        screen.findViewById(R.id.btn_backup).performClick();
        AlertDialog d = latestDialog();
        ((EditText) d.findViewById(R.id.et_filename)).setText(name);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return new File(app.getExportDir(), name + ".db");
    }

    /** A button that opens the system file picker, and the picker handing back the file. */
    void pick(int button, File file) {
        screen.findViewById(button).performClick();
        // The button must start the system picker with ACTION_GET_CONTENT; the picker's answer is
        // a file URI delivered straight to the screen.
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void restoreFromABackupBringsBackDeletedSessions() {
        File backup = backupAs("week1");
        assertTrue(backup.exists());

        // Deleting the database empties the summary table, as the count of 0 shows.
        shadowOf(screen).clickMenuItem(R.id.menu_del_db);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, sessions());

        pick(R.id.btn_restore, backup);
        AlertDialog confirm = latestDialog();
        // Before restoring, the screen asks for confirmation with its warning.
        assertTrue(messageOf(confirm).contains(screen.getString(R.string.RESTORE_DB_WARN)));
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.DB_RESTORE_COMPLETE), messageOf(latestDialog()));
        assertEquals(2, sessions());
    }

    @Test
    public void aRestoreWhoseBackupCannotBeCopiedKeepsTheLiveSessions() {
        File backup = backupAs("week1");
        // This route passes the file path in a FILENAME extra under the screen's restore request
        // code, not a picked URI.
        screen.onActivityResult(screen.requestRestoreFile, Activity.RESULT_OK,
                new Intent().putExtra("FILENAME", backup.getPath()));
        AlertDialog confirm = latestDialog();
        assertTrue(messageOf(confirm).contains(screen.getString(R.string.RESTORE_DB_WARN)));
        // the backup is gone by the time the restore is confirmed, a folder in its place
        assertTrue(backup.delete() && backup.mkdir());
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.DB_RESTORE_FAIL), messageOf(latestDialog()));
        // The failed restore leaves the two live sessions in place.
        assertEquals(2, sessions());
    }

    @Test
    public void mergeAddsTheSessionsOfAnotherDatabase() {
        File other = backupAs("other");
        shadowOf(screen).clickMenuItem(R.id.menu_del_db);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The live database now holds only "Lanes C" before the merge.
        addSession("Lanes C", 1700200000.0);

        pick(R.id.btn_merge, other);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // The message reports the two sessions taken from the other file, and the live total
        // becomes 3.
        assertTrue(messageOf(latestDialog()).startsWith(screen.getString(R.string.MERGED) + " : 2"));
        assertEquals(3, sessions());
        // every merge first keeps a backup of the database it changes
        String[] kept = new File(app.getBackupDir()).list((dir, name) -> name.endsWith("_merge"));
        assertEquals(1, kept.length);
    }

    @Test
    public void mergedSessionsKeepTheBallOfTheSameName() {
        BallData storm = new BallData("Storm");
        BallTable.insertBall(screen, storm);
        SettingData s = new SettingData(1700300000.0);
        // The session refers to "Storm" by the id the ball got on insert.
        s.ball.id = storm.id;
        SummaryDatabase.insertSummary(screen, s);
        File other = backupAs("other");
        shadowOf(screen).clickMenuItem(R.id.menu_del_db);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);

        pick(R.id.btn_merge, other);
        press(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // After the merge, one session still refers to the ball id that "Storm" had.
        assertEquals(1, BowlingDbUtil.getRowCount(screen, "bowling.db", "summary", "BALL_ID=" + storm.id));
    }

    @Test
    public void mergeRefusesADatabaseOfAnOlderVersion() {
        GameRecordRef build = BuildTable.loadBuild(screen);
        // The build record's frameIndex is set to DbMigration.VERSION_29 before the backup, so the
        // backed-up file carries that older version.
        build.frameIndex = DbMigration.VERSION_29;
        BuildTable.updateBuild(screen, build);
        pick(R.id.btn_merge, backupAs("old"));
        // The merge is refused with the "not latest" message and the two sessions are left
        // unchanged.
        assertEquals(screen.getString(R.string.MSG_DB_UPDATE_NOT_LATEST), messageOf(latestDialog()));
        assertEquals(2, sessions());
    }

    @Test
    public void aFileThatIsNotThisAppsDatabaseIsRefused() throws Exception {
        File notes = new File(screen.getCacheDir(), "notes.txt");
        try (FileWriter w = new FileWriter(notes)) {
            // A plain text file in the cache folder, handed to restore as if it were a backup.
            w.write("not a database");
        }
        pick(R.id.btn_restore, notes);
        assertEquals(screen.getString(R.string.DB_NOT_COMPATIBLE), messageOf(latestDialog()));
        assertEquals(2, sessions());
    }
}
