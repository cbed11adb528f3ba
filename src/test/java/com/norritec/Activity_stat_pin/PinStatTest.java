/*
 * Seeds Ann's game, whose pin frames leave either the 10 pin or the 7-10, and a game for Bob. It
 * then opens the leave list from the statistics tab's pin button. The list must show one row per
 * distinct leave, with its incidence and its spares made. The test then filters to two-pin leaves
 * with the radio group, and opens the leave detail by clicking an item. The detail's header and
 * its second-ball result rows are checked. A tap on the group's first button restores the full
 * list.
 */
package com.norritec.Activity_stat_pin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norritec.Activity_stat.Activity_stat_tab;
import com.norritec.Activity_pin_detail.Activity_pin_detail;
import com.norritec.data.GameData;
import com.norritec.data.JalriRioData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bowling.StatsFixture;

@RunWith(RobolectricTestRunner.class)
public class PinStatTest {

    /**
     * Returns the text of the TextView with this id inside a row view.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Ann's game: 4 strikes, the 10 pin left 3 times (2 spared), the 7-10 left 3 times (1 spared). */
    @Test
    public void listsEachLeaveWithItsConversionAndOpensTheLeaveDetail() {
        Myapp app = StatsFixture.database();
        long ann = StatsFixture.bowler(app, "Ann");
        long bob = StatsFixture.bowler(app, "Bob");
        GameData g = StatsFixture.game(ann, "XXXX9/9/908/8080");
        // Four strike frames, with ball ids 1 and -1. They produce no leave row.
        for (int i = 0; i < 4; i++) g.pins.add(StatsFixture.frame("123456789:", "", 1, -1));
        // Three frames whose first ball leaves the 10 pin: the first two are spared and the third
        // is not.
        g.pins.add(StatsFixture.frame("123456789", "123456789:", 1, 2));
        g.pins.add(StatsFixture.frame("123456789", "123456789:", 1, 2));
        g.pins.add(StatsFixture.frame("123456789", "123456789", 1, 2));
        // Three frames whose first ball leaves the 7-10: only this one is spared.
        g.pins.add(StatsFixture.frame("12345689", "123456789:", 1, 2));
        g.pins.add(StatsFixture.frame("12345689", "12345689", 1, 2));
        g.pins.add(StatsFixture.frame("12345689", "12345689", 1, 2));
        StatsFixture.session(app, ann, 2, System.currentTimeMillis(), "", g);
        GameData b = StatsFixture.game(bob, "9/9/9/9/9/9/9/9/9/9/9");
        // Bob's ten spares are ignored, because currentUserId is set to Ann before the screen
        // opens.
        for (int i = 0; i < 10; i++) b.pins.add(StatsFixture.frame("123456789", "123456789:", 1, 2));
        StatsFixture.session(app, bob, 2, System.currentTimeMillis(), "", b);

        app.currentUserId = ann;
        Activity_stat_tab tab = Robolectric.buildActivity(Activity_stat_tab.class).setup().get();
        tab.findViewById(R.id.ibtn_pin_stat).performClick();
        Intent intent = shadowOf(tab).getNextStartedActivity();
        Activity_jalririo a = Robolectric.buildActivity(Activity_jalririo.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = a.findViewById(R.id.listView1);
        // One row each for the 10 pin and the 7-10. The strikes leave nothing, so they add no row.
        assertEquals(2, list.getAdapter().getCount());
        // The order of the rows is not fixed, so the 7-10 row is found by its pinString.
        int split = ((JalriRioData) list.getAdapter().getItem(0)).pinString.equals("12345689") ? 0 : 1;
        View row = list.getAdapter().getView(split, null, list);
        // The 7-10 is left in 3 of Ann's 10 frames, giving 30.0 %. 1 spare in 3 gives 33.3 %.
        assertEquals("Incidence : 3 (30.0 %)", text(row, R.id.tv_occurance));
        assertEquals("Spare : 1 (33.3 %)", text(row, R.id.tv_spare));
        row = list.getAdapter().getView(1 - split, null, list);
        // The 10 pin is spared in 2 of 3, giving 66.7 %.
        assertEquals("Spare : 2 (66.7 %)", text(row, R.id.tv_spare));

        // Two pins standing: only the 7-10 is left.
        ((RadioGroup) a.findViewById(R.id.rg_remain_pin)).check(R.id.rad_2_pin);
        shadowOf(Looper.getMainLooper()).idle();
        // The 7-10 is the only leave with two pins standing.
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the item starts the leave detail screen.
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        Activity_pin_detail d = Robolectric.buildActivity(Activity_pin_detail.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[7-10]", ((TextView) d.findViewById(R.id.tv_pin)).getText().toString());
        assertEquals("Spare : 1 (33.3 %)", ((TextView) d.findViewById(R.id.tv_spare)).getText().toString());
        ListView results = d.findViewById(R.id.lv);
        assertEquals(2, results.getAdapter().getCount());
        // The detail lists results of the second ball: two misses (66.7 %) and one spare (33.3 %).
        // The test relies on the more frequent result coming first.
        assertEquals("Incidence : 2 (66.7 %)", text(results.getAdapter().getView(0, null, results), R.id.tv_occurance));
        assertEquals("Incidence : 1 (33.3 %)", text(results.getAdapter().getView(1, null, results), R.id.tv_occurance));

        // a tap on "All" lists every leave again
        ((RadioGroup) a.findViewById(R.id.rg_remain_pin)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both leaves are listed again.
        assertEquals(2, list.getAdapter().getCount());
    }
}
