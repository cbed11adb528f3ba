/*
 * Holds one game of ten frames and builds it from three parallel 21-character strings: score
 * marks, split selections and annotations. Each character is routed into a FrameDataEx slot
 * through ScoreStrings.toFramePosition. A cursor over the 21 positions drives roll entry:
 * recordRoll and recordRollWithFlag write at the cursor, move it by the step the frame returns,
 * then call recalculate. recalculate refreshes frame scores, bonuses (only when gameType is 0),
 * the total and cumScores. buildSummary rebuilds the three strings from the frames before
 * exporting counts and per-frame data into pinDataList. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them.
 */
package com.norritec.data_ex;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.belrevan.BallState;
import app.belrevan.FramePosition;
import app.belrevan.PinTable;
import app.belrevan.ScoreStrings;
import app.belrevan.ScoreSymbols;
import app.bowling.stats.FrameSummary;
import app.scoring.ui.BallSelectDialog;

import com.norritec.data.BoardData;
import com.norritec.data.PinData;

import java.util.ArrayList;
import java.util.Arrays;

public class ScoreDataEx implements Parcelable {
    private String annotateString;
    private String splitString;
    private String scoreString;
    int totalScore;
    /**
     * Position 0..21 in the 21-slot game string; 21 (or more after a multi-slot step) means past
     * the last ball.
     */
    int cursor;
    boolean pinsEnabled;
    boolean targetStand;
    final String logTag = "bowlapp";
    int gameType;
    int gameOption;
    /**
     * Running totals per frame, refreshed by recalculate; index 9 equals totalScore.
     */
    int [] cumScores = new int [10];
    /**
     * Empty until filled by setPinDataList or updatePinFrames; after updatePinFrames it has 12
     * entries, where indices 10 and 11 carry the tenth frame's extra balls.
     */
    ArrayList<PinData> pinDataList = new ArrayList<PinData>();
    String notes;

    FrameDataEx[] frames;
    final char placeholder = '-';

    /**
     * The first argument lands in gameType because the constructor stores its first parameter
     * there. Empty split and annotation strings make the constructor substitute the ScoreSymbols
     * defaults; refreshFrames runs before the score string is rebuilt and scored.
     */
    public static int computeTotal(int gameType, int option, String marks) {
        ScoreDataEx sde = new ScoreDataEx(gameType, option, marks,"","","");
        sde.refreshFrames();
        sde.scoreString = sde.buildScoreString();
        sde.recalculate();
        return sde.totalScore;
    }

    /* Replaces no-tap marks in the score string with 'X'
       and marks those balls with 'N' in the annotate string.
     */
    private void patchNoTap() {
        // Index i of the annotation is set for each matching score index, so annotateString must
        // be at least as long as scoreString or setCharAt throws.
        StringBuilder strFoul = new StringBuilder(annotateString);
        StringBuilder strScore = new StringBuilder(scoreString);

        Log.d("bowlapp","patch_no_tap_dbv24: Annotate=" + annotateString);
        Log.d("bowlapp","patch_no_tap_dbv24: strScore=" + scoreString);
        for (int i = 0; i < scoreString.length(); i++) {
            if (scoreString.charAt(i) == ScoreSymbols.strikeSymbol) {
                strFoul.setCharAt(i, 'N');
                strScore.setCharAt(i, 'X');
            }
        }
        annotateString = strFoul.toString();
        scoreString = strScore.toString();
        Log.d("bowlapp","patch_no_tap_dbv24: After");
        Log.d("bowlapp","patch_no_tap_dbv24: Annotate=" + annotateString);
        Log.d("bowlapp","patch_no_tap_dbv24: strScore=" + scoreString);
    }

