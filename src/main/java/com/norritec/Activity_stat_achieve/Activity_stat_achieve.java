/*
 * Shows a list of achievement statistics for one user chosen in a spinner, optionally narrowed by
 * a filter. onCreate fills the spinner from UserDatabase, attaches a StatAdapter over statList and
 * loads the saved settings. Each reload builds a StatLoadTask from the progress dialog, the
 * handler, the current filter, app.currentUserId and the settings. The task's result comes back as
 * a Message that AchieveHandler passes to onStatsLoaded. Choosing a user writes app.currentUserId
 * and reloads, while turning the filter on opens Activity_filter, whose FilterData is stored in
 * onActivityResult and used by the reload in onResume.
 */
package com.norritec.Activity_stat_achieve;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import stat.StatAdapter;
import stat.StatLoadTask;
import stat.StatRecord;

import dialogs.FilterDialog;
import dialogs.ResultListener;
import dialogs.ToastUtil;

import app.bowling.stats.AppMode;

import com.norritec.Activity_filter.Activity_filter;
import com.norritec.Activity_filter.FilterData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.UserDatabase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.bowling.util.AndroidVersion;

import app.transfer.UserSpinnerAdapter;

public class Activity_stat_achieve extends MyLangCompat implements View.OnClickListener {
    String bowlAppName = "bowlapp";
    Context context = this;
    /**
     * Replaced by the list carried in each load result; the adapter is first built over this empty
     * list in onCreate.
     */
    ArrayList<StatRecord> statList = new ArrayList<StatRecord>();
    StatAdapter adapter;
    Myapp app;
    ListView listView;
    /**
     * Set only in onCreateOptionsMenu; updateFilterIcon dereferences it, so the icon can only be
     * updated once the options menu exists.
     */
    private Menu menu;
    /**
     * Passed with filterData to every load; it also picks the menu icon and decides whether
     * onResume shows the filter toast.
     */
    boolean filterOn = false;
    /**
     * Starts as a new FilterData(context) and is replaced by the parcel that Activity_filter
     * returns.
     */
    FilterData filterData;
    SettingData settings;
    ProgressDialog progressDialog;
    AchieveHandler handler;  // use static so no memory leak

    Spinner userSpinner;
    /**
     * Replaced in onCreate by the list from UserDatabase, so the adapter only sees the new list
     * after setUsers.
     */
    ArrayList<UserTeamData> userTeams = new ArrayList<>();
    UserSpinnerAdapter userAdapter;
    /**
     * Matched in onActivityResult's switch, which requires it to be a compile-time constant.
     */
    final int filterRequestCode = 1004;


    private void bindViews() {
        listView = findViewById(R.id.lv);
        userSpinner = findViewById(R.id.spinner_user);
    }

    @Override
    public void onClick(View v) {

    }

    public void showFilterDialog() {
        final FilterDialog dlg = new FilterDialog();
        dlg.init(context, this, getString(R.string.FILTER), filterOn, getString(R.string.OK), getString(R.string.CANCEL));
        dlg.show();
        dlg.setListener(new ResultListener() {
            @Override
            public void onResult(String text, int n) {
                // Only an OK result acts; any other result leaves filterOn, the icon and the list
                // unchanged, and on OK the dialog's enabled state chooses between opening the
                // filter screen and turning the filter off.
                if (n == FilterDialog.resultOk) {
                    filterOn = dlg.isEnabled();
                    if (filterOn) {
                        setFilterOn();
                    } else {
                        setFilterOff();
                    }
                }
            }
        });
    }

    /**
     * Reloads at once with filterOn false; filterData is kept, so turning the filter on again
     * reuses it until Activity_filter returns a new one.
     */
    public void setFilterOff() {
        filterOn = false;
        updateFilterIcon();
        loadStats();
    }

    /**
     * Does not reload here; the list is refreshed by onResume once the filter screen returns.
     */
    public void setFilterOn() {
        filterOn = true;
        updateFilterIcon();
        if (filterOn) {
            Bundle b = new Bundle();
            b.putBoolean("bCalledFromTaltaTo", true);
            Intent intent = new Intent(context, Activity_filter.class);
            intent.putExtras(b);
            startActivityForResult(intent, filterRequestCode);
        }
    }

