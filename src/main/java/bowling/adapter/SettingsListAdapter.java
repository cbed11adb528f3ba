/*
 * Shows seven fixed setting rows, each taking its label and value from SettingData by row
 * position. Rows 1, 2, 5 and 6 show a more-info icon. The adapter itself handles the icon click
 * and reports the row position, stored in the icon's tag, to an ItemClickListener. setSettings
 * changes the source used by the next redraw.
 */
package bowling.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dialogs.ItemClickListener;

import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

public class SettingsListAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    SettingData settings;
    private LayoutInflater inflater;
    private ItemClickListener listener;
    Myapp app;
    public final String logTag = "bowlapp";


    public SettingsListAdapter(Context context, Activity activity, SettingData settings) {
        this.context = context;
        this.settings = settings;
        inflater = LayoutInflater.from(context);
        app = (Myapp) activity.getApplication();
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setSettings(SettingData settings) {
        this.settings = settings;
    }

    @Override
    public int getCount() {
        // The fixed count matches positions 0–6, which labelFor and valueFor are asked for.
        return 7;
    }

    @Override
    public Object getItem(int i) {
        // There are no item objects; clicks report only a position through the listener.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SettingsViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_personal_setting, null);
            holder = new SettingsViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SettingsViewHolder) view.getTag();
        }
        holder.itemName.setText(settings.labelFor(context, i));
        holder.dataText.setText(settings.valueFor(context, i));

        //Icon set
        if (i == 5 || i == 1 || i == 2 || i == 6) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.icon_more_info128);
            holder.icon.setTag(i);
            holder.icon.setOnClickListener(this);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        Log.d(logTag, "Listadapter_personal_setting : onClick: ");
        // Unboxes the Integer tag that getView set on the icon.
        int position = (int) view.getTag();
        // With no listener set, the tap is only logged.
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    static class SettingsViewHolder {
        TextView itemName;
        TextView dataText;
        ImageView icon;

        public SettingsViewHolder(View v) {
            itemName = v.findViewById(R.id.tv_item);
            dataText = v.findViewById(R.id.tv_data);
            icon = v.findViewById(R.id.iv);

        }
    }
}
