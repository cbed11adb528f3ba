/*
 * Lists pin-leave statistics for one bowler, optionally narrowed by a filter, and lets the user
 * sort them and open details. Each onResume, and each change of the remaining-pin radio choice,
 * starts a JalriRioTask with the current filter, user and pin count. The task posts its list
 * through a main-thread Handler to onDataLoaded, which sorts it and hands it to the adapter. The
 * sort buttons only re-sort the loaded list. Tapping a row passes the same filter context and that
 * row's entry to the pin detail screen, and the export and share buttons go through the file
 * manager.
 */
package com.norritec.Activity_history_cursor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.util.AndroidVersion;
import app.bowling.util.DialogHelper;
import app.bowling.util.FileUtil;
import app.jalririo.JalriRioTask;
import app.stats2.CsvExporter;

import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_pin_detail.Activity_pin_detail;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.JalriRioData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.fm.fileManager_activity;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import jalririo.stats.JalriRioAdapter;
import jalririo.stats.SortPrefs;

public class Activity_jalririo_filter extends AppCompatActivity {
    ListView listView;
    Button sortTypeButton, sortOrderButton;
    RadioGroup remainPinGroup;
    Context context = this;
    Myapp app;
    JalriRioAdapter adapter;
    UserTeamData user;

    Handler handler;
    ProgressDialog progressDialog;
    FilterData filterData;
    /**
     * filterOn, userId and the filter come from the launching intent. remainPin is 0 until a radio
     * choice sets it, and all of them are passed to every load.
     */
    boolean filterOn = false;
    long userId;
    ArrayList<JalriRioData> pinStats = new ArrayList<>();
    int remainPin = 0;
    SortPrefs sorter;
    SettingData settings;

