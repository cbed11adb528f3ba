/*
 * Feeds a ListView with one row of query results. rows holds every found row as a list of columns,
 * offset picks the row shown, and each list line pairs a column's name with its value text.
 * setRows and setOffset only replace the fields and call no notifyDataSetChanged, so the list on
 * screen changes only once the adapter is notified.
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
 * The row at offset among the rows a query found, a list line per column: its name and its value.
 */
public class ResultAdapter extends BaseAdapter {
    Context context;
    Activity activity;
    ArrayList<ArrayList<Column>> rows;
    int offset;
    LayoutInflater inflater;

    public ResultAdapter(Context context, Activity activity, ArrayList<ArrayList<Column>> rows, int offset) {
        this.context = context;
        this.activity = activity;
        this.rows = rows;
        this.offset = offset;
        inflater = LayoutInflater.from(context);
    }

    public void setRows(ArrayList<ArrayList<Column>> rows) {
        this.rows = rows;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public int getCount() {
        // No rows found: an empty list.
        if (offset >= rows.size()) return 0;
        // The line count is the column count of the chosen row. For example, offset 2 with three
        // found rows of five columns each gives 5 lines.
        return rows.get(offset).size();
    }

    @Override
    public Object getItem(int i) {
        // Positions come from the ListView, which asks only for those below getCount.
        return rows.get(offset).get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view is reused, and only its two texts are rewritten.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_db_column, null);
        }
        Column c = rows.get(offset).get(i);
        ((TextView) view.findViewById(R.id.tv_name)).setText(c.name);
        ((TextView) view.findViewById(R.id.tv_value)).setText(c.getValueString());
        return view;
    }
}
