package app.dbupgrade;

import android.app.Activity;

import app.bowling.DbManager;

/**
 * Test fixture: bowling.db as the app sets it up, the first tables (DbManager.resetDatabase) then
 * the upgrade chain of DbMigrationTask, run here on the calling thread.
 */
public class MigratedDatabase {
    public static void create(Activity activity) {
        DbManager.resetDatabase(activity);
        new DbMigrationTask(activity, activity, null, null).doInBackground();
    }
}
