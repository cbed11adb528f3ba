/*
 * Lets the user pick or type a bowling place and returns it to the caller. onCreate reads an
 * incoming place, fills a spinner with stored location names in ascending order, and copies a
 * spinner choice into the text field; the field's text is what gets returned. Add stores the
 * trimmed text through LocationStore and, on success, shows a confirmation whose OK runs the same
 * path as Done. That path puts the field text under the PLACE extra with RESULT_OK and finishes.
 * attachBaseContext applies a stored locale choice before the layout loads.
 */
package com.norritec.Activity_place;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.LocationStore;
import app.bowling.util.AndroidVersion;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.LocationData;
import com.norritec.mybowling.R;

import java.util.ArrayList;
import java.util.Locale;

public class Activity_place extends AppCompatActivity
{
    Spinner placeSpinner;
    EditText etPlace;
    Context context = this;
    String tag = "Bowling";
    String place = "";
    /**
     * This is the spinner adapter's backing list; its indexes are the positions onItemSelected
     * receives.
     */
    ArrayList<String> places = new ArrayList<String>();
    /**
     * Set when the spinner's first automatic selection report should not overwrite the text field,
     * and cleared by the first report that sees it.
     */
    boolean ignoreNextSelection = false;

    private void initViews() {
        etPlace = (EditText) findViewById(R.id.et_place);
        placeSpinner = (Spinner) findViewById(R.id.spinner_place);
    }

    public void showPlace() {
        etPlace.setText(place);
    }

    public void OnBtnAdd_Click(View v) {
        // A result of -1 counts as failure; the trimmed text is what gets stored, while the
        // untrimmed field text is what both paths return.
        boolean b_added = LocationStore.getOrInsertId(context, etPlace.getText().toString().trim()) != -1;
        if (b_added) {
            // The dialog cannot be cancelled, so its OK button, which finishes through
            // OnBtnDone_Click with a null view, is the only way out of it.
            new AlertDialog.Builder(context).setTitle(getString(R.string.app_name)).setIcon(R.drawable.ic_launcher)
                    .setMessage(getString(R.string.PLACE_ADDED)).setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    OnBtnDone_Click(null);
                }
            }).setCancelable(false).show();
            return;
        }


        // Reached when the add did not succeed; the result is set and the activity finished
        // here.
        place = etPlace.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("PLACE", place);
        setResult(RESULT_OK, intent);
        finish(); //finishing activity

    }

    public void OnBtnDone_Click(View v) {
        place = etPlace.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("PLACE", place);
        setResult(RESULT_OK, intent);
        finish(); //finishing activity
    }

    public void OnBtnSpinner_Click(View v) {
        // Opens the spinner's dropdown as if it had been tapped.
        placeSpinner.performClick();
    }

    @Override
    protected void attachBaseContext(Context base) {
        PreferenceData pref = new PreferenceData(base);
        // An index of -1 keeps the system locale. API 25 and up attach a configuration context and
        // return, while API 24 and below attach the base and then update the resources'
        // configuration in place.
        if (pref.getLocaleIdx() == -1) {
            super.attachBaseContext(base);
        } else {
            Locale li = PreferenceData.resolveLocale(base);
            Configuration conf = base.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //api 24 locale changes here
                conf.setLocale(li);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
                {
                    super.attachBaseContext(base.createConfigurationContext(conf));
                    return;
                }

            } else {
                conf.locale = li;
            }
            super.attachBaseContext(base);
            getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);
        // Screens under 7 inches, as measured by AndroidVersion, are locked to portrait.
        if (!(AndroidVersion.getScreenInches(this) >= 7.0)) //Force portrait mode on small screens
        {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.PLACE));

        initViews();

        // Sets the default result, so leaving by Back reports cancellation; the button paths
        // overwrite it with RESULT_OK.
        setResult(RESULT_CANCELED);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // The incoming value is read under the key Place; a missing extras bundle or a null
            // value leaves place as an empty string.
            place = extras.getString("Place");
        }
        if (place == null)
        {
            place = "";
        }

        // The field shows the incoming place before the spinner is filled; the selection logic
        // below decides whether a spinner report later replaces it.
        showPlace();
        for (LocationData location : LocationStore.query(context, "", "order by LOCATION ASC ", "", "")) {
            places.add(location.locationName);
        }

        final ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, places);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        placeSpinner.setAdapter(adapter1);
        placeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                Log.v(tag, "Selected:" + position);
                // The spinner reports its initial selection through this listener once laid out;
                // when the flag is set, that first report is swallowed so the field keeps its
                // current text.
                if (ignoreNextSelection)
                {
                    ignoreNextSelection = false;
                    return;
                }
                //Put in text
                etPlace.setText(places.get(position));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        //if a location is selected, show the location in spinner
        if (place.length() != 0)
        {
            // Matching ignores case: for place "lanes" and stored "Lanes" at index 2, index 2 is
            // selected and its report later writes "Lanes" into the field. The early return leaves
            // the flag false so that report is applied.
            for (int i = 0; i < places.size(); i++)
            {
                if (place.compareToIgnoreCase(places.get(i)) == 0)
                {
                    placeSpinner.setSelection(i);
                    return;
                }
            }
        }
        // With no match, or no incoming place, a non-empty list sets the flag so the spinner's
        // default first item does not replace the field. With an empty list no item can be
        // reported, so the flag stays false.
        ignoreNextSelection = !places.isEmpty();

    }
}
