/*
 * Shows the activities of one category (an index from the intent extra "CATEGORY_IDX", 0 to 2,
 * which also picks the title) in a list, with a spinner of users above it. The chosen user is kept
 * in the shared app object's currentUserId and passed to the list adapter. onCreate wires up the
 * list, the spinner and their listeners. onResume and every spinner selection re-read the user and
 * reload the list from the activity table. Tapping a row saves a filter for that activity and
 * opens the detail screen; a long press asks before deleting; the add menu item opens a name
 * dialog that inserts a new activity.
 */
package com.norritec.group_league.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import dialogs.AppDialog;
import dialogs.EditTextDialog2;
import dialogs.ResultListener;

import app.bowling.stats.AppMode;

import com.norritec.Activity_filter.FilterData;
import com.norritec.data.ActivityData;
import com.norritec.data.UserTeamData;
import com.norritec.group_league.detail.Activity_league_detail;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.ActivityDao;
import app.bowling.BowlingDbUtil;
import app.bowling.UserDatabase;

import java.util.ArrayList;

import app.bowling.util.AndroidVersion;
import app.bowling.util.DarkModeHelper;
import app.bowling.util.DialogHelper;

import androidx.core.content.res.ResourcesCompat;

import app.league.LeagueAdapter;
import app.transfer.UserSpinnerAdapter;

public class Activity_league_main extends MyLangCompat implements View.OnClickListener {
    /**
     * Set to this in the constructor, so it is the Activity itself and is used wherever a Context
     * is needed.
     */
    Context context;
    LeagueAdapter activityAdapter;
    Spinner userSpinner;
    final String logTag = "bowlapp";
    Myapp myapp;

    /**
     * Replaced on every load. Row positions from clicks index straight into it, so it must be the
     * same list the adapter shows.
     */
    ArrayList<ActivityData> activities = new ArrayList<>();
    /**
     * Reassigned from the database after the spinner adapter is built; spinner positions index
     * this list.
     */
    ArrayList<UserTeamData> users = new ArrayList<>();

    UserSpinnerAdapter userAdapter;
    /**
     * -1 means no user is saved, and the spinner then falls back to position 0.
     */
    long selectedUserId = -1;
    /**
     * Read from the intent extras and 0 by default; used both as the query filter and as the type
     * of newly added activities.
     */
    int categoryIndex;
    ListView listView;

    public Activity_league_main() {
        context = this;
    }