    public ScoreDataEx(int game_option, int game_type,
                       String strScore,  String strSplit, String strFoul, String notes) {

        // A wrong length is only logged here; the apply methods below then skip their strings.
        if (strScore.length() != 21) {
            Log.e(logTag, "teardown_strScore: length != 21 ");
        }

        gameType = game_option;
        gameOption = game_type;
        String strScore1 = (strScore.length() == 0) ? ScoreSymbols.unknownMarks : strScore;
        String strSplit1 = (strSplit.length() == 0) ? ScoreSymbols.emptyMarks : strSplit;
        String strFoul1 = (strFoul.length() == 0) ? ScoreSymbols.dashMarks : strFoul;

        this.scoreString = new String (strScore1);
        this.splitString = strSplit1;
        this.annotateString = strFoul1;
        pinsEnabled = false;
        targetStand = false;
        this.notes = notes;

        // Runs before the frames exist so that applyScores already sees 'X' and applyFouls sees
        // the 'N' marks.
        patchNoTap();   // patch no tap marks

        frames = new FrameDataEx[10];
        for (int i = 0; i < 10; i++) {
            this.frames[i] = new FrameDataEx(i, gameType, gameOption);
        }


        //reset cursor
        this.cursor = 0;
        // Symbols, selections and marks are pushed into the slots first; recalculate needs the
        // symbols to score.
        applyScores();
        applySplits();
        applyFouls();
        recalculate();
    }

    public int getCursor() {
        return cursor;
    }

    private void refreshFrames() {
        for (int i = 0; i < 10; i++) {
            frames[i].fillPending();
        }
    }

    /**
     * Get the score of a specific move
     *
     * @param moveIndex The index of the move whose score will be retrieved
     * @return The score, or zero in case of invalid
     */
    public int getBonusAt(int moveIndex) {
        // An invalid slot yields 0, never -1, so the -1 checks in applyBonuses do not filter this
        // result.
        FramePosition fp = ScoreStrings.toFramePosition(moveIndex);
        SlotValue sv = frames[fp.frame].slots[fp.slot].getValue();
        if (sv.valid) {
            return sv.value;
        }
        return 0;
    }

    /**
     * Get the bonus score on a move
     *
     * @param moveIndex move index for calculation
     * @return The calculated bonus score
     */
    public int getBonusTotal(int moveIndex) {
        FramePosition fp1 = ScoreStrings.toFramePosition(moveIndex);
        int bonus = 0;
        int lastShot;

        // For a strike in frame i, applyBonuses passes the index of frame i+1's first ball here.
        SlotValue sv = frames[fp1.frame].slots[fp1.slot].getValue();

        if (sv.valid) {
            bonus = sv.value;
            // A 10 in frames 0-8 leaves that frame's second slot empty, so the next ball is two
            // positions on. Example: strike at index 2 (frame 1) gives lastShot 2 and reads index
            // 4.
            lastShot = (bonus == 10 && fp1.frame != 9) ? 2 : 1;
            bonus += 0;
        } else {
            lastShot = 1;
        }

        FramePosition fp2 = ScoreStrings.toFramePosition(moveIndex + lastShot);
        SlotValue sv2 = frames[fp2.frame].slots[fp2.slot].getValue();

        if (sv2.valid) {
            // A value of -10 replaces the sum with 10 instead of adding. Otherwise the two balls
            // add: 7 then 2 gives 9, and 10 then 10 gives 20.
            bonus = (sv2.value == -10) ? 10 : bonus + sv2.value;
        }
        return bonus;
    }

    public int[] getFrameScores(int frameIndex) {
        return frames[frameIndex].getPinUsage();
    }

    public ArrayList<PinData> getPinDataList() {
        return pinDataList;
    }
    public PinTable getCurrentSlot() {
        PinTable pt = new PinTable(targetStand);
        FramePosition fp = ScoreStrings.toFramePosition(this.cursor);
        // The option table comes from the frame that holds the cursor, not from pt.
        return frames[fp.frame].getSlotOptions(fp.slot);
    }

    public String getCharAt(int index) {
        String cs = "";
        if ((index >= 0) && (index < 21)) {
            // The whole display string is rebuilt on every call; a '?' (unentered) slot is
            // returned as "", as is any index outside 0..20.
            String s = buildDisplayString();
            cs = s.substring(index, index+ 1);
            if (cs.compareTo("?") == 0) {
                cs = "";
            }
        }
        return cs;
    }

