/*
 * Holds one bowling frame and passes it between Android components as a Parcelable. The frame
 * holds the pins hit by up to three balls as strings of '1'–'9' and ':' (pin 10), plus marks,
 * scores, database ids, per-ball target and stand indices, and timestamps. Constructors that take
 * ball strings call refresh, which runs updateStatesNormal when gameType is 1 and
 * updateStatesTenth otherwise; these fill pinsFirstBall, firstBallState and secondBallState from
 * the strings. Those arrays go stale after the strings change until refresh runs again. Static
 * helpers work on whole frame lists: setTimestamps stamps balls, and updateStrikeMarks and both
 * markSpares overloads use setCharAt to put 'S' in a mask wherever SplitChecker reports a split.
 */
package com.norritec.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.bowling.stats.SplitChecker;

import com.norritec.mybowling.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A class to store the pin data of one frame
 */
public class PinData implements Parcelable {

    /**
     * Zero-based frame position: the state and label code treats values below 9 as frames one to
     * nine and any other value as the tenth frame.
     */
    public int frame;
    /**
     * pins knocked down split information
     * key text
     * :  10
     * 0-9 000-9
     * ? empty
     */
    public String firstBall;
    /**
     * The state code treats pins here that are not in firstBall as the second ball's pins, and
     * getPinStates tolerates first-ball pins repeated here.
     */
    public String secondBall;
    /**
     * Read only for the tenth frame, after a first-ball strike or when secondBall holds all ten
     * pins.
     */
    public String thirdBall;

    /**
     * state of the pins that was attemted to knock down.
     * 0 = not attempted, 1=knocked down,  2= intend to knock down
     */
    int[] pinsFirstBall = new int[10];
    int[] firstBallState = new int[10];    //initial state before rolling 1st ball
    /**
     * Outside the tenth frame this is all 3 for every non-empty frame; only the tenth frame gives
     * it 1 and 2 values.
     */
    int[] secondBallState = new int[10];   //initial state before rolling 2nd ball

    /**
     * Constructors without ids store -1 here and in the two fields below; reset puts gameId and
     * summaryId back to -1 but keeps id.
     */
    public int id;
    public int summaryId;
    public int gameId;

    /**
     * mark symbol on top of throw box.    Strike/Spare/Miss/Split/Error
     */
    public String firstMark;
    /**
     * setTimestamps tests firstMark for exactly "X" in the first nine list positions, and both
     * marks for being non-empty past the tenth.
     */
    public String secondMark;

    /**
     * All three start at 0 and are only copied, parcelled and reset in this class, never computed.
     */
    public int frameTotal;
    public int frameSum;
    public int frameBonus;


    public String comment;
    /**
     * Three slots, one per ball, with -1 meaning unset; the label getters show the index plus one,
     * and isUnset checks only slot 0.
     */
    public int[] targets; // index of target label used
    public int[] stands;  // index of stand label used
    //timestamp of the ball
    public long stampFirst;
    public long stampSecond;
    public long stampThird;

    //entry type (1 = type one)
    public int gameType;

    /**
     * Creates an empty frame: ids -1, empty strings, zero scores, and unset targets, stands and
     * stamps. frame stays 0 and the state arrays stay all zero because refresh is not called.
     */
    public PinData(int gameType) {
        this.id = -1;
        this.gameId = -1;
        this.summaryId = -1;
        this.firstBall = "";
        this.secondBall = "";
        this.thirdBall = "";
        this.firstMark = "";
        this.secondMark = "";
        this.frameTotal = 0;
        this.frameSum = 0;
        this.frameBonus = 0;
        this.comment = "";
        this.targets = new int[]{-1, -1, -1};
        this.stands = new int[]{-1, -1, -1};
        stampFirst = -1;
        stampSecond = -1;
        stampThird = -1;
        this.gameType = gameType;
    }

    /**
     * Sets only the ids, frame and ball strings. The marks, comment, targets and stands stay null,
     * gameType is 0, and refresh is not run, so copy, hasComment, isUnset and the label getters
     * need those fields assigned first.
     */
    public PinData(int id, int summaryId, int gameId, int frame, String firstBall, String secondBall, String thirdBall) {
        this.id = id;
        this.summaryId = summaryId;
        this.gameId = gameId;
        this.frame = frame;
        this.firstBall = firstBall;
        this.secondBall = secondBall;
        this.thirdBall = thirdBall;
    }

