/*
 * Checks the history menu screen: two buttons each start their history list, while the summary
 * button starts nothing and shows a dialog with the free-edition limitation message instead.
 */
package com.norritec.Activity_history_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.norritec.Activity_history_cursor.Activity_History_cursor;
import com.norritec.Activity_history_session.Activity_session_history;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HistoryMainTest {
    @Test
    public void menuOpensBothHistoriesAndKeepsTheReportFromTheFreeEdition() {
        Activity_history_main a = Robolectric.buildActivity(Activity_history_main.class).setup().get();
        ShadowActivity s = shadowOf(a);

        a.findViewById(R.id.btn_personal_history).performClick();
        // getNextStartedActivity consumes the intent it returns, so each check sees only the
        // launch made by the button just clicked.
        assertEquals(Activity_History_cursor.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_session_history).performClick();
        assertEquals(Activity_session_history.class.getName(), s.getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.btn_summary).performClick();
        // Null here means the summary button launched no activity at all.
        assertNull(s.getNextStartedActivity());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.LITE_LIMITATION_MSG), shadowOf(dialog).getMessage().toString());
    }
}
