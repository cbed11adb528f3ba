/*
 * Lists stored locations in a ListView and lets the user add, rename and delete them through
 * dialogs. Each change goes to LocationStore and is followed by reloadLocations, which re-queries
 * the whole list sorted by name and hands it to the adapter. Tapping a row opens a rename dialog,
 * a long press asks to delete, and the menu's add item opens an empty input dialog. Row positions
 * index into the locations field, so they match the screen only because each change reloads it.
 * Back returns RESULT_OK; otherwise the result stays RESULT_CANCELED.
 */
package com.norritec.Activity_place;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.bowling.LocationStore;
import app.bowling.util.AndroidVersion;
import app.bowling.util.DialogHelper;
import app.places.PlaceAdapter;

import dialogs.AppDialog;
import dialogs.EditTextDialog2;
import dialogs.ResultListener;

import com.norritec.data.LocationData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class Activity_placeEx extends MyLangCompat {
    String tag = "bowlapp";
    Context context = this;
    ListView listView;
    PlaceAdapter adapter;
    /**
     * Each reload replaces this with a new list and gives the same list to the adapter through
     * setPlaces, so this field and the adapter show the same rows.
     */
    ArrayList<LocationData> locations = new ArrayList<>();

    private void bindViews() {
        listView = findViewById(R.id.lv);
    }

    public void addLocation(String name) {
        // Null or empty names are ignored. Double quotes become underscores, so a name typed as
        // A"B is stored as A_B.
        if (name == null || name.length() == 0) return;
        String safeName = name.replaceAll("\"", "_");
        // The id it returns is not kept, because the list is rebuilt from the store just after.
        LocationStore.getOrInsertId(context, safeName);
        reloadLocations();
    }

    /**
     * Asks for confirmation before deleting. The position is captured as final, so the listener
     * deletes the row that was long-pressed, and any answer other than positive does nothing.
     */
    public void confirmDelete(final int position) {
        LocationData place = locations.get(position);
        String message = String.format(getString(R.string.DELETE_FILE), place.locationName);
        AppDialog dialog = new AppDialog();
        dialog.init(context, this, getString(R.string.MESSAGE), message, getString(R.string.OK), getString(R.string.CANCEL), R.drawable.ic_launcher);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int returnCode) {
                if (returnCode == AppDialog.RESULT_POSITIVE) {
                    deleteLocation(position);
                }
            }
        });
    }

    /**
     * Opens an input dialog prefilled with the current name; an empty result is dropped before
     * updateLocation runs.
     */
    public void editLocation(final int position) {
        LocationData place = locations.get(position);
        final EditTextDialog2 dialog = new EditTextDialog2();
        dialog.init(context, this, getString(R.string.EDIT), place.locationName, -1);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int returnCode) {
                if (returnCode == EditTextDialog2.resultOk) {
                    String newName = dialog.text;
                    if (newName.length() != 0) {
                        updateLocation(newName, position);
                    }
                }
            }
        });
    }

    public void deleteLocation(int position) {
        LocationData place = locations.get(position);
        // The store decides whether the place can be removed. On success a toast names it and the
        // list reloads; otherwise an alert names it and the list is left as is.
        if (LocationStore.deleteIfUnused(context, place)) {
            Toast.makeText(context, String.format(getString(R.string.PLACE_DELETED), place.locationName), Toast.LENGTH_SHORT).show();
            reloadLocations();
        } else {
            DialogHelper.showAlert(context,
                    getString(R.string.MESSAGE),
                    String.format(getString(R.string.PLACE_DELETE_FAIL), place.locationName));
        }


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    finishWithResult();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public void updateLocation(String newLocation, int position) {
        LocationData place = locations.get(position);
        String strLoc = newLocation.trim();
        // The emptiness check uses the trimmed text, so a name of only spaces is rejected. The
        // stored name is the untrimmed input with its quotes replaced.
        if (strLoc.length() == 0) return;

        place.locationName = newLocation.replaceAll("\"", "_");
        // The object is changed in place, so this writes back the same reference.
        locations.set(position, place);
        LocationStore.rename(context, place);
        reloadLocations();
    }


    public void showAddDialog() {
        EditTextDialog2 dialog = new EditTextDialog2();
        dialog.init(context, this, getString(R.string.ADD), "", -1);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int returnCode) {
                if (returnCode == EditTextDialog2.resultOk) {
                    String name = dialog.text;
                    if (name.length() != 0) {
                        addLocation(name);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_ex);
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.PLACE));
        bindViews();
        // This stays the result unless Back calls finishWithResult.
        setResult(RESULT_CANCELED);

        // The adapter starts with an empty list; rows appear when onResume calls reloadLocations.
        adapter = new PlaceAdapter(context, this, locations);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                Log.v(tag, "long press position=" + position);
                confirmDelete(position);
                // Returning true consumes the long press, so it is not also handled as a click.
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v(tag, "item pos=" + position);
                editLocation(position);
            }
        });



    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_place_ex, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_add:
                showAddDialog();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        reloadLocations();
    }

    public void reloadLocations() {
        // Rows come back ordered by the LOCATION column in ascending order.
        locations = LocationStore.query(context, "", "order by LOCATION ASC ", "", "");
        adapter.setPlaces(locations);
        // Without this the ListView would keep drawing the old rows.
        adapter.notifyDataSetChanged();
    }
}
