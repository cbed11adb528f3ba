/*
 * Backs a list widget with one row per StatData_Ex, inflated from listadapter_report and filled
 * with "Label : value" text. A ViewHolder saved as each row view's tag caches its nine TextView
 * lookups, so recycled views skip findViewById. The rounding flag is read from Myapp on each bind,
 * so it applies the next time rows are drawn. setStats only swaps the list reference; no change
 * notification is sent from this class.
 */
package bowling.report;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.data.StatData_Ex;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class StatAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    Context context;
    ArrayList<StatData_Ex> stats;
    Myapp app;

    public StatAdapter(Context context2, Activity act, ArrayList<StatData_Ex> p) {
        this.inflater = LayoutInflater.from(context2);
        this.context = context2;
        this.stats = p;
        // The activity's Application must be a Myapp instance, otherwise this cast throws
        // ClassCastException.
        this.app = (Myapp) act.getApplication();
    }

    public void setStats(ArrayList<StatData_Ex> pp) {
        stats = pp;
    }

    @Override
    public int getCount() {
        return stats.size();
    }

    @Override
    public Object getItem(int position) {
        int p = stats.size();
        // Out-of-range positions yield null here, whereas getView indexes the list directly and
        // would throw.
        if (position >= 0 && position < p) {
            return stats.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable when the list is replaced or reordered.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The parent is passed as null, so layout parameters on the row layout's root element
            // are not applied.
            convertView = this.inflater.inflate(R.layout.listadapter_report, null);
            holder = new ViewHolder();

            holder.bowler = (TextView) convertView.findViewById(R.id.tv_bowler);
            holder.summary = (TextView) convertView.findViewById(R.id.tv_summary);
            holder.strike = (TextView) convertView.findViewById(R.id.tv_strike);
            holder.max = (TextView) convertView.findViewById(R.id.tv_max);
            holder.spare = (TextView) convertView.findViewById(R.id.tv_spare);
            holder.avg = (TextView) convertView.findViewById(R.id.tv_avg);
            holder.openFrame = (TextView) convertView.findViewById(R.id.tv_open_frame);
            holder.total = (TextView) convertView.findViewById(R.id.tv_total);
            holder.min = (TextView) convertView.findViewById(R.id.tv_min);
            // The tag carries the holder to later getView calls that receive this view as
            // convertView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StatData_Ex data = stats.get(position);
        holder.bowler.setText(data.userTeam.teamName);
        // The record count is formatted with %d, e.g. "<label> : 12". String.format uses the
        // default locale for the numbers.
        holder.summary.setText(String.format("%s : %d", context.getString(R.string.no_of_records), data.eighthCount));
        holder.strike.setText(String.format("%s : %s", context.getString(R.string.STRIKE), data.getStrikePercentText(app.isRoundUp())));
        holder.spare.setText(String.format("%s : %s", context.getString(R.string.SPARE), data.getSparePercentText(app.isRoundUp())));
        holder.max.setText(String.format("%s : %s", context.getString(R.string.MAX), data.getMaxText()));
        holder.avg.setText(String.format("%s : %s", context.getString(R.string.AVG), data.getAverageText(app.isRoundUp())));
        holder.openFrame.setText(String.format("%s : %s", context.getString(R.string.OPEN_FRAME), data.getOpenPercentText(app.isRoundUp())));
        holder.total.setText(String.format("%s : %s", context.getString(R.string.TOTAL), data.getTotalText()));
        holder.min.setText(String.format("%s : %s", context.getString(R.string.MIN), data.getMinText()));

        return convertView;
    }

    /**
     * One holder is created per inflated row view; its fields are set once and then reused on
     * every rebind.
     */
    static class ViewHolder {
        TextView bowler;
        TextView summary;
        TextView strike;
        TextView max;
        TextView spare;
        TextView avg;
        TextView openFrame;
        TextView total;
        TextView min;

        ViewHolder() {
        }
    }
}
