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
    /**
     * Activity supplies the Application for backupDatabase() and is passed to the upgrade steps
     * that take it. Context is used for everything else.
     */
    Context context;
    Activity activity;
    Handler handler;
    ProgressDialog progressDialog; //show while processing data
    int progress = 0;
    int counter = 0;
    int total = 0;
    /**
     * Static, so it is shared by every task instance. onPostExecute sends it as arg1 so the
     * handler can tell which result arrived.
     */
    public static int resultCode = 1000;

    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    long startTime;
    long elapsed;

    public DbMigrationTask(Context _context, Activity activity, Handler handler, ProgressDialog progressDialog)
    {
        this.context = _context;
        this.activity = activity;
        this.handler = handler;
        this.progressDialog = progressDialog;
    }

    /**
     * Copies the live database to backup.db in the app folder before the rebuild replaces it.
     */
    public void backupDatabase()
    {
        Myapp app = (Myapp) activity.getApplication();
        String dir = app.getAppFolder(context);
        String filepath = dir + "/backup.db";
        DbBackup.backupDatabase(context, filepath, true);
    }


    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * progressDialog must not be null here, even though dismissProgress() allows null.
     */
    @Override
    protected void onPreExecute() {
        progress = 0;


        progressDialog.setMessage("");
        // Stops the user dismissing the dialog while the database is being rewritten.
        progressDialog.setCancelable(false);
        progressDialog.show();

        startTime = System.currentTimeMillis();
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
    }


    /**
     * The String parameters are never read. The database name is fixed.
     */
    @Override
    protected Void  doInBackground(String ... p) {
        String db_name = "bowling.db";

        dbHelper = new DatabaseHelper(context, db_name, null, 1);
        database = dbHelper.getWritableDatabase();

        // migrate step by step from the stored version
        if (dbHelper != null && database != null) {
            // This runs before the first version read, and again after the rebuilt file is swapped
            // in.
            BuildTable.createBuildTable(context, dbHelper, database);

            int db_version = DbMigration.getDbVersion(context, db_name);
            Log.v("bowlapp", "db_version = " + db_version);

            // A v5 database is rebuilt into a separate file, not altered in place.
            if (db_version == DbMigration.VERSION_5) {
                Log.v("bowlapp", "rebuild to v5 ...");
                rebuildToV5(db_name);

                // Both handles are closed before the rebuilt file is copied over bowling.db, so no
                // connection holds the file being replaced.
                database.close();
                dbHelper.close();

                //copy rebuild.db to bowling.db
                int ret = DbBackup.restoreRebuiltDatabase(context);
                Log.v("bowlapp", "copy rebuild.db to bowling.db ret= " + ret);

                // A fresh helper and connection are opened on the replaced file. The steps below
                // and the final close() at the end use them.
                dbHelper = new DatabaseHelper(context, db_name, null, 1);
                database= dbHelper.getWritableDatabase();
                BuildTable.createBuildTable(context, dbHelper, database);

            }

            // The version is read again before every check. If a step leaves the stored version
            // equal to the next constant, that step also runs in the same pass. A version that
            // matches no constant passes through unchanged.
            db_version = DbMigration.getDbVersion(context, db_name);

            if (db_version == DbMigration.VERSION_6) {
                Log.v("bowlapp", "upgrade v6 ...");
                DbMigration.upgradeToV6(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_7) {
                Log.v("bowlapp", "upgrade v7 ...");
                DbMigration.upgradeToV7(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_8) {
                Log.v("bowlapp", "upgrade v8 ...");
                DbMigration.upgradeToV8(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_9) {
                Log.v("bowlapp", "upgrade v9 ...");
                DbMigration.upgradeToV9(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            // These checks run strictly in the order written, VERSION_11 before VERSION_10_1612.
            // Reordering them changes which steps a database reaches.
            if (db_version == DbMigration.VERSION_10) {
                Log.v("bowlapp", "upgrade v10 ...");
                // This step, v11 and 1622 also receive the Activity.
                DbMigration.upgradeToV10(context, activity, db_name);

            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_11) {
                Log.v("bowlapp", "upgrade v11 ...");
                DbMigration.upgradeToV11(context, activity, db_name);

            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_10_1612) {
                Log.v("bowlapp", "upgrade v10_1612 ...");
                DbMigration.upgradeToV10_1612(context, db_name);
            }

            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_10_1613) {
                Log.v("bowlapp", "upgrade v10_1613 ...");
                DbMigration.upgradeToV10_1613(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_10_1614) {
                Log.v("bowlapp", "upgrade v10_1614 ...");
                DbMigration.upgradeToV10_1614(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_10_1615) {
                Log.v("bowlapp", "upgrade v10_1615 ...");
                DbMigration.upgradeToV10_1615(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_1616) {
                Log.v("bowlapp", "upgrade 1616 ...");
                DbMigration.upgradeToV10_1616(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_1617) {
                Log.v("bowlapp", "upgrade 1617 ...");
                DbMigration.upgradeToV10_1617(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_1618) {
                Log.v("bowlapp", "upgrade 1618 ...");
                DbMigration.upgradeToV10_1618(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_1619) {
                Log.v("bowlapp", "upgrade 1619 ...");
                DbMigration.upgradeToV10_1619(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_1620) {
                Log.v("bowlapp", "upgrade 1620 ...");
                DbMigration.upgradeToV10_1620(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_1621) {
                Log.v("bowlapp", "upgrade 1621 ...");
                DbMigration.upgradeToV10_1621(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_1622) {
                Log.v("bowlapp", "upgrade 1622 ...");
                DbMigration.upgradeToV10_1622(context, activity, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_1623) {
                Log.v("bowlapp", "upgrade 1623 ...");
                DbMigration.upgradeToV10_1623(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_1624) {
                Log.v("bowlapp", "upgrade 1624 ...");
                DbMigration.upgradeToV10_1624(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_1625) {
                Log.v("bowlapp", "upgrade 1625 ...");
                DbMigration.upgradeToV10_1625(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_1626) {
                Log.v("bowlapp", "upgrade 1626 ...");
                DbMigration.upgradeToV10_1626(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_1627) {
                Log.v("bowlapp", "upgrade 1627 ...");
                DbMigration.upgradeToV10_1627(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_1628) {
                Log.v("bowlapp", "upgrade 1628 ...");
                DbMigration.upgradeToV10_1628(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_1629) {
                Log.v("bowlapp", "upgrade 1629 ...");
                DbMigration.upgradeToV10_1629(context, db_name);
            }
            db_version = DbMigration.getDbVersion(context, db_name);
            if (db_version == DbMigration.VERSION_1630) {
                Log.v("bowlapp", "upgrade 1630 ...");
                DbMigration.upgradeToV10_1630(context, db_name);
            }
            //close database
            database.close();
            dbHelper.close();
        }
        return null;
    }

    //update UI after migration is done
    @Override
    protected void onPostExecute(Void result) {
        // Elapsed time covers everything from onPreExecute to here, including the rebuild.
        elapsed = System.currentTimeMillis() - startTime;
        Log.v("bowlapp", "=== Migration DB completed : " + elapsed + " ms");
        // The dialog is only dismissed while its activity is not finishing.
        if (!activity.isFinishing()) {
            dismissProgress();
        }


        // The handler is optional. With a null handler, nothing is told that migration finished.
        if (handler != null) {
            Message msg = new Message();
            msg.arg1 = resultCode;
            handler.sendMessage(msg);
        }
    }

    // Rebuild database
    public void rebuildToV5(String dbname)
    {

        // The backup is taken first, so the pre-rebuild data still exists if the rebuild or
        // restore fails.
        backupDatabase();

        Log.v("bowlapp", "DBRebuild_toV5_Task ...");
        DbRebuilder db_rebuilder = new DbRebuilder(context);

        db_rebuilder.rebuild();

    }
}
