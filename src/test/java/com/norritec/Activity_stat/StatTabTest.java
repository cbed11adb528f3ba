/*
 * Seeds two bowlers' sessions through StatsFixture, opens the statistics tab for Ann, and checks
 * the values in its list rows and the first two radar-chart entries. It then switches the bowler
 * spinner to Bob and checks that app.currentUserId and the same list follow the new choice. The
 * main looper is idled after setup and after each selection, so work posted to it finishes before
 * anything is read.
 */
package com.norritec.Activity_stat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.RadarChart;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bowling.StatsFixture;

@RunWith(RobolectricTestRunner.class)
public class StatTabTest {

    /** Ann: 300, 190 (all spares) and 90 (all open): 12 strikes in 3 lines, 10 spares of 20 chances. */
    @Test
    public void showsEachBowlersAverageHighGameAndStrikeAndSpareRates() {
        Myapp app = StatsFixture.database();
        long ann = StatsFixture.bowler(app, "Ann");
        long bob = StatsFixture.bowler(app, "Bob");
        long now = System.currentTimeMillis();
        StatsFixture.session(app, ann, 1, now, "", StatsFixture.game(ann, "XXXXXXXXXXXX"),
                StatsFixture.game(ann, "9/9/9/9/9/9/9/9/9/9/9"), StatsFixture.game(ann, "90909090909090909090"));
        StatsFixture.session(app, bob, 1, now, "", StatsFixture.game(bob, "90909090909090909090"));
        app.currentUserId = ann;

        Activity_stat_tab a = Robolectric.buildActivity(Activity_stat_tab.class).setup().get();
        // Lets work posted to the main looper run before the list adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter rows = ((ListView) a.findViewById(R.id.lv)).getAdapter();
        assertEquals("3", rows.getItem(0));
        assertEquals("300", rows.getItem(3));
        // The average is 580 / 3 = 193.3, and the list shows it as "193".
        assertEquals("193", rows.getItem(5));
        assertEquals("12", rows.getItem(9));
        // Each line offers 12 strike balls, so 12 strikes out of 3 × 12 = 36 gives 33.3 %.
        assertEquals("33.3 %", rows.getItem(10));
        assertEquals("50.0 %", rows.getItem(11));
        RadarChart chart = a.findViewById(R.id.radarChart);
        // The radar chart's first data set carries the same two rates as rows 10 and 11, checked
        // to within 0.01.
        assertEquals(33.3f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0.01f);
        assertEquals(50.0f, chart.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0.01f);

        ((Spinner) a.findViewById(R.id.spinner_user)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // rows is the adapter fetched before the switch, so these checks rely on the screen
        // refilling that same adapter with Bob's figures.
        assertEquals(bob, app.currentUserId);
        // Bob's only game is the all-open 90, so his average is 90 and both of his rates are 0.
        assertEquals("90", rows.getItem(5));
        assertEquals("0.0 %", rows.getItem(10));
        assertEquals("0.0 %", rows.getItem(11));
    }
}
