package app.bowling.stats;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Split marks of the pin input: the argument lists the pins knocked down ('1'..'9', ':' = pin 10). */
public class SplitCheckerTest {

    @Test
    public void splitNeedsHeadPinDownAndSeparateGroups() {
        assertTrue(new SplitChecker("12345689").isSplit());       // 7-10 left
        assertTrue(new SplitChecker("1456789:").isSplit());       // 2-3 left
        assertFalse(new SplitChecker("23456789").isSplit());      // head pin standing
        assertFalse(new SplitChecker("12356789:").isSplit());     // 4 alone
        assertFalse(new SplitChecker("1235689:").isSplit());      // 4-7 touch
        assertFalse(new SplitChecker("1345679:").isSplit());       // 2-8 baby split is not counted
    }
}
