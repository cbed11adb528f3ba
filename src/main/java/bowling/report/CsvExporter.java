/*
 * Writes bowler statistics to a tab-separated text file in UTF-16LE with a byte-order mark. The
 * file can open with a filter description block, then has a header row and one row per
 * StatData_Ex. Percentages and averages follow app.isRoundUp(). Failures are logged, not thrown,
 * and the method returns 0 in every case.
 */
package bowling.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.norritec.Activity_filter.FilterData;
import com.norritec.data.StatData_Ex;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class CsvExporter {
    public static int writeCsv(Context c, Myapp app, Activity act, String output_fname, boolean print_msg, FilterData filter, ArrayList<StatData_Ex> stats) {
        FileOutputStream fOut = null;
        try {
            File myFile = new File(output_fname);
            // createNewFile only returns false if the file already exists; FileOutputStream then
            // truncates it, so an old export is overwritten.
            myFile.createNewFile();
            fOut = new FileOutputStream(myFile);
            //write BOM for UTF16
            byte[] bom = new byte[2];
            // FF FE is the UTF-16 little-endian byte-order mark. The UTF-16LE writer below does
            // not emit one itself, so it is written by hand first.
            bom[0] = (byte) 0xff;
            bom[1] = (byte) 0xfe;
            fOut.write(bom);
            //open utf16
            OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut, "UTF-16LE");
            //write filter Description
            if (print_msg)
            {
                // The filter block is a heading, then one "label<TAB>description" line for each
                // filter index from 0 to filterCount-1, then a blank line. With the blank line
                // that always follows, two empty lines come before the header.
                myOutWriter.append(c.getString(R.string.FILTER) + "\r\n");
                for (int i = 0; i < FilterData.filterCount; i++) {
                    myOutWriter.append(filter.getFilterLabel(c, i) + "\t" + filter.getFilterDescription(c, act, i) + "\r\n");
                }
                myOutWriter.append("\r\n");
            }
            //append blank line
            myOutWriter.append("\r\n");
            //value labels
            myOutWriter.append(
                    c.getString(R.string.BOWLER) + "\t" +
                            c.getString(R.string.no_of_records) + "\t" +
                            c.getString(R.string.STRIKE) + "\t" +
                            c.getString(R.string.SPARE) + "\t" +
                            c.getString(R.string.OPEN_FRAME) + "\t" +
                            c.getString(R.string.MAX) + "\t" +
                            c.getString(R.string.AVG) + "\t" +
                            c.getString(R.string.MIN) + "\t" +
                            c.getString(R.string.TOTAL)
            );
            myOutWriter.append("\r\n");
            //loop over report data
            for (int i = 0; i < stats.size(); i++) {
                StatData_Ex d = stats.get(i);
                // Columns match the header order; only the last column has no trailing tab, and
                // each row ends with CRLF.
                myOutWriter.append(d.userTeam.teamName + "\t");
                myOutWriter.append(d.eighthCount + "\t");
                myOutWriter.append(d.getStrikePercentText(app.isRoundUp()) + "\t");
                myOutWriter.append(d.getSparePercentText(app.isRoundUp()) + "\t");
                myOutWriter.append(d.getOpenPercentText(app.isRoundUp()) + "\t");
                myOutWriter.append(d.getMaxText() + "\t");
                myOutWriter.append(d.getAverageText(app.isRoundUp()) + "\t");
                myOutWriter.append(d.getMinText() + "\t");
                myOutWriter.append(d.getTotalText());
                myOutWriter.append("\r\n");
            }
            // Closing the writer flushes its buffered characters into fOut; without it the file
            // could be left short.
            myOutWriter.close();
            fOut.close();
        } catch (Exception e) {
            // Any exception, such as an I/O error or a null stats list, lands here with only a log
            // entry under tag "bowlapp". The file may already hold a partial export.
            Log.e("bowlapp", "WriteCSV: " + e.getMessage());
        } finally {
            FileUtil.closeQuietly(fOut);
        }
        return 0;
    }
}
