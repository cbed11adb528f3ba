/*
 * Settings screen with one checkbox that mirrors the application's showRemain flag. onCreate
 * copies the flag into the box. A Back key press copies the box back, persists it through
 * app.saveSettings and finishes with RESULT_OK. Leaving any other way keeps the RESULT_CANCELED
 * set at startup. attachBaseContext applies the stored language before any layout is inflated.
 */
package com.norritec.Activity_setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import app.bowling.util.AndroidVersion;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.Locale;

public class Activity_setting extends AppCompatActivity {
    Context context = this;
    CheckBox remainCheckBox;
    Myapp app;

    private void initViews() {
        remainCheckBox = findViewById(R.id.cb_remain);
    }

    /**
     * Needs initViews and the app field to be set first, which onCreate does. The caller gets
     * RESULT_OK with an empty intent and reads the new value from the application object.
     */
    public void saveAndFinish() {
        app.showRemain = remainCheckBox.isChecked();
        app.saveSettings(this, context);

        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    public void updateCheckBox() {
        remainCheckBox.setChecked(app.showRemain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);


        // Screens under 7 inches diagonal are locked to portrait; larger ones may rotate.
        if (AndroidVersion.getScreenInches(this) < 7.0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.SETTING));
        initViews();
        // Default result, so closing without Back reports a cancel to the caller.
        this.setResult(RESULT_CANCELED);

        // Must be set before updateCheckBox, which reads app.showRemain.
        app = (Myapp) getApplication();

        // update checkbox from myapp
        updateCheckBox();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        PreferenceData preferenceData = new PreferenceData(newBase);
        int nLang = preferenceData.getLocaleIdx();
        if (nLang == -1) { // use handset default language
            super.attachBaseContext(newBase);
        } else {
            Locale newLocale = PreferenceData.resolveLocale(newBase);

            Configuration configuration = newBase.getResources().getConfiguration();

            // Above API 24 the locale goes into a new configuration context and the method returns
            // early. On API 24 and below the configuration is changed in place and pushed into the
            // resources after attaching.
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

    /**
     * Capture key event BACK
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on the down event only, so the save runs once per press; other keys and
        // the up event go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                saveAndFinish();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
