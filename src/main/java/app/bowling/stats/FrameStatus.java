package app.bowling.stats;

import com.norritec.data.GameData;
import com.norritec.data.GameMultiData;
import com.norritec.mybowling.R;

import java.util.ArrayList;

//use a long to encode the awards, 4 bits each
//bits 0-3 : Score
//  0 : normal
//  1 : perfect game (300)
//  2 : 250 and up
//  3 : 200 and up
//
//bits 4-7 : Spare
//  0 : normal
//  1 : 3 spares
//  2 : 6 spares
//  3 : 9 spares
//
//bits 8-11 : Strike
//  0 : normal
//  1 : 3 strikes in a row
//  2 : 6 strikes in a row
//  3 : 9 strikes in a row
//  4 : 12 strikes in a row (perfect game)
//
//bits 12-15 : Pin
//  0 : normal
//  1 : 7-10 award

public class FrameStatus {
    /**
     * Each of the four fields must stay within 0..15 to fit its 4-bit slot in encode().
     */
    public int score;
    public int spare;
    public int strike;
    public int pin;

    /**
     * Packs the fields into one long. Example: score 1, spare 2, strike 4, pin 1 gives 1 + 0x20 +
     * 0x400 + 0x1000 = 0x1421 (5153). A field above 15 would carry into the next slot.
     */
    public long encode() {
        long result = 0;

        result += score;
        result += ((long) spare) << 4;
        result += ((long) strike) << 8;
        result += ((long) pin) << 12;
        return result;
    }

    // Decode the package long into class
    public static FrameStatus decode(long a) {
        // Bits above 15 are ignored and each field comes back as 0..15, so decode(encode(s))
        // restores s whenever every field is in range.
        FrameStatus t = new FrameStatus();
        long o=0xf;
        t.score = (int) (o & a);

        o = 0xf0;
        long temp = (o & a);
        t.spare = (int) (temp >> 4);

        o = 0xf00;
        temp = (o & a);
        t.strike = (int) (temp >> 8);

        o = 0xf000;
        temp = (o & a);
        t.pin = (int) (temp >> 12);
        return t;
    }

    /**
     * Max of several games<br>
     * 1. get maximum of score. Assume that score ranking is PERFECT(3) > 250_UP(2) > 200_UP(1) >NORMAL(0).<br>
     * 2. spare, strike, pin : compare value and use the highest one
     *
     * @param game_list list of games
     * @return highest awarded packaged long
     */
    public static FrameStatus maxOfGames(ArrayList<GameData> game_list) {
        // Starts all-zero, so an empty list, or one holding only zero codes, returns the no-award
        // status.
        FrameStatus max_status = new FrameStatus();
        for (int i = 0; i < game_list.size(); i++) {
            GameData pd = game_list.get(i);
            // A code of 0 decodes to all-normal and could not raise any maximum, so skipping it
            // changes nothing.
            if (pd.achievement != 0) {
                FrameStatus current = FrameStatus.decode(pd.achievement);

                //update score using ranking
                if (current.rank() > max_status.rank())
                    max_status.score = current.score;

                // Each category is maximised on its own, so the result can combine awards from
                // different games.
                if (current.strike > max_status.strike)
                    max_status.strike = current.strike;

                if (current.spare > max_status.spare)
                    max_status.spare = current.spare;

                if (current.pin > max_status.pin)
                    max_status.pin = current.pin;
            }
        }
        return max_status;
    }

    //find the best frame status in multi record entry
    public static FrameStatus maxOfMultiGames(ArrayList<GameMultiData> game_list) {
        // Same merge as maxOfGames, reading the packed code from digest instead of achievement.
        FrameStatus max_status = new FrameStatus();
        for (int i = 0; i < game_list.size(); i++) {
            GameMultiData pd = game_list.get(i);
            if (pd.digest != 0) {
                FrameStatus current = FrameStatus.decode(pd.digest);

                //update score using ranking
                if (current.rank() > max_status.rank())
                    max_status.score = current.score;

                if (current.strike > max_status.strike)
                    max_status.strike = current.strike;

                if (current.spare > max_status.spare)
                    max_status.spare = current.spare;

                if (current.pin > max_status.pin)
                    max_status.pin = current.pin;
            }
        }
        return max_status;
    }

