/*
 * Lets the user tick or untick entries in a list of activity records and hands the whole list back
 * to the caller. The list arrives in the starting intent under "selActivity". Each row tap flips
 * that record's flag, and the menu either sets every flag at once or finishes the screen. The
 * result is the same list under the same key, so the caller reads the flags instead of receiving
 * only the chosen entries.
 */
package com.norritec.Activity_hcp_sel_activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norritec.data.ActivityData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.R;

import hcpselect.ActivityAdapter;
import app.bowling.util.AndroidVersion;

import java.util.ArrayList;

public class Activity_hcp_sel_activity extends MyLangCompat implements View.OnClickListener {
    /**
     * Holds this same activity, so the adapter below receives it both as its context and as
     * itself.
     */
    Context context = this;
    final String TAG = "bowlapp";

    ListView listView;
    ActivityAdapter adapter;
    ArrayList<ActivityData> activities;

    public void findViews() {
        listView = (ListView) findViewById(R.id.lv);
    }

    /**
     * Sends back every record, ticked or not, under the key used for input. RESULT_OK here
     * replaces the RESULT_CANCELED that onCreate sets.
     */
    public void returnSelection() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("selActivity", activities);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Flips one record's flag. For example, a record at position 2 with flag false becomes true,
     * and notifyDataSetChanged makes the list redraw its check state.
     */
    public void toggleSelection(int pos) {
        ActivityData a = activities.get(pos);
        a.flag = !a.flag;
        activities.set(pos, a);
        adapter.notifyDataSetChanged();
    }

    /**
     * Serves the "select all" and "select none" menu items. The adapter is notified once after the
     * loop, not once per row.
     */
    public void setAllSelected(boolean flag) {
        for (int i = 0; i < activities.size(); i++) {
            ActivityData a = activities.get(i);
            a.flag = flag;
            activities.set(i, a);
        }
        adapter.notifyDataSetChanged();
    }

    /* =================================================================================
 *    Event
 *    =================================================================================*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hcp_sel_activity);
        // The portrait lock is applied only when the reported version is below 7.0. At 7.0 and
        // above, the empty branch leaves the orientation free.
        if (AndroidVersion.getVersion(this) >= 7.0) ;
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        findViews();
        setTitle(getString(R.string.select));
        // Set early so that leaving without choosing Done reports a cancel with no data.
        setResult(RESULT_CANCELED);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            activities = extras.getParcelableArrayList("selActivity");
        }
        // Built after the extras are read, so the adapter receives the incoming list.
        adapter = new ActivityAdapter(context, this, activities);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap anywhere on a row toggles that row, and the row position is used directly
                // as the list index.
                toggleSelection(position);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_activity_hcp_sel_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each handled item returns true to consume the event. Any other item falls through to the
        // superclass.
        switch (id) {
            case R.id.menu_done:
                returnSelection();
                return true;
            case R.id.menu_sel_all:
                setAllSelected(true);
                return true;
            case R.id.menu_sel_none:
                setAllSelected(false);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }
}
