/*
 * Shows a ranked list of the selected bowler's best single games, or best series of 3 to 9 games,
 * and can export that list to a CSV file. The user spinner, the series spinner and the handicap
 * radio group each end in refreshStats. refreshStats reloads results from StatsQueries into the
 * RankAdapter. The export menu opens a file manager to pick a target path, and its REQ_IMPORT
 * result calls importScores, which writes the list now shown and shares the file. userId,
 * useFinalScore and results are the state these handlers share.
 */
package com.norritec.Activity_stat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import app.bowling.stats.AppMode;

import com.norritec.data.GameData;
import com.norritec.data.UserTeamData;
import com.norritec.fm.fileManager_activity;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.StatsQueries;
import app.bowling.UserDatabase;

import java.util.ArrayList;

import app.bowling.util.AndroidVersion;
import app.bowling.util.FileUtil;

import jalririo.stats.RankAdapter;
import jalririo.stats.RankEntry;

import app.dbupgrade.StatsExporter;

import app.transfer.UserSpinnerAdapter;

/**
 * Show ranking pane
 *
 */
public class Activity_rank extends MyLangCompat implements RadioGroup.OnCheckedChangeListener {
    Context context = this;
    Myapp app;
    String TAG = "bowlapp";

    ArrayList<GameData> games = new ArrayList<GameData>();
    ListView listView;
    RankAdapter resultAdapter;
    /**
     * The list last loaded by refreshStats. importScores exports this exact list, so the file
     * matches what is on screen.
     */
    ArrayList<RankEntry> results = new ArrayList<RankEntry>();
    Spinner seriesSpinner;
    RadioGroup finalScoreGroup;

    //user id
    long userId;

    //user spinner
    Spinner userSpinner;
    UserSpinnerAdapter userAdapter;
    ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();

    //use final score or non-handicap score for bowler
    boolean useFinalScore;

    /**
     * Request codes routed by onActivityResult: REQ_IMPORT leads to importScores and
     * REQ_GAME_SCORES leads to shareFile.
     */
    final int REQ_GAME_SCORES = 2000;
    final int REQ_IMPORT = 2001;

    private void bindViews() {
        listView = (ListView) findViewById(R.id.listView1);

        userSpinner = (Spinner) findViewById(R.id.spinner_user);

        finalScoreGroup = (RadioGroup) findViewById(R.id.rg_use_final_score);
        finalScoreGroup.setOnCheckedChangeListener(this);
        // Reads app, so onCreate must assign app before calling bindViews. Without the full
        // version the handicap choice is hidden, and useFinalScore keeps the true value set in
        // onCreate.
        if (!app.isFullVersion()) {
            finalScoreGroup.setVisibility(View.GONE);

        }

        seriesSpinner = (Spinner) findViewById(R.id.spinner_series);
    }

    /**
     * Write the ranking of the selected user to the given file and share it
     */
    public void importScores(String filePath) {
        // Returns without writing when there are no users, when the spinner position is out of
        // range, or when no series is selected.
        int user_index = userSpinner.getSelectedItemPosition();
        if (users.size() == 0) {
            return;
        }
        if ((user_index == -1) || (user_index < 0) || (user_index >= users.size())) {
            return;
        }

        UserTeamData user = users.get(user_index);
        ArrayList<String> options = buildSeriesOptions();
        int option_index = seriesSpinner.getSelectedItemPosition();
        if (option_index == -1) {
            return;
        }
        // The label comes from a freshly built option list at the spinner's position. This works
        // because buildSeriesOptions returns the same order the spinner was filled with.
        String seriesLabel = options.get(option_index);
        StatsExporter.writeRankStats(context, Activity_rank.this, filePath, user.teamName, seriesLabel, results, useFinalScore);

        FileUtil.shareFile(context, filePath);
    }

    public void shareFile(String filePath) {
        FileUtil.shareFile(context, filePath);
    }

    public void updateSeriesSpinner() {
        ArrayList<String> options = buildSeriesOptions();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(Activity_rank.this,
                android.R.layout.simple_spinner_item, options);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        seriesSpinner.setAdapter(adapter);
    }