    /**
     * Returns 0 when there is no icon to show; any code other than 1 also gives 0.
     */
    public int pinIcon() {
        if (pin == 0) return 0;
        if (pin == 1) return R.drawable.img_award_pin_7_10;
        return 0;
    }

    public int medalIcon() {
        // Code 1 is the highest score award, so it gets the gold medal and code 3 gets bronze.
        switch (score) {
            case 0:
                return 0;
            case 1:
                return R.drawable.img_award_medal_gold;
            case 2:
                return R.drawable.img_award_medal_silver;
            case 3:
                return R.drawable.img_award_medal_bronze;
            default:
                return 0;
        }
    }

    public int shieldIcon() {
        switch (spare) {
            case 0:
                return 0;
            case 1:
                return R.drawable.img_award_shield3;
            case 2:
                return R.drawable.img_award_shield6;
            case 3:
                return R.drawable.img_award_shield9;
            default:
                return 0;
        }
    }

    public int cupIcon() {
        switch (strike) {
            case 0:
                return 0;
            case 1:
                return R.drawable.img_award_cup3;
            case 2:
                return R.drawable.img_award_cup6;
            case 3:
                return R.drawable.img_award_cup9;
            case 4:
                return R.drawable.img_award_cup12;
            default:
                return 0;
        }
    }

    //returm award ranking for score
    public int rank() {
        // The score codes are not ordered by merit (1 is the best), so comparisons must go through
        // this rank: 1 -> 3, 2 -> 2, 3 -> 1, 0 -> 0. Any other nonzero code also ranks 1.
        int ret = 0;

        switch (score) {
            case 0:
                ret = 0;
                break;
            case 1:
                ret = 3;
                break;
            case 2:
                ret = 2;
                break;
            default:
                ret = 1;
                break;
        }
        return ret;
    }

    public void setScore(int score_in) {
        // Only exactly 300 is code 1; 250..299 is 2, 200..249 is 3, and anything lower, including
        // negative input, is 0.
        if (score_in == 300) {
            score = 1;
        } else if (score_in >= 250) {
            score = 2;
        } else if (score_in >= 200) {
            score = 3;
        } else {
            score = 0;
        }
    }

    public void setStrike(String allXstring) {
        // The longest run of 'X' decides the code, so runs are tested from longest to shortest: 12
        // -> 4, 9..11 -> 3, 6..8 -> 2, 3..5 -> 1, fewer -> 0. The string must not be null.
        if (allXstring.indexOf("XXXXXXXXXXXX") != -1) {
            strike = 4;
        } else if (allXstring.indexOf("XXXXXXXXXXX") != -1) { // 11 strike
            strike = 3;
        } else if (allXstring.indexOf("XXXXXXXXXX") != -1) { // 10 strike
            strike = 3;
        } else if (allXstring.indexOf("XXXXXXXXX") != -1) { // 9 strike
            strike = 3;
        } else if (allXstring.indexOf("XXXXXXXX") != -1) {
            strike = 2;
        } else if (allXstring.indexOf("XXXXXXX") != -1) {
            strike = 2;
        } else if (allXstring.indexOf("XXXXXX") != -1) {
            strike = 2;
        } else if (allXstring.indexOf("XXXXX") != -1) { // 5 X , ie. strike in 5 frames
            strike = 1;
        } else if (allXstring.indexOf("XXXX") != -1) { // 4 X , ie. strike in 4 frames
            strike = 1;
        } else if (allXstring.indexOf("XXX") != -1) { // 3 X
            strike = 1;
        } else {
            strike = 0;
        }
    }

    public void setSpare(int spare_count) {
        // Spare code tiers: 0..2 -> 0, 3..5 -> 1, 6..8 -> 2, 9 and above -> 3.
        if (spare_count >= 9) { //9 or 10 spares
            spare = 3;
        } else if (spare_count >= 6) {
            spare = 2;
        } else if (spare_count >= 3) {
            spare = 1;
        } else {
            spare = 0;
        }
    }

    public void setPin(boolean x7andx10) {
        if (x7andx10) {
            pin = 1;
        } else {
            pin = 0;
        }
    }

    @Override
    public String toString() {
        // Fields are printed in hex with pin first, matching the packed value read from the high
        // bits down.
        return String.format("pin=0x%04X strike=0x%04X spare=0x%04X score=0x%04X", pin, strike, spare, score);
    }

}
