/*
 * Binds a list of StatData_Ex entries to rows of a session-history detail layout for an
 * AdapterView. For each row, getView reuses or inflates a view and caches its child views in a
 * ViewHolder. It then hides the optional sections and fills the score fields from the entry's
 * format methods, using the app-wide round-up flag. Last, it calls getSettingForSession to look up
 * that entry's summary record for the handicap and no-tap text. The items list is kept by
 * reference, so the owner changes the rows by changing that same list object.
 */
package app.export;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.data.SettingData;
import com.norritec.data.StatData_Ex;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.SummaryDatabase;

import java.util.ArrayList;

public class SessionHistoryAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Rows in display order; position indexes straight into this list for getCount, getItem and
     * getView.
     */
    ArrayList<StatData_Ex> items;
    Context context;
    Activity activity;
    /**
     * Cast from the activity's Application, so the activity's application class must be Myapp or
     * the constructor throws ClassCastException.
     */
    Myapp app;

    public SessionHistoryAdapter2(Context context, Activity activity, ArrayList<StatData_Ex> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        app = (Myapp) activity.getApplication();
        this.items = items;
    }


    public SettingData getSettingForSession(StatData_Ex statData_ex) {
        // Matches the summary row whose starttime equals the entry's dateCode as a quoted string
        // and whose user_id equals the team id unquoted; for example, teamId 7 ends the clause
        // with summary.user_id=7.
        String sql = "where summary.starttime='" + statData_ex.dateCode + "' and summary.user_id=" + statData_ex.userTeam.teamId;
        ArrayList<SettingData> temp = SummaryDatabase.fetchSummaries(context, "bowling.db", sql, " order by STARTTIME desc", "", "");

        // With no match a fresh SettingData is returned, so callers never get null; with several
        // matches, the first in descending STARTTIME order is used.
        if (temp.size() == 0) {
            return new SettingData();
        } else {
            return temp.get(0);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    static class ViewHolder {
        TextView tvDate;
        TextView tvLocation;
        TextView tvNote;
        TextView tvSummary;
        TextView tvTotal;
        TextView tvMax;
        TextView tvAvg;
        CheckBox cbSelected;
        LinearLayout llSection;
        LinearLayout llPlace;
        LinearLayout llNote;
        TextView tvSectionName;
        TextView tvOpenFrame;
        TextView tvStrike;
        TextView tvSpare;
        ImageView ivPin;
        ImageView ivBall;
        ImageView ivLane;
        ImageView ivOil;
        TextView tvScoring;
        TextView tvHcp;
        TextView tvNoTap;
        TextView tvMin;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when the list is reordered or shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so one is inflated and its child
        // lookups are cached in a ViewHolder stored as the tag; later binds of this view then skip
        // findViewById.
        if (convertView == null) {
            // Inflated without a parent, so the layout root's layout parameters are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.listadapter_session_history_detail, null);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_location);
            holder.tvNote = (TextView) convertView.findViewById(R.id.tv_note);
            holder.tvSummary = (TextView) convertView.findViewById(R.id.tv_summary);
            holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
            holder.tvMax = (TextView) convertView.findViewById(R.id.tv_max);
            holder.tvAvg = (TextView) convertView.findViewById(R.id.tv_avg);
            holder.cbSelected = (CheckBox) convertView.findViewById(R.id.cb_selected);
            holder.llSection = (LinearLayout) convertView.findViewById(R.id.ll_section);
            holder.tvSectionName = (TextView) convertView.findViewById(R.id.tv_sectionname);
            holder.tvOpenFrame = (TextView) convertView.findViewById(R.id.tv_open_frame);
            holder.tvStrike = (TextView) convertView.findViewById(R.id.tv_strike);
            holder.tvSpare = (TextView) convertView.findViewById(R.id.tv_spare);
            holder.ivPin = (ImageView) convertView.findViewById(R.id.iv_pin);
            holder.ivBall = (ImageView) convertView.findViewById(R.id.iv_ball);
            holder.ivLane = (ImageView) convertView.findViewById(R.id.iv_lane);
            holder.llPlace = (LinearLayout) convertView.findViewById(R.id.ll_place);
            holder.llNote = (LinearLayout) convertView.findViewById(R.id.ll_note);
            holder.ivOil = (ImageView) convertView.findViewById(R.id.iv_oil);
            holder.tvScoring = (TextView) convertView.findViewById(R.id.tv_scoring);
            holder.tvHcp = (TextView) convertView.findViewById(R.id.tv_hcp);
            holder.tvNoTap = (TextView) convertView.findViewById(R.id.tv_no_tap);
            holder.tvMin = (TextView) convertView.findViewById(R.id.tv_min);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StatData_Ex stat = items.get(position);
        // Recycled rows keep the visibility and image from their last bind, so every optional part
        // is hidden and the pin image cleared on each bind, not only after inflating.
        holder.tvSummary.setVisibility(View.GONE);
        holder.llPlace.setVisibility(View.GONE);
        holder.llNote.setVisibility(View.GONE);
        holder.ivBall.setVisibility(View.GONE);
        holder.ivLane.setVisibility(View.GONE);
        holder.ivOil.setVisibility(View.GONE);
        holder.tvScoring.setVisibility(View.GONE);

        holder.ivPin.setImageBitmap(null);

        holder.tvDate.setText(stat.userTeam.teamName);
        holder.tvTotal.setText(stat.formatTotal(context));
        holder.tvMax.setText(stat.formatMax(context));
        holder.tvMin.setText(stat.formatMin(context));
        // The round-up flag is read from the application on every bind, so a changed setting shows
        // on the next redraw.
        holder.tvAvg.setText(stat.formatAverage(context, app.isRoundUp()));
        holder.tvOpenFrame.setText(stat.formatOpenFrame(context, app.isRoundUp()));
        holder.tvStrike.setText(stat.formatStrike(context, app.isRoundUp()));
        holder.tvSpare.setText(stat.formatSpare(context, app.isRoundUp()));
        holder.llSection.setVisibility(View.GONE);
        holder.cbSelected.setVisibility(View.GONE);

        // Runs a database query on every bind, including rebinds of the same position while
        // scrolling.
        SettingData setting = getSettingForSession(stat);
        holder.tvHcp.setText(setting.hcpText());
        holder.tvNoTap.setText(setting.noTapText(context));

        return convertView;
    }
}
