/*
 * Lists bowling games grouped by session start time, with per-session totals and an overall
 * summary. The user can filter the list, select rows and export the selected rows to a CSV file.
 * refreshList runs the grouped query and hands the cursor to the adapter, then updateSummary fills
 * the stat views; both build their SQL from the same FilterData clause. Selection state lives in
 * the application-wide app.selectedFlags array, indexed by list position. selectMode decides
 * whether a tap opens a session's detail screen or toggles that row. An export goes through a
 * file-picker activity and then ExportCsvTask, which reports back through handler so the written
 * file can be scanned and shared.
 */
package com.norritec.Activity_history_session;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norritec.Activity_faq.Activity_faq_ex;
import com.norritec.Activity_filter.Activity_filter;
import com.norritec.Activity_filter.FilterData;
import com.norritec.data.SettingData;
import com.norritec.data.StatData_Ex;
import com.norritec.data.UserTeamData;
import com.norritec.fm.fileManager_activity;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.CursorReader;
import app.bowling.DatabaseHelper;
import app.bowling.StatsQueries;
import app.bowling.UserDatabase;

import dialogs.CheckboxDialog;
import activitydialog.SelectAllNoneDialog;
import dialogs.ResultListener;
import dialogs.ToastUtil;

import app.bowling.stats.AppMode;

import app.export.ExportCsvTask;
import app.export.SessionHistoryAdapter;

import java.util.ArrayList;

import store.StoreLauncher;

import app.bowling.util.DarkModeHelper;

import app.bowling.util.AndroidVersion;
import app.bowling.util.DialogHelper;
import app.bowling.util.FileUtil;
import app.bowling.util.PrefFlags;

public class Activity_session_history extends MyLangCompat implements View.OnClickListener {
    Context context = this;
    String logTag = "bowlapp";
    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    SessionHistoryAdapter adapter = null;
    Cursor cursor = null;
    ListView listView;
    ImageButton ibtnDebug;
    Handler handler;
    ProgressDialog progressDialog;
    Myapp app;
    SettingData settings = new SettingData();
    FilterData filter;
    boolean filterPending = false;
    boolean filterEnabled = false;
    ArrayList<UserTeamData> userTeams = new ArrayList<>();
    long selectedSessionId = -1L;

    ImageButton ibtnExport, ibtnSelectAll;
    TextView tvSummary, tvStrike, tvSpare, tvMax, tvAvg, tvOpenFrame, tvTotal, tvMin;
    boolean selectMode;
    private Menu menu;  //for filter icon;

    final int REQUEST_SELECT_EXPORT_FILE = 1000;
    final int REQUEST_PICK_FILE = 1001;
    final int REQUEST_FILTER = 1002;
    /**
     * Set by exportSelected before the task starts, so the handler still has the name when the
     * export-done message arrives.
     */
    String selectedFileName = "";

    /**
     * These codes are matched against msg.arg1 in handler, not msg.what. They overlap the request
     * codes in value, but the two are never compared with each other.
     */
    final int MSG_EXPORT_DONE = 1000;
    final int MSG_DELETE_DONE = 1001;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down is consumed. handleBack then either leaves select mode or finishes the
        // activity, so back never closes the screen while rows are selected.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Must run after setContentView in onCreate, or every findViewById returns null.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.listView1);
        ibtnDebug = (ImageButton) findViewById(R.id.btn_debug);
        tvSummary = (TextView) findViewById(R.id.tv_summary);
        tvStrike = (TextView) findViewById(R.id.tv_strike);
        tvSpare = (TextView) findViewById(R.id.tv_spare);
        tvMax = (TextView) findViewById(R.id.tv_max);
        tvAvg = (TextView) findViewById(R.id.tv_avg);
        tvOpenFrame = (TextView) findViewById(R.id.tv_open_frame);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        ibtnExport = (ImageButton) findViewById(R.id.ibtn_export);
        ibtnSelectAll = (ImageButton) findViewById(R.id.ibtn_selectAll_none);

