package app.bowling;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.data_ex.ScoreDataEx;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

/**
 * Test data written through the app's own DAOs: bowlers, and sessions entered frame by frame with
 * their games and ten pin rows per game.
 */
public class HistoryFixture {
    public static final String GAME_90 = "90909090909090909090";
    public static final String GAME_300 = "XXXXXXXXXXXX";

    /**
     * A database at the current schema, built the way the app upgrades one: the first tables, the
     * rebuild into the v5 layout, then every migration step. Background tasks run at once, their
     * results arrive with waitForTasks.
     */
    public static void schema(Context c) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        String p = "bowling.db";
        DbManager.resetDatabase(c);
        new DbRebuilder(c).rebuild();
        DbBackup.restoreRebuiltDatabase(c);
        DatabaseHelper helper = new DatabaseHelper(c, p, null, 1);
        BuildTable.createBuildTable(c, helper, helper.getWritableDatabase());
        helper.close();
        DbMigration.migrateV5ToV6(c, p);
        DbMigration.migrateV6ToV7(c, p);
        DbMigration.migrateV7ToV8(c, p);
        DbMigration.migrateV8ToV9(c, p);
        DbMigration.migrateV9ToV10(c, a, p);
        DbMigration.migrateV10ToV11(c, a, p);
        DbMigration.migrateTo1612(c, p);
        DbMigration.migrateTo1613(c, p);
        DbMigration.migrateTo1614(c, p);
        DbMigration.migrateTo1615(c, p);
        DbMigration.migrateTo1616(c, p);
        DbMigration.migrateTo1617(c, p);
        DbMigration.migrateTo1618(c, p);
        DbMigration.migrateTo1619(c, p);
        DbMigration.migrateTo1620(c, p);
        DbMigration.migrateTo1621(c, p);
        DbMigration.migrateTo1622(c, a, p);
        DbMigration.migrateTo1623(c, p);
        DbMigration.migrateTo1624(c, p);
        DbMigration.migrateTo1625(c, p);
        DbMigration.migrateTo1626(c, p);
        DbMigration.migrateTo1627(c, p);
        DbMigration.migrateTo1628(c, p);
        DbMigration.migrateTo1629(c, p);
        DbMigration.migrateTo1630(c, p);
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
        SettingData s = new SettingData(millis / 1000.0);
        s.sessionId = userId;
        s.inputMethod = 1;
        ArrayList<GameData> games = new ArrayList<>();
        for (String code : codes) {
            GameData g = new GameData(0);
            g.scoreCode = code;
            g.position = ScoreDataEx.computeTotal(0, 10, ScoreData.compactString(code));
            g.gameNumber = g.position;
            for (int i = 0; i < 10; i++) g.pins.add(new PinData(0));
            games.add(g);
        }
        s.summarizeGames(c, games);
        SummaryDatabase.insertSummary(c, s);
        for (GameData g : games) {
            GameTable.addGame(c, s.id, g);
            g.setPinIds(s.id, g.seriesId, 1);
            PinTableDao.insertAllColumns(c, g.pins);
        }
        return s;
    }
}
