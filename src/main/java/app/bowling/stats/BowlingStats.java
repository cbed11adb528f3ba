package app.bowling.stats;

import android.content.Context;
import android.util.Log;

import com.norritec.mybowling.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * One stats object
 * Hold entire stats data of one or several games
 * support several ways to display the report
 */
public class BowlingStats {
    final String apptag = "bowlapp";
    /**
     * The list order sets the order of the per-entry blocks in the report and the export.
     */
    public ArrayList<GameStats> gameStatsList = new ArrayList<>();  //store array of gamestats
    /**
     * Only rebuildGameNumbers fills this set, so it does not follow later changes to gameStatsList
     * until that method runs again.
     */
    public HashSet<Integer> gameNumbers = new HashSet<Integer>(); //store all game no. (HashSet removes duplicates)
    public int games;
    public int pinTotal;                        //total pins of all games
    public int bestScore;
    public int worstScore;
    public int strikeCount;
    public int gameCount;                          //total no of games
    public double averageScore;
    public int bestStrikeCount;
    public int up150Count;
    public int dn150Count;
    public int up200Count;
    public int up250Count;
    public int maxStrikesPerGame;
    public int maxSparesPerGame;
    public int bestSplitCount;
    public int bestOpenCount;
    public int worstSplitCount;
    public int foulCount;
    public int perfectGameCount;
    public int bestCleanCount;
    public int worstCleanCount;
    public int makeableSpares;
    public int lineCount;

    public int spareCount;
    public int spareChances;
    public int openFrameCount;
    public int throwCount;
    public int splitChances;
    public int splitCount;
    public int splitConvertCount;
    public int makeableSpareChances;
    public int cleanGameCount;                          //clean game count
    public int bestFirstBallAverage;
    public double bestFirstBallScore;
    public int highSeriesScore;
    public int lowSeriesScore;
    public double worstSeriesAverage;
    public double firstBallAverage;
    public double bestGameAverage;
    public double worstGameAverage;

    public BowlingStats() {
        bestScore = 0;
        worstScore = 0;
        strikeCount = 0;
        gameCount = 0;
        averageScore = 0;

        cleanGameCount = 0;
        // These best/worst/series fields start at -1, which no count or average can reach, while
        // the plain counters start at 0.
        bestFirstBallAverage = -1;
        bestFirstBallScore = -1.0;
        highSeriesScore = -1;
        lowSeriesScore = -1;
        worstSeriesAverage = -1.0;

        bestSplitCount = -1;
        worstSplitCount = -1;
        bestCleanCount = -1;
        worstCleanCount = -1;
        bestGameAverage = -1.0;
        worstGameAverage = -1.0;
        bestOpenCount = -1;

        foulCount = 0;
        makeableSpares = 0;
        lineCount = 0;
        pinTotal = 0;
    }

    /**
     * get strike% in string format i.e."100%"
     *
     * @param roundHalfUp rounding flag
     * @return strike percentage or "---"
     */
    public String strikePercentText(boolean roundHalfUp) {
        if (lineCount != 0) {
            // A line allows at most 12 strikes, so the denominator is lineCount * 12. For example,
            // 30 strikes over 5 lines give 30 * 100 / 60 = 50.0 %.
            return String.format("%.1f %%", Rounding.roundToTenth(strikeCount * 100.0 / (lineCount * 12.0), roundHalfUp));
        } else
            return "---";
    }

    /**
     * get split convert%  in String format i.e."100%"
     *
     * @param roundHalfUp rounding flag
     * @return split convert percentage or "---"
     */
    public String splitConvertText(boolean roundHalfUp) {
        if (splitCount == 0)
            return "---";
        else
            return String.format("%.1f %%", Rounding.roundToTenth(splitConvertCount * 100.0 / splitCount, roundHalfUp));
    }

    /**
     * get split  in percentage value  i.e.80.5%
     *
     * @param roundHalfUp rounding flag
     * @return split percentage
     */
    public double splitPercentValue(boolean roundHalfUp) {
        // The Value methods return 0.0 on a zero denominator, while the Text methods return "---".
        // A returned 0.0 therefore cannot be told from a real zero rate.
        if (splitChances == 0)
            return 0.0;
        else
            return Rounding.roundToTenth(splitCount * 100.0 / splitChances, roundHalfUp);
    }

