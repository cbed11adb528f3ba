package com.norritec.Activity_stat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bowling.StatsFixture;

@RunWith(RobolectricTestRunner.class)
public class RankTest {

    static String score(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_score)).getText().toString();
    }

    @Test
    public void ranksTheBowlersGamesAndSeriesHighestFirst() {
        Myapp app = StatsFixture.database();
        long ann = StatsFixture.bowler(app, "Ann");
        long bob = StatsFixture.bowler(app, "Bob");
        long now = System.currentTimeMillis();
        StatsFixture.session(app, ann, 1, now, "", StatsFixture.game(ann, "90909090909090909090"),
                StatsFixture.game(ann, "XXXXXXXXXXXX"), StatsFixture.game(ann, "9/9/9/9/9/9/9/9/9/9/9"));
        String open = "90909090909090909090";
        StatsFixture.session(app, ann, 1, now, "", StatsFixture.game(ann, open), StatsFixture.game(ann, open), StatsFixture.game(ann, open));
        StatsFixture.session(app, bob, 1, now, "", StatsFixture.game(bob, "XXXXXXXXXXXX"));
        app.currentUserId = ann;

        Activity_rank a = Robolectric.buildActivity(Activity_rank.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = a.findViewById(R.id.listView1);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("300", score(list, 0));
        assertEquals("190", score(list, 1));
        assertEquals("90", score(list, 2));

        ((Spinner) a.findViewById(R.id.spinner_series)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("580", score(list, 0));
        assertEquals("270", score(list, 1));
    }
}
