/*
 * Fills a list view with one row per RankEntry, showing its position as the rank, its score and
 * its date. Row views are inflated once and cached in a ViewHolder tag, and the activity passed in
 * is kept only so RankEntry.formatDate can read the app's date setting.
 */
package jalririo.stats;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.mybowling.R;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    ArrayList<RankEntry> ranks;
    Activity activity;


    public RankAdapter(Context context, Activity activity, ArrayList<RankEntry> ranks) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.ranks = ranks;
    }

    /**
     * Swaps the list reference without notifying observers, so notifyDataSetChanged has to follow
     * for the view to refresh.
     */
    public void setRanks(ArrayList<RankEntry> ranks) {
        this.ranks = ranks;
    }

    @Override
    public int getCount() {
        return ranks.size();
    }

    @Override
    public Object getItem(int i) {
        int size;
        size = ranks.size();
        // Positions outside the list yield null instead of throwing.
        if (i >= 0 && i < size) {
            return ranks.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewgroup) {

        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.rank_list_adapter, null);
            holder = new ViewHolder();
            holder.rankText = (TextView) view.findViewById(R.id.tv_rank);
            holder.scoreText = (TextView) view.findViewById(R.id.tv_score);
            holder.dateText = (TextView) view.findViewById(R.id.tv_date);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        RankEntry r = ranks.get(index);
        // The rank is the row position plus one, so the order of the list decides the ranks:
        // position 0 shows "1".
        holder.rankText.setText(String.format("%d", index + 1));
        holder.scoreText.setText(String.format("%d", r.score));
        holder.dateText.setText(r.formatDate(context, activity));

        return view;
    }

    static class ViewHolder {
        TextView rankText;
        TextView scoreText;
        TextView dateText;
    }
}