    public int[] getSlotValues(int index) {
        FramePosition fp = ScoreStrings.toFramePosition(index);
        int[] keys = this.frames[fp.frame].getPinsArray(fp.slot);
        return keys;
    }

    private void applyPinData() {
        // Nothing happens until enablePins has set pinsEnabled. A non-empty list must hold at
        // least 10 entries or get throws.
        if (!pinsEnabled) return;
        if (pinDataList.size() == 0 ) return;

        for (int i = 0; i < 10; i++) {
            PinData pd = pinDataList.get(i);
            this.frames[i].importFromPinData(pd);
        }
    }

    private void applyFouls() {
        // A wrong length skips every mark rather than applying a partial string.
        if (annotateString.length() != 21) {
            Log.e( logTag, "teardown_strFoul: length != 21 ");
        } else {
            for (int i = 0; i < 21; i++) {
                char c = annotateString.charAt(i);
                FramePosition fp = ScoreStrings.toFramePosition(i);
                this.frames[fp.frame].slots[fp.slot].setMark(c);
            }
        }
    }

    //check strScore, apply to frame
    private void applyScores() {
        if (this.scoreString.length() != 21) {
            Log.e( logTag, "teardown_strScore: length != 21 ");
            return;
        }

        for (int i = 0; i < 21; i++) {
            char c = this.scoreString.charAt(i);
            FramePosition fp = ScoreStrings.toFramePosition(i);

            this.frames[fp.frame].slots[fp.slot].setSymbol(c);
        }
        // pinsEnabled is false during construction, so this import only acts if applyScores is
        // called again later.
        if (pinsEnabled) {
            if (pinDataList.size() != 0) {
                for (int i = 0; i < 10; i++) {
                    PinData pd = pinDataList.get(i);
                    this.frames[i].importFromPinData(pd);
                }

            }
        }
    }

    //sum of the total pins of all frames
    private int sumTotalPins() {
        int sum = 0;
        for (int i = 0; i < 10; i++) {
            sum = sum + frames[i].getTotalPins();
        }
        return sum;
    }

    private void applySplits() {
        if (splitString.length() != 21) {
            Log.e( logTag, "teardown_strSplit: length != 21 ");
            return;
        }

        for (int i = 0; i < 21; i++) {
            char c = splitString.charAt(i);
            FramePosition fp = ScoreStrings.toFramePosition(i);

            this.frames[fp.frame].slots[fp.slot].setSelection(c);
        }
    }


