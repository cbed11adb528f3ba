/*
 * Feeds a list view with one row per league activity, showing the activity's name, its total and
 * its average. Rows reuse recycled views through a ViewHolder. Each time a row is bound, its
 * figures come from a fresh DbManager.queryTotals call filtered by that activity's id and the
 * current userId. setActivities and setUserId only swap the stored values. Rows bound after either
 * call use the new values.
 */
package app.league;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.bowling.DbManager;
import app.bowling.stats.AverageStats;

import com.norritec.data.ActivityData;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class LeagueAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    ArrayList<ActivityData> activities;
    /**
     * Passed to averageText, where it chooses how the average is rendered.
     */
    boolean showAverage;
    long userId;


    public LeagueAdapter(Context c, ArrayList<ActivityData> my_data, boolean show_average, long myid) {
        inflater = LayoutInflater.from(c);
        context = c;
        activities = my_data;
        showAverage = show_average;
        userId = myid;
    }

    public void setActivities(ArrayList<ActivityData> new_activities) {
        activities = new_activities;
    }

    public void setUserId(long new_userid) {
        userId = new_userid;
    }


    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        int c = activities.size();
        // An out-of-range position gives null instead of throwing.
        if (position < 0 || position >= c) return null;
        ActivityData a;
        a = activities.get(position);
        return a;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    /**
     * Holds the three TextView lookups so that a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView nameView;
        TextView totalView;
        TextView avgView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // No parent is given, so layout params set on the root of the row layout are not
            // applied.
            view = inflater.inflate(R.layout.listadapter_league_main, null);
            holder = new ViewHolder();
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.totalView = view.findViewById(R.id.tv_total);
            holder.avgView = view.findViewById(R.id.tv_avg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ActivityData a;
        a = activities.get(i);

        String name = a.name;
        holder.nameView.setText(name);

        // calculate average
        String where = "where activity_id=" + a.id +" and summary.user_id=" + userId;
        // This runs one database query per row on every bind, including rebinds while the list
        // scrolls.
        AverageStats stats = DbManager.queryTotals(context, where, "", "", "");
        holder.totalView.setText(stats.totalText(context));
        holder.avgView.setText(stats.averageText(context, showAverage));
        return view;
    }
}
