/*
 * Shows one checkbox bound to the application's showRemain flag. onCreate loads the flag into the
 * box. Pressing Back copies the box state back, saves settings through the application object and
 * returns RESULT_OK.
 */
package com.norritec.Activity_pin_setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.CheckBox;

import app.bowling.util.AndroidVersion;

import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

public class Activity_pin_setting extends MyLangCompat {
    String tag = "Bowling";
    Context context = this;
    Myapp app;
    CheckBox remainCheckBox;

    private void bindViews() {
        remainCheckBox = findViewById(R.id.cb_remain);
    }

    public void saveAndFinish() {
        app.showRemain = remainCheckBox.isChecked();
        app.saveSettings(this, context);
        setResult(RESULT_OK, new Intent());
        finish();
    }

    public void restoreCheckBox() {
        remainCheckBox.setChecked(app.showRemain);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is intercepted, so Back always saves before closing; the
        // key-up and every other key go to default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    saveAndFinish();
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_setting);
        // Below a reported version of 7.0 the screen is fixed to portrait.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setTitle(getString(R.string.SETTING));
        bindViews();
        // This stays the result unless saveAndFinish replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        app = (Myapp) getApplication();
        // This must run after bindViews and the app assignment, because it reads app.showRemain
        // into remainCheckBox.
        restoreCheckBox();
    }

}
