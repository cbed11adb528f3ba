/*
 * Checks the main menu screen. Each league button should start Activity_league_main with its
 * category index and title, and the other buttons should start their screens. A first start with
 * no database should leave bowling.db at DbMigration.CURRENT_VERSION. Both tests run AsyncTasks at
 * once, so background work the menu starts is finished before anything is asserted.
 */
package com.norritec.mybowling;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norritec.Activity_aboutEx.Activity_about_main;
import com.norritec.Activity_database.Activity_database;
import com.norritec.Activity_hcp.Activity_hcp;
import com.norritec.Activity_history_main.Activity_history_main;
import com.norritec.Activity_leaderboard.Activity_leaderboard;
import com.norritec.group_league.LeagueTestDb;
import com.norritec.group_league.main.Activity_league_main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.bowling.DbMigration;

/** J02: the main menu opens the league screen in each of its three categories, and the other screens it holds. */
@RunWith(RobolectricTestRunner.class)
public class Activity_main_menuTest {
    @Before
    public void runTasksAtOnce() {
        // Runnable::run makes each AsyncTask run on the calling thread as soon as it is executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void eachButtonOpensItsScreen() {
        LeagueTestDb.create(RuntimeEnvironment.getApplication());
        LeagueTestDb.addBowler(RuntimeEnvironment.getApplication(), "Ann");
        Activity_main_menu menu = Robolectric.buildActivity(Activity_main_menu.class).setup().get();
        // The index into these parallel arrays is also the CATEGORY_IDX each button must send: 0
        // league, 1 tournament, 2 casual.
        int[] buttons = {R.id.btn_league, R.id.btn_tournament, R.id.btn_casual};
        String[] titles = {menu.getString(R.string.League), menu.getString(R.string.tournament), menu.getString(R.string.casual_bowling)};
        for (int i = 0; i < 3; i++) {
            menu.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads the intent
            // from its own click.
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(Activity_league_main.class.getName(), started.getComponent().getClassName());
            assertEquals(i, started.getIntExtra("CATEGORY_IDX", -1));
            // the league screen started with that intent shows the category as its title
            Activity_league_main league = Robolectric.buildActivity(Activity_league_main.class, started).setup().get();
            assertEquals(titles[i], league.getTitle().toString());
        }
        int[] others = {R.id.btn_history, R.id.btn_leaderboard, R.id.btn_handicap, R.id.btn_database, R.id.btn_about};
        Class<?>[] screens = {Activity_history_main.class, Activity_leaderboard.class, Activity_hcp.class, Activity_database.class, Activity_about_main.class};
        for (int i = 0; i < others.length; i++) {
            menu.findViewById(others[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Opening the menu on an empty data folder creates the database at the current version. */
    @Test
    public void startUpgradesTheDatabase() {
        // A plain Activity serves only as the Context for DetectVersion.
        Activity any = Robolectric.buildActivity(Activity.class).get();
        // No LeagueTestDb setup here, so the database must come from the menu's own start.
        Robolectric.buildActivity(Activity_main_menu.class).setup();
        // Runs work posted to the main looper during start before the version is read.
        ShadowLooper.idleMainLooper();
        assertEquals(DbMigration.CURRENT_VERSION, DbMigration.DetectVersion(any, "bowling.db"));
    }
}
