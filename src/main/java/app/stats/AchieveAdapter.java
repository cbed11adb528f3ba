/*
 * Fills list rows from StatRecords, showing each record's icon from getIconResId beside its
 * firstCount and secondCount. Row views come from listadapter_compare_achieve and are recycled
 * through a ViewHolder kept in each view's tag. setItems only swaps the list reference, so the
 * rows on screen change after the adapter's data-set-changed notification.
 */
package app.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.mybowling.R;

import stat.StatRecord;

import java.util.ArrayList;

public class AchieveAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    ArrayList<StatRecord> items;

    public AchieveAdapter(Context context, ArrayList<StatRecord> items) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<StatRecord> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder {
        ImageView icon;
        TextView firstCount;
        TextView secondCount;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // With no recycled view the row is inflated and its three child views are looked up once;
        // a recycled view brings back its stored holder.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_compare_achieve, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.iv_award);
            holder.firstCount = (TextView) view.findViewById(R.id.tv_count);
            holder.secondCount = (TextView) view.findViewById(R.id.tv_count2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        StatRecord r = items.get(i);
        holder.icon.setImageResource(r.getIconResId());
        // Adding an empty string turns the int into text; setText given an int alone would read it
        // as a string resource id.
        holder.firstCount.setText(r.firstCount + "");
        holder.secondCount.setText(r.secondCount + "");
        return view;
    }
}