    /**
     * Same defaults as the single-argument constructor but with the given ids; frame stays 0 and
     * the state arrays are not built.
     */
    public PinData(int id, int summaryId, int gameId, int gameType) {
        this.id = id;
        this.summaryId = summaryId;
        this.gameId = gameId;
        this.firstBall = "";
        this.secondBall = "";
        this.thirdBall = "";
        this.firstMark = "";
        this.secondMark = "";
        this.frameTotal = 0;
        this.frameSum = 0;
        this.frameBonus = 0;
        this.comment = "";
        this.targets = new int[]{-1, -1, -1};
        this.stands = new int[]{-1, -1, -1};
        stampFirst = -1;
        stampSecond = -1;
        stampThird = -1;
        this.gameType = gameType;
    }

    //Build the frame and refresh the pin states
    public PinData(int frame, String firstBall, String secondBall, String thirdBall, int gameType) {
        // gameType and frame must be set before refresh, because refresh chooses the builder from
        // gameType and updateStatesTenth branches on frame.
        this.gameType = gameType;
        this.firstBall = firstBall;
        this.secondBall = secondBall;
        this.thirdBall = thirdBall;
        this.frame = frame;

        // The three ball strings must be non-null here; refresh reads no other fields, so the rest
        // can be filled after it.
        refresh();

        this.firstMark = "";
        this.secondMark = "";
        this.frameTotal = 0;
        this.frameSum = 0;
        this.frameBonus = 0;
        this.comment = "";
        this.targets = new int[]{-1, -1, -1};
        this.stands = new int[]{-1, -1, -1};
        stampFirst = -1;
        stampSecond = -1;
        stampThird = -1;
    }

    public PinData(int id, int summaryId, int gameId, int frame, String firstBall, String secondBall, String thirdBall, int gameType) {
        this.gameType = gameType;
        this.firstBall = firstBall;
        this.secondBall = secondBall;
        this.thirdBall = thirdBall;
        this.frame = frame;
        this.id = id;
        this.summaryId = summaryId;
        this.gameId = gameId;

        // Runs after every field it reads is set, as in the five-argument constructor.
        refresh();

        this.firstMark = "";
        this.secondMark = "";
        this.frameTotal = 0;
        this.frameSum = 0;
        this.frameBonus = 0;
        this.comment = "";
        this.targets = new int[]{-1, -1, -1};
        this.stands = new int[]{-1, -1, -1};
        stampFirst = -1;
        stampSecond = -1;
        stampThird = -1;
    }

    //Make the copy of this class
    public PinData copy() {
        // Starting from the defaulting constructor gives obj new pin, target and stand arrays, so
        // the loops below write into arrays not shared with this frame.
        PinData obj = new PinData(gameType);

        obj.firstBall = new String(this.firstBall);
        obj.secondBall = new String(this.secondBall);
        obj.thirdBall = new String(this.thirdBall);
        // Copies element by element over this frame's array length, which must not exceed the 10
        // entries of the new object's arrays.
        for (int i = 0; i < pinsFirstBall.length; i++) {
            obj.pinsFirstBall[i] = this.pinsFirstBall[i];
            obj.firstBallState[i] = this.firstBallState[i];
            obj.secondBallState[i] = this.secondBallState[i];
        }
        obj.id = this.id;
        obj.summaryId = this.summaryId;
        obj.gameId = this.gameId;
        obj.frame = this.frame;
        obj.firstMark = new String(this.firstMark);
        obj.secondMark = new String(this.secondMark);
        obj.firstBall = new String(this.firstBall);
        obj.secondBall = new String(this.secondBall);
        obj.thirdBall = new String(this.thirdBall);
        obj.frameTotal = this.frameTotal;
        obj.frameSum = this.frameSum;
        obj.frameBonus = this.frameBonus;

        // Copies exactly three slots, so this frame's targets and stands must each have at least
        // three entries.
        for (int i = 0; i < 3; i++) {
            obj.targets[i] = this.targets[i];
            obj.stands[i] = this.stands[i];
        }
        obj.comment = new String(this.comment);
        obj.stampFirst = this.stampFirst;
        obj.stampSecond = this.stampSecond;
        obj.stampThird = this.stampThird;

        return obj;
    }