    /**
     * get split% in String format string i.e. "100%"
     *
     * @param roundHalfUp rounding flag
     * @return split percentage or "---"
     */
    public String splitPercentText(boolean roundHalfUp) {
        if (splitChances == 0)
            return "---";
        else
            return String.format("%.1f %%", Rounding.roundToTenth(splitCount * 100.0 / splitChances, roundHalfUp));
    }


    /**
     * @param roundHalfUp rounding flag
     * @return split convert percentage
     */
    public double splitConvertPercentValue(boolean roundHalfUp) {
        if (splitCount == 0)
            return 0.0;
        else
            return Rounding.roundToTenth(splitConvertCount * 100.0 / splitCount, roundHalfUp);
    }

    public double sparePercentValue(boolean roundHalfUp) {
        //avoid div by zero error
        if (spareChances == 0)
            return 0.0;

        return Rounding.roundToTenth((spareCount * 100.0 / spareChances), roundHalfUp);
    }

    /**
     * @param roundHalfUp rounding flag
     * @return spare percentage, e.g. "3.2 %", or "---"
     */
    public String sparePercentText(boolean roundHalfUp) {
        //avoid div by zero error
        if (spareChances == 0)
            return "---";

        // Rounding to a tenth comes before "%.1f". For example, 2 spares from 3 chances is 66.67
        // before rounding. The text keeps a space before the percent sign.
        return String.format("%.1f %%", Rounding.roundToTenth((spareCount * 100.0 / spareChances), roundHalfUp));

    }

    /**
     * @param roundHalfUp rounding flag
     * @return open frame percentage, e.g. 3.2
     */
    public double openFramePercentValue(boolean roundHalfUp) {
        //avoid div by zero error
        if (lineCount == 0)
            return 0.0;
        // Each line has 10 frames. For example, 8 open frames over 4 lines give 800 / 40 = 20.0 %.
        return Rounding.roundToTenth((openFrameCount * 100.0 / (lineCount * 10.0)), roundHalfUp);
    }

    public String openFramePercentText(boolean roundHalfUp) {
        //avoid div by zero error
        if (lineCount == 0)
            return "---";
        return String.format("%.1f %%", Rounding.roundToTenth((openFrameCount * 100.0 / (lineCount * 10.0)), roundHalfUp));
    }

    /**
     * @return perfect game count
     */
    public String perfectGameText() {
        return "" + perfectGameCount;
    }

    /**
     * @return clean game count
     */
    public String cleanGamesText() {
        return String.format("%d", cleanGameCount);
    }

    /**
     * @param roundHalfUp rounding flag
     * @return first ball average
     */
    public String firstBallAvgText(boolean roundHalfUp) {
        return String.format("%.1f", Rounding.roundToTenth(firstBallAverage, roundHalfUp));
    }

    /**
     * foul %
     *
     * @param roundHalfUp rounding flag
     * @return foul percentage or "---"
     */
    public String foulPercentText(boolean roundHalfUp) {
        // No fouls shows "---" rather than "0.0 %". The percentage is taken over throwCount, not
        // over lines.
        if (foulCount == 0)
            return "---";
        else
            return String.format("%.1f %%", Rounding.roundToTenth(foulCount * 100.0 / throwCount, roundHalfUp));
    }

    /**
     * get the number of rows of the report (23 fixed rows plus the rows of every entry)
     *
     * @return 23 + rows of all entries
     */
    public int getListSize() {
        // 19 general rows (0-18) plus 4 score-range rows (19-22) make the 23 fixed rows. Each
        // GameStats entry then adds listviewSize() rows, so 3 entries of k rows give 23 + 3k.
        // rowLabel, rowValue, sectionTitle, isSeriesHeaderRow and exportReport all assume this
        // layout and must change together.
        int nListSize = 19 + 4 + GameStats.defaultLineCount() * gameStatsList.size();
        Log.d(apptag, "get_listview_size: = " + nListSize);
        return nListSize;
    }

