/*
 * Feeds a ListView with label and value rows from an HcpModel: the row count is whatever
 * getModelType returns, and getView asks the model for each position's label and value text. Rows
 * are inflated from listadapter_hcp and recycled, with a ViewHolder kept in the view's tag.
 */
package app.handicap;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.Activity_hcp.HcpModel;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

public class HandicapListAdapter extends BaseAdapter {

    Context context;
    Activity activity;
    HcpModel hcp_src;
    Myapp app;
    private LayoutInflater inflater;

    public HandicapListAdapter(Context context, Activity activity, HcpModel src) {
        this.context = context;
        this.activity = activity;
        this.hcp_src = src;
        inflater = LayoutInflater.from(context);
        // The activity's application must be a Myapp, or this cast throws ClassCastException.
        app = (Myapp)activity.getApplication();

    }

    @Override
    public int getCount() {
        return hcp_src.getModelType();
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item objects or stable ids, so getItem gives null and getItemId 0 at every
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its holder in its tag, so the two TextViews are looked
        // up only when a row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_hcp, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // data binding
        holder.label.setText(hcp_src.getLabel(context, position));
        holder.value.setText(hcp_src.getValueText(context, position));
        return convertView;
    }


    static class ViewHolder {
        TextView label;
        TextView value;

        public ViewHolder(View v) {
            label = (TextView) v.findViewById(R.id.tv_item);
            value = (TextView) v.findViewById(R.id.tv_data);
        }
    }
}