    /**
     * Gives each rolled ball in the list the same time, deciding per list position which stamps
     * apply; the list index, not the frame field, identifies the frame. Example: at position 0 a
     * frame with firstMark "X" gets only stampFirst, and its stampSecond keeps its previous value.
     */
    public static void setTimestamps(long time, ArrayList<PinData> pins) {
        for (int i = 0; i < pins.size(); i++) {
            PinData f = pins.get(i);
            if (i < 9) {
                //press x, only set firstball stamp
                if (f.firstMark.compareTo("X")==0) {
                    f.stampFirst = time;
                } else {
                    f.stampFirst = time;
                    f.stampSecond = time;
                }
            } else if (i == 9) {
                // A tenth frame gets a third stamp when either of its first two strings holds all
                // ten pins.
                if (f.firstBall.compareTo("123456789:") == 0 || f.secondBall.compareTo("123456789:") == 0) {
                    //strike in 10th frame.  set 3 timestamp to same
                    f.stampFirst = time;
                    f.stampSecond = time;
                    f.stampThird = time;
                } else {
                    f.stampFirst = time;
                    f.stampSecond = time;
                }
            } else {
                // Positions after the tenth get a stamp only for balls whose mark is non-empty.
                if (f.firstMark.length()!=0)
                    f.stampFirst = time;
                if (f.secondMark.length()!=0)
                    f.stampSecond = time;
            }

            // f is already the object held at this index, so the stamps are visible through it
            // before this write.
            pins.set(i, f);
        }
    }

    //Update split marks
    public static void updateStrikeMarks(ScoreData scoreData) {
        // With no frames, splitMarks is left untouched; otherwise it is reset to all '-' and
        // rebuilt from scratch.
        if (scoreData.pinFrames.size() == 0) return;
        // One character per ball position: frame i's first ball sits at 2*i, so the fourth frame
        // (i=3) marks index 6 and the tenth frame's first ball index 18, with 19 and 20 for its
        // later balls.
        String mask = "---------------------";
        scoreData.splitMarks = mask;

        for (int i = 0; i < scoreData.pinFrames.size(); i++) {
            PinData f = scoreData.pinFrames.get(i);
            SplitChecker sc = new SplitChecker(f.firstBall);
            if (sc.isSplit()) {
                scoreData.splitMarks = setCharAt(scoreData.splitMarks, 2 * i, 'S');

            }
            // The second string is checked for a split, and marked at index 19, only after a
            // tenth-frame first-ball strike.
            if (i == 9 && f.firstBall.compareTo("123456789:") == 0) { //strike,  check second ball split
                SplitChecker sc_2 = new SplitChecker(f.secondBall);
                if (sc_2.isSplit()) {
                    scoreData.splitMarks = setCharAt(scoreData.splitMarks, 19, 'S');
                }
            }
            // Likewise, a ten-pin second string makes the third ball's string the one checked,
            // marked at index 20.
            if (i == 9 && f.secondBall.compareTo("123456789:") == 0) { //strike,  check third ball split
                SplitChecker sc_3 = new SplitChecker(f.thirdBall);
                if (sc_3.isSplit()) {
                    scoreData.splitMarks = setCharAt(scoreData.splitMarks, 20, 'S');
                }
            }
        }
    }

    /**
     * Returns a new string with one character replaced; a null string, or an index outside
     * 0..length-1, comes back unchanged instead of throwing. Example: setCharAt("---", 1, 'S')
     * gives "-S-".
     */
    public static String setCharAt(String str, int index, char newchar) {
        if (str == null) return str;
        if (index < 0 || index >= str.length()) return str;

        char[] data = str.toCharArray();
        data[index] = newchar;
        return String.valueOf(data);
    }

