/*
 * Shows per-user pin statistics in a sortable list, with a filter, a remaining-pin choice and CSV
 * export. Each load runs a JalriRioTask built from the current user, filterData, filterOn,
 * remainPin and settingData. The task's result comes back through the Handler to onStatsLoaded,
 * which sorts it and hands it to the adapter. The user spinner, remaining-pin radio group, filter
 * dialog and onResume all trigger a new load through loadStats. app.currentUserId is shared with
 * the rest of the app: it is set from the launch extras and by the spinner, and passed on to the
 * detail screen.
 */
package com.norritec.Activity_stat_pin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import app.bowling.stats.AppMode;

import com.norritec.Activity_filter.Activity_filter;
import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_pin_detail.Activity_pin_detail;
import com.norritec.data.JalriRioData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.fm.fileManager_activity;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.UserDatabase;

import java.util.ArrayList;
import java.util.Collections;

import app.bowling.util.AndroidVersion;
import app.bowling.util.FileUtil;

import jalririo.stats.JalriRioAdapter;

import app.transfer.UserSpinnerAdapter;

import app.stats2.CsvExporter;
import jalririo.stats.SortPrefs;
import app.jalririo.JalriRioTask;

public class Activity_jalririo extends MyLangCompat implements View.OnClickListener {
    Context context = this;
    Myapp app;
    String prefName = "bowlapp";
    /**
     * Replaced as a whole by onStatsLoaded. The list-click handler reads pinStats.get(i), so the
     * row index must match this list's current order.
     */
    ArrayList<JalriRioData> pinStats = new ArrayList<>();
    ProgressDialog progressDialog;
    Handler handler;
    JalriRioAdapter jalriRioAdapter;
    ListView listView;
    Button sortTypeButton;
    Button sortOrderButton;
    SortPrefs sortState;
    FilterData filterData;
    boolean filterOn = false;
    UserSpinnerAdapter userSpinnerAdapter;
    Spinner userSpinner;
    ArrayList<UserTeamData> users = new ArrayList<>();
    RadioGroup remainPinGroup;
    /**
     * 0 means no remaining-pin button matched in setRemainPin. The value goes to JalriRioTask and
     * to the detail screen.
     */
    int remainPin = 0;
    /**
     * Null until onCreateOptionsMenu runs, and updateFilterIcon dereferences it.
     */
    private Menu optionsMenu;
    SettingData settingData;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them.
     */
    final int REQUEST_OPEN = 1002;
    final int REQUEST_EXPORT = 1003;
    final int REQUEST_FILTER = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_stat);
        // Below version 7.0 the screen is locked to portrait; from 7.0 upward the orientation
        // follows the device.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        app = (Myapp) getApplication();
        this.setTitle(getString(R.string.PIN_STAT));
        initViews();

        // With extras present, the caller's filter state and user replace the defaults, using the
        // same keys this activity sends to Activity_pin_detail.
        Bundle bin = getIntent().getExtras();
        filterData = new FilterData(context);
        if (bin != null) {
            filterData = bin.getParcelable("filterData");
            filterOn = bin.getBoolean("bFilterOn");
            app.currentUserId = bin.getLong("user_id");
        }

        // view user list
        userSpinnerAdapter = new UserSpinnerAdapter(this, 0, users);
        userSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userSpinnerAdapter);
        // This replaces the list the adapter was built with, so setUsers below must hand the new
        // list to the adapter.
        users = UserDatabase.listUsersForActivity(context, this, false, AppMode.isFull(app));
        // This runs before the adapter receives the users. It selects the position of app.currentUserId,
        // or position 0 when no user matches or the list is empty.
        selectUser();
        userSpinnerAdapter.setUsers(users);
        userSpinnerAdapter.notifyDataSetChanged();

        // The adapter starts with the still-empty pinStats; rows arrive with the first
        // onStatsLoaded.
        jalriRioAdapter = new JalriRioAdapter(context, pinStats);

        listView.setAdapter(jalriRioAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The detail screen gets the same filter, user and remaining-pin count that
                // produced the clicked row.
                Bundle bdl = new Bundle();
                bdl.putParcelable("filterData", filterData);
                bdl.putBoolean("bFilterOn", filterOn);
                bdl.putLong("user_id", app.currentUserId);
                bdl.putParcelable("jalririo", pinStats.get(i));
                bdl.putInt("remain_pin_num", remainPin);
                Intent intent = new Intent(context, Activity_pin_detail.class);
                intent.putExtras(bdl);
                startActivity(intent);
            }
        });

        // updateSortButtons reads sortState, so it must be created before that call.
        sortState = new SortPrefs(context);
        updateSortButtons();

        // JalriRioTask posts its results here, and they are applied on the thread that created this
        // Handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onStatsLoaded(msg);
            }
        };

        // One dialog is reused by every JalriRioTask and dismissed in onDestroy.
        progressDialog = new ProgressDialog(context);
        // Choosing a user changes the global app.currentUserId before reloading, so other screens started
        // from here see the same user.
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                app.currentUserId = users.get(i).teamId;
                loadStats();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Loaded in onCreate so it is ready for the loadStats call in onResume, which follows
        // onCreate.
        settingData = new SettingData();
        settingData.loadPrefs(context);
    }

    private void initViews() {
        listView = findViewById(R.id.listView1);
        sortTypeButton = findViewById(R.id.btn_sort_type);
        sortOrderButton = findViewById(R.id.btn_sort_order);
        sortTypeButton.setOnClickListener(this);
        sortOrderButton.setOnClickListener(this);
        userSpinner = findViewById(R.id.spinner_user);
        remainPinGroup = findViewById(R.id.rg_remain_pin);
        remainPinGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setRemainPin(checkedId);
            }
        });
    }

    /**
     * Opens the file manager to pick a CSV destination, starting in the app's export folder. The
     * chosen path comes back as FILENAME under REQUEST_EXPORT.
     */
    public void OnBtnExport_Click(View view) {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 1);
        bundle.putString("FILTER", "csv");
        bundle.putString("DEF_FILE_OR_PATH", app.getExportDir());

        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "My_Bowling_FREE");

        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_EXPORT);
    }

    /**
     * Only the order flips, and the already-loaded pinStats is re-sorted without a reload.
     */
    public void OnSortOrder_Click(View view) {
        sortState.toggleAscend();
        updateSortButtons();
        sortPinStats();
    }

    /**
     * Switches between the incidence and spare sort keys, then re-sorts the loaded data in place.
     */
    public void OnSortType_Click(View view) {
        sortState.toggleSortType();
        updateSortButtons();
        sortPinStats();
    }

    /**
     * Exports the loaded rows for the user shown in the spinner. It returns without writing when
     * the list is empty or the spinner position is outside it. The CSV holds the current filter
     * state and pinStats under the user's team name, and the file is then media-scanned and
     * shared.
     */
    public void shareFile(String szfile) {
        int select_idx = userSpinner.getSelectedItemPosition();
        if (users.size() == 0) {
            return;
        }
        if ((select_idx == AdapterView.INVALID_POSITION) || (select_idx < 0) || (select_idx >= users.size())) {
            return;
        }
        UserTeamData user = users.get(select_idx);

        CsvExporter.exportSingleFilter(context, this, szfile, filterData, filterOn,
                pinStats, user.teamName);
        FileUtil.scanMediaFiles(context, new String[]{szfile, szfile});
        FileUtil.shareFile(context, szfile);
    }


    /**
     * The radio group starts at the current filterOn value. OK applies the chosen state through
     * filterOn() or filterOff(), and Cancel leaves everything unchanged.
     */
    public void showFilterDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.dialog_filter, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(getString(R.string.HIST_FILTER));

        alert.setView(alertLayout);
        final RadioGroup filterGroup = alertLayout.findViewById(R.id.rg_filter);
        if (filterOn) {
            filterGroup.check(R.id.rad_on);
        } else {
            filterGroup.check(R.id.rad_off);
        }

        alert.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int id) {
                // cancel
                di.cancel();
            }
        });
        alert.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface di, int id) {
                // user presses ok
                di.cancel();
                int id1 = filterGroup.getCheckedRadioButtonId();
                if (id1 == R.id.rad_on) {
                    filterOn();
                } else {
                    filterOff();
                }
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Turning the filter off reloads at once with filterOn false; filterData is kept for the next
     * time the filter is turned on.
     */
    public void filterOff() {
        filterOn = false;
        updateFilterIcon();
        loadStats();
    }

    /**
     * Nothing is reloaded here. Activity_filter returns under REQUEST_FILTER, and Android calls
     * onActivityResult before onResume, so the loadStats in onResume already sees the new
     * filterData.
     */
    public void filterOn() {
        filterOn = true;
        updateFilterIcon();

        if (filterOn) {
            Intent intent = new Intent(context, Activity_filter.class);
            startActivityForResult(intent, REQUEST_FILTER);
        }
    }

    public void openFile(String szfile) {
        FileUtil.shareFile(context, szfile);
    }

    /**
     * The type button names the active sort key, and the order button shows an up arrow for
     * ascending and a down arrow for descending.
     */
    public void updateSortButtons() {
        if (sortState.isOccurSort()) {
            sortTypeButton.setText(getString(R.string.INCIDENCE));
        } else {
            sortTypeButton.setText(getString(R.string.SPARE));
        }
        if (sortState.ascending) {
            sortOrderButton.setText("\u2191");
        } else {
            sortOrderButton.setText("\u2193");
        }
    }

    /**
     * Four comparators cover the two keys times two orders; incidence sorts by hit percent and
     * spare by second percent. The sort happens in place on pinStats.
     */
    public void sortPinStats() {

        if (sortState.isOccurSort()) {
            if (sortState.ascending) {
                Collections.sort(pinStats, new JalriRioData.SortByHitPercentAscAlt());
            } else {
                Collections.sort(pinStats, new JalriRioData.SortByHitPercentDescAlt());
            }
        } else {
            if (sortState.ascending) {
                Collections.sort(pinStats, new JalriRioData.SortBySecondPercentAsc());
            } else {
                Collections.sort(pinStats, new JalriRioData.SortBySecondPercentDesc());
            }
        }

        jalriRioAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Both buttons route here through setOnClickListener(this), and each matches at most one
        // of the two checks.
        if (view == sortTypeButton) {
            OnSortType_Click(view);
        }
        if (view == sortOrderButton) {
            OnSortOrder_Click(view);
        }
    }


    /**
     * Item 0 of the menu must be the filter item. There are three icons: off; on with
     * AppMode.isFeatureEnabled, which gives the blue variant; and on otherwise.
     */
    public void updateFilterIcon() {
        if (!filterOn) {
            optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteroff48));
        } else {
            if (AppMode.isFeatureEnabled(app)) {
                optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filter_on_blue));

            } else {
                optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteron48));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_export_filter, menu);
        // The menu is kept so later filter changes can swap its icon. The icon is set right away
        // because filterOn may already be true from the launch extras.
        optionsMenu = menu;
        updateFilterIcon();
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Export and filter are handled here and return true; any other item goes to the
        // superclass.
        switch (id) {
            case R.id.menu_export:
                OnBtnExport_Click(null);
                break;
            case R.id.menu_filter:
                showFilterDialog();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * A null message is ignored. Otherwise message.obj must be the ArrayList<JalriRioData>
     * produced by the task. It is sorted before setPins, so new data appears in the current sort
     * order.
     */
    public void onStatsLoaded(Message message) {
        if (message == null) {
            return;
        }
        pinStats = (ArrayList<JalriRioData>) message.obj;
        sortPinStats();
        jalriRioAdapter.setPins(pinStats);
        jalriRioAdapter.notifyDataSetChanged();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the filter is on, each resume shows a short reminder toast.
        if (filterOn) {
            Toast.makeText(context, getString(R.string.FILTER_ON), Toast.LENGTH_SHORT).show();
        }

        // Reloading on every resume also covers the return from Activity_filter and from the
        // detail screen.
        loadStats();
    }

    /**
     * Maps the checked button to a count from 1 to 10, so rad_3_pin gives 3. An id outside these
     * cases leaves 0. Every change reloads the stats.
     */
    public void setRemainPin(int id) {
        int pinnum = 0;
        switch (id) {
            case R.id.rad_1_pin:
                pinnum = 1;
                break;
            case R.id.rad_2_pin:
                pinnum = 2;
                break;
            case R.id.rad_3_pin:
                pinnum = 3;
                break;
            case R.id.rad_4_pin:
                pinnum = 4;
                break;
            case R.id.rad_5_pin:
                pinnum = 5;
                break;
            case R.id.rad_6_pin:
                pinnum = 6;
                break;
            case R.id.rad_7_pin:
                pinnum = 7;
                break;
            case R.id.rad_8_pin:
                pinnum = 8;
                break;
            case R.id.rad_9_pin:
                pinnum = 9;
                break;
            case R.id.rad_10_pin:
                pinnum = 10;
                break;
        }
        remainPin = pinnum;
        loadStats();
    }

    /**
     * Picks the spinner position whose teamId equals app.currentUserId. With duplicates the last
     * match wins, and with no match or no users the position is 0.
     */
    public void selectUser() {
        int index = 0;
        for (int i = 0; i < users.size(); i++) {
            if (app.currentUserId == users.get(i).teamId) {
                index = i;
            }
        }
        userSpinner.setSelection(index);
    }

    /**
     * Each call builds a fresh task from the state as it is now. Its results return asynchronously
     * through handler to onStatsLoaded.
     */
    public void loadStats() {
        JalriRioTask task = new JalriRioTask(context, this, progressDialog, handler, pinStats, filterData,
                filterOn, app.currentUserId, remainPin, settingData);

        task.execute("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String szfile = "";

        // REQUEST_OPEN opens the returned file only on RESULT_OK with a non-empty name.
        // REQUEST_EXPORT shares any non-empty name without checking resultCode.
        switch (requestCode) {
            case REQUEST_OPEN:
                szfile = data.getStringExtra("FILENAME");
                if (szfile == null) {
                    szfile = "";
                }
                if ((resultCode == Activity.RESULT_OK) && (szfile.length() != 0)) {
                    openFile(szfile);
                }
                break;
            case REQUEST_EXPORT:
                szfile = (data != null) ? data.getStringExtra("FILENAME") : null;
                if (szfile == null) {
                    szfile = "";
                }
                if (!szfile.equals("")) {
                    // csv file save to downloads, share using intentfilter
                    shareFile(szfile);
                }
                break;
            // filterData is replaced only when the filter screen returns RESULT_OK with extras,
            // read under the key "FilterData". Otherwise the previous filter stays.
            case REQUEST_FILTER:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Bundle bdl = data.getExtras();

                    if (bdl != null) {
                        filterData = null;
                        filterData = bdl.getParcelable("FilterData");
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the progress dialog from outliving the activity's window.
        dismissProgress();
    }
}
