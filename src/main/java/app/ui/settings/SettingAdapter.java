/*
 * Fills a list with a fixed 15 setting rows, taking each row's label and displayed value from
 * SettingData by row index. Rows 2, 4, 5, 6, 9 and 10 show an info icon, and tapping it passes the
 * row index to the ItemClickListener. setSettings swaps the data source, and getView reads the new
 * values whenever rows are bound again.
 */
package app.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialogs.ItemClickListener;

import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

public class SettingAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    SettingData settings;
    Activity activity;
    Context context;
    Myapp app;
    private ItemClickListener itemClickListener;






    public SettingAdapter(Context context, Activity act, SettingData w) {
        this.context = context;
        activity = act;
        settings = w;
        inflater = LayoutInflater.from(context);
        // The cast requires the activity's application to be a Myapp.
        app = (Myapp)act.getApplication();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSettings(SettingData settings) { this.settings = settings; }

    @Override
    public int getCount() {
        // The row count is fixed, so columnLabel and columnValue are called with indices 0 to 14
        // regardless of the data.
        return 15;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        LinearLayout inputTypeLayout;
        LinearLayout normalItemLayout;
        TextView itemText;
        TextView dataText;
        ImageView infoIcon;

        public ViewHolder(View view) {
            inputTypeLayout = view.findViewById(R.id.ll_input_type);
            normalItemLayout = view.findViewById(R.id.ll_normal_item);
            itemText = view.findViewById(R.id.tv_item);
            dataText = view.findViewById(R.id.tv_data);
            infoIcon = view.findViewById(R.id.iv);
        }
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its holder in the tag; only a fresh row is inflated and
        // looked up.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_setting_edit_ex2, null);
            holder = new ViewHolder(view);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.itemText.setText(settings.columnLabel(context, i));

        // items with an info icon
        if ((i == 4) || (i == 2) || (i == 9) || (i == 5) || (i == 6) || (i == 10)) {
            holder.infoIcon.setVisibility(View.VISIBLE);
            holder.infoIcon.setImageResource(R.drawable.icon_more_info128);
            // The tag stores the row index for onClick; setting it on each bind keeps it matching
            // the row currently shown.
            holder.infoIcon.setTag(i);
            holder.infoIcon.setOnClickListener(this);
        } else {
            // GONE removes the icon from layout; its old tag and listener remain, but a hidden
            // view receives no taps.
            holder.infoIcon.setVisibility(View.GONE);
        }

        // show actual data
        String strval = settings.columnValue(context , activity, i);
        holder.dataText.setText(strval);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Unboxes the Integer tag set in getView; the info icon is the only view given this
        // listener.
        int position = (int)view.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }
}
