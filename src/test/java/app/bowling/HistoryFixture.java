/*
 * Builds history data for the export tests through the app's own DAOs. schema has to come first:
 * it makes AsyncTask work run on the calling thread and migrates bowling.db to the current schema.
 * bowler inserts a user and returns the id it got. session scores each game code, summarizes the
 * games into one session and inserts it, then inserts each game and its ten pin rows.
 */
package app.bowling;

import android.app.Activity;
import android.content.Context;

import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.data_ex.ScoreDataEx;

import app.dbupgrade.MigratedDatabase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/**
 * Test data written through the app's own DAOs: bowlers, and sessions entered frame by frame with
 * their games and ten pin rows per game.
 */
public class HistoryFixture {
    /**
     * Ten frames of 9 then a miss make 90; twelve strikes make 300. The export tests assert these
     * totals.
     */
    public static final String GAME_90 = "90909090909090909090";
    public static final String GAME_300 = "XXXXXXXXXXXX";

    /**
     * bowling.db at the current schema (MigratedDatabase). Background tasks run at once; their
     * results arrive with waitForTasks.
     */
    public static void schema() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MigratedDatabase.create(Robolectric.buildActivity(Activity.class).setup().get());
    }

    public static void waitForTasks() {
        ShadowLooper.idleMainLooper();
    }

    public static long bowler(Context c, String name) {
        UserTeamData u = new UserTeamData();
        u.teamName = name;
        UserDatabase.insertUser(c, u);
        return u.teamId;
    }

    public static SettingData session(Context c, long userId, long millis, String... codes) {
        // SettingData takes seconds, so the millis are divided by 1000.
        SettingData s = new SettingData(millis / 1000.0);
        s.userId = userId;
        s.inputMethod = 1;
        ArrayList<GameData> games = new ArrayList<>();
        for (String code : codes) {
            GameData g = new GameData(0);
            g.scoreCode = code;
            g.score = ScoreDataEx.computeTotal(0, 10, ScoreData.compactString(code));
            g.pinTotal = g.score;
            for (int i = 0; i < 10; i++) g.pins.add(new PinData(0));
            games.add(g);
        }
        // The session is summarized from the games and inserted first, so that its id exists
        // before the games are written.
        s.summarizeGames(c, games);
        SummaryDatabase.insertSummary(c, s);
        for (GameData g : games) {
            GameTable.addGame(c, s.id, g);
            // setPinIds puts the session and game ids on the pins. This has to happen after
            // addGame, which gives the game its id.
            g.setPinIds(s.id, g.id, 1);
            PinTableDao.insertAllColumns(c, g.pins);
        }
        return s;
    }
}
