/*
 * Feeds a ListView with the columns of one table row, one line per column showing its name and
 * value text. setColumns only swaps the list and does not refresh the view, so the caller notifies
 * the adapter after a change.
 */
package dbviewer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.mybowling.R;

import java.util.ArrayList;

import table.Column;

/**
 * One table row of the DB viewer, a list line per column: its name and its value.
 */
public class RowAdapter extends BaseAdapter {
    Context context;
    Activity activity;
    ArrayList<Column> columns;
    LayoutInflater inflater;

    public RowAdapter(Context context, Activity activity, ArrayList<Column> columns) {
        this.context = context;
        this.activity = activity;
        this.columns = columns;
        inflater = LayoutInflater.from(context);
    }

    public void setColumns(ArrayList<Column> columns) {
        this.columns = columns;
    }

    @Override
    public int getCount() {
        // There is one line per column, so an empty column list gives an empty list.
        return columns.size();
    }

    @Override
    public Object getItem(int i) {
        return columns.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Views are recycled: only a missing view is inflated. The two texts are always rewritten,
        // so a reused line shows the new column.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_db_column, null);
        }
        Column c = columns.get(i);
        ((TextView) view.findViewById(R.id.tv_name)).setText(c.name);
        ((TextView) view.findViewById(R.id.tv_value)).setText(c.getValueString());
        return view;
    }
}
