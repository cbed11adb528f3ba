package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import scoring.SlotBonus;

import app.bowling.stats.PinState;
import app.bowling.stats.FrameSummary;

import java.util.ArrayList;
import java.util.Arrays;

import app.bowling.util.Utils;

public class ScoreData implements Parcelable {
    /**
     * Range is 0 to 21, where 21 means past the last roll.
     */
    public int cursor = 0;                                                           /* scoreMarks[cursor] is next character to add the score */
    public ArrayList<PinData> pinFrames = new ArrayList<PinData>();
    public boolean ended;
    public int gameMode;                                                               /* 1: simple mode */
    public StringBuilder scoreMarks;
    public boolean strictMode;
    public String splitMarks;                                                          /* all split marks */
    public String foulMarks;                                                           /* foul marks */
    /**
     * Ten characters, one per pin. Pin strings are compared by length, so this one means all ten
     * pins are down.
     */
    final String allPinsMarker = "123456789:";
    boolean hasFrames;
    boolean foul;

    /***
     * @param mode game mode, 1: simple mode
     *
     */
    public ScoreData(int mode) {
        cursor = 0;
        ended = false;
        // Every method indexes positions 0 to 20, and the static scorers reject any other length,
        // so this must stay 21 characters.
        scoreMarks = new StringBuilder("?????????????????????");                   /* 21 unknown marks */
        strictMode = true;
        hasFrames = false;
        foul = false;
        splitMarks = "---------------------";                                      /* no splits yet */
        foulMarks = "---------------------";                                       /* no foul yet */
        gameMode = mode;
    }



    /**
     * Fill every unknown mark '?' with a strike or a spare.
     *
     * @param scoreString score string string to be filled.
     * @return Filled scoreString.
     */
    private static String fillUnknownMarks(String scoreString) {
        StringBuilder sbd = new StringBuilder(scoreString);                             /* StringBuilder is editable string */
        // Fills every '?' from left to right so that each decision sees the marks already filled.
        // A '?' first ball in frames 0 to 8 becomes 'X' plus a filler ' ', and a '?' second ball
        // becomes '/'. In frame 9, slot 19 becomes 'X' after a strike and '/' otherwise, and slot
        // 20 becomes 'X' after a spare or strike and '/' otherwise. For example "9??" in frame 9
        // becomes "9/X". After this, no '?' is left.
        for (int i = 0; i < 21; i++) {
            int next_i = i + 1;
            String sub_i = sbd.substring(i, next_i);
            if (sub_i.compareTo("?") == 0) {                                            /* if unknown marks '?' , need to determine strike? */
                int frame_i = frameOf(i);                                               /* frame 0 to 9 */
                // pinSlotKind gives 0, 1 or 2 in frame 9 only because 18 is a multiple of 3.
                int slot_i = pinSlotKind(i);                                            /* slot: 0 or 1 in frame 0 to 8, slot = 0 or 1 or 2 for frame 9 */
                int i_1 = 2 * frame_i;
                // str_1 and str_2 are re-read on every pass, so in frame 9 they see a slot 18 or
                // 19 that was just filled.
                String str_1 = sbd.substring(i_1, i_1 + 1);
                String str_2 = sbd.substring(i_1 + 1, i_1 + 2);

                /* frame[0:8] */
                if (frame_i < 9) {
                    if (slot_i == 0) {                                                  /* is strike? */
                        sbd.setCharAt(i, 'X');
                        sbd.setCharAt(i + 1, ' ');
                    } else {                                                            /* then must be spare */
                        sbd.setCharAt(i, '/');
                    }
                }
                /* frame 9 */
                else                                                                        /* in 10th frame */
                {
                    if (slot_i == 0) {                                                  /* first roll is strike */
                        sbd.setCharAt(i, 'X');
                    } else if (slot_i == 1) {                                            /* second roll is strike? */
                        if (str_1.compareTo("X") == 0 || str_1.compareTo("\u24cd") == 0)  /* last roll is also strike, this roll must be strike */
                        {
                            sbd.setCharAt(i, 'X');
                        } else                                                              /* last roll is not strike, this roll must be spare */
                        {
                            sbd.setCharAt(i, '/');
                        }
                    } else                                                               /* third roll */
                    {
                        if (str_2.compareTo("/") == 0 || str_2.compareTo("X") == 0 || str_2.compareTo("\u24cd") == 0)  /* last roll is spare, or last roll is strike, this roll must be X */
                        {
                            sbd.setCharAt(i, 'X');
                        } else                                                              /* other case this roll must be spare */
                        {
                            sbd.setCharAt(i, '/');
                        }
                    }
                }
            }
        }
        return sbd.toString();
    }

