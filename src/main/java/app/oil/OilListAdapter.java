/*
 * List adapter that shows each OilData's oilName in a row inflated from listadapter_oil, reusing
 * rows through a ViewHolder kept in the tag.
 */
package app.oil;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.data.OilData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class OilListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    Myapp app;

    ArrayList<OilData> oils;


    public OilListAdapter(Context context, Activity activity, ArrayList<OilData> oils) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.oils = oils;
        app = (Myapp) activity.getApplication();
    }

    /**
     * Replaces the list reference only; no change notification is sent here.
     */
    public void setOils(ArrayList<OilData> oils) {
        this.oils = oils;
    }

    @Override
    public int getCount() {
        return oils.size();
    }

    @Override
    public Object getItem(int position) {
        return oils.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not follow its item when the list changes.
        return position;
    }

    static class ViewHolder {
        TextView nameView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row: inflate it and store its TextView in a holder in the
        // tag. Recycled rows take the holder from the tag instead of searching the view again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_oil, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OilData oil = oils.get(position);
        holder.nameView.setText(oil.oilName);

        return convertView;
    }
}
