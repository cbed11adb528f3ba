/*
 * Builds the filter editor from the stored FilterData and from lookup tables. onCreate loads
 * places, activities, oils, visible balls, shoes and lane names and fills the spinners;
 * showFilterToControl then puts the saved values into the controls. The date button opens
 * FilterDateDialog on a copy of the filter. The Done menu item runs OnBtn_Save_Click, which reads
 * every control back through saveControlsToFilter, then saves and returns the filter. Spinner
 * positions map to the data lists by index, and some fields are stored as values derived from
 * positions, so the two conversion methods must stay exact inverses of each other.
 */
package com.norritec.Activity_filter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import app.bowling.ActivityDao;
import app.bowling.BallTable;
import app.bowling.LocationStore;
import app.bowling.OilDao;
import app.bowling.ShoeDao;
import app.bowling.SummaryDatabase;
import app.bowling.util.AndroidVersion;
import app.bowling.util.Utils;
import app.filter.FilterDateDialog;
import dialogs.ResultListener;

import com.norritec.data.ActivityData;
import com.norritec.data.BallData;
import com.norritec.data.LocationData;
import com.norritec.data.OilData;
import com.norritec.data.ShoeData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.R;

import java.util.ArrayList;

/**
 * Screen for editing the stored FilterData of the history and statistics screens. It starts from
 * the saved filter, and Done saves it and returns it under "FilterData" with RESULT_OK; Back
 * returns RESULT_CANCELED and keeps the saved filter. Ids of places, activities, oils, balls and
 * shoes are stored, or -1 when nothing is picked.
 */
public class Activity_filter extends MyLangCompat implements View.OnClickListener {
    Context context = this;
    FilterData filterData;
    /**
     * Each name list holds one entry for each item of the data list above it, in the same order,
     * so one spinner position indexes both lists.
     */
    ArrayList<LocationData> locations = new ArrayList<>();
    ArrayList<String> locationNames = new ArrayList<>();
    ArrayList<String> laneNames = new ArrayList<>();
    ArrayList<ActivityData> activities = new ArrayList<>();
    ArrayList<String> activityNames = new ArrayList<>();
    ArrayList<OilData> oils = new ArrayList<>();
    ArrayList<String> oilNames = new ArrayList<>();
    ArrayList<BallData> balls = new ArrayList<>();
    ArrayList<String> ballNames = new ArrayList<>();
    ArrayList<ShoeData> shoes = new ArrayList<>();
    ArrayList<String> shoeNames = new ArrayList<>();

    EditText noteEdit;
    Spinner placeSpinner;
    EditText scoreMinEdit, scoreMaxEdit;
    AutoCompleteTextView laneEdit;
    Button dateButton;
    Spinner activitySpinner, oilSpinner, ballSpinner, scoringSpinner, handicapSpinner, noTapSpinner, shoeSpinner, seriesSpinner, inputTypeSpinner;

    /**
     * Check box of each filter, in the order of FilterData.filterEnabled: 0 date, 1 input type,
     * 2 games in a series, 3 score, 4 place, 5 note, 6 ball, 7 lane, 8 activity, 9 oil,
     * 10 scoring, 11 handicap, 12 no tap, 13 shoe.
     */
    final int[] checkIds = {R.id.cb_check0, R.id.cb_check1, R.id.cb_check2, R.id.cb_check3, R.id.cb_check4,
            R.id.cb_check5, R.id.cb_check6, R.id.cb_check7, R.id.cb_check8, R.id.cb_check9, R.id.cb_check10,
            R.id.cb_check11, R.id.cb_check12, R.id.cb_check13};

    public void OnBtnDate_Click(View view) {
        FilterDateDialog dialog = new FilterDateDialog();
        // The dialog edits a copy; its dates are taken over only on OK.
        dialog.setup(context, this, getString(R.string.DATE), filterData.copy(context));
        dialog.setResultListener(new ResultListener() {
            @Override
            public void onResult(String result, int code) {
                // Only FILTER_NONE copies the date fields back; any other code leaves filterData
                // as it was. The button text is then redrawn from the new values.
                if (code == FilterDateDialog.FILTER_NONE) {
                    filterData.dateMode = dialog.filter.dateMode;
                    filterData.dateStart = dialog.filter.dateStart;
                    filterData.dateEnd = dialog.filter.dateEnd;
                    filterData.lastNDays = dialog.filter.lastNDays;
                    filterData.lastNGames = dialog.filter.lastNGames;
                    dateButton.setText(filterData.getDateModeText(context, Activity_filter.this));
                }
            }
        });
        dialog.showDialog();
    }

