/*
 * Shows the text of each ListItem in one row of the listadapter_about layout, reusing row views
 * through a ListHolder stored in the view tag. The constructor casts the activity's Application to
 * Myapp, so it only works under that application class. getItem returns an empty string rather
 * than the item, so callers that need the data must read the items list by position.
 */
package cyrivio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class ScoreListAdapter extends BaseAdapter {
    Context context;
    Activity activity;
    ArrayList<ListItem> items;
    private LayoutInflater inflater;
    Myapp app;

    public ScoreListAdapter(Context context, Activity activity, ArrayList<ListItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.items = items;
        app = (Myapp) activity.getApplication();


    }

    @Override
    public int getCount() {
        return (items.size());
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ListHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_about, null);
            holder = new ListHolder();
            holder.textView = view.findViewById(R.id.tv_item);

            view.setTag(holder);
        } else {
            holder = (ListHolder) view.getTag();
        }

        holder.textView.setText(items.get(position).text);

        return view;
    }

    @Override
    public Object getItem(int position) {
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    static class ListHolder {
        TextView textView;
    }

}
