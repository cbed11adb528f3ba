/*
 * Manages the app's bowling.db SQLite file from one screen: it shows a summary of the file, backs
 * it up, restores or merges another database file, shares a copy and clears all rows. Buttons and
 * the options menu start a file picker with a request code, and onActivityResult routes the
 * returned URI to a method that first copies the content into a local file. Most paths then copy
 * the candidate into temp.db beside the live database, check its schema with DbManager, summarise
 * it and ask the user through AppDialog before bowling.db is written. Cloud copies and merges run
 * in CopyCloudFileTask and MergeDatabaseTask, which are given this activity's shared
 * progressDialog and handler, and the handler's branches, chosen by msg.arg1, show their outcomes
 * on the UI thread. refreshInfo redraws the live database's summary after each change and on every
 * resume.
 */
package com.norritec.Activity_database;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.bowling.DbBackup;
import app.bowling.DbManager;
import app.bowling.DbMigration;
import app.bowling.SequenceReset;
import app.bowling.SummaryDatabase;
import app.bowling.stats.SummaryReport;
import app.bowling.util.AndroidVersion;
import app.bowling.util.AppConfig;
import app.bowling.util.DialogHelper;
import app.bowling.util.FileUtil;
import app.bowling.util.FileUtils;
import app.bowling.util.IntentUtil;

import dialogs.AppDialog;
import dialogs.ResultListener;

import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import database.CopyCloudFileTask;
import database.CounterState;
import database.DatabaseExporter;
import database.FileNameDialog;
import database.MergeDatabaseTask;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * Implements View.OnClickListener itself, so the single onClick below dispatches every button that
 * initViews registers.
 */
public class Activity_database extends MyLangCompat implements View.OnClickListener {
    /**
     * Holds the activity as a Context, so the anonymous listeners and the handler can pass it to
     * dialogs and tasks where a bare this would refer to the inner class instead.
     */
    Context context = this;
    public static String logTag = "bowlapp";

    TextView tvInfo;
    Button btnInfo, btnBackup, btnRestore, btnMerge, btnExportCsv, btnDropboxUl, btnDropboxDl, btnCloudUltest, btnCloudDltest;
    ProgressDialog progressDialog;
    Myapp app;

    /**
     * Request codes for startActivityForResult, and onActivityResult switches on them, so each
     * must stay distinct. This class starts pickers only with requestCloudRestore, requestMerge
     * and requestInfoDb; the other codes are handled if a result arrives carrying them.
     */
    final int requestOpenDb = 1000;
    final int requestImportDb = 1001;
    final int requestInfoFile = 1002;
    final int requestRestoreFile = 1003;
    final int requestCloudRestore = 1004;
    final int requestRestoreCloud = 1005;
    final int requestMerge = 1006;
    final int requestInfoDb = 1007;

    /**
     * Message codes travel in Message.arg1, a separate channel from request codes, so msgImportDb
     * sharing the value 1000 with requestOpenDb causes no clash. They are public so code outside
     * this class can build messages with them.
     */
    public static int msgImportDb = 1000;
    public static int msgError = 1001;
    public static int msgMergeDone = 1002;
    /**
     * Stays null until onCreate builds it, so nothing may post to it before then.
     */
    Handler handler = null;

    final int sdkKitkat = 19;
    final int sdkLollipop = 21;

    /**
     * Binds the views of activity_database. The two Dropbox buttons and the two cloud-test buttons
     * are hidden and get no listener, and the CSV button gets a listener but is hidden too, so the
     * visible actions are info, backup, restore and merge.
     */
    void initViews() {
        btnDropboxUl = (Button) findViewById(R.id.btn_dropbox_ul);
        btnDropboxDl = (Button) findViewById(R.id.btn_dropbox_dl);
        btnDropboxUl.setVisibility(View.GONE);
        btnDropboxDl.setVisibility(View.GONE);

        btnCloudUltest = (Button) findViewById(R.id.btn_ul_cloud_test);
        btnCloudDltest = (Button) findViewById(R.id.btn_dl_cloud_test);
        btnCloudUltest.setVisibility(View.GONE);
        btnCloudDltest.setVisibility(View.GONE);

        tvInfo = (TextView) findViewById(R.id.tv_info);

        btnInfo = (Button) findViewById(R.id.btn_info);
        btnInfo.setOnClickListener(this);

        btnBackup = (Button) findViewById(R.id.btn_backup);
        btnBackup.setOnClickListener(this);

        btnRestore = (Button) findViewById(R.id.btn_restore);
        btnRestore.setOnClickListener(this);

        btnMerge = (Button) findViewById(R.id.btn_merge);
        btnMerge.setOnClickListener(this);

        btnExportCsv = (Button) findViewById(R.id.btn_export_csv);
        btnExportCsv.setOnClickListener(this);
        btnExportCsv.setVisibility(View.GONE);
    }