    /**
     * @param str String to be substituted
     * @return substituted string
     */
    public static String substituteStrikes(String str) {
        // Covers only positions 0 to 19, so slot 20 is never changed. A '?' first ball becomes 'X'
        // with a ' ' after it, in frame 9 as well, and a '?' second ball becomes '/'.
        StringBuilder sbd = new StringBuilder(str);

        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 2; j++) {
                int k = (i * 2) + j;
                int current_char = sbd.charAt(k);
                if (current_char == '?') {
                    if (j == 0) {                   /* first roll, then must be Strike */
                        sbd.setCharAt(k, 'X');
                        sbd.setCharAt(k + 1, ' ');
                        // The break skips the slot that was just set to filler, so it is not
                        // examined as a second ball.
                        break;
                    } else if (j == 1)                  /* second roll, then must be Spare */ {
                        sbd.setCharAt(k, '/');
                    }
                }
            }
        }
        Log.d("bowlapp", "subsitute_x_in_string_CFS (cur) : " + str);
        Log.d("bowlapp", "subsitute_x_in_string_CFS (max) : " + sbd.toString());
        return sbd.toString();
    }

    /**
     * Whether the 10th frame has its bonus roll information.
     *
     * @return true if first ball of frame 10 is a strike, or its second roll is not ?
     */
    private boolean isBonusReady() {
        // Simple-mode completeness looks only at slots 18 and 19. It is true once a frame 9 strike
        // is entered, whatever follows it.
        char str1 = scoreMarks.charAt(18);
        char str2 = scoreMarks.charAt(19);
        if ((str1 == 'X') || (str1 == '\u24cd'))                                                           /* first ball is strike */
        {
            return true;
        }
        /* first ball not strike */
        return (str2 != '?');
    }

    /**
     * Returns 0, not 21, when no slot is unknown, so a finished game sends the cursor back to the
     * start.
     */
    private int firstUnknownIndex() {
        int idx = -1;
        for (int m = 0; m < 21; m++) {
            if (scoreMarks.substring(m, m + 1).compareTo("?") != 0) {
                continue;
            }

            idx = m;
            break;
        }

        return (idx != -1) ? idx : 0;
    }

    /**
     * Standard-mode completeness. Slots 0 to 19 must all be known, and slot 20 must be known as
     * well only after a frame 9 strike or spare.
     */
    private boolean isGameComplete() {
        boolean hasUnknown = false;
        for (int ii = 19; ii >= 0; ii--) {
            if (scoreMarks.charAt(ii) == '?') {
                hasUnknown = true;
                break;
            }
        }
        if (hasUnknown == true) {
            return false;
        }

        char strFirst = scoreMarks.charAt(18);                                          /* first char */
        char strSecond = scoreMarks.charAt(19);                                         /* 2nd char */
        char strThird = scoreMarks.charAt(20);                                         /* 3rd char ie bonus */
        if ((strFirst == 'X') || (strFirst == '\u24cd'))                              /* strike or partial strike */
        {
            return (strThird != '?');
        } else if (strSecond == '/')                   /* spare */
        {
            return (strThird != '?');
        } else {
            return true;
        }
    }

    /**
     * whether cursor is filled
     *
     * @return true if cursor is filled, at end of frame 10, return false
     */
    private boolean isCursorFilled() {
        // The cursor at 21 is past the last slot, so it reads as unfilled and moveForward stops
        // there.
        if (cursor == 21) {
            return false;
        }
        String sub = scoreMarks.substring(cursor, cursor + 1);
        return sub.compareTo("?") != 0;
    }

    /**
     * whether there are previous marks to be removed.
     *
     * @return true if there is something to undo, false if at start
     */
    private boolean hasPrevious() {
        return cursor != 0;
    }

    /**
     * Slot inside the frame: idx 0 to 17 gives idx % 2, and 18, 19, 20 give 0, 1, 2.
     */
    public static int pinSlotKind(int idx) {
        if (idx < 18) {
            return (idx % 2);
        } else {
            return (idx % 3);
        }
    }

    /**
     * Takes a frame index, which is what pinFrames is indexed by.
     */
    private boolean isFrameEditable(int idx) {
        if (isSimpleMode() == true) {
            return isEditableEarly(idx);
        }
        return isEditableLate(idx);
    }

    /**
     * Without pin mode pinFrames is empty, so the early return happens before it is indexed. Frame
     * 9 is editable on its first ball, on its second ball only if the first did not take every
     * pin, and never on its third ball.
     */
    private boolean isEditableEarly(int f_idx) {
        if (hasFrames == false) return false;
        PinData l = pinFrames.get(f_idx);
        if (f_idx < 9) return true;                                                                     /* 0 to 8 frame is editable */

        if (cursor == 20) return false;                                                         /* cursor at 3rd ball, not editable */
        if (cursor == 18) return true;                                                          /* if cursor at frame 10 , first roll then it's editable */
        if (cursor == 19) return l.firstBall.compareTo(allPinsMarker) != 0;     /* if at frame 10 , second roll, and first ball is not strike, then it's editable */

        return false;
    }

    /**
     * On frame 9's third ball, editing is allowed only after a strike or spare has earned that
     * ball. Cursor 21 is never editable.
     */
    private boolean isEditableLate(int f_idx) {
        if (hasFrames == false) return false;
        PinData l = pinFrames.get(f_idx);

        if (f_idx < 9) return true;                                                             /* 0 to 8 frame is editable */

        if (cursor == 20)                                                                       /* cursor at 3rd ball  of last frame,*/
        {
            return (l.firstBall.compareTo(allPinsMarker) == 0) || (l.secondBall.compareTo(allPinsMarker) == 0);   /* only if first ball is strike or 2nd ball is spare, allow editting */
        } else if (cursor == 21) return false;                                                  /* end position, can't edit */

        return true;
    }

    /**
     * idx 0 to 17 maps to idx / 2, and every position from 18 on maps to frame 9. For example, 17
     * gives 8.
     */
    public static int frameOf(int idx) {
        if (idx < 18) return idx / 2;
        return 9;
    }

    /**
     * - Remove the space that follows a strike in frames 1 to 9
     *
     * @param str input string to be reduced
     * @return Reduced string, or empty string if length is not 21.
     */
    public static String reduceString(String str) {
        // Removes the filler ' ' after a strike or partial strike in frames 0 to 8, so "X 72"
        // becomes "X72". Any other ' ', every '?', and all of frame 9 are copied as they are.
        // Input that is not exactly 21 characters gives "".
        String redStr = "";
        if (str.length() != 21) return ("");                                            /* length != 21 */

        int pin_pos = 0;
        while (pin_pos < 21)                                                            /* for every marks in string */
        {
            int col = 0;
            int row = 0;
            /* in first 9 frames, check first and 2nd pin */
            if (pin_pos < 18) {
                row = (pin_pos) / 2;                                                  /* frame 1 to 9 */
                col = ((pin_pos) % 2) + 1;                                            /* 1st or 2nd bowling */
            }
            /* in 10th frame, check 1st, 2nd and 3rd pin */
            else {
                row = 9;
                col = pin_pos - 18 + 1;
            }

            char c = str.charAt(pin_pos);
            String s = str.substring(pin_pos, pin_pos + 1);

            if (c == '?') {

                redStr = redStr + "?";
            } else if ((row < 9) && (col == 2) && (c == ' ')) {
                char prev_c = str.charAt(pin_pos - 1);
                if ((prev_c == 'X') || (prev_c == '\u24cd')) {
                    /* previous position is strike mark, skip this position */
                } else                                                                  /* not strike position, need to save this position */
                {
                    redStr = redStr + s;
                }
            } else
                redStr = redStr + s;
            pin_pos++;
        }

        Log.v("reduced string = ", redStr);
        return redStr;
    }

    /**
     * return compacted string for score view.
     * @param str original string
     * @return Return compacted string for score view.
     */
    public static String compactString(String str) {
        // Works the other way from reduceString by putting back the filler after a strike in
        // frames 0 to 8, so "X72" becomes "X 72". Once frame 9 is reached, the rest is copied as
        // it is, and the result is padded with '?' up to 21 characters. Longer input is not cut.
        String compactStr = "";
        int frame = 0;
        int ball = 1;
        int len = str.length();
        int ch_pos = 0;
        while (ch_pos < len) {
            char c = str.charAt(ch_pos);
            String s = str.substring(ch_pos, ch_pos + 1);
            ch_pos++;
            if (frame < 9) {                                                            /* frame 0 to 8 */
                if (c == 'X')                                                            /* strike mark, need 2 chars */
                {
                    compactStr = compactStr + "X ";
                    frame++;
                } else if (c == '\u24cd')                                              /* partial strike mark, need 2 chars */
                {
                    compactStr = compactStr + "\u24cd" + " ";
                    frame++;
                } else if (c == '/')                                                     /* spare mark.  incomplete string */
                {
                    if (ball == 1)                                                   /* spare mark is first char of frame. Incorrect string */
                    {
                        break;
                    } else if (ball == 2)                                            /* spare mark at 2nd char of frame. */
                    {
                        compactStr = compactStr + "/";
                        frame++;
                        ball = 1;
                    }
                } else                                                                 /* not mark characters, need to add to string , and check next char */
                {
                    compactStr = compactStr + s;
                    ball = ball + 1;
                    if (ball == 3)                                                /* 2 marks in a frame, go to next frame, ball =1 */ {
                        frame++;
                        ball = 1;
                    }
                }
            } else                                                                      /* frame 9 */ {
                compactStr = compactStr + s;
            }
        }
        /* add question marks */
        while (compactStr.length() < 21) {
            compactStr = compactStr + "?";
        }
        return (compactStr);
    }

    /**
     * Returns 0 on success or -1 for a bad length. The score itself goes into r.
     */
    public static int calcScoreWithResult(String str, FrameSummary r, int mode) {
        /* error handling */
        if (str.length() != 21) {
            Log.e("bowlapp", "CalBowlingScoreByString() length !=21");
            return -1;
        }

        if (mode == 1) {
            return calcScoreAndCounts(str, r);
        }
        return calcScoreDetailed(str, r);
    }

    /**
     * Simple-mode score plus roll and strike counts, without filling unknown rolls. Returns -1 for
     * a length that is not 21, and 0 otherwise.
     */
    public static int calcScoreAndCounts(String str, FrameSummary r) {
        /* error handling */
        if (str.length() != 21) {
            Log.e("bowlapp", "CalBowlingScoreByString() length !=21");
            return -1;
        }

        String reduced_str = reduceString(str);
        int total_rolls = 0;
        int strike_count = 0;
        // Counting on the reduced string leaves out filler slots, so each played roll is counted
        // once.
        for (int i = 0; i < reduced_str.length(); i++) {
            char c = reduced_str.charAt(i);

            if (c != '?')                                           /* whether it's played */
            {
                total_rolls++;
                if ((c == 'X') || (c == 9421)) {
                    strike_count++;
                }
            }
        }

        /* fill up the score area */
        ScoreData score_data = new ScoreData(1);                                     /* simple mode */
        score_data.scoreMarks = new StringBuilder(str);
        ArrayList<Integer> cumulative_arr = score_data.getCumulativeScores();        /* calc running total */
        // An empty list means frame 0 is not known yet, so the score is 0.
        r.score = (cumulative_arr.size() == 0) ? 0 : cumulative_arr.get(cumulative_arr.size() - 1);
        r.totalRolls = total_rolls;
        r.strikeCount = strike_count;
        return 0;
    }

    /**
     * Calculate bowling score by string and mode
     *
     * @param scoreString Input score string
     * @param mode        1:simple mode, other: standard
     * @return score for that string
     */
    public static int calcScore(String scoreString, int mode) {
        if (mode == 1) {
            return calcScoreSimple(scoreString);
        } else {
            return calcScoreStandard(scoreString);
        }
    }

    /**
     * Calculate bowling score by string in Simple mode
     * Unknown rolls are taken as strikes or spares.
     *
     * @param str input score string
     * @return score
     */
    public static int calcScoreSimple(String str) {

        /* error handling */
        if (str.length() != 21) {
            Log.e("bowlapp", "CalBowlingScoreByString() length !=21");
            return -1;
        }

        // Unknown first balls become strikes and unknown second balls become spares before the
        // simple-mode totals are summed.
        String filled_str = substituteStrikes(str);
        ScoreData score_data = new ScoreData(1);
        score_data.scoreMarks = new StringBuilder(filled_str);
        ArrayList<Integer> cumulative_arr = score_data.getCumulativeScores();
        return cumulative_arr.get(cumulative_arr.size() - 1);
    }

    /**
     * Calculate bowling score by string in standard mode.
     * Unknown rolls are taken as strikes or spares, then the string is reduced.
     *
     * @param str Frame string
     * @return Total score. Will return -1 upon error
     */
    public static int calcScoreStandard(String str) {
        // Standard-mode total after every '?' has been filled with a strike or spare and the
        // filler spaces have been removed. With no filler left, positions i+1 and i+2 are always
        // the next two rolls.
        int score = 0;
        FrameSummary r = new FrameSummary();

        /* error handling */
        if (str.length() != 21) {
            Log.e("bowlapp", "CalBowlingScoreByString() length !=21");
            return -1;
        }

        /* compact_str, replace unknown marks with X or / */
        String compact_str = fillUnknownMarks(str);

        /* compatcted string, letter X and / */
        String reduced_str = reduceString(compact_str);

        int str_len = reduced_str.length();

        int c1 = 0;
        int c2 = 0;
        int c3 = 0;
        int a = 0;
        int frame = 0;

        /**
         State define for countting
         1= new frame, 2= second pin of frame
         ***/
        int state = 1;


        // c2 and c3 are lookaheads, and '-' means past the end of the string. A strike only counts
        // its own 10 once both bonus rolls exist.
        for (int i = 0; i < str_len; i++) {
            c1 = reduced_str.charAt(i);

            if ((i + 1) < str_len) {
                c2 = reduced_str.charAt(i + 1);
            } else {
                c2 = '-';
            }

            if ((i + 2) < str_len) {
                c3 = reduced_str.charAt(i + 2);
            } else {
                c3 = '-';
            }


            if (state == 1)                                                                    /* new frame */
            {
                if ((c1 == 'X') || (c1 == 9421))                                     /* strike */
                {
                    if ((c2 != '-') && (c3 != '-'))                                 /* c2 and c3 exists for strike */ {
                        score += 10;                                                            /* strike is 10 pins */
                    }

                    if (frame == 9) {
                        if (c2 != '-')                                               /* c2 exists */ {
                            if ((c2 == 'X') || (c2 == 9421))                          /* 2nd strike */ {
                                score += 10;
                            } else                                                                  /* 2nd roll not strike */ {
                                a = c2 - '0';
                                score += a;
                            }
                        }
                        if (c3 == '-')                                              /* no 3rd roll */ {
                            return score;
                        }
                        // The frame 9 strike followed by a spare adds 10 for the spare and takes
                        // back the second roll, which was already added. "X7/" gives 10 + 7 + 10 -
                        // 7 = 20.
                        if (c3 == '/')                                               /* spare on bonus balls */ {
                            score += 10;
                            a = c2 - '0';
                            return score - a;                                                   /* deduct c2 */
                        }
                        if ((c3 == 'X') || (c3 == 9421))                          /* X */ {
                            score += 10;                                                         /* add bonus if X occur */
                        } else                                                                          /* 3rd roll not X */ {
                            a = c3 - '0';
                            score += a;
                        }
                        return score;
                    }
                    if (c2 != '-')                                               /* c2 exists */ {
                        if ((c2 == 'X') || (c2 == 9421))                          /* 2nd strike */ {
                            score += 10;
                        } else                                                                  /* 2nd roll not strike */ {
                            a = c2 - '0';
                            score += a;
                        }
                    }
                    if (c3 != '-') {
                        // Here 'a' still holds c2's pin count, so a spare in c3 adds the rest of
                        // the rack. For "X7/" that is 10 + 7 + 3.
                        if (c3 == '/')                                           /* spare */ {
                            score += (10 - a);                              /* add bonus for spare */
                        } else if ((c3 == 'X') || (c3 == 9421))                      /* X */ {
                            score += 10;                                                         /* add bonus if X occur */
                        } else {
                            a = c3 - '0';
                            score += a;
                        }
                    }

                } else                                                                                  /* 0  to 9 */ {
                    a = c1 - '0';
                    // A first ball is only added once a second roll exists. An unfinished last
                    // frame therefore adds nothing for its first ball.
                    if (c2 != '-')                                                                  /* 2nd roll exist */ {
                        score += a;
                    }
                    state++;
                    continue;
                }
            } else if (state == 2)                  /*second roll */ {
                if (c1 == '/')           /* spare */ {
                    if (c2 != '-')                    /* add bonus score */ {
                        score += (10 - a);
                    }
                    if (c2 != '-')       /* next roll exist */ {
                        if (frame == 9) {
                            if ((c2 == 'X') || (c2 == 9421))         /* X in 10 th frame */ {
                                return score + 10;
                            }
                            c2 = c2 - '0';
                            return score + c2;
                        }
                        if ((c2 == 'X') || (c2 == 9421))            /* X in 1st to 9th frame */ {
                            score += 10;
                        } else                /* spare, not strike */ {
                            c2 = c2 - '0';
                            score += c2;
                        }
                    }
                } else        /*num */  {                                      /* 0 to 9 */
                    /* second roll is number */
                    c1 = c1 - '0';
                    score += c1;
                    if (frame == 9) {
                        /* 2nd roll is a number at 10th frame. No third roll */
                        return score;
                    }
                    frame++;
                    state = 1;
                    continue;
                } /* end num */
            } else {
                continue;
            }

            // This point is reached only after a strike or a spare. 'a' is reset so the next
            // frame's spare arithmetic does not reuse this frame's pins.
            frame++;
            a = 0;
            state = 1;
        }
        return score;
    }

    /**
     * Calculate score with unknown rolls counted as 0.
     *
     * @param scoreStr Frame string
     * @param mode     1:simple mode, other: standard
     * @return Total score. Will return -1 upon error
     */
    public static int scoreOfString(String scoreStr, int mode) {
        FrameSummary r = new FrameSummary();

        /* error handling */
        if (scoreStr.length() != 21) {
            Log.e("bowlapp", "CalBowlingScoreByString() length !=21");
            return -1;
        }

        /* replace ? with 0 */
        String compact_str = scoreStr.replace('?', '0');
        calcScoreWithResult(compact_str, r, mode);
        return r.score;
    }

    /**
     * Same walk as calcScoreStandard, but '?' is skipped and not filled, and roll and strike
     * counts are collected. The frame 9 paths use break instead of return so the counts still
     * reach r. The method returns 0 for any 21-character input.
     */
    public static int calcScoreDetailed(String str, FrameSummary r) {
        int score = 0;
        int total_rolls = 0;
        int strike_count = 0;


        /* error handling */
        if (str.length() != 21) {
            Log.e("bowlapp", "CalBowlingScoreByString() length !=21");
            return -1;
        }

        /* compatcted string, letter X and / */
        String reduced_str = reduceString(str);

        int str_len = reduced_str.length();

        int c1 = 0;
        int c2 = 0;
        int c3 = 0;
        int a = 0;
        int frame = 0;

        /**
         State define for countting
         1= new frame, 2= second pin of frame
         ***/
        int state = 1;


        for (int i = 0; i < str_len; i++) {
            c1 = reduced_str.charAt(i);

            if ((i + 1) < str_len) {
                c2 = reduced_str.charAt(i + 1);
            } else {
                c2 = '-';
            }

            if ((i + 2) < str_len) {
                c3 = reduced_str.charAt(i + 2);
            } else {
                c3 = '-';
            }

            if (c1 != '?')                              /* only read valid scores */ {
                if (state == 1)                                                                    /* new frame */ {
                    if ((c1 == 'X') || (c1 == 9421))                                     /* strike */ {
                        if ((c2 != '-') && (c3 != '-'))                                 /* c2 and c3 exists for strike */
                        {
                            score += 10;                                                            /* strike is 10 pins */
                        }
                        total_rolls++;
                        strike_count++;
                        // Only the frame 9 strike path counts its later strikes here. Strikes in
                        // frames 0 to 8 are counted when the loop reaches them as c1.
                        if (frame == 9)                                                         /* 10th frame */
                        {
                            if ((c2 != '-') && (c2 != '?'))                              /* c2 exists */
                            {
                                if ((c2 == 'X') || (c2 == 9421))                          /* 2nd strike */ {
                                    score += 10;
                                    strike_count++;
                                } else                                                                  /* 2nd roll not strike */ {
                                    a = c2 - '0';
                                    score += a;
                                }
                                total_rolls++;
                            }
                            if ((c3 != '-') && (c3 != '?'))                             /* 3rd roll exists */ {
                                if (c3 == '/')
                                {
                                    score += 10;
                                    a = c2-'0';
                                    score -= a;
                                }
                                else if ((c3 == 'X') || (c3 == 9421))                          /* X */ {
                                    score += 10;                                                         /* add bonus if X occur */
                                    strike_count++;
                                } else                                                                          /* 3rd roll not X */ {
                                    a = c3 - '0';
                                    score += a;
                                }
                                total_rolls++;
                            }
                            break;                                                                   /* end of 10th frame */
                        }
                        /* strike at frame[0:8] */
                        if ((c2 != '-') && (c2 != '?'))                              /* c2 exists */
                        {
                            if ((c2 == 'X') || (c2 == 9421))                          /* 2nd strike */ {
                                score += 10;
                            } else                                                                  /* 2nd roll not strike */ {
                                a = c2 - '0';
                                score += a;
                            }
                        }
                        if ((c3 != '-') && (c3 != '?')) {

                            if (c3 == '/')                                           /* spare */ {
                                score += (10 - a);                              /* add bonus for spare */
                            } else if ((c3 == 'X') || (c3 == 9421))                      /* X */ {
                                score += 10;                                                         /* add bonus if X occur */
                            } else {
                                a = c3 - '0';
                                score += a;
                            }
                        }

                    }
                    else                                                                                  /* 0  to 9 */ {
                        a = c1 - '0';
                        if (c2 != '-')          /* 2nd roll exist  */ {
                            score += a;
                        }
                        total_rolls++;
                        state++;
                        continue;
                    }

                } else if (state == 2)                  /*second roll */ {
                    if (c1 == '/')           /* spare */ {
                        if ((c2 != '-') && (c2 != '?'))           /* at least 2 rolls exists */{
                            score += (10 - a);
                        }
                        total_rolls++;
                        if ((c2 != '-') && (c2 != '?'))       /* next roll exist */ {
                            if (frame == 9) {
                                if ((c2 == 'X') || (c2 == 9421))         /* X in 10 th frame */ {
                                    score += 10;
                                    strike_count++;
                                } else {
                                    c2 = c2 - '0';
                                    score += c2;
                                }
                                total_rolls++;
                                break;
                            }
                            if ((c2 == 'X') || (c2 == 9421))            /* X in 1st to 9th frame */ {
                                score += 10;
                            } else                /* spare, not strike */ {
                                c2 = c2 - '0';
                                score += c2;
                            }
                        }
                    } else        /*num */  {                                      /* 0 to 9 */
                        /* second roll is number */
                        c1 = c1 - '0';
                        score += c1;
                        total_rolls++;
                        if (frame == 9) {
                            /* 2nd roll is a number at 10th frame. No third roll */
                            break;
                        }
                        state = 1;
                        frame++;
                        continue;
                    } /* end num */
                } else {
                    continue;
                }
                frame++;
                a = 0;
                state = 1;
            }
        }

        r.score = score;
        r.totalRolls = total_rolls;
        r.strikeCount = strike_count;

        return 0;
    }

    /**
     * Calculate score
     *
     * @return array
     */
    private ArrayList<Integer> cumulativeScoresSimple() {
        // Simple-mode running totals. A strike or partial strike frame counts a flat 30 and no
        // following rolls are read. "7/" gives 7 + 10 = 17 and "72" gives 9. Frame 9's third slot
        // is never read, and the list stops at the first frame with an unknown roll.
        int score = 0;

        ArrayList<Integer> arr = new ArrayList<Integer>();
        int notfilled = 0;
        int c1 = 'A';
        int c2 = 'A';
        FrameSummary r = new FrameSummary();

        /* loop for every frame */
        for (int frame_no = 0; frame_no < 10; frame_no++) {
            int frame_score = 0;
            c1 = scoreMarks.charAt(frame_no * 2);
            c2 = scoreMarks.charAt((frame_no * 2) + 1);

            /* loop for every roll in the frame */
            for (int pin_no = 0; pin_no < 2; pin_no++) {
                if (pin_no == 0)                                                    /* first pin of frame */ {
                    if (c1 == '?')                                                        /* empty roll, not arr */ {
                        notfilled = 1;
                        break;
                    } else if ((c1 == 'X') || (c1 == '\u24cd'))                           /* strike */ {
                        frame_score += 30;
                        break;
                    } else                            /* 1 to 9 pins* and spare*/ {
                        /* add in frame score */
                        frame_score += (c1 - '0');

                    }
                } else if (pin_no == 1)             /* second pin of frame */ {
                    if (c2 == '?')              /* empty string not strike not complete score */ {
                        notfilled = 1;
                        break;
                    } else if ((c2 >= '0') && (c2 <= '9')) /* number */ {
                        frame_score += (c2 - '0');
                    } else   /* spare */ {
                        frame_score += 10;          /* total pins for a frame is 10 pins */
                    }
                }
            }
            if (notfilled == 1) {
                break;
            }

            /* running total score */
            score += frame_score;
            arr.add(new Integer(score));
        }
        return arr;
    }

    /**
     * Calculate score
     *
     * @return array
     */
    private ArrayList<Integer> cumulativeScores() {
        // Standard-mode running totals, with one entry per frame whose score can be known. Scores
        // "X 7/90" give 20, 39, 48. The list stops at the first frame that has a '?' in its first
        // two slots, or at a strike or spare whose bonus rolls are still unknown, so it can hold
        // fewer than 10 entries.
        int score = 0;
        int max_bowl = 2;                                                           /* total bowl per frame, can be 2 or 3 */
        ArrayList<Integer> arr = new ArrayList<Integer>();
        int notfilled = 0;
        int c1 = 'A';
        int c2 = 'A';
        FrameSummary r = new FrameSummary();

        /* loop for every frame */
        for (int frame_no = 0; frame_no < 10; frame_no++) {
            int frame_score = 0;

            /* bowls per frame */
            max_bowl = 2;
            if (frame_no == 9)                                                  /* final frame, we have bonus bowl*/ {
                max_bowl = 3;
            }

            c1 = scoreMarks.charAt(frame_no * 2);
            c2 = scoreMarks.charAt((frame_no * 2) + 1);

            /* loop for every roll in the frame */
            for (int pin_no = 0; pin_no < max_bowl; pin_no++) {
                /* find which pin in score string */
                int pin_pos = frame_no * 2 + pin_no;

                /* if both pin of a frame are not filled, must break out. */
                if ((c1 == '?') || (c2 == '?'))                                     /* empty roll, not arr */
                {
                    notfilled = 1;
                    break;
                }

                if (pin_no == 0)                                                        /* first pin of frame */ {
                    if ((c1 == 'X') || (c1 == '\u24cd'))                               /* strike */ {
                        /* add bonus of next 2 rolls */
                        if (calcFrameScore(pin_pos, r) != 0)                          /* score is not read correctly */ {
                            notfilled = 1;
                            break;
                        }
                        frame_score += (r.score + 10);
                        break;
                    } else {
                        /* a spare is counted on the second pin */
                        if (c2 != '/') {
                            /* add  score */
                            frame_score += (c1 - '0');
                        }
                    }
                } else if (pin_no == 1)                 /* second pin of frame */ {
                    if (c2 == '/')               /* spare */ {
                        /* read 1st pin of next frame */
                        if (frame_no != 9) {
                            if (readFirstRoll(frame_no + 1, r) != 0) {
                                notfilled = 1;
                                break;
                            }
                        } else                                                    /* last roll */ {
                            if (readBonusRoll(r) != 0) {
                                notfilled = 1;
                                break;
                            }
                        }
                        frame_score += (r.score + 10);
                    } else                                                  /* normal roll, read value from score string */ {
                        /* add in frame score */
                        frame_score += (c2 - '0');
                    }
                }
            } /* next roll */
            if (notfilled == 1) {
                break;
            }

            /* running total score */
            score += frame_score;
            arr.add(new Integer(score));
        }
        return arr;
    }

    public int fillAttemptInfo(FrameSummary r) {
        if (isSimpleMode()) {
            return fillInfoModeOne(r);
        }
        return fillInfoModeTwo(r);
    }

    /**
     * Toggles the split mark for a roll that left 1 to 8 pins standing. Calling it twice restores
     * the old mark. Positions 0 to 20 keep every charAt in range. In frames 0 to 8, a cursor on
     * the second ball marks the frame's first ball.
     */
    public void markSplits() {


        if ((cursor >= 0) && (cursor <= 20)) {
            int f = frameOf(cursor);
            int slot_of_roll = pinSlotKind(cursor);
            char c = ' ';

            /* frames 1 to 9 */
            if (f < 9) {
                /* first pin of last and current frame */
                if ((slot_of_roll == 0)) {
                    c = scoreMarks.charAt(cursor);
                    if ((c >= '1') && (c <= '8')) {
                        toggleSplitMark(cursor);
                    }
                }

                /* second pin of last frame */
                if (slot_of_roll == 1) {
                    c = scoreMarks.charAt(cursor - 1);
                    if ((c >= '1') && (c <= '8')) {
                        toggleSplitMark(cursor - 1);
                    }
                }

            }
            /* frame 10 */
            else {
                char str_cur = scoreMarks.charAt(cursor);           /* roll at cursor */
                char str_prev = scoreMarks.charAt(cursor - 1);      /* roll before cursor */

                /* first pin of frame */
                if (slot_of_roll == 0) {
                    if ((str_cur >= '1') && (str_cur <= '8')) {
                        toggleSplitMark(cursor);
                    }
                }
                /* second pin of last frame */
                if (slot_of_roll == 1) {
                    /* first pin check */
                    if ((str_cur >= '1') && (str_cur <= '8')) {
                        /* if previous is strike , the second ball is 1st in the frame, set current str splitting mark */
                        if ((str_prev == 'X') || (str_prev == '\u24cd')) {
                            toggleSplitMark(cursor);
                        } else if ((str_prev >= '1') && (str_prev <= '8')) { /* there is split already */
                            /* cur is 2nd ball of this frame, prev is 1st ball of this frame, set prev str splitting mark */
                            toggleSplitMark(cursor - 1);
                        }
                    } else {
                        if ((str_prev >= '1') && (str_prev <= '8')) {
                            toggleSplitMark(cursor - 1);
                        }
                    }
                }

                /* third pin check */
                if (frameOf(cursor) == 9 && slot_of_roll == 2) {

                    /* if previous is strike, spare */
                    if ((str_cur >= '1') && (str_cur <= '8')) {
                        if ((str_prev == 'X') || (str_prev == '\u24cd') || (str_prev == '/')) {
                            toggleSplitMark(cursor);
                        }
                    }

                    if ((str_cur == ' ') || (str_cur == '?')) {
                        /* only after a strike on the first ball of frame 10 */
                        char str_2nd = scoreMarks.charAt(18);
                        if ((str_2nd == 'X') || (str_2nd == '\u24cd')) {
                            if ((str_prev >= '1') && (str_prev <= '8')) {
                                toggleSplitMark(cursor - 1);
                            }
                        }
                    } else {
                        if ((str_prev >= '1') && (str_prev <= '8')) {
                            toggleSplitMark(cursor - 1);
                        }
                    }
                }
            }


        }
    }

    /**
     * Simple-mode version of fillInfoModeTwo. Frame 9 gets no new-rack handling: after a
     * first-ball strike the second ball cannot be added, and a third ball never can.
     */
    public int fillInfoModeOne(FrameSummary r) {
        String str1;
        int score_thisball = 0;

        r.completed = false;
        fillPosition(cursor, r);

        boolean game_complete = isFrameComplete();

        /* whether current frame can be edited */
        r.editable = isFrameEditable(frameOf(cursor));

        /* allow adding of score */
        r.canAdd = true;

        if (game_complete == true) {
            if (strictMode == true) {
                r.completed = true;
            } else {
                r.completed = true;
            }
        }

        if (r.ball == 1)                                                                /* first roll */ {
            /* if number, then can add , no need check pins */
            /* Strike is for 1st ball */
            r.canStrike = true;
            r.canSpare = false;
            score_thisball = 10;

        }
        /* Spare is for 2nd ball */
        else if (r.ball == 2)                                                    /* after first and second roll, display everything */ {
            r.canStrike = false;
            r.canSpare = true;
            str1 = scoreMarks.substring(cursor - 1, cursor);

            // Assumes the first ball is a digit. 'X' or '/' here would give a number outside 0 to
            // 9.
            int a = str1.charAt(0) - '0';
            score_thisball = 10 - a;

            if (r.frame == 9)   /* 10 th frame */ {
                if ((scoreMarks.charAt(18) == 'X') || (scoreMarks.charAt(18) == '\u24cd')) /* bonus is strike , not 2nd ball */ {
                    r.canSpare = false;    /* cannot spare on 2nd ball due to bonus X */
                    r.canAdd = false;
                }
            }
        }
        // 3rd ball, only in 10 th frame
        else if (r.ball == 3) {
            r.canAdd = false;
        }


        /* convert to frame and roll */
        if (cursor < 18) {
            r.frame = (cursor) / 2;                                                  /* frame 1 to 9 */
            r.ball = ((cursor) % 2) + 1;                                            /* 1st or 2nd bowling */
        }
        /* in 10th frame, check 1st, 2nd and 3rd pin */
        else {
            r.frame = 9;
            r.ball = cursor - 18 + 1;
        }

        return score_thisball;
    }

    /**
     * Fills r with what may be entered at the cursor, and returns the pins available to this ball.
     * That is 10 on a new rack and 10 minus the first ball otherwise, so a first ball of 3 gives
     * 7. A value of 0 means frame 9 is finished.
     */
    public int fillInfoModeTwo(FrameSummary r) {
        String str1, str2, str3;
        int score_thisball = 0;

        r.completed = false;
        fillPosition(cursor, r);

        str1 = scoreMarks.charAt(18) + "";                          /* first ball of frame 10 */
        str2 = scoreMarks.charAt(19) + "";                          /* second ball of frame 10 */
        str3 = scoreMarks.charAt(20) + "";

        boolean game_complete = isFrameComplete();

        /* whether current frame can be edited */
        r.editable = isFrameEditable(frameOf(cursor));

        /* allow adding of score */
        r.canAdd = true;

        if (game_complete == true) {
            if (strictMode == true) {
                r.completed = true;
            } else {
                r.completed = true;
            }
        }

        /* frame 1 to 9 */
        if (r.frame < 9) {
            if (r.ball == 1)                                                                /* first roll */ {
                /* if number, then can add , no need check pins */
                /* Strike is for 1st ball */
                r.canStrike = true;
                r.canSpare = false;
                score_thisball = 10;

            }
            /* Spare is for 2nd ball */
            else if (r.ball == 2)                                                    /* after first and second roll, display everything */ {
                r.canStrike = false;
                r.canSpare = true;
                str1 = scoreMarks.substring(cursor - 1, cursor);

                int a = str1.charAt(0) - '0';
                score_thisball = 10 - a;
            }


        } /* frame 10 */ else {
            if (r.ball == 1)                                                                /* first roll */ {
                /* if number, then can add , no need check pins */
                /* Strike is for 1st ball */
                r.canStrike = true;
                r.canSpare = false;
                score_thisball = 10;

            }
            /* Spare is for 2nd ball */
            else if (r.ball == 2)                                                    /* after first and second roll, display everything */ {
                if ((str1.charAt(0) == 'X') || (str1.charAt(0) == '\u24cd'))   /* 1st ball was X */ {
                    r.canStrike = true;
                    r.canSpare = false;
                    score_thisball = 10;
                } else                                                                          /* not X, then can spare */ {
                    r.canStrike = false;
                    r.canSpare = true;
                    str1 = scoreMarks.substring(cursor - 1, cursor);

                    int a = str1.charAt(0) - '0';
                    score_thisball = 10 - a;
                }
            }
            // 3rd ball, only in 10 th frame
            else if (r.ball == 3) {
                // After a strike or spare on the second ball, the third ball faces a new rack.
                if (str2.charAt(0) == 'X' || str2.charAt(0) == '\u24cd') {                /* second ball is X */
                    r.canStrike = true;
                    r.canSpare = false;
                    score_thisball = 10;
                } else if ((str2.charAt(0) < '0') || (str2.charAt(0) > '9')) {                         /* second ball is not a number */
                    r.canStrike = true;
                    r.canSpare = false;
                    score_thisball = 10;
                } else if ((str1.charAt(0) == 'X') || (str1.charAt(0) == '\u24cd')) {                /* first ball is X, third ball can spare */
                    r.canStrike = false;
                    r.canSpare = true;
                    str1 = scoreMarks.substring(cursor - 1, cursor);

                    int a = str1.charAt(0) - '0';
                    score_thisball = 10 - a;
                } else {
                    r.canStrike = false;
                    r.canSpare = false;
                    r.completed = true;
                    r.canAdd = false;
                    return 0;
                }
            } else if (r.ball == 4) {
                r.canAdd = false;
            }
        }


        /* convert to frame and roll */
        if (cursor < 18) {
            r.frame = (cursor) / 2;                                                  /* frame 1 to 9 */
            r.ball = ((cursor) % 2) + 1;                                            /* 1st or 2nd bowling */
        }
        /* in 10th frame, check 1st, 2nd and 3rd pin */
        else {
            r.frame = 9;
            r.ball = cursor - 18 + 1;
        }

        return score_thisball;
    }

    /**
     * Known marks with '|' after each frame's second slot, so "X 72" gives "X |72|". It stops at
     * the first unknown roll, and frame 9's third mark gets no closing bar.
     */
    public String pinSummary() {
        String str = "";
        int max_bowl = 2;
        int pin_no = 0;
        int pin_pos = 0;
        int f = 0;
        char last_str = 'A';

        for (f = 0; f < 10; f++) {
            /* bowls per frame */
            max_bowl = 2;
            if (f == 9)                                                  /* final frame, we have bonus bowl*/ {
                max_bowl = 3;
            }

            /* loop for every roll in the frame */
            for (pin_no = 0; pin_no < max_bowl; pin_no++) {
                pin_pos = f * 2 + pin_no;
                last_str = scoreMarks.charAt(pin_pos);
                String a = scoreMarks.substring(pin_pos, pin_pos + 1);

                if (last_str == '?') break;                   /* no score */

                str = str + a;                          /* str+= score */
                if (pin_no == 1)                    /* after 2nd roll, add | */ {
                    str = str + "|";
                }
            }

            if (last_str == '?') break;
        }

        return str;
    }

    /**
     * toggle split mark
     *
     * @param cursor position for splitting
     */
    public void toggleSplitMark(int cursor) {
        // The parameter hides the cursor field, so the mark is toggled at the given position and
        // not at the cursor.
        char c = splitMarks.charAt(cursor);
        String strDot = (c == '-') ? "S" : "-";
        splitMarks = new StringBuilder(splitMarks).replace(cursor, cursor + 1, strDot).toString();
    }

    /**
     * format score Marks
     *
     * @return formatted score mark string
     */
    public String formatScoreString() {
        // One group per frame with two characters each and three for frame 9, for example "|X
        // |72|...|XXX|".
        StringBuilder sbd = new StringBuilder("|");
        for (int ii = 0; ii < 10; ii++) {
            if (ii < 9) sbd.append(scoreMarks.substring((2 * ii), (2 * ii) + 2) + "|");
            else
                sbd.append(scoreMarks.substring((2 * ii), (2 * ii) + 3) + "|");
        }
        return sbd.toString();
    }

    /**
     * Clear split marks on rolls that cannot be a split.
     */
    public void clearInvalidSplits() {
        // Drops split marks that can no longer apply. In frames 0 to 8 both slots are cleared when
        // the first ball is a strike, 9, 0, unknown or blank. In frame 9 a mark stays on slot 19
        // or 20 only when that roll is 1 to 8 and the roll before it is not 1 to 8, because only
        // then does it start a new rack.
        for (int i = 0; i < scoreMarks.length(); i++) {
            int f = frameOf(i);
            int pin_of_roll = pinSlotKind(i);

            if (f < 9)                                                                      /* 1st to 9th frame */ {
                if (pin_of_roll == 1)                                                    /* 2nd ball */ {
                    char prev_roll = scoreMarks.charAt(i - 1);
                    if ((prev_roll == 'X') || (prev_roll == '\u24cd') || (prev_roll == '9') || (prev_roll == '0') || (prev_roll == '?') || (prev_roll == ' ')) {
                        clearSplitMarks(i - 1, i);
                    }
                }
            } else                                                                          /* 10 frame */ {
                char F1 = scoreMarks.charAt(18);
                char S1 = scoreMarks.charAt(19);
                char S2 = scoreMarks.charAt(20);

                if (pin_of_roll == 0)                                                 /* first ball, only can be number */ {
                    if ((F1 < '1') || (F1 > '8'))                                       /* if it is not split char, then clear split mark */ {
                        clearSplitMarks(i, i + 1);
                    }
                } else if (pin_of_roll == 1)                                         /* 2nd ball */ {
                    if (((S1 >= '1') && (S1 <= '8'))) {
                        if ((F1 >= '1') && (F1 <= '8')) {
                            clearSplitMarks(i, i + 1);
                        }
                    } else                                                               /* if it is not split char, then clear split mark */ {
                        clearSplitMarks(i, i + 1);
                    }
                } else                                                                  /* third ball */ {
                    if ((S2 >= '1') && (S2 <= '8')) {
                        if ((S1 >= '1') && (S1 <= '8')) {
                            clearSplitMarks(i, i + 1);
                        }
                    } else                                                               /* if it is not split char, then clear split mark */ {
                        clearSplitMarks(i, i + 1);
                    }
                }

            }

        }
    }

    /**
     * format foul  Marks
     *
     * @return formatted foul mark string
     */
    public String formatFoulMarks() {
        StringBuilder sbd = new StringBuilder("|");
        for (int ii = 0; ii < 10; ii++) {
            if (ii < 9) sbd.append(foulMarks.substring((2 * ii), (2 * ii) + 2) + "|");
            else
                sbd.append(foulMarks.substring((2 * ii), (2 * ii) + 3) + "|");
        }
        return sbd.toString();
    }

    /**
     * format split  Marks
     *
     * @return formatted split mark string
     */
    public String formatSplitMarks() {
        StringBuilder sbd = new StringBuilder("|");
        for (int ii = 0; ii < 10; ii++) {
            if (ii < 9) sbd.append(splitMarks.substring((2 * ii), (2 * ii) + 2) + "|");
            else
                sbd.append(splitMarks.substring((2 * ii), (2 * ii) + 3) + "|");
        }
        return sbd.toString();
    }

    public String getScoreString() {
        return scoreMarks.toString();
    }

    /**
     * Counts frames that are neither a strike nor a spare. A frame that is still "??" counts as
     * well.
     */
    public int countOpenFrames() {
        int c = 0;
        for (int i = 0; i < 10; i++) {
            char strFirst = scoreMarks.charAt(i * 2);
            char strSecond = scoreMarks.charAt((i * 2) + 1);
            if ((strFirst == 'X') || (strFirst == '\u24cd')) continue;
            if (strSecond == '/') continue;

            /* normal pin */
            c++;
        }
        return c;
    }

    public boolean isFrameComplete() {
        if (isSimpleMode()) {
            return isBonusReady();
        } else {
            return isGameComplete();
        }
    }

    /**
     * Only the marks and the cursor are reset. pinFrames, gameMode, strictMode and hasFrames keep
     * their values.
     */
    public void reset() {
        cursor = 0;
        ended = false;
        scoreMarks = new StringBuilder("?????????????????????");
        splitMarks = "---------------------";
        foulMarks = "---------------------";

    }

    public void clearPinCounts() {
        for (int i = 0; i < pinFrames.size(); i++) {
            PinData l = pinFrames.get(i);
            l.targets[0] = 0;
            l.targets[1] = 0;
            l.targets[2] = 0;
            l.stands[0] = 0;
            l.stands[1] = 0;
            l.stands[2] = 0;

            pinFrames.set(i, l);
        }
    }

    public void applyBoardData(BoardData bd) {
        FrameSummary r = toPosition(cursor);
        PinData l = pinFrames.get(r.frame);
        // toPosition gives ball 1 to 3 for cursor 0 to 20, so the index is 0 to 2.
        int ball = (r.ball - 1);       /* 0 to 2 */
        l.targets[ball] = bd.column;
        l.stands[ball] = bd.row;
        pinFrames.set(r.frame, l);
    }

    public void clearSplitMarks(int i, int j) {
        splitMarks = new StringBuilder(splitMarks).replace(i, j, "-").toString();
    }

    public void debugPrintPins() {
        for (int i = 0; i < pinFrames.size(); i++) {
            PinData l = pinFrames.get(i);
            Log.d("bowlapp", "Get_Debug_pinString: frame" + (i + 1) + " = |" + frameDisplay(i) + "| , " + "\"" + l.firstBall + "\" , " + "\"" + l.secondBall + "\" , " + "\"" + l.thirdBall + "\"");
        }
    }

    public void setPinTimes(long start_time, long finish_time) {

        for (int i = 0; i < pinFrames.size(); i++) {
            PinData l = pinFrames.get(i);
            if (i < 9) {
                l.stampFirst = start_time;
                // A finish_time of -1 means there is no separate finish, so the second ball gets
                // the start time.
                if (finish_time == -1) {
                    l.stampSecond = start_time;
                } else {
                    l.stampSecond = finish_time;
                }
            } else            /* last frame */ {
                l.stampFirst = start_time;
                if (finish_time == -1) {
                    l.stampSecond = start_time;
                } else {
                    l.stampSecond = finish_time;
                }
                l.stampThird = start_time;
            }
            pinFrames.set(i, l);
        }
    }

    /**
     * -1L means the roll has no time. In frames 0 to 8 a strike has no second-ball time, and an
     * open frame 9 whose two balls are both known has no third-ball time.
     */
    public void refreshPinTimes() {
        for (int i = 0; i < 10; i++) {
            PinData l = pinFrames.get(i);

            if (i < 9) {
                if (l.firstBall.compareTo(allPinsMarker) == 0)                  /* if 1st ball is strike, no 2nd ball time */ {
                    l.stampSecond = -1L;
                }
            }
            if (i == 9)            /* last frame */ {
                if (((l.firstBall.compareTo(allPinsMarker) != 0) && (l.secondBall.compareTo(allPinsMarker) != 0)) && (l.firstBall.compareTo("?") != 0) && (l.secondBall.compareTo("?") != 0))                                         /* no strike or spare in played balls, then no 3rd ball time */ {
                    l.stampThird = -1L;
                }
            }
            pinFrames.set(i, l);
        }

        /* set time for single frame split */
        if (pinFrames.size() == 12)
        {
            // get returns the list's own element, so changes to lF1 apply without calling set.
            PinData lF1 = pinFrames.get(9);
            PinData lF2 = pinFrames.get(10);
            PinData lF3 = pinFrames.get(11);

            lF2.stampThird = -1L;
            lF3.stampThird = -1L;
            if ((lF1.firstBall.compareTo(allPinsMarker) != 0) && (lF1.secondBall.compareTo(allPinsMarker) != 0)) {
                lF1.stampThird = -1L;
                lF2.stampFirst = -1L;
                lF2.stampSecond = -1L;
                lF3.stampFirst = -1L;
                lF3.stampSecond = -1L;
            }

            /* single ball F1X, F2 */
            if ((lF1.firstBall.compareTo(allPinsMarker) != 0) && (lF1.secondBall.compareTo(allPinsMarker) == 0)) {
                lF2.stampFirst = lF1.stampThird;
                lF2.stampSecond = -1L;
                lF3.stampFirst = -1L;
                lF3.stampSecond = -1L;
            }

            /* single ball FX1, F2 */
            if ((lF1.firstBall.compareTo(allPinsMarker) == 0) && (lF1.secondBall.compareTo(allPinsMarker) != 0)) {
                lF2.stampFirst = lF1.stampSecond;
                lF2.stampSecond = lF1.stampThird;
                lF3.stampFirst = -1L;
                lF3.stampSecond = -1L;
            }

            // Two strikes: each bonus ball opens a new rack, so frames 10 and 11 each get one
            // first-ball time.
            if ((lF1.firstBall.compareTo(allPinsMarker) == 0) && (lF1.secondBall.compareTo(allPinsMarker) == 0)) {
                lF2.stampFirst = lF1.stampSecond;
                lF2.stampSecond = -1L;
                lF3.stampFirst = lF1.stampThird;
                lF3.stampSecond = -1L;
            }

            pinFrames.set(10, lF2);
            pinFrames.set(11, lF3);
        }
    }

    /**
     * Text for one slot: '?' and unknown characters give "", and marks are returned as they are. A
     * digit carrying a split mark is shown from a table of one character per pin count, indexed by
     * the digit, so it stays inside the table's 11 characters. A split mark takes priority over a
     * foul mark.
     */
    public String getDisplayChar(int pos) {
        if ((pos < 0) || (pos > 20)) return "";

        String s = scoreMarks.substring(pos, pos + 1);

        if (s.compareTo("?") == 0) return "";
        if (s.compareTo("X") == 0) return s;
        if (s.compareTo("\u24cd") == 0) return s;
        if (s.compareTo(" ") == 0) return s;
        if (s.compareTo("/") == 0) return s;
        if (s.length() == 0) return s;

        char c = s.charAt(0);
        if ((c < '0') || (c > '9')) return "";

        char cs = splitMarks.charAt(pos);
        int a = Utils.parseIntOr(s, 0);
        if (cs == 'S') {
            String strSplit = "\u24ea\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u2469";
            return strSplit.substring(a, a + 1);
        } else {                        /* normal pin, check foul mark */
            char cf = foulMarks.charAt(pos);
            if (cf == 'F') {
                s = "F";
            }
            return s;
        }
    }

    /**
     * add score or foul to the string, using game mode 1 or 2
     *
     * @param strScore  String to be added
     * @param maxRemain maximum amount of remaining pins
     */
    public void addScore(String strScore, int maxRemain) {
        if (isSimpleMode()) {
            addScoreModeOne(strScore, maxRemain);
        } else {
            addScoreModeTwo(strScore, maxRemain);
        }
    }

    public int getCurrentFrame() {
        return frameOf(cursor);
    }

    /**
     * Simple-mode entry at the cursor. A foul is entered as a 0 with the foul mark set, and a
     * first ball of maxRemain or more pins becomes a partial strike.
     */
    public void addScoreModeOne(String strScore, int maxRemain) {
        int isNumber = 0;
        boolean isFoulScore = (strScore == "F") ? true : false;
        boolean enhanceX = false;

        int idx_frame = frameOf(cursor);
        int slot_of_roll = pinSlotKind(cursor);

        isFrameComplete();


        /* check whether is number. It not number, it could be X and / */
        if (isFoulScore == true) strScore = "0";        // foul counts as 0

        if (isFoulScore == true) setFoulAt(cursor);
        else clearFoulAt(cursor);

        char sc = strScore.charAt(0);
        if ((sc >= '0') && (sc <= '9')) {
            isNumber = 1;
        } else if (sc == 'X') {
            enhanceX = true;
        }
        int num = 0;
        if (isNumber == 1) num = sc - '0';


        /* need to know current frame is ready or not to handle bonus */
        boolean current_frame_ready = canSecondRoll(idx_frame);

        scoreMarks.charAt(18);

        if (idx_frame < 9)                                                                     /* frame 0 to 8 */
        {
            /* first roll of a field */
            if (slot_of_roll == 0) {
                /* if score reaches remaining pins, it is a partial strike */
                if ((enhanceX == true) || (num >= maxRemain))                 /* strike or fake strike */ {
                    if (enhanceX == false) {
                        sc = '\u24cd';
                    }
                    scoreMarks.setCharAt(cursor, sc);                                       /* 1st roll is strike or partial strike */
                    scoreMarks.setCharAt(cursor + 1, ' ');
                    clearFoulAt(cursor + 1);
                    // In frames 0 to 8 a strike takes its own slot plus the filler slot, so the
                    // cursor moves by 2.
                    cursor += 2;
                } else                                 /* normal roll on first ball  */ {
                    scoreMarks.setCharAt(cursor, sc);
                    if ((slot_of_roll == 0) && (current_frame_ready == true)) {
                        // When editing a settled frame, a '0' is put in the second slot so that
                        // the frame still reads as complete after the new first ball.
                        scoreMarks.setCharAt(cursor + 1, '0');
                        clearFoulAt(cursor + 1);
                    }
                    cursor += 1;
                }
            }

            /* second roll of a field */
            else if (slot_of_roll == 1) {
                if (strScore.compareTo("/") == 0)                                /* spare is 2nd ball */ {
                    scoreMarks.setCharAt(cursor, sc);
                    cursor += 1;

                }
                /* not / , then continue 1 by 1 */
                else                            /* not strike, not spare */ {
                    scoreMarks.setCharAt(cursor, sc);
                    if ((slot_of_roll == 0) && (current_frame_ready == true)) {
                        scoreMarks.setCharAt(cursor + 1, '0');
                        clearFoulAt(cursor + 1);
                    }
                    cursor += 1;
                }
            }
        } else  /* frame 10 */ {
            if (slot_of_roll == 0)          /* first ball */ {
                /* if score reaches remaining pins, it is a partial strike */
                if ((enhanceX == true) || (num >= maxRemain))                 /* strike or fake strike */ {
                    if (enhanceX == false) {
                        sc = '\u24cd';
                    }
                    scoreMarks.setCharAt(cursor, sc);                                       /* 1st roll is strike or partial strike */
                    if (current_frame_ready == true)                    /* also clear next place */ {
                        scoreMarks.setCharAt(cursor + 1, ' ');
                        clearFoulAt(cursor + 1);
                    }
                    // In frame 9 each slot is a real roll, so even a strike moves the cursor by
                    // only 1.
                    cursor += 1;
                } else                                 /* normal roll on first ball  */ {
                    scoreMarks.setCharAt(cursor, sc);
                    if (current_frame_ready == true) {
                        scoreMarks.setCharAt(cursor + 1, '0');
                        clearFoulAt(cursor + 1);
                    }
                    cursor += 1;
                }
            } else if (slot_of_roll == 1)    /* second ball */ {
                if (isNumber == 1) {
                    scoreMarks.setCharAt(cursor, sc);
                    cursor += 1;
                } else {
                    scoreMarks.setCharAt(cursor, sc);
                    cursor += 1;
                }
            } else if (slot_of_roll == 2)    /* third ball */ {
                scoreMarks.setCharAt(cursor, sc);
                cursor += 1;
            }

        }
        // Split marks are rechecked after every change, because a roll that used to be 1 to 8 may
        // no longer be one.
        clearInvalidSplits();
    }

    /**
     * Standard-mode entry at the cursor. It works like addScoreModeOne, but frame 9 also tracks
     * slot 20 and new racks.
     */
    public void addScoreModeTwo(String strScore, int maxRemain) {
        int isNumber = 0;
        int isSpare = 0;
        int firstIsNumber = 0;         /* first ball of frame 10 is a number */
        boolean isFoulScore = (strScore == "F") ? true : false;
        boolean enhanceX = false;

        int idx_frame = frameOf(cursor);
        int slot_of_roll = pinSlotKind(cursor);

        isFrameComplete();
        String first_str = "";

        /* check whether is number. It not number, it could be X and / */
        if (isFoulScore == true) strScore = "0";        // foul counts as 0

        if (isFoulScore == true) setFoulAt(cursor);
        else clearFoulAt(cursor);

        char sc = strScore.charAt(0);
        if ((sc >= '0') && (sc <= '9')) {
            isNumber = 1;
        } else if (sc == '/') {
            isSpare = 1;
        } else if (sc == 'X') {
            enhanceX = true;
        }
        int num = 0;
        if (isNumber == 1) num = sc - '0';


        /* need to know current frame is ready or not to handle bonus */
        boolean current_frame_ready = canSecondRoll(idx_frame);

        first_str = scoreMarks.substring(18, 19);
        if ((first_str.charAt(0) >= '0') && (first_str.charAt(0) <= '9')) {
            firstIsNumber = 1;
        }


        if (idx_frame < 9)                                                                     /* frame 0 to 8 */
        {
            /* first roll of a field */
            if (slot_of_roll == 0) {
                /* if score reaches remaining pins, it is a partial strike */
                if ((enhanceX == true) || (num >= maxRemain))                 /* strike or fake strike */ {
                    if (enhanceX == false) {
                        sc = '\u24cd';
                    }
                    scoreMarks.setCharAt(cursor, sc);                                       /* 1st roll is strike or partial strike */
                    scoreMarks.setCharAt(cursor + 1, ' ');
                    clearFoulAt(cursor + 1);
                    cursor += 2;
                } else                                 /* normal roll on first ball  */ {
                    scoreMarks.setCharAt(cursor, sc);
                    if ((slot_of_roll == 0) && (current_frame_ready == true)) {
                        scoreMarks.setCharAt(cursor + 1, '0');
                        clearFoulAt(cursor + 1);
                    }
                    cursor += 1;
                }
            }

            /* second roll of a field */
            else if (slot_of_roll == 1) {
                if (strScore.compareTo("/") == 0)                                /* spare is 2nd ball */ {
                    scoreMarks.setCharAt(cursor, sc);
                    cursor += 1;

                }
                /* not / , then continue 1 by 1 */
                else                            /* not strike, not spare */ {
                    scoreMarks.setCharAt(cursor, sc);
                    if ((slot_of_roll == 0) && (current_frame_ready == true)) {
                        scoreMarks.setCharAt(cursor + 1, '0');
                        clearFoulAt(cursor + 1);
                    }
                    cursor += 1;
                }
            }

        } else                                                                                 /* frame 10 */
        {
            /* first ball */
            if (slot_of_roll == 0) {
                /* if score reaches remaining pins, it is a partial strike */
                if ((enhanceX == true) || (num >= maxRemain))                 /* strike or fake strike */ {
                    if (enhanceX == false) {
                        sc = '\u24cd';
                    }
                    scoreMarks.setCharAt(cursor, sc);                                       /* 1st roll is strike or partial strike */
                    // When editing a settled frame 9, slots 19 and 20 are reset so that the frame
                    // still reads as complete after the new first ball.
                    if (current_frame_ready == true)                                        /* also clear next 2 places */ {
                        scoreMarks.setCharAt(cursor + 1, '0');
                        scoreMarks.setCharAt(cursor + 2, '0');
                        clearFoulAt(cursor + 1);
                        clearFoulAt(cursor + 2);
                    }
                    cursor += 1;
                } else                                 /* normal roll on first ball  */ {
                    scoreMarks.setCharAt(cursor, sc);
                    if (current_frame_ready == true) {
                        scoreMarks.setCharAt(cursor + 1, '0');
                        scoreMarks.setCharAt(cursor + 2, ' ');
                        clearFoulAt(cursor + 1);
                        clearFoulAt(cursor + 2);
                    }
                    cursor += 1;
                }
            } else if (slot_of_roll == 1)    /* second ball */ {
                if (isSpare == 1) {
                    scoreMarks.setCharAt(cursor, sc);
                    if (current_frame_ready == true) {
                        scoreMarks.setCharAt(cursor + 1, '0');
                        clearFoulAt(cursor + 1);
                    }
                    cursor += 1;
                } else {
                    // After a numeric first ball the second ball is stored as entered. Only after
                    // a strike does the second ball face a full rack and can become a partial
                    // strike.
                    if (firstIsNumber == 1) {
                        scoreMarks.setCharAt(cursor, sc);
                    } else if ((enhanceX == false) && (num < maxRemain)) {
                        scoreMarks.setCharAt(cursor, sc);
                    } else                 /* strike or fake strike */ {
                        if (enhanceX == false) {
                            sc = '\u24cd';
                        }
                        scoreMarks.setCharAt(cursor, sc);
                    }

                    /* add fake 0 1st */
                    if (current_frame_ready == true) {
                        scoreMarks.setCharAt(cursor + 1, '0');
                        clearFoulAt(cursor + 1);
                    }
                    cursor += 1;

                    /* add ? for next pin */
                    if (canSecondRoll(idx_frame)) {
                        scoreMarks.setCharAt(cursor, '?');
                        clearFoulAt(cursor);
                    }

                }
            } else if (slot_of_roll == 2)    /* third ball */ {
                // Only a numeric entry can reach maxRemain here, because for 'X' num stays 0.
                if (num >= maxRemain) {
                    sc = '\u24cd';
                }
                scoreMarks.setCharAt(cursor, sc);
                cursor += 1;
            }

        }
        clearInvalidSplits();
    }

    /***
     *
     * @param str string of knocked down pins
     * @param isSplit whether this roll is marked as foul
     * @param maxRemain pin count that makes a partial strike
     */
    public void addPinScore(String str, boolean isSplit, int maxRemain) {
        // isSplit sets or clears the foul mark at the cursor. It does not touch the split mark.
        if (isSimpleMode()) {
            addPinScoreModeOne(str, isSplit, maxRemain);
        } else {
            addPinScoreModeTwo(str, isSplit, maxRemain);
        }
    }

    public String frameDisplay(int frame_idx) {
        StringBuilder sbd = new StringBuilder();

        if (frame_idx < 9) {
            sbd.append(getDisplayChar(frame_idx * 2));
            sbd.append(getDisplayChar((frame_idx * 2) + 1));
        } else {
            sbd.append(getDisplayChar(frame_idx * 2));
            sbd.append(getDisplayChar((frame_idx * 2) + 1));
            sbd.append(getDisplayChar((frame_idx * 2) + 2));
        }
        return sbd.toString();
    }

    /**
     * Pin-mode entry for simple mode. str holds the pins down so far in this frame,
     * describePinScore turns them into a mark, and the same roll is recorded in both scoreMarks
     * and pinFrames.
     */
    public void addPinScoreModeOne(String str, boolean isSplit, int maxRemain) {
        int isNumber = 0;
        int f = frameOf(cursor);
        int slot_of_roll = pinSlotKind(cursor);
        boolean enhanceX = false;

        isFrameComplete();

        String str_configed = "";

        str_configed = describePinScore(str, maxRemain);

        if (isSplit == true) {
            setFoulAt(cursor);
        } else {
            clearFoulAt(cursor);
        }

        /* check whether is number. It not number, it could be X and / */
        char c = str_configed.charAt(0);
        if ((c >= '0') && (c <= '9')) {
            isNumber = 1;
        }

        if (c == '/')                           /* / */ {
            enhanceX = false;
        } else                                  /* not / */ {
            if ((str_configed.compareTo("X") == 0) || (str_configed.compareTo("\u24cd") == 0))                           /* X or partial X  */ {
                enhanceX = true;
            }
        }


        boolean current_frame_ready = canSecondRoll(f);

        // get PinData object and update pin_string
        PinData l = pinFrames.get(f);

        /* frame number 0 to 8, straight add into string */
        if (f < 9) {
            /* first roll of a field */
            if (slot_of_roll == 0) {
                /* strike, partial strike */
                if ((enhanceX == true) || (str_configed.compareTo("X") == 0) || (str_configed.compareTo("\u24cd") == 0))                 /* fake strike */ {
                    scoreMarks.setCharAt(cursor, c);
                    scoreMarks.setCharAt(cursor + 1, ' ');
                    // A struck frame stores every pin on the first ball. "S" marks the unused
                    // second ball until clearSpareMarks removes it.
                    l.firstBall = allPinsMarker;                            /* all 10 pins */
                    l.secondBall = "S";
                    clearFoulAt(cursor + 1);
                    cursor += 2;
                } else                                 /* normal roll on first ball  */ {
                    scoreMarks.setCharAt(cursor, c);
                    l.firstBall = str;
                    if (current_frame_ready == true)                    /* also clear next place */ {
                        scoreMarks.setCharAt(cursor + 1, '0');
                        l.secondBall = new String(l.firstBall);
                        clearFoulAt(cursor + 1);
                    }
                    cursor += 1;
                }
            }

            /* second roll of a field */
            else if (slot_of_roll == 1) {
                if (str_configed.compareTo("/") == 0)                                /* spare */ {
                    scoreMarks.setCharAt(cursor, c);
                    l.secondBall = allPinsMarker;                                       /* /, all pins */
                    cursor += 1;

                } else                            /* 0 to 9 */ {
                    scoreMarks.setCharAt(cursor, c);
                    l.secondBall = str;
                    cursor += 1;
                }

                /* foul, no more pins down */
                if (isSplit == true) {
                    l.secondBall = new String(l.firstBall);
                }
            }

        }
        /* frame 10 */
        else {
            /* first ball */
            if (slot_of_roll == 0) {
                if (isNumber == 1)                                   /* normal roll on first ball  */ {
                    scoreMarks.setCharAt(cursor, c);
                    l.firstBall = str;
                    if (current_frame_ready == true) {
                        scoreMarks.setCharAt(cursor + 1, '0');
                        scoreMarks.setCharAt(cursor + 2, ' ');
                        l.secondBall = new String(l.firstBall);
                        l.thirdBall = " ";
                        l.stampThird = -1;
                        clearFoulAt(cursor + 1);
                        clearFoulAt(cursor + 2);
                    }
                    cursor += 1;
                }
                /* strike, partial strike */
                else {
                    scoreMarks.setCharAt(cursor, c);
                    l.firstBall = allPinsMarker;                            /* all 10 pins */
                    if (current_frame_ready == true) {
                        scoreMarks.setCharAt(cursor + 1, ' ');
                        scoreMarks.setCharAt(cursor + 2, ' ');
                        l.secondBall = "";
                        l.thirdBall = "";
                        clearFoulAt(cursor + 1);
                        clearFoulAt(cursor + 2);
                    }
                    cursor += 1;
                }
            } else if (slot_of_roll == 1)    /* second ball */ {
                if (c == '/')                                   /* spare */ {
                    scoreMarks.setCharAt(cursor, c);
                    l.secondBall = allPinsMarker;
                    if (current_frame_ready == true) {
                        scoreMarks.setCharAt(cursor + 1, ' ');
                        l.thirdBall = "";
                        clearFoulAt(cursor + 1);
                    }
                    cursor += 1;
                } else {
                    scoreMarks.setCharAt(cursor, c);
                    l.secondBall = str;
                    if (enhanceX == true)                  /* X, all pins */ {
                        l.secondBall = allPinsMarker;
                    }

                    cursor += 1;
                    if (canSecondRoll(f)) {
                        scoreMarks.setCharAt(cursor, ' ');
                        l.thirdBall = "?";
                        clearFoulAt(cursor);
                    }

                    /* foul, no more pins down */
                    if ((isSplit == true) && (l.firstBall.compareTo(allPinsMarker) != 0)) {
                        l.secondBall = new String(l.firstBall);
                    }
                }
            } else if (slot_of_roll == 2)    /* third ball */ {
                scoreMarks.setCharAt(cursor, c);
                l.thirdBall = str;
                if (enhanceX == true) {
                    l.secondBall = allPinsMarker;
                }
                cursor += 1;
                if ((isSplit == true) && (l.secondBall.compareTo(allPinsMarker) != 0)) {
                    l.thirdBall = new String(l.secondBall);
                }
            }
        }

        pinFrames.set(f, l);
        // Strike marks are updated and roll times refreshed after every change, because both
        // depend on the new pin strings.
        PinData.updateStrikeMarks(this);

        Log.d("bowlapp", "AddScore_pinMode: strSplit = " + splitMarks);
        refreshPinTimes();
    }

    public int getPinTimeAtCursor() {
        return cursor;
    }

    /**
     * Same as addPinScoreModeOne, except that settled frame 9 slots are reset to '0' and '?'
     * instead of ' '.
     */
    public void addPinScoreModeTwo(String str, boolean isSplit, int maxRemain) {
        int isNumber = 0;
        int f = frameOf(cursor);
        int slot_of_roll = pinSlotKind(cursor);
        boolean enhanceX = false;

        isFrameComplete();

        String str_configed = "";

        str_configed = describePinScore(str, maxRemain);

        if (isSplit == true) {
            setFoulAt(cursor);
        } else {
            clearFoulAt(cursor);
        }

        /* check whether is number. It not number, it could be X and / */
        char c = str_configed.charAt(0);
        if ((c >= '0') && (c <= '9')) {
            isNumber = 1;
        }

        if (c == '/')                           /* / */ {
            enhanceX = false;
        } else                                  /* not / */ {
            if ((str_configed.compareTo("X") == 0) || (str_configed.compareTo("\u24cd") == 0))                           /* X or partial X  */ {
                enhanceX = true;
            }
        }


        boolean current_frame_ready = canSecondRoll(f);

        // get PinData object and update pin_string
        PinData l = pinFrames.get(f);

        /* frame number 0 to 8, straight add into string */
        if (f < 9) {
            /* first roll of a field */
            if (slot_of_roll == 0) {
                /* strike, partial strike */
                if ((enhanceX == true) || (str_configed.compareTo("X") == 0) || (str_configed.compareTo("\u24cd") == 0))                 /* fake strike */ {
                    scoreMarks.setCharAt(cursor, c);
                    scoreMarks.setCharAt(cursor + 1, ' ');
                    l.firstBall = allPinsMarker;                            /* all 10 pins */
                    l.secondBall = "S";
                    clearFoulAt(cursor + 1);
                    cursor += 2;
                } else                                 /* normal roll on first ball  */ {
                    scoreMarks.setCharAt(cursor, c);
                    l.firstBall = str;
                    if (current_frame_ready == true)                    /* also clear next place */ {
                        scoreMarks.setCharAt(cursor + 1, '0');
                        l.secondBall = new String(l.firstBall);
                        clearFoulAt(cursor + 1);
                    }
                    cursor += 1;
                }
            }

            /* second roll of a field */
            else if (slot_of_roll == 1) {
                if (str_configed.compareTo("/") == 0)                                /* spare */ {
                    scoreMarks.setCharAt(cursor, c);
                    l.secondBall = allPinsMarker;                                       /* /, all pins */
                    cursor += 1;

                } else                            /* 0 to 9 */ {
                    scoreMarks.setCharAt(cursor, c);
                    l.secondBall = str;
                    cursor += 1;
                }

                /* foul, no more pins down */
                if (isSplit == true) {
                    l.secondBall = new String(l.firstBall);
                }
            }

        }
        /* frame 10 */
        else {
            /* first ball */
            if (slot_of_roll == 0) {
                if (isNumber == 1)                                   /* normal roll on first ball  */ {
                    scoreMarks.setCharAt(cursor, c);
                    l.firstBall = str;
                    if (current_frame_ready == true) {
                        scoreMarks.setCharAt(cursor + 1, '0');
                        scoreMarks.setCharAt(cursor + 2, ' ');
                        l.secondBall = new String(l.firstBall);
                        l.thirdBall = " ";
                        l.stampThird = -1;
                        clearFoulAt(cursor + 1);
                        clearFoulAt(cursor + 2);
                    }
                    cursor += 1;
                }
                /* strike, partial strike */
                else {
                    scoreMarks.setCharAt(cursor, c);
                    l.firstBall = allPinsMarker;                            /* all 10 pins */
                    if (current_frame_ready == true) {
                        scoreMarks.setCharAt(cursor + 1, '0');
                        scoreMarks.setCharAt(cursor + 2, '0');
                        l.secondBall = "";
                        l.thirdBall = "";
                        clearFoulAt(cursor + 1);
                        clearFoulAt(cursor + 2);
                    }
                    cursor += 1;
                }
            } else if (slot_of_roll == 1)    /* second ball */ {
                if (c == '/')                                   /* spare */ {
                    scoreMarks.setCharAt(cursor, c);
                    l.secondBall = allPinsMarker;
                    if (current_frame_ready == true) {
                        scoreMarks.setCharAt(cursor + 1, '0');
                        l.thirdBall = "";
                        clearFoulAt(cursor + 1);
                    }
                    cursor += 1;
                } else {
                    scoreMarks.setCharAt(cursor, c);
                    l.secondBall = str;
                    if (enhanceX == true)                  /* X, all pins */ {
                        l.secondBall = allPinsMarker;
                    }

                    cursor += 1;
                    if (canSecondRoll(f)) {
                        scoreMarks.setCharAt(cursor, '?');
                        l.thirdBall = "?";
                        clearFoulAt(cursor);
                    }

                    /* foul, no more pins down */
                    if ((isSplit == true) && (l.firstBall.compareTo(allPinsMarker) != 0)) {
                        l.secondBall = new String(l.firstBall);
                    }
                }
            } else if (slot_of_roll == 2)    /* third ball */ {
                scoreMarks.setCharAt(cursor, c);
                l.thirdBall = str;
                if (enhanceX == true) {
                    l.secondBall = allPinsMarker;
                }
                cursor += 1;
                if ((isSplit == true) && (l.secondBall.compareTo(allPinsMarker) != 0)) {
                    l.thirdBall = new String(l.secondBall);
                }
            }
        }


        pinFrames.set(f, l);
        PinData.updateStrikeMarks(this);

        Log.d("bowlapp", "AddScore_pinMode: strSplit = " + splitMarks);
        refreshPinTimes();
    }

    /**
     * pinRemain holds one character per pin that is down so far in this frame or rack, and
     * maxRemain is the count that turns a first ball into a partial strike. "" means no pins and
     * gives "0". A second ball returns only the new pins: "123" followed by "12345" gives "2".
     */
    public String describePinScore(String pinRemain, int maxRemain) {
        int f = frameOf(cursor);
        int slot_of_roll = pinSlotKind(cursor);

        /* user don't select any pins for most of the case */
        if (pinRemain.compareTo("") == 0) {
            return "0";
        }

        /* 1 to 9 frame */
        if (f < 9) {
            if (slot_of_roll == 0)                                      /* first ball */ {
                /* all pins played, return strike */
                if (pinRemain.compareTo(allPinsMarker) == 0) {
                    return "X";
                }
                /* return string or partial string */
                if (pinRemain.length() >= maxRemain)   /* partial strike, rolling poorly */ {
                    return "\u24cd";
                }
                return pinRemain.length() + "";        /* 1 to 9 */
            } else                                                      /* 2nd ball */ {
                String str = "";
                int roll_1st_digit = 0;
                /* get first ball by last string */
                String str1 = pinFrames.get(f).firstBall;

                /* current round should be 2nd ball of the frame */
                if (pinRemain.compareTo(allPinsMarker) == 0) {
                    str = "/";
                } else                                                    /* pins of this ball only */ {
                    // The first ball's pin string is taken from pinFrames, so it must have been
                    // stored by the add-pin methods before the second ball is described.
                    roll_1st_digit = pinRemain.length() - (str1.length());
                    str = roll_1st_digit + "";
                }
                return str;                         /* return "/" or number */
            }
        }
        /* frame 10 */
        else {
            if (slot_of_roll == 0)                                      /* first ball */ {
                /* all pins played, return strike */
                if (pinRemain.compareTo(allPinsMarker) == 0) {
                    return "X";
                }
                /* return string or partial string */
                if (pinRemain.length() >= maxRemain)   /* partial strike, rolling poorly */ {
                    return "\u24cd";
                }
                return pinRemain.length() + "";        /* 1 to 9 */
            } else if (slot_of_roll == 1) {
                boolean first_ball_is_strike = (pinFrames.get(f).firstBall.compareTo(allPinsMarker) == 0);
                String str = "";
                /* if first ball strike */
                if (first_ball_is_strike == true) {
                    /* current round should be 2nd , first ball is strike */
                    if (pinRemain.compareTo(allPinsMarker) == 0) {
                        str = "X";
                    } else                                      /* fake strike */ {
                        /* return string or partial string */
                        if (pinRemain.length() >= maxRemain)   /* partial strike, rolling poorly */ {
                            return "\u24cd";
                        }
                        return pinRemain.length() + "";        /* 1 to 9 */
                    }
                } else                                                      /* not strike 1st ball */
                {
                    /* read first ball */
                    String strFirst = pinFrames.get(f).firstBall;

                    /* return spare */
                    if (pinRemain.compareTo(allPinsMarker) == 0)            /* spare */ {
                        str = "/";
                    } else                                                      /* return actual digit left */ {
                        int first = strFirst.length();                                                  /* digit of first pin */
                        int p = pinRemain.length();
                        str = (p - first) + "";
                    }
                }
                return str;

            } else {
                String strSecond = pinFrames.get(f).secondBall;

                /* second ball strike or spare, new rack */
                if (strSecond.compareTo(allPinsMarker) == 0) {
                    if (pinRemain.compareTo(allPinsMarker) == 0) {
                        return "X";
                    }
                    /* return string or partial string */
                    if (pinRemain.length() >= maxRemain)   /* partial strike, rolling poorly */ {
                        return "\u24cd";
                    }
                    return pinRemain.length() + "";
                }

                if (pinRemain.compareTo(allPinsMarker) == 0) {
                    return "/";
                }
                int second = strSecond.length();
                int third = pinRemain.length();
                return String.valueOf(third - second);
            }
        }
    }

    /**
     * Steps back one roll and clears it to '?'. A filler ' ' is cleared and passed over, so
     * undoing "X " removes the strike. Afterwards ended is true only when frame 9 has a strike or
     * spare and a known slot 20. pinFrames, splits and fouls are not touched.
     */
    public void undo() {
        if (cursor != 0) {
            cursor--;
            if (scoreMarks.charAt(cursor) == ' ')           /* space here, then go 1 more */ {
                scoreMarks.setCharAt(cursor, '?');
                cursor--;
                char str = scoreMarks.charAt(cursor);
            }

            scoreMarks.setCharAt(cursor, '?');

            char bonus_char0 = scoreMarks.charAt(18);
            char bonus_char1 = scoreMarks.charAt(19);
            char bonus_char2 = scoreMarks.charAt(20);
            ended = false;

            // A blank slot 20 would otherwise count as known when ended is decided below.
            if (bonus_char2 == ' ') {
                scoreMarks.setCharAt(20, '?');
                bonus_char2 = '?';
            }

            /* strike */
            if (bonus_char0 == 'X' || bonus_char0 == '\u24cd') {
                if (bonus_char2 != '?') {
                    ended = true;
                }

            } else {
                /* spare */
                if (bonus_char1 == '/') {
                    if (bonus_char2 != '?') {
                        ended = true;
                    }
                }
            }

        }
    }

    /**
     * The pins shown are those of the frame and slot at the cursor, together with the current foul
     * flag.
     */
    public PinState buildFrameResult() {
        PinState r = new PinState();
        int frame_idx = frameOf(cursor);
        int slot = pinSlotKind(cursor);

        r.updatePins(frame_idx, slot, pinFrames.get(frame_idx), foul);
        return r;
    }

    public boolean isSimpleMode() {
        return (gameMode == 1) ? true : false;
    }

    /**
     * Simple mode checks only a frame's first two slots. Standard mode also needs frame 9
     * finished.
     */
    public boolean canSecondRoll(int f) {
        if (isSimpleMode()) {
            return canSecondRollModeOne(f);
        }
        return canSecondRollModeTwo(f);
    }

    /**
     * Despite its name, this returns whether frame f's first two slots are settled: a strike or
     * partial strike, two digits, or a digit followed by '/'. For f = 9 only slots 18 and 19 are
     * read.
     */
    public boolean canSecondRollModeOne(int f) {
        boolean isFrameComplete = false;

        char str1 = scoreMarks.charAt(0 + (f * 2));
        char str2 = scoreMarks.charAt(1 + (f * 2));

        int num1 = 0;
        int num2 = 0;
        int strike_or_partial = 0;
        int spare = 0;

        if ((str1 >= '0') && (str1 <= '9')) num1 = 1;
        else num1 = 0;
        if ((str2 >= '0') && (str2 <= '9')) num2 = 1;
        else num2 = 0;

        if ((str1 == 'X') || (str1 == '\u24cd'))
            strike_or_partial = 1;
        else
            strike_or_partial = 0;

        if (str2 == '/') spare = 1;
        else spare = 0;


        if(str1=='?')               /* first ball is empty, don't need to chekc 2nd ball*/
        {
            return false;
        }

        if (strike_or_partial == 1)                                            /* strike allow new roll */ {
            isFrameComplete = true;
        } else                                      /* not strike  */ {
            if ((num1 == 1) && (num2 == 1))                                    /* two numbers */ {
                isFrameComplete = true;
            } else if ((num1 == 1) && (spare == 1))                                   /* single roll spare, allow new roll */ {
                isFrameComplete = true;
            } else {
                isFrameComplete = false;
            }
        }

        return isFrameComplete;
    }

    /**
     * Frames 0 to 8 follow the same rule as canSecondRollModeOne. Frame 9 counts as done only for
     * an open frame, a spare with a known third ball, a strike with two more digits or a digit and
     * '/', or two strikes and a known third ball. str3 reads position 2f+2, which is at most 20
     * for f = 9.
     */
    public boolean canSecondRollModeTwo(int f) {
        boolean isFrameComplete = false;

        char str1 = scoreMarks.charAt(0 + (f * 2));
        char str2 = scoreMarks.charAt(1 + (f * 2));
        char str3 = scoreMarks.charAt(2 + (f * 2));

        int num1 = 0;
        int num2 = 0;
        int num3 = 0;
        int strike_or_partial = 0;
        int spare = 0;

        if ((str1 >= '0') && (str1 <= '9')) num1 = 1;
        else num1 = 0;
        if ((str2 >= '0') && (str2 <= '9')) num2 = 1;
        else num2 = 0;
        if ((str3 >= '0') && (str3 <= '9')) num3 = 1;
        else num3 = 0;

        if ((str1 == 'X') || (str1 == '\u24cd'))
            strike_or_partial = 1;
        else
            strike_or_partial = 0;

        if (str2 == '/') spare = 1;
        else spare = 0;


        if (f < 9)                                                          /* frame 1-9 */ {
            if ((str1 == '?') && (str2 == '?')) {
                return false;
            }

            if (strike_or_partial == 1)                                            /* strike allow new roll */ {
                isFrameComplete = true;
            } else                                      /* not strike  */ {
                if ((num1 == 1) && (num2 == 1))                                    /* two numbers */ {
                    isFrameComplete = true;
                } else if ((num1 == 1) && (spare == 1))                                   /* single roll spare, allow new roll */ {
                    isFrameComplete = true;
                } else                            /* allow all X in frame 0 to 8 */ {
                    if ((strike_or_partial == 1)) {
                        isFrameComplete = true;
                    } else {
                        isFrameComplete = false;
                    }
                }
            }
        } else /* frame 10 */ {
            if ((str1 == '?') && (str2 == '?')) {
                return false;
            }

            /* two numbers */
            if ((num1 == 1) && (num2 == 1)) {
                isFrameComplete = true;
            }
            /* spare and bonus number */
            else if ((num1 == 1) && (str2 == '/') && (num3 == 1)) {
                isFrameComplete = true;
            } else if ((num1 == 1) && (str2 == '/') && ((str3 == 'X') || (str3 == '\u24cd'))) {
                isFrameComplete = true;
            } else if (((str1 == 'X') || (str1 == '\u24cd')) && (num2 == 1) && (num3 == 1)) {
                isFrameComplete = true;
            } else if (((str1 == 'X') || (str1 == '\u24cd')) && (num2 == 1) && (str3 == '/')) {
                isFrameComplete = true;
            } else if (((str1 == 'X') || (str1 == '\u24cd')) && ((str2 == 'X') || (str2 == '\u24cd')) && (num3 == 1)) {
                isFrameComplete = true;
            } else if (((str1 == 'X') || (str1 == '\u24cd')) && ((str2 == 'X') || (str2 == '\u24cd')) && ((str3 == 'X') || (str3 == '\u24cd'))) {
                isFrameComplete = true;
            } else                              /* all other case no next roll */ {
                isFrameComplete = false;
            }
        }
        return isFrameComplete;
    }

    public long getPinTimeAt(int position) {

        FrameSummary r = toPosition(position);

        PinData l = pinFrames.get(r.frame);
        // balls are 1 indexed

        long dt = -1L;
        switch (r.ball - 1) {
            case 0:
                dt = l.stampFirst;
                break;
            case 1:
                dt = l.stampSecond;
                break;
            case 2:
                dt = l.stampThird;
                break;
            default:
        }
        return dt;
    }

    public long getCurrentPinTime() {
        FrameSummary r = toPosition(cursor);

        PinData l = pinFrames.get(r.frame);
        // balls are 1 indexed
        long dt = -1L;
        switch (r.ball - 1) {
            case 0:
                dt = l.stampFirst;
                break;
            case 1:
                dt = l.stampSecond;
                break;
            case 2:
                dt = l.stampThird;
                break;
            default:
                break;
        }
        return dt;
    }

    /**
     * Moves only past a filled slot, so the cursor never goes beyond the first unknown roll. A
     * filler after a strike in frames 0 to 8 is skipped, so moving forward from 0 on "X " lands on
     * 2.
     */
    public void moveForward() {
        if (isCursorFilled()) {
            cursor++;

            /* skip space */
            if (cursor < 18) {
                String sub = scoreMarks.substring(cursor, cursor + 1);
                if (sub.compareTo(" ") == 0)           /* skip this one */ {
                    cursor++;
                }
            }
        }
    }

    /**
     * Skips back over a filler ' ' in frames 0 to 8 so the cursor lands on the strike. The second
     * hasPrevious check stops at 0 without reading further.
     */
    public void moveBackward() {
        if (hasPrevious()) {
            cursor -= 1;
            if (hasPrevious()) {
                String sub = scoreMarks.substring(cursor, cursor + 1);
                if (cursor < 18) {
                    if (sub.compareTo(" ") == 0)           /* skip this one */ {
                        cursor -= 1;
                    }
                }
            }
        }
    }

    /**
     * Removes the "S" placeholder that a struck frame puts in place of its second ball.
     */
    public void clearSpareMarks() {
        for (int i = 0; i < 9; i++) {
            PinData l = pinFrames.get(i);
            if (l.secondBall.compareToIgnoreCase("S") == 0) {
                l.secondBall = "";
                pinFrames.set(i, l);
            }
        }
    }

    /**
     * read the first roll of a frame and return numeric score
     *
     * @param f frame index 0 to 9
     * @param r r.score = 10 if strike,<br></br> else score of 1st roll; r.mark = roll mark
     * @return 0 if read okay<br></br>
     * -1  if read not okay, (eg first char not specified)
     */
    public int readFirstRoll(int f, FrameSummary r) {
        // A partial strike scores 10 exactly like 'X'. Returns -1 for an unknown roll or for f
        // outside 0 to 9.
        if (f >= 0 && f <= 9) {
            char c = scoreMarks.charAt(f * 2);
            if (c == '?')                                   /* not specified */ {
                return -1;
            }

            if ((c == 'X') || (c == '\u24cd'))                              /* strike or partial strike */ {
                r.score = 10;
            } else {
                r.score = c - '0';
            }

            r.mark = c;
            return 0;
        }
        return -1;
    }

    /**
     * clear foul mask at position i
     *
     * @param n ball position 0 to 20. Does nothing if out of range
     */
    public void clearFoulAt(int n) {
        if ((n >= 0) && (n <= 20)) {
            foulMarks = new StringBuilder(foulMarks).replace(n, n + 1, "-").toString();
        }
    }

    /**
     * Same mapping as frameOf(cursor).
     */
    public int getFrameIndex() {

        // frame 0 to 8 : 2 scores each frame
        // frame 10: 3 scores

        if (cursor < 18) {
            return cursor / 2;                          // 0 to 8
        }

        return 9;                                   // frame 10
    }

    public void setCurrentPinTime(long cur_time) {
        FrameSummary r = toPosition(cursor);

        PinData l = pinFrames.get(r.frame);
        // balls are 1 indexed
        switch (r.ball - 1) {
            case 0:
                l.stampFirst = cur_time;
                break;
            case 1:
                l.stampSecond = cur_time;
                break;
            case 2:
                l.stampThird = cur_time;
                break;
        }
        pinFrames.set(r.frame, l);
    }

    /**
     * Position 21 gives ball 4, which the time getters map to -1 through their default case.
     */
    public FrameSummary toPosition(int position) {
        FrameSummary r = new FrameSummary();

        if (position < 18) {
            r.frame = (position) / 2;                                                  /* frame 1 to 9 */
            r.ball = ((position) % 2) + 1;                                            /* 1st or 2nd bowling */
        }
        /* in 10th frame, check 1st, 2nd and 3rd pin */
        else {
            r.frame = 9;
            r.ball = position - 18 + 1;
        }
        return r;
    }

    /**
     * true appends 10 new frames and does not replace the existing ones, so it should be called
     * once per game. false removes them all.
     */
    public void setPinMode(boolean has_pins) {
        hasFrames = has_pins;
        if (has_pins) {
            for (int i = 0; i < 10; i++) {
                PinData l = new PinData(i, "?", "?", "?", gameMode);
                pinFrames.add(l);
            }
        } else {
            pinFrames.clear();
        }
    }

    public void fillPosition(int position, FrameSummary r) {
        if (position < 18) {
            r.frame = (position) / 2;                                                  /* frame 1 to 9 */
            r.ball = ((position) % 2) + 1;                                            /* 1st or 2nd bowling */
        } else                                          /* frame 10 */ {
            r.frame = 9;
            r.ball = position - 18 + 1;
        }
    }

    public void setStrictMode(boolean mode) {
        strictMode = mode;
    }

    public ArrayList<Integer> getCumulativeScores() {
        if (isSimpleMode()) {
            return cumulativeScoresSimple();

        } else {
            return cumulativeScores();
        }
    }

    /**
     * set foul marks at position i
     *
     * @param n ball position 0 to 20. Does nothing if out of range
     */
    public void setFoulAt(int n) {
        if ((n >= 0) && (n <= 20)) {
            foulMarks = new StringBuilder(foulMarks).replace(n, n + 1, "F").toString();
        }
    }

    /**
     * The cursor goes back to 0. The string is used as it is, and the rest of the class expects
     * exactly 21 characters.
     */
    public void loadScoreString(String newString) {
        cursor = 0;
        scoreMarks = new StringBuilder(newString);
        ended = isFrameComplete();
    }

    /**
     * TIME_ALL stamps every roll from the cursor on. TIME_ALTERNATE stamps only first balls when
     * the cursor is even and only second balls when it is odd. Frame 9's third ball follows the
     * even case.
     */
    public void setTimeFromCursor(long cur_time, int option) {
        if (option == SlotBonus.TIME_NONE) {
            return;
        }
        /* all positions from cursor */
        if (option == SlotBonus.TIME_ALL) {
            for (int i = cursor; i < 21; i++) {

                FrameSummary r = toPosition(i);
                PinData l = pinFrames.get(r.frame);

                if (r.ball == 1) {
                    l.stampFirst = cur_time;
                }
                if (r.ball == 2) {
                    l.stampSecond = cur_time;
                }
                if (r.ball == 3) {
                    l.stampThird = cur_time;
                }
                pinFrames.set(r.frame, l);
            }
        }
        /* only the same ball (1st or 2nd) of each frame as the cursor */
        if (option == SlotBonus.TIME_ALTERNATE) {
            // is_2nd_roll is true for an even cursor, and the branches below use it as it is set
            // here.
            boolean is_2nd_roll = (cursor % 2) == 0 ? true : false;

            for (int i = cursor; i < 21; i++) {

                FrameSummary r = toPosition(i);
                PinData l = pinFrames.get(r.frame);
                if (r.frame < 9)                /* 0 to 8 frames*/ {
                    if ((r.ball == 1) && (is_2nd_roll)) {
                        l.stampFirst = cur_time;
                    }
                    if ((r.ball == 2) && (!is_2nd_roll)) {
                        l.stampSecond = cur_time;
                    }
                } else                    /* frame 10 */ {
                    if ((r.ball == 1) && (is_2nd_roll)) {
                        l.stampFirst = cur_time;
                        l.stampThird = cur_time;
                    }
                    if ((r.ball == 2) && (!is_2nd_roll)) {
                        l.stampSecond = cur_time;
                    }
                }
                pinFrames.set(r.frame, l);
            }

        }
    }

    /**
     * Called by CREATOR.
     *
     * @param in Parcel from CREATOR
     */
    public ScoreData(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them, or every later value
        // is read from the wrong place.
        cursor = in.readInt();

        int ended_number = in.readInt();
        ended = (ended_number == 1) ? true : false;

        String s = in.readString();
        scoreMarks = new StringBuilder(s);

        int mode_number = in.readInt();
        strictMode = (mode_number == 1) ? true : false;

        int mode_number2 = in.readInt();
        hasFrames = (mode_number2 == 1) ? true : false;

        int mode_number3 = in.readInt();
        foul = (mode_number3 == 1) ? true : false;

        Parcelable[] parcelables = in.readParcelableArray(PinData.class.getClassLoader());
        // readParcelableArray returns a Parcelable[]. Copying into a new PinData[] avoids the
        // ClassCastException that a direct cast would throw.
        PinData[] p_objs = Arrays.copyOf(parcelables, parcelables.length, PinData[].class);
        pinFrames = new ArrayList<PinData>(Arrays.asList(p_objs));

        splitMarks = in.readString();
        foulMarks = in.readString();
        gameMode = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeInt(cursor);
        out.writeInt(ended ? 1 : 0);
        out.writeString(scoreMarks.toString());
        out.writeInt(strictMode ? 1 : 0);
        out.writeInt(hasFrames ? 1 : 0);
        out.writeInt(foul ? 1 : 0);

        PinData[] p_objs = new PinData[pinFrames.size()];
        Parcelable[] a = pinFrames.toArray(p_objs);
        out.writeParcelableArray(a, i);
        out.writeString(splitMarks);
        out.writeString(foulMarks);
        out.writeInt(gameMode);
    }

    public static final Parcelable.Creator<ScoreData> CREATOR = new Parcelable.Creator<ScoreData>() {
        public ScoreData createFromParcel(Parcel in) {
            return new ScoreData(in);
        }

        public ScoreData[] newArray(int size) {
            return new ScoreData[size];
        }
    };

    /**
     * Read last roll (3rd) of a game in 10th frame and return numeric score
     *
     * @param r r.score = 10 if strike,<br></br> else score of the roll
     * @return 0 if read okay<br></br>  -1  if read not okay, (eg char not specified)
     */
    public int readBonusRoll(FrameSummary r) {
        char c = scoreMarks.charAt(20);
        if (c == '?')                                   /* not specified */ {
            return -1;
        }

        if ((c == 'X') || (c == 0x24cd))                                      /* bonus X */ {
            r.score = 10;
        } else                        /* not X */ {
            r.score = c - '0';
        }
        return 0;
    }

    public void setFoul(boolean _foul) {
        foul = _foul;
    }

    /***
     * Calculate the bonus of the next two rolls for a strike at a position.
     * @param current_position position of the strike
     * @param r FrameSummary to fill bonus score
     * @return 0 if read okay, -1 if a needed roll is unknown
     */
    public int calcFrameScore(int current_position, FrameSummary r) {
        // Bonus for a strike at current_position, which is the sum of the next two rolls. For a
        // strike in frame 2 followed by "X " in frame 3 and a 7 in frame 4, r.score is 10 + 7 =
        // 17. Any position that is not ball 1 leaves r.score at 0 and still returns 0.
        int score = 0;

        FrameSummary _current = new FrameSummary();
        FrameSummary _next = new FrameSummary();
        FrameSummary _frame = toPosition(current_position);

        if ((_frame.frame < 9) && (_frame.ball == 1))        // frame 1 to 9
        {
            /* strike: read next 2 rolls  */
            if (readFirstRoll(_frame.frame + 1, _current) != 0) {
                return -1;
            }
            /* first roll is strike */
            if (_current.mark == 'X' || (_current.mark == '\u24cd')) {
                /* second roll, read first roll of next frame */
                /* not 10th frame */
                if (_frame.frame + 1 != 9) {
                    if (readFirstRoll(_frame.frame + 1 + 1, _next) != 0) {
                        return -1;
                    }
                    score += _current.score + _next.score;
                }
                /* read 2nd roll on 10th frame */
                else {
                    if (readRoll(_frame.frame + 1, _next) != 0) {
                        return -1;
                    }
                    score += _current.score + _next.score;
                }
            }
            /* first roll not strike */
            else {
                /* read next frame */
                if (readRoll(_frame.frame + 1, _next) != 0) {
                    return -1;
                }
                /* spare, 1st roll */
                if (_next.mark == '/') {
                    score += 10;
                } else                          /* normal, 1st, second roll */ {
                    score += _current.score + _next.score;
                }
            }
        }

        /* 10th frame */
        if ((_frame.frame == 9) && (_frame.ball == 1)) {
            char first = scoreMarks.charAt(current_position + 1);
            char second = scoreMarks.charAt(current_position + 2);

            /* incomplete frame */
            if ((first == '?') || (second == '?')) {
                return -1;
            }

            int b = 0;
            if ((first == 'X') || (first == '\u24cd')) {
                b = 10;
            } else {
                b = first - '0';
            }

            /* 3rd ball spare */
            if (second == '/') {
                b = 10;
            } else if (second == 'X' || (second == '\u24cd')) {
                b = b + 10;
            } else                                  /* 3rd ball c= 0-9 */ {
                b = b + (second - '0');
            }
            score = b;
        }

        r.score = score;
        return 0;
    }

    public int moveToFirstUnknown() {
        cursor = firstUnknownIndex();
        return cursor;
    }

    /**
     * read the second roll of a frame and return numeric score
     *
     * @param f frame index 0 to 9
     * @param r r.score = 10 if strike, 0 if spare,<br></br> else score of 2nd roll; r.spareBonus = 10 if spare
     * @return 0 if read okay<br></br>
     * -1  if read not okay, (eg char not specified)
     */
    public int readRoll(int f, FrameSummary r) {
        // Reads frame f's second slot. A spare gives score 0 with spareBonus 10, so callers must
        // check mark for '/' and not the score alone.
        if (f >= 0 && f <= 9) {
            char c = scoreMarks.charAt((f * 2) + 1);
            int s = 0;

            if (c == '?')                                   /* not specified */ {
                return -1;
            }
            if (c == '/') {
                s = 0;
                r.spareBonus = 10;
            } else if ((c == 'X') || (c == '\u24cd'))                              /* strike or partial strike */ {
                s = 10;
                r.spareBonus = 0;
            } else {
                s = c - '0';
                r.spareBonus = 0;
            }

            r.score = s;
            r.mark = c;
            return 0;
        }
        return -1;
    }

    public void setCursor(int n) {
        // Indexes outside 0 to 20 are ignored. In strict mode an unfinished game limits the cursor
        // to the first unknown roll: with the first '?' at 5, a request for 9 gives 5.
        if ((n >= 0) && (n < 21)) {
            if (strictMode == false) {
                cursor = n;
            } else                          /* strict mode */ {
                if (isFrameComplete() == true) {
                    cursor = n;
                } else {
                    int a = firstUnknownIndex();

                    if (n > a) {
                        cursor = a;
                    } else {
                        cursor = n;
                    }
                }
            }
        }
    }
}
