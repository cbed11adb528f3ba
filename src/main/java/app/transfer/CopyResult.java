/*
 * Counts copied and skipped summaries, both starting at zero, and formats them as two labelled
 * lines, each ending in CR LF.
 */
package app.transfer;

import android.content.Context;

import com.norritec.mybowling.R;

public class CopyResult {
    public int copiedCount;
    public int skippedCount;

    public CopyResult() {
        copiedCount = 0;
        skippedCount = 0;
    }


    public String buildReport(Context context)
    {
        String msg = context.getString(R.string.copy) + " : " + copiedCount + "\r\n";
        msg += context.getString(R.string.skip) + " : " + skippedCount + "\r\n";
        return msg;
    }
}
