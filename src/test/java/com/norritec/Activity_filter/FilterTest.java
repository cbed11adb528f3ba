/*
 * Robolectric tests of the history filter. The first builds a history with the shared fixture,
 * confirms the filter screen without setting anything, and runs the query built by the returned
 * FilterData against the real database. The second checks how QueryBuilder splices an extra
 * condition into its parts.
 */
package com.norritec.Activity_filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bowling.DatabaseHelper;
import app.bowling.HistoryFixture;
import query.QueryBuilder;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {
    /**
     * With the filter on but no field set, the filtered query still joins the games, so it lists
     * the bowler's sessions that have games and drops the one without.
     */
    @Test
    public void aFilterWithNoFieldSetKeepsTheBowlersSessionsThatHaveGames() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        HistoryFixture.schema();
        long ann = HistoryFixture.bowler(c, "Ann");
        long bob = HistoryFixture.bowler(c, "Bob");
        long now = System.currentTimeMillis();
        HistoryFixture.session(c, ann, now, HistoryFixture.GAME_90);
        // The L suffix keeps the arithmetic in long: 86400000 × 400 is 34,560,000,000, far past
        // the int range, so this session lies 400 days back.
        HistoryFixture.session(c, ann, now - 86400000L * 400, HistoryFixture.GAME_300);
        // Ann's session with no games, which only the game-joined query drops.
        HistoryFixture.session(c, ann, now);
        HistoryFixture.session(c, bob, now, HistoryFixture.GAME_90);

        Activity_filter f = Robolectric.buildActivity(Activity_filter.class).setup().get();
        shadowOf(f).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        FilterData filter = shadowOf(f).getResultIntent().getParcelableExtra("FilterData");
        // Pressing Done with nothing touched returns every field switch off.
        for (boolean on : filter.filterEnabled) assertFalse(on);

        // Passing true gives the filtered query, which returns Ann's two sessions with games;
        // false gives all three of hers, and Bob's session is excluded by the bowler id in both.
        assertEquals(2, count(c, filter.buildSummaryQuery(c, true, ann)));
        assertEquals(3, count(c, filter.buildSummaryQuery(c, false, ann)));
    }

    @Test
    public void theExtraConditionJoinsTheWherePartBeforeTheOrder() {
        QueryBuilder qb = new QueryBuilder("select * from summary", "where summary.USER_ID=1", "order by starttime desc");
        assertEquals("select * from summary where summary.USER_ID=1 order by starttime desc", qb.build());
        qb.setOrder(" summary.activity_id=3");
        // The condition is appended after an added " and ", so with its own leading space the
        // result holds two spaces before it, and the order part stays last.
        assertEquals("select * from summary where summary.USER_ID=1 and  summary.activity_id=3 order by starttime desc", qb.build());
    }

    /**
     * Counts the rows a raw SQL query returns from bowling.db, opened at version 1, and closes the
     * cursor and helper so each call leaves no open handle.
     */
    static int count(android.content.Context c, String sql) {
        DatabaseHelper h = new DatabaseHelper(c, "bowling.db", null, 1);
        SQLiteDatabase db = h.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        int n = cursor.getCount();
        cursor.close();
        h.close();
        return n;
    }
}