    /**
     * Saves the filter and hands it back to the calling screen.
     */
    public void OnBtn_Save_Click(View view) {
        // The controls are read into filterData before it is saved, so the stored filter and the
        // returned one match.
        saveControlsToFilter();
        filterData.save(context);

        Bundle bundle = new Bundle();
        bundle.putParcelable("FilterData", filterData);
        // The result has to be set before finish for the calling screen to receive it.
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    public void findViews() {
        noteEdit = (EditText) findViewById(R.id.et_note);
        placeSpinner = (Spinner) findViewById(R.id.spinner_place);
        scoreMinEdit = (EditText) findViewById(R.id.et_scoremin);
        scoreMaxEdit = (EditText) findViewById(R.id.et_scoremax);
        laneEdit = (AutoCompleteTextView) findViewById(R.id.actv_lane);
        dateButton = (Button) findViewById(R.id.btn_date);
        // Only the date button gets a click listener here; saving comes from the Done menu item.
        dateButton.setOnClickListener(this);
        activitySpinner = (Spinner) findViewById(R.id.spinner_activity);
        oilSpinner = (Spinner) findViewById(R.id.spinner_oil);
        ballSpinner = (Spinner) findViewById(R.id.spinner_ball);
        scoringSpinner = (Spinner) findViewById(R.id.spinner_scoring);
        handicapSpinner = (Spinner) findViewById(R.id.spinner_handicap);
        noTapSpinner = (Spinner) findViewById(R.id.spinner_no_tap);
        shoeSpinner = (Spinner) findViewById(R.id.spinner_shoe);
        seriesSpinner = (Spinner) findViewById(R.id.spinner_series);
        inputTypeSpinner = (Spinner) findViewById(R.id.spinner_input_type);
    }

    public void saveControlsToFilter() {
        // filterCount bounds both this loop and the one in showFilterToControl, so it must not
        // exceed the 14 ids in checkIds.
        for (int i = 0; i < FilterData.filterCount; i++) {
            filterData.filterEnabled[i] = ((CheckBox) findViewById(checkIds[i])).isChecked();
        }

        // Position 0 of each of these lists is the blank row with id -1.
        filterData.locationId = locations.get(placeSpinner.getSelectedItemPosition()).locationId;
        filterData.oilId = oils.get(oilSpinner.getSelectedItemPosition()).oilId;
        BallData ball = balls.get(ballSpinner.getSelectedItemPosition());
        // The ball's name is stored next to its id.
        filterData.ballId = ball.id;
        filterData.ballName = ball.name;
        // Activities and shoes have no blank row; an empty list has no selection (-1).
        int pos = activitySpinner.getSelectedItemPosition();
        filterData.activityId = (pos == -1) ? -1 : activities.get(pos).id;
        pos = shoeSpinner.getSelectedItemPosition();
        filterData.shoeId = (pos == -1) ? -1 : shoes.get(pos).shoeId;

        // Note and lane are stored trimmed, as typed; the lane does not have to be one of the
        // suggested lanes.
        filterData.note = noteEdit.getText().toString().trim();
        filterData.lane = laneEdit.getText().toString().trim();

        // Scores are capped at 300 and put in order, so 350 and 120 become 120 - 300.
        filterData.scoreMin = Math.min(300, Utils.parseIntOr(scoreMinEdit.getText().toString().trim(), 0));
        // An empty or non-numeric field reads as 0 before the cap.
        filterData.scoreMax = Math.min(300, Utils.parseIntOr(scoreMaxEdit.getText().toString().trim(), 0));
        filterData.fixScoreRange();
        // The date fields set through the date dialog also go through fixDateOrder before the
        // save.
        filterData.fixDateOrder();

        // Scoring system and input method are stored as raw spinner positions, so the order of
        // those spinner entries defines the stored values.
        filterData.scoringSystem = scoringSpinner.getSelectedItemPosition();
        // Position 1 of the handicap spinner stores true; any other position stores false.
        filterData.handicapFilter = (handicapSpinner.getSelectedItemPosition() == 1);
        // The no-tap list counts down from 10 pins, so position 2 stores 8.
        filterData.noTapValue = 10 - noTapSpinner.getSelectedItemPosition();
        // Position 0 is a series of 1 game.
        filterData.gameInSeries = seriesSpinner.getSelectedItemPosition() + 1;
        filterData.inputMethod = inputTypeSpinner.getSelectedItemPosition();
    }

    /**
     * Works in reverse of saveControlsToFilter: stored ids are looked up in the lists to find
     * spinner positions, and derived values are turned back into positions.
     */
    public void showFilterToControl() {
        for (int i = 0; i < FilterData.filterCount; i++) {
            ((CheckBox) findViewById(checkIds[i])).setChecked(filterData.filterEnabled[i]);
        }
        noteEdit.setText(filterData.note);
        laneEdit.setText(filterData.lane);
        scoreMinEdit.setText(filterData.scoreMin + "");
        scoreMaxEdit.setText(filterData.scoreMax + "");
        dateButton.setText(filterData.getDateModeText(context, this));

        // These loops do not stop at a match, so the last matching entry wins; an id that matches
        // no entry leaves that spinner's selection unchanged.
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).locationId == filterData.locationId) placeSpinner.setSelection(i);
        }
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).id == filterData.activityId) activitySpinner.setSelection(i);
        }
        for (int i = 0; i < oils.size(); i++) {
            if (oils.get(i).oilId == filterData.oilId) oilSpinner.setSelection(i);
        }
        for (int i = 0; i < balls.size(); i++) {
            if (balls.get(i).id == filterData.ballId) ballSpinner.setSelection(i);
        }
        for (int i = 0; i < shoes.size(); i++) {
            if (shoes.get(i).shoeId == filterData.shoeId) shoeSpinner.setSelection(i);
        }
        scoringSpinner.setSelection(filterData.scoringSystem);
        handicapSpinner.setSelection(filterData.handicapFilter ? 1 : 0);
        // The reverse of the save: a stored no-tap value of 8 selects position 2, and a
        // gameInSeries of 1 selects position 0.
        noTapSpinner.setSelection(10 - filterData.noTapValue);
        seriesSpinner.setSelection(filterData.gameInSeries - 1);
        inputTypeSpinner.setSelection(filterData.inputMethod);
    }

    void setNames(Spinner spinner, ArrayList<String> names) {
        // Each spinner's adapter wraps its names list, whose order matches the data list that
        // saveControlsToFilter indexes.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if (v == dateButton) {
            OnBtnDate_Click(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // The screen is locked to portrait only when the reported version is below 7.0.
        if (AndroidVersion.getVersion(this) < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        findViews();
        setTitle(getString(R.string.FILTER));
        // RESULT_CANCELED is set first, so leaving by any path other than the save reports a
        // cancel; only OnBtn_Save_Click replaces it.
        setResult(RESULT_CANCELED);

        // The constructor supplies the filter as last saved; showFilterToControl shows it once the
        // lists are loaded.
        filterData = new FilterData(context);

        // A blank row with id -1 leads the places, oils and balls, so "nothing picked" can be
        // chosen and spinner positions index these lists directly.
        locations = LocationStore.query(context, "", "", "", "order by LOCATION ASC");
        locations.add(0, new LocationData(-1, ""));
        for (LocationData location : locations) locationNames.add(location.locationName);
        setNames(placeSpinner, locationNames);

        activities = ActivityDao.queryActivities(context, "", "", "", "");
        for (ActivityData act : activities) activityNames.add(act.name);
        setNames(activitySpinner, activityNames);

        oils = OilDao.queryOils(context, "", "", "", "");
        oils.add(0, new OilData());
        for (OilData oil : oils) oilNames.add(oil.oilName);
        setNames(oilSpinner, oilNames);

        // Only balls with SHOW=1 are offered, so a saved ball id that is not among them matches no
        // row in showFilterToControl.
        balls = BallTable.loadBalls(context, "where SHOW=1", "", "", "", false);
        balls.add(0, new BallData());
        for (BallData ball : balls) ballNames.add(ball.name);
        setNames(ballSpinner, ballNames);

        shoes = ShoeDao.listShoes(context, "", "order by name ASC", "", "");
        for (ShoeData shoe : shoes) shoeNames.add(shoe.brand);
        setNames(shoeSpinner, shoeNames);

        // Lane names from the stored summaries are offered as suggestions for the free-text lane
        // field.
        laneNames = SummaryDatabase.getLanes(context);
        laneEdit.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, laneNames));

        // This must run after every spinner has its adapter, because it selects positions in them.
        showFilterToControl();
        // The soft keyboard stays hidden when the screen opens, even if a text field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Done item of this menu is the only path to OnBtn_Save_Click.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            // The save does not use its view argument, so null is passed.
            OnBtn_Save_Click(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
