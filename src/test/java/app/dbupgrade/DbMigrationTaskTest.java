/*
 * Runs the upgrade chain on a fresh database. resetDatabase gives a layout that DetectVersion
 * reads as version 4. MigratedDatabase.create runs the chain, and the result is then detected as
 * the current version, with USER_ID added to summary.
 */
package app.dbupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bowling.BowlingDbUtil;
import app.bowling.DbManager;
import app.bowling.DbMigration;

@RunWith(RobolectricTestRunner.class)
public class DbMigrationTaskTest {
    /** A new database goes through every step of the chain to the current version. */
    @Test
    public void newDatabaseReachesTheCurrentVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DbManager.resetDatabase(activity);
        // Checking the start point shows the chain really ran from version 4.
        assertEquals(DbMigration.VERSION_4, DbMigration.DetectVersion(activity, "bowling.db"));
        MigratedDatabase.create(activity);
        assertEquals(DbMigration.CURRENT_VERSION, DbMigration.DetectVersion(activity, "bowling.db"));
        assertTrue(BowlingDbUtil.getColumnNamesFromDb(activity, "bowling.db", "summary").contains("USER_ID"));
    }
}
