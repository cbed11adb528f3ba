/*
 * Holds one bowling game record: a score-code string of marks, one PinData per frame, the players,
 * team and settings, and counters derived from them. The record crosses Android components as a
 * Parcelable, and the Parcel constructor reads fields in exactly the order writeToParcel writes
 * them. Most statistics methods first pass scoreCode through ScoreData.compactString and then read
 * the result two characters per frame: first ball at index 2*i, second ball at 2*i+1. The stamp
 * methods get a PinData from pins, change it and set it back. The bonus-frame paths need pins to
 * hold 12 entries. Derived fields such as totalPins, maxRun, allOpen, foulCount, spareCount and
 * digest change only when their update or count methods run.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.bowling.stats.FrameStatus;
import app.bowling.stats.FrameSummary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class GameMultiData implements Parcelable {
    public static String TAG = "bowlapp";
    public int rowId;
    public int gameId;
    public double timeMillis;
    public String scoreCode;  //10 frames, 2 chars per frame
    public int score;
    public int teamSize;
    public int laneNo;
    public boolean locked;
    public int maxTotal;
    public int spareTotal;
    public int openTotal;

    public ArrayList<String> players = new ArrayList<String>();
    public ArrayList<PinData> pins = new ArrayList<PinData>(); //[0~9]: frames 1~10. [10,11]: bonus frames when present
    public UserTeamData team = null;
    public SettingData settings;
    /**
     * A ball string equal to this value counts as clearing the rack; a first ball matching it is
     * handled as a strike by the bonus-rule methods.
     */
    public final String allStanding = "123456789:";
    public int totalPins;               //first ball pins in game
    /**
     * countSpareMarks and countOpenBalls read only the character at index 2*i for frame i.
     */
    public String splitMask = "---------------------"; //'S' excludes the frame from spare/open counts
    /**
     * updateMaxRun sets this to 0 when scoreCode is all dashes.
     */
    public int maxRun = 10;             //balls in game: 10, 11 or 12
    public boolean allOpen = false;      //every frame a strike or spare
    public String note = "";

    /**
     * countFouls counts every 'F' anywhere in this string, not only at per-frame positions.
     */
    public String foulMask = "---------------------"; //F for Foul

    public int foulCount = 0;
    public int spareCount = 0;
    public int extraCount = 0;
    public int gameType;
    public int baseScore;                       //without hcp

    public long digest;      //set by encodeRecord

    /**
     * Android calls this to rebuild a GameMultiData from a Parcel or to allocate arrays of them.
     */
    public static final Parcelable.Creator<GameMultiData> CREATOR = new Parcelable.Creator<GameMultiData>() {
        public GameMultiData createFromParcel(Parcel in) {
            return new GameMultiData(in);
        }

        public GameMultiData[] newArray(int size) {
            return new GameMultiData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable constructor
     */
    public GameMultiData(Parcel in) {
        //RAW data
        rowId = in.readInt();
        // Every read below must match writeToParcel in type and order; adding a field means adding
        // it at the same position on both sides, or all later fields shift.
        gameId = in.readInt();
        timeMillis = in.readDouble();
        scoreCode = in.readString();
        score = in.readInt();
        teamSize = in.readInt();
        laneNo = in.readInt();

        // locked travels as a single byte, while allOpen further down travels as an int; each side
        // must use the same width.
        locked = in.readByte() != 0;
        maxTotal = in.readInt();
        spareTotal = in.readInt();
        openTotal = in.readInt();

        // player list
        String[] list_tmp = in.createStringArray();
        // Arrays.asList gives a fixed-size view, so it is wrapped in a new ArrayList to let
        // players grow and shrink.
        players = new ArrayList<String>(Arrays.asList(list_tmp));

        // pin data
        Parcelable[] pind_tmp = in.readParcelableArray(PinData.class.getClassLoader());
        // readParcelableArray returns Parcelable[]; copying into a PinData[] gives a typed array,
        // and any element that is not a PinData would make the copy throw.
        PinData arr[] = Arrays.copyOf(pind_tmp, pind_tmp.length, PinData[].class);
        pins = new ArrayList<PinData>(Arrays.asList(arr));

        // team
        team = in.readParcelable(UserTeamData.class.getClassLoader());

        //settings
        settings = in.readParcelable(SettingData.class.getClassLoader());

        totalPins = in.readInt();

        splitMask = in.readString();
        maxRun = in.readInt();
        allOpen = in.readInt() == 1;
        note = in.readString();
        foulMask = in.readString();

        foulCount = in.readInt();
        spareCount = in.readInt();
        extraCount = in.readInt();
        gameType = in.readInt();
        baseScore = in.readInt();
        digest = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rowId);
        dest.writeInt(this.gameId);
        dest.writeDouble(timeMillis);
        dest.writeString(scoreCode);
        dest.writeInt(score);
        dest.writeInt(teamSize);
        dest.writeInt(laneNo);
        dest.writeByte((byte) (locked ? 1 : 0)); //turn boolean to byte
        dest.writeInt(maxTotal);
        dest.writeInt(spareTotal);
        dest.writeInt(openTotal);

        //Array list
        String[] p_arr = new String[players.size()];
        // The pre-sized array lets toArray fill it directly and return it typed as String[].
        dest.writeStringArray(players.toArray(p_arr));

        PinData pin_tmp[] = new PinData[pins.size()];
        dest.writeParcelableArray(pins.toArray(pin_tmp), flags);

        dest.writeParcelable(team, flags);

        dest.writeParcelable(settings, flags);

        dest.writeInt(totalPins);
        dest.writeString(splitMask);
        dest.writeInt(maxRun);
        dest.writeInt(allOpen ? 1 : 0);
        dest.writeString(note);
        dest.writeString(foulMask);

        dest.writeInt(foulCount);
        dest.writeInt(spareCount);
        dest.writeInt(extraCount);
        dest.writeInt(gameType);
        dest.writeInt(baseScore);
        dest.writeLong(digest);
    }


    /**
     * Builds a new list holding PinData.copy() of each element in order, so adding or removing
     * entries in the result leaves pins unchanged.
     */
    public ArrayList<PinData> copyPins() {
        ArrayList<PinData> list = new ArrayList<PinData>();

        for (PinData q : pins) {
            list.add(q.copy());
        }

        return list;
    }

    //constructor with stored values, time given in seconds
    public GameMultiData(int game_id, double t, String s, int s2, int mode, int lane, int game_type) {
        // rowId, maxTotal, spareTotal, openTotal and totalPins keep their default 0, and team and
        // settings stay null.
        gameId = game_id;
        // The caller passes seconds and the field holds milliseconds, e.g. t = 1.5 gives 1500.0;
        // getElapsedSeconds reverses this.
        timeMillis = t * 1000;
        scoreCode = s;
        score = s2;
        teamSize = mode;
        laneNo = lane;
        splitMask = "---------------------";
        maxRun = 10;
        allOpen = false;
        note = "";
        foulMask = "---------------------";

        foulCount = 0;
        spareCount = 0;
        extraCount = 0;
        gameType = game_type;
        baseScore = 0;
    }


    //full game constructor
    public GameMultiData(int game_type) {
        // Here the time is already in milliseconds, unlike the seconds-based constructor.
        timeMillis = System.currentTimeMillis();  //get system timeout
        maxTotal = 0;
        spareTotal = 0;
        openTotal = 0;
        // 21 characters, the same length as splitMask and foulMask.
        scoreCode = "?????????????????????";  //10 frames not yet filled

        splitMask = "---------------------";
        maxRun = 10;
        allOpen = false;
        note = "";
        foulMask = "---------------------";

        foulCount = 0;
        spareCount = 0;
        extraCount = 0;
        gameType = game_type;
        baseScore = 0;
    }

    /**
     * When the hcp settings changed, recompute score = baseScore + hcp for every step-th game
     * from start, and store the highest and lowest score into newSettings.
     */
    public static void updateHcpScores(SettingData oldSettings, SettingData newSettings, ArrayList<GameMultiData> games, int start, int step) {
        // When neither hcpEnabled nor hcp changed, no score is touched and newSettings keeps its
        // minScore and maxScore.
        if (oldSettings.hcpEnabled == newSettings.hcpEnabled && oldSettings.hcp == newSettings.hcp) {
            return;
        }
        int max = 0;
        int min = 0;
        // Visits start, start+step, start+2*step and so on; step must be at least 1. When start is
        // not below games.size(), min and max stay 0.
        for (int i = start; i < games.size(); i += step) {
            GameMultiData game = games.get(i);
            // Example: baseScore 150 with hcp 20 enabled gives 170; with hcp disabled it gives
            // 150.
            game.score = game.baseScore + (newSettings.hcpEnabled ? newSettings.hcp : 0);
            games.set(i, game);
            // The first visited game seeds both min and max; later games only widen the range.
            if (i == start) {
                min = game.score;
                max = min;
            } else {
                int value = game.score;
                if (value > max) {
                    max = value;
                }
                if (value < min) {
                    min = value;
                }
            }
        }
        newSettings.maxScore = max;
        newSettings.minScore = min;
    }

    public String getTeamName() {
        // "---" is returned when no team is attached.
        String s = "---";
        if (team == null) return s;
        return team.teamName;
    }

    public boolean isSingleGame() {
        // gameType 1 selects the single-game bonus rules in applyRules.
        return gameType == 1;
    }

    /**
     * get scoring time of a pin slot.
     */
    public long getPinTime(int slotIndex) {
        // ScoreData maps the flat slot index to a frame index into pins and a slot kind. Kinds 0,
        // 1 and 2 choose the first, second or third stamp, and any other kind returns -1.
        int frame = ScoreData.frameOf(slotIndex);
        int slot = ScoreData.pinSlotKind(slotIndex);
        PinData p = pins.get(frame);
        switch (slot) {
            case 0: return p.stampFirst;
            case 1: return p.stampSecond;
            case 2: return p.stampThird;
            default: return -1;
        }
    }

    public void syncPins(boolean sync) {
        // With sync false this does nothing.
        if (sync) {
            PinData.markSpares(this);
        }
    }

    public void setAllIds(int summaryId, int gameId, int splitSupport) {
        for (int i = 0; i < pins.size(); i++) {
            PinData p = pins.get(i);
            p.summaryId = summaryId;
            p.gameId = gameId;
            // The splitSupport argument is stored in each PinData's frameBonus field.
            p.frameBonus = splitSupport;

            pins.set(i, p);
        }
    }

    /**
     * Set first stamp of all pins to t and second stamp to magic_no (t if magic_no==-1).
     * From frame 10 on, the third stamp is set to t as well.
     *
     * @param t
     * @param magic_no - time for the second stamp, -1 to use t
     */
    public void setPinTimes(long t, long magic_no) {
        for (int i = 0; i < pins.size(); i++) {
            PinData p = pins.get(i);
            // Both branches set the first and second stamps alike. Only index 9 and later, frame
            // 10 and the bonus frames, also get stampThird = t. Example: magic_no -1 gives
            // stampSecond = t.
            if (i < 9) {
                p.stampFirst = t;
                p.stampSecond = (magic_no == -1) ? t : magic_no;
            } else {
                p.stampFirst = t;
                p.stampSecond = (magic_no == -1) ? t : magic_no;
                p.stampThird = t;
            }
            pins.set(i, p);
        }
    }

    /**
     * true if any pin has first ball "12345689" and second ball all standing
     * @return
     */
    public boolean isSpareFrame() {
        boolean is_spare = false;
        for (int i = 0; i < pins.size(); i++) {
            PinData p = pins.get(i);
            // compareTo == 0 is string equality. The loop stops at the first match, and an empty
            // pins list gives false.
            if ((p.firstBall.compareTo("12345689") == 0) && (p.secondBall.compareTo(allStanding) == 0)) {
                is_spare = true;
                break;
            }
        }
        return is_spare;

    }

    /**
     * Apply stamp rules on each pin.
     */
    public void applyRules() {
        if (isSingleGame()) {
            applyBonusRulesSingle();
        } else {
            applyBonusRulesMulti();
        }
    }

    /**
     * Apply stamp rules for single game.
     */
    public void applyBonusRulesSingle() {
        // Needs at least ten entries in pins. A strike frame loses its second stamp, and all ten
        // lose their third stamp.
        for (int i = 0; i < 10; i++) {   //Frame 1~10
            PinData p = pins.get(i);
            if (p.firstBall.compareTo(allStanding) == 0) { // Strike
                p.stampSecond = -1;
            }
            p.stampThird = -1;
            pins.set(i, p);
        }

        //Frame 11,12
        if (pins.size() == 12) {
            // Frame 10
            PinData p10 = pins.get(9);
            // Frame 10 was already handled by the loop above, so this repeats the same strike rule
            // on it.
            if (p10.firstBall.compareTo(allStanding) == 0) { // Strike
                p10.stampSecond = -1;
            }
            p10.stampThird = -1;
            pins.set(9, p10);

            // No time stamp for bonus frame
            PinData p11 = pins.get(10);
            PinData p12 = pins.get(11);
            // Both bonus frames lose every stamp. With exactly 11 entries, index 10 is left
            // untouched because this block needs 12.
            p11.stampFirst = -1;
            p11.stampSecond = -1;
            p11.stampThird = -1;
            p12.stampFirst = -1;
            p12.stampSecond = -1;
            p12.stampThird = -1;
            pins.set(10, p11);
            pins.set(11, p12);
        }
    }

    /**
     * Fill in the bonus rules.
     */
    public void applyBonusRulesMulti() {
        // Frame 1~10
        for (int i = 0; i < 10; i++) {
            PinData p = pins.get(i);
            // Frames 1 to 9 lose the second stamp on a strike. Frame 10 keeps it even on a strike,
            // because the bonus block below may move it into frame 11.
            if (i < 9) {   //Frame 1~9
                if (p.firstBall.compareTo(allStanding) == 0) { // Strike
                    p.stampSecond = -1;
                }
            }
            if (i == 9) {   //frame 10, no third ball
                // Frame 10 keeps its third stamp when either ball clears the rack or either ball
                // is still "?"; only a finished open frame 10 loses it.
                if (!((p.firstBall.compareTo(allStanding) == 0) || (p.secondBall.compareTo(allStanding) == 0) || (p.firstBall.compareTo("?") == 0) || (p.secondBall.compareTo("?") == 0))) {
                    p.stampThird = -1;
                }
            }
            pins.set(i, p);
        }

        if (pins.size() == 12) {
            PinData p10 = pins.get(9);
            PinData p11 = pins.get(10);
            PinData p12 = pins.get(11);
            // The two bonus frames never carry a third stamp.
            p11.stampThird = -1;
            p12.stampThird = -1;

            //neither ball of frame 10 clears all pins, no bonus stamps
            if ((p10.firstBall.compareTo(allStanding) != 0) && (p10.secondBall.compareTo(allStanding) != 0)) {
                p10.stampThird = -1;
                p11.stampFirst = -1;
                p11.stampSecond = -1;
                p12.stampFirst = -1;
                p12.stampSecond = -1;
            }

            //only second ball of frame 10 clears all pins
            if ((p10.firstBall.compareTo(allStanding) != 0) && (p10.secondBall.compareTo(allStanding) == 0)) {
                p11.stampFirst = p10.stampThird;
                p11.stampSecond = -1;
                p12.stampFirst = -1;
                p12.stampSecond = -1;
            }

            //only first ball of frame 10 clears all pins
            if ((p10.firstBall.compareTo(allStanding) == 0) && (p10.secondBall.compareTo(allStanding) != 0)) {
                // Example: strike, then a second ball that does not clear. Frame 11 takes frame
                // 10's second and third stamps as its first and second, and frame 12 gets none.
                p11.stampFirst = p10.stampSecond;
                p11.stampSecond = p10.stampThird;
                p12.stampFirst = -1;
                p12.stampSecond = -1;
            }

            //both balls of frame 10 clear all pins
            if ((p10.firstBall.compareTo(allStanding) == 0) && (p10.secondBall.compareTo(allStanding) == 0)) {
                // Two rack-clearing balls in frame 10 spread its second and third stamps to the
                // first stamps of frames 11 and 12.
                p11.stampFirst = p10.stampSecond;
                p11.stampSecond = -1;
                p12.stampFirst = p10.stampThird;
                p12.stampSecond = -1;
            }
            pins.set(10, p11);
            pins.set(11, p12);
        }
    }

    /**
     * Clear frames 11,12. On a frame 10 strike, keep only its first ball.
     */
    public void clearBonusPins() {
        // pins must hold at least 12 entries, or get throws IndexOutOfBoundsException. Only ball
        // strings and marks are cleared; stamps and ids stay as they were.
        PinData p10 = pins.get(9);
        PinData p11 = pins.get(10);
        PinData p12 = pins.get(11);

        // On a frame-10 strike only the first ball survives, and its marks become "X" and "".
        if (p10.firstBall.compareTo(allStanding) == 0) {
            p10.secondBall = "";
            p10.thirdBall = "";
            p10.firstMark = "X";
            p10.secondMark = "";
        }

        //remove pins
        p11.firstBall = "";
        p11.secondBall = "";
        p11.thirdBall = "";
        p11.firstMark = "";
        p11.secondMark = "";

        p12.firstBall = "";
        p12.secondBall = "";
        p12.thirdBall = "";
        p12.firstMark = "";
        p12.secondMark = "";


        pins.set(9, p10);
        pins.set(10, p11);
        pins.set(11, p12);
    }

    //return number of balls. return 10 if frame 10 open, 11 for spare or strike, 12 for double strike
    private int lastFrameBalls(String frame10Code) {
        int n = 0;

        char first = frame10Code.charAt(18);
        char second = frame10Code.charAt(19);

        if ((first == 'X') || (first == '\u24cd')) {
            if ((second == 'X') || (second == '\u24cd')) {
                n = 12;
            } else {
                n = 11;
            }
        } else if (second == '/') {
            n = 11;
        } else {
            n = 10;
        }
        return n;
    }


    public int countSpareFrames() {
        String preappend = ScoreData.compactString(scoreCode);
        int count = 0;
        StringBuilder sb = new StringBuilder(preappend);

        for (int i = 0; i < 10; i++) {
            // Counts every frame whose second mark is '/', whatever splitMask says.
            if (sb.charAt(i * 2 + 1) == '/') count++;
        }
        // Side effect: spareCount skips frames marked 'S'. Example: spares in frames 2 and 5 with
        // 'S' at splitMask index 8 return 2 but set spareCount to 1.
        spareCount = countSpareMarks();
        return count;
    }

    public int countNonStrikes() {
        String preappend = ScoreData.compactString(scoreCode);
        int count = 0;
        StringBuilder sb = new StringBuilder(preappend);

        for (int i = 0; i < 10; i++) {
            char ch = sb.charAt(i * 2);
            if (ch == 'X' || ch == '\u24cd') {
                //strike
            } else {
                count++;
            }
        }
        return count;
    }

    public String formatTimestamp() {
        // DateFormat.format accepts a Number and treats its long value as epoch milliseconds in
        // the default time zone, giving a 14-digit string.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(timeMillis);
    }

    public double getElapsedSeconds() {
        // Turns the stored milliseconds back to seconds, e.g. 1500.0 gives 1.5.
        return timeMillis / 1000;
    }

    //count total number of fouls
    public void countFouls() {
        // Reset first, so repeated calls do not add up.
        foulCount = 0;
        for (int i = 0; i < foulMask.length(); i++) {
            if (foulMask.charAt(i) == 'F') foulCount++;
        }
    }

    public void updateMaxRun() {
        // Only the exact all-dash code counts as no input. The "?" code of a new game goes through
        // lastFrameBalls instead.
        if (scoreCode.compareTo("---------------------") == 0) {   //no input
            maxRun = 0;
        } else {
            String preappend = ScoreData.compactString(scoreCode);
            maxRun = lastFrameBalls(preappend);
        }
    }

    //encode score, score code, longest spare run and flag into digest
    public void encodeRecord() {
        // FrameStatus.encode packs the current score, the raw scoreCode, the longest spare run and
        // the isSpareFrame result. Call this after those are up to date, or digest keeps older
        // values.
        FrameStatus frame = new FrameStatus();
        frame.setScore(this.score);
        frame.setStrike(this.scoreCode);
        frame.setSpare(this.getLongestRun());
        frame.setPin(this.isSpareFrame());
        digest = frame.encode();
    }

    public void updateAllOpen() {
        String preappend = ScoreData.compactString(scoreCode);
        // Starts true, and any frame with neither a strike first mark nor '/' as its second mark
        // turns it false; "&= true" never changes it. Example: nine strikes and a 7-2 tenth give
        // false.
        allOpen = true;
        for (int i = 0; i < 10; i++) {
            char first = preappend.charAt(i * 2);
            char second = preappend.charAt(i * 2 + 1);
            if (!((first == 'X') || (first == '\u24cd') || (second == '/'))) {
                allOpen &= false;
            } else {
                allOpen &= true;
            }
        }
    }

    /**
     * Count spare number, considering split support.
     *
     * @return number
     */
    public int countSpareMarks() {
        String preappend = ScoreData.compactString(scoreCode);
        int count = 0;
        StringBuilder sb = new StringBuilder(preappend);

        for (int i = 0; i < 10; i++) {
            char second = sb.charAt(i * 2 + 1);
            char split_char = splitMask.charAt(i * 2);
            // A frame counts only when its second mark is '/' and splitMask holds no 'S' at index
            // 2*i.
            if (second != '/') continue;

            //this frame has a /, check whether it is split non-support
            if (split_char == 'S') continue;

            count++;

        }
        return count;
    }

    public int countOpenBalls() {
        String preappend = ScoreData.compactString(scoreCode);
        int count = 0;
        StringBuilder sb = new StringBuilder(preappend);

        for (int i = 0; i < 10; i++) {
            char first = sb.charAt(i * 2 + 0);
            char second = sb.charAt(i * 2 + 1);
            char split_char = splitMask.charAt(i * 2);

            // A frame counts when its first mark is not a strike and it is not marked 'S'.
            // Example: eight strikes plus two non-strike frames, one marked 'S', give 1.
            if ((first == 'X') || (first == '\u24cd')) continue;
            if (split_char == 'S') continue;

            count++;
        }
        return count;
    }

    public void resetPins() {
        // Leaves exactly ten fresh entries and no bonus frames. clearBonusPins, and the bonus
        // blocks that need 12 entries, do not apply until more are added.
        pins.clear();
        for (int i = 0; i < 10; i++) {
            // Each new PinData gets its frame index 0 to 9 and this game's gameType.
            PinData p = new PinData(i, "", "", "", gameType);
            pins.add(p);
        }
    }

    /**
     * Log all pins
     *
     * @param s - caption
     */
    public void logPins(String s) {
        for (int i = 0; i < pins.size(); i++) {
            PinData p = pins.get(i);
            // Writes one debug line per pin under TAG, with frames numbered from 1.
            Log.d(TAG, s + ": id=" + p.id + ", summary_id=" + p.summaryId + ", game_id=" + p.gameId + ", frame=" + (1 + i)
                    + ", split_support=" + p.frameBonus + ", split=" + p.frameTotal
                    + ", conv=" + p.frameSum
                    + ", ball1s=" + p.firstMark + "," + p.secondMark
                    + ", s1ot='" + p.firstBall + "','" + p.secondBall + "','" + p.thirdBall + "'");
        }
    }

    public int getTotalScore() {
        String preappend = ScoreData.compactString(scoreCode);

        // A throwaway ScoreData marked as ended holds the compacted marks, so they are evaluated
        // as a finished game. The value returned is whatever countOpenFrames gives for them.
        ScoreData data = new ScoreData(this.gameType);
        data.ended = true;
        data.scoreMarks = new StringBuilder(preappend);
        return data.countOpenFrames();
    }

    public int getFrameScore(int n) {
        FrameSummary summary = new FrameSummary();
        String preappend = ScoreData.compactString(scoreCode);
        // The result comes from ScoreData.scoreOfString for the compacted code and frame n; the
        // FrameSummary above plays no part in it.
        int score = ScoreData.scoreOfString(preappend, n);
        return score;
    }

    //longest run of consecutive spare frames
    public int getLongestRun() {
        String preappend = ScoreData.compactString(scoreCode);
        ArrayList<Integer> runs = new ArrayList<Integer>();
        int run = 0;
        int lastSpare = -1;
        // Walks only the odd indices, the second-ball marks, over the whole compacted string,
        // bonus characters included. A non-'/' mark closes the current run. Example: spares in
        // frames 2, 3 and 4, an open frame 5 and a spare in frame 7 give runs [3, 1], so the
        // result is 3.
        for (int i = 1; i < preappend.length(); i += 2) {
            if (preappend.charAt(i) == '/') {
                if (++run != 1 && i - lastSpare != 2) {
                    runs.add(run);
                    run = 0;
                }
                lastSpare = i;
            } else if (run != 0) {
                runs.add(run);
                run = 0;
                lastSpare = -1;
            }
        }
        if (run != 0) {
            runs.add(run);
        }
        int longest = 0;
        for (int i = 0; i < runs.size(); i++) {
            int value = runs.get(i);
            // The first run seeds longest and later runs replace it only when larger. With no
            // spares the list is empty and 0 is returned.
            if (i == 0 || value > longest) {
                longest = value;
            }
        }
        return longest;
    }

    public void computePinTotal() {
        int sum = 0;
        String preappend = ScoreData.compactString(scoreCode);
        for (int i = 0; i < 10; i++) {
            char ch = preappend.charAt(i * 2);
            // A strike adds 10, a digit adds its value and any other first mark adds 0. Example:
            // X, 7, then eight frames with non-digit first marks give 17.
            if ((ch == 'X') || (ch == '\u24cd')) {
                sum += 10;
            } else if ((ch >= '0') && (ch <= '9')) {
                sum += ch - '0';
            }
        }
        totalPins = sum;
    }

    public int calcScore() {
        FrameSummary summary = new FrameSummary();
        String preappend = ScoreData.compactString(scoreCode);
        // Delegates to ScoreData.calcScore with the compacted code and this game's type; the
        // FrameSummary is not used.
        return ScoreData.calcScore(preappend, gameType);
    }

    /**
     * returns true if all pins are empty state
     *
     * @return
     */
    public boolean allPinsValid() {
        // Returns true only when isUnset() is true for every pin. An empty list also gives true,
        // and "&=" checks every pin without stopping early.
        boolean all_empty = true;
        for (int i = 0; i < pins.size(); i++) {
            PinData p = pins.get(i);
            all_empty &= p.isUnset();
        }
        return all_empty;
    }
}
