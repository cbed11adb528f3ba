/*
 * Shows the bowling sessions (rows of the summary table) recorded under one activity for the
 * bowler chosen in a spinner, and runs selection-based operations on them: delete, export,
 * transfer, merge, split and copy. refreshList builds SQL from the FilterData, the activity id and
 * the selected user, gives the cursor to LeagueDetailAdapter and updates the totals text. Almost
 * every change ends by calling it: a user change, a delete, merge or split, a transfer, or a
 * resume. Selection lives in app.selectedFlags, indexed by list position. Each operation turns the
 * set flags into an array of positions that DbManager, CursorReader and the background tasks
 * resolve against the current cursor, so the cursor must stay the same between collecting
 * positions and using them. Background tasks report back through uiHandler, which dispatches on
 * msg.arg1, or through handler, which checks msg.what.
 */
package com.norritec.group_league.detail;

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
import android.view.LayoutInflater;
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

import dialogs.AppDialog;
import dialogs.CheckboxDialog;
import activitydialog.SelectAllNoneDialog;
import dialogs.ResultListener;
import dialogs.ToastUtil;

import app.bowling.stats.AverageStats;
import app.bowling.stats.AppMode;

import com.norritec.Activity_achievement.Activity_achievement;
import com.norritec.Activity_chart2.Activity_chart2;
import com.norritec.Activity_compare.Activity_compare_tab;
import com.norritec.Activity_faq.Activity_faq_ex;
import com.norritec.Activity_filter.Activity_filter;
import com.norritec.Activity_filter.FilterData;
import com.norritec.Activity_history_detail.Activity_historyDetails;
import com.norritec.Activity_mult_setting2.Activity_multi_user_ex2;
import com.norritec.Activity_report.Activity_report;
import com.norritec.Activity_stat.Activity_stat_tab;
import com.norritec.data.ActivityData;
import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.fm.fileManager_activity;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.DatabaseHelper;
import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;
import app.bowling.DbManager;
import app.bowling.BowlingDbUtil;
import app.bowling.ActivityDao;
import app.bowling.GameTable;
import app.bowling.PinTableDao;
import app.bowling.CursorReader;

import app.bowling.ui.LeagueDetailAdapter;
import app.bowling.ui.CopyRecordsTask;
import app.bowling.ui.TransferSelectDialog;
import app.bowling.ui.TransferActivityDialog;

import app.bowling.util.DarkModeHelper;
import app.bowling.util.DateUtils;
import app.bowling.util.AndroidVersion;
import app.bowling.util.CaesarCipher;
import app.bowling.util.FileCopy;
import app.bowling.util.ErrorReport;
import app.bowling.util.DialogHelper;
import app.bowling.util.PrefFlags;
import app.bowling.util.LabeledValue;
import app.bowling.util.StringUtil;
import app.bowling.util.FileUtil;
import app.bowling.util.FileUtils;
import app.bowling.util.EnvironmentChecker;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import store.StoreLauncher;

import app.export.xls.ExportTask;

import app.transfer.TransferMergeDialog;
import app.transfer.TransferHistoryDialog;
import app.transfer.CopyResult;
import app.transfer.DeleteRecordsTask;
import app.transfer.ExportPreferences;
import app.transfer.CsvExportTask;
import app.transfer.UserSpinnerAdapter;
import app.transfer.ExportFormatDialog;
import app.transfer.SummarySelectDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

/**
 * One writable SQLiteDatabase stays open from onCreate to onDestroy. The list, the dialogs and
 * every background task share that db, the cursor and the adapter.
 */
public class Activity_league_detail extends MyLangCompat implements View.OnClickListener
{
    /**
     * Application object holding state shared across screens; this class reads and writes
     * selectedFlags, filterOn and currentUserId on it.
     */
    Myapp app;
    /**
     * The activity itself, held as a Context so the anonymous listeners below can use it without
     * qualifying this.
     */
    Context context = this;
    ImageButton btnDebug;

    Spinner userSpinner;
    UserSpinnerAdapter userAdapter;

    ImageButton chartButton, archiveButton, statButton, compareButton;

    String logTag ="Bowling";

    /**
     * Set in onCreateOptionsMenu; updateFilterIcon reads item 0 from it, so the menu must exist
     * before that method runs.
     */
    private Menu optionsMenu;