    public void initViews() {
        listView = findViewById(R.id.lv);
        userSpinner = findViewById(R.id.spinner_user);
        LinearLayout ll_sp = findViewById(R.id.ll_user);
        if (DarkModeHelper.isDarkMode(this)) {
            ll_sp.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.trasparent_color, null));
        }
    }

    public void loadActivities() {
        // Lists only rows of the current category with SEL_FLAG=1, newest id first; categoryIndex
        // is an int, so building the clause by concatenation keeps it numeric.
        String where = "where category=" + categoryIndex + " and SEL_FLAG=1";
        String order = "order by id desc";
        activities = ActivityDao.queryActivities(context, where, order, "", "");
        // The adapter gets the new list object, so the adapter rows and the activities field stay
        // aligned for click positions.
        activityAdapter.setActivities(activities);
        activityAdapter.notifyDataSetChanged();
    }

    public void addActivity(String s) {
        // An empty name is dropped without any message.
        if (s.length() == 0) return;

        ActivityData data = new ActivityData();
        data.name = s;
        data.type = categoryIndex;

        // A false result is reported as an existing name; the list is reloaded only after a
        // successful insert.
        boolean success = ActivityDao.insertActivity(context, data);
        if (!success) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.Activity_name_exist));
            return;
        }
        DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.DONE));
        loadActivities();
    }

    public void confirmDeleteActivity(final int idx) {
        // The name is read now for the prompt, but the deletion later uses only the index.
        // deleteActivity checks the index range again because the list can be reloaded while the
        // dialog is open.
        ActivityData data = activities.get(idx);
        String s = getString(R.string.ask_to_delete_item) + "\r\n\r\n" + data.name;
        final AppDialog dlg = new AppDialog();
        dlg.init(context, this, getString(R.string.DELETE), s, getString(R.string.YES), getString(R.string.NO), R.drawable.ic_launcher);
        dlg.show();
        dlg.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int result_code) {
                if (result_code == AppDialog.RESULT_POSITIVE) {
                    deleteActivity(idx);
                }
            }
        });
    }

    public void deleteActivity(int idx) {
        // An out-of-range index does nothing.
        if (idx >= 0 && idx < activities.size()) {
            ActivityData data = activities.get(idx);
            String where = "activity_id=" + data.id;
            // Deletion happens only when no summary row refers to this activity id; for example,
            // an activity with 3 summary rows stays, and an alert is shown instead.
            int trialcount = BowlingDbUtil.getRowCount(context, "bowling.db", "summary", where);
            if (trialcount == 0) {
                BowlingDbUtil.deleteRowById(context, "activity", data.id);
                loadActivities();
            } else {
                // has trials, can't delete activity
                DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.Activity_in_use_cannot_delete));
            }

        }
    }

    public void openActivity(int idx) {
        // Builds and saves a filter: the activity id is assigned before clearFilters, the enabled
        // flag at index 8 is set, and save runs before the detail screen starts.
        FilterData filterData = new FilterData(context);
        filterData.activityId = activities.get(idx).id;
        filterData.clearFilters();
        filterData.filterEnabled[8] = true;
        filterData.save(context);
        Bundle b = new Bundle();
        // The whole ActivityData is also passed as a parcelable extra under the key "activity".
        b.putParcelable("activity", activities.get(idx));

        Intent detail_activity = new Intent(context, Activity_league_detail.class);
        detail_activity.putExtras(b);
        startActivity(detail_activity);
    }

    public void showAddActivityDialog() {
        final EditTextDialog2 dialog = new EditTextDialog2();
        // Starts with empty text; on OK the dialog's text goes to addActivity, which ignores an
        // empty string.
        dialog.init(context, this, getString(R.string.ADD), "", -1);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int result_code) {
                if (result_code == EditTextDialog2.resultOk) {
                    addActivity(dialog.text);
                }
            }
        });
    }

    /* select the saved user in the spinner
     */
    public void selectSavedUser() {
        // Falls back to position 0 when no user's teamId matches. currentUserId is written only on
        // a match, so an unmatched saved id stays in myapp.
        int spinner_idx = 0;
        for (int i = 0; i < users.size(); i++) {
            UserTeamData user = users.get(i);
            if (user.teamId == selectedUserId) {
                myapp.currentUserId = selectedUserId;
                spinner_idx = i;
                break;
            }
        }
        userSpinner.setSelection(spinner_idx);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league_main);

        double ver_double = AndroidVersion.getVersion(this);
        // Below version 7.0 as reported by AndroidVersion, the screen is locked to portrait.
        if (!(ver_double >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        myapp = (Myapp) getApplication();
        // Stays 0 when there are no extras, and also when the key is missing, since getInt then
        // returns 0.
        categoryIndex = 0;

        // action bar title, receive category index
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            categoryIndex = b.getInt("CATEGORY_IDX");
        }

        String activity_name[] = {context.getString(R.string.League), context.getString(R.string.tournament), context.getString(R.string.casual_bowling)};
        // An index outside 0 to 2 gets the League title but is still used unchanged in the query.
        if (categoryIndex >= 0 && categoryIndex < 3) {
            setTitle(activity_name[categoryIndex]);
        } else {
            setTitle(getString(R.string.League));
        }

        // init views
        initViews();


        // list view setup for activity main
        activityAdapter = new LeagueAdapter(context, activities, myapp.isRoundUp(), myapp.currentUserId);
        listView.setAdapter(activityAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openActivity(position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                confirmDeleteActivity(position);
                return true;
            }
        });


        // spinner for user selection
        userAdapter = new UserSpinnerAdapter(this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);
        // users is reassigned here, after the adapter was built with the old empty list, so
        // setUsers must push the new list to the adapter.
        users = UserDatabase.listUsersForActivity(context, this, false, AppMode.isNotFull(myapp));
        userAdapter.setUsers(users);
        userAdapter.notifyDataSetChanged();

        // The saved user is selected before the selection listener is attached.
        selectedUserId = myapp.currentUserId;
        if (selectedUserId == -1) {
            userSpinner.setSelection(0);
        } else {
            selectSavedUser();
        }

        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is re-read from the spinner rather than taken from the callback
                // argument, then used to index users.
                position = userSpinner.getSelectedItemPosition();
                UserTeamData selected_user = users.get(position);
                selectedUserId = selected_user.teamId;
                // Stored in the shared app object, so onResume and other screens see the same
                // user.
                myapp.currentUserId = selectedUserId;
                activityAdapter.setUserId(selectedUserId);
                loadActivities();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    } // end onCreate


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            showAddActivityDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        Log.d(logTag, "LeagueMain : onResume: ");
        super.onResume();
        // Picks up any change to currentUserId made while this screen was paused, then updates the
        // adapter before reloading.
        selectedUserId = myapp.currentUserId;
        if (selectedUserId == -1) {
            userSpinner.setSelection(0);
        } else {
            selectSavedUser();
        }
        activityAdapter.setUserId(selectedUserId);
        // Also performs the first load after onCreate, since onResume follows it.
        loadActivities();
    }

    @Override
    public void onClick(View v) {

    }
}