    /**
     * Builds gameData.splitMask from gameData.pins with the same positions and rules as
     * updateStrikeMarks uses for ScoreData.splitMarks, and leaves it untouched when there are no
     * pins.
     */
    public static void markSpares(GameData gameData) {
        if (gameData.pins.size() == 0) return;
        String mask = "---------------------";
        gameData.splitMask = mask;

        for (int i = 0; i < gameData.pins.size(); i++) {
            PinData f = gameData.pins.get(i);
            SplitChecker sc = new SplitChecker(f.firstBall);
            if (sc.isSplit()) {
                f.secondBall.compareTo("123456789:");
                gameData.splitMask = setCharAt(gameData.splitMask, 2 * i, 'S');
            }
            if (i == 9 && f.firstBall.compareTo("123456789:") == 0) { //strike,  check second ball split
                SplitChecker sc_2 = new SplitChecker(f.secondBall);
                if (sc_2.isSplit()) {
                    f.thirdBall.compareTo("123456789:");
                    gameData.splitMask = setCharAt(gameData.splitMask, 19, 'S');
                }
            }
            if (i == 9 && f.secondBall.compareTo("123456789:") == 0) { //strike,  check third ball split
                SplitChecker sc_3 = new SplitChecker(f.thirdBall);
                if (sc_3.isSplit()) {
                    gameData.splitMask = setCharAt(gameData.splitMask, 20, 'S');
                }
            }
        }
    }

    /**
     * Same mask rules applied to a GameMultiData's pins and splitMask.
     */
    public static void markSpares(GameMultiData gameData) {
        if (gameData.pins.size() == 0) return;
        String mask = "---------------------";
        gameData.splitMask = mask;

        for (int i = 0; i < gameData.pins.size(); i++) {
            PinData f = gameData.pins.get(i);
            SplitChecker sc = new SplitChecker(f.firstBall);
            if (sc.isSplit()) {
                f.secondBall.compareTo("123456789:");
                gameData.splitMask = setCharAt(gameData.splitMask, 2 * i, 'S');
            }
            if (i == 9 && f.firstBall.compareTo("123456789:") == 0) { //strike,  check second ball split
                SplitChecker sc_2 = new SplitChecker(f.secondBall);
                if (sc_2.isSplit()) {
                    f.thirdBall.compareTo("123456789:");
                    gameData.splitMask = setCharAt(gameData.splitMask, 19, 'S');
                }
            }
            if (i == 9 && f.secondBall.compareTo("123456789:") == 0) { //strike,  check third ball split
                SplitChecker sc_3 = new SplitChecker(f.thirdBall);
                if (sc_3.isSplit()) {
                    gameData.splitMask = setCharAt(gameData.splitMask, 20, 'S');
                }
            }
        }
    }

    // generate state of pins
    public void refresh() {
        // Assigning the public ball, frame or gameType fields does not update the cached state
        // arrays; this call rebuilds them.
        if (isTypeOne()) {
            updateStatesNormal();
        } else
            updateStatesTenth();
    }