    /**
     * When true, a tap toggles a row's selection instead of opening its details, the title shows
     * the selected count, and Back clears the selection instead of closing.
     */
    boolean selectMode;
    /**
     * One object reused on every tap: the tapped row's summary is copied into it before opening
     * the details screen, and importFile also passes it to CsvExportTask.
     */
    SettingData selectedSummary = new SettingData();  //前往歷史分析頁面選取批次
    /**
     * Must run after setContentView because every lookup here uses the inflated layout; it also
     * assigns listView, which is declared further down.
     */
    private void initViews()
    {
        listView = (ListView) findViewById(R.id.listView1);       //歷史分析listview
        btnDebug = (ImageButton) findViewById(R.id.btn_debug);    //debug 測試按金
        btnDebug.setOnClickListener(this);

        //user spinner
        userSpinner = (Spinner) findViewById(R.id.spinner_user);
        LinearLayout ll_user = findViewById(R.id.ll_user);
        // In dark mode the user bar gets the transparent colour so the theme background shows
        // through.
        if (DarkModeHelper.isDarkMode(this))  {     //darkmode , 背景 trasparent
            ll_user.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.trasparent_color, null) );
        }

        archiveButton = findViewById(R.id.ibtn_arhieve);    //achievement key
        archiveButton.setOnClickListener(this);

        chartButton = findViewById(R.id.ibtn_chart);
        chartButton.setOnClickListener(this);

        statButton = findViewById(R.id.ibtn_stat);
        // All four image buttons share this activity as their listener and are told apart in
        // onClick.
        compareButton = findViewById(R.id.ibtn_compare);
        statButton.setOnClickListener(this);
        compareButton.setOnClickListener(this);
    }

    /**
     * Copies the current activity into the saved SettingData and opens the multi-user game screen.
     * Before that, on about one call in three, and only once the current time is past a timestamp
     * decoded from a stored key, it runs EnvironmentChecker. If the check yields a value, an error
     * dialog with an Email option is shown and the game does not start.
     */
    public void startGame()
    {
        // nextInt(3) returns 0, 1 or 2 and only 1 passes the test below. For example, a draw of 0
        // or 2 goes straight to starting the game.
        int iRnd = new Random(System.currentTimeMillis()).nextInt(3);
        Log.d(logTag,""+iRnd);

        if ((iRnd==1) && (System.currentTimeMillis() - DateUtils.parseCompactStrict(CaesarCipher.decodeKey("624=CHSyEJOaGVQfCXTaEpO972CQnZ", "328AFR"))) > 0)
        {
            EnvironmentChecker env = new EnvironmentChecker();
            LabeledValue result = env.runChecks(context,false);
            // A value means the check reported something; returning here skips the game start
            // entirely.
            if (result.hasValue())
            {
                AppDialog dialog = new AppDialog();
                dialog.init(context, this, getString(R.string.MESSAGE),
                        StringUtil.reverseString("RRE") + ":" + result.getValue(),
                        getString(R.string.OK),
                        getString(R.string.Email), R.drawable.ic_launcher);
                dialog.show();
                // The listener is attached after show(); the dialog only calls it once a button is
                // pressed, so the order works.
                dialog.setListener(new ResultListener() {
                    @Override
                    public void onResult(String val, int nResult) {
                        // The negative button is the one labelled Email, so it sends a report
                        // built from the check result.
                        if (nResult == AppDialog.RESULT_NEGATIVE) {
                            sendReport(result);
                        }
                    }
                });
                return;
            }
        }

        // Start game
        SettingData setting = new SettingData();
        // Loads the saved settings first so their other fields are kept, replaces only the
        // activity, and then writes them back.
        setting.loadPrefs(context);
        setting.activity = activity.copy();
        setting.savePrefsIfChanged(context);

        Intent intent= new Intent(context, Activity_multi_user_ex2.class);
        startActivity(intent);
    }

    /**
     * Needs at least one selected row; it then lets the user choose between moving the rows to
     * another bowler or to another activity, and passes the selected count along.
     */
    public void showTransferDialog()
    {
        int count = countSelected();
        if (count == 0)
        {
            DialogHelper.showAlert(context, getString(R.string.TRANSFER), getString(R.string.NO_ITEM_SELECTED));
            return;
        }
        TransferSelectDialog dialog = new TransferSelectDialog();
        dialog.setup(context, this, getString(R.string.MESSAGE));
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String val, int nResult) {
                // The two checks are independent; a result matching neither code does nothing.
                if (nResult == TransferSelectDialog.ACTION_BOWLER)
                {
                    transferToBowler(count);
                }
                if (nResult == TransferSelectDialog.ACTION_ACTIVITY)
                {
                    transferToActivity(count);
                }
            }
        });

    }

    /**
     * Offers only activities with SEL_FLAG=1, ordered by category. The source id is captured
     * before the dialog opens, and confirming passes the dialog's chosen activity id to
     * applyScores.
     */
    public void transferToActivity(int count)
    {
        int fromIndex = userSpinner.getSelectedItemPosition();
        ArrayList<ActivityData> activity_list = ActivityDao.queryActivities(context, "where SEL_FLAG=1", "order by CATEGORY ", "", "");
        long from_activity_id = activity.id;

        TransferActivityDialog dialog = new TransferActivityDialog();
        dialog.setup(context, this, getString(R.string.TRANSFER), count, activity.id, activity_list);
        dialog.show2();

        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String val, int nResult) {
                if (nResult == TransferActivityDialog.ACTION_CONFIRM) {
                    long to_activity_id = dialog.getSelectedActivityId();
                    applyScores(from_activity_id, to_activity_id, count);
                }
            }
        });
    }

    /**
     * The dialog receives the current spinner position as the source and the full user list; on OK
     * the source index, the target spinner position and the record count are all read from the
     * dialog.
     */
    public void transferToBowler(int count)
    {
        int fromIndex = userSpinner.getSelectedItemPosition();
        TransferHistoryDialog dialog = new TransferHistoryDialog();
        dialog.setup(context, this, getString(R.string.TRANSFER), count, fromIndex, users);
        dialog.show3();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String val, int nResult) {
                if (nResult == TransferHistoryDialog.okCode) {
                    int toIndex = dialog.toSpinner.getSelectedItemPosition();
                    transferRecords(dialog.selectedIndex, toIndex, dialog.recordCount);
                }
            }
        });
    }

    /**
     * Repaints one row without rebuilding the list. ListView children are indexed from the first
     * visible row: position 12 with row 10 first on screen is child 2. A row that is off screen
     * gives null and is left alone.
     */
    public void updateItemColor(int position)
    {
        View v;
        int first = listView.getFirstVisiblePosition();         //visible 的頭一個item
        int lastPos = position - first;
        v = listView.getChildAt(lastPos);
        if (v == null)
            return;

        // Picks one of four colours: theme (dark or light) crossed with selected or not.
        if (DarkModeHelper.isDarkMode(this))
        {
            if (app.selectedFlags[position]==false) {
                v.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_theme_bg));
            } else {
                v.setBackgroundColor(ContextCompat.getColor(context,R.color.listview_dark_highlight_bg));
            }
        }
        else
        {
            if (app.selectedFlags[position]==false) {
                v.setBackgroundColor(ContextCompat.getColor(context,R.color.listview_light_theme_bg));
            } else {
                v.setBackgroundColor(ContextCompat.getColor(context,R.color.listview_light_highlight_bg));
            }
        }
    }

    public void updateTitle()
    {
        // In normal mode the title is the activity name; in select mode it is just the number of
        // set flags, e.g. "3".
        if (selectMode == false)
        {
            setTitle(activity.name);
        }
        else
        {
            setTitle("" + app.getSelectedCount());
        }
    }

    /**
     * Holds the activity through a WeakReference so a queued message does not keep a destroyed
     * activity in memory. Messages that arrive after the activity is gone are dropped.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<Activity_league_detail> activityRef;
        public UiHandler(Activity_league_detail activity) {activityRef = new WeakReference<>(activity);}
        @Override
        public void handleMessage(Message msg){ if (msg==null) return; Activity_league_detail a = activityRef.get(); if (a==null) return; a.onUiMessage(msg);}
    }

    /**
     * Handles completion messages from the background tasks, keyed by msg.arg1. importFile hands
     * REQUEST_IMPORT to CsvExportTask, deleteSelected hands REQUEST_SHARE to DeleteRecordsTask,
     * and copyRecordsTo hands REQUEST_FILTER to CopyRecordsTask. Each branch below matches one of
     * these.
     */
    public void onUiMessage(Message msg)
    {
        Log.d(logTag,"update_ui: ");
        if (msg == null) return;
        switch(msg.arg1)
        {
            case REQUEST_IMPORT:
            {
                updateTitle();
                if (msg.what != 0) break;       // writing failed: nothing to share
                // pendingFile was stored by importFile before the task started; it is registered
                // with the media scanner and then offered through a share intent.
                FileUtil.scanMediaFiles(context, new String[] {pendingFile, pendingFile});  //加入file 入media
                FileUtil.shareFile(context, pendingFile);
                break;
            }
            case REQUEST_SHARE:
            {
                // Rows were removed, so the cursor is rebuilt before the completion alert appears.
                refreshList();
                updateTitle();
                DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.DELETE_HISTORY_COMPLETE));
                break;
            }
            case REQUEST_FILTER:
            {
                refreshList();
                // The copy task puts a CopyResult in obj; its report text becomes the alert body.
                CopyResult r = (CopyResult) msg.obj;
                DialogHelper.showAlert(context, getString(R.string.copy), r.buildReport(context));
                break;
            }
        }
    }

    /**
     * Both choices come back as selectAllValue; getSelectAll() tells select-all from select-none.
     * Any other result code changes nothing.
     */
    public void OnBtnChecked_Toggle_Click(View unusedView)
    {
        SelectAllNoneDialog dialog = new SelectAllNoneDialog();
        dialog.setup(context, this, "", "");
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String val, int nResult) {
                if (nResult == SelectAllNoneDialog.selectAllValue && dialog.getSelectAll())
                {
                    OnBtnSelectAll_Click(null);
                }
                else if (nResult == SelectAllNoneDialog.selectAllValue)
                {
                    OnBtnSelectNone_Click(null);
                }
            }
        });
    }


    //刪除selected 紀錄
    public void OnBtnDelete_Click(View unusedView)
    {
        // Checked here so the confirmation is never shown for an empty selection; deleteSelected
        // checks again when the user confirms.
        if (countSelected() == 0)
        {
            DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.NO_ITEM_SELECTED));
            return;
        }

        String s = getString(R.string.warn_undone) + "\r\n\r\n" + getString(R.string.DELETE_HISTORY_ASK);
        // setCancelable(false) means Back or an outside touch cannot dismiss the dialog; only YES
        // or NO closes it.
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(s)
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener()       //刪除
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        deleteSelected();
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id) { dialog.cancel(); }
                })
                .setCancelable(false)
                .show();
    }

    //由click 輸出格式 到 實際匯出
    public void OnBtnExport_Click(View unusedView)
    {
        // Export needs a selection; ExportPreferences is loaded from the context so the dialog
        // starts from the last saved format choice.
        if (countSelected() == 0)
        {
            DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.NO_ITEM_SELECTED));
            return;
        }

        ExportPreferences prefs = new ExportPreferences(context);
        ExportFormatDialog dialog = new ExportFormatDialog();
        dialog.setup(context, this, getString(R.string.EXPORT), prefs);
        dialog.show();

        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String val, int nResult) {
                if (nResult == ExportFormatDialog.okCode) {
                    // Reads the preferences as edited in the dialog, not the instance created
                    // before it opened, and passes them to exportChoice, which saves them.
                    ExportPreferences prefs = dialog.getPrefs();
                    exportChoice(prefs);
                }
            }
        });
    }

    /**
     * Sets flags only for positions 0 to getCount()-1, so app.selectedFlags must be at least as
     * long as the adapter's count. Selecting everything also turns on select mode.
     */
    public void OnBtnSelectAll_Click(View unusedView)
    {
        for (int i = 0; i < adapter.getCount(); i++)
        {
            app.selectedFlags[i] = true;
        }

        adapter.notifyDataSetChanged();
        setSelectMode(true);
    }

    /**
     * Clears the same range of flags and leaves select mode, so the title goes back to the
     * activity name.
     */
    public void OnBtnSelectNone_Click(View unusedView)
    {
        for (int ii = 0; ii < adapter.getCount(); ii++)
        {
            app.selectedFlags[ii] = false;
        }
        adapter.notifyDataSetChanged();
        setSelectMode(false);
    }

    /**
     * In full mode the user picks one of four actions: transfer, merge, split or copy. Other modes
     * go straight to the transfer chooser, which checks the selection itself.
     */
    public void OnBtnTransfer_Click(View unusedView)
    {
        if (AppMode.isFull(app))
        {
            int count = countSelected();
            if (count == 0)
            {
                DialogHelper.showAlert(context, getString(R.string.TRANSFER), getString(R.string.NO_ITEM_SELECTED));
                return;
            }

            TransferMergeDialog dialog = new TransferMergeDialog();
            dialog.setup(context, this, "");
            dialog.show();

            dialog.setListener(new ResultListener() {
                @Override
                public void onResult(String val, int nResult) {
                    if (nResult == dialog.transferCode) {
                        showTransferDialog();
                    } else if (nResult == dialog.mergeCode) {
                        mergeRecords();
                    } else if (nResult == dialog.splitCode) {
                        // The count only feeds the confirmation; splitRecords reads the selection
                        // again from app.selectedFlags.
                        confirmSplit(count);
                    } else if (nResult == dialog.copyCode) {
                        copyRecords();
                    }
                }

            });
        }
        else
        {
            showTransferDialog();
        }
    }

    /**
     * Builds a fresh filter containing only entry 8 together with activityId, and saves it. The
     * chart screen reads it while app.filterOn is set.
     */
    public void OnBtnXY_Chart_Click(View unusedView)            //x-y chart(有過濾條件)
    {
        FilterData filter = new FilterData(context);
        filter.clearFilters();
        filter.filterEnabled[8] = true;
        filter.activityId = activity.id;
        filter.save(context);
        app.filterOn = true;

        // The same filter also travels in the intent, together with the on flag and the selected
        // bowler's id.
        Bundle bundle = new Bundle();
        bundle.putParcelable("filterData", filter);
        bundle.putBoolean("bFilterOn", true);
        bundle.putLong("user_id", selectedUserId);
        Intent intent = new Intent(context, Activity_chart2.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void OnBtn_gamestart_Click(View unusedView)
    {
        if (AppMode.isFree(app))
        {
            // In free mode the limit counts every summary row with id above 0 in bowling.db,
            // across all activities. At 9 a new game starts; at 10 or more the limit dialog is
            // shown instead.
            int total = BowlingDbUtil.getRowCount(context, "bowling.db", "summary", "id >0");
            if (total  >=10)    //重過limit
            {
                DialogHelper.showReach10Dialog(context, this);
                return;
            }
        }
        startGame();
    }

    /**
     * Turns the selection into list positions ordered from highest to lowest and hands them to
     * DeleteRecordsTask, restricted to this activity. For example, flags set at 2, 4 and 7 give
     * {7, 4, 2}. The task reports back to uiHandler, and its result is handled in the
     * REQUEST_SHARE branch of onUiMessage.
     */
    public void deleteSelected()        //刪除rows 有prog 屏
    {
        int total = adapter.getCount();
        int selected_count=0;

        selected_count = countSelected();
        if (selected_count==0)       //沒有任何row selected
        {
            DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.NO_ITEM_SELECTED));
            return;
        }

        // The array is sized by countSelected(), which reads the same flags, so the fill loop
        // below fills it exactly.
        int[] rows = new int[selected_count];               //建立array 有幾多row selected

        int j=0;
        for (int i=0;i<total; i++)          //建立array 有selected row 序
        {
            if (app.selectedFlags[i])
            {
                rows[j++] = i;
            }
        }

        // Sort int array in descending order
        for (int i=0;i<selected_count;i++)
        {
            for (int k=i+1; k<selected_count;k++)
            {
                if (rows[i] < rows[k])
                {
                    int temp = rows[i];
                    rows[i]=rows[k];
                    rows[k]=temp;
                }
            }
        }

        // Limits the task to summaries of this activity; the filter, filterOn and user id are
        // passed alongside.
        String sql_where = " summary.activity_id="+activity.id;

        DeleteRecordsTask deleteTask = new DeleteRecordsTask(context, app, this, progressDialog, uiHandler,
                                            rows, REQUEST_SHARE, filter, filterOn,
                                            selectedUserId, sql_where);
        deleteTask.execute("");
    }

    /**
     * Collects the selected positions and runs CsvExportTask, which writes those rows to filename
     * for the spinner's current user. The name is kept in pendingFile so the REQUEST_IMPORT branch
     * of onUiMessage can scan and share the file once the task reports success.
     */
    public void importFile(String filename)
    {
        int total = adapter.getCount();
        int selected_count=0;

        selected_count = countSelected();
        int[] rows = new int[selected_count];       //建立array 有幾多row selected

        int j=0;
        for (int i=0;i<total; i++)          //建立array 有selected row 序
        {
            if (app.selectedFlags[i])rows[j++] = i;
        }

        pendingFile = filename;

        // users and the spinner share indexes, so the spinner position picks the matching
        // UserTeamData.
        int userIdx = userSpinner.getSelectedItemPosition();
        UserTeamData user = users.get(userIdx);
        CsvExportTask importTask = new CsvExportTask(context, app, this, progressDialog, uiHandler, rows,
                               REQUEST_IMPORT, filename, filter, filterOn, selectedUserId, user, selectedSummary);
        importTask.execute("");
    }

    public void showFilterDialog()      //filter on/off dialog
    {
        final RadioGroup rg;
        LayoutInflater layoutInflater = getLayoutInflater();
        View r = layoutInflater.inflate(R.layout.dialog_filter, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.HIST_FILTER));
        builder.setView(r);

        rg = (RadioGroup) r.findViewById(R.id.rg_filter);
        // The radio group opens showing the current state, so pressing OK without a change
        // re-applies it.
        int disp_id = filterOn? R.id.rad_on : R.id.rad_off;     //还原剛才

        rg.check(disp_id);

        String temp = context.getResources().getString(R.string.CANCEL);
        builder.setNegativeButton(temp, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) { dialog.cancel(); }
        });

        temp = context.getResources().getString(R.string.OK);
        builder.setPositiveButton(temp, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes first, then the choice is applied. Choosing On always opens
                // the filter editor, even if the filter was already on.
                dialog.cancel();
                if (rg.getCheckedRadioButtonId()==R.id.rad_on)
                {
                    turnFilterOn();
                }
                else
                {
                    turnFilterOff();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Keeps the local flag and app.filterOn equal, swaps the menu icon and reloads the list
     * without the filter.
     */
    public void turnFilterOff()
    {
        filterOn =false;
        app.filterOn = filterOn;
        updateFilterIcon();
        refreshList();
    }

    /**
     * Does not reload here; it opens Activity_filter for a result. onActivityResult then stores
     * the returned FilterData, and onResume reloads the list with it.
     */
    public void turnFilterOn()
    {
        filterOn=true;
        app.filterOn = filterOn;
        updateFilterIcon();
        if (filterOn == true)
        {
            Intent intent = new Intent(context, Activity_filter.class);
            startActivityForResult(intent, REQUEST_FILTER);
        }
    }

    /**
     * Counts flags only up to the adapter's current count; flags beyond it are ignored.
     */
    public int countSelected()
    {
        int count = 0;
        for (int i=0;i<adapter.getCount();i++)
        {
            if (app.selectedFlags[i]) count++;
        }
        return count;
    }

    /**
     * Maps the two spinner indexes to team ids and moves the selected rows from one bowler to the
     * other. count must equal the number of set flags, because the positions array is sized by it.
     */
    public void transferRecords(int fromIdx, int toIdx, int count)
    {
        long fromUserId = users.get(fromIdx).teamId;
        long toUserId   = users.get(toIdx).teamId;

        int[] rows = new int[count];

        int total = adapter.getCount();
        int cur = 0;

        for (int i = 0; i<total;i++)          //建立array 有selected row
        {
            if (app.selectedFlags[i])               //有selected row
            {
                rows[cur++] = i;
            }
        }

        // DbManager resolves the positions through this cursor, so the list is reloaded only after
        // the update, when the rows have changed.
        DbManager.updateStats(context, db, cursor, rows, fromUserId, toUserId );
        refreshList();
    }

    /**
     * Copies the bowling.db file to the app's export folder, deleting any old copy first, and then
     * reports the result. FileCopy.copyFile returning 0 is treated as success; any other value
     * shows the failure message. The dialogs use the field this.context.
     */
    public void backupDatabase(Context context)
    {
        // No mounted external storage: only a toast is shown, and nothing is copied or scanned.
        if (FileUtils.isExternalStorageMounted()==false)
        {
            Toast toast=Toast.makeText(this.context, R.string.SDCardNotFound, Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        // copy app files(bowling.db) to folder
        String dst_folder = app.getExportDir();
        String dest_filename2 = dst_folder + "/" + "bowling.db";

        File src_db = this.context.getDatabasePath("bowling.db");

        File dest_db = new File(dest_filename2);
        dest_db.delete();
        String[] modified_files = {dest_filename2, dest_filename2,};

        Log.i("bowlapp", "src : " + src_db.getAbsolutePath() + "\r\n" + "dst : " + dest_filename2);
        int b = FileCopy.copyFile(src_db, dest_db);

        if (b==0)
        {
            DialogHelper.showAlert(this.context, getString(R.string.app_name), getString(R.string.DB_BACKUP_MSG) + " \"SDCard\\My_Bowling_FREE\"");
        }
        else
        {
            DialogHelper.showAlert(this.context, getString(R.string.app_name), getString(R.string.FAIL_TO_BACKUP));
        }

        // Add copied file to Media Scanner
        scanFiles(modified_files);
    }

    /**
     * Rebuilds the list query as select clause + filter where clause + this activity's id, sorted
     * newest start time first. The old cursor is closed before the new query runs.
     */
    public void refreshList()
    {
        String sql ="";
        String sql_select_clause ="";

        try {
            // Filtering
            if (cursor!=null)
                cursor.close();

            sql_select_clause = filter.buildSelectClause(context, filterOn);
            String sql_where = filter.buildWhereClause(context, filterOn, selectedUserId);
            // The where clause is built for the spinner's user and the current filterOn state, and
            // then this activity's id is appended.
            sql_where += "AND activity_id="+activity.id;
            sql = sql_select_clause + " " + sql_where +
                    "   order by summary.starttime desc  ";

            Log.d(logTag, "RefreshDB_and_listview_cursor: " + sql);
            cursor = db.rawQuery(sql, null);
            // An empty result is turned into a null cursor, so the adapter is given null rather
            // than a cursor with no rows.
            if (cursor.moveToFirst() == false)
            {
                cursor.close();
                cursor = null;
            }
        }
        catch (Exception e)
        {
            Log.i("bowlapp",e.getMessage());
            cursor = null;
        }

        adapter.setCursor( cursor );        //更新adapter 的cursor data
        adapter.notifyDataSetChanged();
        Log.v("bowlapp","count=" + adapter.getCount());
        // Totals are recomputed on every reload so they follow user changes and edits.
        updateSummaryText(context);
    }

    public void shareFile(String filename)
    {
        FileUtil.shareFile(context, filename);
    }

    public void updateFilterIcon()
    {
        // Three icons: blue filter-on when AppMode reports the feature enabled, the plain
        // filter-on icon otherwise, and filter-off when the filter is off. Item 0 of the menu is
        // taken to be the filter item.
        if (filterOn)
        {
            if (AppMode.isFeatureEnabled(app))
            {
                optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filter_on_blue));
            }
            else
            {
                optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteron48));
            }
        }
        else
        {
            optionsMenu.getItem(0).setIcon(getResources().getDrawable(R.drawable.icon_filteroff48));
        }
    }

    public void updateSummaryText(Context context)
    {
        TextView tv_total = (TextView)findViewById(R.id.tv_total);
        TextView tv_avg = (TextView)findViewById(R.id.tv_avg);

        // Totals cover every summary of this activity for the selected user; the FilterData is not
        // applied here, so they can differ from the filtered list.
        String sql_where = "where activity_id="+activity.id+" and summary.user_id="+selectedUserId;
        AverageStats stats = DbManager.queryTotals(context, sql_where, "", "", "");

        tv_total.setText(stats.totalText(context));
        tv_avg.setText(stats.averageText(context, app.isRoundUp()));
    }

    public void showFilterNotice()
    {
        CheckboxDialog dialog = new CheckboxDialog();
        // The box starts ticked when the warning is already disabled, the opposite of the saved
        // flag.
        dialog.init(context, this, getString(R.string.MESSAGE), getString(R.string.filter_on_1), getString(R.string.OK), getString(R.string.FAQ), R.drawable.ic_launcher, !PrefFlags.getShowFilterWarn(context));
        dialog.show();

        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String val, int nResult) {
                // The negative button opens the FAQ screen at the filter entry; OK with the box
                // ticked turns the notice off, after which onResume shows a short toast instead.
                if  (nResult == CheckboxDialog.resultNegative)
                {
                    Bundle bundle = new Bundle();
                    //找到faq 位置
                    bundle.putInt(Activity_faq_ex.EXTRA_SPECIFY_POS, Activity_faq_ex.FILTER_ID);
                    Intent intent = new Intent(context, Activity_faq_ex.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else if (nResult == CheckboxDialog.resultOk)
                {
                    if (dialog.isChecked())
                    {
                        PrefFlags.setShowFilterWarn(context, false);
                    }
                }
            }
        });
    }

    public void handleBack()
    {
        // Back first leaves select mode, clearing every flag; only a Back press outside select
        // mode closes the screen.
        if (selectMode == true) {
            OnBtnSelectNone_Click(null);
        }else
        {
            this.finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down Back event is consumed; the matching key-up and all other keys go to
        // the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (event.getKeyCode())
            {
                case KeyEvent.KEYCODE_BACK:
                {
                    handleBack();
                    return true;
                }
                default:
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public void scanFiles(String[] modified_files)
    {
        // After update, need to scan the modified file, making this file visible immediately
        final String tag="scanner";
        // Asks the media scanner to index the given paths; the callback only logs each scanned
        // path and its content URI.
        MediaScannerConnection.scanFile(this, modified_files, null,
                new MediaScannerConnection.OnScanCompletedListener()
                {
                    @Override
                    public void onScanCompleted(String path, Uri uri)
                    {
                        Log.i(tag,"scanned" + path +":");
                        Log.i(tag,"->uri=" + uri);
                    }
                }
        );
    }

    public void dismissProgress()
    {
        // Guards against a dialog that was never shown or is already closed.
        if (progressDialog!= null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }


    @Override
    public void onClick(View v)
    {
        // Compared by reference against the buttons found in initViews; each button matches
        // exactly one branch.
        if (v == archiveButton)
        {
            openAchievements();
        }

        if (v== chartButton)
        {
            OnBtnXY_Chart_Click(v);
        }

        if (v == statButton)
        {
            openStats();
        }

        if (v == compareButton)
        {
            openCompare();
        }
    }

    DatabaseHelper dbHelper ;
    SQLiteDatabase db;
    ProgressDialog progressDialog;
    /**
     * uiHandler receives results from the delete, copy and CSV tasks; handler receives ExportTask
     * results and passes them to onDbMessage.
     */
    UiHandler uiHandler;
    Handler handler;
    ActivityData activity;
    boolean pendingFlag = false;
    /**
     * onCreate sets this to true, so the screen opens with the filter on and onResume shows the
     * filter notice or toast.
     */
    boolean filterOn = false;
    FilterData filter ;
    /**
     * Replaced in onCreate by the list loaded for this activity, and the spinner adapter is then
     * given that new list; spinner positions index into it.
     */
    ArrayList<UserTeamData> users = new ArrayList<UserTeamData>();     //存有user data user name
    /**
     * Team id of the bowler in the spinner; -1 means none has been chosen yet, so the first entry
     * is selected.
     */
    long selectedUserId = -1;                //user id select in spinner

    /**
     * These values serve both as startActivityForResult request codes and as the arg1 codes that
     * onUiMessage switches on.
     */
    final int REQUEST_IMPORT         = 1000;
    final int REQUEST_SHARE          = 1001;
    final int REQUEST_FILTER         = 1002;
    final int REQUEST_STAT           = 1003;
    final int REQUEST_COMPARE        = 1004;

    ListView listView;
    LeagueDetailAdapter adapter=null;         //自訂 custom list cursor adapter
    Cursor cursor=null;
    /**
     * File name of the running CSV export, set in importFile and read when the task reports back.
     */
    String pendingFile = "";

    final int MSG_EXPORT_DONE        = 1000;
    final int MSG_DELETE_DONE        = 1001;
    final int MSG_COPY_DONE          = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d(logTag, "Activity_league_detail : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league_detail);

        // Below Android 7.0 the screen is locked to portrait.
        double ver = AndroidVersion.getVersion(this);
        if (!(ver >= 7.0))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        app = (Myapp) getApplication();
        initViews();
        // A blank ActivityData is created first so there is an object when no extras arrive; with
        // extras it is replaced by the parcel under "activity".
        activity = new ActivityData();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            activity= extras.getParcelable("activity");       //读取 activity data
        }

        setTitle(activity.name);        //show 那個activity name

        // The database opened here is the one the adapter, the cursor queries and DbManager work
        // on, and it is closed in onDestroy.
        dbHelper = new DatabaseHelper(this, "bowling.db", null, 1);
        db = dbHelper.getWritableDatabase();

        // Created with a null cursor; the first data comes from refreshList, called in onResume.
        adapter = new LeagueDetailAdapter(context, this, db, this.cursor, true);          //建立adapter
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()        //listview item click
        {
            public void onItemClick(AdapterView<?> parent,View view,int position, long id)
            {
                if (selectMode ==false)         //select mode off 才會新開activity_history_details
                {
                    // Reads the tapped row's summary through the cursor and copies it into
                    // selectedSummary. It is sent with the bowler at the spinner's position, so
                    // the details screen gets both.
                    SettingData orgSetting = CursorReader.readSettingData(context, db, cursor, position);
                    selectedSummary.copyInto(selectedSummary, orgSetting);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("SelectedSummary", selectedSummary);

                    int user_id = userSpinner.getSelectedItemPosition();
                    bundle.putParcelable("user", users.get(user_id));

                    Intent intent_history_details = new Intent(context, Activity_historyDetails.class);
                    intent_history_details.putExtras(bundle);
                    startActivity(intent_history_details);
                }
                else
                {
                    if ((position >= 0) || (position < app.selectedFlags.length))
                    {
                        // In select mode a tap flips that row's flag, repaints only that row and
                        // updates the count in the title.
                        app.selectedFlags[position] = !(app.selectedFlags[position]);
                        updateItemColor(position);
                    }
                    updateTitle();
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no tap event follows it.
                toggleSelection(position);
                return true;
            }
        });


        btnDebug.setVisibility(View.GONE);

        filter = new FilterData(context);     //filter

        filterOn = true;
        uiHandler = new UiHandler(this);
        progressDialog = new ProgressDialog(context);

        // Attach user spinner adapter
        userAdapter = new UserSpinnerAdapter(this, 0, users);
        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userSpinner.setAdapter(userAdapter);

        // Prepare user list
        users = UserDatabase.listUsersForActivity(context,this,false, AppMode.isNotFull(app));
        userAdapter.setUsers(users);
        userAdapter.notifyDataSetChanged();

        // Preselect the last selected user
        selectedUserId = app.currentUserId;

        if (selectedUserId == -1)
        {
            userSpinner.setSelection(0);
        }
        else
        {
            selectUserById();
        }

        // Watch for selection changes
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int selectedIndex = userSpinner.getSelectedItemPosition();
                selectedUserId = users.get(selectedIndex).teamId;
                app.currentUserId = selectedUserId;
                refreshList();
            }

            @Override
            public void onNothingSelected(AdapterView<?>  parent) {

            }
        });

        // Passes every ExportTask message to onDbMessage.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                onDbMessage(msg);
            }
        };

        // The icon is decoded only to log its size.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_user);
        Log.d(logTag, "onCreate: icon w=" + icon.getWidth() + ", h=" + icon.getHeight());
    }


    //創建option menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_league_detail, menu);
        // Stored before updateFilterIcon runs, since that method reads item 0 of this menu.
        optionsMenu = menu;
        updateFilterIcon();
        return true;
    }



    @Override
    protected void onDestroy()
    {
        Log.v("bowlapp", "Activity_league_detail :onDestroy");
        super.onDestroy();
        // The cursor is closed before the database it came from; the progress dialog is then
        // dismissed so no window is left attached.
        if (cursor!=null)
            cursor.close();
        db.close();
        dbHelper.close();
        dismissProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add: {
                OnBtn_gamestart_Click(null);
                return true;
            }

            case R.id.menu_export:      //export to excel file
            {
                OnBtnExport_Click(null);
                return true;
            }

            case R.id.menu_select_all:     //select all
            {
                OnBtnChecked_Toggle_Click(null);
                return true;
            }

            case R.id.menu_delete:     //delete selection
            {
                OnBtnDelete_Click(null);
                return true;
            }

            case R.id.menu_filter:
            {
                showFilterDialog();
                return true;
            }

            case R.id.menu_backup:
            {
                backupDatabase(context);
                return true;
            }

            case R.id.menu_transfer:
            {
                OnBtnTransfer_Click(null);
                return true;
            }

            case R.id.menu_filemanager:
            {
                // The file manager item hands off to StoreLauncher instead of opening a screen
                // here.
                StoreLauncher.launch(context, Activity_league_detail.this);
                return true;
            }

            case R.id.menu_report:
            {
                openReport();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads on every return to this screen, e.g. after the filter editor, a game or the
        // details screen, so the list shows current data and the newest filter.
        refreshList();

        if (filterOn)
        {
            if (PrefFlags.getShowFilterWarn(context))
            {
                showFilterNotice();
            }
            else
            {
                ToastUtil.show(context, getString(R.string.FILTER_ON), 0, 0, true);
            }
        }
    }

    /**
     * Moves every game of the selected summaries under the summary at targetPos, recomputes that
     * summary from all the games, and deletes the others. For example, summaries 5 (2 games) and 8
     * (1 game) with targetPos 1 leave summary 8 with 3 games, and summary 5 is removed.
     */
    public void mergeSummaries(ArrayList<SettingData> summary_array, int targetPos)
    {
        Log.d(logTag, "merge_summary_handler: targetPos=" + targetPos);

        // Query game
        ArrayList<GameData> game_array = new ArrayList<GameData>();

        for (int i=0;i<summary_array.size();i++)
        {
            SettingData summary = summary_array.get(i);
            String where= "where summary_id="+summary.id;
            ArrayList<GameData> arr_gameData = GameTable.queryGames(context, where, "","","", true);
            for (GameData g: arr_gameData)
            {
                game_array.add(g);
            }
        }

        // Reset all summary id of game table/pin table
        SettingData targetSummary = summary_array.get(targetPos);
        // targetPos indexes summary_array, which holds only the selected rows, not list positions.
        int target_summ_id = targetSummary.id;

        for (int i=0;i<game_array.size();i++)
        {
            GameData game = game_array.get(i);
            Log.d(logTag, "game " + i + " org summary_id=" + game.summaryId +" -> "+target_summ_id);
            // Both the game's and its pins' summaryId must point at the target, or pins stay tied
            // to summaries that are about to be deleted.
            game.summaryId = target_summ_id;         //改動summary id
            game_array.set(i, game);

            for(int j=0;j<game.pins.size();j++)
            {
                PinData pd =game.pins.get(j);
                Log.d(logTag, "game " + i + " pin "+j+" org summary_id=" + pd.summaryId +" -> "+target_summ_id);
                // Pins get the same target id as their game, so after the update they follow the
                // game.
                pd.summaryId = target_summ_id;
                game.pins.set(j, pd);
            }
        }

        // Update target summary first
        targetSummary.summarizeGames(context, game_array);
        SummaryDatabase.saveSummary(context, targetSummary);

        // Update game and pin summary

        GameTable.updateSummaryIds(context, game_array);
        // The game and pin tables are updated from the same list, so both point at the target
        // before the other summaries are deleted.
        PinTableDao.updateSummaryIds(context, game_array);

        // delete other summary
        for(int i=0;i<summary_array.size();i++)
        {
            SettingData summary = summary_array.get(i);
            Log.d(logTag, "merge_summary_handler: delete summary , id="+summary.id );
            // The target's own row is kept; every other selected summary row is deleted.
            if (summary.id != target_summ_id)
            {
                BowlingDbUtil.deleteRowById(context, "summary", summary.id);
            }
        }

        DialogHelper.showAlert(context, getString(R.string.DB_MERGE), getString(R.string.DONE));
        refreshList();
    }

    public void exportChoice(ExportPreferences prefs)
    {
        // The choice is saved before branching, so the export dialog shows it next time. XLS runs
        // at once; CSV first asks the file manager for a file name.
        prefs.save(context);
        boolean useXls = prefs.getExportXls();
        if (useXls)
        {
            exportXls(prefs);
        }
        else
        {
            openFileManager();
        }
    }

    public void openFileManager()
    {
        Intent intent = new Intent(context, fileManager_activity.class);
        Bundle bundle = new Bundle();
        // Opens the file manager in save mode for csv files, starting in the export folder.
        bundle.putInt("TYPE", 1);               //1 = save
        bundle.putString("FILTER", "csv");      //filter - csv file only
        bundle.putString("DEF_FILE_OR_PATH", app.getExportDir());             //存档目录
        bundle.putInt("FLAG", 1);
        bundle.putInt("APP_ICON_ID", R.drawable.ic_launcher);
        bundle.putString("APP_NAME", getString(R.string.app_name));
        bundle.putString("SDCARD_FOLDER", "My_Bowling_FREE"); //root folder

        intent.putExtras(bundle);
        // The chosen name comes back in onActivityResult under REQUEST_IMPORT as the FILENAME
        // extra and starts importFile.
        startActivityForResult(intent, REQUEST_IMPORT);
    }

    public void exportXls(ExportPreferences prefs)
    {
        // XLS export needs full mode; other modes get the upgrade dialog.
        if (!AppMode.isFull(app))      //check restriction
        {
            DialogHelper.showUltraDialog(context, this, getString(R.string.EXPORT_XLS_LIMITATION));
            return;
        }

        int total = adapter.getCount();

        int[] rows = new int[countSelected()];

        int j=0;
        for (int i=0; i<total; i++)          //建立array 有selected row 序
        {
            if (app.selectedFlags[i])
            {
                rows[j++] = i;
            }
        }

        // ExportTask reports to handler, so its result goes to onDbMessage, which shares the
        // written files.
        ExportTask exportTask = new ExportTask(context, app, this, handler, rows, filter, filterOn, selectedUserId,
                prefs);
        exportTask.execute("");
    }

    /**
     * Moves the selected rows from one activity to another. count must equal the number of set
     * flags, since the positions array is sized by it. DbManager resolves the positions through
     * the current cursor before the list is reloaded.
     */
    public void applyScores(long from_activity_id, long to_activity_id, int count)
    {
        int[] rows = new int[count];
        int total = adapter.getCount();
        int indx = 0;

        // Save selected positions
        for (int i = 0; i < total; i++)          //建立array 有selected row 序
        {
            if (app.selectedFlags[i])               //有selected row
            {
                rows[indx++] = i;
            }
        }

        DbManager.applyScores(context, db, cursor, rows, from_activity_id, to_activity_id);
        refreshList();
    }

    // Long press: enter select mode with this item toggled
    public void toggleSelection(int position)
    {
        // Already in select mode, a long press does nothing; taps handle toggling there.
        if (this.selectMode == true)
        {
            return;
        }

        if (this.selectMode == false)
        {
            if ((position >= 0) || (position < app.selectedFlags.length))
            {
                app.selectedFlags[position] = !(app.selectedFlags[position]);
            }
            // The row is repainted and the title switches to the selected count through
            // setSelectMode.
            updateItemColor(position);
            setSelectMode(true);
        }
    }

    // Merge
    public void mergeRecords()
    {
        Log.d(logTag,"merge_record_handler: ");

        int cur=0;
        int j=0;

        ArrayList<SettingData> summary_array = new ArrayList<SettingData>();

        int input = -1;
        boolean allInputSame = true;

        for (int i=0; i< adapter.getCount(); i++)          //find selected item count
        {
            if (app.selectedFlags[i])               //有selected row
                cur++;
        }

        int[] rows = new int[cur];      //建立array for selected row

        j=0;
        for (int i=0; i< adapter.getCount(); i++)          //建立array 有selected row
        {
            if (app.selectedFlags[i])               //有selected row
            {
                rows[j++] = i;
            }
        }

        for(int i=0;i<rows.length;i++)
        {
            SettingData data = CursorReader.readSettingData(context, db, cursor, rows[i]);

            if (data!=null)
            {
                Log.d(logTag, "merge_record_handler: pos=" + rows[i] + " id=" + data.id + " date=["+data.formatDateTimeString(context, this)+"]" + " input="+data.inputMethod);

                // The first summary read sets the reference input method; each later one is
                // compared against it.
                if (i==0)
                {
                    input = data.inputMethod;
                }
                else
                {
                    if (input != data.inputMethod)
                    {
                        allInputSame = false;
                    }
                }
                summary_array.add(data);
            }
        }
        if (allInputSame==false) {      // no merge if input types differ
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.DIFF_INPUT_ERR_MERGE));
            return;
        }

        final SummarySelectDialog summDialog = new SummarySelectDialog();
        summDialog.setup(context, this, getString(R.string.DB_MERGE), summary_array);
        summDialog.show();
        summDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String val, int nResult) {
                // The chosen index refers to summary_array, which mergeSummaries expects as
                // targetPos.
                if (nResult == summDialog.okCode)
                    mergeSummaries(summary_array, summDialog.getSelectedIndex());
            }
        });
    }

    public void copyRecords()
    {
        Log.d(logTag,"copy_record_function: ");

        int cur=0;

        // Copy needs at least one selected row; the same source and target dialog as a bowler
        // transfer is reused with the copy title.
        cur = countSelected();
        if (cur == 0) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.NO_ITEM_SELECTED));
            return;
        }
        int fromIndex = userSpinner.getSelectedItemPosition();

        TransferHistoryDialog dialog = new TransferHistoryDialog();
        dialog.setup(context, this, getString(R.string.copy), cur, fromIndex, users);
        dialog.show3();

        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String val, int nResult) {
                if (nResult == TransferHistoryDialog.okCode) {
                    int toIndex = dialog.toSpinner.getSelectedItemPosition();
                    copyRecordsTo(dialog.selectedIndex, toIndex, dialog.recordCount);
                }
            }
        });
    }

    public void copyRecordsTo(int fromIdx, int toIdx, int count)
    {
        // Spinner indexes are turned into team ids before the task starts, so the task works with
        // ids and not with positions in users.
        long fromUserId = users.get(fromIdx).teamId;        // Get from user id
        long toUserId = users.get(toIdx).teamId;            //get to user id

        int j = 0;

        int[] rows = new int[count];

        for (int i = 0; i < adapter.getCount(); i++)          //建立array 有selected row
        {
            if (app.selectedFlags[i])               //有selected row
            {
                rows[j++] = i;
            }
        }

        // 開展commit工作thread 防止主執行緒被block
        CopyRecordsTask copyTask = new CopyRecordsTask(context, app, this, progressDialog,
                uiHandler, db, cursor, rows, REQUEST_FILTER, fromUserId, toUserId);
        // Runs CopyRecordsTask in the background with REQUEST_FILTER as its code; the
        // REQUEST_FILTER branch of onUiMessage shows the CopyResult report.
        copyTask.execute("");
    }

    public void sendReport(LabeledValue flag)
    {
        // The email subject holds the app name and the check value, and the body is ErrorReport's
        // text; both prefixes come from reversing short literals. FileUtil.sendEmail receives the
        // recipient, subject and body.
        String body = ErrorReport.buildReport(context, flag.getValue());
        String subjectPrefix = StringUtil.reverseString(":rrE");
        String bodyPrefix = StringUtil.reverseString(":ofniWH");

        String subject = app.getAppName(context) + " (" + subjectPrefix + flag.getValue() +")";
        String message = bodyPrefix + body;
        FileUtil.sendEmail(context, new String[] {"support@app.example"}, subject, message);
    }

    public void openAchievements()
    {
        // Achievements need the full version. Otherwise a filter holding only entry 8 and this
        // activity's id is saved and marked on. Since this screen is not started for a result,
        // app.filterOn stays true when the user comes back.
        if (app.isFullVersion()==false)
        {
            DialogHelper.showUltraDialog(context, this, getString(R.string.HANDICAP_LIMIT));
            return;
        }

        FilterData filter = new FilterData(context);
        filter.clearFilters();
        filter.filterEnabled[8] = true;
        filter.activityId = activity.id;
        filter.save(context);
        app.filterOn = true;

        Intent intent = new Intent(context, Activity_achievement.class);
        startActivity(intent);
    }

    public void openCompare()
    {
        // Saves the same single-entry filter as the chart. The screen is started for a result, so
        // onActivityResult turns app.filterOn off on return.
        FilterData filter = new FilterData(context);
        filter.clearFilters();
        filter.filterEnabled[8] = true;
        filter.activityId = activity.id;
        filter.save(context);
        app.filterOn = true;

        Intent intent = new Intent(context, Activity_compare_tab.class);
        startActivityForResult(intent, REQUEST_COMPARE);
    }

    public void openStats()
    {
        // Same as openCompare, but for the stats tabs; returning under REQUEST_STAT also clears
        // app.filterOn.
        FilterData filter = new FilterData(context);
        filter.clearFilters();
        filter.filterEnabled[8] = true;
        filter.activityId = activity.id;
        filter.save(context);
        app.filterOn = true;

        Intent intent = new Intent(context, Activity_stat_tab.class);
        startActivityForResult(intent, REQUEST_STAT);
    }

    public void openReport()
    {
        // The empty branch lets full and free versions through; every other mode gets the
        // limitation message and stops.
        if (app.isFullVersion() || app.isFreeVersion())     //檢查 mode
        {

        }
        else
        {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.LITE_LIMITATION_MSG));
            return;
        }

        Intent intent = new Intent(context, Activity_report.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        String filename="";
        switch(requestCode)
        {
            case REQUEST_IMPORT:
                // A missing intent or extra becomes an empty name, and an empty name starts no
                // export. resultCode is not checked for this request.
                filename = (intent != null) ? intent.getStringExtra("FILENAME") : null;
                if (filename==null)
                    filename = "";

                if (filename.equals("")==false)
                {
                    importFile(filename);
                }
                break;

            case REQUEST_SHARE:
                filename = (intent != null) ? intent.getStringExtra("FILENAME") : null;
                if (filename==null)
                    filename = "";

                // Sharing needs both RESULT_OK and a non-empty file name.
                if ((resultCode== RESULT_OK) && (filename.length()!=0))
                {
                    shareFile(filename);
                }
                break;
            case REQUEST_FILTER:
                if ((resultCode== RESULT_OK) && (intent!=null) )
                {
                    Bundle extras = intent.getExtras();
                    if (extras != null)
                    {
                        // The filter editor's returned FilterData replaces the current filter;
                        // onResume then reloads the list with it.
                        filter = null;
                        filter = (FilterData) extras.getParcelable("FilterData");       //獲取filter data
                    }
                }
                break;

            case REQUEST_STAT:
            case REQUEST_COMPARE:
                // Leaving stats or compare clears only the application-wide flag; this screen's
                // own filterOn keeps its value.
                app.filterOn = false;               //turn off filter
                break;
        }
    }

    public void setSelectMode(boolean b)
    {
        // Every change of select mode also refreshes the title, so the count or the name shows at
        // once.
        this.selectMode=b;
        updateTitle();
    }

    public void selectUserById()
    {
        int changeTo = 0;
        // Linear search by team id. With no match the spinner goes to position 0 and
        // app.currentUserId is left unchanged.
        for (int i = 0; i < users.size(); i++) {
            long uid = users.get(i).teamId;
            if (uid == selectedUserId) {
                changeTo = i;
                app.currentUserId = selectedUserId;
                break;
            }
        }
        userSpinner.setSelection(changeTo);
    }

    public void onDbMessage(android.os.Message msg) {
        if (msg == null) return;

        // Clean up cache directory
        FileUtils.deleteRecursive(new File(app.getTempFolder()));
        FileUtils.createDir(app.getTempFolder());

        // what 0 with a list in obj means files were written. Each bare name gets the export
        // folder prepended, e.g. "a.xls" becomes exportDir + "/a.xls", and all of them are shared
        // in one intent.
        if (msg.what == 0) {
            if (msg.obj!=null)          //if obj return filename
            {
                @SuppressWarnings("unchecked")
                ArrayList<String> fileNames = (ArrayList<String>) msg.obj;
                for (int i=0;i<fileNames.size();i++)
                {
                    String filename = fileNames.get(i);
                    filename = app.getExportDir() + "/" + filename;
                    fileNames.set(i, filename);
                }
                FileUtil.shareMultipleFiles(context, fileNames);
            }
        }
    }

    public void confirmSplit(int count)
    {
        // The warning text comes first; only the positive button starts the split, and any other
        // result leaves the data as it is.
        String s = getString(R.string.warn_undone) + "\r\n\r\n" + getString(R.string.ask_split);
        AppDialog dialog = new AppDialog();
        dialog.init(context, this, getString(R.string.MESSAGE), s, getString(R.string.YES), getString(R.string.NO), R.drawable.ic_launcher);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String val, int nResult) {
                if (nResult == AppDialog.RESULT_POSITIVE) {
                    splitRecords();
                }
            }
        });
    }

    /**
     * Collects the selected summaries through the cursor, skipping rows it cannot read, and passes
     * them to splitSummaries.
     */
    public void splitRecords()
    {
        Log.d(logTag,"split_record_handler: ");

        int cur=0;
        int j=0;

        ArrayList<SettingData> summary_array = new ArrayList<SettingData>();

        for (int i=0; i< adapter.getCount(); i++)          //建立array for selected row
        {
            if (app.selectedFlags[i])               //有selected row
                cur++;
        }

        int[] rows = new int[cur];      //建立array for selected row

        j=0;
        for (int i=0; i< adapter.getCount(); i++)          //建立array 有selected row
        {
            if (app.selectedFlags[i])               //有selected row
            {
                rows[j++] = i;
            }
        }

        for(int i=0;i<rows.length;i++)
        {
            SettingData data = CursorReader.readSettingData(context, db, cursor, rows[i]);

            if (data!=null)
            {
                Log.d(logTag, "split_record_handler: pos=" + rows[i] + " id=" + data.id + " date=["+data.formatDateTimeString(context, this)+"]");
                summary_array.add(data);
            }
        }
        splitSummaries(summary_array);
    }

    /**
     * Turns each summary with two or more games into one summary per game; summaries with zero or
     * one game are skipped. For each game a copy of the summary is made, and any pin, game and
     * summary rows keyed by the copy's id are deleted. The copy is then recomputed from that
     * single game and inserted, and the game and its pins are inserted under it. A summary with 3
     * games goes through three rounds.
     */
    public void splitSummaries(ArrayList<SettingData> summary_array)
    {
        Log.d(logTag,"split_summary_array:");
        for(int i=0;i<summary_array.size();i++)     //查詢每個game
        {
            SettingData summary = summary_array.get(i);
            String where= "where summary_id="+summary.id;
            ArrayList<GameData> g_array = GameTable.queryGames(context, where, "","","", true);
            // With one game or none there is nothing to split.
            if (g_array.size()<=1)          //無需要split
            {
                continue;
            }

            for(int jj=0;jj<g_array.size();jj++)      //insert game to another summary
            {
                SettingData new_summary = summary.copy();
                ArrayList<GameData> new_arr = new ArrayList<GameData>();
                new_arr.add( g_array.get(jj) );     //add new array
                String sql_where = " summary_id="+ new_summary.id;

                BowlingDbUtil.deleteRowByCondition(context, "pin", sql_where);         //delete pin related to this summary
                BowlingDbUtil.deleteRowByCondition(context, "game", sql_where);
                sql_where = " id="+ new_summary.id;
                BowlingDbUtil.deleteRowByCondition(context, "summary", sql_where);

                // Totals are recomputed from the single game before insertSummary, so the new row
                // reflects only that game.
                new_summary.summarizeGames(context, new_arr);
                SummaryDatabase.insertSummary(context, new_summary);              //insert to summary table

                for (int k=0;k<new_arr.size();k++)          //insert game to game table
                {
                    GameData gdata = new_arr.get(k);
                    GameTable.addGame(context, new_summary.id, gdata);

                    // Update game id in pin data
                    gdata.setPinIds(new_summary.id, gdata.id,1);
                    PinTableDao.insertAllColumns(context, gdata.pins );
                }
            }
        }
        // The list is reloaded after the alert is raised, so the new one-game summaries appear
        // behind it.
        DialogHelper.showAlert(context, getString(R.string.SPLIT), getString(R.string.DONE));
        refreshList();
    }

}
