package com.norritec.Activity_name_edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.norritec.data.ActivityData;
import com.norritec.group_league.LeagueTestDb;
import com.norritec.mybowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import app.bowling.ActivityDao;

/** J35: activity names are added with their category, renamed, hidden and deleted while unused. */
@RunWith(RobolectricTestRunner.class)
public class Activity_name_editTest {
    Context context;
    Activity_name_edit screen;
    ListView list;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LeagueTestDb.create(context);
        Intent intent = new Intent(context, Activity_name_edit.class).putExtra("bSupportShowFlag", true);
        screen = Robolectric.buildActivity(Activity_name_edit.class, intent).setup().get();
        list = screen.findViewById(R.id.lv);
    }

    /** Fills the name dialog now open, picks a category radio and presses OK. */
    void answer(String name, int categoryRadio) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(name);
        dialog.findViewById(categoryRadio).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    ArrayList<ActivityData> all() {
        return ActivityDao.queryActivities(context, "", "", "", "");
    }

    @Test
    public void addRenameAndDeleteUnusedName() {
        shadowOf(screen).clickMenuItem(R.id.menu_add);
        answer("Spring Open", R.id.rad_tournament);
        assertEquals("Spring Open", all().get(0).name);
        assertEquals(1, all().get(0).type);
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        answer("Autumn Open", R.id.rad_casual_bowling);
        assertEquals("Autumn Open", all().get(0).name);
        assertEquals(2, all().get(0).type);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, all().size());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void doneStoresShownFlagsUnlessAllAreHidden() {
        ActivityDao.insertActivity(context, new ActivityData("A"));
        ActivityDao.insertActivity(context, new ActivityData("B"));
        screen.reloadList();
        for (int i = 0; i < 2; i++) {           // the eye icon of both rows
            list.getAdapter().getView(i, null, list).findViewById(R.id.iv_show).performClick();
        }
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.activity_all_hide_err), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_show).performClick();
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        assertTrue(screen.isFinishing());
        assertTrue(all().get(0).selected);
        assertFalse(all().get(1).selected);
    }
}
