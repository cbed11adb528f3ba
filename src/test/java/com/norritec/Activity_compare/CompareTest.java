/*
 * Checks the compare screen, which sets two bowlers' figures side by side, and the pin and award
 * comparisons opened from it. Two filters arrive as intent extras, or come from the slots saved by
 * the filter screen. The first test reads names, radar labels and detail rows, then changes the
 * second filter through the filter screen and reads the rows again. It then opens the pin and
 * award screens from the compare screen. The second test saves filters through the filter screen
 * alone and checks that a second filter set equal to the first still holds after reopening.
 * chooseBowler and filterScreen drive that filter screen for both tests.
 */
package com.norritec.Activity_compare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.RadarData;
import com.norritec.Activity_compare_achieve.Activity_compare_achieve;
import com.norritec.Activity_compare_pin.Activity_compare_jalririo;
import com.norritec.Activity_filterEx.Activity_filterEx;
import com.norritec.Activity_filterEx.FilterExData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.bowling.HistoryFixture;

@RunWith(RobolectricTestRunner.class)
public class CompareTest {

    /**
     * A compare filter with only the bowler id changed from what the filter constructor sets.
     */
    static FilterExData bowler(Myapp app, long id) {
        FilterExData f = new FilterExData(app);
        f.userId = id;
        return f;
    }

