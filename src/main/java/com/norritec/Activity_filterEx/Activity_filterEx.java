package com.norritec.Activity_filterEx;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.bowling.ActivityDao;
import app.bowling.BallTable;
import app.bowling.LocationStore;
import app.bowling.OilDao;
import db.ShoeDao;
import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;
import app.bowling.stats.AppMode;
import app.bowling.util.AndroidVersion;
import app.bowling.util.Utils;
import app.transfer.UserSpinnerAdapter;
import filter.DateCompareDialog;
import dialogs.ResultListener;

import com.norritec.data.ActivityData;
import com.norritec.data.BallData;
import com.norritec.data.LocationData;
import com.norritec.data.OilData;
import com.norritec.data.ShoeData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

/**
 * Screen for editing one FilterExData. It fills spinners from stored places, activities, oils,
 * shoes, balls and users, and it stores ids, or -1 when nothing is picked.
 */
public class Activity_filterEx extends MyLangCompat implements View.OnClickListener {
    Context context = this;
    FilterExData filterData;
    Myapp app;
    int filterIdx = 0;
    final String logTag = "bowlapp";
    ArrayList<LocationData> locations = new ArrayList<>();
    ArrayList<String> locationNames = new ArrayList<>();
    ArrayList<String> laneNames = new ArrayList<>(); /* lane_ autocomplete text box*/
    ArrayList<UserTeamData> users = new ArrayList<>();
    ArrayList<ActivityData> activities = new ArrayList<>();
    ArrayList<String> activityNames = new ArrayList<>();
    ArrayList<OilData> oils = new ArrayList<>();
    ArrayList<String> oilNames = new ArrayList<>();
    ArrayList<BallData> balls = new ArrayList<>();
    ArrayList<String> ballNames = new ArrayList<>();
    ArrayList<ShoeData> shoes = new ArrayList<>();
    ArrayList<String> shoeNames = new ArrayList<>();

    UserSpinnerAdapter userAdapter;
    long selectedUserId; /*spinner selected user UserID*/

