/*
 * Runs the database upgrade off the UI thread while a non-cancelable progress dialog is shown,
 * then reports completion to the caller's handler. doInBackground opens the database, makes sure
 * the build table exists, and detects the stored version. A version 4 database is backed up,
 * rebuilt and copied back first. After that, a chain of checks each re-detects the version and
 * applies the single step that matches it. onPostExecute closes the dialog and posts a message
 * whose arg1 is resultCode.
 */
package app.dbupgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norritec.mybowling.Myapp;

import app.bowling.BuildTable;
import app.bowling.DatabaseHelper;
import app.bowling.DbBackup;
import app.bowling.DbMigration;
import app.bowling.DbRebuilder;

// database migration task , done in background
public class DbMigrationTask extends AsyncTask<String, Integer, Void> {
    Context context;
    Activity activity;
    Handler handler;
    ProgressDialog progressDialog; //show while processing data
    int progress = 0;
    int counter = 0;
    int total = 0;
    /**
     * Static, so every instance shares it; onPostExecute copies it into arg1 of the message sent
     * to the handler, 1000 unless other code changes it.
     */
    public static int resultCode = 1000;

    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    long startTime;
    long elapsed;

    /**
     * The activity supplies the export directory, the finishing check and an argument to some
     * migration steps; the handler may be null, in which case no completion message is sent.
     */
    public DbMigrationTask(Context _context, Activity activity, Handler handler, ProgressDialog progressDialog)
    {
        this.context = _context;
        this.activity = activity;
        this.handler = handler;
        this.progressDialog = progressDialog;
    }

    /**
     * Writes a copy of the current database to backup.db inside the app's export directory, so a
     * copy exists before the rebuild replaces the database file.
     */
    public void backupDatabase()
    {
        Myapp app = (Myapp) activity.getApplication();
        String dir = app.getExportDir();
        String filepath = dir + "/backup.db";
        DbBackup.backupDatabase(context, filepath, true);
    }


    /**
     * Does nothing if no dialog was given or it is no longer showing, so calling it more than once
     * has no further effect.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs on the UI thread before doInBackground; the dialog must not be null here, since show()
     * is called without the check dismissProgress makes.
     */
    @Override
    protected void onPreExecute() {
        progress = 0;


        progressDialog.setMessage("");
        progressDialog.setCancelable(false);
        progressDialog.show();

        startTime = System.currentTimeMillis();
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
    }


