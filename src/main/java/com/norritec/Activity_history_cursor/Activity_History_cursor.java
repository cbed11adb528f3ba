/*
 * Shows the bowling history as a list of summary rows read from the local SQLite database, limited
 * to the user picked in the spinner and, when enabled, to the saved filter. A stats panel above
 * the list is recomputed on each refresh. A long press enters a multi-select mode, and the
 * selected rows can then be deleted, transferred, copied, merged, split or exported as CSV or XLS.
 * The selection lives in app.selectedFlags, indexed by list position, and the cursor rows are read
 * at those same positions, so the two must stay aligned. Background tasks report back through
 * progressHandler using arg1 codes 1000, 1001 and 1002, and XLS export reports through
 * exportHandler. refreshList is the single path that re-queries and redraws. It runs in onResume,
 * on each user change and after every bulk operation.
 */
package com.norritec.Activity_history_cursor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import dialogs.CheckboxDialog;
import activitydialog.SelectAllNoneDialog;
import dialogs.ResultListener;
import dialogs.ToastUtil;

import app.bowling.stats.AppMode;

import com.norritec.Activity_achievement.Activity_achievement;
import com.norritec.Activity_chart2.Activity_chart2;
import com.norritec.Activity_faq.Activity_faq_ex;
import com.norritec.Activity_filter.Activity_filter;
import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_history_detail.Activity_historyDetails;
import com.norritec.Activity_report.Activity_report;
import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.SettingData;
import com.norritec.data.StatData_Ex;
import com.norritec.data.UserTeamData;
import com.norritec.fm.fileManager_activity;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.DatabaseHelper;
import app.bowling.CursorReader;
import app.bowling.PinTableDao;
import app.bowling.StatsQueries;
import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;
import app.bowling.DbManager;
import app.bowling.BowlingDbUtil;
import app.bowling.GameTable;

import app.bowling.util.AndroidVersion;
import app.bowling.util.DarkModeHelper;
import app.bowling.util.DialogHelper;
import app.bowling.util.FileCopy;
import app.bowling.util.FileUtil;
import app.bowling.util.FileUtils;
import app.bowling.util.PrefFlags;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import store.StoreLauncher;

import app.export.xls.ExportTask;

import app.transfer.CopyRecordsTask;
import app.transfer.CopyResult;
import app.transfer.CsvExportTask;
import app.bowling.ui.LeagueDetailAdapter;
import app.transfer.DeleteRecordsTask;
import app.transfer.ExportFormatDialog;
import app.transfer.ExportPreferences;
import app.transfer.SummarySelectDialog;
import app.transfer.TransferHistoryDialog;
import app.transfer.TransferMergeDialog;
import app.transfer.UserSpinnerAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own click listener for the toolbar image buttons, and onClick routes each
 * one by comparing view identity.
 */
public class Activity_History_cursor extends MyLangCompat implements View.OnClickListener {
    /**
     * The activity itself, held as a Context for the dialogs, queries and tasks below.
     */
    Context context = this;
    Myapp app;
    ImageButton archiveButton;
    ImageButton transferButton;
    ImageButton chartButton;
    ImageButton selectAllButton;
    ImageButton exportButton;
    ImageButton deleteButton;
    TextView summaryText;
    TextView maxText;
    TextView avgText;
    TextView openFrameText;
    TextView spareText;
    TextView strikeText;
    TextView totalText;
    TextView minText;
    ListView listView;
    Spinner userSpinner;
    ImageButton debugButton;

    String logTag = "Bowling";
    /**
     * These three values together decide which rows are shown. They are passed unchanged to every
     * query, chart and background task. filterEnabled is mirrored into app.filterOn so that
     * onCreate can restore it next time.
     */
    FilterData filterData;
    boolean filterEnabled;
    long userId;
    ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();
    UserSpinnerAdapter userAdapter;
    private Menu optionsMenu;


    ProgressDialog progressDialog;
    Handler progressHandler;
    DatabaseHelper dbHelper;


    SQLiteDatabase database;
    /**
     * Null whenever the last query failed or returned no rows, and the adapter is then given null.
     * Row positions in this cursor are the indices used in app.selectedFlags.
     */
    Cursor cursor = null;
    LeagueDetailAdapter cursorAdapter = null;
    /**
     * When true, a short tap toggles a row's selection and Back clears the selection. When false,
     * a tap opens the row's details and Back finishes the activity.
     */
    boolean selectMode;
    /**
     * Reused rather than replaced: a tap copies the tapped row into it before opening details, and
     * the CSV export task receives it as well.
     */
    SettingData selectedSummary = new SettingData();

    Handler exportHandler;

    //CSV export
    String pendingFileName = ""; //file chosen for the CSV export, shared once the task is done

