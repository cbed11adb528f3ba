/*
 * Checks the session setup screen from both ends. The league detail screen's add menu must open it
 * and save the league as the current setting. Its Done menu must start the matching input for one
 * bowler, the multi-bowler screen for two, or refuse when none is chosen. The chosen bowlers reach
 * the screen only through the "g_last_bowlers" preference read when it is created, so setup writes
 * that preference before building the activity.
 */
package com.norritec.Activity_mult_setting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norritec.Activity_input2_single_pin.Activity_pin2;
import com.norritec.Activity_input2_single_score.Activity_score2;
import com.norritec.Activity_input_score_only.Activity_score_only;
import com.norritec.Activity_multi_main2.Activity_multi_main2;
import com.norritec.data.ActivityData;
import com.norritec.data.SettingData;
import com.norritec.group_league.LeagueTestDb;
import com.norritec.group_league.detail.Activity_league_detail;
import com.norritec.mybowling.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import app.bowling.ActivityDao;
import app.bowling.BowlingDbUtil;

/** J05: a league's "add" opens the session setup; "done" starts the input for the bowlers chosen. */
@RunWith(RobolectricTestRunner.class)
public class Activity_multi_user_ex2Test {
    /**
     * These fields are shared across tests, and setUp refills them with a fresh database, two
     * bowlers and one league before each one.
     */
    Context context;
    ActivityData league;
    long ann, bob;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        LeagueTestDb.create(context);
        ann = LeagueTestDb.addBowler(context, "Ann");
        bob = LeagueTestDb.addBowler(context, "Bob");
        league = new ActivityData("Monday League");
        league.type = 0;
        // Stores the league so that it gets the id that the detail screen and the saved setting
        // refer to.
        ActivityDao.insertActivity(context, league);
    }

    /** Opens the setup with these bowlers checked, as the screen restores the last ones. */
    Activity_multi_user_ex2 setup(String bowlerIds) {
        // Takes a comma-separated id list; an empty string restores nobody.
        context.getSharedPreferences("pref", 0).edit().putString("g_last_bowlers", bowlerIds).commit();
        return Robolectric.buildActivity(Activity_multi_user_ex2.class).setup().get();
    }

    /** Picks the input method with the radio buttons of the list's first row. */
    void chooseInput(Activity_multi_user_ex2 screen, int radioId) {
        ListView list = screen.findViewById(R.id.lv_setting);
        // The row view is built fresh from the adapter, so the click reaches that row's own
        // radios.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(radioId).performClick();
    }

    @Test
    public void addInLeagueDetailOpensTheSetupForThatLeague() throws InterruptedException {
        Intent intent = new Intent(context, Activity_league_detail.class).putExtra("activity", league);
        Activity_league_detail detail = Robolectric.buildActivity(Activity_league_detail.class, intent).setup().get();
        Intent started = null;
        // startGame runs its environment check on a random third of the taps (after a date):
        // then a message stands instead, and the next tap tries again.
        for (int tap = 0; tap < 30 && started == null; tap++) {
            shadowOf(detail).clickMenuItem(R.id.menu_add);
            started = shadowOf(detail).getNextStartedActivity();
            // A short pause lets the clock move on between taps.
            Thread.sleep(2);
        }
        // If none of the 30 taps started a screen, started is still null and this line throws
        // instead of failing the compare.
        assertEquals(Activity_multi_user_ex2.class.getName(), started.getComponent().getClassName());
        SettingData saved = new SettingData();
        // The detail screen leaves the league in the saved preferences, and loading them back
        // gives its id.
        saved.loadPrefs(context);
        assertEquals(league.id, saved.activity.id);
    }

    @Test
    public void doneWithOneBowlerStartsTheInputOfTheChosenMethod() {
        // The two arrays pair up by index, and the index is also the inputMethod the setting must
        // carry: 0 score only, 1 frame, 2 pin.
        int[] radios = {R.id.rad_score_only, R.id.rad_frame, R.id.rad_pin};
        Class<?>[] screens = {Activity_score_only.class, Activity_score2.class, Activity_pin2.class};
        for (int i = 0; i < 3; i++) {
            // Done finishes the screen, so each pass builds a new one.
            Activity_multi_user_ex2 screen = setup("" + ann);
            chooseInput(screen, radios[i]);
            shadowOf(screen).clickMenuItem(R.id.menu_done);
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(ann, started.getLongExtra("user_id", -1));
            assertEquals(i, ((SettingData) started.getParcelableExtra("setting")).inputMethod);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void doneWithTwoBowlersWritesOneSummaryEach() {
        Activity_multi_user_ex2 screen = setup(ann + "," + bob);
        // With two bowlers, Done goes to the multi-bowler screen and hands both of them over.
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Activity_multi_main2.class.getName(), started.getComponent().getClassName());
        ArrayList<?> bowlers = started.getParcelableArrayListExtra("sel_userList");
        assertEquals(2, bowlers.size());
        assertEquals(1, BowlingDbUtil.getRowCount(context, "bowling.db", "summary", "USER_ID=" + ann));
        assertEquals(1, BowlingDbUtil.getRowCount(context, "bowling.db", "summary", "USER_ID=" + bob));
        // Every summary row has id>0, so this counts the whole table: exactly two rows, one per
        // bowler.
        assertEquals(2, BowlingDbUtil.getRowCount(context, "bowling.db", "summary", "id>0"));
    }

    @Test
    public void doneWithoutBowlerAsksForOne() {
        Activity_multi_user_ex2 screen = setup("");
        shadowOf(screen).clickMenuItem(R.id.menu_done);
        // Nothing is started; the alert asking for at least one bowler is shown instead.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.AT_LEAST_ONE_BOWLER), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
