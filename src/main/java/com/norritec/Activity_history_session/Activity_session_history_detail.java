/*
 * Shows the stats of one session that the list screen passes as the "SelectedSession" Parcelable,
 * then lists one row per stats record for that same start time. The list uses the filter state
 * read from app.filterOn. Tapping a row looks up the matching summary record and opens the
 * game-detail screen with it and the user's name.
 */
package com.norritec.Activity_history_session;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_history_detail.Activity_historyDetails;
import com.norritec.data.SettingData;
import com.norritec.data.StatData_Ex;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.StatsQueries;
import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;

import app.export.SessionHistoryAdapter2;

import java.util.ArrayList;

import app.bowling.util.AndroidVersion;

public class Activity_session_history_detail extends MyLangCompat implements View.OnClickListener {
    final String logTag = "bowlapp";
    Context context = this;
    ListView listView;
    TextView tvDate, tvStrike, tvSpare, tvOpenFrame, tvMax, tvAvg, tvTotal, tvMin;
    SessionHistoryAdapter2 adapter;
    StatData_Ex statData_ex;
    FilterData filter;
    boolean filterEnabled;
    Myapp app;
    /**
     * Filled in onCreate; its indexes match list positions, which openSession relies on.
     */
    ArrayList<StatData_Ex> items = new ArrayList<>();

    @Override
    public void onClick(View v) {
    }


    public void findViews() {
        listView = (ListView) findViewById(R.id.listView1);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvStrike = (TextView) findViewById(R.id.tv_strike);
        tvSpare = (TextView) findViewById(R.id.tv_spare);
        tvOpenFrame = (TextView) findViewById(R.id.tv_open_frame);
        tvMax = (TextView) findViewById(R.id.tv_max);
        tvAvg = (TextView) findViewById(R.id.tv_avg);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvMin = (TextView) findViewById(R.id.tv_min);
    }

    /**
     * Finds summaries with the row's start time and user id, ordered newest first, and takes the
     * first. If none match, nothing opens. teamId comes from that summary, while the name is
     * looked up with the row's own teamId.
     */
    public void openSession(int position) {
        StatData_Ex stat = items.get(position);
        String sql_str = "where summary.starttime='" + stat.dateCode + "' and summary.user_id=" + stat.userTeam.teamId;

        ArrayList<SettingData> arrayList = SummaryDatabase.fetchSummaries(context, "bowling.db", sql_str, " order by STARTTIME desc", "", "");
        if (arrayList.size() == 0) return;
        SettingData settingsData = arrayList.get(0);
        UserTeamData user = new UserTeamData();
        user.teamId = settingsData.team.teamId;
        user.teamName = UserDatabase.getUserName(context, stat.userTeam.teamId);

        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedSummary", settingsData);
        bundle.putParcelable("user", user);

        Intent intent = new Intent(context, Activity_historyDetails.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The date line is built from the session's parsed date code. Percent and average texts follow
     * app.isRoundUp().
     */
    public void showStats() {
        tvDate.setText(statData_ex.formatDateTime(context, this, statData_ex.parseDateCode()));
        tvStrike.setText(String.format("%s : %s", getString(R.string.STRIKE), statData_ex.getStrikePercentText(app.isRoundUp())));
        tvSpare.setText(String.format("%s : %s", getString(R.string.SPARE), statData_ex.getSparePercentText(app.isRoundUp())));
        tvMax.setText(String.format("%s : %s", getString(R.string.MAX), statData_ex.getMaxText()));
        tvAvg.setText(String.format("%s : %s", getString(R.string.AVG), statData_ex.getAverageText(app.isRoundUp())));
        tvOpenFrame.setText(String.format("%s : %s", getString(R.string.OPEN_FRAME), statData_ex.getOpenPercentText(app.isRoundUp())));
        tvTotal.setText(String.format("%s : %s", getString(R.string.TOTAL), statData_ex.getTotalText()));
        tvMin.setText(String.format("%s : %s", getString(R.string.MIN), statData_ex.getMinText()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_session_history_detail);

        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app = (Myapp) getApplication();
        setTitle(getString(R.string.DETAILS));
        findViews();
        // The empty StatData_Ex is only a default for when the intent has no extras.
        statData_ex = new StatData_Ex();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            statData_ex = bundle.getParcelable("SelectedSession");
        }
        showStats();

        filter = new FilterData(context);
        filterEnabled = app.filterOn;
        String where_str = filter.buildFilterClause(context, filterEnabled);
        // Adds the start-time condition with "where " if the filter clause contains no "where",
        // otherwise with "and ". For example, an empty clause gives "where  summary.starttime='X'
        // ". The check is case-sensitive.
        String str = String.format("%s summary.starttime='%s' ", where_str.indexOf("where") == -1 ? "where " : "and " , statData_ex.dateCode);
        items = StatsQueries.getStatDataByUserJoin(context, where_str + str);

        // The adapter gets the same list instance that openSession indexes into.
        adapter = new SessionHistoryAdapter2(context, this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSession(position);
            }
        });
    }

}
