/*
 * Backs a list of nine preference rows, each drawn from PreferenceData by position as a title, a
 * value and an optional checkbox. Checkbox clicks are passed to the OnCheckListener held in the
 * listener field. The row position is stored as the checkbox tag, so the receiver can tell which
 * row was clicked.
 */
package preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.mybowling.R;

public class PreferenceAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    PreferenceData data;
    OnCheckListener listener;

    public PreferenceAdapter(Context context, PreferenceData data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.data = data;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_pref, null);
            holder = new ViewHolder();

            holder.titleText = view.findViewById(R.id.tv_item);
            holder.valueText = view.findViewById(R.id.tv_data);
            holder.checkBox = view.findViewById(R.id.cb_enable);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.titleText.setText(data.getItemTitle(context, i));
        holder.valueText.setText(data.getItemValue(context, i));
        // The checked state comes from canToggleItem and the visibility from canSelectItem, two
        // separate queries, so a row can be checked while its box is hidden.
        holder.checkBox.setChecked(data.canToggleItem(context, i));
        holder.checkBox.setVisibility((data.canSelectItem(context, i))?View.VISIBLE:View.GONE);
        // keep the row position on the checkbox for the click listener
        holder.checkBox.setTag(i);
        // A new listener is attached on each bind. It reads the listener field at click time, so a
        // listener set after the rows are drawn still gets clicks, and clicks are ignored while
        // none is set.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onCheckClicked(view);
                }
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        // The row count is fixed at 9, so PreferenceData must answer for positions 0 to 8.
        return 9;
    }

    @Override
    public Object getItem(int i) {
        // No item objects are exposed; rows read PreferenceData by position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder {
        TextView titleText;
        TextView valueText;
        CheckBox checkBox;
    }


    public interface OnCheckListener {
        void onCheckClicked(View v);
    }


}
