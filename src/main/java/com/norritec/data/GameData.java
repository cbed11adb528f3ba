/*
 * Holds one bowling game as a 21-character score code, parallel split and foul masks, a list of
 * per-frame PinData records and counts derived from them, and passes the whole object between
 * Android components as a Parcelable. Score strings are read through ScoreData.compactString:
 * frames 1–9 use two characters each at 2i and 2i+1, and the 10th frame uses positions 18–20.
 * Counters such as ballCount, firstBallTotal, nonSplitSpares, perfect and achievement are
 * recomputed only when their update or count method is called. Call order matters: parseBalls
 * fills the pin marks that updateSplitFlags reads, and methods that index pins 10 and 11 need
 * resizePins to have built those slots first.
 */
package com.norritec.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.bowling.stats.FrameStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import app.bowling.util.DateUtils;
import app.bowling.util.Utils;

/**
 * Fields are public and are read and written directly by callers; the methods below keep no other
 * state.
 */
public class GameData implements Parcelable {
    public static String logTag = "bowlapp";
    public int summaryId, id, strikeCount;
    public double timestamp;
    /**
     * reset fills it with 21 '?' characters; several methods treat 21 '-' characters as the empty
     * score.
     */
    public String scoreCode;
    public String comment;
    public int score, groupId;
    public boolean hasPins = false;
    public int openFrames, spareCount, spareChances;

    public ArrayList<String> notes = new ArrayList<>();
    /**
     * Parallel to the score code: an 'S' at a ball position marks that ball as a split.
     */
    public String splitMask;
    /**
     * Parallel to the score code: 'F' marks a foul, and 'N' makes formatFrame and formatBall show
     * the circled mark instead of the ball.
     */
    public String foulMask;
    /**
     * Ten frames, plus up to two extra slots that hold the 10th frame's fill balls once resizePins
     * has added them.
     */
    public ArrayList<PinData> pins = new ArrayList<>();
    /**
     * Pin strings in PinData are compared against this whole string; an exact match is used as the
     * all-pins case.
     */
    public final String pinOrder = "123456789:";

    public int firstBallTotal;
    public long userId;
    /**
     * Set by updateBallCount to 0 for an empty score, or 10 to 12 depending on the 10th frame.
     */
    public int ballCount, foulCount, nonSplitSpares, nonSplitSpareChances;
    public boolean perfect;
    public int gameType;
    public int pinTotal;

    /**
     * Packed value produced by saveToRecord through FrameStatus.encode.
     */
    public long achievement;


    /**
     * reset runs first so every default is in place before the type is set.
     */
    public GameData(int ty) {
        reset();
        gameType = ty;
    }

    /**
     * The timestamp argument is multiplied by 1000 and getSeconds divides it back, so the field
     * holds milliseconds. For example, 1.5 is stored as 1500.0. gameType stays 0 here, so
     * isMainGame returns false.
     */
    public GameData(int gameid, int summaryid, double timestamp, String scorecode, int score, int groupid, int strikecount) {
        reset();
        id = gameid;
        summaryId = summaryid;
        this.timestamp = timestamp * 1000.0;
        scoreCode = scorecode;
        this.score = score;
        groupId = groupid;
        strikeCount = strikecount;
    }