    /**
     * Exports every frame into pinDataList in a fixed 12-entry layout: frames 0-8 at their own
     * index, and the tenth frame spread over indices 9, 10 and 11.
     */
    private void updatePinFrames() {
        PinData pd;

        Log.d(logTag,"scoreDataEx : update_scoredata_to_pinFrameList: size=" + pinDataList.size());
        // An empty list gets 12 new entries and a 10-entry list gets the two extras. Any other
        // size is treated as already 12 long, and its last three entries are reset.
        if (pinDataList.size() == 0) {
            for (int i = 0; i < 12; i++) {
                pinDataList.add(new PinData(gameType));
            }
        } else if (pinDataList.size() == 10) {
            for (int i = 10; i < 12; i++) {
                pinDataList.add(new PinData(gameType));
            }
        } else {
            for (int i = 9; i < 12; i++) {
                pd = pinDataList.get(i);
                pd.reset(pd.gameType);
                pd.frameBonus = 1;
                pinDataList.set(i, pd);
            }
        }


        for (int i = 0; i < 9; i++) {
            pd = pinDataList.get(i);
            frames[i].exportToPinData(pd);
            pinDataList.set( i, pd );
        }
        PinData pd10, pd11, pd12;
        // 10th frame
        SlotEx s1 = frames[9].slots[0];
        SlotEx s2 = frames[9].slots[1];
        SlotEx s3 = frames[9].slots[2];
        char c1 = s1.getSymbol();
        char c2 = s2.getSymbol();
        char c3 = s3.getSymbol();
        // Only the first two tenth-frame symbols choose the layout below. A mix not matched by any
        // branch keeps just the fields set in the loop.
        boolean isC1Strike = (c1 == 'X') ? true : false;
        boolean isC2Strike = (c2 == 'X') ? true : false;
        boolean isC1Number = ((c1 >= '0') && (c1 <= '9')) ? true : false;
        boolean isC2Number = ((c2 >= '0') && (c2 <= '9')) ? true : false;

        pd = pinDataList.get(9);
        pd10 = pinDataList.get(10);
        pd11 = pinDataList.get(11);
        // Index 9 receives min/max values for all three tenth-frame slots, and its strike and
        // spare flags stored as 1 or 0.
        for (int i = 0; i < 3; i++) {
            pd.stands[i] = frames[9].slots[i].getMaxValue();
            pd.targets[i] = frames[9].slots[i].getMinValue();
            pd.frameTotal = frames[9].isStrike() ? 1 : 0;
            pd.frameSum = frames[9].isSpareFrame() ? 1 : 0;
            pd.frameBonus = 1;
        }
        pd.stampFirst = s1.getTimestamp();
        pd.stampSecond = s2.getTimestamp();
        pd.stampThird = s3.getTimestamp();
        pd.firstBall = s1.getNote();
        pd.secondBall = s2.getNote();
        pd.thirdBall = s3.getNote();

        // Two digits mean no bonus ball, so the frame exports like any other.
        if (isC1Number && isC2Number) {
            frames[9].exportToPinData(pd);
        } else if (isC1Strike && isC2Strike) {
            pd.firstMark = "X";
            pd10.firstMark = "X";
            pd11.firstMark = String.valueOf(c3);
            if (pinsEnabled) {
                pd.firstBall = s1.getNote();
                pd10.firstBall = s2.getNote();
                pd10.stampFirst = pd.stampSecond;

                pd11.firstBall = s3.getNote();
                pd11.stampFirst  = pd.stampThird;

                pd10.targets[0] = s2.getMinValue();
                pd10.stands[0] = s2.getMaxValue();
                pd11.targets[0] = s3.getMinValue();
                pd11.stands[0] = s3.getMaxValue();
            }
        } else if (isC1Strike && isC2Number) {
            pd.firstMark = "X";
            pd10.firstMark = String.valueOf(c2);
            pd10.stampFirst = pd.stampSecond;
            pd10.secondMark = String.valueOf(c3);
            pd10.stampSecond = pd.stampThird;
            if (pinsEnabled) {
                pd.firstBall = s1.getNote();
                pd10.firstBall = s2.getNote();
                pd10.secondBall = s3.getNote();
                pd10.targets[0] = s2.getMinValue();
                pd10.stands[0] = s2.getMaxValue();

                pd10.targets[1] = s3.getMinValue();
                pd10.stands[1] = s3.getMaxValue();
            }
        } else if ((isC1Number) && (c2 == '/')) {
            pd.firstMark = String.valueOf(c1);
            pd.secondMark = String.valueOf(c2);
            pd10.firstMark = String.valueOf(c3);
            pd10.stampFirst = pd.stampThird;

            if (pinsEnabled) {
                pd.firstBall = s1.getNote();
                pd.secondBall = s2.getNote();
                pd10.firstBall = s3.getNote();
                pd10.targets[0] = s3.getMinValue();
                pd10.stands[0] = s3.getMaxValue();
            }
        }
        pd.comment = frames[9].note;
        pinDataList.set(9,pd);
        pinDataList.set(10,pd10);
        pinDataList.set(11,pd11);
    }

    //sum of the pin usage of all frames
    private int sumPinUsage() {
        // The sum is reported as strikeCount by buildSummary.
        int nUseSum = 0;

        for (int i = 0; i < 10; i++) {
            nUseSum += frames[i].getTotalTally();
        }
        return nUseSum;
    }

    public String getAnnotate() {
        return annotateString;
    }

    public String getScoreString() {
        // Rebuilt from the frames so the cached field matches any edits made since construction.
        scoreString = buildScoreString();
        return scoreString;
    }

    public String getSplitString() {
        return splitString;
    }

    public int[] getSlotCounts(int index) {
        FramePosition fp = ScoreStrings.toFramePosition(index);
        int[] scores = frames[fp.frame].getScoresArray(fp.slot);
        return scores;
    }

