/*
 * Lets the user edit one game's note and ten per-frame strings, shown as eleven list rows: row 0
 * is the note and row i is frame i-1. The rows come from either a PinData list (frame comments) or
 * a ScoreDataEx (notes and frame names), depending on the fromInput extra, and are built into
 * noteList before the adapter is created in onCreate. Tapping a row opens a text dialog whose
 * accepted text replaces that row. Pressing back copies noteList into the source in use and
 * returns it, with the game index and note, as an OK result.
 */
package com.norritec.Activity_frame_note;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.bowling.UserDatabase;
import app.bowling.util.AndroidVersion;
import app.ui.adapter.NoteListAdapter;
import dialogs.EditTextDialog2;
import dialogs.ResultListener;

import com.norritec.data.PinData;
import com.norritec.data_ex.ScoreDataEx;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class Activity_frame_note extends MyLangCompat implements View.OnClickListener {
    final String tag = "bowlapp";
    Context context = this;
    Myapp app;
    /**
     * Source of the rows when fromInput is false; the loops read and write indexes 0 to 9, so it
     * must hold at least ten frames.
     */
    ArrayList<PinData> pinDataList;
    long userId = -1;
    String noteText;    //Note
    int gameIndex;          //gameindex , 0, 1, 2, 3  ....
    int groupGameIndex;     // game number shown in the subtitle (0-based)
    NoteListAdapter adapter;
    ListView listView;
    /**
     * Row 0 is the game note and rows 1 to 10 are frames 0 to 9; refreshNoteList replaces this
     * reference, which is why onCreate fills it before creating the adapter.
     */
    ArrayList<String> noteList = new ArrayList<String>();
    /**
     * Picks the data source for building and saving rows: false uses pinDataList, true uses
     * scoreData.
     */
    boolean fromInput;                // whether called from input activity
    ScoreDataEx scoreData;

    final boolean compactMode = false;

    final boolean autoSave = true;

    // initialize all component
    public void initViews() {
        listView = findViewById(R.id.lv);
    }

    // restore all variable from bundle
    public void restoreState(Bundle savedInstanceState) {
        // Keys match those written in onSaveInstanceState; noteList is restored directly rather
        // than rebuilt, so edits not yet saved to the source survive recreation, and the unused
        // source comes back as null.
        app.restoreState(savedInstanceState);
        pinDataList = savedInstanceState.getParcelableArrayList("array");
        userId = savedInstanceState.getLong("user_id");
        noteText = savedInstanceState.getString("strNote");
        gameIndex = savedInstanceState.getInt("gameIndex");
        groupGameIndex = savedInstanceState.getInt("g_gameIndex");
        fromInput = savedInstanceState.getBoolean("fromInput");
        scoreData = savedInstanceState.getParcelable("scoreDataEx");
        noteList = savedInstanceState.getStringArrayList("noteArray");
    }

    // 11 rows : note and 10 frame comments
    private ArrayList<String> buildNoteListFromFrames() {
        ArrayList<String> result = new ArrayList<>();
        // Frame i's comment lands at row i+1, e.g. frame index 2 goes to row 3, right after the
        // note in row 0.
        result.add(noteText);
        for (int i = 0; i < 10; i++) {
            result.add(pinDataList.get(i).comment);
        }
        return result;
    }

    // 11 rows : note and 10 frame names
    private ArrayList<String> buildNoteListFromScore() {
        ArrayList<String> result = new ArrayList<>();
        result.add(scoreData.getNotes());
        for (int i = 0; i < 10; i++) {
            result.add(scoreData.getFrameString(i));
        }
        return result;
    }

    // open edit Text  with index,
    public void openNoteDialog(final int index) {
        String s = noteList.get(index);
        // Row 0 gets the game-note title; any other row shows its row number, which is the 1-based
        // frame number, e.g. row 5 is titled "#5" for frame index 4.
        String title = (index == 0) ? getString(R.string.game_note) : ("#" + index);

        final EditTextDialog2 dialog = new EditTextDialog2();
        dialog.init(context, this, title, s, -1);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String s, int result) {
                // Only an OK result writes back, using the dialog's text field; cancelling leaves
                // the row unchanged.
                if (result == EditTextDialog2.resultOk) {
                    updateNote(dialog.text, index);
                }
            }
        });
    }

    public void updateNote(String str, int index) {
        // Indexes outside the adapter's rows are ignored, so a stale dialog result cannot write
        // past the list.
        if (index < 0) return;
        if (index >= adapter.getCount()) return;

        //update listview
        noteList.set(index, str);
        adapter.notifyDataSetChanged();
    }

    // get string data from pinDataList or scoreData and put into noteList
    public ArrayList<String> refreshNoteList() {
        // The previous list is emptied before the reference is replaced by a freshly built
        // eleven-row list from the current source.
        noteList.clear();
        if (fromInput == false) {
            noteList = buildNoteListFromFrames();
        } else {
            noteList = buildNoteListFromScore();
        }

        return noteList;
    }

    // return the edited data, game index and game note to the calling activity
    public void saveAndFinish() {
        // Edits are copied into the source first so the returned extras carry them rather than the
        // values the activity received.
        saveNotesToData();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Both modes return gameIndex and strNote; only the payload differs, the PinData list
        // under "return_FramePinDataArray" or the ScoreDataEx under "scoreDataEx".
        if (fromInput == false) {
            bundle.putParcelableArrayList("return_FramePinDataArray", pinDataList);
            bundle.putInt("gameIndex", gameIndex);
            bundle.putString("strNote", noteText);
        } else {
            bundle.putParcelable("scoreDataEx", scoreData);
            bundle.putInt("gameIndex", gameIndex);
            bundle.putString("strNote", noteText);
        }
        intent.putExtras(bundle);
        // Replaces the RESULT_CANCELED set in onCreate, so the caller only sees OK after this
        // save.
        setResult(RESULT_OK, intent);
        finish();
    }

    // transfer data from noteList to respective source
    public void saveNotesToData() {
        if (fromInput == false) {
            //transfer list -> pindata.
            noteText = noteList.get(0);
            for (int i = 0; i < 10; i++) {
                pinDataList.get(i).comment = noteList.get(1 + i);
            }
        } else {
            noteText = noteList.get(0);
            // In score mode the note is also written into scoreData itself, besides being returned
            // as strNote.
            scoreData.setNotes(noteText);
            for (int i = 0; i < 10; i++) {
                scoreData.setFrameName(noteList.get(1 + i), i);
            }
        }
    }

    public void updateTitle() {
        setTitle(UserDatabase.getUserName(context, userId));
        // The subtitle shows the 0-based groupGameIndex plus one, e.g. 0 is shown as "#1".
        getSupportActionBar().setSubtitle(getString(R.string.GAME) + " : #" + (groupGameIndex + 1));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        int action = event.getAction();

        // Back on key-down saves and finishes, and returning true consumes the event so the
        // default back handling does not also close the activity without a result.
        if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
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
        setContentView(R.layout.activity_frame_note);
        // Devices reporting a version below 7.0 are held in portrait.
        if (AndroidVersion.getVersion(this) < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    //keep portrait
        }
        // Default result, so leaving by any path other than saveAndFinish reports a cancel with no
        // data.
        setResult(RESULT_CANCELED);

        app = (Myapp) getApplication();
        initViews();

        // create comment from pindata
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                fromInput = bundle.getBoolean("fromInput");

                if (fromInput) {
                    scoreData = bundle.getParcelable("scoreDataEx");
                } else {
                    pinDataList = bundle.getParcelableArrayList("FramePinDataArray");
                }

                userId = bundle.getLong("user_id");
                gameIndex = bundle.getInt("gameIndex");
                noteText = bundle.getString("strNote");
                groupGameIndex = bundle.getInt("g_gameIndex");
                // Must run after fromInput and the matching source are read, since refreshNoteList
                // chooses its builder by fromInput; in frame mode row 0 is taken from strNote, in
                // score mode from scoreData.getNotes().
                noteList = refreshNoteList();                       // note list from pindata
            }
        }

        // Created only after noteList has its final reference for this launch; clicks on a row
        // open the editor for that row index.
        adapter = new NoteListAdapter(context, this, noteList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openNoteDialog(position);
            }
        });

        updateTitle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        app.saveState(outState);
        outState.putParcelableArrayList("array", pinDataList);
        outState.putLong("user_id", userId);
        outState.putString("strNote", noteText);
        outState.putInt("gameIndex", gameIndex);

        outState.putInt("g_gameIndex", groupGameIndex);
        outState.putBoolean("fromInput", fromInput);
        outState.putParcelable("scoreDataEx", scoreData);
        // Saving noteList keeps in-progress edits, which have not yet been copied into pinDataList
        // or scoreData.
        outState.putStringArrayList("noteArray", noteList);

    }


    @Override
    public void onClick(View v) {

    }


}
