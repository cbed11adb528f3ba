/*
 * Checks the score chart for one bowler, built from the stored games, and the restart of the chart
 * screen after a language change. Three sessions are stored for two bowlers; the intent names Ann
 * with the filter off, so Bob's session is left out. The test reads the chart's data sets in
 * session mode and in per-game mode. It then opens the preferences and the language screen from
 * the chart, picks a language, and returns the result to the chart. The points helper flattens a
 * data set into one string, so each assertion covers a whole line of the chart.
 */
package com.norritec.Activity_chart2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_preferences.Activity_preferences;
import com.norritec.act_lang.Activity_lang;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bowling.HistoryFixture;

@RunWith(RobolectricTestRunner.class)
public class Chart2Test {

    /** The y values of one data set, in x order. */
    static String points(LineData data, int set) {
        ILineDataSet s = data.getDataSetByIndex(set);
        String out = "";
        // The y values are cut to ints and joined with spaces, for example "300 200".
        for (int i = 0; i < s.getEntryCount(); i++) out += (i == 0 ? "" : " ") + (int) s.getEntryForIndex(i).getY();
        return out;
    }

    @Test
    public void drawsTheBowlersSessionsAndGamesFromTheStoredScores() {
        Myapp app = (Myapp) RuntimeEnvironment.getApplication();
        HistoryFixture.schema();
        long ann = HistoryFixture.bowler(app, "Ann");
        long bob = HistoryFixture.bowler(app, "Bob");
        long day = 86400000L, now = System.currentTimeMillis();
        // Ann's first session holds the 90 and 300 games. Each of the other two sessions holds one
        // game, strike then 9/ alternating, which scores 10 frames of 20, or 200.
        HistoryFixture.session(app, ann, now - 3 * day, HistoryFixture.GAME_90, HistoryFixture.GAME_300);
        HistoryFixture.session(app, bob, now - 2 * day, "X9/X9/X9/X9/X9/X");
        HistoryFixture.session(app, ann, now - day, "X9/X9/X9/X9/X9/X");

        Intent intent = new Intent(app, Activity_chart2.class);
        intent.putExtra("filterData", new FilterData(app));
        intent.putExtra("bFilterOn", false);
        intent.putExtra("user_id", ann);
        // The filter data, the off switch and the bowler id travel as intent extras, which the
        // chart screen reads when it is set up.
        Activity_chart2 a = Robolectric.buildActivity(Activity_chart2.class, intent).setup().get();
        LineChart chart = a.findViewById(R.id.linechart1);

        // sessions, oldest first: max, average and min of each
        LineData data = chart.getData();
        assertEquals(3, data.getDataSetCount());
        // Trace for Ann: session one gives max 300, average (90+300)/2 = 195 and min 90. Session
        // two gives 200 for all three.
        assertEquals("300 200", points(data, 0));
        assertEquals("195 200", points(data, 1));
        assertEquals("90 200", points(data, 2));

        // games: one point per stored game score
        RadioGroup group = a.findViewById(R.id.rg_group);
        ((RadioButton) group.getChildAt(1)).setChecked(true);
        // The chart's data is read again after the radio change, because switching to games
        // rebuilds it.
        data = chart.getData();
        assertEquals(1, data.getDataSetCount());
        // Three points, one for each of Ann's games: 90, 300 and 200.
        assertEquals(3, data.getDataSetByIndex(0).getEntryCount());
        assertEquals(200, (int) data.getDataSetByIndex(0).getEntryForIndex(2).getY());

        // German chosen in the preferences opened from here: the chart screen reopens
        shadowOf(a).clickMenuItem(R.id.menu_preference);
        // The preferences screen is started for a result, so the chart learns when it closes.
        Intent prefs = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity_preferences p = Robolectric.buildActivity(Activity_preferences.class, prefs).setup().get();
        ((ListView) p.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        Activity_lang lang = Robolectric.buildActivity(Activity_lang.class, shadowOf(p).getNextStartedActivity()).setup().get();
        ((ListView) lang.findViewById(R.id.lv)).performItemClick(null, 2, 2);
        shadowOf(lang).clickMenuItem(R.id.menu_done);
        // The chart only reacts on RESULT_OK: it finishes and starts a new copy of itself.
        shadowOf(a).receiveResult(prefs, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        assertEquals(Activity_chart2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
