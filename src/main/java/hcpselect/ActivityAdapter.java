/*
 * Adapts a caller-owned list of ActivityData to the platform's multiple-choice row, showing each
 * name with its flag as the check state.
 */
package hcpselect;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.norritec.data.ActivityData;

import java.util.ArrayList;

/**
 * Rows of the handicap's activity picker: each activity's name, checked when its flag is set.
 * The list is the caller's; after changing a flag it calls notifyDataSetChanged.
 */
public class ActivityAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    /**
     * Held by reference, so flag changes the caller makes show after notifyDataSetChanged.
     */
    ArrayList<ActivityData> activities;

    public ActivityAdapter(Context c, Activity a, ArrayList<ActivityData> acts) {
        inflater = LayoutInflater.from(c);
        context = c;
        activities = acts;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of this platform layout is itself a CheckedTextView, which lets the view be
            // cast directly below.
            convertView = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        ActivityData act = activities.get(position);
        CheckedTextView row = (CheckedTextView) convertView;
        row.setText(act.name);
        // Set on every bind, so a reused row never keeps the previous row's check.
        row.setChecked(act.flag);
        return convertView;
    }
}