    // generate state of pins.  Only when entry type =1
    public void updateStatesNormal() {
        // Only firstBall is tested for "?"; for an empty frame every array is zeroed and the other
        // strings are not read.
        if (firstBall.compareTo("?") == 0) { //initialize for empty data
            for (int i = 0; i < 10; i++) {
                pinsFirstBall[i] = 0;
                firstBallState[i] = 0;
                secondBallState[i] = 0;
            }
            return;
        }
        for (int i = 0; i < 10; i++) {
            pinsFirstBall[i] = 0;
        }
        // Pin character c maps to index c - '1', so '1' is index 0 and ':' is index 9; '-', '?'
        // and '0' fall outside '1'..':' and are skipped.
        for (int i = 0; i < firstBall.length(); i++) {
            if (firstBall.charAt(i) >= '1' && firstBall.charAt(i) <= ':') {
                pinsFirstBall[firstBall.charAt(i) - '1'] = 1;
            }
        }

        // No frame number is checked in this builder, so the tenth frame's later balls get the
        // same all-3 second state as any other frame.
        for (int i = 0; i < 10; i++) {
            secondBallState[i] = 3;
        }

        // generate pins state before first ball
        for (int i = 0; i < 10; i++) {
            firstBallState[i] = 0;
        }
        if (firstBall.compareTo("123456789:") == 0) {    //strike
            for (int i = 0; i < 10; i++) {
                firstBallState[i] = 3;  //all pins available
            }
        } else {   //missed pin 1st ball  "123456---9:"
            // diffPins(secondBall, firstBall) yields the pins in the second string but not the
            // first. Example: firstBall "1234567" and secondBall "123456789:" give "89:", so pins
            // 1–7 get 1, pins 8, 9 and 10 get 2, and nothing is left at 0.
            String strMissed = diffPins(this.secondBall, this.firstBall);
            for (int i = 0; i < firstBall.length(); i++) {
                if (firstBall.charAt(i) >= '1' && firstBall.charAt(i) <= ':') {
                    firstBallState[firstBall.charAt(i) - '1'] = 1;
                }
            }
            // Written after the 1s, but strMissed never holds a firstBall pin, so no 1 is
            // overwritten.
            for (int i = 0; i < strMissed.length(); i++) {
                if (strMissed.charAt(i) >= '1' && strMissed.charAt(i) <= ':') {
                    firstBallState[strMissed.charAt(i) - '1'] = 2;
                }
            }
        }
    }

