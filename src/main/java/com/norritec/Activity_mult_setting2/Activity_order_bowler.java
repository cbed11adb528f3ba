/*
 * Lets the user choose and order bowlers for a multi-bowler setup and returns the choice to the
 * calling activity. onCreate reads a SettingData_multi from the "SettingMult" extra and loads the
 * full bowler list from UserDatabase. syncSelection then marks the previously selected bowlers and
 * moves them to the front in their saved order. Dragging rows up or down reorders the bowlers list
 * in place. The done menu item calls saveAndFinish, which rebuilds settings.selected from the
 * checked bowlers in list order and returns it with their ids; leaving any other way keeps
 * RESULT_CANCELED.
 */
package com.norritec.Activity_mult_setting2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.R;

import app.bowling.UserDatabase;

import dialog.BallDao;

import java.util.ArrayList;
import java.util.Collections;

import app.bowling.util.AndroidVersion;
import util.BowlerIdUtils;

public class Activity_order_bowler extends MyLangCompat {

    /**
     * Received from and returned to the caller; in its selected list, a bowler's locked flag marks
     * it as checked.
     */
    SettingData_multi settings;
    Context context = this;
    String tag = "bowlapp";

    RecyclerView recyclerView;
    ArrayList<UserTeamData> bowlers = new ArrayList<>();
    BallDao bowlerAdapter;

    /**
     * Only vertical drags are enabled and the swipe directions are 0, so rows can't be swiped away
     * and onSwiped stays empty.
     */
    ItemTouchHelper.SimpleCallback touchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder on, RecyclerView.ViewHolder tar) {
            int fromPos = on.getAdapterPosition();
            int toPos = tar.getAdapterPosition();
            // Swapping the two positions in bowlers keeps the list order equal to the shown order,
            // which saveAndFinish later reads.
            Collections.swap(bowlers, fromPos, toPos);
            recyclerView.getAdapter().notifyItemMoved(fromPos, toPos);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    };

    public void bindViews() {
        recyclerView = findViewById(R.id.lv);
    }

    /**
     * Output bowler list to the log
     */
    public void logBowlers() {
        for (int i = 0; i < bowlers.size(); i++) {
            UserTeamData user = bowlers.get(i);
            Log.d(tag, "debug_bowler: bowler" + i + " -> " + user.teamName + ", " + (user.locked ? "checked" : "not_checked"));
        }
    }

    public void logSelectedBowlers() {
        for (int i = 0; i < settings.selected.size(); i++) {
            UserTeamData user = settings.selected.get(i);
            Log.d(tag, "debug_sel_bowler: bowler" + i + " -> " + user.teamName + ", " + (user.locked ? "checked" : "not_checked"));
        }
    }

    /**
     * Save checked bowlers in list order to settings, return them to the caller, exit activity.
     */
    public void saveAndFinish() {
        logBowlers();
        // Unchecked bowlers are dropped here. selected is rebuilt only from bowlers with locked
        // set, in the current list order, and their ids go into a parallel list in the same order.
        settings.selected.clear();
        ArrayList<Long> array = new ArrayList<>();

        for (int i = 0; i < bowlers.size(); i++) {
            UserTeamData bowler = bowlers.get(i);
            if (bowler.locked) {
                settings.selected.add(bowler);
                array.add(bowler.teamId);
                Log.d(tag, "Activity_order_bowler: name=" + bowler.teamName + ", user_id=" + bowler.teamId);

            }
        }
        logSelectedBowlers();

        // return data
        Bundle bData = new Bundle();
        // The caller reads the updated settings under "ReturnSettingMult" and the ids, as a long
        // array, under "selBowlerIDArray".
        bData.putParcelable("ReturnSettingMult", settings);
        bData.putLongArray("selBowlerIDArray", BowlerIdUtils.toLongArray(array));
        Intent iData = new Intent();
        iData.putExtras(bData);
        setResult(RESULT_OK, iData);
        finish();
    }

    /**
     * sync information between settings.. and bowlers...
     */
    public void syncSelection() {
        // The first pass copies each saved locked flag onto every loaded bowler with the same
        // teamId; bowlers not in settings.selected keep the flag they were loaded with.
        for (int i = 0; i < settings.selected.size(); i++) {
            UserTeamData b_sel = settings.selected.get(i);

            for (int j = 0; j < bowlers.size(); j++) {
                UserTeamData b = bowlers.get(j);

                if (b_sel.teamId == b.teamId) {
                    b.locked = b_sel.locked;
                    bowlers.set(j, b);
                }
            }
        }
        // In the second pass, current is the next front slot. Example: with bowlers [A, B, C] and
        // selected [C, A], both checked, C is swapped to 0 giving [C, B, A], then A is swapped to
        // 1 giving [C, A, B].
        int current = 0;
        for (int i = 0; i < settings.selected.size(); i++) {
            UserTeamData b_sel = settings.selected.get(i);
            if (b_sel.locked) {
                // move checked items to beginning
                for (int j = 0; j < bowlers.size(); j++) {
                    UserTeamData b = bowlers.get(j);
                    if (b_sel.teamId == b.teamId) {
                        Collections.swap(bowlers, j, current);
                        current++;
                    }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(tag, "Activity_order_bowler : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_bowler);
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setResult(RESULT_CANCELED);
        bindViews();
        setTitle(getString(R.string.bowler_selection));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // settings stays null when there are no extras. syncSelection and saveAndFinish read
            // settings.selected, so the caller must supply "SettingMult".
            settings = extras.getParcelable("SettingMult");
        }
        bowlers = UserDatabase.listUsersForActivity(context, this, false, true);
        // Runs before the adapter is built, so the first display already shows checked bowlers at
        // the top in their saved order.
        syncSelection();

        bowlerAdapter = new BallDao(context, bowlers);
        recyclerView.setAdapter(bowlerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_order_bowler, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_done:
                // Only this item returns a result; any other item goes to the default handling.
                saveAndFinish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
