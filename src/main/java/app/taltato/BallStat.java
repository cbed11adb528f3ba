/*
 * Holds strike and spare counts for one ball and formats them as counts with percentages. The
 * output is either short display lines or a tab-separated UTF-16LE export listing every ball. Each
 * percentage is count * 100.0 / denominator, passed through Rounding.addHalf with the app's
 * round-up setting and printed with no decimals. A zero denominator prints "---" instead of
 * dividing. The counts are filled in by BallStatTask.buildBallStat.
 */
package app.taltato;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.bowling.stats.Rounding;

import com.norritec.Activity_filter.FilterData;
import com.norritec.data.BallData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;

public class BallStat {
    final String tag = "bowlapp";
    /**
     * Stays -1 until a ball id is assigned.
     */
    public long ballId = -1;
    /**
     * Strikes out of firstBallCount first balls thrown with this ball.
     */
    public int strikeCount = 0;
    public int firstBallCount = 0;
    /**
     * Spares out of totalSpareCount spare chances, meaning second balls thrown after a non-strike
     * first ball.
     */
    public int spareCount = 0;
    public int totalSpareCount = 0;


    public BallStat() {

    }

    /**
     * Creates the app export directory, then writes the file at path. balls and ballstats are read
     * by the same index, so ballstats needs at least as many entries as balls. Always returns 0;
     * an exception is only logged, and the stream is closed in finally.
     */
    public static int exportToFile(Context context, Activity parent, String path, String name, FilterData filter, boolean include_all, ArrayList<BallData> balls, ArrayList<BallStat> ballstats) {
        Myapp app = (Myapp) parent.getApplication();
        File folder_ball = new File(app.getExportDir());
        folder_ball.mkdirs();

        FileOutputStream fos = null;
        try {
            File f = new File(path);
            f.createNewFile();


            fos = new FileOutputStream(f);

            // UTF-16LE byte order mark
            byte arrBOM[] = {(byte) 0xFF, (byte) 0xFE};
            fos.write(arrBOM);
            // The writer has to use UTF-16LE to match the byte order mark written just before it.
            OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-16LE");

            out.append(context.getString(R.string.BOWLER) + "\t" + name + "\r\n");
            out.append("\r\n");

            // The filter block, one label and description per line, is written only when
            // include_all is set.
            if (include_all) {
                out.append("\t" + context.getString(R.string.FILTER) + "\r\n");

                for (int i = 0; i < FilterData.filterCount; i++) {
                    out.append(filter.getFilterLabel(context, i) + "\t" + filter.getFilterDescription(context, parent, i) + "\r\n");
                }

                out.append("\r\n");
            }

            // Header columns are name, strike count, strike %, spare count and spare %, followed
            // by a trailing tab.
            out.append(context.getString(R.string.name) + "\t" + context.getString(R.string.STRIKE) + "\t" + context.getString(R.string.STRIKE) + " %\t"
                    + context.getString(R.string.SPARE) + "\t" + context.getString(R.string.SPARE) + " %\t" + "\r\n");


            for (int i = 0; i < balls.size(); i++) {
                BallData ball = balls.get(i);
                BallStat stat = ballstats.get(i);
                String line = "";

                line += ball.name + "\t";

                // Example: 3 strikes in 12 first balls gives 3 * 100.0 / 12 = 25.0 before
                // rounding. With zero first balls, two "---" cells are written so the column count
                // stays the same.
                if (stat.firstBallCount == 0)
                    line += "---" + "\t" + "---" + "\t";
                else {
                    line += String.valueOf(stat.strikeCount) + "\t";
                    line += String.format(Locale.getDefault(), "%.0f%%", Rounding.addHalf((stat.strikeCount * 100.0 / stat.firstBallCount), app.isRoundUp())) + "\t";
                }

                if (stat.totalSpareCount == 0)
                    line += "---" + "\t" + "---" + "\t";
                else {
                    line += String.valueOf(stat.spareCount) + "\t";
                    line += String.format(Locale.getDefault(), "%.0f%%", Rounding.addHalf((stat.spareCount * 100.0 / stat.totalSpareCount), app.isRoundUp())) + "\t";

                }


                // Each row ends with a tab before the CRLF, matching the header.
                out.append(line);
                out.append("\r\n");
            }
            // Closing the writer flushes its buffered encoded text into the stream.
            out.close();
            fos.close();

        } catch (Exception e) {
            Log.e("bowlapp", e.getMessage());

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
        }


        return 0;
    }

    /**
     * Returns one zeroed BallStat per ball, in the same order, so the list can be indexed
     * alongside balls before real counts exist.
     */
    public static ArrayList<BallStat> createStats(ArrayList<BallData> balls) {
        ArrayList<BallStat> statlist = new ArrayList<BallStat>();

        for (int i = 0; i < balls.size(); i++) {
            BallStat stat = new BallStat();
            statlist.add(stat);
        }
        return statlist;
    }

    /**
     * Example: 5 spares in 10 chances gives the SPARE label, " : 5 (50%)" after rounding. With no
     * chances it gives the label followed by " : ---".
     */
    public String spareText(Context context, Myapp app) {
        String str = "";

        str = context.getString(R.string.SPARE) + " : ";

        if (totalSpareCount == 0)
            str += "---";
        else {
            str += String.valueOf(spareCount);
            str += " (";
            str += String.format(Locale.getDefault(), "%.0f%%", Rounding.addHalf((spareCount * 100.0 / totalSpareCount), app.isRoundUp()));
            str += ")";
        }
        return str;
    }

    /**
     * Returns the strike line, then the spare line, each ending in CRLF.
     */
    public String summaryText(Context context, Myapp app) {
        String str = "";

        str += this.strikeText(context, app) + "\r\n";
        str += this.spareText(context, app) + "\r\n";
        return str;
    }


    /**
     * Works like spareText but uses strikes over first balls.
     */
    public String strikeText(Context context, Myapp app) {
        String str = "";

        str = context.getString(R.string.STRIKE) + " : ";

        if (firstBallCount == 0)
            str += "---";
        else {
            str += String.valueOf(strikeCount);
            str += " (";
            str += String.format(Locale.getDefault(), "%.0f%%", Rounding.addHalf((strikeCount * 100.0 / firstBallCount), app.isRoundUp()));
            str += ")";
        }
        return str;
    }
}
