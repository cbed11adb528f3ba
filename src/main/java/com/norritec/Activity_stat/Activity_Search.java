/*
 * Lets the user combine up to four filters (location, average score, score condition and strike
 * count) and runs a search for the selected bowler. OnBtnFind_Click turns the checked boxes into
 * an SQL where clause and a two-bit mode. The mode picks one of three GameSummaryQuery calls, and
 * the method then prints a result count, an average, or both. The shared QueryData holds the score
 * operator and value, which Activity_select_score edits through an activity result. It also holds
 * the location id and strike count, which are read at search time. The user spinner and
 * app.currentUserId mirror each other: updateUserSpinner selects the current user, and the
 * selection listener writes any change back.
 */
package com.norritec.Activity_stat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.bowling.stats.FrameScores;
import app.bowling.stats.AppMode;

import com.norritec.data.LocationData;
import com.norritec.data.QueryData;
import com.norritec.data.QueryData.Operator;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.LocationStore;
import app.bowling.GameSummaryQuery;
import app.bowling.UserDatabase;

import java.util.ArrayList;
import java.util.Locale;

import app.bowling.util.AndroidVersion;
import app.bowling.util.DialogHelper;

import app.transfer.UserSpinnerAdapter;

/**
 * Handles its own checkbox and button events: onCheckedChanged and onClick compare the source view
 * with the bound fields and dispatch to the matching On... method.
 */
public class Activity_Search extends MyLangCompat implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {
    Context context = this;
    Myapp app;
    String TAG = "bowlapp";
    Button findButton;
    CheckBox placeCheck;
    CheckBox avgScoreCheck;
    CheckBox scoreCheck;
    CheckBox strikeCheck;
    Spinner strikeSpinner;
    /**
     * Labels "x 1" to "x 12" for the strike spinner. Position p stands for p + 1 strikes, which is
     * how OnBtnFind_Click sets placeholderCount.
     */
    ArrayList<String> XStrike = new ArrayList<String>();
    Spinner placeSpinner;
    TextView resultView;
    Button scoreButton;

    //user spinner
    Spinner userSpinner;
    /**
     * Created in onCreate over the initial empty list. updateUserSpinner later hands it the loaded
     * users.
     */
    UserSpinnerAdapter userAdapter;

    ArrayAdapter<String> locationAdapter;

    final int REQ_FIND = 1000;
    /**
     * The request code that onActivityResult matches before reading the operator and score chosen
     * in Activity_select_score.
     */
    final int REQ_SELECT_SCORE = 1001;

    // Score query
    QueryData query = new QueryData();

    // list of locations
    ArrayList<LocationData> locations;

    //user list
    ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();

    /**
     * Bind all views and set listeners
     *
     */
    private void bindViews() {
        placeCheck = (CheckBox) findViewById(R.id.cb_place);
        avgScoreCheck = (CheckBox) findViewById(R.id.cb_avg_score);
        scoreCheck = (CheckBox) findViewById(R.id.cb_score);
        strikeCheck = (CheckBox) findViewById(R.id.cb_strike);

        // All four boxes report to onCheckedChanged, which keeps the average filter exclusive of
        // the score and strike filters.
        placeCheck.setOnCheckedChangeListener(this);
        avgScoreCheck.setOnCheckedChangeListener(this);
        scoreCheck.setOnCheckedChangeListener(this);
        strikeCheck.setOnCheckedChangeListener(this);

        findButton = (Button) findViewById(R.id.btn_find);
        findButton.setOnClickListener(this);

        scoreButton = (Button) findViewById(R.id.btn_score);
        scoreButton.setOnClickListener(this);

        resultView = (TextView) findViewById(R.id.tv_result);

        strikeSpinner = (Spinner) findViewById(R.id.spinner_strike);
        placeSpinner = (Spinner) findViewById(R.id.spinner_place);

        scoreButton = (Button) findViewById(R.id.btn_score);

        userSpinner = (Spinner) findViewById(R.id.spinner_user);
    }

