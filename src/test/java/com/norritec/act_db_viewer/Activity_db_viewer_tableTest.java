/*
 * Opens the database viewer from the about screen's button, on a reset database that holds three
 * location rows. The test pages through the location table one row at a time and runs a column
 * search that opens the result screen. It then exports a CSV file and checks the name it is saved
 * under. Spinner selections are reported only after layout, so the main looper is idled after each
 * selection that loads data.
 */
package com.norritec.act_db_viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.Activity_aboutEx.Activity_about_main;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import app.bowling.DbManager;
import app.bowling.LocationStore;
import app.export.ExportFolder;
import table.Column;

@RunWith(RobolectricTestRunner.class)
public class Activity_db_viewer_tableTest {
    /**
     * JUnit rule applied around each test; the export checked at the end writes into the app's
     * export directory.
     */
    @Rule
    public ExportFolder exportFolder = new ExportFolder();

    @Before
    public void setUp() {
        // spinners report a selection after layout, as on a device (not at once inside setSelection)
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // After the reset, the three inserts get ids 1, 2 and 3 in this order, as the paging
        // checks expect.
        DbManager.resetDatabase(RuntimeEnvironment.getApplication());
        for (String name : new String[]{"Lanes A", "Lanes B", "Lanes C"}) {
            LocationStore.getOrInsertId(RuntimeEnvironment.getApplication(), name);
        }
    }

    /** The row on screen: one "name=value" per column. */
    static String cells(ListView lv) {
        // Joins each Column in the adapter as name=value, separated by single spaces with none
        // before the first. Example: "id=1 LOCATION=Lanes A".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Column c = (Column) lv.getAdapter().getItem(i);
            sb.append(i == 0 ? "" : " ").append(c.name).append("=").append(c.getValueString());
        }
        return sb.toString();
    }

    @Test
    public void listsTablesPagesRowsSearchesAColumnAndExports() {
        // opened from the about screen's button
        Activity_about_main about = Robolectric.buildActivity(Activity_about_main.class).setup().get();
        about.findViewById(R.id.btn_db_viewer).performClick();
        Activity_db_viewer_table v = Robolectric.buildActivity(Activity_db_viewer_table.class, shadowOf(about).getNextStartedActivity()).setup().get();
        Spinner tables = v.findViewById(R.id.spinner_table);
        ArrayList<String> names = new ArrayList<>();
        // Collects the table names the spinner offers, so that positions can be looked up by name.
        for (int i = 0; i < tables.getCount(); i++) names.add((String) tables.getItemAtPosition(i));
        assertTrue(names.contains("location"));

        // With real spinner selection, the table loads only once the looper idles.
        tables.setSelection(names.indexOf("location"));
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = v.findViewById(R.id.lv);
        // The table is shown one row per page, starting with id 1.
        assertEquals("id=1 LOCATION=Lanes A", cells(lv));
        v.findViewById(R.id.btn_next).performClick();
        assertEquals("id=2 LOCATION=Lanes B", cells(lv));
        // The offset reads as the current page index over the row count: index 1 of 3 after one
        // "next".
        assertEquals("1 / 3", ((TextView) v.findViewById(R.id.tv_offset)).getText().toString());
        // The end button jumps to the last row.
        v.findViewById(R.id.btn_end).performClick();
        assertEquals("id=3 LOCATION=Lanes C", cells(lv));

        shadowOf(v).clickMenuItem(R.id.menu_search);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((Spinner) d.findViewById(R.id.spinner_table)).setSelection(names.indexOf("location"));
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) d.findViewById(R.id.spinner_column_name)).setSelection(1);
        ((EditText) d.findViewById(R.id.et_value)).setText("'Lanes B'");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // OK starts the result screen with the built query.
        Intent next = shadowOf(v).getNextStartedActivity();
        Activity_db_viewer_result r = Robolectric.buildActivity(Activity_db_viewer_result.class, next).setup().get();
        assertEquals("select * from location where LOCATION='Lanes B'", ((TextView) r.findViewById(R.id.tv_query)).getText().toString());
        // One matching row, at index 0.
        assertEquals("0 / 1", ((TextView) r.findViewById(R.id.tv_offset)).getText().toString());
        assertEquals("id=2 LOCATION=Lanes B", cells((ListView) r.findViewById(R.id.lv)));

        // the CSV export keeps a name that ends in ".csv"
        shadowOf(v).clickMenuItem(R.id.menu_export);
        d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.et_filename)).setText("dump.csv");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File dir = new File(((Myapp) v.getApplication()).getExportDir());
        // The file was written with content.
        assertTrue(new File(dir, "dump.csv").length() > 2);
        // ".csv" is not appended to a name that already ends in it.
        assertFalse(new File(dir, "dump.csv.csv").exists());
    }
}
