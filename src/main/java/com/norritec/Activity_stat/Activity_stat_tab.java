/*
 * Shows bowling statistics for one user at a time in two tabbed fragments: a chart and a detail
 * list. Changing the user spinner, the handicap radio group or the filter, and every resume, runs
 * read_stat. read_stat builds a user WHERE clause from the filter state and replaces the shared
 * `stats` field with a fresh query result. refreshFragments then tells both fragments to pull
 * `stats` from this activity, so they never receive the data as an argument. The options menu
 * opens the filter dialog or a file manager for a CSV export, and onActivityResult carries the
 * chosen filter or filename back into this activity.
 */
package com.norritec.Activity_stat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import dialogs.ToastUtil;
import dialogs.StatPagerAdapter;

import app.bowling.stats.BowlingStats;
import app.bowling.stats.AppMode;

import com.google.android.material.tabs.TabLayout;
import com.norritec.Activity_filter.Activity_filter;
import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_stat_achieve.Activity_stat_achieve;
import com.norritec.Activity_stat_ball.Activity_ball_stat;
import com.norritec.Activity_stat_pin.Activity_jalririo;
import com.norritec.data.UserTeamData;
import com.norritec.fm.fileManager_activity;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.StatsQueries;
import app.bowling.UserDatabase;

import java.util.ArrayList;

import app.bowling.util.DarkModeHelper;
import app.bowling.util.AndroidVersion;
import app.bowling.util.DialogHelper;
import app.bowling.util.FileUtil;

import app.transfer.UserSpinnerAdapter;
import app.dbupgrade.StatsExporter;