    //file request code 
    final int openFileRequest = 1000;
    final int saveFileRequest = 1001;
    final int filterRequest = 1002;
    /**
     * The ...Code aliases hold the same values as the ...Request fields, and onActivityResult
     * switches on them. Being final fields set from constant expressions, they are compile-time
     * constants, which a switch case label requires.
     */
    final int openFileCode = openFileRequest;
    final int saveFileCode = saveFileRequest;
    final int filterCode = filterRequest;
    boolean hasPendingAction = false;

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * activity_history layout. Must also run before anything touches these fields. onCreate hides
     * debugButton afterwards.
     */
    private void bindViews() {
        listView = (ListView) findViewById(R.id.listView1);
        debugButton = findViewById(R.id.btn_debug);
        debugButton.setOnClickListener(this);

        summaryText = (TextView) findViewById(R.id.tv_summary);
        strikeText = (TextView) findViewById(R.id.tv_strike);
        spareText = (TextView) findViewById(R.id.tv_spare);
        maxText = (TextView) findViewById(R.id.tv_max);
        avgText = (TextView) findViewById(R.id.tv_avg);
        openFrameText = (TextView) findViewById(R.id.tv_open_frame);
        totalText = (TextView) findViewById(R.id.tv_total);
        userSpinner = (Spinner) findViewById(R.id.spinner_user);
        minText = findViewById(R.id.tv_min);
        // Set background if dark mode
        LinearLayout ll = findViewById(R.id.ll_user);
        // Only in dark mode is the user bar's background replaced; in light mode it keeps the
        // layout's own background.
        if (DarkModeHelper.isDarkMode(this)) {
            ll.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.trasparent_color, null));
        }

        archiveButton = this.findViewById(R.id.ibtn_arhieve);
        archiveButton.setOnClickListener(this);
        transferButton = this.findViewById(R.id.ibtn_transfer);
        transferButton.setOnClickListener(this);
        chartButton = this.findViewById(R.id.ibtn_chart);
        chartButton.setOnClickListener(this);
        selectAllButton = this.findViewById(R.id.ibtn_selectAll_none);
        selectAllButton.setOnClickListener(this);
        exportButton = this.findViewById(R.id.ibtn_export);
        exportButton.setOnClickListener(this);
        deleteButton = this.findViewById(R.id.ibtn_delete);
        deleteButton.setOnClickListener(this);
    }

    /**
     * Reacts to exactly one result index, selectAllValue. With getSelectAll true it selects every
     * row; otherwise it clears them all. Any other index, such as a cancel, changes nothing.
     */
    public void OnBtnChecked_Toggle_Click(View view) {
        //ask whether to select all or none
        SelectAllNoneDialog dlg = new SelectAllNoneDialog();
        dlg.setup(context, this, "", "");
        dlg.show();
        dlg.setListener(new ResultListener() {
            @Override
            public void onResult(String selectedText_str, int selectedIndex) {
                // For example, a result of selectAllValue with the checkbox cleared falls through
                // to the second branch and deselects everything.
                if (selectedIndex == SelectAllNoneDialog.selectAllValue && dlg.getSelectAll())
                    OnBtnSelectAll_Click(null);
                else if (selectedIndex == SelectAllNoneDialog.selectAllValue)
                    OnBtnSelectNone_Click(null);
            }
        });
    }

    /**
     * Checks for a selection first, then asks for confirmation. The dialog is not cancelable, so
     * only Yes or No closes it. Yes runs deleteSelected, which counts the selection again.
     */
    public void OnBtnDelete_Click(View view) {
        if (countSelected() == 0) {
            DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.NO_ITEM_SELECTED));
            return;
        }

        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DELETE_HISTORY_ASK))
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteSelected();
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Needs at least one selected row. The dialog edits an ExportPreferences loaded from the
     * context. On OK, the edited copy goes to prepareExport, which saves it and then picks XLS or
     * CSV.
     */
    public void OnBtnExport_Click(View v) {
        if (countSelected() == 0) {
            DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.NO_ITEM_SELECTED));
            return;
        }

        //prepare export config
        ExportPreferences prefs = new ExportPreferences(context);

        ExportFormatDialog exportDialog = new ExportFormatDialog();
        exportDialog.setup(context, this, getString(R.string.EXPORT), prefs);
        exportDialog.show();
        exportDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result_str, int result_int) {
                if (result_int == ExportFormatDialog.okCode) {
                    prepareExport(exportDialog.getPrefs());
                }
            }
        });
    }

    /**
     * Marks the first getCount entries of the shared flags array, which must be at least that
     * long. It then enters select mode, so the title switches to the selected count.
     */
    public void OnBtnSelectAll_Click(View view) {
        for (int idx = 0; idx < cursorAdapter.getCount(); idx++)
            app.selectedFlags[idx] = true;
        cursorAdapter.notifyDataSetChanged();
        setSelectMode(true);
    }

    /**
     * Clears the same range of flags and leaves select mode; handleBack also uses this to leave
     * select mode.
     */
    public void OnBtnSelectNone_Click(View view) {
        for (int idx = 0; idx < cursorAdapter.getCount(); idx++)
            app.selectedFlags[idx] = false;
        cursorAdapter.notifyDataSetChanged();
        setSelectMode(false);
    }

    /**
     * Full version: offer transfer/merge/split/copy for the selected records.
     * Otherwise go straight to transfer.
     */
    public void OnBtnTransfer_Click(View view) {
        // Only the full version gets the four-way choice, and it is guarded by a selection count.
        // Other versions go straight to startTransfer, which does its own count check.
        if (AppMode.isFull(app)) {
            int count = 0;
            for (int i = 0; i < cursorAdapter.getCount(); i++) {
                if (app.selectedFlags[i])
                    count += 1; //selected
            }

            if (count == 0) {
                DialogHelper.showAlert(context, getString(R.string.TRANSFER), getString(R.string.NO_ITEM_SELECTED));
                return;
            }


            //prompt user for transfer/merge/split/copy
            TransferMergeDialog dlg = new TransferMergeDialog();
            dlg.setup(context, this, "");
            dlg.show();
            dlg.setListener(new ResultListener() {
                @Override
                public void onResult(String name, int value) {
                    // Each dialog code maps to one operation, and an unmatched value, such as a
                    // dismissal, does nothing.
                    if (value == TransferMergeDialog.transferCode)
                        startTransfer();
                    else if (value == TransferMergeDialog.mergeCode)
                        mergeRecords();
                    else if (value == TransferMergeDialog.splitCode)
                        splitRecords();
                    else if (value == TransferMergeDialog.copyCode)
                        copyRecords();
                }
            });
        } else
            startTransfer();
    }

    /**
     * Hands the chart the same filter, filter switch and user as the list, so the chart covers the
     * same set of records.
     */
    public void OnBtnXY_Chart_Click(View view) {
        Bundle bData = new Bundle();
        bData.putParcelable("filterData", filterData);
        bData.putBoolean("bFilterOn", filterEnabled);
        bData.putLong("user_id", userId);
        Intent intent = new Intent(context, Activity_chart2.class);
        intent.putExtras(bData);
        startActivity(intent);
    }

    //delete all records in arrayIdx[]
    public void deleteSelected() {
        // Gathers the selected positions in ascending order, reorders them from highest to lowest,
        // and starts DeleteRecordsTask. The task reports back with arg1 1001, after which
        // progressHandler refreshes the list and shows the completion message.
        int count = cursorAdapter.getCount();

        int no_sel = countSelected();

        if (no_sel == 0) {
            DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.NO_ITEM_SELECTED));
            return;
        } else {
            int[] arrayIdx = new int[no_sel];

            int ncnt = 0;
            for (int i = 0; i < count; i++) {
                if (app.selectedFlags[i]) { //selected
                    arrayIdx[ncnt] = i;
                    ncnt += 1;
                }
            }
            // Sorting in descending order
            for (int i = 0; i < no_sel; ++i) {
                for (int j = i + 1; j < no_sel; ++j) {
                    if (arrayIdx[i] < arrayIdx[j]) {
                        int a = arrayIdx[i];
                        arrayIdx[i] = arrayIdx[j];
                        arrayIdx[j] = a;
                    }
                }
            }

            // 1001: delete done message code
            new DeleteRecordsTask(context, app, this, progressDialog, progressHandler, arrayIdx, 1001, filterData, filterEnabled, userId, "").execute("");
        }
    }

    /**
     * Despite its name, this writes a CSV export: it starts CsvExportTask for the selected
     * positions into the file returned by the file manager. The file name is kept in
     * pendingFileName so that progressHandler, on code 1000 with what==0, can scan and share that
     * file.
     */
    public void importFile(String filename) {
        int count = cursorAdapter.getCount();

        int no_sel = countSelected();
        int[] arrayIdx = new int[no_sel];
        int ncnt = 0;
        for (int i = 0; i < count; i++) {
            if (app.selectedFlags[i]) { //selected
                arrayIdx[ncnt] = i;
                ncnt += 1;
            }
        }
        pendingFileName = filename;
        //get user Team Data from spinner
        int userPos = userSpinner.getSelectedItemPosition();
        // Relies on the spinner having a selected position within users; the record itself goes to
        // the task together with the chosen summary.
        UserTeamData userData = users.get(userPos);

        // 1000: CSV export done message code
        CsvExportTask csvExportTask = new CsvExportTask(context, app, this, progressDialog, progressHandler, arrayIdx, 1000, filename, filterData, filterEnabled, userId, userData, selectedSummary);
        csvExportTask.execute("");
    }

    /**
     * The radio group starts on the current filter state. OK applies the chosen state through
     * enableFilter or disableFilter, while Cancel leaves everything unchanged.
     */
    public void showFilterDialog() {
        View v = this.getLayoutInflater().inflate(R.layout.dialog_filter, null);
        final AlertDialog.Builder ad = new AlertDialog.Builder(context);
        ad.setTitle(getString(R.string.HIST_FILTER));
        ad.setView(v);
        final RadioGroup rg = (RadioGroup) v.findViewById(R.id.rg_filter);
        rg.check(filterEnabled ? R.id.rad_on : R.id.rad_off);
        ad.setNegativeButton(context.getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        ad.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                int g = rg.getCheckedRadioButtonId();

                if (g == R.id.rad_on) {
                    enableFilter();
                } else {
                    disableFilter();
                }
            }
        });
        AlertDialog m_AlertDlg = ad.create();
        m_AlertDlg.show();
    }

    /**
     * to be called by showFilterDialog, once user clicks OK and set Filter-Off
     */
    public void disableFilter() {
        // Turning the filter off takes effect at once, so the list is re-queried here.
        // enableFilter defers that until the filter screen returns.
        filterEnabled = false;
        app.filterOn = filterEnabled;
        updateFilterIcon();
        refreshList();
    }

    /**
     * to be called by showFilterDialog, once user clicks OK and set Filter-On
     */
    public void enableFilter() {
        // The filter state is stored and the icon updated before the filter screen opens. The list
        // is re-queried in onResume once Activity_filter returns, after onActivityResult has
        // stored the new FilterData.
        filterEnabled = true;
        app.filterOn = filterEnabled;
        updateFilterIcon();

        if (filterEnabled) {
            Intent intent = new Intent(context, Activity_filter.class);
            startActivityForResult(intent, filterRequest);
        }
    }

    /**
     * Counts set flags over the adapter's current rows only, so stale flags beyond getCount are
     * ignored. An empty or null cursor gives 0.
     */
    public int countSelected() {
        int count = 0;
        for (int i = 0; i < cursorAdapter.getCount(); i++) {
            if (app.selectedFlags[i])
                count += 1; //selected
        }
        return count;
    }

    /**
     * assume valid
     *
     * @param fromIdx     position of the source user in the spinner
     * @param toIdx       position of the target user in the spinner
     * @param recordCount number of selected records
     */
    public void transferRecords(int fromIdx, int toIdx, int recordCount) {
        // Spinner positions are mapped to team ids. recordCount must equal the number of set
        // flags: with more flags set, the array overflows, and with fewer, the unfilled entries
        // stay at position 0. DbManager.updateStats then applies the change to the rows at those
        // cursor positions, and the list is re-queried.
        long userFrom = users.get(fromIdx).teamId;
        long userTo = users.get(toIdx).teamId;

        int idx = 0;
        int arrayIdx[] = new int[recordCount];
        int count = cursorAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (app.selectedFlags[i]) { //selected
                arrayIdx[idx] = i;
                idx += 1;
            }
        }

        DbManager.updateStats(context, database, cursor, arrayIdx, userFrom, userTo);

        refreshList();
    }

    /**
     * Copy the database to the app folder and report the result.
     */
    public void backupDatabase(Context context) {

        // Without mounted external storage, nothing is copied and only a toast is shown.
        if (FileUtils.isExternalStorageMounted() == false) {
            Toast.makeText(this.context, R.string.SDCardNotFound, Toast.LENGTH_LONG).show();
            return;
        }

        //create backup DB file
        String backupFn = app.getExportDir();
        // The backup always goes to the export directory under the database's own file name.
        backupFn += "/bowling.db";
        File sourceFile = this.context.getDatabasePath("bowling.db");
        File dstFile = new File(backupFn);
        // Any earlier backup at that path is removed before copying.
        dstFile.delete();
        String[] arr = {backupFn, backupFn};

        Log.i("bowlapp", "src : " + sourceFile.getAbsolutePath() + "\r\ndst : " + backupFn);

        // A return value of 0 from FileCopy.copyFile is treated as success, and any other value as
        // failure.
        if (FileCopy.copyFile(sourceFile, dstFile) == 0) {
            DialogHelper.showAlert(this.context, getString(R.string.app_name), getString(R.string.DB_BACKUP_MSG) + " \"SDCard\\My_Bowling_FREE\"");
        } else
            DialogHelper.showAlert(this.context, getString(R.string.app_name), getString(R.string.FAIL_TO_BACKUP));

        // The media scan runs whatever the copy result; the path appears twice in the array.
        scanMediaFiles(arr);
    }

    /**
     * Closes the previous cursor before replacing it. An empty result or any exception leaves
     * cursor null, so the adapter always gets either a cursor positioned on its first row or null.
     * The statistics are then recomputed with the same filter and user.
     */
    public void refreshList() {
        try {
            if (cursor != null)
                cursor.close();

            String query = filterData.buildSummaryQuery(context, filterEnabled, userId);
            Log.d(logTag, "RefreshDB_and_listview_cursor: " + query);

            cursor = database.rawQuery(query, null);

            // moveToFirst returning false means the query matched no rows, and that case is mapped
            // to a null cursor rather than an empty one.
            if (cursor.moveToFirst() == false) {
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {
            Log.i("bowlapp", e.getMessage());
            cursor = null;
        }

        cursorAdapter.setCursor(cursor);
        cursorAdapter.notifyDataSetChanged();
        Log.v("bowlapp", "count=" + cursorAdapter.getCount());


        updateStatistics(context);
    }

    /**
     * Shares the file through FileUtil; this runs when the save-file request returns RESULT_OK
     * with a name.
     */
    public void viewFile(String filename) {
        FileUtil.shareFile(context, filename);
    }

    /**
     * Needs optionsMenu, which is only set in onCreateOptionsMenu, and assumes the filter item is
     * item 0. Three icons are possible: one of two "on" icons depending on
     * AppMode.isFeatureEnabled, or the "off" icon.
     */
    public void updateFilterIcon() {
        if (filterEnabled == true) {
            if (AppMode.isFeatureEnabled(app))
                optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filter_on_blue)); //change menu icon
            else
                optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteron48)); //change menu icon
        } else
            optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteroff48)); //change menu icon

    }

    public void updateStatistics(Context context) {

        StatData_Ex statData = new StatData_Ex();
        // The empty StatData_Ex made above is discarded, and the figures come from StatsQueries
        // using the same user and filter clause as the list query.
        statData = StatsQueries.getStatDataEx(context, filterData.buildUserWhereClause(context, filterEnabled, userId));

        // The record count shown is the eighthCount field. The percentages and the average are
        // formatted according to app.isRoundUp.
        summaryText.setText(String.format("%s : %d", getString(R.string.no_of_records), statData.eighthCount));
        strikeText.setText(String.format("%s : %s", getString(R.string.STRIKE), statData.getStrikePercentText(app.isRoundUp())));
        spareText.setText(String.format("%s : %s", getString(R.string.SPARE), statData.getSparePercentText(app.isRoundUp())));
        maxText.setText(String.format("%s : %s", getString(R.string.MAX), statData.getMaxText()));
        avgText.setText(String.format("%s : %s", getString(R.string.AVG), statData.getAverageText(app.isRoundUp())));
        openFrameText.setText(String.format("%s : %s", getString(R.string.OPEN_FRAME), statData.getOpenPercentText(app.isRoundUp())));
        totalText.setText(String.format("%s : %s", getString(R.string.TOTAL), statData.getTotalText()));
        minText.setText(String.format("%s : %s", getString(R.string.MIN), statData.getMinText()));
    }

    /**
     * The checkbox starts ticked when the warning is already switched off. FAQ opens the FAQ
     * screen at its filter entry. OK with the box ticked stores false, after which onResume shows
     * only a toast while the filter is on.
     */
    public void showFilterMessage() {

        CheckboxDialog cbDlg = new CheckboxDialog();
        cbDlg.init(context, this, getString(R.string.MESSAGE), getString(R.string.filter_on_1), getString(R.string.OK), getString(R.string.FAQ), R.drawable.ic_launcher, !PrefFlags.getShowFilterWarn(context));
        cbDlg.show();
        cbDlg.setListener(new ResultListener() {
            @Override
            public void onResult(String name, int value) {
                if (value == CheckboxDialog.resultNegative) //FAQ button
                {
                    Bundle bMember = new Bundle();
                    bMember.putInt(Activity_faq_ex.EXTRA_SPECIFY_POS, Activity_faq_ex.FILTER_ID);
                    Intent intent = new Intent(context, Activity_faq_ex.class);
                    intent.putExtras(bMember);
                    startActivity(intent);
                } else if (value == CheckboxDialog.resultOk) {
                    //save Checkbox result
                    if (cbDlg.isChecked() == true) {
                        //dont show this message in the future
                        PrefFlags.setShowFilterWarn(context, false);
                    }
                }
            }
        });
    }

    /**
     * In select mode, Back clears the selection and stays on this screen instead of closing it.
     */
    public void handleBack() {
        if (this.selectMode == true)
            OnBtnSelectNone_Click(null);
        else
            finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //Back key
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the key-down of Back is intercepted and consumed. All other keys, and all
            // key-up events, go to the default dispatch.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    handleBack();
                    return true; //return immediately and don't pass to default handler (else it finish())
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * notify Android there is new media
     */
    public void scanMediaFiles(String[] filepaths) {

        //scan the new file
        MediaScannerConnection.scanFile(this,
                filepaths, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    // The scan callback only logs each scanned path and its content URI.
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("scanner", "scanned" + path + ":");
                        Log.i("scanner", "->uri=" + uri);
                    }
                });
    }

    /**
     * Uses the same dialog as startTransfer, titled for copying. On OK, the source position from
     * the dialog and the target from its toSpinner go to copyRecordsTask.
     */
    public void copyRecords() {
        Log.d(logTag, "copy_record_function: ");

        //get all checked records
        int no_sel = 0;
        for (int i = 0; i < cursorAdapter.getCount(); i++) {
            if (app.selectedFlags[i]) { //selected
                no_sel += 1;
            }
        }

        if (no_sel == 0) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.NO_ITEM_SELECTED));
            return;
        }
        //get selected index
        int selectedIndex = userSpinner.getSelectedItemPosition();

        //show copy dialog
        TransferHistoryDialog dlg = new TransferHistoryDialog();
        dlg.setup(context, this, getString(R.string.copy), no_sel, selectedIndex, users);
        dlg.show3();
        dlg.setListener(new ResultListener() {
            @Override
            public void onResult(String string, int result) {
                if (result == TransferHistoryDialog.okCode) {
                    int selectedIndex = dlg.toSpinner.getSelectedItemPosition();
                    copyRecordsTask(dlg.selectedIndex, selectedIndex, dlg.recordCount);
                }
            }
        });
    }

    /**
     * @param selectedIndex   position of the source user
     * @param selectedTeamIdx position of the target user
     * @param recordCount     number of selected records
     */
    public void copyRecordsTask(int selectedIndex, int selectedTeamIdx, int recordCount) {
        // Builds the selected positions under the same recordCount rule as transferRecords, then
        // runs CopyRecordsTask. Code 1002 makes progressHandler refresh the list and show the
        // CopyResult report carried in msg.obj.
        long userFrom = users.get(selectedIndex).teamId;
        long userTo = users.get(selectedTeamIdx).teamId;

        int idx = 0;
        int arrayIdx[] = new int[recordCount];
        int count = cursorAdapter.getCount();
        for (int i = 0; i < count; i++) {
            if (app.selectedFlags[i]) { //selected
                arrayIdx[idx] = i;
                idx += 1;
            }
        }
        // 1002: copy done message code
        CopyRecordsTask copyTask = new CopyRecordsTask(context, app, this, progressDialog, progressHandler, arrayIdx, 1002, filterData, filterEnabled, userFrom, userTo);
        copyTask.execute("");
    }

    /**
     * Called from onDestroy so that the shared progress dialog is not left showing after the
     * activity goes away.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * Opens the file manager on the export directory, filtered to csv files, under openFileCode.
     * The FILENAME extra it returns is passed to importFile, which starts the CSV export.
     */
    public void openFileManager() {
        Intent inet = new Intent(context, fileManager_activity.class);
        Bundle b = new Bundle();
        b.putInt("TYPE", 1);
        b.putString("FILTER", "csv");
        b.putString("DEF_FILE_OR_PATH", app.getExportDir());
        b.putInt("FLAG", 1);
        b.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        b.putString("APP_NAME", getString(R.string.app_name));
        b.putString("SDCARD_FOLDER", "My_Bowling_FREE");
        inet.putExtras(b);
        startActivityForResult(inet, openFileCode);
    }

    /**
     * Preferences are saved before branching, so the choice persists even if the export is then
     * refused or cancelled. XLS exports straight away, while CSV first asks for a file.
     */
    public void prepareExport(ExportPreferences prefs) {
        prefs.save(context);
        if (prefs.getExportXls() == true)
            exportSelected(prefs);
        else {
            openFileManager();
        }
    }

    public void exportSelected(ExportPreferences prefs) {

        // Anything other than the full version gets the limitation dialog, and no export starts.
        if (AppMode.isFull(app) == false) {
            DialogHelper.showUltraDialog(context, this, getString(R.string.EXPORT_XLS_LIMITATION));
            return;
        }

        int count = cursorAdapter.getCount();

        int no_sel = countSelected();
        int[] arrayIdx = new int[no_sel];
        int ncnt = 0;
        for (int i = 0; i < count; i++) {
            if (app.selectedFlags[i]) { //selected
                arrayIdx[ncnt] = i;
                ncnt += 1;
            }
        }

        // ExportTask reports through exportHandler, not progressHandler, so its result ends up in
        // handleExportResult.
        ExportTask exportTask = new ExportTask(context, app, this, exportHandler, arrayIdx, filterData, filterEnabled, userId, prefs);
        exportTask.execute("");
    }

    /**
     * The long-press handler. Outside select mode it flips the pressed row's flag, repaints that
     * row and enters select mode. In select mode it returns at once, since short taps do the
     * toggling there.
     */
    public void toggleItemSelection(int pos) {

        if (selectMode == true)
            return;

        if (selectMode == false) {
            //select new item
            if ((pos >= 0) || (pos < app.selectedFlags.length)) {
                app.selectedFlags[pos] ^= true;
            }

            updateItemBackground(pos);
            setSelectMode(true);
        }
    }

    /**
     * Merge the selected summaries into one; all of them must have the same input
     */
    public void mergeRecords() {
        Log.d(logTag, "merge_record_handler: ");
        // Reads a SettingData for each selected position. The first one's inputMethod becomes the
        // reference, and any later mismatch blocks the merge. Null reads are skipped and never
        // added to selected.
        ArrayList<SettingData> selected = new ArrayList<SettingData>();
        int recordCount = 0;
        boolean same_input = true;

        for (int i = 0; i < cursorAdapter.getCount(); i++) {
            if (app.selectedFlags[i]) { //selected
                recordCount += 1;
            }
        }

        int[] arrayIdx = new int[recordCount];
        int idx = 0;
        for (int i = 0; i < cursorAdapter.getCount(); i++) {
            if (app.selectedFlags[i]) { //selected
                arrayIdx[idx] = i;
                idx += 1;
            }
        }

        //check if summary has same inputs
        int input = -1;

        // Example: selected rows with input methods {2,2,3}. Input is set to 2 from the first, and
        // the third row differs, so an error is shown and no dialog opens.
        for (int i = 0; i < arrayIdx.length; i++) {
            int pos = arrayIdx[i];
            SettingData data = CursorReader.readSettingData(context, database, cursor, pos); //create object
            if (data != null) {
                String output = data.formatDateTimeString(context, this);
                Log.d(logTag, "merge_record_handler: pos=" + pos + " id=" + data.id + " date=[" + output + "] input=" + data.inputMethod);

                if (i == 0)
                    input = data.inputMethod;

                if (input != data.inputMethod)
                    same_input = false;

                selected.add(data);
            }
        }

        if (same_input == false) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.DIFF_INPUT_ERR_MERGE));
            return;
        }
        //display a dialog for user to select which to keep

        SummarySelectDialog dlg = new SummarySelectDialog();
        // The dialog lists the gathered summaries. On OK, its selected index into that same list
        // names the summary to keep.
        dlg.setup(context, this, getString(R.string.DB_MERGE), selected);
        dlg.show();
        dlg.setListener(new ResultListener() {
            @Override
            public void onResult(String result_str, int selectedIdx) {
                if (selectedIdx == SummarySelectDialog.okCode)
                    mergeSummaries(selected, dlg.getSelectedIndex());
            }
        });
    }

    /**
     * Moves every game of every selected summary under the kept summary, recomputes its totals,
     * and deletes the other summary rows. Example: summaries 10 (3 games) and 12 (2 games),
     * keeping index 1. All 5 games and their pins get summary_id 12, summary 12 is recomputed over
     * 5 games, and row 10 is deleted.
     */
    public void mergeSummaries(ArrayList<SettingData> selected, int selectedIdx) {
        Log.d(logTag, "merge_summary_handler: targetPos=" + selectedIdx);

        //retrieve all game w/ same summary id
        ArrayList<GameData> gameData_arr = new ArrayList<GameData>();
        for (int i = 0; i < selected.size(); i++) {
            SettingData summary = selected.get(i);
            // The condition is built from the numeric summary id; this includes the kept summary,
            // so its own games are part of the recomputation.
            String condition = "where summary_id=" + summary.id;
            ArrayList<GameData> tempGd = GameTable.queryGames(context, condition, "", "", "", true);
            for (GameData gameData : tempGd) {
                gameData_arr.add(gameData);
            }
        }

        //change summary id to summary at selectedIdx
        SettingData summary = selected.get(selectedIdx);
        int summary_id = summary.id;
        // Every gathered game gets the kept summary's id in summaryId, and each of its pins gets it
        // in game_id.
        for (int i = 0; i < gameData_arr.size(); i++) {
            GameData gameData = gameData_arr.get(i);
            Log.d(logTag, "game " + i + " org summary_id=" + gameData.summaryId + " -> " + summary_id);
            gameData.summaryId = summary_id;
            gameData_arr.set(i, gameData);

            for (int j = 0; j < gameData.pins.size(); j++) {
                PinData pin = gameData.pins.get(j);
                Log.d(logTag, "game " + i + " pin " + j + " org summary_id=" + pin.summaryId + " -> " + summary_id);
                pin.summaryId = summary_id;
                gameData.pins.set(j, pin);
            }
        }


        //update summary from the merged games
        summary.summarizeGames(context, gameData_arr);

        //update summary infomation in summaryTable
        SummaryDatabase.saveSummary(context, summary);

        //update summary id for all game, and all pin
        GameTable.updateSummaryIds(context, gameData_arr);
        // Games and pins are updated in separate tables, each from the re-keyed in-memory list.
        PinTableDao.updateSummaryIds(context, gameData_arr);

        //delete summary
        for (int i = 0; i < selected.size(); i++) {
            SettingData data = selected.get(i);
            Log.d(logTag, "merge_summary_handler: delete summary , id=" + data.id);
            // Every selected summary except the kept one is removed; the kept one was updated
            // above.
            if (data.id != summary_id)
                BowlingDbUtil.deleteRowById(context, "summary", data.id);
        }

        DialogHelper.showAlert(context, getString(R.string.DB_MERGE), getString(R.string.DONE));
        refreshList();
    }

    /**
     * Achievements need the full version; otherwise the limitation dialog is shown.
     */
    public void openAchievements() {
        if (app.isFullVersion() == false) {
            DialogHelper.showUltraDialog(context, this, getString(R.string.HANDICAP_LIMIT));
        } else {
            Intent intent = new Intent(context, Activity_achievement.class);
            startActivity(intent);
        }
    }


    /**
     * Open-file results start the CSV export only for a non-empty name, and they do not check
     * resultCode. Save-file results open the file only on RESULT_OK. Filter results replace
     * filterData from the returned bundle, and onResume, which follows, re-queries with it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String filename = "";
        switch (requestCode) {
            case (openFileCode):
                // A missing intent or missing extra is turned into an empty name, so equals below
                // is never called on null.
                filename = (data != null) ? data.getStringExtra("FILENAME") : null;
                if (filename == null)
                    filename = "";

                if (filename.equals("") == false)
                    importFile(filename);
                break;
            case (saveFileCode):
                filename = (data != null) ? data.getStringExtra("FILENAME") : null;
                if (filename == null)
                    filename = "";

                if ((resultCode == RESULT_OK) && (filename.length() != 0)) {
                    viewFile(filename);
                }
                break;
            case filterCode: {
                if ((resultCode == RESULT_OK) && (data != null)) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        filterData = null;
                        filterData = b.getParcelable("FilterData");
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The checks are independent ifs; since a view matches at most one button, only one action
        // runs.
        if (v == archiveButton)
            openAchievements();
        if (v == transferButton)
            OnBtnTransfer_Click(v);
        if (v == chartButton)
            OnBtnXY_Chart_Click(v);
        if (v == selectAllButton)
            OnBtnChecked_Toggle_Click(v);
        if (v == exportButton)
            OnBtnExport_Click(v);
        if (v == deleteButton)
            OnBtnDelete_Click(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // Screens under 7 inches are locked to portrait, while larger ones may rotate.
        boolean autoRotation = AndroidVersion.getScreenInches(this) >= 7.0;

        if (!autoRotation)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        app = (Myapp) getApplication();

        bindViews();

        //update title
        setTitle(getString(R.string.personal_hist));

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // The database is opened before the adapter is built, because the adapter and every query
        // below use it. The adapter starts with a null cursor, and it is first filled by
        // refreshList in onResume.
        dbHelper = new DatabaseHelper(context, "bowling.db", null, 1);
        database = dbHelper.getWritableDatabase();

        //create listView adapter to populate listView
        cursorAdapter = new LeagueDetailAdapter(context, this, database, cursor, true);
        listView.setAdapter(cursorAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
                // Outside select mode, a tap copies the row into selectedSummary and opens the
                // details screen with it and the spinner's current user. In select mode, it
                // toggles that row's flag, repaints the row and updates the count in the title.
                if (selectMode == false) {
                    SettingData summaary = CursorReader.readSettingData(context, database, cursor, pos); //create object
                    selectedSummary.copyInto(selectedSummary, summaary);

                    Bundle extrasData = new Bundle();
                    extrasData.putParcelable("SelectedSummary", selectedSummary);
                    int userPos = userSpinner.getSelectedItemPosition();
                    UserTeamData userData = users.get(userPos);
                    extrasData.putParcelable("user", userData);

                    Intent mainIntent = new Intent(context, Activity_historyDetails.class);
                    mainIntent.putExtras(extrasData);
                    startActivity(mainIntent);
                } else {
                    if ((pos >= 0) || (pos < app.selectedFlags.length)) {
                        app.selectedFlags[pos] ^= true;
                    }
                    updateItemBackground(pos);
                    updateTitle();
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int pos, long id) {
                toggleItemSelection(pos);
                return true;
            }
        });
        debugButton.setVisibility(View.GONE);

        //restore filter state
        filterData = new FilterData(context);
        filterEnabled = app.filterOn;

        // Dispatches on arg1, the completion code each task was created with. Unknown codes are
        // ignored.
        progressHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg == null)
                    return;

                switch (msg.arg1) {
                    case 1000: //CSV export done
                        if (msg.what != 0) break;       // writing failed: nothing to share
                        String[] arr = new String[2];
                        arr[0] = pendingFileName;
                        arr[1] = pendingFileName;
                        FileUtil.scanMediaFiles(context, arr);
                        FileUtil.shareFile(context, pendingFileName);
                        break;
                    case 1002: //copy done
                        refreshList();
                        CopyResult result = (CopyResult) msg.obj;
                        DialogHelper.showAlert(context, getString(R.string.copy), result.buildReport(context));
                        break;
                    case 1001: //delete done
                        refreshList();
                        DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.DELETE_HISTORY_COMPLETE));
                        break;
                }
            }
        };
        progressDialog = new ProgressDialog(context);

        //User  Spinner------------------------------------------------------------------
        userAdapter = new UserSpinnerAdapter(this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);

        users = UserDatabase.listUsersForActivity(context, this, false, AppMode.isNotFull(app));

        userAdapter.setUsers(users);
        userAdapter.notifyDataSetChanged();

        //init userID, select 1st element
        userId = app.currentUserId;
        // A current user of -1 selects the first entry; otherwise the spinner is moved to the
        // stored user's position.
        if (userId == -1)
            userSpinner.setSelection(0);
        else
            selectUser();


        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                // Each user change updates both this screen's userId and app.currentUserId, then
                // re-queries the list for that user.
                int idx = userSpinner.getSelectedItemPosition();
                userId = users.get(idx).teamId;
                app.currentUserId = userId; //update myapp
                refreshList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        exportHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handleExportResult(msg);
            }
        };


        // The bitmap is decoded only to log its size.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_user);
        Log.d(logTag, "onCreate: icon w=" + bm.getWidth() + ", h=" + bm.getHeight());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.history_menu, menu);
        // Stored here because updateFilterIcon needs the menu, which exists only after this
        // callback.
        optionsMenu = menu;
        updateFilterIcon();

        return true;
    }

    @Override
    protected void onDestroy() {
        Log.v("bowlapp", "LogActivityEx:onDestroy");
        super.onDestroy();
        // Closes in order: cursor, then the database, then the helper. The progress dialog is
        // dismissed last.
        if (cursor != null)
            cursor.close();
        database.close();
        dbHelper.close();

        dismissProgress();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_filter:
                this.showFilterDialog();
                return true;
            case R.id.menu_backup:
                backupDatabase(context);
                return true;


            case R.id.menu_filemanager:
                StoreLauncher.launch(context, this);
                return true;
            // Opens the report, and then still returns the result of the default handler.
            case R.id.menu_report:
                openReport();
                return super.onOptionsItemSelected(item);
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen re-queries, so changes made in details, filter or chart
        // screens show up. While the filter is on, either the warning dialog or a short toast
        // follows.
        this.refreshList();

        if (filterEnabled == true) {
            boolean showWarn = PrefFlags.getShowFilterWarn(context);
            if (showWarn == true) {
                showFilterMessage();
            } else
                ToastUtil.show(context, getString(R.string.FILTER_ON), 0, 0, true);
        }
    }

    /**
     * Reports are available in the full and basic versions; all others see the limitation message.
     */
    public void openReport() {
        if ((app.isFullVersion() == true) || (app.isBasicVersion() == true)) {
            Intent intent = new Intent(context, Activity_report.class);
            startActivity(intent);
        } else
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.LITE_LIMITATION_MSG));
    }

    /**
     * Enter/exit select mode.
     * When in selectMode==true, a click will toggle the selection of one list item
     * When in selectMode==false, a click will open that item
     *
     * @param mode-true/false
     */
    public void setSelectMode(boolean mode) {
        selectMode = mode;
        // updateTitle reads selectMode, so the field has to be set before the title is refreshed.
        updateTitle();
    }

    /**
     * Falls back to position 0 when the id is not in users; app.currentUserId is then left unchanged.
     */
    public void selectUser() {

        // A linear search by teamId. For example, users with ids {5,8,9} and a userId of 8 select
        // position 1.
        int sel_idx = 0;
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).teamId == userId) {
                app.currentUserId = userId;
                sel_idx = i;
                break;
            }
        }
        userSpinner.setSelection(sel_idx);
    }

    /**
     * retrieve data from Handler from ExportTask
     *
     * @param msg-Message
     */
    public void handleExportResult(Message msg) {
        // The temp folder is deleted and recreated for every non-null message, including failures,
        // before the result is checked.
        if (msg == null)
            return;

        //delete temp files and folder
        FileUtils.deleteRecursive(new File(app.getTempFolder()));

        FileUtils.createDir(app.getTempFolder());
        // A non-zero what, or no file list, ends here without sharing.
        if (msg.what != 0)
            return;
        if (msg.obj == null)
            return;

        ArrayList<String> filenames = (ArrayList<String>) msg.obj;

        // The bare file names in msg.obj are rewritten in place to full paths. For example,
        // "a.xls" becomes the export directory followed by "/a.xls".
        for (int i = 0; i < filenames.size(); i++) {
            String filename = filenames.get(i);
            //convert to full path
            filename = app.getExportDir() + "/" + filename;
            filenames.set(i, filename);
        }
        FileUtil.shareMultipleFiles(context, filenames);
    }

    /**
     * Split each selected summary into one summary per game
     */
    public void splitRecords() {
        // Reads a SettingData for each selected position, skipping null reads, and passes them all
        // to splitSummaries. The selection count was already checked in OnBtnTransfer_Click.
        Log.d(logTag, "split_record_handler: ");

        ArrayList<SettingData> selected = new ArrayList<SettingData>();
        int recordCount = 0;
        for (int i = 0; i < cursorAdapter.getCount(); i++) {
            if (app.selectedFlags[i]) { //selected
                recordCount += 1;
            }
        }

        int[] arrayIdx = new int[recordCount];
        int idx = 0;
        for (int i = 0; i < cursorAdapter.getCount(); i++) {
            if (app.selectedFlags[i]) { //selected
                arrayIdx[idx] = i;
                idx += 1;
            }
        }

        for (int i = 0; i < recordCount; i++) {
            int pos = arrayIdx[i];
            SettingData summary = CursorReader.readSettingData(context, database, cursor, pos); //create object
            if (summary != null) {
                String output = summary.formatDateTimeString(context, this);
                Log.d(logTag, "split_record_handler: pos=" + pos + " id=" + summary.id + " date=[" + output + "]");
                selected.add(summary);
            }
        }
        splitSummaries(selected);
    }

    /**
     * There can be multiple summary records to be split, each containing multiple games
     * Split each of the summary into numbers of summary, each summary correspond to 1 game
     * From: Summary 1 - 5 games
     * To: 5 Summaries - 1 game each
     *
     * @param arr-ArrayList<SettingData>
     */
    public void splitSummaries(ArrayList<SettingData> arr) {
        Log.d(logTag, "split_summary_array:");
        // Summaries with zero or one game are left untouched. One with n games is replaced by n
        // new summaries, each holding one of its games. For example, a 3-game summary takes three
        // passes of the inner loop.
        for (int i = 0; i < arr.size(); i++) {
            //get all game
            SettingData summary = arr.get(i);
            String condition = "where summary_id=" + summary.id;
            ArrayList<GameData> gameData_arr = GameTable.queryGames(context, condition, "", "", "", true);

            //for each game, insert 1 new summary from old summary
            if (gameData_arr.size() > 1) {
                //with > 1 game only need to split
                for (int j = 0; j < gameData_arr.size(); j++) {
                    // Each pass starts from a copy of the original summary. The pin, game and
                    // summary deletes are keyed on newSummary.id before insertSummary runs.
                    SettingData newSummary = summary.copy();

                    ArrayList<GameData> gd_arr = new ArrayList<GameData>();
                    GameData game = gameData_arr.get(j);
                    gd_arr.add(game);

                    //delete all pin/game entries with summary id
                    condition = " summary_id=" + newSummary.id;
                    BowlingDbUtil.deleteRowByCondition(context, "pin", condition);
                    BowlingDbUtil.deleteRowByCondition(context, "game", condition);
                    condition = " id=" + newSummary.id;
                    BowlingDbUtil.deleteRowByCondition(context, "summary", condition);

                    // Totals are recomputed from the single game before the row is inserted, so
                    // each new summary reflects only its own game.
                    newSummary.summarizeGames(context, gd_arr);


                    //insert summary, get the id , set both game.summary_id, pin.summaryId and update DB
                    SummaryDatabase.insertSummary(context, newSummary);

                    for (int k = 0; k < gd_arr.size(); k++) {
                        GameData oneGame = gd_arr.get(k);
                        // The game is added under the new summary's id before its pins are
                        // re-keyed with oneGame.id and inserted.
                        GameTable.addGame(context, newSummary.id, oneGame);
                        // Pins are re-keyed to the new summary id and the game's id before
                        // they are inserted.
                        oneGame.setPinIds(newSummary.id, oneGame.id, 1);
                        PinTableDao.insertAllColumns(context, oneGame.pins);
                    }
                }
            }
        }
        DialogHelper.showAlert(context, getString(R.string.SPLIT), getString(R.string.DONE));
        refreshList();
    }

    /**
     * Counts the selection, then opens the transfer dialog preset to the current spinner user. On
     * OK, it passes the dialog's source index, its toSpinner target and its record count to
     * transferRecords.
     */
    public void startTransfer() {
        int no_sel = 0;
        for (int i = 0; i < cursorAdapter.getCount(); i++) {
            if (app.selectedFlags[i]) { //selected
                no_sel += 1;
            }
        }

        if (no_sel == 0) {
            DialogHelper.showAlert(context, getString(R.string.TRANSFER), getString(R.string.NO_ITEM_SELECTED));
            return;
        }
        //get selected index
        int selectedIndex = userSpinner.getSelectedItemPosition();

        //show transfer dialog
        TransferHistoryDialog dlg = new TransferHistoryDialog();
        dlg.setup(context, this, getString(R.string.TRANSFER), no_sel, selectedIndex, users);
        dlg.show3();
        dlg.setListener(new ResultListener() {
            @Override
            public void onResult(String string, int result) {
                if (result == TransferHistoryDialog.okCode) {
                    int selectedIndex = dlg.toSpinner.getSelectedItemPosition();
                    transferRecords(dlg.selectedIndex, selectedIndex, dlg.recordCount);
                }
            }
        });
    }

    public void updateItemBackground(int pos) {
        // getChildAt takes an index among the visible rows only, hence the offset. For example,
        // position 12 with the first visible row at 10 gives child 2. Rows off screen give null,
        // and nothing is repainted.
        View v = this.listView.getChildAt(pos - this.listView.getFirstVisiblePosition());
        if (v == null)
            return;

        // Four backgrounds are used: the theme's normal or highlight color, chosen by the row's
        // flag.
        if (DarkModeHelper.isDarkMode(this)) {
            if (app.selectedFlags[pos] == false)
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_theme_bg));
            else
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_highlight_bg));
        } else {
            if (app.selectedFlags[pos] == false)
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_theme_bg));
            else
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_highlight_bg));
        }
    }

    /**
     * Multi-selection mode: Show total numbers selected
     * Normal mode: Show normal title
     */
    public void updateTitle() {
        // In select mode the title shows only the number of selected rows, taken from
        // app.getSelectedCount.
        if (selectMode == false)
            setTitle(getString(R.string.personal_hist));
        else
            setTitle("" + app.getSelectedCount());
    }
}
