/*
 * Holds one bowling frame as three SlotEx ball slots and turns entered pin strings into score
 * symbols, completion state and a frame score. Input flows through addScoreByString: it derives a
 * symbol with formatBallText, passes it to addScore to set the slot and pre-fill later slots,
 * copies notes forward on empty input, and then sets the split selection with setSlotFlag. Frame
 * indices below 9 follow two-ball rules and index 9 follows three-ball tenth-frame rules.
 * rulesMode 0 or 1 switches the completion, pending-fill and scoring rules. The frame is
 * Parcelable, and the Parcel constructor reads fields in exactly the order writeToParcel writes
 * them.
 */
package com.norritec.data_ex;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.bowling.stats.SplitChecker;

import com.norritec.data.BoardData;
import com.norritec.data.PinData;

import app.belrevan.BallState;
import app.belrevan.PinTable;
import app.belrevan.ScoreStrings;
import app.belrevan.ScoreSymbols;

import java.util.Arrays;
import java.util.Locale;

public class FrameDataEx implements Parcelable
{
    final String TAG = "bowlapp";
    /**
     * Zero-based frame index; every method compares it with 9 to choose between ordinary-frame and
     * tenth-frame logic.
     */
    int frameNumber;
    // 0 = ten-pin style scoring, 1 = alternative scoring
    int rulesMode;
    /**
     * A single-digit count at or above this value is turned into a strike by addScore.
     */
    int pinsPerRack;
    /**
     * Slot order is ball one, two, three; the third slot is only shown and scored as a ball in
     * frame 9.
     */
    SlotEx[] slots = new SlotEx[3];
    /**
     * Written only by recalcScore.
     */
    int score;
    /**
     * bonusScore and pendingBonus are reset by recalcScore and parcelled, but nothing else in this
     * class reads them.
     */
    int bonusScore;
    int pendingBonus;
    boolean locked;
    /**
     * Set by setLocked and passed to every PinTable built in getSlotOptions.
     */
    boolean lastFlag;
    String note;
    // note string meaning every pin was knocked down
    final String blankMark = ScoreSymbols.pinDigits;

    /**
     * Returns the timestamp stored in the slot as the ball id, or -1 for an index outside 0 to 2,
     * so callers can treat -1 as no ball.
     */
    public long getBallId(int index) {
        if (index >= 0 && index < 3) {
            return slots[index].getTimestamp();
        }
        return -1;
    }

    /**
     * Same lookup as getBallId, with the same -1 result for out-of-range indices.
     */
    public long getBallIdValue(int index) {
        if (index >= 0 && index < 3) {
            return slots[index].getTimestamp();
        }
        return -1;
    }

    /**
     * Each slot is built with the frame number, its own position and the shared rule and rack
     * settings, while scores, flags and note start empty, so a new frame has nothing entered.
     */
    public FrameDataEx(int frame_number, int rule_mode, int pins_per_rack) {
        frameNumber = frame_number;
        rulesMode = rule_mode;
        pinsPerRack = pins_per_rack;

        slots = new SlotEx[3];
        slots[0] = new SlotEx(frameNumber, 0, rule_mode, pins_per_rack);
        slots[1] = new SlotEx(frameNumber, 1, rule_mode, pins_per_rack);
        slots[2] = new SlotEx(frameNumber, 2, rule_mode, pins_per_rack);
        score = 0;
        bonusScore = 0;
        pendingBonus = 0;
        locked = false;
        lastFlag = false;
        note = "";
    }

    public FrameDataEx(Parcel in) {
        frameNumber = in.readInt();
        rulesMode = in.readInt();
        pinsPerRack = in.readInt();

        // readParcelableArray yields Parcelable[]; Arrays.copyOf with SlotEx[].class produces the
        // concrete array type and throws ArrayStoreException if an element is not a SlotEx.
        final Parcelable[] tmpSolts = in.readParcelableArray(SlotEx.class.getClassLoader());
        slots = Arrays.copyOf(tmpSolts, tmpSolts.length, SlotEx[].class);
        score = in.readInt();
        bonusScore = in.readInt();
        pendingBonus = in.readInt();
        // Booleans travel as ints with 1 meaning true, matching writeToParcel.
        locked = 1 == in.readInt();
        lastFlag = 1 == in.readInt();
        note = in.readString();
    }