        ibtnExport.setOnClickListener(this);
        ibtnSelectAll.setOnClickListener(this);
        tvMin = (TextView) findViewById(R.id.tv_min);
    }

    /**
     * Listener is attached after show(). Only SelectAllNoneDialog.selectAllValue is acted on:
     * getSelectAll() true selects every row, false clears them, and any other result code is
     * ignored.
     */
    public void OnBtnChecked_Toggle_Click(View v) {
        SelectAllNoneDialog dialog = new SelectAllNoneDialog();
        dialog.setup(context, this, "", "");
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String msg, int result_code) {
                if (result_code == SelectAllNoneDialog.selectAllValue && dialog.getSelectAll()) {
                    OnBtnSelectAll_Click(null);
                } else if (result_code == SelectAllNoneDialog.selectAllValue) {
                    OnBtnSelectNone_Click(null);
                }
            }
        });
    }

    public void OnBtnExport_Click(View v) {
        // Export needs at least one selected row; with none, only an alert is shown and no file
        // picker opens.
        if (countSelected() == 0) {
            DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.NO_ITEM_SELECTED));
            return;
        }
        openFileManager();
    }

    /**
     * Select all items
     */
    public void OnBtnSelectAll_Click(View v) {
        // app.selectedFlags is indexed by list position. The array must hold at least
        // adapter.getCount() entries.
        for (int i = 0; i < adapter.getCount(); i++) {
            app.selectedFlags[i] = true;
        }
        adapter.notifyDataSetChanged();
        // Entering select mode also switches the title to the selected count through updateTitle.
        setSelectMode(true);
    }

    /**
     * Deselect all items
     */
    public void OnBtnSelectNone_Click(View v) {
        for (int i = 0; i < adapter.getCount(); i++) {
            app.selectedFlags[i] = false;
        }
        adapter.notifyDataSetChanged();

        // Clearing every flag also leaves select mode, which restores the normal title and tap
        // behaviour.
        setSelectMode(false);
    }

    /**
     * Collects the selected positions in ascending order. For example, flags [true, false, true]
     * give idx {0, 2}. The array is sized by countSelected over the same range, so j never runs
     * past its end.
     */
    public void exportSelected(String filename) {
        int item_count = adapter.getCount();
        int[] idx = new int[countSelected()];
        int j = 0;

        for (int i = 0; i < item_count; i++) {
            if (app.selectedFlags[i] == true) {
                idx[j] = i;
                j++;
            }
        }

        selectedFileName = filename;
        // Receives the handler and MSG_EXPORT_DONE so completion comes back on the UI thread via
        // handleMessage.
        ExportCsvTask asyncTask = new ExportCsvTask(context, app, this, progressDialog, handler, idx, MSG_EXPORT_DONE, filename, filter, filterEnabled);
        asyncTask.execute(new String[]{""}); // no argument
    }


    /**
     * The radio group starts at the current filterEnabled state. OK applies the choice and Cancel
     * leaves everything unchanged.
     */
    public void showFilterDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_filter, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.HIST_FILTER));
        builder.setView(view);

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_filter);
        if (filterEnabled)
            radioGroup.check(R.id.rad_on);
        else
            radioGroup.check(R.id.rad_off);

        builder.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
                if (radioGroup.getCheckedRadioButtonId() == R.id.rad_on)
                    turnFilterOn();
                else
                    turnFilterOff();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    public void turnFilterOff() {
        filterEnabled = false;
        // Mirrored into app.filterOn so other screens, such as the detail screen, read the same
        // filter state.
        app.filterOn = false;
        updateFilterIcon();
        refreshList();
    }

    /**
     * Unlike turnFilterOff, the list is not refreshed here. The filter activity opens, and
     * onResume rebuilds the list once it returns.
     */
    public void turnFilterOn() {
        filterEnabled = true;
        app.filterOn = true;
        updateFilterIcon();
        if (filterEnabled) {
            Intent intent_filterDetail = new Intent(context, Activity_filter.class);
            startActivityForResult(intent_filterDetail, REQUEST_FILTER);
        }
    }

    /**
     * Counts the true entries among the first adapter.getCount() positions of app.selectedFlags.
     */
    public int countSelected() {
        // Only the first adapter.getCount() flags are counted. For example, flags [true, false,
        // true, true] with 3 rows give 2.
        int item_count = adapter.getCount();
        int j = 0;

        for (int i = 0; i < item_count; i++) {
            if (app.selectedFlags[i] == true)
                j++;
        }
        return j;
    }


    /**
     * Closes the previous cursor first, then runs a query that groups games by session start time,
     * newest first. A query with no rows, or any exception, leaves cursor null, and the adapter is
     * still updated so the list shows empty.
     */
    public void refreshList() {
        String where_str = "";
        try {
            if (cursor != null)
                cursor.close();

            // When not empty, the clause sits between the join and "group by", so it must end in
            // whitespace.
            where_str = filter.buildFilterClause(context, filterEnabled);
            String sql = "select   "
                    + "sum(game.SCORE) as total_score , sum(game.BALL) as total_ball , "
                    + "sum(game.STRIKE) as total_strike , sum(game.OPEN_FRAME) as total_openframe , "
                    + "sum(game.SPARE) as total_spare , sum(game.SPARE_FRAME) as total_spareframe , "
                    + "count(*) as total_games , max(game.SCORE) as max_score , "
                    + "min(game.SCORE) as min_score , "
                    + "summary.STARTTIME as DATETIME_STR "
                    + "\tfrom game \tinner join summary on summary.id=game.SUMMARY_ID "
                    + where_str
                    + "group by summary.STARTTIME "
                    + "order by summary.STARTTIME DESC ";
            Log.d(logTag, "RefreshDB_and_listview_cursor: " + sql);

            cursor = database.rawQuery(sql, null);
            // moveToFirst() false means no rows; passing null instead lets the adapter treat the
            // list as empty.
            if (cursor.moveToFirst() == false) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception ex) {
            Log.i("bowlapp", ex.getMessage());
            cursor = null;
        }
        // where_str is still "" if buildFilterClause threw before assigning it.
        adapter.setFilter(where_str);
        adapter.updateCursor(cursor);
        adapter.notifyDataSetChanged();
        Log.v("bowlapp", "count=" + adapter.getCount());

        updateSummary(context);
    }

    public void showFile(String filename) {
        FileUtil.shareFile(context, filename);
    }

    /**
     * Requires menu, which is only assigned in onCreateOptionsMenu; menu item 0 is the filter
     * entry. With the filter on, the icon variant depends on AppMode.isFeatureEnabled.
     */
    public void updateFilterIcon() {
        if (filterEnabled) {
            if (AppMode.isFeatureEnabled(app))
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filter_on_blue));
            else
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteron48));

        } else {
            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteroff48));
        }
    }

    /**
     * Update stats summary
     */
    public void updateSummary(Context context) {
        StatData_Ex stat_data_ex = new StatData_Ex();
        String where_str = filter.buildFilterClause(context, filterEnabled);
        stat_data_ex = StatsQueries.getStatDataEx(context, where_str);
        tvSummary.setVisibility(View.GONE);
        tvStrike.setText(String.format("%s : %s", getString(R.string.STRIKE), stat_data_ex.getStrikePercentText(app.isRoundUp())));
        tvSpare.setText(String.format("%s : %s", getString(R.string.SPARE), stat_data_ex.getSparePercentText(app.isRoundUp())));
        tvMax.setText(String.format("%s : %s", getString(R.string.MAX), stat_data_ex.getMaxText()));
        tvAvg.setText(String.format("%s : %s", getString(R.string.AVG), stat_data_ex.getAverageText(app.isRoundUp())));
        tvOpenFrame.setText(String.format("%s : %s", getString(R.string.OPEN_FRAME), stat_data_ex.getOpenPercentText(app.isRoundUp())));
        tvTotal.setText(String.format("%s : %s", getString(R.string.TOTAL), stat_data_ex.getTotalText()));
        tvMin.setText(String.format("%s : %s", getString(R.string.MIN), stat_data_ex.getMinText()));
    }

    /**
     * Show filter on message
     */
    public void showFilterMessage() {
        CheckboxDialog dialog = new CheckboxDialog();
        String msg = getString(R.string.filter_on_1);
        dialog.init(context, this, getString(R.string.MESSAGE), msg, getString(R.string.OK), getString(R.string.FAQ), R.drawable.ic_launcher, !PrefFlags.getShowFilterWarn(context));
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String msg, int result_code) {
                if (result_code == CheckboxDialog.resultNegative) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(Activity_faq_ex.EXTRA_SPECIFY_POS, Activity_faq_ex.FILTER_ID);
                    Intent intent = new Intent(context, Activity_faq_ex.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (result_code == CheckboxDialog.resultOk) {
                    boolean is_checked = dialog.isChecked();
                    if (is_checked == true)
                        PrefFlags.setShowFilterWarn(context, false);
                }
            }
        });
    }

    public void handleBack() {
        if (selectMode) {
            OnBtnSelectNone_Click(null);
        } else {
            finish();
        }
    }

    /**
     * progressDialog is handed to ExportCsvTask, so it may still be showing when the activity
     * ends.
     */
    public void dismissProgress() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The bundle keys are read by fileManager_activity, which starts in the export directory with
     * a csv filter. The chosen name returns as the FILENAME extra under
     * REQUEST_SELECT_EXPORT_FILE.
     */
    public void openFileManager() {
        Intent i = new Intent(context, fileManager_activity.class);

        Bundle b = new Bundle();
        b.putInt("TYPE", 1);
        b.putString("FILTER", "csv");
        b.putString("DEF_FILE_OR_PATH", (app.getExportDir()));
        b.putInt("FLAG", 1);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "My_Bowling_FREE");
        i.putExtras(b);

        startActivityForResult(i, REQUEST_SELECT_EXPORT_FILE);
    }

    public void toggleItem(int pos) {
        // Returns at once when select mode is already on. A long press therefore only toggles the
        // pressed row and enters select mode from normal mode; later toggles go through item
        // clicks.
        if (selectMode) return;
        if (selectMode == false) {
            if ((pos >= 0) || (pos < app.selectedFlags.length))
                app.selectedFlags[pos] = !app.selectedFlags[pos];
            updateItemColor(pos);
            setSelectMode(true);
        }
    }

    public void setSelectMode(boolean enable_selectmode) {
        selectMode = enable_selectmode;
        updateTitle();
    }

    public void updateItemColor(int index) {
        // Converts an adapter position to a child index. For example, position 12 with first
        // visible position 10 gives child 2. Off-screen rows have no child view and are skipped.
        View viewItem = listView.getChildAt(index - listView.getFirstVisiblePosition());
        if (viewItem == null) return;
        if (DarkModeHelper.isDarkMode(this) == true) {
            if (app.selectedFlags[index] == false)
                viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_theme_bg));
            else
                viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_highlight_bg));
        } else {
            if (app.selectedFlags[index] == false)
                viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_theme_bg));
            else
                viewItem.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_highlight_bg));
        }

    }

    /**
     * In select mode the title shows app.getSelectedCount() instead of the screen name.
     */
    public void updateTitle() {
        if (selectMode == false)
            setTitle(getString(R.string.session_hist));
        else
            setTitle(app.getSelectedCount() + "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle extras;
        String filename;

        switch (requestCode) {
            // Proceeds on any non-empty FILENAME extra, whatever the resultCode; a null intent or
            // a missing extra becomes "" and does nothing.
            case REQUEST_SELECT_EXPORT_FILE:
                filename = "";
                filename = (data != null) ? data.getStringExtra("FILENAME") : null;
                if (filename == null) filename = "";
                if (filename.equals("") == false) {
                    // Build export
                    exportSelected(filename);
                }
                break;
            case REQUEST_PICK_FILE:
                filename = "";
                filename = (data != null) ? data.getStringExtra("FILENAME") : null;
                if (filename == null) filename = "";
                // Opening the picked file needs both RESULT_OK and a non-empty name.
                if (resultCode == RESULT_OK) {
                    if (filename.length() != 0)
                        showFile(filename);
                }
                break;

            case REQUEST_FILTER:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        extras = data.getExtras();
                        if (extras != null) {
                            // The new filter is only stored here. onResume, which runs after this
                            // callback, calls refreshList and applies it.
                            filter = null;
                            filter = extras.getParcelable("FilterData");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == ibtnExport) {
            OnBtnExport_Click(v);
        }
        if (v == ibtnSelectAll) {
            OnBtnChecked_Toggle_Click(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_session_history);

        // The screen is locked to portrait when AndroidVersion.getVersion reports below 7.0.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        app = (Myapp) getApplication();

        initViews();
        setTitle(getString(R.string.session_hist));
        this.dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        this.database = dbHelper.getWritableDatabase();

        // The adapter starts with a null cursor; the first real cursor arrives from refreshList in
        // onResume.
        adapter = new SessionHistoryAdapter(context, this, cursor, true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // In normal mode, stats for the tapped row are read from the grouped cursor at
                // that position with the current filter. They go to the detail screen as the
                // "SelectedSession" Parcelable, which that screen reads.
                if (selectMode == false) {
                    String where_str = filter.buildFilterClause(context, filterEnabled);
                    StatData_Ex statData_ex = CursorReader.readStatData(context, cursor, position, where_str);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("SelectedSession", statData_ex);
                    Intent intent = new Intent(context, Activity_session_history_detail.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // In select mode a tap flips that row's flag, recolours it if visible and
                    // updates the count in the title.
                    if ((position >= 0) || (position < app.selectedFlags.length)) {
                        app.selectedFlags[position] = !app.selectedFlags[position];
                        updateItemColor(position);
                    }
                    updateTitle();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                toggleItem(position);
                // Returning true consumes the long press, so onItemClick does not also fire for
                // it.
                return true;
            }
        });


        ibtnDebug.setVisibility(View.GONE);
        filter = new FilterData(context);
        // Taken from the application so the on/off state carries over between screens and visits.
        filterEnabled = app.filterOn;

        // Dispatches on msg.arg1. After an export, the file is passed to the media scanner and
        // then offered for sharing; after a delete, the list is rebuilt.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg == null) return;
                switch (msg.arg1) {
                    case MSG_EXPORT_DONE:
                        String[] filelist = {selectedFileName, selectedFileName};
                        FileUtil.scanMediaFiles(context, filelist);
                        showFile(selectedFileName);
                        break;

                    case MSG_DELETE_DONE:
                        refreshList();
                        DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.DELETE_HISTORY_COMPLETE));
                        break;
                } // end msg.arg1 switch
            } // end handleMessage
        }; // end handler

        progressDialog = new ProgressDialog(context);

        // Read all users to userTeams;
        boolean user_only = false;
        // user_only is false; the result is stored in userTeams.
        userTeams = UserDatabase.listUsersForActivity(context, this, user_only, AppMode.isNotFull(app));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_session_history, menu);
        // Kept so updateFilterIcon can change item 0 later; the icon is set right away to match
        // filterEnabled.
        this.menu = menu;
        updateFilterIcon();
        return true;
    }

    @Override
    protected void onDestroy() {
        Log.v("bowlapp", "LogActivityEx:onDestroy");
        super.onDestroy();
        // The cursor is closed before the database it reads from, and the helper after that.
        if (cursor != null) cursor.close();
        database.close();
        dbHelper.close();
        dismissProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_filter:
                showFilterDialog();
                return true;

            case R.id.menu_filemanager:
                StoreLauncher.launch(context, this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
        // show message if filter on
        if (filterEnabled) {
            if (PrefFlags.getShowFilterWarn(context) == true)
                showFilterMessage();
            else
                ToastUtil.show(context, getString(R.string.FILTER_ON), 0, 0, true);
        }
    }
}
