/*
 * Edits one user's handicap and the set of activities it applies to, then rewrites stored scores
 * with it. Choosing a user in the spinner loads that user's stored HcpData and activity list, all
 * marked selected, into the shared HcpModel that HandicapListAdapter shows. Row 0 opens a handicap
 * dialog whose result is stored in the database at once; other rows start a picker whose result
 * replaces the activity selection. The apply button asks for confirmation and then runs
 * ApplyHcpTask on the model, which signals completion through HcpHandler so a done alert appears.
 */
package com.norritec.Activity_hcp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import app.bowling.BowlingDbUtil;
import app.bowling.HcpStore;
import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;
import app.bowling.stats.AppMode;
import app.bowling.util.AndroidVersion;
import app.bowling.util.AppConfig;
import app.bowling.util.DialogHelper;
import app.handicap.HandicapDialog;
import app.handicap.HandicapListAdapter;
import app.transfer.UserSpinnerAdapter;
import dialogs.AppDialog;
import dialogs.ResultListener;

import com.norritec.Activity_hcp_sel_activity.Activity_hcp_sel_activity;
import com.norritec.data.ActivityData;
import com.norritec.data.HcpData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Activity_hcp extends MyLangCompat implements View.OnClickListener {
    final String tag = "bowlapp";
    Context context = this;
    Myapp app;
    Button applyButton;
    Spinner userSpinner;
    /**
     * Replaced in onCreate by the list from UserDatabase; spinner positions index into it, and
     * each entry's teamId is used as the user id.
     */
    ArrayList<UserTeamData> users = new ArrayList<>();
    UserSpinnerAdapter userAdapter;
    ProgressBar progressBar;
    HcpHandler handler;

    HcpModel hcpModel;
    ListView listView;
    HandicapListAdapter hcpAdapter;
    /**
     * Request code that onActivityResult checks to recognise the activity picker's result.
     */
    final int selectActivityRequest = 1000;

    // initialize all component
    public void initViews() {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        userSpinner = findViewById(R.id.spinner_user);

        applyButton = findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(this);

        listView = findViewById(R.id.lv);
    }

    public void showDoneMessage(Message msg) {
        DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.DONE));

    }

    /**
     * The model is updated and redrawn before the write; the row count for this user decides
     * between insert and update, so saving again for the same user updates rather than adds a row.
     */
    public void saveHcp(HcpData hcp) {
        hcpModel.setHcp(hcp);
        refreshList();

        String s = "user_id=" + hcp.userId;
        int count = BowlingDbUtil.getRowCount(context, "bowling.db", "hcp", s);
        if (count == 0) {
            HcpStore.insert(context, hcp);
        } else {
            HcpStore.update(context, hcp);
        }
    }

    public void applyHcpChange() {
        // Without a spinner selection nothing runs; otherwise the task applies whatever hcp and
        // activity selection the model currently holds.
        int i = userSpinner.getSelectedItemPosition();
        if (i == -1) return;
        UserTeamData selected = users.get(i);
        long user_id = selected.teamId;

        Log.d(tag, "change_hcp_handle_ex: " + hcpModel.hcp.getHcpLabel() + ", userid=" + hcpModel.hcp.userId);
        ApplyHcpTask task = new ApplyHcpTask(context, this, handler, progressBar, hcpModel);
        task.execute("");
    }

    /**
     * Static and holding only a weak reference, so a pending message does not keep a closed
     * activity alive; if the activity is gone the message is dropped.
     */
    private static class HcpHandler extends Handler {
        private final WeakReference<Activity_hcp> activityRef;

        public HcpHandler(Activity_hcp act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg == null)
                return;

            // ApplyHcpTask sets arg2 to AppConfig.pageLimit when it finishes; messages with any
            // other arg2 are ignored.
            if (msg.arg2 == AppConfig.pageLimit) {  // task finished
                Activity_hcp activity = activityRef.get();
                if (activity == null) return;
                activity.showDoneMessage(msg);
            }
        }
    }

    // Load activities and hcp for a user
    public void loadUserHcp(int position) {
        // The user comes from the spinner's current selection; with none selected nothing is
        // loaded.
        int i = userSpinner.getSelectedItemPosition();
        if (i == -1) return;
        UserTeamData selected = users.get(i);
        long user_id = selected.teamId;

        // Load hcp for this user
        HcpData hcp = new HcpData();
        String where = "where user_id=" + user_id;
        ArrayList<HcpData> list = HcpStore.query(context, where, "", "", "");
        if (list.size() != 0) {
            hcp = list.get(0);
        }
        hcp.userId = user_id;
        hcpModel.setHcp(hcp);

        // Load activities for this user
        ArrayList<ActivityData> activities = SummaryDatabase.getDistinctActivities(context, "bowling.db", selectedUserId());
        for (int j = 0; j < activities.size(); j++) {
            ActivityData activity = activities.get(j);
            activity.flag = true;
            activities.set(j, activity);
        }
        hcpModel.setActivities(activities);
        refreshList();
    }

    public long selectedUserId() {
        int position = userSpinner.getSelectedItemPosition();
        // Returns -1 when nothing is selected, e.g. when the user list is empty.
        if (position == -1) return -1;
        return users.get(position).teamId;
    }

    // Handle row click: row 0 = handicap dialog, others = open Activity picker
    public void handleRowClick(int position) {
        if (position == 0) {
            showHandicapDialog();
        } else {
            // Open activity picker with the current activity selection
            Bundle bundle = new Bundle();
            // The current selection is passed so the picker opens with the same activities
            // flagged; its answer comes back in onActivityResult under the same key.
            bundle.putParcelableArrayList("selActivity", hcpModel.activities);
            Intent intent = new Intent(context, Activity_hcp_sel_activity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, selectActivityRequest);
        }
    }

    public void confirmApply() {
        AppDialog dialog = new AppDialog();
        dialog.init(context, this, getString(R.string.MESSAGE),
                getString(R.string.ask_change_hcp), getString(R.string.OK), getString(R.string.CANCEL), R.drawable.ic_launcher);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int result) {
                // The background update starts only on the positive button.
                if (result == AppDialog.RESULT_POSITIVE) {
                    applyHcpChange();
                }
            }
        });
    }

    public void showHandicapDialog() {
        int index = userSpinner.getSelectedItemPosition();
        if (index == -1) return;
        UserTeamData selectedTeam = users.get(index);
        long user_id = selectedTeam.teamId;

        // Load HCP from database
        HcpData hcp = new HcpData();
        String where = "where user_id=" + user_id;
        ArrayList<HcpData> list = HcpStore.query(context, where, "", "", "");
        if (list.size() != 0) {
            hcp = list.get(0);
        }
        hcp.userId = user_id;

        final HandicapDialog dialog = new HandicapDialog();
        dialog.setup(context, this, getString(R.string.handicap), "",
                getString(R.string.OK), getString(R.string.CANCEL), R.drawable.ic_launcher, hcp);
        dialog.showDialog();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int result) {
                if (result == HandicapDialog.okResult) {
                    saveHcp(dialog.getHcp());
                }
            }
        });
    }

    public void refreshList() {
        hcpAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, missing data, non-OK results and empty extras, leaving the
        // current selection as it was.
        if (requestCode != selectActivityRequest) return;
        if (data == null) return;
        if (resultCode != RESULT_OK) return;
        Bundle bundle = data.getExtras();
        if (bundle == null) return;

        ArrayList<ActivityData> activities = bundle.getParcelableArrayList("selActivity");
        // The list is not redrawn here; onResume, which runs after this callback on return,
        // notifies the adapter.
        hcpModel.setActivities(activities);
    }

    @Override
    // Click on buttons
    public void onClick(View v) {
        if (v == applyButton) {
            confirmApply();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hcp);
        if (AndroidVersion.getVersion(this) < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    //keep portrait
        }

        app = (Myapp) getApplication();
        setTitle(getString(R.string.handicap));
        initViews();

        // Create adapter : spinner user selection list
        userAdapter = new UserSpinnerAdapter(this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);

        // Fill adapter with data
        users = UserDatabase.listUsersForActivity(context, this, false, AppMode.isNotFull(app));
        userAdapter.setUsers(users);
        userSpinner.setSelection(0);
        userAdapter.notifyDataSetChanged();
        // Spinner select user, update activity list
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
                loadUserHcp(index);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Created before any task can start, since applyHcpChange passes it to ApplyHcpTask.
        handler = new HcpHandler(this);

        // Initialize data model with first user
        HcpData hcp = new HcpData();
        ArrayList<ActivityData> activities = SummaryDatabase.getDistinctActivities(context, "bowling.db", selectedUserId());
        for (int j = 0; j < activities.size(); j++) {
            ActivityData a = activities.get(j);
            a.flag = true;
            activities.set(j, a);
        }
        hcpModel = new HcpModel(hcp, activities);

        // Setup ListView
        hcpAdapter = new HandicapListAdapter(context, this, hcpModel);
        listView.setAdapter(hcpAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                handleRowClick(position);
            }
        });

        // Draws the two model rows once the adapter holds the initial model.
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        hcpAdapter.notifyDataSetChanged();
    }
}