    /**
     * Builds a one-line dump with the one-based frame number, the ball display characters, each
     * slot's padded note, all min and max values and the ball ids.
     */
    public String toDebugString() {
        StringBuilder sbDebug = new StringBuilder();
        char ball1 = slots[0].getDisplayChar();
        char ball2 = slots[1].getDisplayChar();
        char ball3 = slots[2].getDisplayChar();
        String pins1 = ScoreStrings.padToTenChars(slots[0].getNote());
        String pins2 = ScoreStrings.padToTenChars(slots[1].getNote());
        String pins3 = ScoreStrings.padToTenChars(slots[2].getNote());
        String strValues = String.format(Locale.getDefault(), "TS:%02d,%02d | %02d,%02d | %02d,%02d",
                Integer.valueOf(slots[0].getMinValue()), Integer.valueOf(slots[0].getMaxValue()),
                Integer.valueOf(slots[1].getMinValue()), Integer.valueOf(slots[1].getMaxValue()),
                Integer.valueOf(slots[2].getMinValue()), Integer.valueOf(slots[2].getMaxValue()));
        String strIds2 = String.format(Locale.getDefault(), "%02d,%02d",
                Long.valueOf(slots[0].getTimestamp()), Long.valueOf(slots[1].getTimestamp()));
        String strIds3 = String.format(Locale.getDefault(), "%02d,%02d,%02d",
                Long.valueOf(slots[0].getTimestamp()), Long.valueOf(slots[1].getTimestamp()),
                Long.valueOf(slots[2].getTimestamp()));
        String emptyPins = ScoreStrings.padToTenChars("");

        // Frames 0 to 8 print two balls, a blank third pin column and two ids; frame 9 prints all
        // three, and its number is not zero-padded.
        if (frameNumber < 9) {
            sbDebug.append(String.format(Locale.getDefault(), "%02d", Integer.valueOf(frameNumber + 1)) + " : " + ball1 + ball2 + " ");
            sbDebug.append(" |" + pins1 + "|" + pins2 + "|" + emptyPins + "|");
            sbDebug.append(" |" + strValues);
            sbDebug.append(" | ballID=" + strIds2);
        } else {
            sbDebug.append(frameNumber + 1 + " : " + ball1 + ball2 + ball3);
            sbDebug.append(" |" + pins1 + "|" + pins2 + "|" + pins3 + "|");
            sbDebug.append(" |" + strValues);
            sbDebug.append(" | ballID=" + strIds3);
        }
        return sbDebug.append("\r\n").toString();
    }