    public boolean isFrameComplete(int frameIndex) {
        if (frameIndex < 0 || frameIndex > 9) {
            return false;
        }
        return frames[frameIndex].isComplete();
    }

    public boolean isComplete() {
        boolean bRet = true;
        for (int i = 0; i < frames.length; i++) {
            // The non-short-circuit & still calls isComplete on every frame after a false.
            bRet = bRet & frames[i].isComplete();
        }
        return bRet;
    }

    public boolean isCurrentFrameDone() {
        FramePosition fp = ScoreStrings.toFramePosition(cursor);
        return frames[fp.frame].isComplete();
    }

    public long getSlotValue(int index) {
        // -1 marks an index outside 0..20.
        long ms = -1;
        if ((index >=0) &&(index < 21)) {
            FramePosition fp = ScoreStrings.toFramePosition(index);
            ms = frames[fp.frame].getBallIdValue(fp.slot);
        }
        return ms;
    }
    public long getCurrentBallId() {
        FramePosition fp = ScoreStrings.toFramePosition(cursor);
        return frames[fp.frame].getBallId(fp.slot);
    }

    private boolean canAdvance() {
        // The cursor stops past the last slot, and on a slot still showing '?', so entry cannot
        // skip over an unentered ball.
        if (cursor == 21) {
            return false;
        }
        char c = getCurrentChar();
        return (c != '?') ? true : false;
    }

    //check the cursor, is there any further previous move
    private boolean hasPrevious() {
        return (cursor != 0) ? true : false;
    }

    public void advance() {
        if (canAdvance()) {
            cursor++;
            // Below position 18 a space marks the unused second slot after a strike and is jumped
            // over once. The tenth frame (18-20) never skips.
            if (cursor < 18) {
                if (getCurrentChar() == ' ') {
                    cursor++;   //skip Space
                }
            }
        }
    }

    public void retreat() {
        if (hasPrevious()) {
            cursor--;
            // Stops at 0 without skipping, so position 0 is still reachable.
            if (hasPrevious()) {
                if (cursor < 18) {
                    if (getCurrentChar() == ' ') {
                        cursor--;   //skip Space
                    }
                }
            }
        }
    }

    private int findFirstEmpty() {
        int firstEmpty = -1;
        int retCursor = 0;
        // Returns the first slot still showing '?', or 0 when every slot is filled.
        for (int i = 0; i < 21; i++) {
            FramePosition fp = ScoreStrings.toFramePosition(i);

            if (frames[fp.frame].slots[fp.slot].getDisplayChar() == '?') {
                firstEmpty = i;
                break;
            }
        }
        if (firstEmpty != -1) {
            return firstEmpty;
        }
        return retCursor;
    }

    public char getCurrentChar() {
        FramePosition fp = ScoreStrings.toFramePosition(this.cursor);
        return frames[fp.frame].slots[fp.slot].getDisplayChar();
    }

    public int getCurrentFrame() {
        FramePosition fp = ScoreStrings.toFramePosition(this.cursor);
        return fp.frame;
    }

    public int getFrameIndex() {
        FramePosition fp = ScoreStrings.toFramePosition(this.cursor);
        return fp.frame;
    }

    public ArrayList<Integer> getCumulativeList() {
        int tenthFrame = -1;

        //find the last frame that has a score
        for (int i = 9 ; i >= 0; i--) {

            // i*2 is the first-ball position of frame i; for i = 9 that is 18, the tenth frame's
            // first slot.
            int index = i * 2;
            FramePosition fp = ScoreStrings.toFramePosition(index);
            if (frames[fp.frame].slots[fp.slot].getDisplayChar() != '?') {
                tenthFrame = fp.frame;
                break;
            }
        }


        ArrayList<Integer> scoreList = new ArrayList<Integer>();
        for (int i = 0; i < cumScores.length; i++) {
            if (i <= tenthFrame) {
                scoreList.add(new Integer(cumScores[i]));
            }
        }
        return scoreList;
    }

