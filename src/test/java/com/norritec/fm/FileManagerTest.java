/*
 * Drives fileManager_activity with intents built the way its callers build them. open() starts it
 * on a folder made by appFolder(), which holds a subfolder, a csv file and a txt file under
 * external storage. Two tests check the listing, folder navigation and the FILENAME extra returned
 * for a typed name, an empty name and back. The third reaches the picker through the session
 * history menu item, taps a file, and returns the result to that screen, which then sends a share
 * intent.
 */
package com.norritec.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.norritec.Activity_history_session.Activity_session_history;
import com.norritec.fm_saf.SafEntry;
import com.norritec.mybowling.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import app.bowling.HistoryFixture;
import app.export.ExportFolder;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    @Rule
    public ExportFolder exportFolder = new ExportFolder();

    /** Starts the picker as the export buttons do: save mode, csv files, in the app folder. */
    static fileManager_activity open(File folder) {
        Intent intent = new Intent();
        intent.putExtra("TYPE", 1);
        intent.putExtra("FILTER", "csv");
        intent.putExtra("DEF_FILE_OR_PATH", folder.getAbsolutePath());
        intent.putExtra("FLAG", 1);
        intent.putExtra("APP_ICON_ID", R.drawable.ic_launcher);
        intent.putExtra("APP_NAME", "My Bowling");
        // The same folder name that appFolder() creates under external storage.
        intent.putExtra("SDCARD_FOLDER", "My_Bowling_FREE");
        // setup() runs the activity through create, start and resume, so the list is filled before
        // the test reads it.
        return Robolectric.buildActivity(fileManager_activity.class, intent).setup().get();
    }

    static File appFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "My_Bowling_FREE");
        // mkdirs also creates the app folder, so the files below have a parent. If the folder or
        // files already exist, mkdirs and createNewFile return false instead of throwing, which
        // lets one test call appFolder() twice.
        new File(folder, "backup").mkdirs();
        new File(folder, "scores.csv").createNewFile();
        new File(folder, "notes.txt").createNewFile();
        return folder;
    }

    @Test
    public void listsTheFolderAndReturnsTheTypedNameWithTheFiltersExtension() throws Exception {
        File folder = appFolder();
        fileManager_activity a = open(folder);

        ListView list = a.findViewById(R.id.lv_files);
        // The csv filter leaves out notes.txt, so only the folder and scores.csv remain.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("backup", ((SafEntry) list.getAdapter().getItem(0)).name);
        assertEquals("scores.csv", ((SafEntry) list.getAdapter().getItem(1)).name);

        // A folder opens; "Up" comes back, no higher than the app folder.
        shadowOf(list).performItemClick(0);
        // The backup folder is empty.
        assertEquals(0, list.getAdapter().getCount());
        a.findViewById(R.id.btn_up).performClick();
        // The second Up press would leave the app folder, yet the same two entries are still
        // shown.
        a.findViewById(R.id.btn_up).performClick();
        assertEquals(2, list.getAdapter().getCount());

        ((EditText) a.findViewById(R.id.et_filename)).setText("league");
        // The name is typed without an extension; the result below has the filter's .csv added and
        // the current folder in front.
        a.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(new File(folder, "league.csv").getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra("FILENAME"));
    }

    @Test
    public void anEmptyNameOrBackReturnsAnEmptyFileName() throws Exception {
        fileManager_activity a = open(appFolder());
        a.findViewById(R.id.btn_ok).performClick();
        // An empty name cancels, yet the result intent is still set and carries an empty FILENAME
        // rather than none.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals("", shadowOf(a).getResultIntent().getStringExtra("FILENAME"));

        fileManager_activity b = open(appFolder());
        // Back gives the same empty FILENAME; its result code is not checked.
        b.onBackPressed();
        assertEquals("", shadowOf(b).getResultIntent().getStringExtra("FILENAME"));
    }

    /** The file manager menu item of the history screens: open mode on the app folder; the tapped file is shared. */
    @Test
    public void theFileManagerItemOpensThePickerAndTheTappedFileIsShared() throws Exception {
        File folder = appFolder();
        HistoryFixture.schema();
        Activity_session_history caller = Robolectric.buildActivity(Activity_session_history.class).setup().get();
        shadowOf(caller).clickMenuItem(R.id.menu_filemanager);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // receiveResult below looks the request up by this intent, so the caller gets 1001 back.
        assertEquals(1001, started.requestCode);
        // The picker is built from the caller's own intent, so its extras are the history
        // screen's, not open()'s.
        fileManager_activity a = Robolectric.buildActivity(fileManager_activity.class, started.intent).setup().get();

        ListView list = a.findViewById(R.id.lv_files);
        // every file is listed (the upgrade on start leaves its backup here too)
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((SafEntry) list.getAdapter().getItem(i)).name);
        // notes.txt appears here, so this mode applies no csv filter. On failure the message shows
        // the whole list.
        assertTrue(names.toString(), names.contains("notes.txt"));
        // The position is looked up by name because other entries, such as the backup, change
        // where scores.csv sits.
        shadowOf(list).performItemClick(names.indexOf("scores.csv"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(new File(folder, "scores.csv").getAbsolutePath(), shadowOf(a).getResultIntent().getStringExtra("FILENAME"));

        shadowOf(caller).receiveResult(started.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        // The caller starts a chooser, and the send intent is wrapped in its EXTRA_INTENT.
        Intent send = shadowOf(caller).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/scores.csv"));
    }
}