    /** Label, first filter's and second filter's value of one detail row. */
    static String row(ListView list, int position) {
        // A fresh row view is built and its label and two values are joined as "label: first /
        // second".
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.tv_item)).getText() + ": " + ((TextView) v.findViewById(R.id.tv_result1)).getText()
                + " / " + ((TextView) v.findViewById(R.id.tv_result2)).getText();
    }

    @Test
    public void twoBowlersSideBySideAndTheirPinAndAchievementComparisons() {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        HistoryFixture.schema();
        long ann = HistoryFixture.bowler(app, "Ann");
        long bob = HistoryFixture.bowler(app, "Bob");
        long day = 86400000L, now = System.currentTimeMillis();
        // Ann has a two-game session of 90 and 300, and a one-game session of 200.
        HistoryFixture.session(app, ann, now - 3 * day, HistoryFixture.GAME_90, HistoryFixture.GAME_300);
        HistoryFixture.session(app, ann, now - day, "X9/X9/X9/X9/X9/X");
        // Bob has a single three-game session: 90, 200 and 90.
        HistoryFixture.session(app, bob, now - 2 * day, HistoryFixture.GAME_90, "X9/X9/X9/X9/X9/X", HistoryFixture.GAME_90);

        Intent intent = new Intent(app, Activity_compare_tab.class);
        intent.putExtra("filterData1", bowler(app, ann));
        intent.putExtra("filterData2", bowler(app, bob));
        ActivityController<Activity_compare_tab> controller = Robolectric.buildActivity(Activity_compare_tab.class, intent).setup();
        Activity_compare_tab a = controller.get();
        // The idle lets the posted loading of names, radar and rows finish before anything is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann", ((TextView) a.findViewById(R.id.tv_bowler1)).getText().toString());
        assertEquals("Bob", ((TextView) a.findViewById(R.id.tv_bowler2)).getText().toString());

        RadarData radar = ((RadarChart) a.findViewById(R.id.radarChart)).getData();
        // Each radar data set is labelled with its filter number and the bowler's name.
        assertEquals("#1 Ann", radar.getDataSetByIndex(0).getLabel());
        assertEquals("#2 Bob", radar.getDataSetByIndex(1).getLabel());
        // by hand: Ann 90, 300 | 200 (3 games, best 300, worst 90, best 2-game series 390);
        // Bob 90, 200, 90 (3 games, best 200, best 3-game series 380). Each series length has
        // its block of 5 rows from row 23 on, "---" where a bowler has no such series.
        ListView list = a.findViewById(R.id.lv);
        // 23 fixed rows plus a block of 5 for each of the two series lengths found, two and three
        // games, makes 33.
        assertEquals(23 + 2 * 5, list.getAdapter().getCount());
        // Both bowlers have three games in all.
        assertEquals(a.getString(R.string.NO_OF_GAME) + ": 3 / 3", row(list, 0));
        assertEquals(a.getString(R.string.BEST_SCORE) + ": 300 / 200", row(list, 3));
        assertEquals(a.getString(R.string.WORST_SCORE) + ": 90 / 90", row(list, 4));
        // Only the part after the label is compared. Ann's two-game series is 90+300 = 390, and
        // Bob has no two-game session.
        assertEquals(": 390 / ---", row(list, 23).substring(row(list, 23).indexOf(':')));
        // Row 28 is 23 + 5, the first row of the three-game block. Bob's series is 90+200+90 =
        // 380, and Ann has no three-game session.
        assertEquals(": --- / 380", row(list, 28).substring(row(list, 28).indexOf(':')));

        // the second filter edited to Ann: both sides show her figures
        a.findViewById(R.id.iv_filter2).performClick();
        // The filter icon starts the filter screen for a result, and that intent is handed to
        // chooseBowler.
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity_filterEx f = chooseBowler(edit, 0);
        // The filter screen's own result code and intent are passed back, as the system would do.
        shadowOf(a).receiveResult(edit, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        // The pause and resume make the compare screen reload with the changed second filter.
        controller.pause().resume();
        assertEquals("Ann", ((TextView) a.findViewById(R.id.tv_bowler2)).getText().toString());
        // Both sides now show Ann, so her best game, 300, appears twice.
        assertEquals(a.getString(R.string.BEST_SCORE) + ": 300 / 300", row(list, 3));

        a.findViewById(R.id.ibtn_pin_stat).performClick();
        Intent pins = shadowOf(a).getNextStartedActivity();
        Activity_compare_jalririo p = Robolectric.buildActivity(Activity_compare_jalririo.class, pins).setup().get();
        // The pin comparison loads in background tasks, which must finish before its views are
        // read.
        HistoryFixture.waitForTasks();
        assertEquals("Ann", ((TextView) p.findViewById(R.id.tv_bowler2)).getText().toString());
        // "1 pin", then "All" again
        RadioGroup remain = p.findViewById(R.id.rg_remain_pin);
        remain.getChildAt(1).performClick();
        remain.getChildAt(0).performClick();
        // After "1 pin" and then "All", the first choice must be the one checked again.
        assertEquals(remain.getChildAt(0).getId(), remain.getCheckedRadioButtonId());

        a.findViewById(R.id.ibtn_arhieve).performClick();
        Intent awards = shadowOf(a).getNextStartedActivity();
        Activity_compare_achieve c = Robolectric.buildActivity(Activity_compare_achieve.class, awards).setup().get();
        // The award comparison also loads in background tasks before its list is read.
        HistoryFixture.waitForTasks();
        assertEquals("Ann", ((TextView) c.findViewById(R.id.tv_bowler1)).getText().toString());
        // no series awards; first game award row: the gold medal of the 300 game, once on each side
        ListView awardList = c.findViewById(R.id.lv);
        // The award list is expected to hold 11 rows.
        assertEquals(11, awardList.getAdapter().getCount());
        View gold = awardList.getAdapter().getView(0, null, awardList);
        // Both sides count the 300 game's gold medal once.
        assertEquals("1 1", ((TextView) gold.findViewById(R.id.tv_count)).getText() + " " + ((TextView) gold.findViewById(R.id.tv_count2)).getText());
    }

    /** The filter screen that edit opens: the bowler at userPosition chosen, Done, then closed. */
    static Activity_filterEx chooseBowler(Intent edit, int userPosition) {
        // Builds the filter screen from the given intent, picks the bowler at the spinner position
        // and presses Done. It destroys the screen before returning it, so its result code and
        // intent can be read.
        ActivityController<Activity_filterEx> c = Robolectric.buildActivity(Activity_filterEx.class, edit).setup();
        ((Spinner) c.get().findViewById(R.id.spinner_user)).setSelection(userPosition);
        shadowOf(c.get()).clickMenuItem(R.id.menu_done);
        return c.destroy().get();
    }

    static Intent filterScreen(Myapp app, int idx, FilterExData f) {
        // The slot index and the starting filter travel as extras; the test below uses 0 and 2.
        return new Intent(app, Activity_filterEx.class).putExtra("FilterIdx", idx).putExtra("FilterExData", f);
    }

    /** The second filter is kept in its own slot, also when it is set back to equal the first. */
    @Test
    public void secondFilterSetToTheFirstIsKept() {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        HistoryFixture.schema();
        HistoryFixture.bowler(app, "Ann");
        HistoryFixture.bowler(app, "Bob");
        // Slot 0 gets the first bowler in the spinner, slot 2 the second, which the compare screen
        // then shows as its second bowler.
        chooseBowler(filterScreen(app, 0, new FilterExData(app)), 0);
        chooseBowler(filterScreen(app, 2, new FilterExData(app)), 1);

        Activity_compare_tab a = Robolectric.buildActivity(Activity_compare_tab.class).setup().get();
        assertEquals("Bob", ((TextView) a.findViewById(R.id.tv_bowler2)).getText().toString());
        a.findViewById(R.id.iv_filter2).performClick();
        // Setting the second filter back to the first bowler makes both filters equal.
        chooseBowler(shadowOf(a).getNextStartedActivityForResult().intent, 0);

        // A new compare screen reads the saved slots again, so this checks what was stored, not
        // what the old screen kept.
        a = Robolectric.buildActivity(Activity_compare_tab.class).setup().get();
        assertEquals("Ann", ((TextView) a.findViewById(R.id.tv_bowler2)).getText().toString());
    }
}