    public String describe() {
        StringBuilder line = new StringBuilder();

        line.append("\r\n");
        for (FrameDataEx f : frames) {
            line.append(f.toDebugString());
        }
        // '|' turns on separators, unlike the '-' used when the stored strings are built.
        String strSplit2 = buildSplit('|');
        String strFoul2 = buildAnnotate('|');

        line.append("Split   :" + strSplit2 + "\r\n");
        line.append("Annotate:" + strFoul2 + "\r\n");

        return line.toString();
    }

    public void setPinDataList(ArrayList<PinData> pinDataList) {
        // The list is used as passed; later changes to it through the caller's reference are seen
        // here.
        this.pinDataList = pinDataList;
        applyPinData();
    }

    public void setCurrentValue(long slotValue) {
        FramePosition fp = ScoreStrings.toFramePosition(this.cursor);
        this.frames[fp.frame].setBallId(fp.slot, slotValue);
    }

    public void setValueAt(int index, long value) {
        FramePosition fp = ScoreStrings.toFramePosition(index);
        this.frames[fp.frame].setBallId(fp.slot, value);
    }


    public void setFrameName(String frameName, int index) {
        if ((index >= 0) && (index < 10)) {
            this.frames[index].setNote(frameName);
        }
    }

    /**
     * 最後一局是否為全數字格式（非 X、空白、或 / ）
     */
    public boolean tenthFrameHasDigits() {
        boolean Ne1, Ne2;
        char s1, s2;

        s1 = frames[9].slots[0].getSymbol();
        s2 = frames[9].slots[1].getSymbol();

        // A strike, spare or space fails the digit test, so the method is true only for an open
        // tenth frame.
        Ne1 = (s1 >= '0') && (s1 <= '9');
        Ne2 = (s2 >= '0') && (s2 <= '9');

        return Ne1 && Ne2;
    }

    /**
     * 新增動作到 ScoreDataEx
     * @param value 動作字元
     */
    public void recordRoll(char value) {
        FramePosition fp = ScoreStrings.toFramePosition(cursor);

        // The frame returns how many positions the entry uses, so a strike before the tenth frame
        // can move the cursor by two.
        int shotAdvance = frames[fp.frame].addScore(value, fp.slot);

        cursor = cursor + shotAdvance;

        recalculate();
    }

    public void setHasTargetStand(boolean hasTargetStand) {
        Log.d(logTag,"ScoreDataEx : set_has_target_stand: " + ((hasTargetStand) ? "1" : "0"));
        for (int i = 0; i < 10; i++) {
            frames[i].setAllFlagged(hasTargetStand);
        }
    }

    public void recordRollWithFlag(String value, boolean hasTargetStand) {
        FramePosition fp = ScoreStrings.toFramePosition(cursor);

        int shotAdvance = frames[fp.frame].addScoreByString(value, fp.slot, hasTargetStand);

        cursor = cursor + shotAdvance;

        recalculate();
    }

    /**
     * selectedOption1 changes nothing, and selectedOption3 writes the value to every position from
     * the cursor to 20. selectedOption2 writes only positions with the cursor's parity, e.g.
     * cursor 3 gives 3, 5, ..., 19.
     */
    public void fillFrom(long slotValue, int type) {
        if (type == BallSelectDialog.selectedOption1) {
            return;
        }

        if (type == BallSelectDialog.selectedOption3) {
            for (int i = cursor; i < 21; i++) {
                setValueAt(i, slotValue);
            }
        }

        if (type == BallSelectDialog.selectedOption2) {
            boolean even1;
            boolean even2;

            even1 = (cursor % 2 == 0) ? true : false;
            for (int i = cursor; i < 21; i++) {
                even2 = (i % 2 == 0) ? true : false;
                if (even1 && even2) {
                    setValueAt(i, slotValue);
                }
                if (!even1 && !even2) {
                    setValueAt(i, slotValue);
                }
            }
        }
    }

