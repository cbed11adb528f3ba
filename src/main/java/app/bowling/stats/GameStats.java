/*
 * Holds statistics for one game number and turns each value into display text. Every text method
 * returns "---" once the object is invalidated or when its value is negative. invalidate returns
 * the object itself, so it can be chained after construction. GameNumberComparator sorts instances
 * by gameNo in ascending order.
 */
package app.bowling.stats;

import java.util.Comparator;

public class GameStats {
    public double average;
    public int strikeCount;
    public int spareCount;
    public int highScore;
    public int lowScore;
    public int gameNo;
    final String tag = "bowlapp";
    public boolean valid;

    /**
     * Only gameNo is set here, so the other numeric fields start at zero and print as 0 until they
     * are assigned.
     */
    public GameStats(int gameNo) {
        this.gameNo = gameNo;
        valid = true;
    }

    /**
     * The value is printed as a plain integer.
     */
    public String highScoreText(boolean enable_round) {
        if (!valid) {
            return "---";
        }

        if (highScore < 0) {
            return "---";
        } else {
            return String.format("%d", highScore);
        }
    }

    public String lowScoreText(boolean enable_round) {
        if (!valid) {
            return "---";
        }

        if (lowScore < 0) {
            return "---";
        } else {
            return String.format("%d", lowScore);
        }
    }

    public String spareCountText() {
        if (!valid) {
            return "---";
        }

        if (spareCount < 0) {
            return "---";
        } else {
            return String.format("%d", spareCount);
        }
    }

    public String strikeCountText() {
        if (!valid) {
            return "---";
        }

        if (strikeCount < 0) {
            return "---";
        } else {
            return String.format("%d", strikeCount);
        }
    }

    public String averageText(boolean enable_round) {
        if (!valid) {
            return "---";
        }

        if (average < 0) {
            return "---";
        } else {
            // roundToInt already yields an int, so the double and int casts keep its value.
            // Example: 187.6 prints 188 with rounding and 187 without it.
            return String.format("%d", ((int) (double) Rounding.roundToInt(average, enable_round)));
        }
    }

    public String describe() {

        return "no_of_game=" + gameNo + ", H=" + highScore + ", avg=" + average + ", L=" + lowScore;
    }

    /**
     * After this call, every text method returns "---". Example: new GameStats(3).invalidate()
     * yields an object for game 3 that shows only dashes.
     */
    public GameStats invalidate() {
        valid = false;
        return this;
    }

    public static class GameNumberComparator implements Comparator<GameStats> {
        /**
         * Equal game numbers compare as 0, and the larger gameNo sorts after the smaller one.
         */
        @Override
        public int compare(GameStats a, GameStats b) {
            if (a.gameNo > b.gameNo) {
                return 1;
            } else if (a.gameNo == b.gameNo) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    public static int defaultLineCount() {
        return 5;
    }
}