    // generate state of pins.  Used when entry type is not 1
    public void updateStatesTenth() {
        // As in updateStatesNormal, only firstBall is checked for "?", and an empty frame gets all
        // arrays zeroed.
        if (firstBall.compareTo("?") == 0) { //initialize for empty data
            for (int i = 0; i < 10; i++) {
                pinsFirstBall[i] = 0;
                firstBallState[i] = 0;
                secondBallState[i] = 0;
            }
            return;
        }


        for (int i = 0; i < 10; i++) {
            pinsFirstBall[i] = 0;
        }
        for (int i = 0; i < firstBall.length(); i++) {
            if (firstBall.charAt(i) >= '1' && firstBall.charAt(i) <= ':') {
                pinsFirstBall[firstBall.charAt(i) - '1'] = 1;
            }
        }

        // Frames one to nine follow exactly the same steps as updateStatesNormal; only the tenth
        // frame differs.
        if (frame < 9) {    //normal frames 1-9
            for (int i = 0; i < 10; i++) {
                secondBallState[i] = 3;
            }

            // generate pins state before first ball
            for (int i = 0; i < 10; i++) {
                firstBallState[i] = 0;
            }
            if (firstBall.compareTo("123456789:") == 0) {    //strike
                for (int i = 0; i < 10; i++) {
                    firstBallState[i] = 3;  //all pins available
                }
            } else {   //missed pin 1st ball  "123456---9:"
                String strMissed = diffPins(this.secondBall, this.firstBall);
                for (int i = 0; i < firstBall.length(); i++) {
                    if (firstBall.charAt(i) >= '1' && firstBall.charAt(i) <= ':') {
                        firstBallState[firstBall.charAt(i) - '1'] = 1;
                    }
                }
                for (int i = 0; i < strMissed.length(); i++) {
                    if (strMissed.charAt(i) >= '1' && strMissed.charAt(i) <= ':') {
                        firstBallState[strMissed.charAt(i) - '1'] = 2;
                    }
                }
            }
        } else {    // frame = 10.  Normal/xx -/xxx/
            // After a tenth-frame strike the rack is full again, so firstBallState describes the
            // second ball instead: 1 for each pin in secondBall, 0 elsewhere.
            if (firstBall.compareTo("123456789:") == 0) {   //strike)
                for (int i = 0; i < 10; i++) {
                    firstBallState[i] = 0;  //no pins at beginning
                }
                for (int i = 0; i < secondBall.length(); i++) {
                    if (secondBall.charAt(i) >= '1' && secondBall.charAt(i) <= ':') {
                        firstBallState[secondBall.charAt(i) - '1'] = 1;
                    }
                }
                // Two strikes: secondBallState takes the third ball's pins as 1s, with 0
                // elsewhere.
                if (secondBall.compareTo("123456789:") == 0) {  // XX
                    for (int i = 0; i < 10; i++) {
                        secondBallState[i] = 0;
                    }
                    for (int i = 0; i < thirdBall.length(); i++) {
                        if (thirdBall.charAt(i) >= '1' && thirdBall.charAt(i) <= ':') {
                            secondBallState[thirdBall.charAt(i) - '1'] = 1;
                        }
                    }
                } else {    //X first ball missed.  x-...
                    // Strike, then a partial second ball: secondBallState gets 1 for second-ball
                    // pins and 2 for pins the third string adds. This is the scheme firstBallState
                    // uses in frames one to nine.
                    for (int i = 0; i < 10; i++) {
                        secondBallState[i] = 0;
                    }

                    String strMissed = diffPins(this.thirdBall, this.secondBall);
                    for (int i = 0; i < secondBall.length(); i++) {
                        if (secondBall.charAt(i) >= '1' && secondBall.charAt(i) <= ':') {
                            secondBallState[secondBall.charAt(i) - '1'] = 1;
                        }
                    }
                    for (int i = 0; i < strMissed.length(); i++) {
                        if (strMissed.charAt(i) >= '1' && strMissed.charAt(i) <= ':') {
                            secondBallState[strMissed.charAt(i) - '1'] = 2;
                        }
                    }
                }
            } else {    //normal frame like 5-/12--/123456---/
                // Without a first-ball strike, the first two strings are handled like frames one
                // to nine.
                for (int i = 0; i < 10; i++) {
                    firstBallState[i] = 0;  //no pins at beginning
                }
                //normal frame like 5-/12--/123456---/
                String strMissed = diffPins(this.secondBall, this.firstBall);
                for (int i = 0; i < firstBall.length(); i++) {
                    if (firstBall.charAt(i) >= '1' && firstBall.charAt(i) <= ':') {
                        firstBallState[firstBall.charAt(i) - '1'] = 1;
                    }
                }
                for (int i = 0; i < strMissed.length(); i++) {
                    if (strMissed.charAt(i) >= '1' && strMissed.charAt(i) <= ':') {
                        firstBallState[strMissed.charAt(i) - '1'] = 2;
                    }
                }

                // A ten-pin second string starts the third ball on a full rack, so the third
                // ball's pins become the 1s in secondBallState.
                if (secondBall.compareTo("123456789:") == 0) {  //2nd ball strike
                    for (int i = 0; i < 10; i++) {
                        secondBallState[i] = 0;  //no pins at beginning
                    }
                    for (int i = 0; i < thirdBall.length(); i++) {
                        if (thirdBall.charAt(i) >= '1' && thirdBall.charAt(i) <= ':') {
                            secondBallState[thirdBall.charAt(i) - '1'] = 1;
                        }
                    }
                } else { //treat normal and spare
                    // Otherwise secondBallState is set to all 3, matching frames one to nine.
                    for (int i = 0; i < 10; i++) {
                        secondBallState[i] = 3;
                    }
                }
            }
        }
    }

    //Get difference of 2 pin sets =all-part
    public String diffPins(String all, String part) {
        // Slots are indexed by c - '0', so '1'..'9' hit 1..9 and ':' hits 10. Characters that give
        // offsets outside 0..10 are dropped, and '0' lands in slot 0, which the output loop never
        // reads.
        int[] missedPin = new int[11];
        int[] availablePin = new int[11];
        for (int i = 0; i < 11; i++) {
            missedPin[i] = 0;
            availablePin[i] = 0;
        }

        for (int i = 0; i < part.length(); i++) {
            int off = part.charAt(i) - '0';
            if (off >= 0 && off < 11)
                missedPin[off] = 1;
        }
        for (int i = 0; i < all.length(); i++) {
            int off = all.charAt(i) - '0';
            if (off >= 0 && off < 11)
                availablePin[off] = 1;
        }
        String strMissed = "";
        // Output follows pin order from 1 to 10 whatever the input order, and writes pin 10 as
        // ':'. Example: all "123456789:" and part "24" give "13456789:"; an empty all gives "".
        for (int i = 1; i < 11; i++) {
            if (availablePin[i] == 1 && missedPin[i] == 0) {
                if (i < 10)
                    strMissed += String.format(Locale.US, "%d", i);
                else
                    strMissed += ":";
            }
        }
        return strMissed;
    }

