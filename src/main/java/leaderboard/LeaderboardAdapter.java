/*
 * Lists AverageRecord rows as rank, user name and average. Each inflated row keeps a ViewHolder in
 * its tag, so recycled rows skip the findViewById lookups. The rank is computed from the position
 * rather than stored in the record.
 */
package leaderboard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.mybowling.R;

import stats.AverageRecord;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows the records in list order with their position as the rank, so the list must come sorted.
 */
public class LeaderboardAdapter extends BaseAdapter {
    Context context;
    Activity activity;
    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied; the caller's later changes appear once the list is refreshed.
     */
    ArrayList<AverageRecord> rows;

    public LeaderboardAdapter(Context context, Activity activity, ArrayList<AverageRecord> rows) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.rows = rows;
    }

    /**
     * Only swaps the list. The caller must call notifyDataSetChanged for the view to refresh.
     */
    public void setData(ArrayList<AverageRecord> rows) {
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_leaderboard, null);
            holder = new ViewHolder();
            holder.rankText = (TextView) view.findViewById(R.id.tv_rank);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.averageText = (TextView) view.findViewById(R.id.tv_avg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AverageRecord r = rows.get(i);
        // The rank is position plus one; e.g. the third row (i = 2) shows 3. Equal averages still
        // get different ranks.
        holder.rankText.setText(String.format(Locale.getDefault(), "%d", i + 1));
        holder.nameText.setText(r.userName);
        // One decimal place in the device locale: e.g. 187.456 shows as 187.5, or as 187,5 where
        // the comma is the decimal mark.
        holder.averageText.setText(String.format(Locale.getDefault(), "%.1f", r.average));
        return view;
    }

    /**
     * Holds the three text views, looked up once for each inflated row.
     */
    static class ViewHolder {
        TextView rankText;
        TextView nameText;
        TextView averageText;
    }
}
