/*
 * Checks the bowler ordering screen. Three bowlers exist, two are checked by tapping their rows,
 * and the first is moved below the second. Done must return only the checked bowlers, in list
 * order, both as an id array and inside the settings object handed back.
 */
package com.norritec.Activity_mult_setting2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.norritec.group_league.LeagueTestDb;
import com.norritec.mybowling.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J05 bowlers row: bowlers are checked and dragged into order; Done returns the checked ones in that order. */
@RunWith(RobolectricTestRunner.class)
public class Activity_order_bowlerTest {

    @Test
    public void checkedBowlersComeBackInTheDraggedOrder() {
        Context context = RuntimeEnvironment.getApplication();
        LeagueTestDb.create(context);
        long ann = LeagueTestDb.addBowler(context, "Ann");
        long bob = LeagueTestDb.addBowler(context, "Bob");
        LeagueTestDb.addBowler(context, "Cid");
        // Passes an empty settings object, so no bowler starts out checked.
        SettingData_multi settings = new SettingData_multi();
        Intent intent = new Intent(context, Activity_order_bowler.class).putExtra("SettingMult", settings);
        Activity_order_bowler screen = Robolectric.buildActivity(Activity_order_bowler.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.lv);
        // Running the queued layout creates the RecyclerView's view holders; before that,
        // findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();     // Ann
        list.findViewHolderForAdapterPosition(1).itemView.performClick();     // Bob
        // Calls the drag callback directly with positions 0 and 1, as a drag of Ann onto Bob
        // would, so Bob comes first.
        screen.touchCallback.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        shadowOf(screen).clickMenuItem(R.id.menu_done);

        ShadowActivity result = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // Cid was never checked, so he is left out.
        assertArrayEquals(new long[]{bob, ann}, result.getResultIntent().getLongArrayExtra("selBowlerIDArray"));
        SettingData_multi back = result.getResultIntent().getParcelableExtra("ReturnSettingMult");
        assertEquals(2, back.countSelected());
        // In this object, teamName holds the bowler's name.
        assertEquals("Bob", back.selected.get(0).teamName);
    }
}
