/*
 * Checks StatRecord.build on one series and one game. With false it gives all 23 award records,
 * including those counted zero. With true it keeps only the three with a count, in the same order.
 * The game's awards go in through FrameStatus.encode(), and the series award comes from bracket 5.
 * It runs as plain JUnit, so R.drawable values are only compared as ints.
 */
package stat;

import static org.junit.Assert.assertEquals;

import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import app.bowling.stats.FrameStatus;

public class StatRecordTest {

    /** A 4-game series in bracket 5 and a game with the 6-spare shield and the 7-10 award. */
    @Test
    public void countsEachAwardUnderItsTypeAndCanLeaveOutTheEmptyOnes() {
        SettingData series = new SettingData();
        series.bracket = 5;
        GameData game = new GameData(0);
        FrameStatus awards = new FrameStatus();
        awards.spare = 2;
        awards.pin = 1;
        // spare 2 and pin 1 are packed into the single achievement value that build() reads.
        game.achievement = awards.encode();
        ArrayList<SettingData> s = new ArrayList<>(Arrays.asList(series));
        ArrayList<GameData> g = new ArrayList<>(Arrays.asList(game));

        ArrayList<StatRecord> all = StatRecord.build(s, g, false);
        // All 23 records are returned even though only three have a count.
        assertEquals(23, all.size());
        // The series in bracket 5 is counted at index 4.
        assertEquals(1, all.get(4).getCount());
        // Indices 20 and 22 hold the two game awards.
        assertEquals(1, all.get(20).getCount());
        assertEquals(1, all.get(22).getCount());

        ArrayList<StatRecord> won = StatRecord.build(s, g, true);
        // Only the three non-zero records remain, in the order of the full list: index 4, then 20,
        // then 22.
        assertEquals(3, won.size());
        assertEquals(R.drawable.img_award_4g_1000, won.get(0).getIconResId());
        assertEquals(R.drawable.img_award_shield6, won.get(1).getIconResId());
        assertEquals(R.drawable.img_award_pin_7_10, won.get(2).getIconResId());
    }
}
