/*
 * Unit tests of ScoreData scoring. enter() feeds rolls one character at a time through addScore,
 * and result() turns the resulting score string into a FrameSummary with calcScoreWithResult.
 * lastCumulative() reads the final running total. The cases cover traditional totals, tenth-frame
 * bonus balls, partial games, World Bowling, fouls, no-tap and pin-by-pin entry.
 */
package com.norritec.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.bowling.stats.FrameSummary;

/**
 * Scoring as the frame and pin input screens do it: addScore/addPinScore per ball, then
 * calcScoreWithResult and getCumulativeScores. Mode 1 is World Bowling, any other traditional.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreDataTest {

    /**
     * 'F' is passed as "F" and every other character as a one-character string. noTap is the
     * first-ball pin count that addScore treats as a strike.
     */
    private static ScoreData enter(int mode, int noTap, String rolls) {
        ScoreData sd = new ScoreData(mode);
        for (char c : rolls.toCharArray()) {
            sd.addScore(c == 'F' ? "F" : String.valueOf(c), noTap);
        }
        return sd;
    }

    private static FrameSummary result(int mode, String rolls) {
        FrameSummary r = new FrameSummary();
        // A no-tap count of 10 means regular scoring.
        ScoreData.calcScoreWithResult(enter(mode, 10, rolls).getScoreString(), r, mode);
        return r;
    }

    private static int lastCumulative(ScoreData sd) {
        ArrayList<Integer> cum = sd.getCumulativeScores();
        // The last entry is the running total after the last frame. An empty list would throw
        // here.
        return cum.get(cum.size() - 1);
    }

    @Test
    public void traditionalTotals() {
        FrameSummary perfect = result(0, "XXXXXXXXXXXX");
        assertEquals(300, perfect.score);
        assertEquals(12, perfect.strikeCount);
        assertEquals(12, perfect.totalRolls);
        assertEquals(150, result(0, "5/5/5/5/5/5/5/5/5/5/5").score);
        assertEquals(0, result(0, "00000000000000000000").score);
        // No marks, so the score is the plain pin sum 8+1+7+2+…+9+0, which is 81. The running
        // total agrees.
        assertEquals(81, result(0, "81726354453627189000").score);
        assertEquals(81, lastCumulative(enter(0, 10, "81726354453627189000")));
    }

    @Test
    public void tenthFrameBonusBalls() {
        // After 8 frames of 9 (72), the 9th frame's strike scores 10+9+1, giving 92. The 10th
        // frame's spare still needs its bonus ball, so the frame is not complete.
        ScoreData sd = enter(0, 10, "7272727272727272X9/");
        assertFalse(sd.isFrameComplete());
        sd.addScore("X", 10);
        assertTrue(sd.isFrameComplete());
        // The 10th frame scores 9+1+10 = 20, and 92 + 20 = 112.
        assertEquals(112, lastCumulative(sd));
        // 72, plus 10+7+2 for the 9th frame, gives 91. The open 10th adds 9, giving 100.
        assertEquals(100, result(0, "7272727272727272X72").score);
        // 72, plus 30 for the 9th frame, gives 102. The 10th frame adds 10+10+9 = 29, giving 131.
        assertEquals(131, result(0, "7272727272727272XXX9").score);
        // An open tenth frame is complete after two balls.
        assertTrue(enter(0, 10, "7272727272727272X72").isFrameComplete());
    }

    @Test
    public void partialGameCountsOnlyTheRollsEntered() {
        // a strike or spare waits for its bonus rolls; the unentered rolls add nothing
        assertEquals(10, result(0, "X").score);
        assertEquals(7, result(0, "7/").score);
        // 9 frames of 9 make 81, and the pending strike adds only its own 10.
        assertEquals(91, result(0, "727272727272727272X").score);
    }

    @Test
    public void worldBowlingScoresEachFrameOnItsOwn() {
        // Traditional scoring gives 20+19+9+18+8+10+6+27+19+9 = 145.
        assertEquals(145, result(0, "X7/90X088/06XX72").score);
        // World Bowling gives 30 for a strike and 10 plus the first ball for a spare:
        // 30+17+9+30+8+18+6+30+30+9 = 187.
        assertEquals(187, result(1, "X7/90X088/06XX72").score);
        assertEquals(187, lastCumulative(enter(1, 10, "X7/90X088/06XX72")));
        // Ten strikes end the game in this mode, 10 × 30 = 300, with no bonus balls.
        ScoreData perfect = enter(1, 10, "XXXXXXXXXX");
        assertTrue(perfect.isFrameComplete());
        assertEquals(300, lastCumulative(perfect));
    }

    @Test
    public void foulAndNoTap() {
        ScoreData foul = enter(0, 10, "F9");
        // A foul is stored as 0 in the score string but displayed as "F".
        assertEquals("09", foul.getScoreString().substring(0, 2));
        assertEquals("F", foul.getDisplayChar(0));
        // a first ball reaching the no-tap count is a partial strike worth 10
        assertEquals(300, lastCumulative(enter(0, 9, "999999999999")));
        // The 9 in the 9th frame counts as a strike: 72 + (10+7+2) + 9 = 100.
        assertEquals(100, lastCumulative(enter(0, 9, "7272727272727272972")));
    }

    @Test
    public void pinEntryGivesMarks() {
        ScoreData sd = new ScoreData(0);
        sd.setPinMode(true);
        // Each string lists the pins down so far in the frame, so a second ball scores the
        // difference. "1234567" then the full rack is 7 then a spare; "12" then "123" is 2 then 1.
        String[] downSoFar = {"123456789:", "1234567", "123456789:", "12", "123"};
        for (String pins : downSoFar) {
            sd.addPinScore(pins, false, 10);
        }
        assertEquals("X 7/21", sd.getScoreString().substring(0, 6));
        // The running totals are 10+7+3 = 20, then 20 + 10 + 2 = 32, then 32 + 3 = 35.
        assertEquals("[20, 32, 35]", sd.getCumulativeScores().toString());
    }
}
