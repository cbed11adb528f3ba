/*
 * Shows a list of StatRecord as award rows, each with the record's icon and count. Each inflated
 * row keeps a tag-held ViewHolder, so recycled rows skip the view lookups.
 */
package stat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

/**
 * One row per StatRecord: the award icon and how often it was won.
 */
public class StatAdapter extends BaseAdapter {
    Context context;
    Myapp app;
    private LayoutInflater inflater;
    /**
     * Kept by reference; setData swaps it, and the caller triggers the redraw.
     */
    ArrayList<StatRecord> records;

    public StatAdapter(Context context, Myapp app, ArrayList<StatRecord> records) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.app = app;
        this.records = records;
    }

    /**
     * Only swaps the list. The caller must call notifyDataSetChanged for the view to refresh.
     */
    public void setData(ArrayList<StatRecord> records) {
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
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
            view = inflater.inflate(R.layout.listadapter_stat_achieve, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.iv_award);
            holder.count = (TextView) view.findViewById(R.id.tv_count);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        StatRecord r = records.get(i);
        // getIconResId maps the record's type to its award image, so the row needs no type logic
        // of its own.
        holder.icon.setImageResource(r.getIconResId());
        // Joining with "" turns the count into text (4 becomes "4"). Passing the bare int would
        // make setText treat it as a resource id.
        holder.count.setText(r.getCount() + "");
        return view;
    }

    static class ViewHolder {
        ImageView icon;
        TextView count;
    }
}