    /**
     * get left part of stats report (label)
     *
     * @param mCtx context
     * @param i    row position
     * @return row label
     */
    public String rowLabel(Context mCtx, int i) {
        // An index outside 0-22 that is below 23 cannot occur. Indexes at or above 23 fall through
        // the switch and are set below.
        String strLeft = "";
        switch (i) {
            case 0:
                strLeft = mCtx.getString(R.string.NO_OF_GAME);
                break;
            case 1:
                strLeft = mCtx.getString(R.string.pin_total);
                break;
            case 2:
                strLeft = mCtx.getString(R.string.TOTAL_SCORE);
                break;
            case 3:
                strLeft = mCtx.getString(R.string.BEST_SCORE);
                break;
            case 4:
                strLeft = mCtx.getString(R.string.WORST_SCORE);
                break;
            case 5:
                strLeft = mCtx.getString(R.string.AVG_SCORE);
                break;
            case 6:
                strLeft = mCtx.getString(R.string.CLEAN_GAME);
                break;
            case 7:
                strLeft = mCtx.getString(R.string.Perfect_game);
                break;
            case 8:
                strLeft = mCtx.getString(R.string.First_ball_avg);
                break;
            case 9:
                strLeft = mCtx.getString(R.string.NO_OF_STRIKE);
                break;
            case 10:
                strLeft = mCtx.getString(R.string.STRIKE);
                break;
            case 11:
                strLeft = mCtx.getString(R.string.SPARE);
                break;
            case 12:
                strLeft = mCtx.getString(R.string.OPEN_FRAME);
                break;
            case 13:
                strLeft = mCtx.getString(R.string.SPLIT);
                break;
            case 14:
                strLeft = mCtx.getString(R.string.SPLIT_CONVERT);
                break;
            case 15:
                strLeft = mCtx.getString(R.string.makeable_spare);
                break;
            case 16:
                strLeft = mCtx.getString(R.string.Foul);
                break;
            case 17:
                strLeft = mCtx.getString(R.string.most_strike_per_game);
                break;
            case 18:
                strLeft = mCtx.getString(R.string.most_spare_per_game);
                break;

            case 19:
                strLeft = mCtx.getString(R.string.DN_150);
                break;
            case 20:
                strLeft = mCtx.getString(R.string.UP_150);
                break;
            case 21:
                strLeft = mCtx.getString(R.string.UP_200);
                break;
            case 22:
                strLeft = mCtx.getString(R.string.UP_250);
                break;

        }


        //score series data
        if (i >= 23) {
            // From row 23 on, rows repeat in blocks of listviewSize(). nStat is the row's place
            // inside its block, so i = 23 is the first row of the first entry.
            int nStat = (i - 23) % GameStats.defaultLineCount();

            if (nStat == 0) //change high score
            {
                strLeft = mCtx.getString(R.string.HIGH_SERIES_COMMON);
            }
            if (nStat == 1) //change average
            {
                strLeft = mCtx.getString(R.string.AVG_SERIES_COMMON);
            }
            if (nStat == 2) //change low score
            {
                strLeft = mCtx.getString(R.string.LOW_SERIES_COMMON);
            }
            if (nStat == 3) //change most strike per series
            {
                strLeft = mCtx.getString(R.string.most_strike_per_series);
            }
            if (nStat == 4) //change most spare per series
            {
                strLeft = mCtx.getString(R.string.most_spare_per_series);
            }
        }

        return strLeft;
    }

    /**
     * return section title shown above a row, or "" when the row starts no section
     *
     * @param mCon context
     * @param i    row position
     * @return section title
     */
    public String sectionTitle(Context mCon, int i) {
        String strTitle = "";
        switch (i) {
            case 0:
                strTitle = mCon.getString(R.string.general);
                break;
            case 19:
                strTitle = mCon.getString(R.string.score_range);
                break;

        }

        //game details
        if (i >= 23) {
            // nGame is the entry index. With blocks of k rows, i = 23 + k is the first row of the
            // second entry. An i at or past getListSize() goes past the list, and get() throws.
            int nGame = (i - 23) / GameStats.defaultLineCount(); //e.g. 0,1,2...
            int nStat = (i - 23) % GameStats.defaultLineCount();
            GameStats gstat = gameStatsList.get(nGame);


            if (nStat == 0) {
                // Only the first row of each block carries a title, so the header appears once per
                // entry.
                strTitle = mCon.getString(R.string.SERIES) + ": " + String.valueOf(gstat.gameNo) + " " + mCon.getString(R.string.GAMES);

            }
        }
        return strTitle;
    }

