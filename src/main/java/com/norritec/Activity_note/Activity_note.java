package com.norritec.Activity_note;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;

import app.bowling.util.AndroidVersion;

import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.R;

/**
 * Edits the note of one game. The caller passes "gameIndex" and "strNote"; back returns both, with
 * the edited note, as RESULT_OK.
 */
public class Activity_note extends MyLangCompat {
    EditText noteEdit;
    int gameIndex;          //gameindex , 0, 1, 2, 3  ....

    private void bindViews() {
        noteEdit = findViewById(R.id.et_note);
    }

    // return the game index and the edited note to the calling activity
    public void saveAndFinish() {
        Bundle bundle = new Bundle();
        bundle.putInt("gameIndex", gameIndex);
        bundle.putString("strNote", noteEdit.getText().toString());
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back saves and returns RESULT_OK, as in the frame note screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            saveAndFinish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        if (AndroidVersion.getVersion(this) < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    //keep portrait
        }
        setTitle(getString(R.string.game_note));
        setResult(RESULT_CANCELED);
        bindViews();

        // The edit text keeps its own text over a recreation; only the index is saved.
        if (savedInstanceState != null) {
            gameIndex = savedInstanceState.getInt("gameIndex");
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                gameIndex = bundle.getInt("gameIndex");
                noteEdit.setText(bundle.getString("strNote"));
                noteEdit.setSelection(noteEdit.getText().length());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("gameIndex", gameIndex);
    }
}
