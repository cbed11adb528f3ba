/*
 * Lists statistics rows whose count, labels, values and section headers all come from a
 * BowlingStats object, with values formatted using the app's round-up setting. Row views are
 * inflated once and cached in a ViewHolder tag, then refilled on each getView call, so the header
 * block is shown or hidden explicitly every time.
 */
package jalririo.stats;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bowling.stats.BowlingStats;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

public class StatListAdapter extends BaseAdapter {
    Context context;
    Myapp app;
    private LayoutInflater inflater;
    BowlingStats stats;

    public StatListAdapter(Context context, Activity activity, BowlingStats stats) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.stats = stats;
        // The activity's application is cast to Myapp and kept so every value lookup reads
        // isRoundUp at the time of the call.
        app = (Myapp) activity.getApplication();
    }

    public void setStats(BowlingStats stats) {
        this.stats = stats;
    }

    @Override
    public int getCount() {
        return stats.getListSize();
    }

    @Override
    public Object getItem(int i) {
        // The item is the formatted value string for the row, not a row object.
        return stats.rowValue(context, i, app.isRoundUp());
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewgroup) {

        ViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_stat, null);
            holder = new ViewHolder();
            holder.titleText = (TextView) view.findViewById(R.id.tv_title);
            holder.valueText = (TextView) view.findViewById(R.id.tv_value);
            holder.sectionLayout = (LinearLayout) view.findViewById(R.id.ll_section);
            holder.sectionText = (TextView) view.findViewById(R.id.tv_sectionname);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.titleText.setText(stats.rowLabel(context, index));
        holder.valueText.setText(stats.rowValue(context, index, app.isRoundUp()));

        //section name handling
        if (stats.isSeriesHeaderRow(index)) {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.sectionText.setText(stats.sectionTitle(context, index));
        } else {
            // Hiding the section on non-header rows is needed because a recycled view may still
            // have it visible from a header row.
            holder.sectionLayout.setVisibility(View.GONE);
        }

        return view;
    }


    static class ViewHolder {
        TextView titleText;
        TextView valueText;
        LinearLayout sectionLayout;
        TextView sectionText;
    }
}