    /**
     * Sets the icon of the menu's first item: the off icon when filterOn is false, otherwise one
     * of two on icons chosen by AppMode.isFeatureEnabled.
     */
    public void updateFilterIcon() {
        if (filterOn) {
            if (AppMode.isFeatureEnabled(app)) {
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filter_on_blue));
            } else {
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteron48));
            }
        } else {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteroff48));
        }
    }

    /**
     * Holds the activity only weakly, so a pending result message does not keep a finished
     * activity reachable; once the activity is collected the message is dropped.
     */
    private static class AchieveHandler extends Handler {
        private final WeakReference<Activity_stat_achieve> activityRef;

        public AchieveHandler(Activity_stat_achieve activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;
            Activity_stat_achieve activity = activityRef.get();
            if (activity == null) return;
            activity.onStatsLoaded(msg);
        }
    }

    /**
     * After this, the statList field and the adapter refer to the list taken from the message.
     */
    public void onStatsLoaded(Message msg) {
        if (msg == null) return;
        statList = (ArrayList<StatRecord>) msg.obj;
        adapter.setData(statList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Picks the last entry whose teamId equals app.currentUserId. With no match, or an empty list,
     * position 0 is selected.
     */
    public void selectCurrentUser() {
        // select current user
        userAdapter.setUsers(userTeams);
        userAdapter.notifyDataSetChanged();
        // Example: teamIds 5, 8, 5 with currentUserId 5 select position 2; teamIds 3, 4 with
        // currentUserId 9 select position 0.
        int static_n = 0;
        for (int i = 0; i < userTeams.size(); i++) {
            if (app.currentUserId == userTeams.get(i).teamId) static_n = i;
        }
        userSpinner.setSelection(static_n);
    }

    public void loadStats() {
        // Each call starts a new task, and the result arrives later through handler rather than
        // from this method.
        StatLoadTask t = new StatLoadTask(context, this, progressDialog, handler, filterData, filterOn, app.currentUserId, settings);
        t.execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras;
        switch (requestCode) {
            case filterRequestCode:
                // A cancelled filter screen, or one returning no extras, leaves the previous
                // filterData in place while filterOn stays true.
                if (resultCode == RESULT_OK && data != null) {
                    extras = data.getExtras();
                    if (extras != null) {
                        filterData = null; //remove garagcollect old filtData
                        filterData = extras.getParcelable("FilterData");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_achieve);
        // When AndroidVersion.getVersion reports below 7.0 the screen is locked to portrait;
        // otherwise orientation is left as it is.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app = (Myapp) this.getApplication();

        setTitle(getString(R.string.ACHIEVE_STAT));
        bindViews();
        filterData = new FilterData(context);
        handler = new AchieveHandler(this);

        // Created over the still-empty userTeams; the next lines replace that field, which is why
        // the new list is passed to setUsers.
        userAdapter = new UserSpinnerAdapter(this, 0, userTeams);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);
        userTeams = UserDatabase.listUsersForActivity(context, this, false, AppMode.isNotFull(app));
        selectCurrentUser();       //select current user
        userAdapter.setUsers(userTeams);
        userAdapter.notifyDataSetChanged();

        adapter = new StatAdapter(context, app, statList);
        listView.setAdapter(adapter);

        initHook();
        progressDialog = new ProgressDialog(context);

        // Attached after selectCurrentUser has set the position; a selection makes that entry's
        // teamId the app-wide current user and reloads for it.
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                long teamId = userTeams.get(position).teamId;
                app.currentUserId = teamId;
                loadStats();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //load setting
        settings = new SettingData();
        // Read last in onCreate but before any load uses it, since the first reload comes from
        // onResume, which runs after onCreate.
        settings.loadPrefs(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_filter, menu);
        this.menu = menu;

        // The menu is stored first so the icon can match filterOn whenever the menu is built.
        updateFilterIcon();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is handed to every load task, and closing it here keeps it from staying on
        // screen after the activity is gone.
        dismissProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_filter) {
            showFilterDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so coming back from Activity_filter
        // reloads with the new filterData; every resume reloads, with a toast while the filter is
        // on.
        if (filterOn) {
            ToastUtil.show(context, getString(R.string.FILTER_ON), 0, 0, true);
        }
        loadStats();
    }

    /**
     * Called once from onCreate after the list adapter is attached and before the progress dialog
     * is created; it does nothing here.
     */
    public void initHook() {

    }
}
