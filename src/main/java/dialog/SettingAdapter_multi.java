/*
 * Drives a settings list of fixed length over one SettingData_multi that the adapter edits in
 * place. Each bind reuses one inflated row and shows one of two inner layouts: either the
 * input-method radio group, or a label and value. The radio group writes its choice straight into
 * settings.setting.inputMethod, while the other rows only read the settings. Taps on a row's icon
 * reach the adapter-wide onClick, which forwards the row index from the icon's tag to the
 * listener.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import dialogs.ItemClickListener;

import com.norritec.Activity_mult_setting2.SettingData_multi;
import com.norritec.mybowling.R;

/**
 * Rows of the session setup: row 0 chooses the input method (score only, frame, pin), rows 1 to
 * 14 show a label and value from SettingData_multi. The icon of the rows with a list editor
 * reports the row to the listener.
 */
public class SettingAdapter_multi extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    SettingData_multi settings;
    Activity activity;
    Context context;
    private ItemClickListener itemClickListener;

    public SettingAdapter_multi(Context context, Activity act, SettingData_multi settings) {
        this.context = context;
        activity = act;
        this.settings = settings;
        inflater = LayoutInflater.from(context);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the source object only; nothing here redraws the list, so the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void setSettings(SettingData_multi settings) {
        this.settings = settings;
    }

    @Override
    public int getCount() {
        // SettingData_multi labels the indices 0 to 14.
        return 15;
    }

    /**
     * Every row gives null as its item and 0 as its id, so callers must work by position alone.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    static class ViewHolder {
        LinearLayout inputTypeLayout;
        LinearLayout normalItemLayout;
        RadioGroup inputGroup;
        TextView itemText;
        TextView dataText;
        ImageView infoIcon;

        public ViewHolder(View view) {
            inputTypeLayout = view.findViewById(R.id.ll_input_type);
            normalItemLayout = view.findViewById(R.id.ll_normal_item);
            inputGroup = view.findViewById(R.id.rg_input);
            itemText = view.findViewById(R.id.tv_item);
            dataText = view.findViewById(R.id.tv_data);
            infoIcon = view.findViewById(R.id.iv);
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Each inflated row contains both inner layouts, and getView picks one by visibility,
            // so a recycled view can serve either kind of row.
            view = inflater.inflate(R.layout.listadapter_setting_multi, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The label is set before the branch, so the input-method row gets its label too.
        holder.itemText.setText(settings.getInputLabel(context, i));
        if (settings.isFirstIndex(i)) {
            holder.inputTypeLayout.setVisibility(View.VISIBLE);
            holder.normalItemLayout.setVisibility(View.GONE);
            // Input method codes: 0 score only, 1 frame, 2 pin.
            holder.inputGroup.setOnCheckedChangeListener(null);
            int method = settings.setting.inputMethod;
            // check() runs while no listener is attached, so showing the stored value does not
            // write it back. Any code other than 0 or 2, say 7, shows the frame radio.
            holder.inputGroup.check(method == 0 ? R.id.rad_score_only : method == 2 ? R.id.rad_pin : R.id.rad_frame);
            holder.inputGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int id) {
                    // Any id other than the score-only and pin radios stores 1, the frame method.
                    settings.setting.inputMethod = (id == R.id.rad_score_only) ? 0 : (id == R.id.rad_pin) ? 2 : 1;
                }
            });
            // Returns before the value text and icon are touched, since those views are hidden on
            // this row.
            return view;
        }
        // Both visibilities are set again because a recycled view may come from the input-method
        // row.
        holder.inputTypeLayout.setVisibility(View.GONE);
        holder.normalItemLayout.setVisibility(View.VISIBLE);
        holder.dataText.setText(settings.getValueText(context, activity, i));

        // rows whose list has an editor screen: bowlers, activity, place, balls, oil, shoe
        if (i == 1 || i == 4 || i == 8 || i == 9 || i == 10 || i == 13 || i == 14) {
            holder.infoIcon.setVisibility(View.VISIBLE);
            // The row index rides on the icon's tag so that the single onClick below can tell the
            // rows apart.
            holder.infoIcon.setTag(i);
            holder.infoIcon.setOnClickListener(this);
        } else {
            // Hidden explicitly, because a recycled view may still show the icon of another row.
            holder.infoIcon.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // The tag is the boxed int set in getView; only icons given this listener call here, so
        // the tag is always present.
        int position = (int) view.getTag();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }
}