    /**
     * Compares v by identity with each button field. The ifs are independent, but a view equals at
     * most one field, so at most one action runs per click.
     */
    public void onClick(View v) {
        if (v == btnInfo) pickDbInfoFile();
        if (v == btnBackup) OnBtn_backup_Click(v);
        if (v == btnRestore) OnBtn_restore_Click(v);
        if (v == btnMerge) OnBtnMerge_Click(v);
        if (v == btnCloudUltest) OnBtnSendDB_Click(v);
        if (v == btnCloudDltest) OnBtnRestoreFrom_Cloud(v);
        if (v == btnExportCsv) exportCsv();
    }
    /**
     * The no-argument Handler constructor, deprecated and hence the suppression, binds to the
     * looper of the thread running onCreate, which is the main thread, so handleMessage may open
     * dialogs. Screens under 7 inches are held in portrait before the views are bound.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_database);

        // screens smaller than 7 inch are locked to portrait
        if (AndroidVersion.getScreenInches(this) >= 7.0) {
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initViews();
        app = (Myapp) getApplication();
        setTitle(getString(R.string.DATABASE));

        // Each branch tests msg.arg1. obj carries error text for msgError, a local file path for
        // msgImportDb and a CounterState for msgMergeDone, and a null obj makes the matching
        // branch do nothing.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if ((msg.arg1 == msgError) && (msg.obj != null)) {
                    DialogHelper.showAlert(context, getString(R.string.MESSAGE), (String) msg.obj);
                }
                if (msg.arg1 == msgImportDb) {
                    if (msg.obj != null) {
                        String src = (String) msg.obj;
                        String ext = FileUtil.getFileExtension(src);
                        // compareToIgnoreCase returns 0 only for an equal string, so a path ending
                        // in .DB passes while one ending in .sqlite gets the DB_EXTENSION alert
                        // and nothing is copied.
                        if (ext.compareToIgnoreCase("db") != 0) {
                            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.DB_EXTENSION));
                            return;
                        }

                        // The file is copied to temp.db in the live database's folder because
                        // DbManager and SummaryDatabase are then addressed by the bare name
                        // "temp.db". The info, merge and file-restore paths overwrite this same
                        // scratch file.
                        String temp_db_path = FileUtil.getParentPath(getDatabasePath("bowling.db").getAbsolutePath()) + "/temp.db";
                        FileUtil.copyFile(new File(src), new File(temp_db_path));
                        Log.v(logTag, "src=" + src);
                        Log.v(logTag, "dst=" + temp_db_path);

                        // confirmRestoreCloud validates and summarises temp.db and, on Yes,
                        // importDbFile copies it over bowling.db.
                        confirmRestoreCloud(temp_db_path);
                    }
                }
                if (msg.arg1 == msgMergeDone) {
                    Log.v(logTag, "Merge complete");
                    if (msg.obj != null) {
                        CounterState cs = (CounterState) msg.obj;
                        Log.v(logTag, "add records  = " + cs.getPressCount());
                        Log.v(logTag, "skip records = " + cs.getRefreshCount());
                        Log.v(logTag, "success = " + (cs.isEnabled() ? "yes" : "No"));

                        // With 12 records added and 3 skipped, this builds two CRLF-separated
                        // lines: the MERGED label with 12, then the SKIPPED label with 3. When
                        // isEnabled is false, cs.label is shown as an error instead and the
                        // summary is not redrawn.
                        String sMsg = String.format("%s : %d\r\n%s : %d", getString(R.string.MERGED), cs.getPressCount(), getString(R.string.SKIPPED), cs.getRefreshCount());
                        if (!cs.isEnabled()) {
                            DialogHelper.showAlert(context, getString(R.string.ERROR), cs.label);
                        } else {
                            DialogHelper.showAlert(context, getString(R.string.DB_MERGE), sMsg);
                            refreshInfo();
                        }
                    }
                }
            }
        };
        // One ProgressDialog is handed to both async tasks and is dismissed by doPause.
        progressDialog = new ProgressDialog(context);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_database, menu);
        return true;
    }

    /**
     * Dismisses a progress dialog still showing when the activity is destroyed, since a dialog
     * left attached to a closing window is reported by Android as a leaked window.
     */
    protected void onDestroy() {
        super.onDestroy();
        doPause();
    }

