/*
 * Checks how SettingData sums a session's games and how an HcpData handicap reaches each game and
 * the series. The game helper puts scratch plus handicap into the constructor and scratch into
 * pinTotal. The first test feeds three games to summarizeGames and reads counts, totals, extremes
 * and the strike percent. The second computes a handicap, applies it to an empty SettingData,
 * shifts the game scores against a before/after pair, then has update_handicap rebuild the series
 * total.
 */
package com.norritec.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Series totals of a session and the handicap added to each game. */
@RunWith(RobolectricTestRunner.class)
public class SeriesSummaryTest {

    // stored form: reduced score string, score with handicap in position, scratch in gameNumber
    private static GameData game(String code, int scratch, int hcp) {
        // The fifth argument gets scratch plus handicap, so the perfect game carries 300 + 20 =
        // 320.
        GameData g = new GameData(-1, 1, 0, code, scratch + hcp, 0, 0);
        g.pinTotal = scratch;
        return g;
    }

    @Test
    public void summarizeGamesScoresEveryGame() {
        ArrayList<GameData> games = new ArrayList<>();
        games.add(game("XXXXXXXXXXXX", 300, 20));
        games.add(game("X7/90X088/06XXX81", 167, 20));
        games.add(game("81726354453627189000", 81, 20));
        SettingData s = new SettingData();
        s.summarizeGames(RuntimeEnvironment.getApplication(), games);
        assertEquals(3, s.gameCount);
        // 320 + 187 + 101 = 608, the three handicapped scores.
        assertEquals(608, s.seriesTotal);
        // 300 + 167 + 81 = 548, the same value as the three pinTotal values set by the helper.
        assertEquals(548, s.baseTotal);      // scratch, scored from the strings
        // 12 strikes in the perfect game plus 5 in the second (frames 1, 4, 8, 9 and the first
        // tenth ball) plus none in the third.
        assertEquals(17, s.strikeCount);
        // 12 + 17 + 20 balls; the second game's tenth takes three.
        assertEquals(49, s.pinTotal);        // balls thrown
        assertEquals(320, s.maxScore);
        assertEquals(101, s.minScore);
        // 47.2% is 17 strikes over 36, which is 12 per game over the three games.
        assertEquals("47.2%", s.formatStrikePercent(RuntimeEnvironment.getApplication(), false, true));
    }

    @Test
    public void handicapIsAddedToEveryGameAndTheSeries() {
        HcpData h = new HcpData();
        h.average = 180;                     // (210 - 180) * 90 %
        h.hcp = h.computeHcp();
        assertEquals(27, h.hcp);
        SettingData before = new SettingData();
        SettingData after = new SettingData();
        h.applyTo(after);
        ArrayList<GameData> games = new ArrayList<>();
        games.add(game("", 150, 0));
        games.add(game("", 200, 0));
        // before holds no handicap and after holds 27, and the test expects each score raised by
        // that 27: 150 to 177 and 200 to 227.
        GameData.applyPositionOffset(before, after, games);
        assertEquals(177, games.get(0).score);
        assertEquals(227, after.maxScore);
        assertEquals(177, after.minScore);
        after.baseTotal = 350;
        after.gameCount = 2;
        after.update_handicap(before);
        // 350 scratch plus 2 games times 27 = 404.
        assertEquals(404, after.seriesTotal);
    }
}