    /**
     * get right part of stats report (the values part)
     *
     * @param mCtx        Context
     * @param i           row position; rows 0-22 are not repeated
     * @param roundHalfUp rounding flag
     * @return row value
     */
    public String rowValue(Context mCtx, int i, boolean roundHalfUp) {


        String strRight = "";
        switch (i) {
            case 0:
                strRight = gameCountText();
                break;
            case 1:
                strRight = getPinTotalText();
                break;
            case 2:
                strRight = getTotalScoreText();
                break;
            case 3:
                strRight = bestScoreText();
                break;
            case 4:
                strRight = worstScoreText();
                break;
            case 5:
                strRight = averageScoreText(roundHalfUp);
                break;
            case 6:
                strRight = cleanGamesText();
                break;
            case 7:
                strRight = perfectGameText();
                break;
            case 8:
                strRight = firstBallAvgText(roundHalfUp);
                break;
            case 9:
                strRight = strikeCountText();
                break;
            case 10:
                strRight = strikePercentText(roundHalfUp);
                break;
            case 11:
                strRight = sparePercentText(roundHalfUp);
                break;
            case 12:
                strRight = openFramePercentText(roundHalfUp);
                break;
            case 13:
                strRight = splitPercentText(roundHalfUp);
                break;
            case 14:
                strRight = splitConvertText(roundHalfUp);
                break;
            case 15:
                strRight = makeableSparePercentText(roundHalfUp);
                break;
            case 16:
                strRight = foulPercentText(roundHalfUp);
                break;
            case 17:
                // These two rows print the raw counts with no "---" fallback, so an empty stats
                // object shows 0.
                strRight = "" + maxStrikesPerGame;
                break;
            case 18:
                strRight = "" + maxSparesPerGame;
                break;
            //score range
            case 19:
                strRight = dn150Text();
                break;
            case 20:
                strRight = up150Text();
                break;
            case 21:
                strRight = up200Text();
                break;
            case 22:
                strRight = up250Text();
                break;

        }

        //for series game list here
        if (i >= 23) {
            int nGame = (i - 23) / GameStats.defaultLineCount();
            int nStat = (i - 23) % GameStats.defaultLineCount();
            GameStats gstat = gameStatsList.get(nGame);

            if (nStat == 0) // change high score
            {
                strRight = gstat.highScoreText(roundHalfUp);
            }
            if (nStat == 1) // change avg
            {
                strRight = gstat.averageText(roundHalfUp);
            }
            if (nStat == 2) // change low score
            {
                strRight = gstat.lowScoreText(roundHalfUp);
            }
            if (nStat == 3) // change most strike per game
            {
                strRight = gstat.strikeCountText();
            }
            if (nStat == 4) // change most spare per game
            {
                strRight = gstat.spareCountText();
            }
        }

        return strRight;
    }

    /**
     * get full report as tab separated text
     *
     * @param mCon        Context
     * @param sPlayerName player name
     * @param roundHalfUp rounding flag
     * @param showFS      true = final score, false = pin total
     * @return report text
     */
    public String exportReport(Context mCon, String sPlayerName, boolean roundHalfUp, boolean showFS) {
        StringBuilder str = new StringBuilder();

        //Add player name
        str.append(mCon.getString(R.string.BOWLER) + "\t" + sPlayerName + "\r\n");
        str.append("\r\n");

        //Add total
        String strTotalMode = showFS ? mCon.getString(R.string.TYPE_FINAL_SCORE) : mCon.getString(R.string.pin_total);
        str.append(mCon.getString(R.string.use) + "\t" + strTotalMode + "\r\n");
        str.append("\r\n");


        // The row values come from the same rowLabel/rowValue mapping as the on-screen report, so
        // both stay in step.
        for (int i = 0; i < getListSize(); i++) {
            //Add section game title
            if (i >= 23) {
                int nGame = (i - 23) / GameStats.defaultLineCount();
                int nStat = (i - 23) % GameStats.defaultLineCount();
                GameStats gstat = gameStatsList.get(nGame);
                if (nStat == 0) {
                    // The export writes its own series line ("(nG)") before the block's rows, in a
                    // different form from sectionTitle. Section titles for rows 0 and 19 are not
                    // written.
                    String sLabel = mCon.getString(R.string.SERIES) + " (" + String.valueOf(gstat.gameNo) + "G)";
                    str.append(sLabel + "\r\n");
                }
            }

            str.append(rowLabel(mCon, i) + "\t" + rowValue(mCon, i, roundHalfUp) + "\r\n");
        }


        return str.toString();
    }

    /**
     * @return game no
     */
    public String gameCountText() {
        return String.format("%d", gameCount);
    }