    private void bindViews() {
        listView = findViewById(R.id.listView1);
        sortTypeButton = findViewById(R.id.btn_sort_type);
        sortOrderButton = findViewById(R.id.btn_sort_order);
        remainPinGroup = findViewById(R.id.rg_remain_pin);

        // Each change of the checked pin count triggers a fresh load through onRemainPinChanged.
        remainPinGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                onRemainPinChanged(i);
            }
        });
    }

    /**
     * Exports the statistics in their current sort order, together with the filter, its on/off
     * state and the team name. The media scanner is then asked to index the file, and a completion
     * message is always shown.
     */
    public void onExported(String filename) {
        CsvExporter.exportSingleFilter(context, this, filename, filterData, filterOn, pinStats, user.teamName);
        FileUtil.scanMediaFiles(context, new String[]{filename, filename});
        DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.EXPORT_COMPLETED));
    }

    public void openFile(String filename) {
        FileUtil.shareFile(context, filename);
    }

    /**
     * The type button shows INCIDENCE for occurrence sorting and SPARE otherwise. The order button
     * shows an up arrow for ascending and a down arrow for descending.
     */
    public void updateSortLabels() {
        boolean bIncidence = sorter.isOccurSort();
        if (bIncidence) {
            sortTypeButton.setText(getString(R.string.INCIDENCE));
        } else {
            sortTypeButton.setText(getString(R.string.SPARE));
        }

        if (sorter.ascending) {
            sortOrderButton.setText("\u2191");  //u2191 up arrow
        } else {
            sortOrderButton.setText("\u2193");  //u2193 down arrow
        }
    }


    /**
     * Sorts pinStats in place. Occurrence sorting uses the hit-percentage comparators and spare
     * sorting uses the second-ball percentage comparators, each picked by the ascending flag.
     */
    public void sortList() {

        boolean bIncidence = sorter.isOccurSort();
        if (bIncidence) {
            if (sorter.ascending) {
                Collections.sort(pinStats, new JalriRioData.SortByHitPercentAscAlt());  // ascending
            } else {
                Collections.sort(pinStats, new JalriRioData.SortByHitPercentDescAlt());  // descending
            }
        } else {
            if (sorter.ascending) {
                Collections.sort(pinStats, new JalriRioData.SortBySecondPercentAsc());
            } else {
                Collections.sort(pinStats, new JalriRioData.SortBySecondPercentDesc());
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * A null message is ignored. Otherwise the new list replaces pinStats, is sorted before the
     * adapter receives it, and then the view is refreshed.
     */
    public void onDataLoaded(Message msg){
        if(msg==null)
            return;
        pinStats = (ArrayList<JalriRioData>) msg.obj;
        sortList();
        adapter.setPins(pinStats);
        adapter.notifyDataSetChanged();
    }

    public void dismissProgress(){
        if (progressDialog!=null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Each radio id maps to its pin count, for example rad_3_pin gives 3. Any other id, including
     * -1 when the group is cleared, gives 0.
     */
    public void onRemainPinChanged(int i) {

        switch (i) {
            case R.id.rad_1_pin:
                remainPin = 1;
                break;
            case R.id.rad_2_pin:
                remainPin = 2;
                break;
            case R.id.rad_3_pin:
                remainPin = 3;
                break;
            case R.id.rad_4_pin:
                remainPin = 4;
                break;
            case R.id.rad_5_pin:
                remainPin = 5;
                break;
            case R.id.rad_6_pin:
                remainPin = 6;
                break;
            case R.id.rad_7_pin:
                remainPin = 7;
                break;
            case R.id.rad_8_pin:
                remainPin = 8;
                break;
            default:
                remainPin = 0;
                break;
        }

        startLoad();

    }

    /**
     * A new task is built on every call, because a task can only be executed once. It gets the
     * current remainPin, so a load started before the radio changes keeps the old count.
     */
    public void startLoad(){
        JalriRioTask task =  new JalriRioTask(context,
                this,
                progressDialog,
                handler,
                pinStats,
                filterData,
                filterOn,
                userId,
                remainPin,
                settings);
        task.execute("");
    }

    /**
     * Request code 1003 sends the picked save path to onExported, with the picker set up for CSV
     * files in the app's export folder.
     */
    public void OnBtnExport_Click(View v) {
        // box to select a file.
        Intent i = new Intent(context, fileManager_activity.class);

        Bundle bd = new Bundle();
        bd.putInt("TYPE", 1);
        bd.putString("FILTER", "csv");
        bd.putString("DEF_FILE_OR_PATH", app.getExportDir());
        bd.putInt("FLAG", 1);
        bd.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bd.putString("APP_NAME", getString(R.string.app_name));
        bd.putString("SDCARD_FOLDER", "My_Bowling_FREE");
        i.putExtras(bd);
        startActivityForResult(i, 1003);
    }

    /**
     * Request code 1002 sends the picked file to openFile, with the picker showing all file types.
     */
    public void OnBtnShare_Click(View v) {
        // box to select a file.
        Intent i = new Intent(context, fileManager_activity.class);

        Bundle bd = new Bundle();
        bd.putInt("TYPE", 2);
        bd.putString("FILTER", "*.*");
        bd.putString("TITLE", getString(R.string.SELECT_A_FILE));
        bd.putString("DEF_FILE_OR_PATH", app.getExportDir());
        bd.putInt("FLAG", 1);
        bd.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bd.putString("APP_NAME", getString(R.string.app_name));
        bd.putString("SDCARD_FOLDER", "My_Bowling_FREE");
        i.putExtras(bd);
        startActivityForResult(i, 1002);
    }


    /**
     * Both sort clicks flip one setting in SortPrefs, relabel the buttons and re-sort the list
     * already loaded, without a new load.
     */
    public void OnSortOrder_Click(View v) {
        sorter.toggleAscend();
        updateSortLabels();
        sortList();
    }

    public void OnSortType_Click(View v) {
        sorter.toggleSortType();
        updateSortLabels();
        sortList();
    }

    // override application context


    @Override
    protected void attachBaseContext(Context newBase) {
        // Index -1 follows the system locale. Otherwise the stored locale is applied: above API 24
        // through a configuration context, and on API 24 and older by updating the resources after
        // attaching.
        PreferenceData pf = new PreferenceData(newBase);
        if (pf.getLocaleIdx() == -1) {
            // follow system language
            super.attachBaseContext(newBase);
        } else {
            Locale new_locale = PreferenceData.resolveLocale(newBase);


            Configuration config = newBase.getResources().getConfiguration();
            if (android.os.Build.VERSION.SDK_INT >= 24) {

                config.setLocale(new_locale);
                if (android.os.Build.VERSION.SDK_INT > 24) {
                    Context ctx = newBase.createConfigurationContext(config);
                    super.attachBaseContext(ctx);

                } else {
                    super.attachBaseContext(newBase);
                    getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                }
            } else {
                config.locale = new_locale;
                super.attachBaseContext(newBase);
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        String filename;
        switch (requestCode) {

            case 1003:
                // save to csv file
                filename = (data == null) ? null : data.getStringExtra("FILENAME");
                if (filename == null)
                    filename = "";
                if (!filename.equals("")) {
                    onExported(filename);
                }
                break;
            case 1002:
                // select a file to open
                filename = (data == null) ? null : data.getStringExtra("FILENAME");
                if (filename == null)
                    filename = "";
                // The file is opened only when the picker reports RESULT_OK and returns a
                // non-empty name.
                if (resultCode == RESULT_OK && (filename.length() != 0)) {
                    openFile(filename);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_stat_filter);
        if (AndroidVersion.getScreenInches(this) < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        app = (Myapp) getApplication();

        bindViews();
        setTitle(getString(R.string.PIN_STAT));

        Bundle extras = getIntent().getExtras();
        // This default is replaced by whatever the extras hold under "filterData" whenever the
        // intent carries any extras.
        filterData = new FilterData(context);  // new filterdata if not passed in the bundle
        if (extras != null) {
            filterData = (FilterData) extras.getParcelable("filterData");
            filterOn = extras.getBoolean("bFilterOn");
            userId = extras.getLong("user_id");
            user = (UserTeamData) extras.getParcelable("user");
        }

        // The adapter starts with the empty list. onDataLoaded hands it each loaded list through
        // setPins.
        adapter = new JalriRioAdapter(context, pinStats);
        listView.setAdapter(adapter);
        sorter = new SortPrefs(context);
        updateSortLabels();
        // The handler is created on the main thread, so onDataLoaded runs there and can update the
        // list.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onDataLoaded(msg);
            }
        };

        progressDialog = new ProgressDialog(context);  // progress bar

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

                Bundle b = new Bundle();
                b.putParcelable("filterData", filterData);
                b.putBoolean("bFilterOn", filterOn);
                b.putLong("user_id", userId);
                b.putParcelable("user", user);
                b.putParcelable("jalririo", pinStats.get(position));
                Intent intent = new Intent(context, Activity_pin_detail.class);
                intent.putExtras(b);
                startActivity(intent);

            }
        });

        settings=new SettingData();
        // The settings are loaded before onResume's first startLoad, so the task always receives
        // them.
        settings.loadPrefs(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // here.
        dismissProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so a return from the detail screen shows fresh
        // data.
        startLoad();
    }

}