public class Activity_stat_tab extends MyLangCompat implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    Context context = this;
    final String TAG = "bowlapp";
    RadioGroup finalScoreGroup;
    Spinner userSpinner;
    /**
     * Team id of the spinner's selected entry; it feeds the WHERE clause and is copied into
     * app.currentUserId on every selection. It stays 0 if the user list is empty.
     */
    long selectedUserId;
    /**
     * Read directly by both fragments through the activity, so every replacement must be followed
     * by refreshFragments for the tabs to show it.
     */
    BowlingStats stats = new BowlingStats();
    /**
     * Indices match spinner positions; onCreate replaces the list object, so the adapter must be
     * given the new one through setUsers.
     */
    ArrayList<UserTeamData> userList = new ArrayList<UserTeamData>();

    FilterData filter;
    /**
     * Mirrored into app.filterOn whenever it changes, and onCreate reads it back from there, so
     * the filter choice outlives this activity instance.
     */
    boolean filterOn = false;
    /**
     * Passed to the statistics query and the export report; onCreate sets it to true, and
     * afterwards only the radio group changes it.
     */
    boolean handicapOn;
    Myapp app;

    ImageButton ballButton, achieveButton, rankButton, jalriRioButton, searchButton;
    UserSpinnerAdapter userSpinnerAdapter;

    StatPagerAdapter pagerAdapter;
    /**
     * Null until onCreateOptionsMenu runs; updateFilterIcon dereferences it.
     */
    private Menu optionsMenu;

    /**
     * Request codes that onActivityResult uses to tell apart the results of the file manager and
     * the filter screen.
     */
    final int REQUEST_IMPORT = 2000, REQUEST_EXPORT = 2001, REQUEST_FILTER = 2002;
    /**
     * Pager indices; they must match the order in which onCreate adds the fragments to
     * pagerAdapter.
     */
    final int TAB_CHART = 0, TAB_DETAIL = 1;

    /**
     * Needs `app` already assigned, because it checks app.isFullVersion(); onCreate assigns it
     * first.
     */
    private void initViews() {
        userSpinner = (Spinner) findViewById(R.id.spinner_user);
        finalScoreGroup = (RadioGroup) findViewById(R.id.rg_use_final_score);
        finalScoreGroup.setOnCheckedChangeListener(this);
        // Without the full version the handicap group is hidden, so the user cannot switch
        // handicap away from its onCreate value.
        if (!app.isFullVersion()) {
            finalScoreGroup.setVisibility(View.GONE);
        }

        //buttons
        ballButton = findViewById(R.id.ibtn_ball);
        ballButton.setOnClickListener(this);
        achieveButton = findViewById(R.id.ibtn_arhieve);
        achieveButton.setOnClickListener(this);
        rankButton = findViewById(R.id.ibtn_rank);
        rankButton.setOnClickListener(this);
        jalriRioButton = findViewById(R.id.ibtn_pin_stat);
        jalriRioButton.setOnClickListener(this);

        searchButton = findViewById(R.id.ibtn_search);
        searchButton.setOnClickListener(this);
    }

    /**
     * Hands the pin-statistics screen the current filter, whether it is active, and the saved user
     * id, under the keys that screen reads from its extras.
     */
    public void OnBtnJalriRio_Click(View view) {
        Bundle bundle = new Bundle();

        bundle.putParcelable("filterData", filter);
        bundle.putBoolean("bFilterOn", filterOn);
        bundle.putLong("user_id", app.currentUserId);
        Intent intent = new Intent(context, Activity_jalririo.class);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void OnBtnRank_Click(View view) {
        Intent intent = new Intent(context, Activity_rank.class);
        startActivity(intent);
    }

    public void OnBtnSearch_Click(View view) {
        Intent intent = new Intent(context, Activity_Search.class);
        startActivity(intent);
    }

    /**
     * Builds the report text for the spinner's current user from the already loaded `stats` and
     * writes it with the filter description. It then registers the file with the media scanner and
     * shares it. With an empty list or no valid selection it returns without writing anything.
     */
    public void exportStat(String filename, boolean final_or_front) {
        int pos = userSpinner.getSelectedItemPosition();
        if (userList.size() == 0) {
            return;
        }
        if (pos == -1 || pos < 0 || pos >= userList.size()) {
            return;
        }
        UserTeamData u = userList.get(pos);
        String username = u.teamName;
        String content = stats.exportReport(context, username, final_or_front,handicapOn);
        StatsExporter.writeOverallStats(context, this, filename, filter, filterOn, content);

        String[] filenames = {filename, filename};
        FileUtil.scanMediaFiles(context, filenames);
        FileUtil.shareFile(context, filename);
    }

    /**
     * The radio buttons start from the current filterOn; OK applies whichever one is checked,
     * while Cancel leaves all state unchanged.
     */
    public void showFilterDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dlgview = inflater.inflate(R.layout.dialog_filter, null);
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setTitle(getString(R.string.HIST_FILTER));
        dlgAlert.setView(dlgview);
        final RadioGroup rg_filter = (RadioGroup) dlgview.findViewById(R.id.rg_filter);
        int rid = filterOn ? R.id.rad_on : R.id.rad_off;
        rg_filter.check(rid);

        dlgAlert.setNegativeButton(
                context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                }
        );

        dlgAlert.setPositiveButton(
                context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                        if (rg_filter.getCheckedRadioButtonId() == R.id.rad_on) {
                            // filter on
                            turnFilterOn();
                        } else {
                            // filter off
                            turnFilterOff();
                        }
                    }
                }
        );

        AlertDialog alertDialog = dlgAlert.create();
        alertDialog.show();
    }

    /**
     * Stores the new state in the app as well, swaps the icon and re-reads at once, because no
     * further screen is involved.
     */
    public void turnFilterOff() {

        filterOn = false;
        app.filterOn = filterOn;
        updateFilterIcon();
        read_stat();
    }

    /**
     * Does not re-read here: the filter screen's result comes back through onActivityResult under
     * REQUEST_FILTER, and the refreshAll in the following onResume reloads with the new filter.
     */
    public void turnFilterOn() {
        filterOn = true;
        app.filterOn = filterOn;
        updateFilterIcon();

        if (filterOn) {
            Intent intent = new Intent(context, Activity_filter.class);
            startActivityForResult(intent, REQUEST_FILTER);
        }
    }

    public void openFile(String filename) {

        FileUtil.shareFile(context, filename);
    }

    /**
     * Casts pager fragments by index, so it depends on the chart and detail fragments being added
     * in TAB_CHART, TAB_DETAIL order.
     */
    public void refreshFragments() {
        StatChartFragment frag_chart = (StatChartFragment) pagerAdapter.getFragment(TAB_CHART);
        frag_chart.resumeFromActivity();

        StatDetailFragment frag_detail = (StatDetailFragment) pagerAdapter.getFragment(TAB_DETAIL);
        frag_detail.resumeFromActivity();
    }

    /**
     * Picks one of three icons: blue "on" when the AppMode feature is enabled, plain "on"
     * otherwise, or "off". Menu item 0 is taken to be the filter item. Callers reach this only
     * through the menu or after onCreateOptionsMenu, so optionsMenu is set.
     */
    public void updateFilterIcon() {
        Drawable drawable;

        if (filterOn) {

            if (AppMode.isFeatureEnabled(app)) {
                drawable = getResources().getDrawable(R.drawable.icon_filter_on_blue);

            } else {
                drawable = getResources().getDrawable(R.drawable.icon_filteron48);
            }
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_filteroff48);
        }
        optionsMenu.getItem(0).setIcon(drawable);
    }

    /**
     * Non-full versions get a message dialog instead of the achievement screen; the bundle passed
     * is empty.
     */
    public void openAchieve() {
        if (!app.isFullVersion()) {
            DialogHelper.showAlert(this, getString(R.string.MESSAGE), getString(R.string.HANDICAP_LIMIT));
            return;
        }
        Bundle bundle = new Bundle();

        Intent intent = new Intent(context, Activity_stat_achieve.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void openBallStat() {
        Intent intent = new Intent(context, Activity_ball_stat.class);

        startActivity(intent);
    }

    /**
     * Opens the file manager restricted to .csv files, starting in the app's export directory; the
     * chosen name returns under REQUEST_EXPORT and is handled by exportStat.
     */
    public void exportCsv() {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", 1);
        bundle.putString("FILTER", "csv");  //csv file only
        bundle.putString("DEF_FILE_OR_PATH", app.getExportDir());
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID",  R.drawable.ic_launcher); //app icon
        bundle.putString("APP_NAME", getString(R.string.app_name));  //app name
        bundle.putString("SDCARD_FOLDER","My_Bowling_FREE");
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_EXPORT);

    }

    /**
     * handicapOn is true only when the rad_hcp_on button is checked. It is also stored in
     * app.finalScore, which the chart fragment and the export read, before everything is reloaded.
     */
    public void onHandicapChanged() {
        handicapOn = finalScoreGroup.getCheckedRadioButtonId() == R.id.rad_hcp_on;
        app.finalScore = handicapOn;
        refreshAll();
    }

    /**
     * Builds the WHERE clause from the filter, filterOn and selectedUserId, so a spinner change
     * must update selectedUserId before calling this.
     */
    public void read_stat() {
        String u_where = filter.buildUserWhereClause(context, filterOn, selectedUserId);
        Log.d(TAG, "read_stat: where=" + u_where);

        this.stats = StatsQueries.getStatistics(context, u_where, handicapOn);

        // Tell fragments to update themselves
        refreshFragments();
    }

    // read game record from db and show messages
    public void refreshAll() {
        selectUser();
        read_stat();

        // Shown on every refresh while the filter is on, as a reminder that the numbers are
        // filtered.
        if (filterOn) {
            ToastUtil.show(context, getString(R.string.FILTER_ON), 0, 0, true);
        }
    }

    // select the spinner entry of the saved user id
    public void selectUser() {
        // Falls back to the first entry when no team matches app.currentUserId; if several match, the
        // last one wins.
        int user_position = 0;
        // Example: team ids [5, 9, 12] with currentUserId 9 give position 1; currentUserId 7
        // matches none and keeps position 0.
        for (int i = 0; i < userList.size(); i++) {
            if (app.currentUserId == userList.get(i).teamId) {
                user_position = i;
            }
        }

        userSpinner.setSelection(user_position);
    }

    /**
     * Android delivers this before onResume, so a filter stored here is already in place when
     * onResume calls refreshAll.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filename = "";

        switch (requestCode) {
            case REQUEST_IMPORT:
                filename = data.getStringExtra("FILENAME");
                // A missing FILENAME extra is turned into "", so the single length check below
                // skips both the null and the empty cases.
                if (filename == null) {
                    filename = "";
                }
                if (resultCode == RESULT_OK) {
                    if (filename.length() != 0) {
                        openFile(filename);
                    }
                }
                break;
            case REQUEST_EXPORT:
                filename = (data != null) ? data.getStringExtra("FILENAME") : null;
                if (filename == null) {
                    filename = "";
                }
                if (resultCode == RESULT_OK) {
                    if (filename.length() != 0) {
                        // The report's final/front choice comes from app.isFinalScore(), while
                        // exportStat adds handicapOn separately.
                        exportStat(filename, app.isFinalScore());
                    }
                }
                break;
            case REQUEST_FILTER:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The filter is replaced only when the result carries extras; otherwise
                        // the previous FilterData stays in use.
                        filter = null;
                        filter = extras.getParcelable("FilterData");
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the handicap group is registered with this listener; the check still guards against
        // any other group.
        if (group == finalScoreGroup) {
            onHandicapChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Independent checks; at most one button matches because each field holds a different
        // view.
        if (v == ballButton) {
            openBallStat();
        }
        if (v == achieveButton) {
            openAchieve();
        }
        if (v == rankButton) {
            OnBtnRank_Click(v);
        }
        if (v == jalriRioButton) {
            OnBtnJalriRio_Click(v);
        }
        if (v == searchButton) {
            OnBtnSearch_Click(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stat_tab);

        // portrait mode on screens smaller than 7 inches
        if (!(AndroidVersion.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Must precede initViews, which reads the full-version flag from `app`.
        app = (Myapp) getApplication();
        initViews();

        setTitle(getString(R.string.STATISTIC));

        handicapOn = true;

        // Default filter, used until the filter screen returns a replacement.
        filter = new FilterData(context);

        filterOn = app.filterOn;

        //Read user list from database
        userSpinnerAdapter = new UserSpinnerAdapter(this, 0, userList);
        userSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userSpinnerAdapter);
        // Replaces the list object the adapter was built with, which is why setUsers hands it the
        // new list below.
        userList = UserDatabase.listUsersForActivity(context, this, false, AppMode.isNotFull(app));

        if (userList.size() != 0) {
            this.selectedUserId = userList.get(0).teamId;
        }
        userSpinnerAdapter.setUsers(userList);
        userSpinnerAdapter.notifyDataSetChanged();
        userSpinner.setSelection(0);

        // show stat data when user is changed
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                int user_position = userSpinner.getSelectedItemPosition();
                // Position indexes userList directly, which holds because the adapter shows that
                // same list.
                selectedUserId = userList.get(user_position).teamId;

                read_stat();
                // Saved after reading so that later refreshAll/selectUser calls restore this user
                // in the spinner.
                app.currentUserId = selectedUserId;    //save user id
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Empty statistics give the fragments something to draw before the first read_stat
        // replaces them.
        stats = new BowlingStats();

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new StatPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new StatChartFragment());
        pagerAdapter.addFragment(new StatDetailFragment());
        pager.setAdapter(pagerAdapter);
        TabLayout tab_layout = (TabLayout) findViewById(R.id.tabs);
        tab_layout.setupWithViewPager(pager);
        // Tab texts are set after setupWithViewPager, which builds the tabs from the pager
        // adapter.
        tab_layout.getTabAt(0).setText(getString(R.string.chart));
        tab_layout.getTabAt(1).setText(getString(R.string.detail));

        if (!DarkModeHelper.isDarkMode(this)) {
            tab_layout.setBackgroundColor(getResources().getColor(R.color.btn_color_light));
        } else {
            tab_layout.setBackgroundColor(getResources().getColor(R.color.btn_color_dark));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_export_filter, menu);
        // Kept for updateFilterIcon; the first call shows the filter state restored from the app
        // in onCreate.
        optionsMenu = menu;
        updateFilterIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case R.id.menu_export:
                exportCsv();
                return true;

            case R.id.menu_filter: {
                showFilterDialog();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return from a child screen, reloading users'
        // selection and statistics.
        refreshAll();
    }
}