    @Override
    protected Void  doInBackground(String ... p) {
        String db_name = "bowling.db";

        // The connection opened here is closed after the rebuild or at the end of the chain; the
        // migration steps themselves only receive the context and the file name.
        dbHelper = new DatabaseHelper(context, db_name, null, 1);
        database = dbHelper.getWritableDatabase();

        // migrate step by step from the stored version
        if (dbHelper != null && database != null) {
            // Runs before version detection, so the build table is in place whatever version the
            // file is at.
            BuildTable.createBuildTable(context, dbHelper, database);

            int db_version = DbMigration.DetectVersion(context, db_name);
            Log.v("bowlapp", "db_version = " + db_version);

            // A v4 database is rebuilt into the v5 layout in a separate file, not altered in place.
            if (db_version == DbMigration.VERSION_4) {
                Log.v("bowlapp", "rebuild to v5 ...");
                rebuildToV5(db_name);

                // The open connection is closed before restoreRebuiltDatabase replaces the
                // database file, so no handle stays open on the old file.
                database.close();
                dbHelper.close();

                //copy rebuild.db to bowling.db
                int ret = DbBackup.restoreRebuiltDatabase(context);
                Log.v("bowlapp", "copy rebuild.db to bowling.db ret= " + ret);

                // Reopens the restored file and repeats the build-table step on it, because the
                // rebuilt copy is a different database from the one prepared earlier.
                dbHelper = new DatabaseHelper(context, db_name, null, 1);
                database= dbHelper.getWritableDatabase();
                BuildTable.createBuildTable(context, dbHelper, database);

            }

            // The version is re-detected before every check, so one run can chain several steps,
            // provided each step leaves the database at the version the next check tests for; for
            // example, a database at VERSION_7 skips the VERSION_5 and VERSION_6 checks, runs
            // migrateV7ToV8, and is then tested against VERSION_8.
            db_version = DbMigration.DetectVersion(context, db_name);

            if (db_version == DbMigration.VERSION_5) {
                Log.v("bowlapp", "upgrade v6 ...");
                DbMigration.migrateV5ToV6(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_6) {
                Log.v("bowlapp", "upgrade v7 ...");
                DbMigration.migrateV6ToV7(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_7) {
                Log.v("bowlapp", "upgrade v8 ...");
                DbMigration.migrateV7ToV8(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_8) {
                Log.v("bowlapp", "upgrade v9 ...");
                DbMigration.migrateV8ToV9(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            // These checks run strictly in the order written, VERSION_10 before VERSION_11.
            // Reordering them changes which steps a database reaches.
            if (db_version == DbMigration.VERSION_9) {
                Log.v("bowlapp", "upgrade v10 ...");
                // This step and a few later ones also get the activity, unlike the steps that take
                // only the context and the file name.
                DbMigration.migrateV9ToV10(context, activity, db_name);

            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_10) {
                Log.v("bowlapp", "upgrade v11 ...");
                DbMigration.migrateV10ToV11(context, activity, db_name);

            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_11) {
                Log.v("bowlapp", "upgrade v10_1612 ...");
                DbMigration.migrateTo1612(context, db_name);
            }

            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_12) {
                Log.v("bowlapp", "upgrade v10_1613 ...");
                DbMigration.migrateTo1613(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_13) {
                Log.v("bowlapp", "upgrade v10_1614 ...");
                DbMigration.migrateTo1614(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_14) {
                Log.v("bowlapp", "upgrade v10_1615 ...");
                DbMigration.migrateTo1615(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_15) {
                Log.v("bowlapp", "upgrade 1616 ...");
                DbMigration.migrateTo1616(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_16) {
                Log.v("bowlapp", "upgrade 1617 ...");
                DbMigration.migrateTo1617(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_17) {
                Log.v("bowlapp", "upgrade 1618 ...");
                DbMigration.migrateTo1618(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_18) {
                Log.v("bowlapp", "upgrade 1619 ...");
                DbMigration.migrateTo1619(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_19) {
                Log.v("bowlapp", "upgrade 1620 ...");
                DbMigration.migrateTo1620(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_20) {
                Log.v("bowlapp", "upgrade 1621 ...");
                DbMigration.migrateTo1621(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_21) {
                Log.v("bowlapp", "upgrade 1622 ...");
                DbMigration.migrateTo1622(context, activity, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_22) {
                Log.v("bowlapp", "upgrade 1623 ...");
                DbMigration.migrateTo1623(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_23) {
                Log.v("bowlapp", "upgrade 1624 ...");
                DbMigration.migrateTo1624(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_24) {
                Log.v("bowlapp", "upgrade 1625 ...");
                DbMigration.migrateTo1625(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_25) {
                Log.v("bowlapp", "upgrade 1626 ...");
                DbMigration.migrateTo1626(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_26) {
                Log.v("bowlapp", "upgrade 1627 ...");
                DbMigration.migrateTo1627(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_27) {
                Log.v("bowlapp", "upgrade 1628 ...");
                DbMigration.migrateTo1628(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            if (db_version == DbMigration.VERSION_28) {
                Log.v("bowlapp", "upgrade 1629 ...");
                DbMigration.migrateTo1629(context, db_name);
            }
            db_version = DbMigration.DetectVersion(context, db_name);
            // A database whose detected version matches none of these checks, such as one already
            // past the last step, is only opened, given the build table, and closed again.
            if (db_version == DbMigration.VERSION_29) {
                Log.v("bowlapp", "upgrade 1630 ...");
                DbMigration.migrateTo1630(context, db_name);
            }
            //close database
            database.close();
            // Closes the helper that was opened at the start, or reopened after the restore, once
            // all steps have run.
            dbHelper.close();
        }
        // With no result value, onPostExecute receives null and works only from the fields.
        return null;
    }

    //update UI after migration is done
    @Override
    protected void onPostExecute(Void result) {
        // Measured from onPreExecute, so the elapsed time covers the backup, the rebuild and every
        // migration step that ran.
        elapsed = System.currentTimeMillis() - startTime;
        Log.v("bowlapp", "=== Migration DB completed : " + elapsed + " ms");
        // The dialog is only dismissed while the activity is not finishing; the handler message is
        // still sent either way.
        if (!activity.isFinishing()) {
            dismissProgress();
        }


        if (handler != null) {
            Message msg = new Message();
            msg.arg1 = resultCode;
            handler.sendMessage(msg);
        }
    }

    // Rebuild database
    public void rebuildToV5(String dbname)
    {

        // The backup is taken before DbRebuilder runs, so the version 4 data is saved to the
        // export directory before it is rebuilt.
        backupDatabase();

        Log.v("bowlapp", "DBRebuild_toV5_Task ...");
        DbRebuilder db_rebuilder = new DbRebuilder(context);

        db_rebuilder.rebuild();

    }
}
