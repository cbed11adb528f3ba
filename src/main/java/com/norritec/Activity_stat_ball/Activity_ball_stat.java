/*
 * Shows per-ball statistics for one user chosen in a spinner, with an optional filter and a CSV
 * export. onCreate loads the balls through BallTable, builds a first ballStatList from them with
 * BallStat.createStats and shows both through BallStatAdapter. Each reload passes the same
 * ballList, the filter, app.currentUserId and the settings to a BallStatTask, whose result Message
 * reaches onStatsLoaded through BallStatHandler. The export menu item opens fileManager_activity
 * for a file name, after which onActivityResult writes the file for the selected user, registers
 * it with the media scanner and shares it. Activity_filter returns FilterData, which the reload in
 * onResume applies.
 */
package com.norritec.Activity_stat_ball;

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

import dialogs.FilterDialog;
import dialogs.ResultListener;
import dialogs.ToastUtil;

import app.bowling.stats.AppMode;

import com.norritec.Activity_filter.Activity_filter;
import com.norritec.Activity_filter.FilterData;
import com.norritec.data.BallData;
import com.norritec.data.JalriRioData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.fm.fileManager_activity;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.BallTable;
import app.bowling.UserDatabase;

import app.taltato.BallStat;
import app.taltato.BallStatAdapter;
import app.taltato.BallStatTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.bowling.util.AndroidVersion;
import app.bowling.util.FileUtil;

import app.transfer.UserSpinnerAdapter;

public class Activity_ball_stat extends MyLangCompat {
    String bowlAppName = "bowlapp";
    Context context = this;
    ArrayList<JalriRioData> pinStats = new ArrayList<>();
    ArrayList<BallStat> ballStatList = new ArrayList<BallStat>();
    /**
     * Assigned only in onCreate; the task and the adapter both read it, while ballStatList is
     * swapped on every load.
     */
    ArrayList<BallData> ballList = new ArrayList<BallData>();
    BallStatAdapter adapter;
    Myapp app;
    ListView listView;
    private Menu menu;
    boolean filterOn = false;
    FilterData filterData;
    SettingData settings;
    ProgressDialog progressDialog;
    BallStatHandler handler;  // use static so no memory leak

    Spinner userSpinner;
    ArrayList<UserTeamData> userTeams = new ArrayList<UserTeamData>();
    UserSpinnerAdapter userAdapter;
    int selectedIndex = 0;
    /**
     * Request codes matched in onActivityResult's switch; they must stay compile-time constants
     * and distinct from each other.
     */
    final int importRequestCode = 1002;
    final int exportRequestCode = 1003;
    final int filterRequestCode = 1004;


    private void bindViews() {
        listView = (ListView) findViewById(R.id.listView1);
        userSpinner = (Spinner) findViewById(R.id.spinner_user);
    }


    /**
     * The chosen name comes back to onActivityResult under exportRequestCode. The view argument is
     * not read, so the menu handler passes null.
     */
    public void OnBtnExport_Click(View v) {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bundle;
        bundle = new Bundle();
        bundle.putInt("TYPE", 1);

        bundle.putString("FILTER", "csv");

        // root dir
        bundle.putString("DEF_FILE_OR_PATH", app.getExportDir());

        bundle.putInt("FLAG" , 1);

        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "My_Bowling_FREE");
        intent.putExtras(bundle);