    /**
     * Builds the filter from the current checkbox and spinner state, runs the query and writes a
     * summary into resultView. With no box checked it only shows an alert.
     */
    public void OnBtnFind_Click(View v) {
        if ((placeCheck.isChecked() == false) && (scoreCheck.isChecked() == false) &&
                (strikeCheck.isChecked() == false) && (avgScoreCheck.isChecked() == false)) {
            DialogHelper.showAlert(context, getString(R.string.app_name), "No filter is set");
            return;
        } else {
            // cond is a bit mask: 1 when a summary-level filter (place or average) is on, 2 when a
            // game-level filter (score or strike) is on. Checking average clears score and strike,
            // so 3 arises only from place together with score or strike. For example, place plus
            // score gives 1 + 2 = 3.
            int cond = 0;
            if ((placeCheck.isChecked() == true) || (avgScoreCheck.isChecked() == true)) {
                cond = 1;
            }
            if ((scoreCheck.isChecked() == true) || (strikeCheck.isChecked() == true)) {
                cond += 2;
            }

            // The location id is looked up from the selected name rather than the position, and it
            // is read even when the place filter is off.
            query.index = LocationStore.findId(context, placeSpinner.getSelectedItem().toString());
            // Spinner position p means p + 1 strikes; for example, the entry "x 4" at position 3
            // gives 4.
            query.placeholderCount = strikeSpinner.getSelectedItemPosition() + 1;


            // validcount counts the clauses already written, so the first clause starts with
            // "where" and each later one with "and".
            int validcount = 0;
            String where = "";
            // location
            if (placeCheck.isChecked()) {
                String temp= String.format(Locale.ROOT, " %s summary.location_id=%d ", "where", query.index);
                where += temp;
                validcount++;
            }

            // score
            if (scoreCheck.isChecked()) {
                String term = "and";

                if (validcount == 0) {
                    term = "where";
                }

                String scoretext = String.format(" %s game.score %s ", term, query.formatCondition());
                where += scoretext;
                validcount++;
            }

            // strike
            if (strikeCheck.isChecked()) {
                String term = "and";

                if (validcount == 0) {
                    term = "where";
                }
                // The doubled %% in the format yields literal SQL % wildcards, so the clause
                // matches any SCORE_STR that contains the text from buildPlaceholder anywhere.
                String temp = String.format(" %s game.SCORE_STR like '%%%s%%' ", term, query.buildPlaceholder());

                where += temp;
                validcount++;
            }

            Log.v(TAG, "Where condition = " + where);
            resultView.setText("");
            ArrayList<FrameScores> summaryList = new ArrayList<FrameScores>();

            // Each mode appends the current user's clause last, using the same where/and rule.
            // Modes 1 and 3 filter on summary.user_id, and mode 2 filters on game.user_id.
            switch (cond) {
                case 0:
                    break;
                case 1:
                    where += String.format(Locale.ROOT, " %s summary.user_id=%d ", (validcount == 0) ? "where" : "and", app.currentUserId);
                    // Only this call receives the average and place flags; the other two get the
                    // where clause alone.
                    summaryList = GameSummaryQuery.querySummaries(context, where, avgScoreCheck.isChecked(), placeCheck.isChecked());
                    break;
                case 2:
                    where += String.format(Locale.ROOT, " %s game.user_id=%d ", (validcount == 0) ? "where" : "and", app.currentUserId);
                    summaryList = GameSummaryQuery.queryGameIds(context, where);
                    break;
                case 3:
                    where += String.format(Locale.ROOT, " %s summary.user_id=%d ", (validcount == 0) ? "where" : "and", app.currentUserId);
                    summaryList = GameSummaryQuery.queryJoinedGameIds(context, where);
                    break;
            }

            double avg = 0;
            double scoretotal = 0;
            int framecount = 0;

            // avg is the score total (pin) divided by the game count (strike) across all results,
            // as querySummaries fills them. For example, 600 over 3 games gives 200.
            for (int i = 0; i < summaryList.size(); i++) {
                framecount += summaryList.get(i).strike;
                scoretotal += (double) summaryList.get(i).pin;
            }

            // An empty result keeps avg at 0 rather than dividing by a zero game count.
            if (summaryList.size() != 0) {
                avg = scoretotal / framecount;
            }


            // Average alone shows only the average. Any other combination shows the result count,
            // plus the average when it was requested and at least one row was found; for example,
            // three rows averaging 200 show the count 3 followed by 200.
            if ((avgScoreCheck.isChecked()) && (placeCheck.isChecked() == false)) {
                resultView.setText(String.format("avg. score = %.0f", avg));
            } else {
                String temp = String.format("%d %s", summaryList.size(), getString(R.string.RESULTS));
                if ((avgScoreCheck.isChecked()) && (summaryList.size() != 0)) {
                    temp += String.format(", %s = %.0f", getString(R.string.AVG_SCORE), avg);
                }
                resultView.setText(temp);
            }


        }
    }

    /**
     * Passes the current QueryData so the picker opens on the present operator and value. The
     * choice comes back through onActivityResult under REQ_SELECT_SCORE.
     */
    public void OnBtnSelectScore_Click(View v) {
        Bundle extras = new Bundle();
        extras.putParcelable("Query", query);
        Intent intent = new Intent(context, Activity_select_score.class);
        intent.putExtras(extras);
        startActivityForResult(intent, REQ_SELECT_SCORE);

    }

