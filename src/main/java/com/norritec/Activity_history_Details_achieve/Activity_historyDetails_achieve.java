/*
 * Shows the achievement records for one bowling session. The session summary comes from the intent
 * under "SelectedSummary". Its games are loaded from the game table by summary id, then passed
 * together with the summary to StatRecord.build, and the records that come back replace the
 * adapter's items. onCreate must find the views and create the adapter before loadAchievements
 * runs, because that method writes to both.
 */
package com.norritec.Activity_history_Details_achieve;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.R;

import app.stats.AchieveAdapter;
import app.bowling.GameTable;
import stat.StatRecord;
import app.bowling.util.AndroidVersion;

import java.util.ArrayList;

public class Activity_historyDetails_achieve extends MyLangCompat implements View.OnClickListener {
    Context context = this;
    ListView listView;
    AchieveAdapter adapter;
    TextView dateView;

    final String TAG = "bowlapp";
    /**
     * Starts empty so the adapter can be created before any records are built.
     */
    ArrayList<StatRecord> achievements = new ArrayList<>();
    SettingData summary;


    public void findViews() {
        dateView = (TextView) findViewById(R.id.tv_date);
        listView = (ListView) findViewById(R.id.lv);
    }


    /**
     * Builds from a one-element summary list, so only this session's records appear. The date
     * header uses the same summary.
     */
    public void loadAchievements() {
        dateView.setText(summary.formatDateString(context,this));

        ArrayList<SettingData> list = new ArrayList<>();
        list.add(summary);
        // The clause is built by concatenation, so a summary id of 42 gives "where summary_id=42".
        ArrayList<GameData> games = GameTable.queryGames(context, "where summary_id=" + summary.id, "", "", "", false);
        achievements = StatRecord.build(list, games, true);

        adapter.setItems(achievements);
        adapter.notifyDataSetChanged();
    }

    /* =================================================================================
 *    Event
 *    =================================================================================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_details_achieve);
        if (AndroidVersion.getVersion(this) >= 7.0) ;
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setTitle(getString(R.string.achievement));
        findViews();

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            summary = (SettingData) extras.getParcelable("SelectedSummary");
        }

        // Created over the empty list. loadAchievements then swaps in the built records with
        // setItems.
        adapter = new AchieveAdapter(context, achievements);
        listView.setAdapter(adapter);

        // Runs only from onCreate, after the summary has been read from the extras.
        loadAchievements();

    }

    @Override
    public void onClick(View v) {

    }
}
