/*
 * Pin-statistics screen for one user at a time. loadPinStats starts a JalriRioLoadTask with the
 * current filter, user, pin choice and settings. Its result comes back as a Message to the handler
 * made in onCreate, where handleLoadResult swaps in the new list, sorts it by the SortHelper state
 * and refreshes the list adapter. A reload is triggered by onResume, by picking a user, by
 * changing the pin radio group and by switching the filter off; switching it on opens
 * Activity_filter and relies on the next onResume. Menu items open a file manager for CSV export
 * (request 1003) or sharing (1002), and tapping a row opens Activity_pin_detail.
 */
package com.norritec.Activity_stat;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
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

import androidx.appcompat.app.AppCompatActivity;

import common.base.db.UserTeamDB;
import common.base.util.DialogUtil;
import common.base.util.FileUtil;
import common.base.util.LocaleUtil;
import common.base.util.ScreenUtil;

import com.norritec.Activity_compare.CompareExporter;
import com.norritec.Activity_filter.Activity_filter;
import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_history_cursor.JalriRioLoadTask;
import com.norritec.Activity_history_cursor.UserSpinnerAdapter;
import com.norritec.Activity_pin_detail.Activity_pin_detail;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.JalriRioData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.data.UserTeamUtil;
import com.norritec.fm.fileManager_activity;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class Activity_jalririo extends AppCompatActivity {

    Context context = this;
    Myapp app;
    UserSpinnerAdapter userAdapter;



    ListView listView;
    Button sortTypeButton, sortOrderButton;
    Spinner userSpinner;
    RadioGroup remainPinGroup;
    /**
     * Replaced as a whole by each load result, and the list adapter is pointed at the new object
     * with setData. The current object is also handed to each new load task.
     */
    ArrayList<JalriRioData> pinStats = new ArrayList<JalriRioData>();
    ProgressDialog progressDialog;
    Handler handler;
    /**
     * Holds the sort type (incidence or spare) and direction, read by both updateSortButtons and
     * sortPinStats.
     */
    SortHelper sortState;
    JalriRioAdapter jalriRioAdapter;


    /**
     * Criteria passed to the load task, the CSV export and the pin detail screen. Taken from the
     * launching intent and replaced by a RESULT_OK from Activity_filter.
     */
    FilterData filter;
    boolean filterOn = false;
    ArrayList<UserTeamData> userTeams = new ArrayList<>();
    SettingData settings;
    /**
     * 0 when no pin radio matches, otherwise 1 to 9 from the radio group; sent with every load.
     */
    int pinFilter = 0;

    /**
     * Set only in onCreateOptionsMenu; updateFilterIcon reads it, so filter toggles depend on the
     * menu having been created.
     */
    private Menu menu;

    private void initViews() {
        listView = findViewById(R.id.listView1);
        sortTypeButton = findViewById(R.id.btn_sort_type);
        sortOrderButton = findViewById(R.id.btn_sort_order);
        userSpinner = findViewById(R.id.spinner_user);
        remainPinGroup = findViewById(R.id.rg_remain_pin);
        remainPinGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                onPinRadioChanged(checkedId);
            }
        });
    }




    /**
     * Names the CSV after the user at the spinner's position, and returns without exporting when
     * there are no users or the position is outside userTeams. After writing, the shareAfterExport
     * preference decides between sharing the file and showing a completion message.
     */
    public void exportJalriRio(String filename) {
        int user_pos = userSpinner.getSelectedItemPosition();
        if (userTeams.size() == 0) return;
        if (user_pos == -1) return;
        if (user_pos < 0 || user_pos >= userTeams.size()) return;
        UserTeamData d = userTeams.get(user_pos);

        CompareExporter.exportJalriRioCsv(context, Activity_jalririo.this, filename, filter, filterOn, pinStats, d.name);

        FileUtil.scanFiles(context, new String[]{filename, filename});

        PreferenceData p = new PreferenceData(context);

        if (p.shareAfterExport) {
            FileUtil.shareFile(context, filename);
        } else {
            DialogUtil.showMessage(context, getString(R.string.MESSAGE), getString(R.string.EXPORT_COMPLETED));
        }
    }

    public void showFilterDialog() {
        LayoutInflater factory = getLayoutInflater();
        final View textEntryView = factory.inflate(R.layout.dialog_filter, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(getString(R.string.HIST_FILTER));
        builder.setView(textEntryView);
        final RadioGroup filterGroup = (RadioGroup) textEntryView.findViewById(R.id.rg_filter);
        // The dialog opens showing the current filter state; Cancel leaves everything unchanged.
        filterGroup.check(filterOn ? R.id.rad_on : R.id.rad_off);


        builder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int whichButton) {
                dialog.cancel();

                // Choosing On opens the filter screen again even when the filter is already on, so
                // the criteria can be edited.
                if (filterGroup.getCheckedRadioButtonId() == R.id.rad_on) {
                    turnFilterOn();
                } else {
                    turnFilterOff();
                }

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Reloads at once because no further screen is involved.
     */
    public void turnFilterOff() {
        filterOn = false;
        updateFilterIcon();
        loadPinStats();
    }


    /**
     * No reload here: the criteria arrive in onActivityResult under 1004, and onResume reloads
     * when this screen comes back to the front.
     */
    public void turnFilterOn() {
        filterOn = true;
        updateFilterIcon();


        if (filterOn)  // bring up filter dialog
        {
            Intent intent = new Intent(context, Activity_filter.class);
            startActivityForResult(intent, 1004);
        }
    }

    public void shareFile(String filename) {
        FileUtil.shareFile(context, filename);
    }



    /**
     * Up arrow for ascending, down arrow for descending.
     */
    public void updateSortButtons() {
        if (sortState.isIncidenceType()) {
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
     * Picks one of four comparators from the type and direction: the ascending cases use
     * IncidenceAscComparator or SpareAscComparator, and the descending ones their "2" variants.
     * The sort is in place, so the adapter shows it only while it holds this same list object,
     * which handleLoadResult ensures through setData.
     */
    public void sortPinStats() {
        if (sortState.isIncidenceType()) {
            if (sortState.ascending) {
                Collections.sort(pinStats, new JalriRioData.IncidenceAscComparator());
            } else {
                Collections.sort(pinStats, new JalriRioData.IncidenceAscComparator2());
            }
        } else {
            if (sortState.ascending) {
                Collections.sort(pinStats, new JalriRioData.SpareAscComparator());
            } else {
                Collections.sort(pinStats, new JalriRioData.SpareAscComparator2());
            }
        }

        jalriRioAdapter.notifyDataSetChanged();
    }

    public void updateFilterIcon() {
        if (filterOn) {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteron48));
        } else {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteroff48));
        }
    }

    /**
     * Runs on the main thread through the handler. msg.obj must be the ArrayList<JalriRioData>
     * built by the load task, and a null message is ignored.
     */
    public void handleLoadResult(Message msg) {
        if (msg == null) return;

        pinStats = (ArrayList<JalriRioData>) msg.obj;
        sortPinStats();

        jalriRioAdapter.setData(pinStats);
        jalriRioAdapter.notifyDataSetChanged();
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    /**
     * Maps the nine radio ids to 1 to 9. Any other id, such as -1 when the group is cleared, gives
     * 0. Every change reloads.
     */
    public void onPinRadioChanged(int checkedid) {
        switch (checkedid) {
            case R.id.rad_1_pin:
                pinFilter = 1;
                break;
            case R.id.rad_2_pin:
                pinFilter = 2;
                break;
            case R.id.rad_3_pin:
                pinFilter = 3;
                break;
            case R.id.rad_4_pin:
                pinFilter = 4;
                break;
            case R.id.rad_5_pin:
                pinFilter = 5;
                break;
            case R.id.rad_6_pin:
                pinFilter = 6;
                break;
            case R.id.rad_7_pin:
                pinFilter = 7;
                break;
            case R.id.rad_8_pin:
                pinFilter = 8;
                break;
            case R.id.rad_9_pin:
                pinFilter = 9;
                break;
            default:
                pinFilter = 0;

        }
        loadPinStats();
    }
    /**
     * Update userSpinner content from userTeams array.
     */
    public void updateUserSpinner() {
        userAdapter.setData(userTeams);
        userAdapter.notifyDataSetChanged();

        // Selects the last entry whose id equals app.userId, or position 0 when none does. For
        // example, with ids [3, 7, 9] and userId 7 the spinner goes to position 1.
        int pos = 0;
        for (int i = 0; i < userTeams.size(); i++) {
            if (app.userId == userTeams.get(i).id) {
                pos = i;
            }
        }
        userSpinner.setSelection(pos);
    }

    // ================================================= EVENT HANDLER =========================================================================
    public void OnBtnExport_Click(View v) {
        // Save mode (TYPE 1) limited to csv; the chosen path comes back under request code 1003.
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bd = new Bundle();
        bd.putInt("TYPE", 1);  //1=save file
        bd.putString("FILTER", "csv");
        bd.putString("DEF_FILE_OR_PATH", app.getDefaultPath());
        bd.putInt("FLAG", 1);
        bd.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bd.putString("APP_NAME", getString(R.string.app_name));
        bd.putString("SDCARD_FOLDER", "My_Bowling_FREE");
        intent.putExtras(bd);
        startActivityForResult(intent, 1003);
    }

    public void OnBtnShare_Click(View v) {
        // Open mode (TYPE 2) for any file type; the chosen path comes back under request code
        // 1002.
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bd = new Bundle();
        bd.putInt("TYPE", 2);  //1=save file 2=open file
        bd.putString("FILTER", "*.*");
        bd.putString("TITLE", getString(R.string.SELECT_A_FILE));
        bd.putString("DEF_FILE_OR_PATH", app.getDefaultPath());
        bd.putInt("FLAG", 1);
        bd.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bd.putString("APP_NAME", getString(R.string.app_name));
        bd.putString("SDCARD_FOLDER", "My_Bowling_FREE");
        intent.putExtras(bd);
        startActivityForResult(intent, 1002);
    }

    public void OnSortOrder_Click(View v) {
        sortState.toggleOrder();
        updateSortButtons();
        sortPinStats();
    }

    public void OnSortType_Click(View v) {
        sortState.toggleType();
        updateSortButtons();
        sortPinStats();
    }

    /**
     * Each call starts a new task whose result reaches handleLoadResult through handler. handler,
     * progressDialog and settings must therefore exist first; onCreate creates them before the
     * first reload in onResume.
     */
    public void loadPinStats() {
        new JalriRioLoadTask(context, Activity_jalririo.this, progressDialog, handler, pinStats, filter, filterOn, app.userId, pinFilter, settings).execute("");
    }

    // ================================================= CALLBACK =========================================================================
    @Override

    protected void attachBaseContext(Context newBase) {
        PreferenceData preferenceData = new PreferenceData(newBase);
        int nLang = preferenceData.getLanguage();
        if (nLang == -1) { // use handset default language
            super.attachBaseContext(newBase);
        } else {
            Locale newLocale = LocaleUtil.getLocale(newBase);

            Configuration configuration = newBase.getResources().getConfiguration();

            // Above API 24 the locale goes into a new configuration context with an early return.
            // Otherwise the configuration is changed in place and applied to the resources after
            // attaching.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(newLocale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    Context newContext = newBase.createConfigurationContext(configuration);
                    super.attachBaseContext(newContext);
                    return;
                }
            } else {
                configuration.locale = newLocale;
            }
            super.attachBaseContext(newBase);

            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        String filename = "";
        switch (reqCode) {
            case 1004:
                // The filter is replaced only on RESULT_OK with extras. Backing out of the filter
                // screen therefore keeps the old criteria while filterOn stays true.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bundle bd = data.getExtras();
                        if (bd != null) {
                            filter = null;
                            filter = bd.getParcelable("FilterData");
                        }
                    }
                }
                break;
            case 1003:
                // A null intent or a missing FILENAME gives an empty name, which skips the export;
                // the result code is not checked here.
                filename = data != null ? data.getStringExtra("FILENAME") : null;
                if (filename == null) filename = "";
                if (!filename.equals("")) {
                    exportJalriRio(filename);
                }
                break;
            case 1002:
                filename = data != null ? data.getStringExtra("FILENAME") : null;
                if (filename == null) filename = "";
                // Sharing needs both RESULT_OK and a non-empty path.
                if (resultCode == RESULT_OK && filename.length() != 0) {
                    shareFile(filename);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_stat);


        if (ScreenUtil.getScreenInches(this) < 7.0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        app = (Myapp) getApplication();
        setTitle(getString(R.string.PIN_STAT));

        initViews();

        Bundle bd = getIntent().getExtras();
        // Default criteria, replaced when the launching intent carries extras. These keys are the
        // same ones this screen puts into the pin detail intent.
        filter = new FilterData(context);
        if (bd != null) {
            filter = bd.getParcelable("filterData");
            filterOn = bd.getBoolean("bFilterOn");
            // A missing user_id reads as 0 and overwrites the application-wide user id.
            app.userId = bd.getLong("user_id");
        }


        // The adapter starts on the empty list. The query below returns a new list, so setData has
        // to follow.
        userAdapter = new UserSpinnerAdapter(Activity_jalririo.this, 0, userTeams);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);

        userTeams = UserTeamDB.getUserTeams(context, false, UserTeamUtil.getQueryCondition());
        updateUserSpinner();
        userAdapter.setData(userTeams);
        userAdapter.notifyDataSetChanged();

        // Starts on the empty pinStats; handleLoadResult later hands it each loaded list.
        jalriRioAdapter = new JalriRioAdapter(context, pinStats);
        listView.setAdapter(jalriRioAdapter);

        // on click listener for display statistics of each pin
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bd = new Bundle();
                bd.putParcelable("filterData", filter);
                bd.putBoolean("bFilterOn", filterOn);
                bd.putLong("user_id", app.userId);
                // position indexes pinStats, which matches the adapter's data after setData.
                bd.putParcelable("jalririo", pinStats.get(position));

                Intent intent = new Intent(context, Activity_pin_detail.class);
                intent.putExtras(bd);
                startActivity(intent);
            }
        });


        sortState = new SortHelper(context);
        updateSortButtons();

        // Created on the main thread, so its messages run there and handleLoadResult may update
        // views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleLoadResult(msg);
            }
        };

        // One dialog shared by every load task and dismissed in onDestroy.
        progressDialog = new ProgressDialog(context);


        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the pick in the application object, where loadPinStats and
                // updateUserSpinner read it, then reloads for that user.
                app.userId = userTeams.get(position).id;
                loadPinStats();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Loaded last; the first reload comes from onResume, which runs after onCreate.
        settings = new SettingData();
        settings.load(context);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_export_share_filter, menu);
        this.menu = menu;
        // Item 0 gets the filter icon, so the filter entry must stay first in the menu resource.
        updateFilterIcon();
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog still showing from a load task.
        dismissProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_export:
                OnBtnExport_Click(null);
                break;
            case R.id.menu_share:
                OnBtnShare_Click(null);
                break;
            case R.id.menu_filter:
                showFilterDialog();
                break;
            default:
                // Unknown items go to the default handling.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The toast signals that the results are filtered. The reload runs on every resume,
        // including returns from the filter, file manager and pin detail screens.
        if (filterOn) {
            Toast.makeText(context,
                    getString(R.string.FILTER_ON), Toast.LENGTH_SHORT).show();
        }

        loadPinStats();


    }
}