    public BallState getCurrentSlotInfo() {
        // 第10格都做完了
        if (cursor > 20) {
            // Past the last ball a fixed state is returned without reading any frame.
            return new BallState(-1, false, false, true, false, false);
        }
        FramePosition fp = ScoreStrings.toFramePosition(cursor);
        BallState lsf = frames[fp.frame].getRule(fp.slot);
        boolean tenthDone = frames[9].isComplete();

        //狀態為第10格，第一第二格missed，且最後一球，結算格 -1
        if (tenthDone  && tenthFrameHasDigits() && (cursor == 20)) {
            lsf.pins = -1;
        }
        // open mirrors tenth-frame completion for every position, not just the tenth frame.
        lsf.open = tenthDone;
        return lsf;
    }

    public void setCursor(int index) {
        // Out-of-range indexes are ignored. Until the tenth frame is complete the cursor is
        // clamped to the first unentered slot: with the first '?' at 6, a request for 10 gives 6
        // and a request for 4 gives 4.
        if (index >=0 && index < 21) {
            if (isTenthFrameDone()) {
                cursor = index;
            } else {
                int cs = findFirstEmpty();
                cursor = (index > cs) ? cs : index;
            }
        }
    }


    public String getFrameString(int index) {
        if (index >=0 && index < 10) {
            return frames[index].getNote();
        }
        return "";
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * 判斷最後一局是否結束
     */
    public boolean isTenthFrameDone() {
        return frames[9].isComplete();
    }

    public void enablePins(boolean isTargetStand) {
        // Once set, pinsEnabled stays on; no method here clears it.
        pinsEnabled = true;
        targetStand = isTargetStand;
        for  ( int i = 0; i < frames.length; i++){
            frames[i].setLocked(isTargetStand);
        }
    }

    /**
     * Build a new FrameSummary represent current board score
     * @return new FrameSummary filled by current SlotEx data
     * @note finish all slot information first, then export fo FrameSummary and pinFrames here
     */
    public FrameSummary buildSummary() {
        FrameSummary fs = new FrameSummary();

        // The strings are rebuilt from the frames and scores refreshed before anything is
        // exported, so the summary and pinDataList reflect the current slots.
        scoreString = buildScoreString();
        splitString = buildSplit('-');
        annotateString = buildAnnotate('-');
        recalculate();
        fs.score = totalScore;
        fs.strikeCount = sumPinUsage();
        fs.totalRolls = sumTotalPins();
        // Runs last, after recalculate, so the exported frames carry current values.
        updatePinFrames();
        return fs;
    }


    public void setBoardData(BoardData boardData) {
        FramePosition fp = ScoreStrings.toFramePosition(this.cursor);

        // 交給目前的 FrameDataEx 處理
        this.frames[fp.frame].setFromBoard(fp.slot, boardData);
    }

    public void applyTargetPins(int leftPins, int rightPins) {
        // Flags are set on all frames before the first-ball pin counts are applied.
        setHasTargetStand(true);
        for (int i = 0; i < 10; i++) {
            frames[i].setFirstPins(leftPins,rightPins);
        }
    }

    public String buildSplit(char separator) {
        StringBuilder result = new StringBuilder();
        // '-' means no separators at all, giving plain concatenation. Any other character also
        // brackets each frame: with '|' the result is "|f0|f1|...|f9|".
        if (separator != '-') {
            result.append(separator);
        }
        for (int i = 0; i < 10; i++) {
            String a = frames[i].getCountChars();
            result.append(a);
            if (separator != '-') {
                result.append(separator);
            }
        }
        return result.toString();
    }

    public String buildAnnotate(char separator) {
        StringBuilder result = new StringBuilder();
        if (separator != '-') {
            result.append(separator);
        }
        for (int i = 0; i < 10; i++) {
            String a = frames[i].getTallyChars();
            result.append(a);
            if (separator != '-') {
                result.append(separator);
            }
        }
        return result.toString();
    }

    public String buildDisplayString() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            String a = frames[i].getDisplayMarks();
            result.append(a);
        }
        return result.toString();
    }


    public String buildScoreString() {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            String a = frames[i].getRawMarks();
            result.append(a);
        }
        return result.toString();
    }

    public void updateBallIds(long first, long second) {
        for (int i = 0; i < 10; i++) {
            frames[i].setBallIds(first, second);
        }
    }


    public void markCurrentSlot() {
        if (cursor > 20) return;
        FramePosition fp = ScoreStrings.toFramePosition(cursor);
        frames[fp.frame].clearPendingSlot(fp.slot);
    }

    public void recalculate() {

        //Calculate basic score
        for (int i = 0; i < frames.length; i++) {
            frames[i].recalcScore();
        }

        // Bonuses are only added for gameType 0; other game types score the bare frame values.
        if (gameType == 0) {
            applyBonuses();
        }

        //frame total = score + bonus
        for (int i = 0; i < 10; i++) {
            // pendingBonus holds the frame total, base score plus bonus, which feeds the total and
            // cumulative sums.
            frames[i].pendingBonus = frames[i].score + frames[i].bonusScore;
        }

        //total score
        totalScore = 0;
        for (int i = 0; i < frames.length; i++) {
            totalScore += frames[i].pendingBonus;
        }


        //cumulative scores
        for (int i = 0; i < frames.length; i++) {
            if (i == 0) {
                cumScores[i] = frames[i].pendingBonus;
            } else {
                cumScores[i] = cumScores[i - 1] + frames[i].pendingBonus;
            }
        }
    }

    public void applyBonuses() {

        // Only positions 0-17 (frames 0-8) are scanned, since tenth-frame balls score as plain
        // values.
        for (int i = 0; i < 18; i++) {
            FramePosition fp = ScoreStrings.toFramePosition(i);
            char c = frames[fp.frame].slots[fp.slot].getSymbol();

            if (c == '/') {
                //Spare
                int b = getBonusAt(i + 1);
                if (b != -1) {
                    frames[fp.frame].bonusScore = b;
                }
            }

            if (c == 'X') {
                //strike
                int b = getBonusTotal(i + 2);
                if (b != -1) {
                    frames[fp.frame].bonusScore = b;
                }
            }
        }
    }

    /********************************
     *  Parcelable stuff            *
     *******************************/

    public static final Parcelable.Creator<ScoreDataEx> CREATOR = new Parcelable.Creator<ScoreDataEx>() {
        @Override
        public ScoreDataEx createFromParcel(Parcel parcel) {
            return new ScoreDataEx(parcel);
        }

        @Override
        public ScoreDataEx[] newArray(int i) {
            return new ScoreDataEx[i];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Field order here must match the Parcel constructor exactly.
        out.writeInt(gameType);
        out.writeInt(gameOption);
        out.writeString(scoreString);
        out.writeString(splitString);
        out.writeString(annotateString);
        out.writeParcelableArray(frames, i);
        out.writeInt(cursor);

        out.writeInt((pinsEnabled) ? 1 : 0);
        out.writeInt((targetStand) ? 1 : 0);

        out.writeInt(totalScore);
        out.writeIntArray(cumScores);

        PinData[] ss = new PinData[pinDataList.size()];
        out.writeParcelableArray(pinDataList.toArray(ss),i);

        out.writeString(notes);
    }

    public ScoreDataEx(Parcel in) {

        gameType = in.readInt();
        gameOption = in.readInt();
        scoreString = in.readString();
        splitString = in.readString();
        annotateString = in.readString();

        // The frames come back as Parcelable[] and are copied into a typed FrameDataEx array.
        Parcelable[] ps = in.readParcelableArray(FrameDataEx.class.getClassLoader());
        frames = Arrays.copyOf(ps, ps.length, FrameDataEx[].class);

        cursor = in.readInt();

        pinsEnabled = (1 == in.readInt()) ? true : false;
        targetStand = (1 == in.readInt()) ? true : false;

        totalScore = in.readInt();
        // The array length comes from the parcel rather than the default 10-entry allocation.
        cumScores = in.createIntArray();

        Parcelable[] pd = in.readParcelableArray(PinData.class.getClassLoader());
        PinData[]  d2 = Arrays.copyOf(pd, pd.length, PinData[].class);
        // Wrapped in a new ArrayList so the list can grow, as updatePinFrames requires.
        pinDataList = new ArrayList<>(Arrays.asList(d2));
        notes = in.readString();
    }
}