    /**
     * Index 0 is single games, and index k (1 to 7) is a series of k + 2 games. refreshStats
     * depends on this order.
     */
    public ArrayList<String> buildSeriesOptions() {
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.GAME));

        options.add(getString(R.string.SERIES) + ": 3 " + context.getString(R.string.GAMES));
        options.add(getString(R.string.SERIES) + ": 4 " + context.getString(R.string.GAMES));
        options.add(getString(R.string.SERIES) + ": 5 " + context.getString(R.string.GAMES));
        options.add(getString(R.string.SERIES) + ": 6 " + context.getString(R.string.GAMES));
        options.add(getString(R.string.SERIES) + ": 7 " + context.getString(R.string.GAMES));
        options.add(getString(R.string.SERIES) + ": 8 " + context.getString(R.string.GAMES));
        options.add(getString(R.string.SERIES) + ": 9 " + context.getString(R.string.GAMES));
        return options;
    }

    public void openFileManager() {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();
        // These extras configure the file manager. The chosen path comes back as FILENAME in
        // onActivityResult under REQ_IMPORT.
        bundle.putInt("TYPE", 1);
        bundle.putString("FILTER", "csv");
        bundle.putString("DEF_FILE_OR_PATH", app.getExportDir());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID",
                R.drawable.ic_launcher);
        bundle.putString("APP_NAME",
                getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "My_Bowling_FREE");
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_IMPORT);
    }

    public void updateUseFinalScore() {
        int id = finalScoreGroup.getCheckedRadioButtonId();
        // Only the rad_hcp_on button turns final scores on. Any other checked id, including none,
        // turns them off.
        useFinalScore = id == R.id.rad_hcp_on;
        refreshStats();
    }

    public void refreshStats() {
        int pos = seriesSpinner.getSelectedItemPosition();
        // With no series selected yet, the current list is kept.
        if (pos == -1) {
            return;
        }

        if (pos == 0) {
            results = StatsQueries.getTopScores(context, userId, useFinalScore);
            resultAdapter.setRanks(results);
            resultAdapter.notifyDataSetChanged();
        } else {
            // The series size comes from the position; for example, position 3 ("5 games") gives 3
            // + 2 = 5.
            int options = pos + 2;
            results = StatsQueries.getTopSessions(context, userId, useFinalScore, options);
            resultAdapter.setRanks(results);
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hands users to the adapter and selects the entry whose teamId equals app.currentUserId. It
     * falls back to position 0 when none matches and takes the last match when several do.
     */
    public void updateUserList() {
        userAdapter.setUsers(users);
        userAdapter.notifyDataSetChanged();
        int set_user_index = 0;
        //set correct user
        for (int i = 0; i < users.size(); i++) {
            if (app.currentUserId == users.get(i).teamId) {
                set_user_index = i;
            }
        }
        userSpinner.setSelection(set_user_index);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String outputFile = "";
        switch (requestCode) {
            case REQ_IMPORT:
                // data may be null here, so it is checked before FILENAME is read. An empty or
                // missing name skips the export.
                outputFile = (data != null) ? data.getStringExtra("FILENAME") : null;
                if (outputFile == null) {
                    outputFile = "";
                }

                if ((resultCode == RESULT_OK) && (outputFile.length() != 0)) {
                    importScores(outputFile);
                }
                break;

            case REQ_GAME_SCORES:
                outputFile = data.getStringExtra("FILENAME");
                if (outputFile == null) {
                    outputFile = "";
                }
                // Shares the returned file only when the request succeeded and named one.
                if ((resultCode == RESULT_OK) && (outputFile.length() != 0)) {
                    shareFile(outputFile);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup rg, int id) {
        if (rg == finalScoreGroup) {
            updateUseFinalScore();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        double inches = AndroidVersion.getScreenInches(Activity_rank.this);
        if (inches < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        app = (Myapp) (getApplication());
        bindViews();

        setTitle(getString(R.string.RANK));

        // The default before any listener runs. It stays true when the radio group is hidden.
        useFinalScore = true;


        //user spinner
        userAdapter = new UserSpinnerAdapter(Activity_rank.this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);
        users = UserDatabase.listUsersForActivity(context, Activity_rank.this, false, AppMode.isNotFull(app));
        updateUserList();

        //user change
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View arg1, int arg2, long arg3) {
                // position in the spinner, not the user id
                int pos_set = userSpinner.getSelectedItemPosition();
                // The position indexes users, the same list that updateUserList handed to the
                // adapter, so the two stay aligned. The new user becomes both the local and the
                // app-wide current user before the list reloads.
                userId = users.get(pos_set).teamId;
                app.currentUserId = userId;
                refreshStats();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // results is handed to the adapter here, and refreshStats replaces it through setRanks on
        // each reload.
        resultAdapter = new RankAdapter(context, Activity_rank.this, results);
        listView.setAdapter(resultAdapter);

        // Filling the series spinner is what gives refreshStats a selected position to work with.
        updateSeriesSpinner();
        seriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View arg1, int arg2, long arg3) {
                refreshStats();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Create options menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's export item leads to openFileManager.
        getMenuInflater().inflate(R.menu.menu_export, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_export) {
            openFileManager();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