    /**
     * Out-of-range indices are ignored silently, matching getBallId.
     */
    public void setBallId(int index, long ballId) {
        if (index >= 0 && index < 3) {
            slots[index].setTimestamp(ballId);
        }
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Passes the same fixed flag to all three slots through setFixed.
     */
    public void setAllFlagged(boolean bFlag) {
        for (int i = 0; i < 3; i++) {
            slots[i].setFixed(bFlag);
        }
    }

    // replaces still-open balls with assumed results
    private void fillPendingOpen() {
        // '?' in a display character marks a ball not yet entered. In frames 0 to 8 an open first
        // ball becomes a strike with the second blanked, and an open second ball becomes a spare.
        // In frame 9 only an open first ball is filled, with 'X', and the bonus slots stay '?',
        // because rulesMode 1 already counts a tenth-frame strike as complete in isComplete.
        char ball1 = slots[0].getDisplayChar();
        char ball2 = slots[1].getDisplayChar();

        if (frameNumber < 9) {
            if (ball1 == '?') {
                slots[0].setSymbol('X');
                slots[1].setSymbol(' ');
            } else if (ball2 == '?') {
                slots[1].setSymbol('/');
            }
        } else if (ball1 == '?') {
            slots[0].setSymbol('X');
            slots[1].setSymbol('?');
            slots[2].setSymbol('?');
        }
    }

    // replaces still-open balls with assumed results, including the tenth frame's bonus balls
    private void fillPendingFull() {
        char ball1 = slots[0].getDisplayChar();
        char ball2 = slots[1].getDisplayChar();
        char ball3 = slots[2].getDisplayChar();
        boolean isInt1 = (ball1 >= '0' && ball1 <= '9');
        boolean isInt2 = (ball2 >= '0' && ball2 <= '9');
        boolean isStrike1 = (ball1 == 'X');

        // Frames 0 to 8 are filled as in fillPendingOpen. In frame 9 each open ball gets the best
        // remaining mark: "???" and "X??" become "XXX", and "7??" becomes "7/X".
        if (frameNumber < 9) {
            if (ball1 == '?') {
                slots[0].setSymbol('X');
                slots[1].setSymbol(' ');
            } else if (ball2 == '?') {
                slots[1].setSymbol('/');
            }
        } else if (ball1 == '?') {
            slots[0].setSymbol('X');
            slots[1].setSymbol('X');
            slots[2].setSymbol('X');
        } else if (isStrike1 && ball2 == '?') {
            slots[1].setSymbol('X');
            slots[2].setSymbol('X');
        } else if (isInt1 && ball2 == '?') {
            slots[1].setSymbol('/');
            slots[2].setSymbol('X');
        } else if ((ball2 != '/' && ball2 != 'X') || ball3 != '?') {
            if (isStrike1 && isInt2 && ball3 == '?') {
                slots[2].setSymbol('/');
            }
        } else {
            slots[2].setSymbol('X');
        }
    }

    /**
     * rulesMode 0 uses fillPendingFull and any other value uses fillPendingOpen.
     */
    public void fillPending() {
        if (rulesMode == 0)
            fillPendingFull();
        else
            fillPendingOpen();
    }

    /**
     * Marks the frame locked whatever bFlagAll is; the flag itself goes to lastFlag and to all
     * three slots.
     */
    public void setLocked(boolean bFlagAll) {
        locked = true;
        lastFlag = bFlagAll;

        slots[0].setFlagged(bFlagAll);
        slots[1].setFlagged(bFlagAll);
        slots[2].setFlagged(bFlagAll);
    }

    /**
     * Clears the slot's selection, then sets it to bFlag only where a split can count: a first
     * ball, or a tenth-frame second or third ball whose previous ball's display note equals
     * ScoreSymbols.pinDigits, meaning a fresh rack. Every other index is left cleared.
     */
    public void setSlotFlag(int index, boolean bFlag) {
        slots[index].setSelected(false);

        String measure1 = slots[0].getDisplayNote();
        String measure2 = slots[1].getDisplayNote();

        boolean expect1 = (measure1.compareTo(ScoreSymbols.pinDigits) == 0);
        boolean expect2 = (measure2.compareTo(ScoreSymbols.pinDigits) == 0);


        if (frameNumber < 9) {
            if (index == 0) {
                slots[index].setSelected(bFlag);
            }
        } else {
            if (index == 0) {
                slots[index].setSelected(bFlag);
            } else if (index == 1) {
                if (expect1) {
                    slots[index].setSelected(bFlag);
                }
            } else if (index == 2) {
                if (expect2) {
                    slots[index].setSelected(bFlag);
                }
            }
        }
    }

    /**
     * Toggles the selection of a slot that carries a clue digit, depending on which ball is
     * cleared and whether the frame is complete. In frames 0 to 8, clearing ball two of an
     * incomplete frame, or any ball of a complete one, toggles slot 0; index 0 of an incomplete
     * frame does nothing.
     */
    public void clearPendingSlot(int index) {
        boolean clue0 = slots[0].isClueDigit();
        boolean clue1 = slots[1].isClueDigit();
        boolean clue2 = slots[2].isClueDigit();
        // Read before anything changes, so the branches see the frame as it stands.
        boolean done = isComplete();
        boolean prev_isStrike = (slots[0].getSymbol() == 'X');
        boolean prev_isTotal = (slots[1].getSymbol() == 'X' || slots[1].getSymbol() == '/');

        if (frameNumber < 9) {
            if (!done) {
                if (index == 0) {
                } else if (index == 1) {
                    if (clue0) {
                        slots[0].toggleSelection();
                    }
                }
            } else {
                if (clue0) {
                    slots[0].toggleSelection();
                }
            }
        } else {
            // In a complete frame 9 the cleared slot itself toggles: ball two only after a
            // first-ball strike, ball three only after a strike or spare on ball two. An
            // incomplete frame toggles the slot before the cleared one under the same conditions.
            if (done) {
                if (index == 0) {
                    if (clue0) {
                        slots[0].toggleSelection();
                    }
                } else if (index == 1) {
                    if (prev_isStrike && clue1) {
                        slots[1].toggleSelection();
                    }
                } else if (index == 2) {
                    if (prev_isTotal && clue2) {
                        slots[2].toggleSelection();
                    }
                }
            } else {
                if (index == 0) {
                } else if (index == 1) {
                    if (clue0) {
                        slots[0].toggleSelection();
                    }
                } else if (index == 2) {
                    if (prev_isStrike && clue1) {
                        slots[1].toggleSelection();
                    }
                }
            }
        }
    }



    /**
     * Stores ballThrown in the slot and pre-fills later slots, so isComplete and getRule see a
     * consistent state. Returns how many slots input should move forward: 2 after a strike on a
     * first ball in frames 0 to 8, 0 for index 3, otherwise 1.
     */
    public int addScore(char ballThrown, int index)
    {
        char throw1 = slots[0].getSymbol();
        char throw2 = slots[1].getSymbol();
        // 'F' for a foul counts as a count ball here, though recalcScore gives it no value.
        boolean int_ballThrown = (ballThrown >= '0' && ballThrown <= '9') || (ballThrown == 'F');
        boolean spare_ballThrown = (ballThrown == '/');
        boolean strike_ballThrown = (ballThrown == 'X');
        boolean prev_isInt = (throw1 >= '0' && throw1 <= '9');
        boolean prev_isStrike = (throw1 == 'X');
        boolean prev_isTotal = (throw2 == 'X' || throw2 == '/');
        boolean ball3OK = false;
        int nRet = 1;

        // Index 3 is past the last slot; returning 0 tells the caller not to advance and avoids
        // indexing past the array.
        if (index == 3) return 0;

        // Captured before the new symbol is set, so done means the frame was already complete and
        // this ball is an edit.
        boolean done = isComplete();
        Log.d(TAG, "AddScore_byString: complete=" + done);

        // a count reaching the rack size counts as a strike
        if ((ballThrown >= '0' && ballThrown <= '9') && (ballThrown - '0') >= pinsPerRack)
            ball3OK = true;

        // With pinsPerRack 5, an input of '5' sets ball3OK, and the branches below replace the
        // symbol stored here with 'X' plus an N mark. With 10 pins no single digit reaches the
        // limit.
        slots[index].setSymbol(ballThrown);

        if (frameNumber < 9) {
            if (index == 0) {
                // A first-ball strike blanks slot two with ' '. isComplete reads that as not '?',
                // so the frame counts as complete and nRet 2 skips the unused slot.
                if (ballThrown == 'X') {
                    slots[index + 1].setSymbol(' ');
                    nRet = 2;
                } else {
                    if (ball3OK) {
                        slots[index].setSymbol('X');
                        slots[index].setNMark();
                        slots[index + 1].setSymbol(' ');
                        nRet = 2;
                    } else {
                        // When a finished frame is edited, a new non-strike first ball resets ball
                        // two to '0' rather than keeping its old symbol.
                        if (done)
                            slots[index + 1].setSymbol('0');
                        nRet = 1;
                    }
                }
            }
        } else {
            if (index == 0) {
                if (ball3OK) {
                    slots[index].setSymbol('X');
                    slots[index].setNMark();
                }
                // Under rulesMode 1 a tenth-frame strike marks both bonus slots '?'; isComplete
                // still reports the frame complete because ball one is 'X'.
                if (strike_ballThrown || ball3OK) {
                    if (rulesMode == 1) {
                        slots[index + 1].setSymbol('?');
                        slots[index + 2].setSymbol('?');
                    }
                }
            } else if (index == 1) {
                if (prev_isStrike && ball3OK) {
                    slots[index].setSymbol('X');
                    slots[index].setNMark();
                }
                // Checked after the new symbol is set; if the first two balls now finish the
                // frame, slot three becomes '?'.
                if (isComplete()) {
                    slots[index + 1].setSymbol('?');
                }

            } else if (index == 2) {
                if (prev_isTotal && ball3OK) {
                    slots[index].setSymbol('X');
                    slots[index].setNMark();
                }

            }
            // Editing an earlier ball of an already complete tenth frame resets the later slots.
            // rulesMode 0 fills them with '0' or '?', and rulesMode 1 uses '?' and clears their
            // timestamps. For example, a new first ball '7' under rulesMode 0 gives "70?".
            if (done) {
                if (index == 0) {
                    if (rulesMode == 0) {
                        if (strike_ballThrown || ball3OK) {
                            slots[index + 1].setSymbol('0');
                            slots[index + 2].setSymbol('0');
                        } else {
                            slots[index + 1].setSymbol('0');
                            slots[index + 2].setSymbol('?');
                        }
                    } else {
                        if (strike_ballThrown || ball3OK) {
                            slots[index + 1].setSymbol('?');
                            slots[index + 2].setSymbol('?');
                            slots[index + 1].clearTimestamp();
                            slots[index + 2].clearTimestamp();
                        } else {
                            slots[index + 1].setSymbol('0');
                            slots[index + 2].setSymbol('?');
                            slots[index + 2].clearTimestamp();
                        }
                    }
                } else if (index == 1) {

                    // After an edit to ball two, two counts end the frame, so ball three becomes
                    // '?' with no timestamp. A spare keeps ball three, as '0' under rulesMode 0 or
                    // open under rulesMode 1. After a first-ball strike, ball three is reset to
                    // '0'.
                    if (prev_isInt && int_ballThrown) {
                        slots[index + 1].setSymbol('?');
                        slots[index + 1].clearTimestamp();
                    }
                    if (prev_isInt && spare_ballThrown) {
                        if (rulesMode == 0) {
                            slots[index + 1].setSymbol('0');
                        } else {
                            slots[index + 1].setSymbol('?');
                            slots[index + 1].clearTimestamp();
                        }
                    }
                    if (prev_isStrike && int_ballThrown) {
                        slots[index + 1].setSymbol('0');
                    }
                    if (prev_isStrike && strike_ballThrown) {
                        slots[index + 1].setSymbol('0');
                    }
                }
            }
        }
        return nRet;
    }



    /**
     * The input is this ball's pin string, and an empty string means no new pins. The order
     * matters: formatBallText derives the symbol, foul overrides it with 'F', addScore stores it,
     * the raw text becomes the slot note, an empty entry copies the previous note, and the split
     * check runs last.
     */
    public int addScoreByString(String newInputText, int index, boolean foul) {
        String pinStr = formatBallText(newInputText, index);
        char ballThrown = pinStr.charAt(0);
        int nRet;

        if (foul)
            ballThrown = 'F';

        // This check comes after formatBallText, which only reads slots 0 to 2 for any index.
        if (index == 3) return 0;

        nRet = addScore(ballThrown, index);
        slots[index].setNote(newInputText);

        // An empty entry leaves the pins as they stood, so the previous ball's note is copied into
        // this slot. In frame 9 the copy is skipped when the previous note equals blankMark,
        // because that rack starts fresh.
        if (newInputText.length() == 0) {
            String measure1 = slots[0].getNote();
            String measure2 = slots[1].getNote();
            String measure3 = slots[2].getNote();
            boolean expect1 = (measure1.compareTo(blankMark) == 0);
            boolean expect2 = (measure2.compareTo(blankMark) == 0);

            if (frameNumber < 9) {
                if (index == 1) {
                    slots[index].assignNote(measure1);
                }
            } else {
                if (index == 1) {
                    if (!expect1)
                        slots[index].assignNote(measure1);
                }
                if (index == 2) {
                    if (!expect2)
                        slots[index].assignNote(measure2);
                }
            }
        }

        // SplitChecker judges the entered text, and setSlotFlag decides whether this slot may hold
        // the split flag.
        boolean bSplit = (new SplitChecker(newInputText)).isSplit();
        setSlotFlag(index, bSplit);

        return nRet;
    }

    /**
     * The first BallState argument is the maximum count offered: 10 on a fresh rack, or 9 minus
     * the previous count after a count ball, so a first ball '3' gives 6 for ball two. The 0
     * variant is used for a third ball after two counts. The -1 variant is used for later
     * tenth-frame balls under rulesMode 1 that don't follow a count.
     */
    public BallState getRule(int index) {
        char ball1 = slots[0].getSymbol();
        char ball2 = slots[1].getSymbol();
        char ball3 = slots[2].getSymbol();

        boolean prev_isInt1 = (ball1 >= '0' && ball1 <= '9');
        boolean prev_isInt2 = (ball2 >= '0' && ball2 <= '9');

        if (frameNumber < 9) {
            if (index == 0) {
                return new BallState(10, false, true, false, true, true);
            } else {
                if (index == 1 && prev_isInt1)
                    return new BallState(9 - (ball1 - '0'), true, false, false, true, true);
                else
                    return new BallState(10, false, true, false, true, false);
            }
        } else {
            if (index == 0) {
                return new BallState(10, false, true, false, true, true);
            } else if (index == 1) {
                if (prev_isInt1)
                    return new BallState(9 - (ball1 - '0'), true, false, false, true, true);

                else if (rulesMode == 0)
                    return new BallState(10, false, true, false, true, true);
                else
                    return new BallState(-1, false, false, true, false, false);
            } else if (index == 2) {
                if (prev_isInt1 && prev_isInt2)
                    return new BallState(0, false, false, true, false, false);

                // A spare or strike on ball two starts a fresh rack. Otherwise ball two is taken
                // as a count, so "X4" allows 5 on ball three.
                if ((ball2 == '/') || (ball2 == 'X'))
                    if (rulesMode == 0)
                        return new BallState(10, false, true, false, true, true);
                    else
                        return new BallState(-1, false, false, true, false, false);
                else
                    return new BallState(9 - (ball2 - '0'), true, false, false, true, true);
            } else
                return new BallState(10, false, true, false, true, false);
        }
    }

    /**
     * Frames 0 to 8 are done once slot two is not '?', including the ' ' a strike leaves. In frame
     * 9, rulesMode 0 needs two counts or all three slots set. rulesMode 1 also ends on a
     * first-ball strike or on a count followed by a spare, which is why addScore and
     * fillPendingOpen leave the later slots as '?'.
     */
    public boolean isComplete() {
        boolean done = false;
        char ball1 = slots[0].getSymbol();
        char ball2 = slots[1].getSymbol();
        char ball3 = slots[2].getSymbol();

        if (frameNumber < 9) {
            done = (ball2 != '?');
        } else {
            boolean prev_isInt1 = (ball1 >= '0' && ball1 <= '9');
            boolean prev_isInt2 = (ball2 >= '0' && ball2 <= '9');

            if (rulesMode == 0) {
                done = (prev_isInt1 && prev_isInt2) || ((ball1 != '?') && (ball2 != '?') && (ball3 != '?'));
            } else {
                done = (ball1 == 'X') || (prev_isInt1 && prev_isInt2) || (prev_isInt1 && ball2 == '/');
            }
        }
        return done;
    }

    /**
     * BoardData column goes to the slot's min value and row to its max value; out-of-range indices
     * are ignored.
     */
    public void setFromBoard(int index, BoardData _boarData) {
        if (index >= 0 && index < 3) {
            slots[index].setMinValue(_boarData.column);
            slots[index].setMaxValue(_boarData.row);
        }
    }

    /**
     * Only slot 0 receives the given values; slots 1 and 2 are zeroed.
     */
    public void setFirstPins(int min_val, int max_val) {
        for (int i = 0; i < 3; i++) {
            if (i == 0) {
                slots[i].setMinValue(min_val);
                slots[i].setMaxValue(max_val);
            } else {
                slots[i].setMinValue(0);
                slots[i].setMaxValue(0);
            }
        }
    }

    /**
     * Sums hasValue() over all three slots, including the third in frames 0 to 8.
     */
    public int getTotalPins() {
        int cnt = 0;
        for (int i = 0; i < 3; i++)
            cnt = cnt + slots[i].hasValue();
        return cnt;
    }

    /**
     * Computes only this frame's own pins into score from the stored symbols. No bonus from later
     * frames is added, and bonusScore and pendingBonus are only reset. '?', ' ' and 'F' add
     * nothing.
     */
    public void recalcScore() {
        score = 0;
        bonusScore = 0;
        pendingBonus = 0;
        char ball1 = slots[0].getSymbol();
        char ball2 = slots[1].getSymbol();
        char ball3 = slots[2].getSymbol();
        char sym[] = {ball1, ball2, ball3};
        int val[] = {0, 0, 0};
        int idx;

        // val holds values only for digit symbols, so a spare can subtract the ball before it.
        if (ball1 >= '0' && ball1 <= '9')
            val[0] = ball1 - '0';
        if (ball2 >= '0' && ball2 <= '9')
            val[1] = ball2 - '0';
        if (ball3 >= '0' && ball3 <= '9')
            val[2] = ball3 - '0';

        score = 0;
        for (idx = 0; idx < 3; idx++) {
            if (rulesMode == 0) {
                if (sym[idx] == 'X')
                    score = score + 10;
                else if ((sym[idx] == '?') || (sym[idx] == ' ')) {
                } else if (sym[idx] == '/')
                {
                    // rulesMode 0 gives a spare the pins left by the previous ball: "7/" scores 7
                    // + 3 = 10, and a tenth frame "X9/" scores 10 + 9 + 1 = 20.
                    score = score + (10 - val[idx - 1]);
                } else if (sym[idx] >= '0' && sym[idx] <= '9') {
                    score = score + (sym[idx] - '0');
                }
            } else
            {
                // rulesMode 1 uses fixed values: a strike adds 30 and a spare 10 whatever came
                // before, so "7/" scores 7 + 10 = 17.
                if (sym[idx] == 'X')
                    score = score + 30;
                else if ((sym[idx] == '?') || (sym[idx] == ' ')) {
                } else if (sym[idx] == '/')
                    score = score + 10;
                else if (sym[idx] >= '0' && sym[idx] <= '9') {
                    score = score + (sym[idx] - '0');
                }
            }
        }
    }

    /**
     * Adds up the isCrossed() value of each of the three slots.
     */
    public int getTotalTally() {
        int cnt = 0;
        int idx;
        for (idx = 0; idx < 3; idx++)
            cnt = cnt + slots[idx].isCrossed();
        return cnt;
    }

    /**
     * Copies marks, notes, max values as stands, min values as targets, and timestamps into
     * pinData; only the first two marks are exported.
     */
    public void exportToPinData(PinData pinData) {
        char b1 = slots[0].getSymbol();
        char b2 = slots[1].getSymbol();
        char b3 = slots[2].getSymbol();

        pinData.firstMark = "" + b1;
        pinData.secondMark = "" + b2;

        pinData.firstBall = slots[0].getNote();
        pinData.secondBall = slots[1].getNote();
        pinData.thirdBall = slots[2].getNote();

        pinData.stands[0] = slots[0].getMaxValue();
        pinData.stands[1] = slots[1].getMaxValue();
        pinData.stands[2] = slots[2].getMaxValue();

        pinData.targets[0] = slots[0].getMinValue();
        pinData.targets[1] = slots[1].getMinValue();
        pinData.targets[2] = slots[2].getMinValue();

        // frameTotal comes from isStrike, which reads slot 0's selection flag, and frameSum comes
        // from isSpareFrame; each is stored as 1 or 0.
        pinData.frameTotal = isStrike() ? 1 : 0;
        pinData.frameSum = isSpareFrame() ? 1 : 0;

        pinData.frameBonus = 1;

        pinData.comment = note;

        pinData.stampFirst = slots[0].getTimestamp();
        pinData.stampSecond = slots[1].getTimestamp();
        pinData.stampThird = slots[2].getTimestamp();
    }

    /**
     * A t2 of -1 means the frame has a single id, which goes into both slots, or all three in
     * frame 9. Otherwise slot two gets t2, and the tenth frame's third slot takes t1 in both
     * cases.
     */
    public void setBallIds(long t1, long t2) {
        SlotEx slot1 = slots[0];
        SlotEx slot2 = slots[1];
        SlotEx slot3 = slots[2];

        if (frameNumber < 9) {
            if (t2 == -1) {
                slot1.setTimestamp(t1);
                slot2.setTimestamp(t1);
            } else {
                slot1.setTimestamp(t1);
                slot2.setTimestamp(t2);
            }
        } else {
            if (t2 == -1) {
                slot1.setTimestamp(t1);
                slot2.setTimestamp(t1);
                slot3.setTimestamp(t1);
            } else {
                slot1.setTimestamp(t1);
                slot2.setTimestamp(t2);
                slot3.setTimestamp(t1);
            }
        }
    }

    /**
     * Restores notes, timestamps, max and min values and the frame note from pinData, reversing
     * exportToPinData; symbols are not restored. The third note and timestamp are read only for
     * frame 9, while max and min values are set for all three slots.
     */
    public void importFromPinData(PinData pinData) {

        SlotEx slot1 = slots[0];
        SlotEx slot2 = slots[1];
        SlotEx slot3 = slots[2];

        slot1.assignNote(pinData.firstBall);
        slot2.assignNote(pinData.secondBall);
        slot1.setTimestamp(pinData.stampFirst);
        slot2.setTimestamp(pinData.stampSecond);

        if (frameNumber == 9) {
            slot3.assignNote(pinData.thirdBall);
            slot3.setTimestamp(pinData.stampThird);
        }

        for (int i = 0; i < 3; i++) {
            slots[i].setMaxValue(pinData.stands[i]);
            slots[i].setMinValue(pinData.targets[i]);
        }
        note = pinData.comment;
    }

    // per pin: 0 = standing, 1 = down on the first ball, 2 = down on the second ball
    public int[] getPinUsage() {
        // Each note character is a pin label starting at '1', so subtracting '1' gives an index
        // from 0 to 9; "137" sets pins 1, 3 and 7 to 1. A note of "?" is skipped as unknown.
        int i;

        int[] arr = new int[10];

        String measure1 = slots[0].getNote();
        String measure2 = slots[1].getNote();
        String measure3 = slots[2].getNote();

        for (i = 0; i < 10; i++)
            arr[i] = 0;
        if (frameNumber < 9) {
            if (measure1.compareTo("?") != 0) {
                for (i = 0; i < measure1.length(); i++) arr[measure1.charAt(i) - '1'] = 1;
            }
            // Ball two marks only pins still at 0, so pins down on ball one keep 1; a note of "S"
            // in either case is skipped. 49 is the char code of '1', the same offset used above.
            if ((measure2.compareTo("?") != 0) && measure2.compareToIgnoreCase("S") != 0) {
                for (i = 0; i < measure2.length(); i++) {
                    int digit = measure2.charAt(i) - 49;
                    if (arr[digit] == 0)
                        arr[digit] = 2;
                }
            }
        } else {
            if (measure1.compareTo("?") != 0) {
                for (i = 0; i < measure1.length(); i++) arr[measure1.charAt(i) - '1'] = 1;
            }
            if ((measure2.compareTo("?") != 0) && measure2.compareToIgnoreCase("S") != 0) {
                // In frame 9 the second-ball pass is skipped when the first note equals this
                // literal, leaving only first-ball marks.
                if(measure1.compareTo("123456789:")!=0) {
                    for (i = 0; i < measure2.length(); i++) {
                        int digit = measure2.charAt(i) - 49;
                        if (arr[digit] == 0)
                            arr[digit] = 2;
                    }
                }
            }
        }

        return arr;
    }

    public String getNote() {
        String s = note;

        return s;
    }

    /**
     * Joins the first two slots' display characters, adding the third only for frame 9.
     * getRawMarks, getTallyChars and getCountChars use the same layout with getSymbol, getMark and
     * getSelection.
     */
    public String getDisplayMarks() {
        StringBuilder sbDetail = new StringBuilder();

        sbDetail.append(slots[0].getDisplayChar());
        sbDetail.append(slots[1].getDisplayChar());
        if (frameNumber == 9) {
            sbDetail.append(slots[2].getDisplayChar());
        }
        return sbDetail.toString();
    }

    public String getRawMarks() {
        StringBuilder sbDetail = new StringBuilder();

        sbDetail.append(slots[0].getSymbol());
        sbDetail.append(slots[1].getSymbol());
        if (frameNumber == 9) {
            sbDetail.append(slots[2].getSymbol());
        }
        return sbDetail.toString();
    }

    public String getTallyChars() {
        StringBuilder sbTally = new StringBuilder();

        sbTally.append(slots[0].getMark());
        sbTally.append(slots[1].getMark());
        if (frameNumber == 9) {
            sbTally.append(slots[2].getMark());
        }
        return sbTally.toString();
    }

    public String getCountChars() {
        StringBuilder sbCount = new StringBuilder();

        sbCount.append(slots[0].getSelection());
        sbCount.append(slots[1].getSelection());
        if (frameNumber == 9) {
            sbCount.append(slots[2].getSelection());
        }
        return sbCount.toString();
    }

    /**
     * Converts a cumulative pin string into the symbol text addScore expects. Empty input gives
     * "0". A full rack equal to blankMark gives "X" on a fresh rack and "/" otherwise. Any other
     * string gives a count, and on a first ball that is its length, so "1247" gives "4".
     */
    public String formatBallText(String measure, int index) {
        String measure1 = slots[0].getDisplayNote();
        String measure2 = slots[1].getDisplayNote();
        String measure3 = slots[2].getDisplayNote();
        String displayText = "";

        if (measure.compareTo("") == 0) {
            displayText = "0";
        } else {
            if (frameNumber < 9) {
                if (index == 0) {
                    if (measure.compareTo(blankMark) == 0) {
                        displayText = "X";
                    } else {
                        displayText = "" + measure.length();
                    }
                } else {
                    if (measure.compareTo(blankMark) == 0) {
                        displayText = "/";
                    } else {
                        // A later note includes the pins already down, so the count is the
                        // difference in length: first note "124" and second "12457" give "2".
                        int pinFall = measure.length() - measure1.length();
                        displayText = "" + pinFall;
                    }
                }
            } else {
                if (index == 0) {
                    if (measure.compareTo(blankMark) == 0)
                        displayText = "X";
                    else
                        displayText = "" + measure.length();
                } else if (index == 1) {
                    // In frame 9 a full rack on the previous ball means a fresh rack, so a full
                    // note is 'X' and the count is the whole length rather than a difference.
                    boolean strike1 = (measure1.compareTo(blankMark) == 0);
                    if (strike1) {
                        if (measure.compareTo(blankMark) == 0)
                            displayText = "X";
                        else
                            displayText = "" + measure.length();
                    } else {
                        if (measure.compareTo(blankMark) == 0)
                            displayText = "/";
                        else {
                            int pinFall = measure.length() - measure1.length();
                            displayText = "" + pinFall;
                        }
                    }
                } else {
                    boolean strike2 = (measure2.compareTo(blankMark) == 0);
                    if (strike2) {
                        if (measure.compareTo(blankMark) == 0)
                            displayText = "X";
                        else
                            displayText = "" + measure.length();
                    } else {
                        if (measure.compareTo(blankMark) == 0)
                            displayText = "/";
                        else {
                            int pinFall = measure.length() - measure2.length();
                            displayText = "" + pinFall;
                        }
                    }
                }
            }
        }
        return displayText;
    }

    /**
     * With ball one unknown, all pins are reset; otherwise pins are knocked down from the stored
     * notes. Index 3 and above get the table as constructed.
     */
    public PinTable getSlotOptions(int index) {
        PinTable pinTable = new PinTable(lastFlag);
        if (index >= 3) return pinTable;

        char ball1 = slots[0].getSymbol();
        char ball2 = slots[index].getSymbol();

        if (ball1 == '?') {
            pinTable.resetPins();
            return pinTable;
        }

        String measure1 = slots[0].getNote();
        String measure2 = slots[1].getNote();
        String measure3 = slots[2].getNote();
        // The previous ball counts as a strike if its note is the full rack or addScore converted
        // it via setNMark, so the next ball starts from a fresh rack with only its own note.
        boolean strike1 = (measure1.compareTo(blankMark) == 0) || slots[0].hasNMark();
        boolean strike2 = (measure2.compareTo(blankMark) == 0) || slots[1].hasNMark();

        if (frameNumber < 9)
        {
            if (index == 0)
                pinTable.knockDown(measure1);
            else
                pinTable.applyPinSets(measure1, measure2);
        } else {
            if (index == 0)
                pinTable.knockDown(measure1);
            else if (index == 1) {
                if (strike1)
                    pinTable.knockDown(measure2);
                else
                    pinTable.applyPinSets(measure1, measure2);
            } else if (index == 2) {
                if (strike2)
                    pinTable.knockDown(measure3);
                else
                    pinTable.applyPinSets(measure2, measure3);
            }
        }

        // ball2 is this slot's own symbol; an open slot in a frame locked with lastFlag has its
        // table's enabled state toggled.
        if (ball2 == '?' && lastFlag)
            pinTable.toggleEnabled();

        return pinTable;
    }

    /**
     * Returns the max values of all three slots; itemCnt only selects the -1 triple when it lies
     * outside 0 to 2. getScoresArray does the same with min values.
     */
    public int[] getPinsArray(int itemCnt) {
        if (itemCnt < 0 || itemCnt >= 3)
            return new int[]{-1, -1, -1};

        int[] vals = new int[3];
        for (int i = 0; i < 3; i++) {
            vals[i] = slots[i].getMaxValue();
        }
        return vals;
    }

    public int[] getScoresArray(int itemCnt) {
        if (itemCnt < 0 || itemCnt >= 3)
            return new int[]{-1, -1, -1};

        int[] vals = new int[3];
        for (int i = 0; i < 3; i++) {
            vals[i] = slots[i].getMinValue();
        }
        return vals;
    }

    public boolean hasNote() {
        return (note.length() != 0);
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // The Parcel constructor reads these in the same order, so a new field must be written and
        // read at the same position.
        out.writeInt(frameNumber);
        out.writeInt(rulesMode);
        out.writeInt(pinsPerRack);
        out.writeParcelableArray(this.slots, i);

        out.writeInt(score);
        out.writeInt(bonusScore);
        out.writeInt(pendingBonus);
        out.writeInt(locked ? 1 : 0);
        out.writeInt(lastFlag ? 1 : 0);
        out.writeString(note);
    }

    /**
     * Only slot 0 is checked; -1 for both its min and max is taken as a frame with no board data.
     */
    public boolean isEmpty() {
        int v1, v2;

        v1 = slots[0].getMinValue();
        v2 = slots[0].getMaxValue();

        if (v1 == -1 && v2 == -1) return true;
        else return false;
    }

    /**
     * Returns slot 0's selection flag, which addScoreByString sets through setSlotFlag from the
     * split check.
     */
    public boolean isStrike() {
        boolean bKind = slots[0].isSelected();
        return bKind;
    }

    /**
     * True only when slot 0 is selected and slot 1 reports isSlash().
     */
    public boolean isSpareFrame() {
        boolean bStrike = isStrike();
        boolean bSpare = slots[1].isSlash();
        return bStrike && bSpare;

    }


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Rebuilds frames through the Parcel constructor.
     */
    public static final Creator<FrameDataEx> CREATOR = new Creator<FrameDataEx>() {
        @Override
        public FrameDataEx createFromParcel(Parcel in) {
            return new FrameDataEx(in);
        }

        @Override
        public FrameDataEx[] newArray(int size) {
            return new FrameDataEx[size];
        }
    };
}
