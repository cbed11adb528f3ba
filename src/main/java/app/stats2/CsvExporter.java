/*
 * Writes pin statistics to tab-separated text files encoded as UTF-16LE, with a leading byte order
 * mark and CRLF line ends. All three export methods follow one pattern: make sure the app's export
 * directory exists, open fname, write the mark, wrap the stream in an OutputStreamWriter, append
 * header and data lines, then close. Exceptions are logged, and the stream is closed again in
 * finally. exportSingleFilter and exportComparison print values rounded by JalriRioData's format
 * methods, while exportJalriRioLists prints raw counters with pin strings laid out by formatSlots.
 */
package app.stats2;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_filterEx.FilterExData;
import com.norritec.data.JalriRioData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.UserDatabase;
import app.bowling.util.FileUtil;
import app.bowling.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class CsvExporter {
    // write the pin stats of a single filter to a csv file
    public static int exportSingleFilter(Context c, Activity activity, String fname, FilterData m_filter, boolean is_eFilter, ArrayList<JalriRioData> JalriRioList, String userNAme) {
        // Writes the bowler line, the filter settings only when is_eFilter is set, then one row
        // per entry of JalriRioList. The result is 0 whether or not writing succeeded.
        Myapp app = (Myapp) activity.getApplication();

        // Creates the export directory if it is missing and ignores the result; the file itself is
        // opened at fname exactly as given.
        File f = new File(app.getExportDir());
        f.mkdirs();

        FileOutputStream fOut = null;
        try {
            File myfile = new File(fname);
            // createNewFile returns false for an existing file and that result is ignored;
            // FileOutputStream then truncates the file, so an earlier export with the same name is
            // replaced.
            myfile.createNewFile();
            fOut = new FileOutputStream(myfile);
            // These two bytes are the UTF-16 little-endian byte order mark. They are written raw
            // before the writer exists, because the UTF-16LE charset does not emit a mark of its
            // own.
            fOut.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
            OutputStreamWriter outputOpt = new OutputStreamWriter(fOut, "UTF-16LE");

            outputOpt.append(c.getString(R.string.BOWLER) + "\t" + userNAme + "\r\n");
            outputOpt.append("\r\n");

            // Prints one label and description line for each filter index from 0 to
            // FilterData.filterCount - 1.
            if (is_eFilter) {
                // FILTER section
                outputOpt.append("\t" + c.getString(R.string.FILTER) + "\r\n");
                for (int j = 0; j < FilterData.filterCount; j++) {

                    outputOpt.append(m_filter.getFilterLabel(c, j) + "\t" + m_filter.getFilterDescription(c, activity, j) + "\r\n");
                }
                outputOpt.append("\r\n");
            }

            //TABLE HEADER
            outputOpt.append(c.getString(R.string.Remaining_pin) +
                "\t" + c.getString(R.string.INCIDENCE) +
                "\t" + c.getString(R.string.SPARE) +
                "\t\r\n");
            //DATA ROW
            for (int a = 0; a < JalriRioList.size(); a++) {
                JalriRioData stat = JalriRioList.get(a);        // stat about a particular remaining pin
                outputOpt.append(stat.getStandingPins() + "\t" +
                    stat.formatHits(app.isRoundUp()) + "\t" +
                    stat.formatSecond(app.isRoundUp()) + "\r\n"
                );
            }
            // Closing the writer flushes its buffered characters; without it the tail of the file
            // could be lost.
            outputOpt.close();
            fOut.close();
        } catch (Exception e) {
            // Any failure is only logged here, and execution continues to the return of 0.
            Log.e("bowlapp", e.getMessage());
        } finally {
            // Runs on every path, so the stream is released even when writing fails partway
            // through.
            FileUtil.closeQuietly(fOut);
        }
        return 0;
    }

    // write the pin stats of both filters to a csv file
    public static int exportComparison(Context c, Activity activity, String fname, FilterExData eFilter1, FilterExData eFilter2, ArrayList<JalriRioData> mergedJalriRioList) {
        // Writes the two filters side by side: bowler names looked up by each filter's userId,
        // then one line per filter setting, then the stat rows from the merged list.
        Myapp app = (Myapp) activity.getApplication();

        File f = new File(app.getExportDir());
        f.mkdirs();

        FileOutputStream fOut = null;
        try {
            File myfile = new File(fname);
            myfile.createNewFile();
            fOut = new FileOutputStream(myfile);
            fOut.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
            OutputStreamWriter outputOpt = new OutputStreamWriter(fOut, "UTF-16LE");

            // Each filter's values sit in their own column, with an empty column between filter 1
            // and filter 2, matching the settings lines below.
            outputOpt.append("\t" + c.getString(R.string.FILTER) + "1\t\t" + c.getString(R.string.FILTER) + "2\r\n");

            String userName1 = UserDatabase.getUserName(c, eFilter1.userId);
            String userName2 = UserDatabase.getUserName(c, eFilter2.userId);
            outputOpt.append(c.getString(R.string.BOWLER) + "\t" + userName1 + "\t\t" + userName2 + "\r\n");

            // Labels come from eFilter1 only, and both filters' values are printed on that label's
            // line.
            for (int i = 0; i < FilterExData.filter_count; i++) {
                String label = eFilter1.getFilterLabel(c, i);
                String value1 = eFilter1.getFilterValueText(c, activity, i);
                String value2 = eFilter2.getFilterValueText(c, activity, i);

                outputOpt.append(label + "\t" + value1 + "\t\t" + value2 + "\r\n");
            }
            outputOpt.append("\r\n");

            //TABLE HEADER
            outputOpt.append(c.getString(R.string.Remaining_pin) +
                "\t" + c.getString(R.string.INCIDENCE) +
                "\t" + c.getString(R.string.SPARE) +
                "\t" + c.getString(R.string.INCIDENCE) +
                "\t" + c.getString(R.string.SPARE) +
                "\r\n");


            for (int a = 0; a < mergedJalriRioList.size(); a++) {
                JalriRioData stat = mergedJalriRioList.get(a);
                // The first Incidence/Spare pair uses formatHits and formatSecond and the second
                // pair uses formatFirst and formatLast. This matches JalriRioTask.mergeStats,
                // which stores list 2's pinsHit, secondHits and pinsTotal in firstHits, lastHits
                // and firstTotal.
                outputOpt.append(stat.getStandingPins() + "\t" +
                    stat.formatHits(app.isRoundUp()) + "\t" +
                    stat.formatSecond(app.isRoundUp()) + "\t" +
                    stat.formatFirst(app.isRoundUp()) + "\t" +
                    stat.formatLast(app.isRoundUp()) + "\r\n"
                );
            }
            outputOpt.close();
            fOut.close();
        } catch (Exception e) {
            Log.e("bowlapp", e.getMessage());
        } finally {
            FileUtil.closeQuietly(fOut);
        }
        return 0;
    }

    /**
     * Dumps the raw integer counters of three lists, each under its own label line.
     * JalriRioTask.exportToCsv calls it with list 1, list 2 and the merged list.
     */
    public static int exportJalriRioLists(Context c, Activity activity, String fname, ArrayList<JalriRioData> jalriRioList1, ArrayList<JalriRioData> jalriRioList2, ArrayList<JalriRioData> mergedStatList) {

        Myapp app = (Myapp) activity.getApplication();

        File f = new File(app.getExportDir());
        f.mkdirs();

        FileOutputStream fOut = null;
        try {
            File myfile = new File(fname);
            myfile.createNewFile();
            fOut = new FileOutputStream(myfile);
            fOut.write(new byte[]{(byte) 0xFF, (byte) 0xFE});
            OutputStreamWriter outputOpt = new OutputStreamWriter(fOut, "UTF-16LE");

            outputOpt.append("pinStatList1" + "\r\n");
            for (int a = 0; a < jalriRioList1.size(); a++) {
                JalriRioData stat = jalriRioList1.get(a);        // stat about a particular remaining pin
                // Column order is pins, pinsHit, secondHits, pinsTotal, firstHits, lastHits,
                // firstTotal, with no rounding applied.
                outputOpt.append(formatSlots(stat.pinString) + "\t" +
                    stat.pinsHit + "\t" +
                    stat.secondHits + "\t" +
                    stat.pinsTotal + "\t" +
                    stat.firstHits + "\t" +
                    stat.lastHits + "\t" +
                    stat.firstTotal + "\r\n"
                );
            }

            outputOpt.append("pinStatList2" + "\r\n");
            for (int a = 0; a < jalriRioList2.size(); a++) {
                JalriRioData stat = jalriRioList2.get(a);        // stat about a particular remaining pin
                outputOpt.append(formatSlots(stat.pinString) + "\t" +
                    stat.pinsHit + "\t" +
                    stat.secondHits + "\t" +
                    stat.pinsTotal + "\t" +
                    stat.firstHits + "\t" +
                    stat.lastHits + "\t" +
                    stat.firstTotal + "\r\n"
                );
            }

            outputOpt.append("pinStatList3" + "\r\n");
            for (int a = 0; a < mergedStatList.size(); a++) {
                JalriRioData stat = mergedStatList.get(a);        // stat about a particular remaining pin
                outputOpt.append(formatSlots(stat.pinString) + "\t" +
                    stat.pinsHit + "\t" +
                    stat.secondHits + "\t" +
                    stat.pinsTotal + "\t" +
                    stat.firstHits + "\t" +
                    stat.lastHits + "\t" +
                    stat.firstTotal + "\r\n"
                );
            }

            outputOpt.close();
            fOut.close();
        } catch (Exception e) {
            Log.e("bowlapp", e.getMessage());
        } finally {
            FileUtil.closeQuietly(fOut);
        }
        return 0;
    }


    // mark each pin of strAll (':' stands for pin 10) and format the 10 pin slots
    public static String formatSlots(String strAll) {
        // Example: "13:" marks slots 1, 3 and 10 and returns "[1-_-3-_-_-_-_-_-_-10]".
        int n = strAll.length();
        int isUsed[] = new int[10];
        // An empty string is returned as is, without brackets.
        if (strAll.length() == 0) return strAll;
        for (int i = 0; i < n; i++) {
            String s = strAll.substring(i, i + 1);
            // ':' maps to 10, so each pin fits in one character; digit d marks slot d-1, and a
            // repeated pin marks the same slot again.
            if (s.compareTo(":") == 0) {
                s = "10";
            }
            int num = Utils.parseIntOr(s, 0);
            isUsed[num - 1] = 1;
        }
        String strOpt = "";
        // Emits all ten slots in order, joined by '-', with the pin number where a slot is marked
        // and '_' where it is not.
        for (int i = 0; i < 10; i++) {
            String s;
            if (isUsed[i] == 1)
                s = String.format("%d", i + 1);
            else
                s = "_";

            if (i == 0) {
                strOpt += s;            // first one without -
            } else {
                strOpt += "-" + s;
            }
        }
        strOpt = "[" + strOpt + "]";
        return strOpt;
    }
}
