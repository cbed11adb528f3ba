/*
 * Place picker: a spinner lists the location names from LocationStore, sorted by LOCATION
 * ascending, and preselects the name passed in the "Place" extra. Done returns the chosen name in
 * the "PLACE" extra with RESULT_OK. With no valid selection, or on any other exit, the caller gets
 * the RESULT_CANCELED set in onCreate.
 */
package com.norritec.Activity_stat;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.LocationStore;
import app.bowling.util.AndroidVersion;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.LocationData;
import com.norritec.data.QueryData;
import com.norritec.mybowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_select_place extends AppCompatActivity {
    Context context = this;
    ArrayList<String> places = new ArrayList<String>();

    Spinner placeSpinner;

    String place;

    public Activity_select_place() {
        new QueryData();
    }

    private void initViews() {
        placeSpinner = (Spinner) findViewById(R.id.spinner_place);
    }

    /**
     * Binds the places list as it stands, so it is called after the list is filled.
     */
    public void populateSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, places);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        placeSpinner.setAdapter(adapter);
    }

    /**
     * An empty spinner reports position -1, which the range check turns into a plain finish with
     * the default cancel result.
     */
    public void OnBtnDone_Click(View v) {
        int selpos = placeSpinner.getSelectedItemPosition();
        if (selpos < 0 || selpos >= places.size()) {
            finish();
            return;
        }
        String place = places.get(selpos);

        Intent intent = new Intent();
        intent.putExtra("PLACE", place);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData preferenceData = new PreferenceData(newBase);
        int nLang = preferenceData.getLocaleIdx();
        if (nLang == -1) { // use handset default language
            super.attachBaseContext(newBase);
        } else {
            // Same locale switch as the other screens. Above API 24 it goes through a
            // configuration context and returns early; otherwise it changes the configuration and
            // updates the resources after attaching.
            Locale newLocale = preferenceData.getCurrentLocale(newBase);

            Configuration configuration = newBase.getResources().getConfiguration();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocale(newLocale);
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    Context newContext = newBase.createConfigurationContext(configuration);
                    super.attachBaseContext(newContext);
                    return;
                }
            } else {
                configuration.locale = newLocale;
            }
            super.attachBaseContext(newBase);

            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_place);


        // Devices under 7 inches are held in portrait.
        if (AndroidVersion.getScreenInches(this) < 7.0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.PLACE));
        initViews();

        setResult(RESULT_CANCELED);

        // Names are added in query order, so spinner position i matches places index i, which
        // OnBtnDone_Click relies on.
        for (LocationData location : LocationStore.query(context, "", "order by LOCATION ASC ", "", "")) {
            places.add(location.locationName);
        }
        populateSpinner();

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            place = bd.getString("Place"); // might be null
        }
        // A missing extra becomes an empty string, so compareTo below never sees null.
        if (place == null) place = "";
        int posSelect = 0;
        // show selected item
        for (int i = 0; i < places.size(); i++) {
            if (place.compareTo(places.get(i)) == 0) {
                posSelect = i;
                break;
            }
        }
        placeSpinner.setSelection(posSelect);
    }
}
