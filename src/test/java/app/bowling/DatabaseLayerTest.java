/*
 * Checks the DAO layer of bowling.db under Robolectric. Each test starts from the tables
 * resetDatabase makes and writes series, games and pins through SummaryDatabase, GameTable and
 * PinTableDao. It then reads them back through the same DAOs or checks them with BowlingDbUtil row
 * counts. Tests that need later-schema columns add them first with BowlingDbUtil.addColumn, as the
 * upgrade steps do. The rebuild and backup tests open the files those calls write (rebuild.db, a
 * backup copy) read-only and query them with plain SQL.
 */
package app.bowling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.SettingData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The DAO layer against the tables DbManager.resetDatabase creates when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseLayerTest {
    /**
     * The Robolectric application, set again in setUp for every test.
     */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The row counts asserted below assume the tables hold only what the test itself writes
        // after this call.
        DbManager.resetDatabase(ctx);
    }

    /**
     * A two-game series at one place. pinTotal is fixed at 21 and maxScore is derived as total
     * minus 100, so 250 gives 150. The constructor takes a time in seconds, as HistoryFixture's
     * division of millis by 1000 shows.
     */
    private static SettingData series(String place, int total) {
        SettingData s = new SettingData(1700000000.0);
        s.location.locationName = place;
        s.gameCount = 2;
        s.seriesTotal = total;
        s.pinTotal = 21;
        s.maxScore = total - 100;
        return s;
    }

    /**
     * A game with the given score and fixed roll and strike counts. With withPins it carries ten
     * pin rows whose first ball is "123456789:", all ten pins down; otherwise it has none. The
     * series test shows that its pin rows come back carrying the game's stored id.
     */
    private static GameData game(int score, boolean withPins) {
        GameData g = new GameData(-1, -1, 1700000000.0, "?????????????????????", score, 11, 4);
        for (int f = 0; withPins && f < 10; f++) {
            PinData p = new PinData(-1, -1, -1, 0);
            p.firstBall = "123456789:";
            g.pins.add(p);
        }
        return g;
    }

    private int rows(String table) {
        // Counts the rows of a bowling.db table whose id is above 0.
        return BowlingDbUtil.getRowCount(ctx, "bowling.db", table, "id>0");
    }

    @Test
    public void resetDatabaseCreatesTheTablesTheSchemaCheckWants() {
        // These five tables are the ones whose presence the test asserts before isSchemaValid is
        // checked.
        for (String t : new String[]{"summary", "game", "pin", "location", "user"}) {
            assertTrue(t, BowlingDbUtil.isTableExists(ctx, "bowling.db", t));
        }
        assertTrue(DbManager.isSchemaValid(ctx, "bowling.db"));
    }

    @Test
    public void savedSeriesReadsBackWithItsGamesAndPinsAndDeleteAllLeavesNoRows() {
        ArrayList<GameData> games = new ArrayList<>();
        games.add(game(120, true));
        games.add(game(130, false));
        SettingData s = series("Lanes", 250);
        // saveSeries sets s.id, which the lookup below uses. The games keep their order: 120 with
        // ten pins, then 130 with none.
        SummaryDatabase.saveSeries(ctx, s, games);

        SettingData read = SummaryDatabase.getSummaryById(ctx, s.id);
        assertEquals(250, read.seriesTotal);
        assertEquals(21, read.pinTotal);
        assertEquals("Lanes", read.location.locationName);
        ArrayList<GameData> back = GameTable.loadGamesBySummaryWithFlag(ctx, s.id, true);
        assertEquals(2, back.size());
        assertEquals(120, back.get(0).score);
        assertEquals(10, back.get(0).pins.size());
        assertEquals("123456789:", back.get(0).pins.get(9).firstBall);
        // The stored pins point at the id their game got on save.
        assertEquals(back.get(0).id, back.get(0).pins.get(0).gameId);
        assertEquals(0, back.get(1).pins.size());

        // Only the four data tables are checked afterwards; the user table is left out of the
        // loop.
        DbManager.deleteAllRows(ctx);
        for (String t : new String[]{"summary", "game", "pin", "location"}) {
            assertEquals(t, 0, rows(t));
        }
    }

    @Test
    public void insertPinsWithBallsStoresAllTenFramesOfAGame() {
        // the pin columns of the v9 schema, added the way the upgrade step that calls this adds them
        for (String col : new String[]{"BALL1", "BALL2", "SPLIT", "SPLIT_CONV", "SPLIT_SUPPORT"}) {
            // The BALL columns are TEXT with default '' and the other three are integer default 0.
            // They are added before the insert that writes them.
            BowlingDbUtil.addColumn(ctx, "pin", col, col.startsWith("BALL") ? " TEXT default ''" : " integer default 0");
        }
        PinTableDao.insertPinsWithBalls(ctx, game(120, true).pins);
        assertEquals(10, rows("pin"));
    }

    @Test
    public void saveSummaryInsertsOnceThenUpdatesTheSameRow() {
        SettingData s = series("Lanes", 250);
        // The first save inserts the row and sets s.id. The second save, with that id set, updates
        // the same row, so one row ends up holding 300.
        SummaryDatabase.saveSummary(ctx, s);
        int id = s.id;
        s.seriesTotal = 300;
        SummaryDatabase.saveSummary(ctx, s);

        assertEquals(id, s.id);
        assertEquals(1, rows("summary"));
        assertEquals(300, SummaryDatabase.getSummaryById(ctx, id).seriesTotal);
    }

    @Test
    public void movingSelectedSeriesToAnotherBowlerMovesTheirGamesOnly() {
        for (int i = 0; i < 2; i++) {
            ArrayList<GameData> games = new ArrayList<>();
            games.add(game(100 + i, false));
            // Two series with totals 100 and 101, each with one game of the same score.
            SummaryDatabase.saveSeries(ctx, series("Lanes", 100 + i), games);
        }
        // the user column of a later schema, added the way the upgrade steps add it
        BowlingDbUtil.addColumn(ctx, "summary", "USER_ID", " integer default 1");
        BowlingDbUtil.addColumn(ctx, "game", "USER_ID", " integer default 1");
        // A helper at version 1 is opened directly, to get a database handle and a cursor over
        // summary ordered by id for updateStats.
        DatabaseHelper h = new DatabaseHelper(ctx, "bowling.db", null, 1);
        SQLiteDatabase db = h.getReadableDatabase();
        Cursor c = db.rawQuery("select * from summary order by id", null);
        // Position {1} in the id-ordered cursor is the second series (101). It and its game move
        // from user 1 to user 9, while the series of 100 stays with user 1.
        DbManager.updateStats(ctx, db, c, new int[]{1}, 1, 9);
        c.close();
        h.close();

        assertEquals(1, BowlingDbUtil.getRowCount(ctx, "bowling.db", "summary", "USER_ID=9 and TOTAL_SCORE=101"));
        assertEquals(1, BowlingDbUtil.getRowCount(ctx, "bowling.db", "game", "USER_ID=9 and SCORE=101"));
        assertEquals(1, BowlingDbUtil.getRowCount(ctx, "bowling.db", "game", "USER_ID=1 and SCORE=100"));
    }

    @Test
    public void rebuildRecomputesSeriesTotalsFromTheGamesAndKeepsThePlace() {
        ArrayList<GameData> games = new ArrayList<>();
        games.add(game(120, true));
        games.add(game(130, false));
        // The stored total of 999 is wrong on purpose. The rebuild must recompute it from the
        // games: 120+130=250, max 130, min 120.
        SummaryDatabase.saveSeries(ctx, series("Lanes", 999), games);

        // 0 is the result the test expects from a rebuild that succeeds.
        assertEquals(0, new DbRebuilder(ctx).rebuild());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("rebuild.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The join on LOCATION_ID checks that the rebuilt summary still points at a location row
        // named Lanes.
        Cursor c = db.rawQuery("select TOTAL_SCORE, MAX_SCORE, MIN_SCORE, LOCATION from summary inner join location on location.id = summary.LOCATION_ID", null);
        assertTrue(c.moveToFirst());
        assertEquals(250, c.getInt(0));
        assertEquals(130, c.getInt(1));
        assertEquals(120, c.getInt(2));
        assertEquals("Lanes", c.getString(3));
        c.close();
        db.close();
    }

    @Test
    public void backupCopyOfBowlingDbIsAReadableDatabase() {
        SummaryDatabase.saveSummary(ctx, series("Lanes", 250));
        File copy = new File(ctx.getCacheDir(), "backup.db");
        // External storage is marked mounted before the backup call.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // The copy is then opened as a database and its single summary row is read, which shows
        // the file is a working database.
        assertEquals(0, DbBackup.backupDatabase(ctx, copy.getPath(), true));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("select TOTAL_SCORE from summary", null);
        assertTrue(c.moveToFirst());
        assertEquals(250, c.getInt(0));
        c.close();
        db.close();
    }
}
