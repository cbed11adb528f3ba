package app.bowling;

import android.app.Activity;
import android.content.Context;

import app.bowling.stats.FrameSummary;

import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.Myapp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;

import app.dbupgrade.MigratedDatabase;

/**
 * Games as the input screens store them, written through the app's DAOs: frame codes scored by
 * ScoreData, and for pin input one pin row per frame with the pins down after each ball.
 */
public class StatsFixture {

    /** bowling.db as the app sets it up; background tasks then run at once on the calling thread. */
    public static Myapp database() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MigratedDatabase.create(Robolectric.buildActivity(Activity.class).setup().get());
        return (Myapp) RuntimeEnvironment.getApplication();
    }

    public static long bowler(Context c, String name) {
        UserTeamData u = new UserTeamData();
        u.teamName = name;
        UserDatabase.insertUser(c, u);
        return u.teamId;
    }

    public static GameData game(long userId, String code) {
        FrameSummary fs = new FrameSummary();
        ScoreData.calcScoreWithResult(ScoreData.compactString(code), fs, 0);
        GameData g = new GameData(-1, 0, 0, code, fs.score, fs.totalRolls, fs.strikeCount);
        g.openFrames = g.countOpenFrames();
        g.spareCount = g.countSpareMarks();
        g.spareChances = g.countSpareChances();
        g.userId = userId;
        return g;
    }

    /**
     * A frame of pin input: the pins down after the first and after the second ball ("123456789:"
     * is all ten), and the ids of the balls thrown.
     */
    public static PinData frame(String first, String second, long ball1, long ball2) {
        PinData p = new PinData(0);
        p.firstBall = first;
        p.secondBall = second;
        p.firstMark = first.equals("123456789:") ? "X" : "";
        p.stampFirst = ball1;
        p.stampSecond = ball2;
        return p;
    }

    /** A session (inputMethod 1 frame by frame, 2 pin by pin) of the given games. */
    public static SettingData session(Context c, long userId, int inputMethod, long millis, String place, GameData... games) {
        SettingData s = new SettingData(millis / 1000.0);
        s.userId = userId;
        s.inputMethod = inputMethod;
        s.location.locationName = place;
        ArrayList<GameData> list = new ArrayList<>();
        for (GameData g : games) list.add(g);
        s.summarizeGames(c, list);
        SummaryDatabase.insertSummary(c, s);
        for (GameData g : list) {
            GameTable.addGame(c, s.id, g);
            g.setPinIds(s.id, g.id, 1);
            PinTableDao.insertAllColumns(c, g.pins);
        }
        return s;
    }
}