    /**
     * Lets the user pick any file type. The result returns as requestMerge and goes to
     * mergeDbFromUri.
     */
    public void OnBtnMerge_Click(View v) {
        final int rqcode = requestMerge;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, rqcode);
    }

    /**
     * The MIME type comes from the extension of the sample name test.db. On API 19 and later the
     * plain GET_CONTENT intent is sent; below that, IntentUtil wraps it in a chooser titled
     * SEL_CLOUD built from the allow and remove lists. Either way the result returns as
     * requestCloudRestore, the same code the restore button uses.
     */
    public void OnBtnRestoreFrom_Cloud(View v) {
        final int rqcode = requestCloudRestore;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        final String[] dbMimes = {"test.db"};
        final String mime = IntentUtil.getMimeType(dbMimes[0]);
        Log.v(logTag, "mime of .db = " + mime);
        intent.setType(mime);
        final String[] packages_to_remove = {"com.dropbox.android", "com.google.android.apps.docs", "com.microsoft.skydrive"};
        final String[] package_to_allow = {"com.any.package", "net.other.package"};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            startActivityForResult(intent, rqcode);
        } else {
            Intent intentClooseFile = IntentUtil.createPrioritizedChooser(context, getString(R.string.SEL_CLOUD), intent, package_to_allow, packages_to_remove);
            startActivityForResult(intentClooseFile, rqcode);
        }
    }

    /**
     * Copies the live bowling.db into the app's db folder, asks the media scanner to index that
     * copy, and then shares the copy rather than the file in the private database folder.
     */
    public void OnBtnSendDB_Click(View v) {
        String dbpath = app.getDbDir() + "/" + "bowling.db";
        File src = getDatabasePath("bowling.db");
        File dst = new File(dbpath);
        FileUtil.copyFile(src, dst);

        FileUtil.scanMediaFiles(context, new String[]{dbpath, dbpath});
        shareFile(dbpath);
    }

    /**
     * Asks for a name, offering bowling.db as the default. An empty name stops here. A missing .db
     * suffix is added, so "league" is written as league.db in the export folder, and the media
     * scanner is then told about the new file.
     */
    public void OnBtn_backup_Click(View v) {
        final FileNameDialog dialog = new FileNameDialog();
        dialog.init(context, this, getString(R.string.DATABASE_BACKUP), "bowling.db");
        dialog.show();
        dialog.setCallback(new ResultListener() {
            @Override
            public void onResult(String btn_name, int msg_return) {
                if (msg_return == FileNameDialog.RESULT_POSITIVE) {
                    String filename = dialog.getFilename();

                    if (filename.length() == 0) return;

                    if (!filename.endsWith(".db")) {
                        filename = filename + ".db";
                    }
                    String new_filename = app.getExportDir() + "/" + filename;
                    DbBackup.backupDatabase(context, new_filename, true);
                    Log.d(logTag, "onDialogOK: done backup db");
                    FileUtils.scanFile(context, new_filename);
                }
            }
        });
    }

    /**
     * Reached from the menu_del_db menu item. Only the Yes button acts: it deletes every row
     * through DbManager, resets sequences only when AppConfig reports legacy mode, and redraws the
     * summary so the screen shows the emptied database.
     */
    public void OnBtn_clear_Click(View v) {
        AlertDialog alertDialog;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DELETE_DB_PROMPT))
                .setPositiveButton(context.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        DbManager.deleteAllRows(context);
                        if (AppConfig.isLegacy()) {
                            SequenceReset.resetSequences(context);
                        }
                        DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.DELETE_HISTORY_COMPLETE));
                        refreshInfo();
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    public void OnBtn_rebuild_Click(View v) {
        rebuildDb();
    }

    /**
     * Lets the user pick any file. The result goes through requestCloudRestore to importCloudDb,
     * which copies it in a background task before any schema check.
     */
    public void OnBtn_restore_Click(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, requestCloudRestore);
    }

    /**
     * Backs up the live database to new_filename, passing false as the last argument where the
     * backup button and makeBackup pass true.
     */
    public void copyDbFile(String new_filename) {
        DbBackup.backupDatabase(context, new_filename, false);
    }

    /**
     * An empty URI string is ignored. execute starts CopyCloudFileTask and returns at once, so
     * nothing after this call can rely on the copied file already existing.
     */
    public void importCloudDb(String uri_string) {
        if (uri_string.length() == 0) return;

        Uri uri = Uri.parse(uri_string);
        // The local name comes from the URI's display name, and ".db" is added when missing. For
        // example, "league" becomes "league.db" in the temp folder, while "league.db" stays as it
        // is.
        String filename = new File(IntentUtil.getFileNameFromUri(context, uri)).getName();
        if (!filename.endsWith(".db")) {
            filename += ".db";
        }
        String new_filename = app.getTempFolder() + "/" + filename;
        CopyCloudFileTask myTask = new CopyCloudFileTask(context, this, progressDialog, handler, uri, new_filename);
        myTask.execute("");
    }

    /**
     * Copies the chosen file to temp.db and then saves the live database in a _merge backup folder
     * before any check, so that backup is written even when the file is later rejected. The
     * schema, version and summary steps all read temp.db, not CurrentDbFile.
     */
    public void mergeDb(String CurrentDbFile) {
        String temp_db_path = FileUtil.getParentPath(getDatabasePath("bowling.db").getAbsolutePath()) + "/temp.db";
        FileUtil.copyFile(new File(CurrentDbFile), new File(temp_db_path));

        makeBackup("_merge");

        // check compatible db
        if (!DbManager.isSchemaValid(context, "temp.db")) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.DB_NOT_COMPATIBLE));
            return;
        }

        //check version
        int version = DbMigration.DetectVersion(context, "temp.db");
        Log.d(logTag, "Merge_DB_Handler: version=" + version);
        // Only an exact match with CURRENT_VERSION is accepted. Older files are turned away here
        // rather than migrated.
        if (version != DbMigration.CURRENT_VERSION) {
            // only a db at the latest version can be merged
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.MSG_DB_UPDATE_NOT_LATEST));
            return;
        }

        // ask user to confirm merging db file
        SummaryReport db_summary = SummaryDatabase.getSummaryRange(context, "temp.db");
        String table_content_desc = SummaryReport.describeFile(context, this, db_summary, CurrentDbFile);

        AppDialog appDialog = new AppDialog();
        String question = table_content_desc + "\r\n\r\n" + getString(R.string.ask_proceed);
        appDialog.init(context, this, getString(R.string.DB_MERGE), question, getString(R.string.YES), getString(R.string.NO), R.drawable.ic_launcher);
        appDialog.show();
        appDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String btn_name, int msg_return) {
                if (msg_return == AppDialog.RESULT_POSITIVE) {
                    // temp_db_path can be captured by this anonymous listener because it is never
                    // reassigned after its declaration.
                    mergeDbAsync(temp_db_path);
                }
            }
        });
    }

    /**
     * Restores from the path the user picked, not from temp.db; confirmRestoreFile used temp.db
     * only for the checks and the summary.
     */
    public void restoreDb(String CurrentDbFile) {
        // DbBackup.restoreDatabase returns 0 on success. Only then is the info text refreshed.
        int iResult = DbBackup.restoreDatabase(context, CurrentDbFile);
        if (iResult == 0) {
            DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.DB_RESTORE_COMPLETE));
            refreshInfo();
        } else {
            DialogHelper.showAlert(context, getString(R.string.app_name), context.getString(R.string.DB_RESTORE_FAIL));
        }
    }

    public void shareFile(String src_path) {
        FileUtil.shareFile(context, src_path);
    }

    /**
     * Asks for confirmation first. Only Yes calls rebuildDbNow; No or a back press closes the
     * dialog, since it is cancelable.
     */
    public void rebuildDb() {
        AlertDialog alertDialog;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.REBUILD_PROMPT))
                .setPositiveButton(context.getResources().getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        rebuildDbNow(true);
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .setCancelable(true);
        alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds a folder named backup_ followed by the current local time as yyyy-MM-dd_HHmmss and
     * the suffix, creates it, and writes bowling.db inside. With suffix "_merge", a backup taken
     * at 14:05:09 lands in a folder whose name ends in _140509_merge.
     */
    public void makeBackup(String suffix) {
        long now = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
        String new_filename = app.getBackupDir() + "/backup_" + sdf.format(now) + suffix;
        FileUtils.ensureDir(new_filename);
        String full_new_filename = new_filename + "/" + "bowling.db";
        DbBackup.backupDatabase(context, full_new_filename, true);
    }

    /**
     * Copies the file to temp.db, shows DB_NOT_COMPATIBLE if DbManager finds the schema invalid,
     * and otherwise shows a summary of temp.db labelled with the original path. bowling.db itself
     * is neither read nor written here.
     */
    public void showDbInfo(String CurrentDbFile) {
        Log.d(logTag, "dbinfo_Handler2: " + CurrentDbFile);

        String temp_db_path = FileUtil.getParentPath(getDatabasePath("bowling.db").getAbsolutePath()) + "/temp.db";
        File src = new File(CurrentDbFile);
        File dst = new File(temp_db_path);
        FileUtil.copyFile(src, dst);
        Log.v(logTag, "src=" + CurrentDbFile);
        Log.v(logTag, "dst=" + temp_db_path);

        if (!DbManager.isSchemaValid(context, "temp.db")) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.DB_NOT_COMPATIBLE));
            return;
        }

        Log.d(logTag, "dbinfo_Handler2: compatible db");

        SummaryReport db_summary = SummaryDatabase.getSummaryRange(context, "temp.db");
        String sMsg = SummaryReport.describeFile(context, this, db_summary, CurrentDbFile);
        DialogHelper.showAlert(context, getString(R.string.MESSAGE), sMsg);
    }

    /**
     * Copies the picked content into the temp folder under its display name, with .db added when
     * missing, then hands that local copy to showDbInfo, which copies it once more into temp.db.
     */
    public void showDbInfoFromUri(String uri_string) {
        if (uri_string.length() == 0) return;

        Uri uri = Uri.parse(uri_string);
        String filename = new File(IntentUtil.getFileNameFromUri(context, uri)).getName();

        if (!filename.endsWith(".db")) {
            filename += ".db";
        }
        String new_filename = app.getTempFolder() + "/" + filename;

        // copyUriToFile signals failure with arg1 == 0. This is the opposite of FileUtil.copyFile
        // and DbBackup.restoreDatabase, where 0 means success.
        if (FileUtil.copyUriToFile(context, uri, new_filename).arg1 == 0) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.err_in_loading_db));
            return;   // exit if fail
        }
        showDbInfo(new_filename);
    }

    /**
     * Follows the same local-copy steps as showDbInfoFromUri but ends in mergeDb. An empty URI
     * string or a failed copy stops before mergeDb makes its backup.
     */
    public void mergeDbFromUri(String uri_string) {
        if (uri_string.length() == 0) return;

        Uri uri = Uri.parse(uri_string);
        String filename = new File(IntentUtil.getFileNameFromUri(context, uri)).getName();

        if (!filename.endsWith(".db")) {
            filename += ".db";
        }
        String new_filename = app.getTempFolder() + "/" + filename;

        if (FileUtil.copyUriToFile(context, uri, new_filename).arg1 == 0) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.err_in_loading_db));
            return;   // exit if fail
        }
        mergeDb(new_filename);
    }

    /**
     * Dismisses the shared progress dialog only if it exists and is showing, so calling it more
     * than once does no harm.
     */
    public void doPause() {
        if ((progressDialog != null) && (progressDialog.isShowing())) {
            progressDialog.dismiss();
        }
    }

    /**
     * Precondition: the candidate must already be in temp.db, because the schema check reads that
     * file and not CurrentDbFile. A failed check only shows a toast and leaves bowling.db
     * untouched.
     */
    public void importDbFile(String CurrentDbFile) {
        Log.v(logTag, "about :: import_db_handler() " + CurrentDbFile);
        if (!DbManager.isSchemaValid(context, "temp.db")) {
            Toast toast = Toast.makeText(context, getString(R.string.DB_NOT_COMPATIBLE), Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        File src = new File(CurrentDbFile);
        File dst = context.getDatabasePath("bowling.db");

        // The live bowling.db is moved aside before the copy and put back if the copy fails.
        // FileUtil.copyFile returns 0 on success, and any other value shows the restore-failed alert.
        File old = new File(dst.getAbsolutePath() + ".old");
        // renameTo returns false when there is no live bowling.db to move. Then moved stays false:
        // a successful copy leaves no .old file to delete, and a failed copy leaves nothing to put
        // back.
        boolean moved = dst.renameTo(old);
        int iResult = FileUtil.copyFile(src, dst);
        if (iResult == 0) {    // copy success
            if (moved) old.delete();
            DialogHelper.showAlert(context, getString(R.string.app_name), getString(R.string.DB_RESTORE_COMPLETE));
            refreshInfo();
        } else {
            // copy fail
            if (moved) {
                dst.delete();
                old.renameTo(dst);
            }
            DialogHelper.showAlert(context, getString(R.string.app_name), context.getString(R.string.DB_RESTORE_FAIL));
        }
    }

    /**
     * Starts MergeDatabaseTask with the shared handler and progress dialog. execute returns at
     * once, and the CounterState shown by the handler's msgMergeDone branch reports the result.
     */
    public void mergeDbAsync(String db_file) {
        MergeDatabaseTask mer_task = new MergeDatabaseTask(context, handler, db_file, this, progressDialog);
        mer_task.execute("");
    }

    /**
     * Lets the user pick any file. The result returns as requestInfoDb and goes to
     * showDbInfoFromUri, which only displays a summary.
     */
    public void pickDbInfoFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, requestInfoDb);
    }

    /**
     * Asks for a file name, offering db_content.csv as the default, then writes every table of
     * bowling.db except the excluded ones to the export folder.
     */
    public void exportCsv() {
        final FileNameDialog dialog = new FileNameDialog();
        dialog.init(context, this, "Export CSV filename", "db_content.csv");
        dialog.show();
        dialog.setCallback(new ResultListener() {
            @Override
            public void onResult(String btn_name, int msg_return) {
                if (msg_return == FileNameDialog.RESULT_POSITIVE) {
                    String filename = dialog.getFilename();

                    // The test looks for "csv" with no dot, so "report" becomes report.csv while
                    // report.csv is kept as typed.
                    if (!filename.endsWith("csv")) {
                        filename = filename + ".csv";
                    }
                    String full_csv_filename = app.getExportDir() + "/" + filename;

                    // android_metadata and sqlite_sequence are bookkeeping tables that Android and
                    // SQLite create, so they are left out of the export.
                    String[] excluded = {"android_metadata", "sqlite_sequence"};
                    try {
                        DatabaseExporter.exportToCsv(context, "bowling.db", full_csv_filename, excluded, 2);
                    } catch (Exception e) {
                        // A failed export is only printed to the log. The scan below still runs,
                        // and the user sees no alert.
                        e.printStackTrace();
                    }

                    FileUtils.scanFile(context, full_csv_filename);
                }
            }
        });
    }

    public void rebuildDbNow(boolean bShow) {
        DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.REBUILD_COMPLETE));
    }

    /**
     * final_db_path is the temp.db copy the handler made, and the schema check reads the same
     * file. The summary comes from describeSummary, with no file path in it, and on Yes
     * importDbFile copies final_db_path over bowling.db.
     */
    public void confirmRestoreCloud(final String final_db_path) {
        Log.d(logTag, "restore_db_ask_to_overwrite_clound: " + final_db_path);
        if (!DbManager.isSchemaValid(context, "temp.db")) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.DB_NOT_COMPATIBLE));
            return;
        }


        SummaryReport db_summary = SummaryDatabase.getSummaryRange(context, "temp.db");
        String table_content_desc = SummaryReport.describeSummary(context, this, db_summary);

        AppDialog appDialog = new AppDialog();
        String question = table_content_desc + "\r\n\r\n" + getString(R.string.RESTORE_DB_WARN);
        appDialog.init(context, this, getString(R.string.RESTORE), question, getString(R.string.YES), getString(R.string.NO), R.drawable.ic_launcher);
        appDialog.show();
        appDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String btn_name, int msg_return) {
                if (msg_return == AppDialog.RESULT_POSITIVE) {
                    importDbFile(final_db_path);
                }
            }
        });
    }

    /**
     * Validates and summarises a copy in temp.db, but on Yes, restoreDb restores from db_file2
     * itself through DbBackup.
     */
    public void confirmRestoreFile(final String db_file2) {


        String msg_file_selected = String.format("%s : %s", getString(R.string.FILE), db_file2);
        String temp_db_path = FileUtil.getParentPath(getDatabasePath("bowling.db").getAbsolutePath()) + "/temp.db";
        File src = new File(db_file2);
        File dst = new File(temp_db_path);
        FileUtil.copyFile(src, dst);
        Log.v(logTag, "src=" + db_file2);
        Log.v(logTag, "dst=" + temp_db_path);

        if (!DbManager.isSchemaValid(context, "temp.db")) {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.DB_NOT_COMPATIBLE));
            return;
        }


        SummaryReport db_summary = SummaryDatabase.getSummaryRange(context, "temp.db");
        String table_content_desc = SummaryReport.describeFile(context, this, db_summary, db_file2);

        AppDialog appDialog = new AppDialog();
        String question = table_content_desc + "\r\n\r\n" + getString(R.string.RESTORE_DB_WARN);
        appDialog.init(context, this, getString(R.string.RESTORE), question, getString(R.string.YES), getString(R.string.NO), R.drawable.ic_launcher);
        appDialog.show();
        appDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String btn_name, int msg_return) {
                if (msg_return == AppDialog.RESULT_POSITIVE) {
                    restoreDb(db_file2);
                }
            }
        });
    }

    /**
     * menu_del_db opens the clear-all confirmation and reports the item as handled; any other item
     * goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_del_db) {
            OnBtn_clear_Click(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Always summarises the live bowling.db, never temp.db. It runs after a clear, a restore, an
     * import and a successful merge, and on every resume.
     */
    public void refreshInfo() {
        SummaryReport db_summary = SummaryDatabase.getSummaryRange(context, "bowling.db");
        String sMsg = SummaryReport.describeSummary(context, this, db_summary);
        tvInfo.setText(sMsg);
    }

    /**
     * Android delivers onActivityResult before onResume, so the summary is redrawn after a picker
     * returns as well.
     */
    protected void onResume() {
        super.onResume();
        refreshInfo();
    }

    /**
     * Dispatches by request code. The three picker codes started in this class check only that
     * data is non-null, not resultCode, and pass the URI string on. The other codes read the
     * IMPORT_DB_PATHNAME or FILENAME extra instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case requestOpenDb:
                break;
            case requestImportDb:
                if (resultCode != RESULT_OK) return;

                Bundle bnd = data.getExtras();
                if (bnd != null) {
                    String CurrentDbFile = bnd.getString("IMPORT_DB_PATHNAME");
                    if (CurrentDbFile.length() != 0) {
                        importDbFile(CurrentDbFile);
                    }
                }
                break;
            case requestInfoFile:
                if (resultCode != RESULT_OK) return;
                String filename = data.getStringExtra("FILENAME");
                // A missing extra becomes "", so the equals test below skips the copy instead of
                // failing on null.
                if (filename == null) filename = "";
                if (!filename.equals("")) {
                    copyDbFile(filename);
                }
                break;

            case requestRestoreFile:
                if (resultCode != RESULT_OK) return;
                String db_file2 = data.getStringExtra("FILENAME");
                // A missing extra becomes "", so no confirmation dialog is opened.
                if (db_file2 == null) db_file2 = "";
                if (!db_file2.equals("")) {
                    confirmRestoreFile(db_file2);
                }
                break;

            case requestCloudRestore:
                if (data == null) return;
                String filepath = data.getDataString();
                Log.v(logTag, "path=" + filepath);

                importCloudDb(filepath);
                break;

            case requestMerge:
                if (data == null) return;
                String filepath2 = data.getDataString();
                Log.v(logTag, "path=" + filepath2);

                mergeDbFromUri(filepath2);

                break;

            case requestInfoDb:
                if (data == null) return;
                String uri_string = data.getDataString();
                Log.v(logTag, "path=" + uri_string);
                showDbInfoFromUri(uri_string);
                break;

        }
    }
}
