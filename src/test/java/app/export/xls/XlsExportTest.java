/*
 * Exports both personal-history sessions as XLS, once with every upgrade marked bought and once
 * without. setUp migrates the schema, makes Ann the current user and writes a one-game session and
 * a two-game session. exportBothAsXls selects both rows, picks the XLS radio button in the format
 * dialog and waits for the task. Each session gets its own workbook, named by timestampForFile,
 * and jxl reads its cells by column and row.
 */
package app.export.xls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.norritec.Activity_history_cursor.Activity_History_cursor;
import com.norritec.data.SettingData;
import com.norritec.inapp.DemoData;
import com.norritec.inapp.IAPData;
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

import app.bowling.HistoryFixture;
import app.export.ExportFolder;
import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class XlsExportTest {
    @Rule
    public ExportFolder exportFolder = new ExportFolder();

    Myapp app;
    SettingData first, second;

    @Before
    public void setUp() {
        app = (Myapp) RuntimeEnvironment.getApplication();
        HistoryFixture.schema();
        // The export reads the bowler from currentUserId, so it is set to the new user.
        app.currentUserId = HistoryFixture.bowler(app, "Ann");
        first = HistoryFixture.session(app, app.currentUserId, 1700000000000L, HistoryFixture.GAME_90);
        second = HistoryFixture.session(app, app.currentUserId, 1710000000000L, HistoryFixture.GAME_90, HistoryFixture.GAME_300);
    }

    /** Personal history: both sessions selected, exported as XLS. */
    void exportBothAsXls() {
        Activity_History_cursor a = Robolectric.buildActivity(Activity_History_cursor.class).setup().get();
        ListView list = a.findViewById(R.id.listView1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).populateItems();
        // The long click selects row 0 and the click on row 1 adds the other session.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(list).performItemClick(1);
        a.findViewById(R.id.ibtn_export).performClick();
        AlertDialog format = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioGroup) format.findViewById(R.id.rg_export)).check(R.id.rad_xls);
        format.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HistoryFixture.waitForTasks();
    }

    @Test
    public void inTheFullEditionEachSessionBecomesAWorkbookWithItsGamesAndTotal() throws Exception {
        ArrayList<DemoData> items = new ArrayList<>();      // test code only: the upgrades bought
        // Every sku is given IAPData whose last argument is true and handed to updateDemoItems.
        // The free-edition test leaves this step out.
        for (String sku : app.getSkus()) {
            DemoData d = new DemoData();
            d.iapData = new IAPData(sku, sku, "", true);
            items.add(d);
        }
        app.updateDemoItems(items);
        exportBothAsXls();

        // Cells are addressed as (column, row). The bowler is at (3, 1), the game scores are in
        // column 11 from row 10, and the Total label and 390 are on row 15.
        Sheet s = Workbook.getWorkbook(new File(app.getExportDir(), second.timestampForFile() + ".xls")).getSheet(0);
        assertEquals("Ann", s.getCell(3, 1).getContents());
        assertEquals("90", s.getCell(11, 10).getContents());
        assertEquals("300", s.getCell(11, 11).getContents());
        assertEquals("Total", s.getCell(6, 15).getContents());
        assertEquals("390", s.getCell(9, 15).getContents());
        Sheet older = Workbook.getWorkbook(new File(app.getExportDir(), first.timestampForFile() + ".xls")).getSheet(0);
        // The one-game session's workbook holds its 90 at (9, 14), a different cell from the one
        // used in the two-game workbook.
        assertEquals("90", older.getCell(9, 14).getContents());
    }

    @Test
    public void theFreeEditionWritesNoWorkbook() {
        exportBothAsXls();
        // The suffix filter finds no workbook for either session.
        assertEquals(0, new File(app.getExportDir()).listFiles((dir, name) -> name.endsWith(".xls")).length);
    }
}
