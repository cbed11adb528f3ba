/*
 * Recomputes the stored achievement encodings for every bowling summary and its games.
 * updateAchievements pages through summaries ten at a time in start-time order and loads each
 * summary's games. It encodes the games through calculateGames, stores the best-of-games encoding
 * and bracket on the summary, and writes the games back. It then saves the whole page of summaries
 * in one call. Paging stops at the first empty page, and the offset grows by the page size, so a
 * full page moves it from 0 to 10.
 */
package achievement;

import android.content.Context;
import android.util.Log;

import com.norritec.data.GameData;
import com.norritec.data.GameMultiData;
import com.norritec.data.SettingData;

import app.bowling.GameTable;
import app.bowling.SummaryDatabase;
import app.bowling.stats.FrameStatus;

import java.util.ArrayList;

public class AchievementUpdater
{
    /**
     * Encodes each game's achievement flags into achievement in place. An empty list does nothing.
     */
    public static void calculateGames(ArrayList<GameData> gs)
    {
        for (int p = 0; p < gs.size(); p++)
        {
            GameData g = gs.get(p);
            FrameStatus f = new FrameStatus();
            f.setScore(g.score);
            f.setStrike(g.scoreCode);
            f.setSpare(g.maxSpareRun());
            f.setPin(g.hasFullPinPattern());
            Log.d("bowlapp", "calculate_achieve: gameid=" + g.id + "->" + f.toString());

            g.achievement = f.encode();

            gs.set(p, g);
        }
    }

    /**
     * Uses the same per-record encoding as calculateGames, but takes the spare value from the
     * longest run and the pin value from the spare-frame check, and writes the result to digest
     * instead of achievement.
     */
    public static void calculateMultiGames(ArrayList<GameMultiData> gs)
    {
        for (int p = 0; p < gs.size(); p++)
        {
            GameMultiData g = gs.get(p);
            FrameStatus f = new FrameStatus();
            f.setScore(g.score);
            f.setStrike(g.scoreCode);
            f.setSpare(g.getLongestRun());
            f.setPin(g.isSpareFrame());
            Log.d("bowlapp", "calculate_achieve: gameid=" + g.gameId + "->" + f.toString());

            g.digest = f.encode();

            gs.set(p, g);
        }
    }

    public static void updateAchievements(Context c)
    {
        long offset = 0;

        while (true)
        {
            // The empty filter makes every summary eligible, and the fixed ascending order keeps
            // offset paging stepping through the same sequence on each query.
            ArrayList<SettingData> summaries = SummaryDatabase.fetchSummaries(c, "bowling.db", "", "order by starttime_ms asc", "limit 10", "offset " + offset);
            if (summaries.size() == 0) return;
            for (int i = 0; i < summaries.size(); i++)
            {
                // update all df games with achievement data
                SettingData s = summaries.get(i);
                String wheres1 = "where summary_id=" + s.id;
                ArrayList<GameData> gs = GameTable.queryGames(c, wheres1, "", "", "", true);
                calculateGames(gs);

                // calculate for summary
                s.encodedScores = FrameStatus.maxOfGames(gs).encode();

                // update summary
                s.updateBracket();
                summaries.set(i, s);

                // save games
                GameTable.updateAchievements(c, gs);


            }

            SummaryDatabase.updateAchievementsFast(c, summaries);
            offset += summaries.size();
            Log.d("bowlapp", "update_achievement: offset=" + offset);
        } //while

    }

}