    /**
     * @param isRoundUp rounding flag
     * @return str
     */
    public String averageScoreText(boolean isRoundUp) {
        // The average is shown as a whole number, with the rounding chosen by the flag.
        return String.format("%d", Rounding.roundToInt(averageScore, isRoundUp));
    }

    /**
     * @return str
     */
    public String bestScoreText() {
        return String.format("%d", bestScore);
    }

    /**
     * @return str
     */
    public String worstScoreText() {
        return String.format("%d", worstScore);
    }

    /**
     * @return str
     */
    public String getPinTotalText() {
        return "" + pinTotal;
    }

    /**
     * @return str
     */
    public String getTotalScoreText() {
        // Row 2 (TOTAL_SCORE) shows the games field, not gameCount.
        return String.format("%d", games);
    }

    /**
     * get strike count in string format eg."25"
     *
     * @return strike count
     */
    public String strikeCountText() {
        return "" + strikeCount;
    }

    /**
     * Some sections have header row. need to detect them
     *
     * @param i position
     * @return true /false
     */
    public boolean isSeriesHeaderRow(int i) {
        // This must give true for exactly the rows where sectionTitle returns a non-empty title:
        // 0, 19 and each block's first row.
        if ((i == 0) || (i == 19)) return true;

        if (i >= 23) {
            int nStat = (i - 23) % GameStats.defaultLineCount();
            return (nStat == 0);
        }
        return false;
    }


    /**
     * check whether an entry with this game number exists
     *
     * @param gamenumber game no
     * @return true/false
     */
    public boolean containsGameNumber(int gamenumber) {
        // The loop scans every entry without stopping early. An empty list gives false.
        boolean bRet = false;
        for (int j = 0; j < gameStatsList.size(); j++) {
            if (gamenumber == gameStatsList.get(j).gameNo) {
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * collects the game numbers of all GameStats entries into the set.
     */
    public void rebuildGameNumbers() {
        // A new set replaces the old one, so numbers from removed entries do not linger. Duplicate
        // game numbers collapse to one.
        gameNumbers = new HashSet<>();
        for (int i = 0; i < gameStatsList.size(); i++) {
            GameStats game = gameStatsList.get(i);
            gameNumbers.add(game.gameNo);
        }

    }

    /**
     * get strike% value
     *
     * @param roundHalfUp rounding flag
     * @return strike percentage
     */
    public double strikePercentValue(boolean roundHalfUp) {
        //avoid divide by 0 error
        if (lineCount == 0)
            return 0;
        else
            return Rounding.roundToTenth(strikeCount * 100.0 / (lineCount * 12.0), roundHalfUp);
    }

    /**
     * get count of games in the 150 up range with percentage. eg. "25 (31 %)"
     *
     * @return count text or "---"
     */
    public String up150Text() {
        String sUp150 = "";
        if (gameCount != 0) {
            // "%.0f" rounds half up. For example, 5 of 8 games gives 62.5, shown as "5 (63 %)".
            // With no games the row shows "---" instead of dividing by zero.
            sUp150 = "" + up150Count + String.format(Locale.getDefault(), " (%.0f %%)", up150Count * 100.0 / gameCount);
        } else
            sUp150 = "---";

        return sUp150;
    }

    /**
     * get score 200 up text
     *
     * @return count text or "---"
     */
    public String up200Text() {
        String sUp200 = "";
        if (gameCount != 0) {
            sUp200 = "" + up200Count + String.format(Locale.getDefault(), " (%.0f %%)", up200Count * 100.0 / gameCount);
        } else
            sUp200 = "---";

        return sUp200;
    }

    public String up250Text() {
        String sUp250 = "";
        if (gameCount != 0) {
            sUp250 = "" + up250Count + String.format(Locale.getDefault(), " (%.0f %%)", up250Count * 100.0 / gameCount);
        } else
            sUp250 = "---";

        return sUp250;
    }

    public String dn150Text() {
        String sDn150 = "";
        if (gameCount != 0) {
            sDn150 = "" + dn150Count + String.format(Locale.getDefault(), " (%.0f %%)", dn150Count * 100.0 / gameCount);
        } else
            sDn150 = "---";

        return sDn150;
    }

    public String makeableSparePercentText(boolean roundHalfUp) {
        if (makeableSpareChances == 0) {
            return "---";
        } else {
            return String.format("%.1f %%", Rounding.roundToTenth(makeableSpares * 100.0 / makeableSpareChances, roundHalfUp));
        }
    }
}