    //Reset the data to empty
    public void reset(int gameType) {
        // Clears everything except id and frame; the three state arrays keep their old contents
        // until refresh runs on the new strings.
        gameId = -1;
        summaryId = -1;

        firstBall = "";
        secondBall = "";
        thirdBall = "";

        firstMark = "";
        secondMark = "";
        frameTotal = 0;
        frameSum = 0;
        frameBonus = 0;
        comment = "";
        targets = new int[]{-1, -1, -1};
        stands = new int[]{-1, -1, -1};

        stampFirst = -1;
        stampSecond = -1;
        stampThird = -1;

        this.gameType = gameType;
    }

    //get display text for the timestamp of the ball at ball_idx
    public String getTimeText(int ball_idx, ArrayList<BallData> ballData) {
        // ball_idx 0, 1 and 2 choose the first, second or third stamp; any other value leaves t at
        // -1.
        long t = -1;
        switch (ball_idx) {
            case 0:
                t = this.stampFirst;
                break;
            case 1:
                t = this.stampSecond;
                break;
            case 2:
                t = this.stampThird;
                break;
        }

        // The text comes from BallData.findNameById, called with the chosen stamp, the ball list
        // and "---" as its third argument.
        String s = BallData.findNameById(t, ballData, "---");
        return s;
    }

    //pin states: 1 = in first ball, 2 = only in second ball
    public int[] getPinStates() {
        // Reads the strings directly rather than the cached arrays, so the result is current even
        // without refresh. Each character c indexes c - '0' - 1 with no range check, so the
        // strings read here must contain only pin characters.
        int[] stateAry = new int[10];

        //initialize all pins to 0
        for (int i = 0; i < 10; i++) {
            stateAry[i] = 0;
        }

        if (frame < 9) {
            if (firstBall.compareTo("?") != 0) {
                for (int i = 0; i < firstBall.length(); i++) {
                    int pin_idx = firstBall.charAt(i) - '0' - 1;
                    stateAry[pin_idx] = 1;
                }
            }
            // A second string of "S" or "s" is skipped along with "?". Example: firstBall "123"
            // and secondBall "1245" give 1 for pins 1–3, 2 for pins 4–5 and 0 for the rest.
            if (secondBall.compareTo("?") != 0 && secondBall.compareToIgnoreCase("S") != 0) {
                for (int i = 0; i < secondBall.length(); i++) {
                    int pin_idx = secondBall.charAt(i) - '0' - 1;
                    if (stateAry[pin_idx] == 0)
                        stateAry[pin_idx] = 2;
                }
            }
        } else {
            if (firstBall.compareTo("?") != 0) {
                for (int i = 0; i < firstBall.length(); i++) {
                    int pin_idx = firstBall.charAt(i) - '0' - 1;
                    stateAry[pin_idx] = 1;
                }
            }
            if (secondBall.compareTo("?") != 0 && secondBall.compareToIgnoreCase("S") != 0 && firstBall.compareTo("123456789:") != 0) { // like 1--   2--+8-    prevent strike 2nd ball maybe interpreted     x12  as  12 mark.
                for (int i = 0; i < secondBall.length(); i++) {
                    int pin_idx = secondBall.charAt(i) - '0' - 1;
                    if (stateAry[pin_idx] == 0)
                        stateAry[pin_idx] = 2;
                }
            }
        }
        return stateAry;
    }

    //get label string of stand at idx position of specified frame
    public String getStandLabel(Context ctx, int frame, int idx) {
        String s = "";
        if (frame < 9) {
            if (firstBall.compareTo("123456789:") == 0 && idx == 1) {
                //(frame1-9), strike    second=empty by default
            } else
                s = String.format(Locale.getDefault(), "%s %d", ctx.getString(R.string.stand), stands[idx]+1);
        } else {
            // In the tenth frame all three slots get labels when either of the first two strings
            // is ten pins; otherwise slot 2 stays empty.
            if (firstBall.compareTo("123456789:") == 0 || secondBall.compareTo("123456789:") == 0) {
                //(frame10), 1st ball or 2nd ball is strike
                s = String.format(Locale.getDefault(), "%s %d", ctx.getString(R.string.stand), stands[idx]+1);
            } else {
                //no strike  =5-/
                if (idx == 2) {
                } else
                    s = String.format(Locale.getDefault(), "%s %d", ctx.getString(R.string.stand), stands[idx]+1);
            }
        }

        return s;
    }