    // ---- Date Ex -----------
    public void OnBtnDateEx_Click(View view) {
        DateCompareDialog dialog = new DateCompareDialog();
        // The dialog works on filterData.copy(...), not on filterData itself. The activity takes
        // the dialog's filter only when it is confirmed.
        dialog.init(context, this, getString(R.string.HISTORY), filterData.copy(context));
        dialog.showDialog();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String param, int id) {
                Log.d(logTag, "OnBtnDateEx_Click( ) ");
                // This replaces the whole filter object and then redraws every control from it.
                setFilterData(dialog.filter);
            }
        });
    }

    public void OnBtn_Save_Click(View view) {
        saveControlsToFilter();
        Log.v(logTag, "------- Activity_filterEx : OnBtn_Save_Click( ) --------");
        Log.v(logTag, "Score: " + filterData.scoreMin + "-" + filterData.scoreMax);
        Log.v(logTag, "placeid: " + filterData.locationId);
        Log.v(logTag, "note: " + filterData.note);
        Log.v(logTag, "strWhere = " + filterData.buildWhereClause(context,true));
        Log.v(logTag, "bUseDateHistory = " + filterData.useDateHistory);
        Log.v(logTag, "spinner_date_idx = " + filterData.dateSpinnerIndex);
        Log.v(logTag, "oil_id: " + filterData.oilId);



        Bundle bundle;
        bundle = new Bundle();
        // Callers must read the result under the "FilterData" key. finish() below also leads to
        // onDestroy, which saves the filter again.
        bundle.putParcelable("FilterData", filterData);
        Intent mIntent = new Intent().putExtras(bundle);
        setResult(RESULT_OK, mIntent);
        finish();
    }

    // ------------------- Data --------------------
    EditText noteEdit;
    Spinner placeSpinner;
    TextView scoreTextView;
    EditText scoreMinEdit, scoreMaxEdit;
    AutoCompleteTextView laneEdit;
    Button dateButton;
    Spinner userSpinner, activitySpinner, oilSpinner, ballSpinner, scoringSpinner, handicapSpinner, noTapSpinner, shoeSpinner, seriesSpinner, inputTypeSpinner;


    /**
     * Must run before showFilterToControl or saveControlsToFilter, since both use these fields.
     */
    public void findViews() {
        //note
        noteEdit = (EditText) findViewById(R.id.et_note);
        //place
        placeSpinner = (Spinner) findViewById(R.id.spinner_place);
        //score
        scoreTextView = (TextView) findViewById(R.id.tv_score);
        scoreMinEdit = (EditText) findViewById(R.id.et_scoremin);
        scoreMaxEdit = (EditText) findViewById(R.id.et_scoremax);
        /* lane_  */
        laneEdit = (AutoCompleteTextView) findViewById(R.id.actv_lane);
        //dates
        dateButton = (Button) findViewById(R.id.btn_date_ex);
        // Clicks on the date button go through onClick and then to OnBtnDateEx_Click.
        dateButton.setOnClickListener(this);
        // user_, activity
        userSpinner = (Spinner) findViewById(R.id.spinner_user);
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
        /*------- Title ---------*/
        int[] mCheckId = {R.id.cb_check0, R.id.cb_check13, R.id.cb_check12, R.id.cb_check1, R.id.cb_check2,
                R.id.cb_check3, R.id.cb_check4, R.id.cb_check5, R.id.cb_check6, R.id.cb_check7, R.id.cb_check8,
                R.id.cb_check9, R.id.cb_check10, R.id.cb_check11};

        // The position in this array is the index into filterOn, not the number in the id name, so
        // cb_check13 is filterOn[1]. The same order is repeated in showFilterToControl, and both
        // must change together.
        for (int i = 0; i < 14; i++) {
            CheckBox cb = (CheckBox) findViewById(mCheckId[i]);
            filterData.filterOn[i] = cb.isChecked();
        }

        //place and note
        int i = placeSpinner.getSelectedItemPosition();
        if (i < 0 && i >= locations.size()) {
            filterData.locationId = -1;
        } else {
            filterData.locationId = locations.get(i).locationId;
        }
        filterData.note = noteEdit.getText().toString().trim();
        //dates
        filterData.orderDates();
        filterData.setDayBounds();
        //score: save min and max
        filterData.scoreMin = Utils.parseIntOr(scoreMinEdit.getText().toString().trim(), 0);
        // Both bounds are capped at 300 before ordering, so 350 and 120 become 300 and 120 and
        // then go to orderScores.
        if (filterData.scoreMin > 300) filterData.scoreMin = 300;
        filterData.scoreMax = Utils.parseIntOr(scoreMaxEdit.getText().toString().trim(), 0);
        if (filterData.scoreMax > 300) filterData.scoreMax = 300;
        filterData.orderScores();

        /* Lane_  */
        filterData.lane = laneEdit.getText().toString().trim();

        // user + activity
        int iSel = userSpinner.getSelectedItemPosition();
        // A Spinner reports -1 (AdapterView.INVALID_POSITION) when nothing is selected, for
        // example when the list is empty. That position is stored as -1.
        if (iSel == -1) {
            filterData.userId = -1;
        } else {
            filterData.userId = users.get(iSel).teamId;
        }

        // Activities and shoes have no blank first row, so position 0 is a real entry. These
        // fields get -1 only when the spinner has no selection.
        iSel = activitySpinner.getSelectedItemPosition();
        if (iSel !=  -1) {
            filterData.activityId = activities.get(iSel).id;
        } else {
            filterData.activityId = -1;
        }

        iSel = oilSpinner.getSelectedItemPosition();
        if (iSel !=  -1) {
            filterData.oilId = oils.get(iSel).oilId;
        } else {
            filterData.oilId = -1;
        }

        iSel = ballSpinner.getSelectedItemPosition();
        if (iSel !=  -1) {
            filterData.ballId = balls.get(iSel).id;
        } else {
            filterData.ballId = -1;
        }
        filterData.scoringSystem = scoringSpinner.getSelectedItemPosition();
        // Only position 1 counts as handicap on; every other position stores false.
        filterData.handicap = (handicapSpinner.getSelectedItemPosition() == 1);
        // The no-tap spinner lists values counting down from 10, so position 0 stores 10 and
        // position 2 stores 8. showFilterToControl undoes this with 10 - noTapValue.
        filterData.noTapValue = 10 - noTapSpinner.getSelectedItemPosition();

        iSel = shoeSpinner.getSelectedItemPosition();
        if (iSel !=  -1) {
            filterData.shoeId = shoes.get(iSel).shoeId;
        } else {
            filterData.shoeId = -1;
        }

        // Series positions start at 0 but gameInSeries starts at 1, so position 0 stores 1.
        // showFilterToControl reverses this with gameInSeries - 1.
        filterData.gameInSeries = seriesSpinner.getSelectedItemPosition()+1;
        filterData.inputMethod = inputTypeSpinner.getSelectedItemPosition() ;

    }


    public void showFilterToControl() {

        /*------- Title ---------*/
        int[] mCheckId = {R.id.cb_check0, R.id.cb_check13, R.id.cb_check12, R.id.cb_check1, R.id.cb_check2,
                R.id.cb_check3, R.id.cb_check4, R.id.cb_check5, R.id.cb_check6, R.id.cb_check7, R.id.cb_check8,
                R.id.cb_check9, R.id.cb_check10, R.id.cb_check11};

        for (int i = 0; i < 14; i++) {
            CheckBox cb = (CheckBox) findViewById(mCheckId[i]);
            cb.setChecked(filterData.filterOn[i]);
        }

        //note
        noteEdit.setText(filterData.note);

        //place
        if (filterData.locationId >= 0) {
            // A saved place is found again by its name, not its id, and the first location with
            // that name is selected. When no name matches, the spinner keeps its current row.
            String loc1 = LocationStore.getName(context, filterData.locationId);
            for (int i = 0; i < locations.size(); i++) {
                if (locations.get(i).locationName.equals(loc1)) {
                    placeSpinner.setSelection(i);
                    break;
                }
            }
        }

        //score
        scoreMinEdit.setText(filterData.scoreMin + "");
        scoreMaxEdit.setText(filterData.scoreMax + "");

        /*------- Lane_  ---------*/
        laneEdit.setText(filterData.lane);

        // date button
        dateButton.setText(filterData.getDateRangeText(context,this));

        //Log
        Log.v(logTag, "ShowFilter_toControl:" + filterData.buildWhereClause(context,true));
        Log.v(logTag, "ShowFilter_toControl: bUseDateHistory" + filterData.useDateHistory);
        Log.v(logTag, "ShowFilter_toControl: spinner_date_idx" + filterData.dateSpinnerIndex);


        // activity ----------------------
        if (filterData.activityId >= 0) {
            for (int i = 0; i < activities.size(); i++) {
                if (activities.get(i).id == filterData.activityId) {
                    activitySpinner.setSelection(i);
                    break;
                }
            }
        }

        //oil ---------------------------
        if (filterData.oilId != -1) {
            for (int i = 0; i < oils.size(); i++) {
                if (oils.get(i).oilId == filterData.oilId) {
                    oilSpinner.setSelection(i);
                    break;
                }
            }
        }

        // ball ------------------------
        if (filterData.ballId != -1) {
            for (int i = 0; i < balls.size(); i++) {
                if (balls.get(i).id == filterData.ballId) {
                    ballSpinner.setSelection(i);
                    break;
                }
            }
        }

        //scoring  --------------------
        scoringSpinner.setSelection(filterData.scoringSystem);
        //handicap  --------------------
        handicapSpinner.setSelection(filterData.handicap?1:0);
        //no tap  --------------------
        noTapSpinner.setSelection(10-filterData.noTapValue);

        // shoe ------------------------
        if (filterData.shoeId != -1) {
            for (int i = 0; i < shoes.size(); i++) {
                if (shoes.get(i).shoeId == filterData.shoeId) {
                    shoeSpinner.setSelection(i);
                    break;
                }
            }
        }
        //serie
        seriesSpinner.setSelection(filterData.gameInSeries-1);

        //input type
        inputTypeSpinner.setSelection(filterData.inputMethod);




    }

    /**
     * Returns 0 when no user has filterData.userId, so the first user is selected in that case.
     */
    public int getUserIndex() {
        int idx = 0;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).teamId == filterData.userId) {
                idx = i;
                break;
            }
        }
        return idx;

    }

    public void setFilterData(FilterExData filter) {
        filterData = filter;

        Log.v(logTag, "------- Activity_filterEx : set_filter_data( ) --------");
        Log.v(logTag, "strWhere = " + filterData.buildWhereClause(context,true));
        Log.v(logTag, "bUseDateHistory = " + filterData.useDateHistory);
        Log.v(logTag, "spinner_date_idx = " + filterData.dateSpinnerIndex);
        showFilterToControl();
    }

    // ------- Android Override ------------------------------
    @Override
    public void onClick(View v) {
        if (v == dateButton) {
            OnBtnDateEx_Click(v);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_filterex);
        // The screen is locked to portrait only when the reported version is below 7.0.
        if (AndroidVersion.getVersion(this) >= 7.0) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app = (Myapp) this.getApplication();
        findViews();
        setTitle(getString(R.string.FILTER));
        // A back press therefore returns RESULT_CANCELED. onDestroy still writes the controls to
        // storage.
        setResult(RESULT_CANCELED);     //default result is canceled.

        //Receive data from the calling activity
        Intent in = getIntent();
        Bundle bundle = in.getExtras();
        if (bundle != null) {
            // The incoming keys are "FilterIdx" and "FilterExData". The result is returned under
            // "FilterData".
            filterIdx = bundle.getInt("FilterIdx");
            filterData = bundle.getParcelable("FilterExData");
        }


        // location ------------------
        locations = LocationStore.query(context, "", "order by LOCATION ASC ", "", "");
        LocationData ldata = new LocationData(-1, "");
        int pos = 0;
        // The blank place with id -1 sits at position 0, so spinner positions index straight into
        // locations and the first row means no place.
        locations.add(pos, ldata);          //add a null place
        for (int i = 0; i < locations.size(); i++) {
            LocationData location = locations.get(i);
            locationNames.add(location.locationName);
        }
        ArrayAdapter<String> adapter_locations = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, locationNames);
        adapter_locations.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        placeSpinner.setAdapter(adapter_locations);


        // activities ----------------
        activities = ActivityDao.queryActivities(context, "", "", "", "");
        for (int i = 0; i < activities.size(); i++) {
            ActivityData act = activities.get(i);
            activityNames.add(act.name);
        }
        ArrayAdapter<String> adapter_activities = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, activityNames);
        adapter_activities.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activitySpinner.setAdapter(adapter_activities);

        //oils -------------------------------
        oils = OilDao.queryOils(context, "", "", "", "");
        OilData od;
        od = new OilData();
        // This empty first row keeps oils aligned with oilNames, so a spinner position is also an
        // index into oils.
        oils.add(0, od); //add empty first row
        for (int i = 0; i < oils.size(); i++) {
            oilNames.add(oils.get(i).oilName);
        }
        ArrayAdapter<String> adapter_oils = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, oilNames);
        adapter_oils.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        oilSpinner.setAdapter(adapter_oils);

        /* lane_ list  */
        laneNames = SummaryDatabase.getLanes(context);

        ArrayAdapter<String> adpt_lane = new ArrayAdapter<>(Activity_filterEx.this,
                android.R.layout.simple_list_item_1, laneNames);
        laneEdit.setAdapter(adpt_lane);


        // shoe -------------------------------
        shoes = ShoeDao.listShoes(context, "", "order by name ASC", "", "");
        for (int i = 0; i < shoes.size(); i++) {
            // Shoe rows show the brand, while the list is fetched ordered by name.
            shoeNames.add(shoes.get(i).brand);
        }
        ArrayAdapter<String> adapter_shoe = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, shoeNames);
        adapter_shoe.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shoeSpinner.setAdapter(adapter_shoe);

        //ball -------------------------------
        balls = BallTable.loadBalls(context,"where SHOW=1","","","",false);
        BallData ball = new BallData();
        // The same empty-first-row alignment as the oils is used here for balls and ballNames.
        balls.add(0, ball); //add empty first row
        for (int i = 0; i < balls.size(); i++) {
            ballNames.add(balls.get(i).name);
        }
        ArrayAdapter<String> adapter_balls = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, ballNames);
        adapter_balls.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ballSpinner.setAdapter(adapter_balls);

        // The user spinner has no adapter yet at this point, so its selection is made separately
        // below through getUserIndex.
        showFilterToControl();
        //hide keyboard by default
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //user spinner (row template / drop-down template)
        userAdapter = new UserSpinnerAdapter(this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);
        // The adapter receives the new list through setUsers. saveControlsToFilter indexes users
        // by spinner position, so users and the adapter's list must stay the same length and
        // order.
        users = UserDatabase.listUsersForActivity(context, this, false, AppMode.isNotFull(app));
        userAdapter.setUsers(users);
        userAdapter.notifyDataSetChanged();
        userSpinner.setSelection(getUserIndex());

        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                int iSel = userSpinner.getSelectedItemPosition();
                // The saved user comes from userSpinner's position in saveControlsToFilter, not
                // from selectedUserId.
                selectedUserId = users.get(iSel).teamId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        scoringSpinner.setSelection(filterData.scoringSystem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(logTag, "ActivityFilte:onDestroy");
        // Runs on every destroy, including after Save and after a cancel. A filterIdx of 0, which
        // is also the default when no extras arrive, goes to save(); any other index goes to
        // saveAt().
        saveControlsToFilter();
        if (filterIdx == 0) {
            filterData.save(context);
        } else {
            filterData.saveAt(context, filterIdx);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_done:
                OnBtn_Save_Click(null);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
