package app.dbupgrade;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.norritec.Activity_filter.FilterData;
import com.norritec.mybowling.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import jalririo.stats.RankEntry;
import app.bowling.util.FileUtil;

/*
    Exports statistics into text files.
 */
public class StatsExporter {

    /**
     * write overall statistics strings to file
     *
     * @param context      context
     * @param act          activity
     * @param file_path    output filename
     * @param filterData   filter data
     * @param write_filter write filter data to file
     * @param stats_txt    overall_stats string
     * @return 0 : no error, -1 : error
     */
    public static int writeOverallStats(Context context, Activity act, String file_path, FilterData filterData, boolean write_filter, String stats_txt) {
        FileOutputStream fos = null;
        try {
            File f = new File(file_path);
            f.createNewFile();

            fos = new FileOutputStream(f);
            byte[] byteArray = {(byte) 0xFF, (byte) 0xFE};
            fos.write(byteArray);
            OutputStreamWriter ofw = new OutputStreamWriter(fos, "UTF-16LE");

            if (write_filter) {
                ofw.append(context.getString(R.string.FILTER) + "\r\n");
                for (int i = 0; i < FilterData.filterCount; i++) {
                    ofw.append(filterData.getFilterLabel(context, i) + "\t" + filterData.getFilterDescription(context, act, i) + "\r\n");
                }
                ofw.append("\r\n");
            }
            ofw.append(stats_txt);
            ofw.close();
            fos.close();
        } catch (Exception e) {
            Log.e("bowlapp", "write_overall_stat: " + e.getMessage());
            return -1;
        } finally {
            FileUtil.closeQuietly(fos);
        }
        return 0;
    }

    /**
     * write rank statistics data to file
     *
     * @param context       context
     * @param act           activity
     * @param file_path     output filename
     * @param bowler_name   bowler name
     * @param param_txt     parameter string
     * @param arrayList     rank entries
     * @param use_final_pin true : use final pin as score
     * @return 0 : no error, -1 : error
     */
    public static int writeRankStats(Context context, Activity act, String file_path, String bowler_name, String param_txt, ArrayList<RankEntry> arrayList, boolean use_final_pin) {
        FileOutputStream fos = null;
        try {
            File f = new File(file_path);
            f.createNewFile();

            fos = new FileOutputStream(f);
            byte[] byteArray = {(byte) 0xFF, (byte) 0xFE};
            fos.write(byteArray);
            OutputStreamWriter ofw = new OutputStreamWriter(fos, "UTF-16LE");

            String txt;
            ofw.append(context.getString(R.string.BOWLER) + "\t" + bowler_name + "\r\n");
            ofw.append("\r\n");
            txt = context.getString(R.string.use) + "\t";
            if (use_final_pin) txt = txt + context.getString(R.string.TYPE_FINAL_SCORE);
            else txt = txt + context.getString(R.string.pin_total);
            ofw.append(txt + "\r\n");
            ofw.append(param_txt + "\r\n");
            ofw.append("\r\n");

            ofw.append(context.getString(R.string.RANK) + "\t" + context.getString(R.string.SCORE) + "\t" + context.getString(R.string.DATE) + "\r\n");
            for (int i = 0; i < arrayList.size(); i++) {
                RankEntry entry = arrayList.get(i);
                ofw.append((i + 1) + "\t" + String.format("%d", entry.score) + "\t\"" + entry.formatDate(context, act) + "\"\r\n");
            }

            ofw.close();
            fos.close();
        } catch (Exception e) {
            Log.e("bowlapp", "write_rank_stat: " + e.getMessage());
            return -1;
        } finally {
            FileUtil.closeQuietly(fos);
        }
        return 0;
    }
}