        startActivityForResult(intent, exportRequestCode);
    }

    /**
     * The team whose name goes into the file is taken from the spinner position, not from
     * app.currentUserId. Nothing is written when there are no users or the position is outside the
     * list, for example position 3 with three users, or -1 when nothing is selected.
     */
    public void exportToFile(String filename) {
        int index = userSpinner.getSelectedItemPosition();
        if (userTeams.size() == 0) return;
        if (index == -1) return;
        if ((index < 0) || (index >= userTeams.size())) return;
        UserTeamData team = userTeams.get(index);
        BallStat.exportToFile(context, this, filename, team.teamName, filterData, filterOn, ballList, ballStatList);

        // scanMediaFiles receives the same name twice in a two-element array.
        String[] filenames = new String[]{filename, filename};
        FileUtil.scanMediaFiles(context, filenames);

        // share file to other app
        FileUtil.shareFile(context, filename);
    }

    public void showFilterDialog() {
        final FilterDialog dlg = new FilterDialog();
        dlg.init(context, this, getString(R.string.FILTER), filterOn, getString(R.string.OK), getString(R.string.CANCEL));
        dlg.show();
        dlg.setListener(new ResultListener() {
            @Override
            public void onResult(String text, int n) {
                // Only an OK result acts; cancelling leaves filterOn, the icon and the list
                // unchanged.
                if (n == FilterDialog.resultOk) {
                    filterOn = dlg.isEnabled();
                    if (filterOn) {
                        openFilter();
                    } else {
                        setFilterOff();
                    }
                }
            }
        });
    }

    /**
     * Reloads at once with filterOn false; filterData is kept and reused if the filter is switched
     * on again without a new result.
     */
    public void setFilterOff() {
        filterOn = false;
        updateFilterIcon();
        loadStats();
    }

    /**
     * The list is not reloaded here; onResume does it after the filter screen returns.
     */
    public void openFilter() {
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
     * Passes the file to FileUtil.shareFile; nothing is read from it here.
     */
    public void openFile(String filename) {
        FileUtil.shareFile(context, filename);
    }

    /**
     * Sets the icon of the menu's first item: the off icon when filterOn is false, otherwise one
     * of two on icons chosen by AppMode.isFeatureEnabled.
     */
    public void updateFilterIcon() {
        if (filterOn) {    // filter icon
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
     * Holds the activity only weakly, so a queued result does not keep a finished activity
     * reachable; if the activity is gone the message is dropped.
     */
    private static class BallStatHandler extends Handler {
        private final WeakReference<Activity_ball_stat> activityRef;

        public BallStatHandler(Activity_ball_stat activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) return;
            Activity_ball_stat activity = activityRef.get();
            if (activity == null) return;
            activity.onStatsLoaded(msg);
        }
    }

    /**
     * Only the stat list is replaced; the adapter gets it together with the unchanged ballList
     * that the task was given as input.
     */
    public void onStatsLoaded(Message msg) {
        if (msg == null) return;
        ballStatList = (ArrayList<BallStat>) msg.obj;
        adapter.setData(ballList, ballStatList);
        adapter.notifyDataSetChanged();
    }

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
        userAdapter.setUsers(userTeams);
        userAdapter.notifyDataSetChanged();
        int static_n = 0;
        for (int i = 0; i < userTeams.size(); i++) {
            // Example: teamIds 2, 7, 7 with currentUserId 7 select position 2; no match selects
            // position 0.
            if (app.currentUserId == userTeams.get(i).teamId) static_n = i;
        }
        userSpinner.setSelection(static_n);
    }

    public void loadStats() {
        // Each call starts a new task, and the result reaches onStatsLoaded later through handler.
        BallStatTask t = new BallStatTask(context, this, progressDialog, handler, ballList, filterData, filterOn, app.currentUserId, settings);
        t.execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras;
        String filename;
        switch (requestCode) {
            case importRequestCode:
                // A missing FILENAME counts as empty; the file is shared only for RESULT_OK with a
                // non-empty name.
                filename = data.getStringExtra("FILENAME");
                if (filename == null) {
                    filename = "";
                }
                if (resultCode == RESULT_OK && filename.length() != 0) {
                    openFile(filename);
                }
                break;

            case exportRequestCode:
                // Export runs whenever a non-empty FILENAME comes back, without checking
                // resultCode; a null intent counts as no name.
                filename = (data != null) ? data.getStringExtra("FILENAME") : null;
                if (filename == null) filename = "";
                if (!filename.equals("")) {
                    exportToFile(filename);
                }
                break;
            case filterRequestCode:
                // A cancelled filter screen leaves the previous filterData while filterOn stays
                // true.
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
        setContentView(R.layout.activity_ball_stat);
        // Below 7.0 as reported by AndroidVersion.getVersion the screen is locked to portrait.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app = (Myapp) this.getApplication();

        setTitle(getString(R.string.BALL_STAT));
        bindViews();
        filterData = new FilterData(context);
        handler = new BallStatHandler(this);


        // Built over the still-empty userTeams; the list loaded next replaces the field and
        // reaches the adapter only through setUsers.
        userAdapter = new UserSpinnerAdapter(this, 0, userTeams);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);
        userTeams = UserDatabase.listUsersForActivity(context, this, false, AppMode.isNotFull(app));
        selectCurrentUser();       //select current user
        userAdapter.setUsers(userTeams);
        userAdapter.notifyDataSetChanged();

        // Balls are loaded once here with empty string arguments and true, and the first stats are
        // computed from them so the adapter does not start empty while the task runs.
        ballList = BallTable.loadBalls(context, "", "", "", "", true);
        ballStatList = BallStat.createStats(ballList);

        adapter = new BallStatAdapter(context, app, ballList, ballStatList);
        listView.setAdapter(adapter);

        initHook();
        progressDialog = new ProgressDialog(context);

        // Attached after selectCurrentUser has set the position; a selection makes that entry's
        // teamId the current user and reloads.
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                long teamID = userTeams.get(position).teamId;
                app.currentUserId = teamID;
                loadStats();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //load setting
        settings = new SettingData();
        // Loaded before the first reload, which comes from onResume after onCreate finishes.
        settings.loadPrefs(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_export_filter, menu);
        this.menu = menu;

        // The menu is stored first because updateFilterIcon reads it to set the first item's icon.
        updateFilterIcon();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is shared with every load task, and closing it here keeps it from outliving
        // the activity's window.
        dismissProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_export) {
            OnBtnExport_Click(null); // export
            return true;
        } else if (id == R.id.menu_filter) {
            showFilterDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a filter just returned from Activity_filter is
        // used by this reload; every resume reloads, with a toast while the filter is on.
        if (filterOn) {
            ToastUtil.show(context, getString(R.string.FILTER_ON), 0, 0, true);
        }
        loadStats();
    }

    /**
     * Called once from onCreate after the list adapter is attached and before the progress dialog
     * exists; it does nothing here.
     */
    public void initHook() {

    }
}
