/*
 * Binds CalendarData cells into a calendar grid. Each cell shows its day number and info text, and
 * colours the day by weekday and by whether it falls in the month given by selectedIndex. Today
 * gets a distinct border, and selected days show the trophy view. Cell views are recycled through
 * GridViewHolder, and a fixed cell size is applied only after setCellSize supplies non-zero
 * values.
 */
package app.calendar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.Activity_calendar.CalendarData;
import com.norritec.mybowling.R;

import java.util.ArrayList;

import app.bowling.util.DarkModeHelper;

import app.compat.ColorCompat;

public class CalendarGridAdapter extends ArrayAdapter<CalendarData> {

    static class GridViewHolder {
        LinearLayout root;
        TextView dayText;
        TextView infoText;
        LinearLayout trophyView;


        public GridViewHolder(View view) {
            root = (LinearLayout) view.findViewById(R.id.ll_grid);
            dayText = (TextView) view.findViewById(R.id.tv_day);
            infoText = (TextView) view.findViewById(R.id.tv_info);
            trophyView = (LinearLayout) view.findViewById(R.id.ll_trophy);

        }
    }

    /**
     * Reassigned on every getView call, so it is meaningful only during that call.
     */
    GridViewHolder holder;
    private Context context;
    Activity  activity;
    private LayoutInflater inflater;
    /**
     * getCount and getView read this field rather than the list given to the superclass, so
     * setDays changes what they see.
     */
    private ArrayList<CalendarData> days;


    private int mode;
    int cellWidth, cellHeight;
    int selectedIndex;

    public CalendarGridAdapter(Context context, Activity activity, int mode, ArrayList<CalendarData> days, int selectedIndex) {

        super(context, R.layout.gridadapter_cal_gridview, days);

        this.context = context;
        this.activity =activity;
        this.mode = mode;
        this.days = days;
        this.selectedIndex = selectedIndex;
        //佈局填充-將xml表達式轉換為等效的view對象
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Zero means unset; getView keeps the layout's own size until setCellSize is called with
        // both values non-zero.
        cellWidth = 0;
        cellHeight = 0;
    }

    /**
     * Swaps the references only; nothing here notifies the grid of the change.
     */
    public void setDays(ArrayList<CalendarData> list, int selectedIndex) {
        this.days = list;
        this.selectedIndex = selectedIndex;
    }

    public void setCellSize(int w, int h) {
        this.cellWidth = w;
        this.cellHeight = h;
    }

    @Override
    public int getCount() {
        return this.days.size();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.gridadapter_cal_gridview, null);
            view.setTag(holder = new GridViewHolder(view));

        } else {
            holder = (GridViewHolder) view.getTag();
        }


        // 有設定cell大小時才套用
        if (cellWidth != 0 && cellHeight != 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellWidth, cellHeight);
            holder.root.setLayoutParams(params);
            holder.root.setBackgroundResource(R.drawable.border_4side);
        }


        CalendarData cd = (CalendarData) days.get(position);

        // The day number is turned into a string because passing the int directly would be taken
        // as a string resource id.
        holder.dayText.setText(cd.getDayOfMonth() + "");

        holder.infoText.setText(cd.info);



        // Out-of-month days use lighter variants of the same three colours. Sunday is checked
        // before Saturday, and weekday colours go through DarkModeHelper.toOpaqueDarkColor with
        // the activity.
        if (cd.isInMonth(this.selectedIndex)) {
            if (cd.isSunday()) {
                holder.dayText.setTextColor(ColorCompat.getColor(context.getResources(), R.color.orange_lightDark,null));
            } else if (cd.isSaturday()) {
                holder.dayText.setTextColor(ColorCompat.getColor(context.getResources(), R.color.blue_lightDark,null));
            } else {

                int baseBlack=ColorCompat.getColor(context.getResources(), R.color.black,null);
                int adaptedBlack= DarkModeHelper.toOpaqueDarkColor(activity,baseBlack);
                holder.dayText.setTextColor(adaptedBlack);
            }

        } else {
            if (cd.isSunday()) {
                holder.dayText.setTextColor(ColorCompat.getColor(context.getResources(), R.color.orange_lighDarkLite,null));
            } else if (cd.isSaturday()) {
                holder.dayText.setTextColor(ColorCompat.getColor(context.getResources(), R.color.blue_lightDarkLite,null));
            } else {
                int baseGrey= ColorCompat.getColor(context.getResources(), R.color.light_grey8,null);
                int adaptedBlack= DarkModeHelper.toOpaqueDarkColor(activity,baseGrey);
                holder.dayText.setTextColor(adaptedBlack);
            }
        }

        // Both branches here and below set a value, so a recycled view never keeps the previous
        // cell's border or trophy state.
        if (cd.isToday()) {
            holder.root.setBackgroundResource(R.drawable.border_4side_today);
        } else {
            holder.root.setBackgroundResource(R.drawable.border_4side);
        }

        if (cd.isSelected()) {
            holder.trophyView.setVisibility(View.VISIBLE);
        } else {
            holder.trophyView.setVisibility(View.GONE);
        }


        return view;
    }



}