    //get label string of target at idx position of specified frame
    public String getTargetLabel(Context ctx, int frame, int idx) {
        String s = "";
        if (frame < 9) {
            if (firstBall.compareTo("123456789:") == 0 && idx == 1) {
                //(frame1-9), strike                second=empty by default
            } else
                s = String.format(Locale.getDefault(), "%s %d", ctx.getString(R.string.target), targets[idx]+1);
        } else {
            if (firstBall.compareTo("123456789:") == 0 || secondBall.compareTo("123456789:") == 0) {
                //(frame10), 1st ball or 2nd ball is strike
                s = String.format(Locale.getDefault(), "%s %d", ctx.getString(R.string.target), targets[idx]+1);
            } else {
                //no strike  =5-/
                if (idx == 2) {
                } else
                    s = String.format(Locale.getDefault(), "%s %d", ctx.getString(R.string.target), targets[idx]+1);
            }
        }
        return s;
    }


    public boolean hasComment() {
        // True for any non-empty text, including whitespace only.
        return comment.length() != 0;
    }

    // Check if stand/target info has been set.
    public boolean isUnset() {
        // Only slot 0 of each array is checked, so a frame whose slot 0 is -1 in both arrays
        // counts as unset even if later slots are filled.
        return targets[0] == -1 && stands[0] == -1;
    }

    public boolean isTypeOne() {
        return this.gameType == 1;
    }



/* below code is for Parcelable implementation - begin */

    public PinData(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; adding, removing or
        // reordering a field in one method and not the other misreads every later value. The state
        // arrays are restored as parcelled, at their written length, rather than rebuilt by
        // refresh.
        firstBall = in.readString();
        secondBall = in.readString();
        thirdBall = in.readString();
        frame = in.readInt();
        pinsFirstBall = in.createIntArray();
        firstBallState = in.createIntArray();
        secondBallState = in.createIntArray();
        id = in.readInt();
        summaryId = in.readInt();
        gameId = in.readInt();
        firstMark = in.readString();
        secondMark = in.readString();
        frameTotal = in.readInt();
        frameSum = in.readInt();
        frameBonus = in.readInt();
        comment = in.readString();
        targets = in.createIntArray();
        stands = in.createIntArray();
        stampFirst = in.readLong();
        stampSecond = in.readLong();
        stampThird = in.readLong();
        gameType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel records null for strings and int arrays, so a null field written here reads back
        // as null.
        dest.writeString(firstBall);
        dest.writeString(secondBall);
        dest.writeString(thirdBall);
        dest.writeInt(frame);
        dest.writeIntArray(pinsFirstBall);
        dest.writeIntArray(firstBallState);
        dest.writeIntArray(secondBallState);
        dest.writeInt(id);
        dest.writeInt(summaryId);
        dest.writeInt(gameId);
        dest.writeString(firstMark);
        dest.writeString(secondMark);
        dest.writeInt(frameTotal);
        dest.writeInt(frameSum);
        dest.writeInt(frameBonus);
        dest.writeString(comment);
        dest.writeIntArray(targets);
        dest.writeIntArray(stands);
        dest.writeLong(stampFirst);
        dest.writeLong(stampSecond);
        dest.writeLong(stampThird);
        dest.writeInt(gameType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android calls this to rebuild PinData objects and arrays from a Parcel, for example when
     * frames travel inside an Intent or Bundle.
     */
    public static final Creator<PinData> CREATOR = new Creator<PinData>() {
        @Override
        public PinData createFromParcel(Parcel in) {
            return new PinData(in);
        }

        @Override
        public PinData[] newArray(int size) {
            return new PinData[size];
        }
    };
    /* below code is for Parcelable implementation - end */
}