    /**
     * Does not call reset; every field is read back in exactly the order writeToParcel wrote it.
     * Adding a field means inserting it at the same position in both methods, or every later read
     * is shifted.
     */
    public GameData(Parcel in) {
        summaryId = in.readInt();
        id = in.readInt();
        timestamp = in.readDouble();
        scoreCode = in.readString();
        score = in.readInt();
        groupId = in.readInt();
        strikeCount = in.readInt();
        hasPins = in.readByte() != 0;
        openFrames = in.readInt();
        spareCount = in.readInt();
        spareChances = in.readInt();
        String[] note_array = in.createStringArray();
        // Wrapped in a new ArrayList because the list from Arrays.asList has a fixed size and
        // notes must stay growable.
        notes = new ArrayList<String>(Arrays.asList(note_array));
        {
            // readParcelableArray returns Parcelable[], so the elements are copied into a typed
            // PinData[] before the list is built; a non-PinData element would make Arrays.copyOf
            // throw ArrayStoreException.
            Parcelable[] parcelablePins = in.readParcelableArray(PinData.class.getClassLoader());
            PinData[] pinsArray = Arrays.copyOf(parcelablePins, parcelablePins.length, PinData[].class);
            pins = new ArrayList<PinData>(Arrays.asList(pinsArray));
        }

        userId = in.readLong();
        firstBallTotal = in.readInt();
        splitMask = in.readString();
        ballCount = in.readInt();
        perfect = in.readInt() == 1;
        comment = in.readString();
        foulMask = in.readString();
        foulCount = in.readInt();
        nonSplitSpares = in.readInt();
        nonSplitSpareChances = in.readInt();
        gameType = in.readInt();
        pinTotal = in.readInt();
        achievement = in.readLong();
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the read order of the Parcel constructor. hasPins goes out as a byte and
     * perfect as an int, and each is decoded the same way there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(summaryId);
        dest.writeInt(id);
        dest.writeDouble(timestamp);
        dest.writeString(scoreCode);
        dest.writeInt(score);
        dest.writeInt(groupId);
        dest.writeInt(strikeCount);
        dest.writeByte((byte) (hasPins ? 1 : 0));
        dest.writeInt(openFrames);
        dest.writeInt(spareCount);
        dest.writeInt(spareChances);
        // Lists are turned into arrays because Parcel writes string and Parcelable arrays rather
        // than lists.
        String[] notes_array = new String[notes.size()];
        dest.writeStringArray(notes.toArray(notes_array));

        PinData[] pins_array = new PinData[pins.size()];
        dest.writeParcelableArray(pins.toArray(pins_array), flags);

        dest.writeLong(userId);
        dest.writeInt(firstBallTotal);
        dest.writeString(splitMask);
        dest.writeInt(ballCount);
        dest.writeInt(perfect ? 1 : 0);
        dest.writeString(comment);
        dest.writeString(foulMask);
        dest.writeInt(foulCount);
        dest.writeInt(nonSplitSpares);
        dest.writeInt(nonSplitSpareChances);
        dest.writeInt(gameType);
        dest.writeInt(pinTotal);
        dest.writeLong(achievement);
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<GameData> CREATOR = new Creator<GameData>() {
        @Override
        public GameData createFromParcel(Parcel in) {
            return new GameData(in);
        }

        @Override
        public GameData[] newArray(int size) {
            return new GameData[size];
        }
    };


    /**
     * Sets scores, masks and counters back to defaults but leaves ids, timestamp, score, notes and
     * pins as they are.
     */
    public void reset() {
        scoreCode = "?????????????????????";
        openFrames = 0;
        spareCount = 0;
        spareChances = 0;
        userId = -1;
        splitMask = "---------------------";
        // Starts at 10 rather than 0; updateBallCount replaces it with the real count.
        ballCount = 10;
        perfect = false;
        comment = "";
        foulMask = "---------------------";
        foulCount = 0;
        nonSplitSpares = 0;
        nonSplitSpareChances = 0;
        gameType = gameType;
        pinTotal = 0;

    }

    //recompute every game's position from its game number and the new offset setting
    public static void applyPositionOffset(SettingData oldSetting, SettingData newSetting, ArrayList<GameData> list) {
        // Nothing changes when neither the handicap switch nor the handicap value differs between
        // the two settings.
        if (oldSetting.hcpEnabled == newSetting.hcpEnabled && oldSetting.hcp == newSetting.hcp) {
            return;
        }
        // On an empty list the loop never runs, so both bounds are written as 0.
        int max = 0;
        int min = 0;
        for (int i = 0; i < list.size(); i++) {
            GameData g = list.get(i);
            // Score is rebuilt as pinTotal plus the handicap when it is enabled. For example,
            // pinTotals 150 and 180 with a handicap of 20 give 170 and 200, so minScore becomes
            // 170 and maxScore 200.
            g.score = g.pinTotal + (newSetting.hcpEnabled ? newSetting.hcp : 0);
            list.set(i, g);
            if (i == 0) {
                min = g.score;
                max = min;
            } else {
                if (g.score > max) {
                    max = g.score;
                }
                if (g.score < min) {
                    min = g.score;
                }
            }
        }
        newSetting.maxScore = max;
        newSetting.minScore = min;
    }

    /**
     * For each game, refreshes the spare markings and then recomputes firstBallTotal with the same
     * rules as computeFirstBallTotal.
     */
    public static void refreshGames(ArrayList<GameData> list) {
        for (int i = 0; i < list.size(); i++) {
            GameData g = list.get(i);
            // Games with exactly ten pin records go through PinData.markSpares; any other game
            // with a non-empty score goes to checkSplitConversions.
            if (g.pins.size() == 10) {
                PinData.markSpares(g);
            } else if (g.scoreCode.compareTo("---------------------") != 0) {
                checkSplitConversions(g);
            }
            g.firstBallTotal = 0;
            String s = ScoreData.compactString(g.scoreCode);
            for (int j = 0; j < 10; j++) {
                char ch = s.charAt(2 * j);
                // A strike counts 10 and a digit counts its value; char code 9421 is counted the
                // same as 'X', and any other mark adds nothing.
                if (ch == 'X' || ch == 9421) {
                    g.firstBallTotal = g.firstBallTotal + 10;
                } else if ((ch >= '0') && (ch <= '9')) {
                    g.firstBallTotal = g.firstBallTotal + ch - '0';
                }
            }
            list.set(i, g);
        }
    }

    //walks the split marks and compares the following ball with a spare mark; the result is not used
    public static void checkSplitConversions(GameData data) {
        String s = ScoreData.compactString(data.scoreCode);
        for (int i = 0; i < data.splitMask.length(); i++) {
            if (data.splitMask.substring(i, i + 1).compareTo("S") == 0 && i != 20) {
                s.substring(i + 1, i + 2).compareTo("/");
            }
        }
    }


    /**
     * Joins the ten formatted frames with '|' before and after each one, as in "|X  |7 /|...".
     */
    public String formatRow() {
        String s = ScoreData.compactString(scoreCode);
        StringBuilder r = new StringBuilder("|");
        for (int i = 0; i < 10; i++) {
            r.append(formatFrame(s, splitMask, i) + "|");

        }
        return r.toString();
    }

    /**
     * Converts the stored milliseconds back to seconds.
     */
    public double getSeconds() {
        return timestamp / 1000.0;
    }


    /**
     * True only when the code equals 21 '-' characters; case is ignored, so only the dashes
     * matter.
     */
    public boolean isEmptyScore() {
        return !(scoreCode.compareToIgnoreCase("---------------------")!=0);

    }

    /**
     * An all-dash code means nothing has been bowled, so the count is 0 instead of the 10 that
     * ballCountOf would give.
     */
    public void updateBallCount() {
        if (scoreCode.compareTo("---------------------") == 0)
            ballCount = 0;
        else {
            String s = ScoreData.compactString(scoreCode);
            ballCount = ballCountOf(s);
        }
    }

    /**
     * Uses only the 10th frame's first two marks. A strike followed by a strike gives 12, a strike
     * followed by anything else gives 11, a spare gives 11 and an open frame gives 10. For
     * example, "X9" at positions 18–19 gives 11 and "72" gives 10.
     */
    private int ballCountOf(String s) {
        int cnt = 10;
        final char f19 = s.charAt(18);
        final char f20 = s.charAt(19);

        if ((f19 == 'X') || (f19 == 9421)) {
            if ((f20 == 'X') || (f20 == 9421)) {
                cnt = 12;
            } else {
                cnt = 11;
            }
        } else if (f20 == '/') {
            cnt = 11;
        } else {
            cnt = 10;
        }
        return cnt;
    }

    /**
     * Only these four fields change; derived counts such as ballCount, firstBallTotal or perfect
     * stay stale until their own methods run.
     */
    public void setScoreInfo(String scorecode, int score, int groupid, int strikecount) {
        scoreCode = scorecode;
        this.score = score;

        groupId = groupid;
        strikeCount = strikecount;

    }

    /**
     * Builds a new list holding p.copy() of each entry, so adding or removing entries later does
     * not change this game's list.
     */
    public ArrayList<PinData> copyPins() {
        ArrayList<PinData> ret = new ArrayList<>();
        for (PinData p : pins) {
            ret.add(p.copy());
        }
        return ret;

    }

    /**
     * Spares are re-marked through PinData.markSpares only when the flag is set; otherwise the
     * call does nothing.
     */
    public void refreshPins(boolean bUpdateSplitFlags) {
        if (bUpdateSplitFlags) {
            PinData.markSpares(this);
        }
    }

    /**
     * Parsing is left to DateUtils.parseCompactDate; its result replaces the timestamp directly.
     */
    public void setTimestamp(String datetime) {
        timestamp = DateUtils.parseCompactDate(datetime);

    }

    /**
     * Stamps every pin record with the same summary and game id and stores splitSupport in
     * frameBonus; logPins prints that field as split_support.
     */
    public void setPinIds(int summaryId, int gameId, int splitSupport) {
        for (int i = 0; i < pins.size(); i++) {
            PinData p = pins.get(i);
            p.summaryId = summaryId;
            p.gameId = gameId;
            p.frameBonus = splitSupport;
            pins.set(i, p);
        }
    }

    /**
     * Copies the score marks into the pin records: frames 1–9 get two marks each, and the 10th
     * frame's fill balls go into the extra slots. Needs at least 10 pins, and 11 or 12 when the
     * 10th frame earns fill balls.
     */
    public void parseBalls(boolean update_10th_carry, boolean debug) {
        int i;


        String s = ScoreData.compactString(scoreCode);
        // An all-dash code is left alone, so the pin marks keep their previous values.
        if (s.compareTo("---------------------") == 0) return;

        // Every record, extra slots included, is blanked first so marks from an earlier score
        // cannot remain.
        for (i=0; i<pins.size(); i++) {
            PinData p = pins.get(i);
            p.firstMark ="";
            p.secondMark="";
            pins.set(i, p);

        }


        int ball_count = ballCountOf(s);
        final char f19 = s.charAt(18);
        final char f20 = s.charAt(19);

        // A 10th-frame strike stores only "X" in the 10th record; the following balls are moved to
        // the extra slots below.
        for (i = 0; i < 10; i++) {
            PinData p = pins.get(i);
            if (i < 9) {
                p.firstMark= s.substring(i * 2, i * 2 + 1);
                p.secondMark = s.substring(i * 2 + 1, i * 2 + 2);
            } else {
                if ((f19 == 'X') || (f19 == 9421)) {
                    p.firstMark = "X";
                } else {
                    p.firstMark= s.substring(i * 2, i * 2 + 1);
                    p.secondMark= s.substring(i * 2 + 1, i * 2 + 2);
                }
            }
            pins.set(i, p);
        }

        // With 11 balls after a strike, both fill marks go into slot 10. After a spare, only the
        // third mark goes there, because the 10th record already holds both spare marks.
        if (ball_count == 11) {
            PinData p = pins.get(10);
            if ((f19 == 'X') || (f19 == 9421)) {
                p.firstMark = s.substring(19, 20);
                 p.secondMark = s.substring(20, 21);
            } else {
                 p.firstMark = s.substring(20, 21);
            }
            pins.set(10, p);
        }
        // With 12 balls each fill ball gets its own slot: position 19 goes to slot 10 and position
        // 20 to slot 11.
        if (ball_count == 12) {
            PinData p = pins.get(10);
             p.firstMark = s.substring(19, 20);

            pins.set(10, p);
            PinData p2 = pins.get(11);
            p2.firstMark = s.substring(20, 21);
            pins.set(11, p2);

        }


        // Copies the pin strings, targets and stands of the 10th frame's later balls into the
        // extra slots so that they mirror the marks placed above.
        if (update_10th_carry) {
            PinData pin9 = pins.get(9);
            if (ball_count == 12) {
                PinData pin10 = pins.get(10);
                PinData pin11 = pins.get(11);
                pin10.firstBall = pin9.secondBall;
                pin10.targets[0] = pin9.targets[1];
                pin10.stands[0] = pin9.stands[1];
                pins.set(10, pin10);
                pin11.firstBall= pin9.thirdBall;
                pin11.targets[0] = pin9.targets[2];
                pin11.stands[0] = pin9.stands[2];
                pins.set(11, pin11);
            } else if (ball_count == 11) {
                // A second ball equal to pinOrder means the 10th frame was finished by the second
                // ball, so only the third ball is carried. Otherwise the second and third balls
                // both go into slot 10 as its first and second balls.
                if (pin9.secondBall.compareTo(pinOrder) == 0) {
                    PinData pin10 = pins.get(10);
                    pin10.firstBall= pin9.thirdBall;
                    pin10.targets[0] = pin9.targets[2];
                    pin10.stands[0] = pin9.stands[2];
                    pins.set(10, pin10);
                } else {
                    PinData pin10 = pins.get(10);
                    pin10.firstBall= pin9.secondBall;
                    pin10.secondBall= pin9.thirdBall;
                    pin10.targets[0] = pin9.targets[1];
                    pin10.stands[0] = pin9.stands[1];
                    pin10.targets[1] = pin9.targets[2];
                    pin10.stands[1] = pin9.stands[2];
                    pins.set(10, pin10);

                }
            }
        }
    }

    /**
     * Sets frameTotal (printed as split by logPins) for each frame whose first ball is marked 'S',
     * and sets frameSum (printed as conv) when that frame's secondMark is "/". It reads the marks
     * written by parseBalls and needs at least 11 pin records.
     */
    public void updateSplitFlags() {
        int i;
        // An all-dash mask means no split data, so the existing flags are left untouched.
        if (splitMask.compareTo("---------------------") == 0) return;

        //keep the first 20 marks and pad to 21 chars
        String s = splitMask.substring(0, 20) + "-";

        //Clear whole split_flag in pinFrameList
        for (i = 0; i < pins.size(); i++) {
            // Both flags are cleared on every record, extra slots included, so frames no longer
            // marked as splits lose their old flags.
            PinData p = pins.get(i);
            p.frameTotal = 0;
            p.frameSum = 0;
            pins.set(i, p);
        }


        Log.d(logTag, "update_split_from_strSplit_in_pinFrameList: size=" + pins.size());
        //set is_split and is_convert according to strSplit
        for (i = 0; i < 10; i++) {
            PinData p = pins.get(i);
            if (s.charAt(i * 2) == 'S') {
                p.frameTotal = 1;
                if (p.secondMark.compareTo("/") == 0) {
                    p.frameSum = 1;
                }
            }
            pins.set(i, p);
        }

        //set 10th frame split/conv in pinFrameList
        PinData p = pins.get(10);
        // Slot 10 takes its flag from the 10th frame's second ball, at position 19.
        if (s.charAt(19) == 'S') {
            p.frameTotal = 1;
            if (p.secondMark.compareTo("/") == 0) {
                p.frameSum = 1;
            }
        }
        pins.set(10, p);

    }


    /**
     * Delegates to ScoreData; ended is set to true so the mark string is counted as a finished
     * game.
     */
    public int countOpenFrames() {
        String s = ScoreData.compactString(scoreCode);
        ScoreData sd = new ScoreData(gameType);
        sd.ended = true;
        sd.scoreMarks = new StringBuilder(s);
        return sd.countOpenFrames();

    }

    //convert score code into array of 11 display frames, with last element for game number
    public String[] getDisplayFrames() {
        String[] out = new String[11];
        String s = ScoreData.compactString(scoreCode);

        // Each entry is three characters for frames 1–9 and five for the 10th, as built by
        // formatFrame.
        for (int i = 0; i < 10; i++) {
            out[i] = formatFrame(s, splitMask, i);
        }
        // The last entry shows pinTotal.
        out[10] = String.format("%d", pinTotal);

        return out;

    }

    /**
     * Only the first ten records are checked, and only through PinData.hasComment.
     */
    public boolean hasSplitPin() {
        boolean bFound = false;

        for (int i = 0; i < 10; i++) {

            if (pins.get(i).hasComment()) {
                bFound = true;
            }
        }
        return bFound;
    }

    /**
     * Counts '/' at the second-ball position of each of the ten frames, so a spare on the 10th
     * frame's third ball (position 20) is not counted.
     */
    public int countSpareMarks() {
        String s = ScoreData.compactString(scoreCode);
        StringBuilder sb = new StringBuilder(s);
        int cnt = 0;
        for (int i = 0; i < 10; i++) {
            // Odd indexes hold the second ball of each frame. Note the side effect: nonSplitSpares is
            // refreshed here as well.
            if (sb.charAt(i * 2 + 1) == '/') {
                cnt++;
            }
        }
        nonSplitSpares = countNonSplitSpares();
        return cnt;
    }

    /**
     * A chance is any frame whose first ball is not a strike. For example, a game with three
     * strikes among its ten frames gives 7. In the 10th frame only the first ball is checked.
     */
    public int countSpareChances()
    {
        int count;
        String s = ScoreData.compactString(scoreCode);
        StringBuilder sb = new StringBuilder(s);
        count =0;
        for (int i = 0; i < 10; i++) {
            char ch = sb.charAt(i * 2);


            if ((ch=='X' || ch == 9421)) {

            } else {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts frames with '/' on the second ball whose first ball is not marked 'S'. The split mask
     * is indexed as stored, not compacted.
     */
    public int countNonSplitSpares()
    {
        int count;
        String s = ScoreData.compactString(scoreCode);
        StringBuilder sb = new StringBuilder(s);
        count =0;
        for (int i = 0; i < 10; i++) {
            char ch = sb.charAt(i * 2 + 1);
            char split_ch = splitMask.charAt(i*2);


            // Empty branches skip frames that are not spares and spares made on a split.
            if ((ch!='/'))
            {

            }
            else if (split_ch == 'S') {

            }
            else {
                count++;
            }
        }
        return count;

    }

    /**
     * Counts frames whose first ball is neither a strike nor a split.
     */
    public int countNonSplitSpareChances()
    {
        int count;
        String s = ScoreData.compactString(scoreCode);
        StringBuilder sb = new StringBuilder(s);
        count =0;
        for (int i = 0; i < 10; i++) {
            char ch = sb.charAt(i * 2 + 0);
            char ch2 = sb.charAt(i * 2 + 1);
            char split_ch = splitMask.charAt(i*2);


            if ((ch=='X' || ch == 9421))
            {

            }
            else if (split_ch == 'S')
            {

            }
            else
            {
                count++;
            }
        }
        return count;

    }


    /**
     * SimpleDateFormat formats a Number as epoch milliseconds, which is the unit the timestamp
     * holds; the output is 14 digits, year first.
     */
    public String formatDate() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(timestamp);
    }


    /**
     * Formats pinTotal, the same value shown in the last entry of getDisplayFrames.
     */
    public String formatGameNumber() {
        return String.format("%d", pinTotal);
    }


    /**
     * Counts every 'F' across the whole mask; 'N' positions are not counted.
     */
    public void countFouls() {
        int i;
        foulCount = 0;
        for (i = 0; i < foulMask.length(); i++) {
            if (foulMask.charAt(i) == 'F') {
                foulCount++;
            }
        }
    }

    /**
     * Packs score, the raw score code, the longest spare run and the full-pin-pattern flag into
     * one long. maxSpareRun and hasFullPinPattern read the current scoreCode and pins, so those
     * should be up to date first.
     */
    public void saveToRecord()
    {
        FrameStatus f = new FrameStatus();
        f.setScore(score);
        f.setStrike(scoreCode);
        f.setSpare(maxSpareRun());
        f.setPin(hasFullPinPattern());
        achievement = f.encode();
    }


    /**
     * Ends true only if every one of the ten frames has a strike first mark or a '/' second mark;
     * one open frame such as "72" makes it false.
     */
    public void updatePerfect() {
        String s = ScoreData.compactString(scoreCode);
        perfect = true;
        for (int i = 0; i < 10; i++) {
            char ch = s.charAt(i * 2 + 0);
            char ch2 = s.charAt(i * 2 + 1);
            if ((ch == 'X' || ch == 9421) || (ch2 == '/')) {
                perfect = perfect & true;
            } else {
                perfect = perfect & false;
            }
        }
    }

    //create, extend or clear the pin frames
    public void resizePins(boolean is_score_modified, boolean to_main, int set_value) {

        int i;

        // When to_main is set and the score is unmodified, twelve new records are appended, so the
        // list reaches exactly 12 only if it started empty. When the score is modified, two extra
        // slots are added only if there are exactly 10 records.
        if (to_main) {

            if (!is_score_modified) {
                //create all 12 PinData()
                for (i = 0; i < 12; i++) {
                    PinData p = new PinData(summaryId, id, i, set_value);
                    pins.add(p);
                }

            } else {
                if (pins.size() == 10) {

                    //add the two extra frames
                    for (i = 10; i < 12; i++) {
                        PinData p = new PinData(summaryId, id, i, 1);
                        pins.add(p);
                    }

                    // After the extra slots are added, frameBonus is set to 1 on the first ten
                    // records, the same value the new slots receive.
                    for (i = 0; i < 10; i++) {
                        PinData p = pins.get(i);
                        p.frameBonus = 1;
                        pins.set(i, p);
                    }

                }

            }
        } else if (is_score_modified) {
            //clear the two extra frames
            for (i = 10; i < 12; i++) {

                // Only marks and ball strings are blanked; timestamps and flags in these slots
                // stay. This branch needs 12 records.
                PinData p = pins.get(i);
                p.firstMark="";
                p.secondMark="";
                p.firstBall = "";
                p.secondBall="";
                p.thirdBall="";
                pins.set(i, p);
            }



        }


    }

    /**
     * Writes one debug line per record, with the field names used elsewhere as labels.
     */
    public void logPins(String msg) {
        int i;
        for (i = 0; i < pins.size(); i++) {

            PinData p = pins.get(i);
            Log.d(logTag, msg + ": id=" + p.id + ", summary_id=" + p.summaryId + ", game_id=" + p.gameId
                    + ", frame=" + (i + 1) + ", split_support=" + p.frameBonus + ", split=" + p.frameTotal
                    + ", conv=" + p.frameSum + ", ball1s=" + p.firstMark + "," + p.secondMark
                    + ", s1ot='" + p.firstBall + "','" + p.secondBall + "','" + p.thirdBall + "'");

        }
    }

    /**
     * Returns at the first record whose first ball is exactly "12345689" and whose second ball
     * equals pinOrder. Ten-frame, eleven-slot and twelve-slot lists are all searched.
     */
    public boolean hasFullPinPattern() {
        boolean b;
        int i;
        b = false;
        for (i = 0; i < pins.size(); i++) {
            PinData p = pins.get(i);
            if (p.firstBall.compareTo("12345689") == 0) {
                if (p.secondBall.compareTo(pinOrder) == 0) {
                    b = true;
                    break;
                }
            }
        }

        return b;
    }

    /**
     * Games with gameType 1 use clearStrikeBonuses; all others use clearBonusMarks.
     */
    public void updateBonusPins() {
        if (isMainGame()) {
            clearStrikeBonuses();
        } else {
            clearBonusMarks();
        }


    }

    /**
     * In timestamps, -1 means no value; getPinTimestamp also returns -1 when a slot has none.
     */
    public void clearStrikeBonuses() {

        int i;
        for (i = 0; i < 10; i++) {
            PinData p = pins.get(i);
            // A first ball equal to pinOrder clears the frame's second timestamp, and every one of
            // the ten frames loses its third.
            if (p.firstBall.compareTo(pinOrder) == 0) {
                p.stampSecond = -1;
            }
            p.stampThird = -1;
            pins.set(i, p);
        }

        // With extra slots present, every timestamp of slots 10 and 11 is cleared as well.
        if (pins.size() == 12) {
            PinData p9 = pins.get(9);
            if (p9.firstBall.compareTo(pinOrder) == 0) {
                p9.stampSecond = -1;
            }
            p9.stampThird = -1;
            pins.set(9, p9);

            //clear all timestamps of the two extra frames
            PinData p10 = pins.get(10);
            PinData p11 = pins.get(11);
            p10.stampFirst = -1;
            p10.stampSecond = -1;
            p10.stampThird = -1;
            p11.stampFirst = -1;
            p11.stampSecond = -1;
            p11.stampThird = -1;
            pins.set(10, p10);
            pins.set(11, p11);
        }
    }

    /**
     * Clears timestamps for balls that a frame could not have thrown, then copies the 10th frame's
     * fill-ball timestamps into the extra slots using the same layout as parseBalls.
     */
    public void clearBonusMarks() {
        int i;
        for (i = 0; i < 10; i++) {
            PinData p = pins.get(i);
            if (i < 9) {
                if (p.firstBall.compareTo(pinOrder) == 0) {
                    p.stampSecond = -1;
                }
            }
            // The 10th frame drops its third timestamp only when neither of its first two balls
            // equals pinOrder and neither is still "?".
            if (i == 9) {
                if ((p.firstBall.compareTo(pinOrder) != 0) && (p.secondBall.compareTo(pinOrder) != 0) &&
                        p.firstBall.compareTo("?") != 0 && p.secondBall.compareTo("?") != 0) {
                    p.stampThird = -1;
                }
            }
            pins.set(i, p);
        }

        // The four checks below test the 10th frame's first and second balls against pinOrder and
        // cannot overlap, so at most one of them runs.
        if (pins.size() == 12) {
            PinData p9 = pins.get(9);
            PinData p10 = pins.get(10);
            PinData p11 = pins.get(11);

            p10.stampThird = -1;
            p11.stampThird = -1;
            // Neither ball took all the pins, so there is no fill ball and every extra-slot
            // timestamp is cleared.
            if ((p9.firstBall.compareTo(pinOrder) != 0) && (p9.secondBall.compareTo(pinOrder) != 0)) {
                p9.stampThird = -1;

                p10.stampFirst = -1;
                p10.stampSecond = -1;
                p11.stampFirst = -1;
                p11.stampSecond = -1;
            }
            if ((p9.firstBall.compareTo(pinOrder) != 0) && (p9.secondBall.compareTo(pinOrder) == 0)) {
                //move the third timestamp of the 10th frame to the first extra frame
                p10.stampFirst = p9.stampThird;
                p10.stampSecond = -1;
                p11.stampFirst = -1;
                p11.stampSecond = -1;
            }
            // A first ball equal to pinOrder with a second ball that is not: the second and third
            // timestamps become slot 10's first and second, matching how parseBalls places the
            // balls.
            if ((p9.firstBall.compareTo(pinOrder) == 0) && (p9.secondBall.compareTo(pinOrder) != 0)) {

                p10.stampFirst = p9.stampSecond;
                p10.stampSecond = p9.stampThird;

                p11.stampFirst = -1;
                p11.stampSecond = -1;
            }
            // Both balls equal pinOrder: the second timestamp goes to slot 10 and the third to
            // slot 11, one fill ball per slot.
            if ((p9.firstBall.compareTo(pinOrder) == 0) && (p9.secondBall.compareTo(pinOrder) == 0)) {

                p10.stampFirst = p9.stampSecond;
                p10.stampSecond = -1;
                p11.stampFirst = p9.stampThird;
                p11.stampSecond = -1;
            }

            pins.set(10, p10);
            pins.set(11, p11);

        }
    }




    /**
     * Needs 12 records. When the 10th frame's first ball equals pinOrder, that frame is cut back
     * to a lone "X"; both extra slots are blanked in every case.
     */
    public void clearExtraFrames() {

        PinData p9 = pins.get(9);
        PinData p10 = pins.get(10);
        PinData p11 = pins.get(11);

        if (p9.firstBall.compareTo(pinOrder) == 0) {
            p9.secondBall = "";
            p9.thirdBall= "";
            p9.firstMark = "X";
            p9.secondMark="";
        }


        p10.firstBall= "";
        p10.secondBall = "";
        p10.thirdBall = "";
        p10.firstMark = "";
        p10.secondMark = "";

        p11.firstBall = "";
        p11.secondBall = "";
        p11.thirdBall = "";
        p11.firstMark = "";
        p11.secondMark = "";

        pins.set(9, p9);
        pins.set(10, p10);
        pins.set(11, p11);



    }


    /**
     * Returns the longest run of consecutive frames with '/' on the second ball, or 0 when there
     * is none. For example, spares in frames 1–2, an open frame 3 and spares in frames 4–6 give
     * runs 2 and 3, and the result is 3.
     */
    public int maxSpareRun() {
        String scorecode_mark = ScoreData.compactString(scoreCode);

        ArrayList<Integer> vSpareConsecutive = new ArrayList<>();
        int cLast = -1;
        int cnt = 0;
        // Only odd positions 1, 3, …, 19 are read, so position 20 of the 10th frame is never part
        // of a run.
        for (int i = 1; i < scorecode_mark.length(); i += 2) {
            char c = scorecode_mark.charAt(i);
            if (c == '/') {
                cnt++;


                if ((cnt == 1) || (i - cLast == 2)) {
                } else {

                    vSpareConsecutive.add(cnt);
                    cnt = 0;
                }
                cLast = i;

            } else {
                // Any mark other than '/' ends the current run, and its length is saved.
                if (cnt != 0) {
                    vSpareConsecutive.add(cnt);
                    cnt = 0;
                    cLast = -1;
                }
            }
        }
        // A run that lasts to the last frame is saved here.
        if (cnt != 0) {
            vSpareConsecutive.add(cnt);
        }


        cnt = 0;
        for (int i = 0; i < vSpareConsecutive.size(); i++) {
            int c = vSpareConsecutive.get(i).intValue();
            if (i == 0) {
                cnt = c;
            } else {
                if (c > cnt) {
                    cnt = c;
                }
            }
        }

        return cnt;

    }

    /**
     * For example, first marks X, 7 and '-' in the first three frames add up to 10 + 7 + 0 = 17.
     */
    public void computeFirstBallTotal() {
        int i;
        char ch;
        firstBallTotal = 0;

        String s = ScoreData.compactString(scoreCode);
        for (i = 0; i < 10; i++) {
            ch = s.charAt(2 * i);
            if (ch == 'X' || ch == 9421) {
                firstBallTotal = firstBallTotal + 10;
            } else if ((ch >= '0') && (ch <= '9')) {
                firstBallTotal = firstBallTotal + ch - '0';
            }
        }
    }

    /**
     * True when every record reports isUnset, and also when the list is empty.
     */
    public boolean allCleared() {
        int i;
        boolean result = true;
        for (i = 0; i < pins.size(); i++) {
            PinData p = pins.get(i);

            result &= p.isUnset();
        }
        return result;
    }


    /**
     * The type passed to the first constructor decides which timestamp-clearing rules
     * updateBonusPins applies.
     */
    public boolean isMainGame()
    {
        return (gameType == 1);
    }


    /**
     * ScoreData maps the ball index to a frame record and a slot of 0, 1 or 2; any other slot
     * value leaves the result at -1.
     */
    public long getPinTimestamp(int idx) {
        int f = ScoreData.frameOf(idx);
        int j = ScoreData.pinSlotKind(idx);
        long ts = -1;
        PinData p = pins.get(f);

        switch(j)
        {
            case 0: ts = p.stampFirst; break;
            case 1:ts = p.stampSecond;break;
            case 2: ts = p.stampThird;break;
        }

        return  ts;


    }

    /* format one frame for display. Positions marked 'N' in the foul mask are shown as a circled X,
       split balls as circled pin counts and fouls as "F".
     */
    public String formatFrame(String scorecode_mark, String splitmask_mark, int idx) {

        // The position of each circled digit in this table equals its count, so substring(count,
        // count + 1) selects it.
        final String cCircleNum11To20 = "\u24ea\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u2469"; //circled digits 0 to 10
        final String fouls = "F";


        // Indexes outside 0–9 give an empty string instead of throwing.
        if ((idx < 0) || (idx > 9)) return "";
        StringBuilder sbOut = new StringBuilder(); //formatted output
        // Unknown balls ('?') are shown as blanks.
        String s = scorecode_mark.replace("?", " ");
        StringBuilder sb = new StringBuilder(s);

        int foul_pos = 0;

        //mark every 'N' position of the foul mask with a circled X
        while (true) {
            // Every 'N' position in the foul mask replaces the character at the same index of the
            // score string, before the frame is cut out.
            int noscore_pos = foulMask.indexOf('N', foul_pos);
            if (noscore_pos != -1) {
                sb.setCharAt(noscore_pos, '\u24cd');

                foul_pos = noscore_pos + 1;
            } else {
                s = sb.toString();
                break;
            }
        }

        // Frames 1–9 come out as "a b" and the 10th frame as "a b c", so ball k of a frame is
        // always at output index 2k.
        if (idx < 9) {


            sbOut.append(s.substring(2 * idx, 2 * idx + 1));
            sbOut.append(" ");
            sbOut.append(s.substring(2 * idx + 1, 2 * idx + 2));

            if (splitmask_mark.charAt(2 * idx) == 'S') {
                String s_pin = s.substring(2 * idx, 2 * idx + 1);
                // A split mark that does not parse as a number falls back to 0, so the table's
                // first entry is shown.
                int count = Utils.parseIntOr(s_pin, 0);
                sbOut.replace(0, 1, cCircleNum11To20.substring(count, count + 1));

            }


        } else {
            sbOut.append(s.substring(2 * idx, 2 * idx + 1));
            sbOut.append(" ");
            sbOut.append(s.substring(2 * idx + 1, 2 * idx + 2));
            sbOut.append(" ");
            sbOut.append(s.substring(2 * idx + 2, 2 * idx + 3));

            char s1 = splitmask_mark.charAt(2 * idx + 0);
            char s2 = splitmask_mark.charAt(2 * idx + 1);
            char s3 = splitmask_mark.charAt(2 * idx + 2);
            if (s1 == 'S') {
                String s_pin = s.substring(2 * idx + 0, 2 * idx + 1);
                int count = Utils.parseIntOr(s_pin, 0);
                sbOut.replace(0, 1, cCircleNum11To20.substring(count, count + 1));
            }
            if (s2 == 'S') {
                String s_pin = s.substring(2 * idx + 1, 2 * idx + 2);
                int count = Utils.parseIntOr(s_pin, 0);
                sbOut.replace(2, 3, cCircleNum11To20.substring(count, count + 1));
            }
            if (s3 == 'S') {
                String s_pin = s.substring(2 * idx + 2, 2 * idx + 3);
                int count = Utils.parseIntOr(s_pin, 0);
                sbOut.replace(4, 5, cCircleNum11To20.substring(count, count + 1));
            }
        }

        //replace foul with F, frames 1-9 and the 10th frame
        if (idx < 9) {
            // Fouls are applied after splits, so an 'F' replaces a circled digit at the same spot.
            char f1 = foulMask.charAt(2 * idx + 0);
            char f2 = foulMask.charAt(2 * idx + 1);


            if (f1 == 'F') {
                sbOut.replace(0, 1, fouls);
            }
            if (f2 == 'F') {
                sbOut.replace(2, 3, fouls);
            }
        } else {
            char f1 = foulMask.charAt(2 * idx + 0);
            char f2 = foulMask.charAt(2 * idx + 1);
            char f3 = foulMask.charAt(2 * idx + 2);
            if (f1 == 'F') {
                sbOut.replace(0, 1, fouls);
            }
            if (f2 == 'F') {
                sbOut.replace(2, 3, fouls);
            }
            if (f3 == 'F') {
                sbOut.replace(4, 5, fouls);
            }
        }


        return sbOut.toString();

    }



    /* format a single ball as one character. Design similar to formatFrame*/
    public String formatBall(String scorecode_mark, String splitmask_mark, int idx) {
        final String cCircleNum11To20 = "\u24ea\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u2469"; //circled digits 0 to 10
        final String fouls = "F";
        // Indexes outside 0–20, the length of the score code, give an empty string.
        if ((idx < 0) || (idx > 20)) {
            return "";

        }

        String s = scorecode_mark.replace("?", " ");

        // Taken from the unreplaced string, so an unknown ball is returned as '?' rather than a
        // blank.
        String s_pin = scorecode_mark.substring(idx, idx + 1);
        // The order of checks sets priority: the 'N' mark first, then a foul, then a split; a
        // plain ball comes last.
        if (foulMask.charAt(idx) == 'N') {
            return "\u24cd";
        }

        if (foulMask.charAt(idx) == 'F') {
            return fouls;
        }

        if (splitmask_mark.charAt(idx) == 'S') {
            int count = Utils.parseIntOr(s.substring(idx, idx + 1), 0);
            return cCircleNum11To20.substring(count, count + 1);
        }
        // Strikes, spares and digits are returned exactly as they appear in the score code.
        return s_pin;
    }

}
