/*
 * Holds one bowling frame as roll strings in which each character '1' through ':' names a pin, and
 * derives per-pin state arrays, labels and time text from them. The constructors that take roll
 * strings call updateStates, which picks computeSimpleStates when gameType is 1 and
 * computeFullStates otherwise. Both fill knockedPins, firstRollStates and secondRollStates, using
 * missingPins to find pins that appear in a later roll but not the earlier one. Static helpers
 * walk a list of frames to stamp times, or to build a 21-character spare-mark string with two
 * slots per frame plus one extra for the tenth frame's last roll. Frames travel through Parcel, so
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.norritec.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norritec.mybowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class FramePinData implements Parcelable {

    /**
     * Roll strings list pin characters. A first roll of "?" makes both state computations zero
     * every array, and "123456789:" lists all ten pins, which several branches test for.
     */
    public String firstRoll;
    public String secondRoll;
    public String bonusRoll;
    public int frameIndex;
    /**
     * All three state arrays are indexed by pin character minus '1', so pin '1' is index 0 and ':'
     * is index 9.
     */
    int[] knockedPins = new int[10]; // 0=knocked, 1= up
    int[] firstRollStates = new int[10]; // 0=knocked, 1= up, 2=jump
    int[] secondRollStates = new int[10]; // 0=knocked, 1= up, 2=jump, 3=no ball.
    /**
     * These three counters are -1 after the gameType-only constructor, hold caller values after
     * the index constructors, and within this class are only copied and parcelled.
     */
    public int rollIndex;
    public int rollsInFrame;
    public int bonusCount;
    /**
     * setTimestamps reads these marks: firstMark equal to "X" limits frames 1 to 9 to a first-roll
     * time, and past the tenth list entry a non-empty mark decides whether that roll gets a time.
     */
    public String firstMark = "";
    public String secondMark = "";
    public int frameScore = 0;
    public int cumulativeScore = 0;
    public int rollTotal = 0;
    public String scoreMarks = "";
    /**
     * Three slots, one per roll index 0 to 2, with -1 meaning unset. The label methods print the
     * value plus one, and hasNoTargets checks slot 0 of both arrays.
     */
    public int[] targetPins = new int[]{-1, -1, -1};
    public int[] standPins = new int[]{-1, -1, -1};
    /**
     * -1 means no time. formatTimeText also passes -1 when asked for a roll index outside 0 to 2.
     */
    public long firstTimestamp = -1;
    public long secondTimestamp = -1;
    public long bonusTimestamp = -1;
    /**
     * isSingleMode treats 1 as single mode; any other value gets the tenth-frame handling in
     * computeFullStates.
     */
    public int gameType;

    /**
     * frameIndex stays at 0 and updateStates is not called, so the state arrays stay all zero; the
     * roll strings start empty, not "?".
     */
    public FramePinData(int gameType) {
        this.rollIndex = -1;
        this.bonusCount = -1;
        this.rollsInFrame = -1;
        this.gameType = gameType;
        this.firstRoll = "";
        this.secondRoll = "";
        this.bonusRoll = "";
    }

    /**
     * Assign timestamp to frame pin data.
     *
     * @param current_timestamp timestamp to assign
     * @param frame_pin_array   frames to update
     */
    public static void setTimestamps(long current_timestamp, ArrayList<FramePinData> frame_pin_array) {
        // The list position chooses the case: indices 0 to 8 are regular frames, index 9 is the
        // tenth frame, and later entries decide by their marks.
        for (int i = 0; i < frame_pin_array.size(); i++) {
            FramePinData f = frame_pin_array.get(i);
            if (i < 9) {
                // When firstMark is exactly "X" only the first time is set and the second keeps
                // its earlier value; any other mark, including an empty one, sets both.
                if (f.firstMark.compareTo("X") == 0) {
                    f.firstTimestamp = current_timestamp;
                } else {
                    f.firstTimestamp = current_timestamp;
                    f.secondTimestamp = current_timestamp;
                }
            } else if (i == 9) {
                // The tenth frame gets a third time only when its first or second roll lists all
                // ten pins, the same cases in which computeFullStates reads bonusRoll.
                if ((f.firstRoll.compareTo("123456789:") == 0) || (f.secondRoll.compareTo("123456789:") == 0)) {
                    f.firstTimestamp = current_timestamp;
                    f.secondTimestamp = current_timestamp;
                    f.bonusTimestamp = current_timestamp;
                } else {
                    f.firstTimestamp = current_timestamp;
                    f.secondTimestamp = current_timestamp;
                }
            } else {
                // Entries past index 9 get a time only for a roll whose mark string is non-empty.
                if (f.firstMark.length() != 0) {
                    f.firstTimestamp = current_timestamp;
                }
                if (f.secondMark.length() != 0) {
                    f.secondTimestamp = current_timestamp;
                }
            }
            frame_pin_array.set(i, f);
        }
    }

    /**
     * Update the spare marks of the score data from its frames.
     *
     * @param score_data score data to update
     */
    public static void markSpareScores(ScoreData score_data) {
        // An empty frame list returns at once and leaves spareMarks as it was, rather than
        // resetting it to dashes.
        if (score_data.framePinList.size() == 0) {
            return;
        }
        // Twenty-one dashes: slot i*2 holds each frame's first-roll flag (0, 2, ... 18), and slots
        // 19 and 20 hold the tenth frame's second and bonus rolls.
        score_data.spareMarks = "---------------------";
        for (int i = 0; i < score_data.framePinList.size(); i++) {
            FramePinData fpd = score_data.framePinList.get(i);
            // The test is built from the first roll string; a hit writes 'S' at i*2, so frame
            // index 3 writes slot 6.
            if (new SpareChecker(fpd.firstRoll).isSpare()) {
                score_data.spareMarks = replaceChar(score_data.spareMarks, i * 2, 'S');
            }
            // Only when the tenth frame's first roll lists all ten pins is its second roll tested,
            // with the result going to slot 19.
            if ((i == 9) && (fpd.firstRoll.compareTo("123456789:") == 0)) {
                if (new SpareChecker(fpd.secondRoll).isSpare()) {
                    score_data.spareMarks = replaceChar(score_data.spareMarks, 19, 'S');
                }
            }
            // Likewise a second roll listing all ten pins sends the bonus roll's test to slot 20.
            if ((i == 9) && (fpd.secondRoll.compareTo("123456789:") == 0)) {
                if (new SpareChecker(fpd.bonusRoll).isSpare()) {
                    score_data.spareMarks = replaceChar(score_data.spareMarks, 20, 'S');
                }
            }

        }
    }

    /**
     * Returns null for null input and the string unchanged when position is negative or not less
     * than its length. Otherwise it edits a char array and builds a new string, since Java strings
     * are immutable; ("---", 1, 'S') gives "-S-".
     */
    public static String replaceChar(String s, int position, char ch) {
        if (s == null) {
            return s;
        }
        if (position >= 0 && position < s.length()) {
            char c[] = s.toCharArray();
            c[position] = ch;
            s = String.valueOf(c);
        }
        return s;
    }

    /**
     * Applies the same slot layout and tests as markSpareScores to a GameData's frame list and
     * spareMarks.
     */
    public static void markGameSpares(GameData gameData) {
        if (gameData.framePinList.size() == 0) {
            return;
        }
        gameData.spareMarks = "---------------------";
        for (int i = 0; i < gameData.framePinList.size(); i++) {
            FramePinData fpd = gameData.framePinList.get(i);
            if (new SpareChecker(fpd.firstRoll).isSpare()) {
                fpd.secondRoll.compareTo("123456789:");
                gameData.spareMarks = replaceChar(gameData.spareMarks, i * 2, 'S');
            }
            if ((i == 9) && (fpd.firstRoll.compareTo("123456789:") == 0)) {
                if (new SpareChecker(fpd.secondRoll).isSpare()) {
                    fpd.bonusRoll.compareTo("123456789:");
                    gameData.spareMarks = replaceChar(gameData.spareMarks, 19, 'S');
                }
            }
            if ((i == 9) && (fpd.secondRoll.compareTo("123456789:") == 0)) {
                if (new SpareChecker(fpd.bonusRoll).isSpare()) {
                    gameData.spareMarks = replaceChar(gameData.spareMarks, 20, 'S');
                }
            }

        }
    }

    /**
     * Applies the same slot layout and tests as markSpareScores to a GameMultiData's frame list
     * and spareMarks.
     */
    public static void markMultiGameSpares(GameMultiData gameMultiData) {
        if (gameMultiData.framePinList.size() == 0) {
            return;
        }
        gameMultiData.spareMarks = "---------------------";
        for (int i = 0; i < gameMultiData.framePinList.size(); i++) {
            FramePinData fpd = gameMultiData.framePinList.get(i);
            if (new SpareChecker(fpd.firstRoll).isSpare()) {
                fpd.secondRoll.compareTo("123456789:");
                gameMultiData.spareMarks = replaceChar(gameMultiData.spareMarks, i * 2, 'S');
            }
            if ((i == 9) && (fpd.firstRoll.compareTo("123456789:") == 0)) {
                if (new SpareChecker(fpd.secondRoll).isSpare()) {
                    fpd.bonusRoll.compareTo("123456789:");
                    gameMultiData.spareMarks = replaceChar(gameMultiData.spareMarks, 19, 'S');
                }
            }
            if ((i == 9) && (fpd.secondRoll.compareTo("123456789:") == 0)) {
                if (new SpareChecker(fpd.bonusRoll).isSpare()) {
                    gameMultiData.spareMarks = replaceChar(gameMultiData.spareMarks, 20, 'S');
                }
            }

        }
    }

    /**
     * From first/second/bonus rolls ... , update the pin status.
     */
    public void updateStates() {
        // Must run after the roll strings, frameIndex and gameType are set, because both
        // computations read them.
        if (isSingleMode()) {
            computeSimpleStates();
        } else {
            computeFullStates();
        }
    }

    /**
     * Parse text to get pin status, looking at the first roll only.
     */
    public void computeSimpleStates() {
        // A first roll of "?" zeroes all three arrays and returns, so no later roll is read.
        if (this.firstRoll.compareTo("?") == 0) {
            for (int i = 0; i < 10; i++) {
                this.knockedPins[i] = 0;
                this.firstRollStates[i] = 0;
                this.secondRollStates[i] = 0;
            }
            return;
        }

        // knockpins : 1=selected, 0 = not selected
        for (int i = 0; i < 10; i++) {
            this.knockedPins[i] = 0;
        }
        // Characters outside '1' to ':' are skipped, so a string such as "S" leaves every pin at
        // 0.
        for (int i = 0; i < firstRoll.length(); i++) {
            if ((firstRoll.charAt(i) >= '1') && (firstRoll.charAt(i) <= ':')) {
                this.knockedPins[firstRoll.charAt(i) - '1'] = 1;
            }
        }

        //no ball in there.
        for (int i = 0; i < 10; i++) {
            // Single mode never fills second-roll states from a roll, so every pin gets 3 whatever
            // secondRoll holds.
            this.secondRollStates[i] = 3;
        }


        // This is the first roll.  firstrollstate = 0, jump, up.   2nd roll state = no ball
        for (int i = 0; i < 10; i++) {
            this.firstRollStates[i] = 0;
        }
        // A first roll listing all ten pins sets every first-roll state to 3 instead of 1.
        if (firstRoll.compareTo("123456789:") == 0) { //strike for all
            for (int i = 0; i < 10; i++) {
                this.firstRollStates[i] = 3;
            }
        } else { //jump for missing, up for hit
            // Pins listed in secondRoll but not in firstRoll become 2. These slots were never set
            // to 1, so nothing from the first roll is overwritten. With firstRoll "1235" and
            // secondRoll "12356" the jump string is "6": indices 0, 1, 2 and 4 become 1 and index
            // 5 becomes 2.
            String jump_string = missingPins(this.secondRoll, this.firstRoll);
            for (int i = 0; i < firstRoll.length(); i++) {
                if ((firstRoll.charAt(i) >= '1') && (firstRoll.charAt(i) <= ':')) {
                    this.firstRollStates[firstRoll.charAt(i) - '1'] = 1;
                }
            }
            for (int i = 0; i < jump_string.length(); i++) {
                if ((jump_string.charAt(i) >= '1') && (jump_string.charAt(i) <= ':')) {
                    this.firstRollStates[jump_string.charAt(i) - '1'] = 2;
                }
            }
        }
    }

    /**
     * Parse text to get pin status, including the 10th frame rolls.
     */
    public void computeFullStates() {
        int i;
        String jump_string;

        // Same early exit for "?" as in computeSimpleStates.
        if (this.firstRoll.compareTo("?") == 0) {
            for (i = 0; i < 10; i++) {
                this.knockedPins[i] = 0;
                this.firstRollStates[i] = 0;
                this.secondRollStates[i] = 0;
            }
            return;
        }

        // knockedPins : 1=selected, 0 = not selected
        for (i = 0; i < 10; i++) {
            // knockedPins always comes from the first roll, in every frame.
            this.knockedPins[i] = 0;
        }
        for (i = 0; i < firstRoll.length(); i++) {
            if ((firstRoll.charAt(i) >= '1') && (firstRoll.charAt(i) <= ':')) {
                this.knockedPins[firstRoll.charAt(i) - '1'] = 1;
            }
        }

        // Frame indices 0 to 8 follow the same steps as computeSimpleStates.
        if (this.frameIndex < 9) { //frame 1~9
            //no ball in there.
            for (i = 0; i < 10; i++) {
                this.secondRollStates[i] = 3;
            }

            // This is the first roll.  firstrollstate = 0, jump, up.  2nd state =3(no ball).
            for (i = 0; i < 10; i++) {
                this.firstRollStates[i] = 0;
            }
            if (firstRoll.compareTo("123456789:") == 0) { //strike for all
                for (i = 0; i < 10; i++) {
                    this.firstRollStates[i] = 3;
                }
            } else { //jump for missing, up for hit
                jump_string = missingPins(this.secondRoll, this.firstRoll);
                for (i = 0; i < firstRoll.length(); i++) {
                    if ((firstRoll.charAt(i) >= '1') && (firstRoll.charAt(i) <= ':')) {
                        this.firstRollStates[firstRoll.charAt(i) - '1'] = 1;
                    }
                }
                for (i = 0; i < jump_string.length(); i++) {
                    if ((jump_string.charAt(i) >= '1') && (jump_string.charAt(i) <= ':')) {
                        this.firstRollStates[jump_string.charAt(i) - '1'] = 2;
                    }
                }
            }
        } else { //frame 10
            // When the tenth frame's first roll lists all ten pins, the first-roll states describe
            // the second roll, with 1 for each pin it lists. The second-roll states then describe
            // the bonus roll.
            if (this.firstRoll.compareTo("123456789:") == 0) {
                //strike then 1)strike. 2)first/rest.
                for (i = 0; i < 10; i++) {
                    this.firstRollStates[i] = 0;
                }
                for (i = 0; i < secondRoll.length(); i++) {
                    if ((secondRoll.charAt(i) >= '1') && (secondRoll.charAt(i) <= ':')) {
                        this.firstRollStates[secondRoll.charAt(i) - '1'] = 1;
                    }
                }

                // If the second roll also lists all ten pins, the second-roll states are 1 for
                // each bonus pin, with no jump marking.
                if (secondRoll.compareTo("123456789:") == 0) { //2 strikes then 3rd strike
                    for (i = 0; i < 10; i++) {
                        this.secondRollStates[i] = 0;
                    }
                    for (i = 0; i < bonusRoll.length(); i++) {
                        if ((bonusRoll.charAt(i) >= '1') && (bonusRoll.charAt(i) <= ':')) {
                            this.secondRollStates[bonusRoll.charAt(i) - '1'] = 1;
                        }
                    }
                } else { //2 strikes then first/rest
                    for (i = 0; i < 10; i++) {
                        this.secondRollStates[i] = 0;
                    }
                    // Otherwise second-roll pins become 1 and bonus pins missing from the second
                    // roll become 2; with second "1234" and bonus "12347", index 6 becomes 2.
                    jump_string = missingPins(this.bonusRoll, this.secondRoll);
                    for (i = 0; i < secondRoll.length(); i++) {
                        if ((secondRoll.charAt(i) >= '1') && (secondRoll.charAt(i) <= ':')) {
                            this.secondRollStates[secondRoll.charAt(i) - '1'] = 1;
                        }
                    }
                    for (i = 0; i < jump_string.length(); i++) {
                        if ((jump_string.charAt(i) >= '1') && (jump_string.charAt(i) <= ':')) {
                            this.secondRollStates[jump_string.charAt(i) - '1'] = 2;
                        }
                    }
                }
            } else { //1st roll not strike, then 2nd roll can be spare or first/rest
                //first roll
                for (i = 0; i < 10; i++) {
                    this.firstRollStates[i] = 0;
                }
                // A first roll short of ten pins is handled as in frames 1 to 9, but is never
                // forced to 3.
                jump_string = missingPins(this.secondRoll, this.firstRoll);
                for (i = 0; i < firstRoll.length(); i++) {
                    if ((firstRoll.charAt(i) >= '1') && (firstRoll.charAt(i) <= ':')) {
                        this.firstRollStates[firstRoll.charAt(i) - '1'] = 1;
                    }
                }
                for (i = 0; i < jump_string.length(); i++) {
                    if ((jump_string.charAt(i) >= '1') && (jump_string.charAt(i) <= ':')) {
                        this.firstRollStates[jump_string.charAt(i) - '1'] = 2;
                    }
                }

                //2nd roll
                if (this.secondRoll.compareTo("123456789:") == 0) {
                    //spare. bonus holds strike/first/rest
                    for (i = 0; i < 10; i++) {
                        // A second roll listing all ten pins means bonusRoll holds a third roll,
                        // whose pins get 1 in the second-roll states.
                        this.secondRollStates[i] = 0;
                    }
                    for (i = 0; i < bonusRoll.length(); i++) {
                        if ((bonusRoll.charAt(i) >= '1') && (bonusRoll.charAt(i) <= ':')) {
                            this.secondRollStates[bonusRoll.charAt(i) - '1'] = 1;
                        }
                    }
                } else { //second roll = rest. (bonus roll is empty)
                    // Otherwise no third roll is described and every second-roll state is 3.
                    for (i = 0; i < 10; i++) {
                        this.secondRollStates[i] = 3;
                    }
                }
            }
        }
    }

    /**
     * return the pins in second roll that are not in first roll
     *
     * @param second_roll pins of the second roll
     * @param first_roll  pins of the first roll
     */
    public String missingPins(String second_roll, String first_roll) {
        // Pins are indexed by character minus '0', so '1'..'9' map to 1..9 and ':' (the ASCII code
        // right after '9') maps to 10. Eleven slots cover '0' through ':', and slot 0 is never
        // emitted. Characters outside that range, such as "?" or "S", are ignored.
        int[] arr = new int[11];
        int[] arr2 = new int[11];
        String s = "";
        for (int i = 0; i < 11; i++) {
            arr[i] = 0;
            arr2[i] = 0;
        }
        for (int i = 0; i < second_roll.length(); i++) {
            if ((second_roll.charAt(i) >= '0') && (second_roll.charAt(i) <= ':')) {
                arr2[second_roll.charAt(i) - '0'] = 1;
            }
        }
        for (int i = 0; i < first_roll.length(); i++) {
            if ((first_roll.charAt(i) >= '0') && (first_roll.charAt(i) <= ':')) {
                arr[first_roll.charAt(i) - '0'] = 1;
            }
        }
        // Scans pins 1 to 10 in order, so the output is ascending with ':' last whatever the input
        // order. Second ":31" and first "1" give "3:", and an empty second roll gives "".
        for (int i = 1; i < 11; i++) {
            if ((arr2[i] == 1) && (arr[i] == 0)) {
                if (i < 10) {
                    s += String.format(Locale.US, "%d", i);
                } else {
                    s += ":";
                }
            }
        }
        return s;
    }

    /**
     * Return score time as string
     *
     * @param rollIndex:  0=first, 1= second, 2= bonus
     * @param balldata_array ball data used for the lookup
     */
    public String formatTimeText(int rollIndex, ArrayList<BallData> balldata_array) {
        // rollIndex here is the parameter and shadows the field. Values outside 0 to 2 leave
        // timestamp at -1, the same as an unset time, and "---" is passed to BallData.getTimeText
        // as the third argument.
        long timestamp = -1;
        switch (rollIndex) {
            case 0:
                timestamp = firstTimestamp;
                break;
            case 1:
                timestamp = secondTimestamp;
                break;
            case 2:
                timestamp = bonusTimestamp;
                break;
        }
        return BallData.getTimeText(timestamp, balldata_array, "---");
    }

    /**
     * get [10] pin states  0=unknown 1=knocked, 2=standing
     */
    public int[] getPinStates() {
        int[] pinstates = new int[10];
        for (int i = 0; i < 10; i++) {
            pinstates[i] = 0;
        }

        // First-roll pins become 1. Then second-roll pins that are still 0 become 2, so a pin in
        // both rolls stays 1; first "12" and second "123" give 1, 1, 2, then zeros.
        if (frameIndex < 9) { //frame 1~9
            if (firstRoll.compareTo("?") != 0) {
                for (int i = 0; i < firstRoll.length(); i++) {
                    pinstates[firstRoll.charAt(i) - '1'] = 1;
                }
            }
            // A second roll of "?", or of "S" in either case, is left out entirely.
            if ((secondRoll.compareTo("?") != 0) && (secondRoll.compareToIgnoreCase("S") != 0)) {
                for (int i = 0; i < secondRoll.length(); i++) {
                    int pin_index = secondRoll.charAt(i) - '1';
                    if (pinstates[pin_index] == 0) { //mark standing
                        pinstates[pin_index] = 2;
                    }
                }
            }
        } else {    //frame 10
            if (firstRoll.compareTo("?") != 0) {
                for (int i = 0; i < firstRoll.length(); i++) {
                    pinstates[firstRoll.charAt(i) - '1'] = 1;
                }
            }

            // In the tenth frame the second roll is also left out when the first roll lists all
            // ten pins, so only first-roll pins are reported.
            if ((secondRoll.compareTo("?") != 0) && (secondRoll.compareToIgnoreCase("S") != 0) && (firstRoll.compareTo("123456789:") != 0)) {
                for (int i = 0; i < secondRoll.length(); i++) {
                    int pin_index = secondRoll.charAt(i) - '1';
                    if (pinstates[pin_index] == 0) { //mark standing
                        pinstates[pin_index] = 2;
                    }
                }
            }
        }
        return pinstates;
    }

    /**
     * return standing pin text
     *
     * @param context   context for the string resource
     * @param frame_index frame index
     * @param rollindex roll index
     */
    public String getStandLabel(Context context, int frame_index, int rollindex) {
        // Builds the stand string resource followed by standPins[rollindex] + 1, so an unset -1
        // shows as 0, and rollindex must be 0 to 2. It is blank for roll 1 of frames 0 to 8 whose
        // first roll lists all ten pins, and for roll 2 of the tenth frame when neither of its
        // first two rolls does. It branches on the frame_index argument, not the field.
        String s = "";
        if (frame_index < 9) {
            if ((firstRoll.compareTo("123456789:") == 0) && (rollindex == 1)) { //frame 1~9, strike, and is "bonus"
                s = "";
            } else {
                s = String.format(Locale.getDefault(), "%s %d", context.getString(R.string.stand), standPins[rollindex] + 1);
            }
        } else {
            if ((firstRoll.compareTo("123456789:") == 0) || (secondRoll.compareTo("123456789:") == 0)) { //frame 10, first/second bonus roll is strike
                s = String.format(Locale.getDefault(), "%s %d", context.getString(R.string.stand), standPins[rollindex] + 1);
            } else {
                if (rollindex == 2) { //frame 10, 3rd roll is empty
                    s = "";
                } else {
                    s = String.format(Locale.getDefault(), "%s %d", context.getString(R.string.stand), standPins[rollindex] + 1);
                }
            }
        }
        return s;
    }

    /**
     * Same branching as getStandLabel, but reads targetPins and the target string resource.
     */
    public String getTargetLabel(Context context, int frame_index, int rollindex) {
        String s = "";
        if (frame_index < 9) {
            if ((firstRoll.compareTo("123456789:") == 0) && (rollindex == 1)) { //frame 1~9, strike, and is "bonus"
                s = "";
            } else {
                s = String.format(Locale.getDefault(), "%s %d", context.getString(R.string.target), targetPins[rollindex] + 1);
            }
        } else {
            if ((firstRoll.compareTo("123456789:") == 0) || (secondRoll.compareTo("123456789:") == 0)) { //frame 10, first/second bonus roll is strike
                s = String.format(Locale.getDefault(), "%s %d", context.getString(R.string.target), targetPins[rollindex] + 1);
            } else {
                if (rollindex == 2) { //frame 10, 3rd roll is empty
                    s = "";
                } else {
                    s = String.format(Locale.getDefault(), "%s %d", context.getString(R.string.target), targetPins[rollindex] + 1);
                }
            }
        }
        return s;
    }

    /**
     * True for any non-empty scoreMarks.
     */
    public boolean hasScoreMarks() {
        return !(scoreMarks.length() == 0);

    }

    /**
     * True only when slot 0 of both arrays is still -1, so a set stand pin alone makes it false.
     */
    public boolean hasNoTargets() {
        if (targetPins[0] == -1 && standPins[0] == -1) {
            return true;
        }
        return false;

    }

    public boolean isSingleMode() {
        return (gameType == 1);
    }

    /**
     * return a deep copy of the object
     */
    public FramePinData copy() {
        // Builds the copy through the gameType constructor, then copies every field. Arrays are
        // copied element by element so the copy shares no array with this frame, and new String
        // gives distinct string objects. The state arrays are copied directly rather than
        // recomputed.
        FramePinData fpd_new = new FramePinData(gameType);
        fpd_new.firstRoll = new String(firstRoll);
        fpd_new.secondRoll = new String(secondRoll);
        fpd_new.bonusRoll = new String(bonusRoll);
        // The loop bound comes from knockedPins, so the other two state arrays must be at least as
        // long.
        for (int i = 0; i < knockedPins.length; i++) {
            fpd_new.knockedPins[i] = knockedPins[i];
            fpd_new.firstRollStates[i] = firstRollStates[i];
            fpd_new.secondRollStates[i] = secondRollStates[i];
        }
        fpd_new.rollIndex = this.rollIndex;

        fpd_new.rollsInFrame = rollsInFrame;
        fpd_new.bonusCount = bonusCount;
        fpd_new.frameIndex = frameIndex;
        fpd_new.firstMark = new String(firstMark);
        fpd_new.secondMark = new String(secondMark);

        fpd_new.firstRoll = new String(firstRoll);
        fpd_new.secondRoll = new String(secondRoll);
        fpd_new.bonusRoll = new String(bonusRoll);
        fpd_new.frameScore = frameScore;
        fpd_new.cumulativeScore = cumulativeScore;
        fpd_new.rollTotal = rollTotal;

        for (int i = 0; i < 3; i++) {
            fpd_new.targetPins[i] = targetPins[i];
            fpd_new.standPins[i] = standPins[i];
        }
        fpd_new.scoreMarks = new String(scoreMarks);
        fpd_new.firstTimestamp = firstTimestamp;
        fpd_new.secondTimestamp = secondTimestamp;
        fpd_new.bonusTimestamp = bonusTimestamp;
        return fpd_new;
    }

    /**
     * FramePinData parcelbale implementation
     */
    public static final Parcelable.Creator<FramePinData> CREATOR = new Parcelable.Creator<FramePinData>() {
        @Override
        public FramePinData createFromParcel(Parcel in) {
            return new FramePinData(in);
        }

        @Override
        public FramePinData[] newArray(int size) {
            return new FramePinData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstRoll);
        dest.writeString(secondRoll);
        dest.writeString(bonusRoll);
        dest.writeInt(frameIndex);
        dest.writeIntArray(knockedPins);
        dest.writeIntArray(firstRollStates);
        dest.writeIntArray(secondRollStates);
        dest.writeInt(rollIndex);
        dest.writeInt(rollsInFrame);
        dest.writeInt(bonusCount);
        dest.writeString(firstMark);
        dest.writeString(secondMark);
        dest.writeInt(frameScore);
        dest.writeInt(cumulativeScore);
        dest.writeInt(rollTotal);
        dest.writeString(scoreMarks);
        dest.writeIntArray(targetPins);
        dest.writeIntArray(standPins);
        dest.writeLong(firstTimestamp);
        dest.writeLong(secondTimestamp);
        dest.writeLong(bonusTimestamp);
        dest.writeInt(gameType);
    }

    /***********************************************************************************************************
     * Below constructors are used in various modes.
     **********************************************************************************************************/

    /**
     * constructor from a frame index and its roll strings.
     * @param frame_index frame index
     * @param roll_str1 first roll
     * @param roll_str2 second roll
     * @param roll_str3 bonus roll
     */
    public FramePinData(int frame_index, String roll_str1, String roll_str2, String roll_str3, int gameType) {
        // gameType, the rolls and frameIndex are set before updateStates because it reads them.
        // rollIndex, rollsInFrame and bonusCount keep Java's default 0 here, unlike the -1 set by
        // the gameType-only constructor.
        this.gameType = gameType;
        this.firstRoll = roll_str1;
        this.secondRoll = roll_str2;
        this.bonusRoll = roll_str3;
        this.frameIndex = frame_index;

        updateStates();

        this.firstMark = "";
        this.secondMark = "";
        this.frameScore = 0;
        this.cumulativeScore = 0;
        this.rollTotal = 0;
        this.scoreMarks = "";

        this.targetPins = new int[]{-1, -1, -1};
        this.standPins = new int[]{-1, -1, -1};
        this.firstTimestamp = -1;
        this.secondTimestamp = -1;
        this.bonusTimestamp = -1;
    }

    /**
     * constructor with roll indices and empty rolls.
     * @param roll_index roll index
     * @param rolls_in_frame rolls in frame
     * @param bonus_count bonus count
     * @param gameType game type
     */
    public FramePinData(int roll_index, int rolls_in_frame, int bonus_count, int gameType) {
        // frameIndex stays 0 and updateStates is not called, so the state arrays remain zero until
        // a state method runs.
        this.rollIndex = roll_index;
        this.rollsInFrame = rolls_in_frame;
        this.bonusCount = bonus_count;
        this.firstRoll = "";
        this.secondRoll = "";
        this.bonusRoll = "";

        this.firstMark = "";
        this.secondMark = "";
        this.frameScore = 0;
        this.cumulativeScore = 0;
        this.rollTotal = 0;
        this.scoreMarks = "";

        this.targetPins = new int[]{-1, -1, -1};
        this.standPins = new int[]{-1, -1, -1};
        this.firstTimestamp = -1;
        this.secondTimestamp = -1;
        this.bonusTimestamp = -1;
        this.gameType = gameType;
    }

    /**
     * constructor with roll indices, frame index and roll strings.
     * @param roll_index roll index
     * @param rolls_in_frame rolls in frame
     * @param bonus_count bonus count
     * @param frame_index frame index
     * @param roll_str1 first roll
     * @param roll_str2 second roll
     * @param roll_str3 bonus roll
     * @param gameType game type
     */
    public FramePinData(int roll_index, int rolls_in_frame, int bonus_count, int frame_index,
                        String roll_str1, String roll_str2, String roll_str3
            , int gameType) {
        // gameType is assigned first so that updateStates picks the right mode, and the rolls and
        // frameIndex are set before the call for the same reason.
        this.gameType = gameType;
        this.firstRoll = roll_str1;
        this.secondRoll = roll_str2;
        this.bonusRoll = roll_str3;
        this.frameIndex = frame_index;
        this.rollIndex = roll_index;
        this.rollsInFrame = rolls_in_frame;
        this.bonusCount = bonus_count;

        updateStates();

        this.firstMark = "";
        this.secondMark = "";
        this.frameScore = 0;
        this.cumulativeScore = 0;
        this.rollTotal = 0;
        this.scoreMarks = "";

        this.targetPins = new int[]{-1, -1, -1};
        this.standPins = new int[]{-1, -1, -1};
        this.firstTimestamp = -1;
        this.secondTimestamp = -1;
        this.bonusTimestamp = -1;
    }

    /**
     * constructor for parcelable. Read from parcel to parameters.
     * @param in source parcel
     */
    public FramePinData(Parcel in) {
        // Reads fields in the order writeToParcel wrote them. Arrays come back at whatever length
        // was written, and updateStates is not run because the states themselves were stored.
        firstRoll = in.readString();
        secondRoll = in.readString();
        bonusRoll = in.readString();
        frameIndex = in.readInt();
        knockedPins = in.createIntArray();
        firstRollStates = in.createIntArray();
        secondRollStates = in.createIntArray();
        rollIndex = in.readInt();
        rollsInFrame = in.readInt();
        bonusCount = in.readInt();
        firstMark = in.readString();
        secondMark = in.readString();
        frameScore = in.readInt();
        cumulativeScore = in.readInt();
        rollTotal = in.readInt();
        scoreMarks = in.readString();
        targetPins = in.createIntArray();
        standPins = in.createIntArray();
        firstTimestamp = in.readLong();
        secondTimestamp = in.readLong();
        bonusTimestamp = in.readLong();
        gameType = in.readInt();
    }

}