    /**
     * Average cannot be combined with score or strike filters, so checking it clears both.
     * Clearing them fires onCheckedChanged again, which does nothing because those boxes are then
     * unchecked.
     */
    public void OnCheckbox_Avg_Click(View v) {
        if (avgScoreCheck.isChecked() == true) {
            scoreCheck.setChecked(false);
            strikeCheck.setChecked(false);
        }
    }

    /**
     * A score filter clears the average box; the strike handler below does the same.
     */
    public void OnCheckbox_Score_Click(View v) {
        if (scoreCheck.isChecked() == true) {
            avgScoreCheck.setChecked(false);
        }
    }

    public void OnCheckbox_Strike_Click(View v) {
        if (strikeCheck.isChecked() == true) {
            avgScoreCheck.setChecked(false);
        }
    }

    public void OnBtnSelectStrike_Click(View v) {
    }

    /**
     * Points the adapter at the current users list and selects the entry whose teamId equals
     * app.currentUserId. With no match, or no users, position 0 is selected; with several matches
     * the last one wins.
     */
    public void updateUserSpinner() {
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
        // Cancelled results are ignored, including the RESULT_CANCELED that Activity_select_score
        // sets by default.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQ_SELECT_SCORE) {
            // The defaults 200 and 0 apply only when the extras are missing. op values 0, 1 and 2
            // are the picker positions of ">", "<" and "=", and any other value leaves the
            // operator unchanged.
            int score = data.getIntExtra("score", 200);
            int op = data.getIntExtra("op", 0);

            query.value = score;
            switch (op) {
                case 0:
                    query.operator = Operator.eGREATER;
                    break;
                case 1:
                    query.operator = Operator.eSMALLER;
                    break;
                case 2:
                    query.operator = Operator.eEQUAL;
                    break;
            }
            // The score button's label always shows the active condition.
            scoreButton.setText(query.formatCondition());
            return;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // Dispatches by identity. The new state in arg1 is not used, because each handler re-reads
        // it through isChecked.
        if (arg0 == avgScoreCheck) {
            OnCheckbox_Avg_Click(arg0);
        }
        if (arg0 == scoreCheck) {
            OnCheckbox_Score_Click(arg0);
        }
        if (arg0 == strikeCheck) {
            OnCheckbox_Strike_Click(arg0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == findButton) {
            OnBtnFind_Click(v);
        }
        if (v == scoreButton) {
            OnBtnSelectScore_Click(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Screens under 7 inches are locked to portrait.
        double inches = AndroidVersion.getScreenInches(Activity_Search.this);
        if (inches < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app = (Myapp) (getApplication());

        setTitle(getString(R.string.SEARCH));
        bindViews();

        resultView.setText("");
        // Average is the starting filter. The listener is already attached, so this runs
        // OnCheckbox_Avg_Click and clears score and strike.
        avgScoreCheck.setChecked(true);

        //initialize strike spinner
        for (int i = 1; i <= 12; i++) {
            XStrike.add("x " + i);
        }
        ArrayAdapter<String> strikeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, XStrike);
        strikeAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        strikeSpinner.setAdapter(strikeAdapter);

        // score operator
        query.operator = Operator.eGREATER;
        // The default condition, shown on the score button until the picker changes it.
        query.value = 200;
        scoreButton.setText(query.formatCondition());

        //strike operator
        query.placeholderCount = 3;
        // OnBtnFind_Click recomputes placeholderCount from the spinner position on every search,
        // so this selection is what takes effect: position 3 means 4 strikes.
        strikeSpinner.setSelection(3);

        // Locations come back sorted by name.
        locations = LocationStore.query(context, "", "order by LOCATION ASC ", "", "");
        //add empty data
        locations.add(0, new LocationData(-1, ""));

        // items[i] is the name of locations[i]. Index 0 is the blank entry with id -1, so the
        // spinner offers a no-location choice.
        String[] items = new String[locations.size()];
        for (int i = 0; i < locations.size(); i++) {
            items[i] = locations.get(i).locationName;
        }
        locationAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, items);
        locationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        placeSpinner.setAdapter(locationAdapter);

        //user spinner
        userAdapter = new UserSpinnerAdapter(Activity_Search.this,
                0, users);
        userAdapter.setDropDownViewResource
                (android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);
        // The loaded list replaces users. The adapter keeps the empty list it was built with until
        // updateUserSpinner calls setUsers.
        users = UserDatabase.listUsersForActivity(context, Activity_Search.this, false, AppMode.isNotFull(app));
        updateUserSpinner();
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View arg1, int arg2, long arg3) {
                // position in the spinner, not the user id
                int pos_set = userSpinner.getSelectedItemPosition();

                // Changing the spinner changes the app-wide current user, which the search's user
                // clause reads.
                app.currentUserId = users.get(pos_set).teamId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }


}
