/*
 * Runs a two-bowler session through the session screen, the per-game list and the input screens,
 * and reads what was stored back from bowling.db with plain SQL. session stands in for the setup
 * screen: it inserts the users, gives each a copy of the setting and writes their summary rows.
 * next and back pass intents and results between screens by hand, so each next must follow the
 * action that started a screen for a result, and each back must follow one that finished it. tap
 * fails on a disabled button instead of skipping it.
 */
package com.norritec.Activity_multi_main2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;
import app.dbupgrade.MigratedDatabase;

/**
 * A session of two bowlers driven through the session screen, the per-game list and the input
 * screens, as J05 hands it over; what it stores is read back from bowling.db.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiSessionTest {
    /**
     * Application context, set again before each test.
     */
    Context c;

    @Before
    public void setUp() {
        c = RuntimeEnvironment.getApplication();
        schema(c);
    }

    /** bowling.db as the app sets it up and upgrades it. */
    static void schema(Context c) {
        // The create call needs an Activity, so a bare one is started just to build bowling.db.
        MigratedDatabase.create(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /** Two bowlers with their own copy of the session setting and a summary row each, as J05 does. */
    static Intent session(Context c, int inputMethod, int hcpOfSecond) {
        // The setting is stamped with the current time in seconds.
        SettingData s = new SettingData(System.currentTimeMillis() / 1000);
        s.inputMethod = inputMethod;
        ArrayList<UserTeamData> users = new ArrayList<>();
        for (String name : new String[]{"Ann", "Bob"}) {
            UserTeamData u = new UserTeamData();
            u.teamName = name;
            UserDatabase.insertUser(c, u);
            // Each bowler gets a separate copy, so the handicap set below changes only Bob.
            u.settings = s.copy();
            users.add(u);
        }
        // A value of 0 leaves the handicap off; any other value turns it on with that amount.
        users.get(1).settings.hcpEnabled = hcpOfSecond != 0;
        users.get(1).settings.hcp = hcpOfSecond;
        // Writes one summary row per bowler before the screen starts.
        SummaryDatabase.insertSummaries(c, users);
        Intent in = new Intent(c, Activity_multi_main2.class);
        in.putExtra("GlobalSetting", s);
        in.putParcelableArrayListExtra("sel_userList", users);
        return in;
    }

    /** Starts the screen the given one asked for and returns it. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the intent started for a result, checks that it names the expected class, and
        // builds that screen from it, so the extras carry over.
        Intent in = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), in.getComponent().getClassName());
        return Robolectric.buildActivity(cls, in).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        // Replays the finished screen's result code and data into the result callback of the
        // screen that started it.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static void tap(Activity a, int id, int times) {
        for (int i = 0; i < times; i++) {
            assertTrue(a.findViewById(id).isEnabled());
            a.findViewById(id).performClick();
        }
    }

    /**
     * Runs the query on bowling.db and returns the first column of every row as ints, in cursor
     * order, closing the cursor and the database first.
     */
    static int[] column(Context c, String sql) {
        SQLiteDatabase db = c.openOrCreateDatabase("bowling.db", 0, null);
        Cursor cur = db.rawQuery(sql, null);
        int[] v = new int[cur.getCount()];
        for (int i = 0; cur.moveToNext(); i++) v[i] = cur.getInt(0);
        cur.close();
        db.close();
        return v;
    }

    static String lastAlert() {
        // Idling first shows any alert posted by the last action before its message is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void scoreModeSessionAddsEntersSavesAndDeletes() {
        // Uses input method 1, with a handicap of 20 for Bob only.
        Activity_multi_main2 main = Robolectric.buildActivity(Activity_multi_main2.class, session(c, 1, 20)).setup().get();

        shadowOf(main).clickMenuItem(R.id.menu_add);
        Activity_multi_score_pin games = next(main, Activity_multi_score_pin.class);
        ListView list = games.findViewById(R.id.lv);
        // The new game has one row per bowler.
        assertEquals(2, list.getAdapter().getCount());

        // Row 0 opens the input on Ann's game, and the next-bowler button then moves it to Bob.
        list.performItemClick(null, 0, 0);
        Activity_multi_score_input2_new input = next(games, Activity_multi_score_input2_new.class);
        tap(input, R.id.btn_strike, 12);                    // Ann: 300
        tap(input, R.id.btn_next_bowler, 1);
        // The tenth frame gets only its first ball, so Bob's game is still open when Done is
        // checked below.
        for (int f = 0; f < 10; f++) {                      // Bob: 9- in every frame but the last ball
            tap(input, R.id.btn9, 1);
            if (f < 9) tap(input, R.id.btn0, 1);
        }
        tap(input, R.id.btn_ok, 1);
        back(input, games);

        // Done with Bob's tenth frame unfinished: refused with his name, nothing is stored.
        shadowOf(games).clickMenuItem(R.id.menu_done);
        assertEquals(String.format(games.getString(R.string.BOWLER_NOT_COMPLETE_PARA), "Bob"), lastAlert());
        assertFalse(games.isFinishing());
        assertEquals(0, column(c, "select count(*) from game")[0]);

        list.performItemClick(null, 1, 1);                  // Bob's game again: the last ball
        input = next(games, Activity_multi_score_input2_new.class);
        // The 0 closes the tenth frame: ten frames of 9 make 90.
        tap(input, R.id.btn0, 1);
        assertEquals("90", ((TextView) input.findViewById(R.id.btn_frame_score9)).getText().toString());
        tap(input, R.id.btn_ok, 1);
        back(input, games);

        shadowOf(games).clickMenuItem(R.id.menu_done);
        // The game list finishes, and its result goes to the session screen, which then holds the
        // stored games.
        back(games, main);

        assertEquals(2, ((ListView) main.findViewById(R.id.lv)).getAdapter().getCount());
        int[] scores = column(c, "select SCORE from game order by id");
        assertEquals(300, scores[0]);
        // Bob's game is his 90 plus his handicap of 20.
        assertEquals(90 + 20, scores[1]);                   // Bob's handicap is added
        assertEquals(24, column(c, "select count(*) from pin")[0]);
        int[] totals = column(c, "select TOTAL_SCORE from summary order by id");
        assertEquals(300, totals[0]);
        assertEquals(110, totals[1]);

        // A long-press on Bob's game deletes the whole row of games, one per bowler.
        ListView gameList = main.findViewById(R.id.lv);
        // Position 1 is Bob's game, and the confirm dialog shows only after the looper runs.
        gameList.getOnItemLongClickListener().onItemLongClick(gameList, null, 1, 1);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, gameList.getAdapter().getCount());
        assertEquals(0, column(c, "select count(*) from game")[0]);
        assertEquals(0, column(c, "select count(*) from pin")[0]);
        // Index 1 is Bob's summary row, whose total drops back to 0.
        assertEquals(0, column(c, "select TOTAL_SCORE from summary order by id")[1]);
    }

    @Test
    public void pinModeGamesAreScoredWithTheirPins() {
        // Uses input method 2, with no handicap.
        Activity_multi_main2 main = Robolectric.buildActivity(Activity_multi_main2.class, session(c, 2, 0)).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_add);
        Activity_multi_score_pin games = next(main, Activity_multi_score_pin.class);
        ((ListView) games.findViewById(R.id.lv)).performItemClick(null, 0, 0);
        Activity_multi_pin_input2_new input = next(games, Activity_multi_pin_input2_new.class);
        tap(input, R.id.btn_strike, 12);                    // Ann: every rack down at once
        tap(input, R.id.btn_next_bowler, 1);
        int[] nine = {R.id.btn_pin1, R.id.btn_pin2, R.id.btn_pin3, R.id.btn_pin4, R.id.btn_pin5,
                R.id.btn_pin6, R.id.btn_pin7, R.id.btn_pin8, R.id.btn_pin9};
        for (int f = 0; f < 10; f++) {                      // Bob: pins 1-9, then none: 9- each frame
            for (int id : nine) tap(input, id, 1);
            // The first press ends the ball with nine pins down, and the second ends the next ball
            // with none.
            tap(input, R.id.btn_nextframe, 2);
        }
        tap(input, R.id.btn_ok, 1);
        back(input, games);
        shadowOf(games).clickMenuItem(R.id.menu_done);
        back(games, main);

        int[] scores = column(c, "select SCORE from game order by id");
        assertEquals(300, scores[0]);
        assertEquals(90, scores[1]);
        assertEquals(24, column(c, "select count(*) from pin")[0]);
        // Bob's game has the highest id, so the subquery picks his frame 1, whose SLOT1 must be
        // nine characters long.
        assertEquals(9, column(c, "select length(SLOT1) from pin where GAME_ID=(select max(id) from game) and FRAME=1")[0]);
        int[] totals = column(c, "select TOTAL_SCORE from summary order by id");
        assertEquals(300, totals[0]);
        // With no handicap, each total equals the game score.
        assertEquals(90, totals[1]);
    }
}
