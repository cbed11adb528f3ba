package com.norritec.data_ex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.belrevan.ScoreStrings;
import app.bowling.stats.FrameSummary;

/**
 * Scoring as the *_new input screens do it: one recordRoll per key, then buildSummary.
 * Systems: 0 traditional, 1 World Bowling; the second argument is the no-tap pin count.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreDataExTest {

    private static ScoreDataEx enter(int system, int noTap, String rolls) {
        ScoreDataEx sd = new ScoreDataEx(system, noTap, "", "", "", "");
        for (char c : rolls.toCharArray()) {
            sd.recordRoll(c);
        }
        return sd;
    }

    private static int total(int system, String rolls) {
        return enter(system, 10, rolls).buildSummary().score;
    }

    @Test
    public void traditionalTotals() {
        FrameSummary perfect = enter(0, 10, "XXXXXXXXXXXX").buildSummary();
        assertEquals(300, perfect.score);
        assertEquals(12, perfect.strikeCount);
        assertEquals(12, perfect.totalRolls);
        assertEquals(150, total(0, "5/5/5/5/5/5/5/5/5/5/5"));
        assertEquals(0, total(0, "00000000000000000000"));
        assertEquals(81, total(0, "81726354453627189000"));
    }

    @Test
    public void tenthFrameBonusBalls() {
        // 9th frame strike takes the tenth's first two balls; a tenth spare or strike earns one more ball
        ScoreDataEx sd = enter(0, 10, "7272727272727272X9/");
        assertFalse(sd.isTenthFrameDone());
        sd.recordRoll('X');
        assertTrue(sd.isTenthFrameDone());
        assertEquals(72 + 20 + 20, sd.buildSummary().score);
        assertEquals(72 + 19 + 9, total(0, "7272727272727272X72"));
        assertEquals(72 + 30 + 29, total(0, "7272727272727272XXX9"));
        assertTrue(enter(0, 10, "7272727272727272X72").isTenthFrameDone());
    }

    @Test
    public void worldBowlingScoresEachFrameOnItsOwn() {
        // same balls: traditional 145, World Bowling (strike 30, spare 10 + first ball) 187
        String rolls = "X7/90X088/06XX72";
        assertEquals(145, total(0, rolls));
        assertEquals(187, total(1, rolls));
        ScoreDataEx perfect = enter(1, 10, "XXXXXXXXXX");
        assertTrue(perfect.isTenthFrameDone());
        assertEquals(300, perfect.buildSummary().score);
        ScoreDataEx spare = enter(1, 10, "7272727272727272729/");
        assertTrue(spare.isTenthFrameDone());
        assertEquals(81 + 19, spare.buildSummary().score);
    }

    @Test
    public void storedGameReloadsWithSameScores() {
        // the screens store the reduced string and rebuild ScoreDataEx from it when editing
        ScoreDataEx entered = enter(0, 10, "X7/90X088/06XXX81");
        String stored = ScoreStrings.reduceBallString(entered.getScoreString());
        assertEquals("X7/90X088/06XXX81", stored);
        ScoreDataEx reloaded = new ScoreDataEx(0, 10, ScoreStrings.normalizeBallString(stored), "", "", "");
        assertEquals(167, reloaded.buildSummary().score);
        assertEquals("[20, 39, 48, 66, 74, 84, 90, 120, 148, 167]", reloaded.getCumulativeList().toString());
    }

    @Test
    public void noTapCountsAsStrike() {
        assertEquals(300, enter(0, 9, "999999999999").buildSummary().score);
        // with 9-pin no-tap a first-ball 9 is a strike, a second-ball 9 is not
        assertEquals(72 + 19 + 9, enter(0, 9, "7272727272727272972").buildSummary().score);
    }
}
