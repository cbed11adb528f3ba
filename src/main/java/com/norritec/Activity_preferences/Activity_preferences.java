/*
 * Shows the settings as a list whose row index picks the action. Rows 0, 1 and 4 open the language
 * screen, the theme dialog and the chart dialog. The other rows flip a value in a PreferenceData
 * loaded at start. Theme and chart choices are saved as soon as they are confirmed. Flipped values
 * are written only when the Done item calls savePreferencesAndFinish, which also hands the object
 * to the application and returns RESULT_OK. Returning from the language screen restarts this
 * activity so the new language is shown.
 */
package com.norritec.Activity_preferences;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import app.bowling.util.AndroidVersion;
import app.bowling.util.DialogHelper;

import com.norritec.act_lang.Activity_lang;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import preferences.ChartSettingDialog;
import preferences.ConfirmDialogListener;
import preferences.PreferenceAdapter;
import preferences.ThemeDialog;
import preferences.ThemeUtils;

public class Activity_preferences extends MyLangCompat {
    final String tag = "bowlapp";
    Context context = this;
    ListView listView;
    PreferenceAdapter adapter;
    PreferenceData preferences;
    Myapp app;
    /**
     * Marks the request for the language screen so onActivityResult can pick out its result.
     */
    final int requestCode = 1000;

    public void OnCheckBox_Click(View v) {

        int pos = (int) v.getTag();
        CheckBox cb = (CheckBox) v;

    }

    public void bindViews() {
        listView = findViewById(R.id.lv);
    }

    /**
     * Saves first and then shares the same object with the application, so screens that read
     * app.preferenceData see the values just written.
     */
    public void savePreferencesAndFinish() {
        preferences.savePreferences(context);
        app.preferenceData = preferences;
        setResult(RESULT_OK);
        finish();
    }

    public void setChartIndex(int idx) {
        preferences.chartIdx = idx;
        preferences.savePreferences(context);
        // Redraws the list so the chart row shows the new choice.
        adapter.notifyDataSetChanged();
    }

    public void changeTheme(int idx) {
        Log.d(tag, "change_theme: idx=" + idx);
        preferences.darkThemeIdx = idx;
        preferences.savePreferences(context);
        // The chosen night mode is applied right after it is stored, without waiting for Done.
        ThemeUtils.applyNightMode(idx);
        adapter.notifyDataSetChanged();
    }

    /**
     * The index is the list row and follows the same order as PreferenceData's getItemTitle and
     * getItemValue. Indexes outside 0 to 8 do nothing.
     */
    public void onPreferenceClicked(int idx) {
        switch (idx) {
            case 0:
                openLanguageSelector();
                break;
            case 1:
                showThemeDialog();
                break;
            case 2:
                preferences.showBall = !preferences.showBall;
                adapter.notifyDataSetChanged();
                break;
            case 3:
                // Flips between 0 and 1: a value of 1 becomes 0, and 0 becomes 1.
                preferences.dateFormat = 1 - preferences.dateFormat;
                adapter.notifyDataSetChanged();
                break;
            case 4:
                showChartDialog();
                break;
            case 5:
                preferences.showSessionHistory = !preferences.showSessionHistory;
                adapter.notifyDataSetChanged();
                break;
            case 6:
                preferences.animation = !preferences.animation;
                adapter.notifyDataSetChanged();
                break;
            case 7:
                preferences.showStatWhenInput = !preferences.showStatWhenInput;
                adapter.notifyDataSetChanged();
                break;
            case 8:
                preferences.soundEffect = !preferences.soundEffect;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    public void showChartDialog() {
        ChartSettingDialog dialog = new ChartSettingDialog();
        dialog.setup(context, this, getString(R.string.CHART), preferences.chartIdx);
        dialog.show();
        dialog.setAdapter(new ConfirmDialogListener() {
            @Override
            public void onConfirm(String s, int return_code) {
                if (return_code == ChartSettingDialog.positiveCode) {
                    // Only a positive answer changes the index; the dialog's selection is read
                    // when the listener fires.
                    setChartIndex(dialog.getSelected());
                }
            }
        });
    }

    public void showThemeDialog() {
        // On API levels below 29 an alert is shown instead of the dialog.
        if (Build.VERSION.SDK_INT >= 29) {
            // requires SDK=29 or above
            ThemeDialog dialog = new ThemeDialog();
            dialog.setup(context, this, getString(R.string.theme), preferences.darkThemeIdx);
            dialog.show();
            dialog.setAdapter(new ConfirmDialogListener() {
                @Override
                public void onConfirm(String s, int return_code) {
                    if (return_code == ThemeDialog.positiveCode) {
                        changeTheme(dialog.getSelected());
                    }
                }
            });

        } else {
            DialogHelper.showAlert(context, getString(R.string.MESSAGE), getString(R.string.THEME_REQUIREMENT));
        }
    }

    public void openLanguageSelector() {
        Intent it = new Intent(context, Activity_lang.class);
        startActivityForResult(it, requestCode);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only reqCode is checked, so any result from the language screen, including a cancel,
        // triggers the restart.
        if (reqCode == requestCode) {
            // recreate the activity after returning from the language screen
            finish();
            // Relaunching with the same intent rebuilds the screen under the new language, and
            // onCreate loads PreferenceData again.
            startActivity(getIntent());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.preference));
        // This stays the result unless the Done item replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);

        app = (Myapp) getApplication();
        bindViews();

        // Reads every value from shared preferences. The adapter draws its rows from this same
        // object, so edits show after notifyDataSetChanged.
        preferences = new PreferenceData(context);
        adapter = new PreferenceAdapter(context, preferences);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPreferenceClicked(position);
            }
        });
        setTitle(getString(R.string.preference));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.menu_done:
                savePreferencesAndFinish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
