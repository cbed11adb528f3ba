/*
 * Runs three journeys on the MainBowling start screen, each on a fresh activity from start(). A
 * ball tap must end in an error dialog without opening any of the app's screens. The database
 * button must write a timestamped copy of bowling.db to the export folder and share it through a
 * content URI. The reset button must clear the "pref" preferences only after YES.
 */
package com.norritec.mybowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;

import app.export.ExportFolder;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainBowlingTest {
    @Rule
    public ExportFolder exportFolder = new ExportFolder();

    MainBowling start() {
        return Robolectric.buildActivity(MainBowling.class).setup().get();
    }

    /** J01: the splash shows; a tap on the ball rolls it and runs the check chain, which fails closed. */
    @Test
    public void ballTapRunsTheCheckWithoutOpeningTheMenu() {
        MainBowling activity = start();
        assertEquals("Click me", ((TextView) activity.findViewById(R.id.tv_clickme)).getText().toString());
        assertTrue(activity.findViewById(R.id.img_pin).isShown());
        assertTrue(activity.findViewById(R.id.progress_cnt_down) instanceof ProgressBar);

        activity.findViewById(R.id.img_ball).performClick();
        // Moves the main looper's clock ahead five seconds so the delayed steps after the tap run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_cnt_down).getVisibility());
        // The failed check ends in a message on this screen; no screen of the app is opened.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Drains every intent started so far. An intent with no component, or with one in another
        // package, is allowed; one aimed at this app fails, with the intent as the message.
        while (next != null) {
            ComponentName c = next.getComponent();
            assertTrue(String.valueOf(next), c == null || !c.getPackageName().equals(activity.getPackageName()));
            next = shadowOf(activity).getNextStartedActivity();
        }
    }

    /** J03: the database button copies bowling.db to the export folder and shares it. */
    @Test
    public void databaseButtonBacksUpAndShares() throws Exception {
        MainBowling activity = start();
        activity.findViewById(R.id.ibtn_db).performClick();

        // The copy is named bowling_ followed by 14 digits and .db, and exactly one must exist.
        File[] copies = new File(activity.app.getExportDir()).listFiles((d, n) -> n.matches("bowling_\\d{14}\\.db"));
        assertEquals(1, copies.length);
        // The same byte length as the live database file.
        assertEquals(activity.getDatabasePath("bowling.db").length(), copies[0].length());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI is a content URI of this provider authority, not a file path.
        assertEquals("com.example.mybowling.myfileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(copies[0].getName()));
        // the shared copy reads back through the content resolver
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(copies[0].length(), in.readAllBytes().length);
        }
    }

    /** J04: the reset button asks first; NO keeps the preferences, YES clears them. */
    @Test
    public void resetClearsPreferencesOnlyOnYes() {
        MainBowling activity = start();
        // commit() writes synchronously, so the key exists before the reset is tried.
        activity.getSharedPreferences("pref", 0).edit().putInt("dateFormat", 0).commit();

        activity.findViewById(R.id.ibtn_reset).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Posted work from the button runs before the preference is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSharedPreferences("pref", 0).contains("dateFormat"));

        activity.findViewById(R.id.ibtn_reset).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getSharedPreferences("pref", 0).contains("dateFormat"));
    }
}
