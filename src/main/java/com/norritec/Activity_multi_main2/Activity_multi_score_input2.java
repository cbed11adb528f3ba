/*
 * Runs a screen where the scores of several bowlers' games are keyed in ball by ball, one game at
 * a time. The game list, selected bowlers, settings and current game come from the launching
 * intent, or from the saved-state bundle after a restart. Each pin, strike, spare or foul press is
 * handed to a ScoreData, which holds the working ball string. The ball cells, frame totals,
 * allowed buttons and maximum score are then redrawn from it. Moving to the next bowler writes the
 * current game back into the list before loading the next one. OK returns the whole list, and Back
 * asks whether to discard.
 */
package com.norritec.Activity_multi_main2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.bowling.stats.FrameSummary;

import com.norritec.Activity_note.Activity_note;
import com.norritec.data.GameMultiData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.UserDatabase;

import java.util.ArrayList;

import app.bowling.util.AndroidVersion;

/**
 * Acts as the shared click listener for OK, next bowler, foul, the ten pin buttons, spare and
 * strike. Frame, ball, index-step and split buttons get their own anonymous listeners in bindViews
 * instead.
 */
public class Activity_multi_score_input2 extends MyLangCompat implements View.OnClickListener {
    Context context = this;
    final String logTag = "bowlapp";

    /**
     * Ball cells are indexed by ball position: two per frame for frames 0 to 8 and three for frame
     * 9 (18 + 3 = 21). highlightFrame depends on this layout, addressing i*2, i*2+1 and, for frame
     * 9, index 20.
     */
    private Button[] frameButtons = new Button[10];
    private Button[] ballButtons = new Button[21];
    private Button[] frameScoreButtons = new Button[10];

    ScoreData scoreData;
    SettingData settingData;
    Myapp app;
    private Button foulButton;
    private Button pin0Button, pin1Button, pin2Button, pin3Button, pin4Button, pin5Button, pin6Button, pin7Button, pin8Button,
            pin9Button, spareButton, strikeButton;
    private ImageButton nextIndexButton, prevIndexButton;
    private TextView bowlerText, gameText;
    private TextView noteText, maxScoreText;
    private ImageButton nextBowlerButton;

    /**
     * Position in gameList of the game being edited. It stays -1 until the intent or the saved
     * bundle supplies a value.
     */
    private int gameIndex = -1;
    GameMultiData gameMultiData;

    private Button okButton, splitButton;

    /**
     * nextBowler uses the size of selectedUsers as the divisor for wrapping, so both lists need
     * entries there; an empty selectedUsers would throw ArithmeticException on the modulo.
     */
    ArrayList<UserTeamData> selectedUsers = new ArrayList<UserTeamData>();
    ArrayList<GameMultiData> gameList = new ArrayList<GameMultiData>();

    /**
     * Position in selectedUsers of the bowler whose game is shown; nextBowler advances it in step
     * with gameIndex.
     */
    int userIndex;

    ArrayList<String> stringList = new ArrayList<String>();
    /**
     * Replaced by the list from scoreData.getFrameScores() after every change, so it always
     * mirrors the last computed frame totals.
     */
    ArrayList<Integer> frameScores = new ArrayList<Integer>();

    /**
     * Must run after setContentView and before any method that touches the view fields, since it
     * is the only place they are looked up and their tags and listeners set.
     */
    private void bindViews() {

        //frame buttons
        final int frameButtonIds[] = {
                R.id.btn_frame0, R.id.btn_frame1, R.id.btn_frame2, R.id.btn_frame3, R.id.btn_frame4,
                R.id.btn_frame5, R.id.btn_frame6, R.id.btn_frame7, R.id.btn_frame8, R.id.btn_frame9
        };

        //Ball buttons
        final int ballButtonIds[] = {
                R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04, R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09, R.id.btn_ball_10,
                R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14, R.id.btn_ball_15, R.id.btn_ball_16, R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19, R.id.btn_ball_20
        };

        //Frame Score buttons
        final int frameScoreButtonIds[] = {
                R.id.btn_frame_score0, R.id.btn_frame_score1, R.id.btn_frame_score2, R.id.btn_frame_score3, R.id.btn_frame_score4,
                R.id.btn_frame_score5, R.id.btn_frame_score6, R.id.btn_frame_score7, R.id.btn_frame_score8, R.id.btn_frame_score9,
        };

        //Frames
        for (int i = 0; i < 10; i++) {
            frameButtons[i] = (Button) findViewById(frameButtonIds[i]);
            // The tag carries the frame index that on_frame_click reads back.
            frameButtons[i].setTag(i);
            frameButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    on_frame_click(v);
                }
            });

            frameScoreButtons[i] = (Button) findViewById(frameScoreButtonIds[i]);
            // Score cells carry the same frame tag and handler as the frame headers, so tapping a
            // running total also selects that frame.
            frameScoreButtons[i].setTag(i);
            frameScoreButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    on_frame_click(v);
                }
            });
        }

        //Balls
        for (int i = 0; i < 21; i++) {
            ballButtons[i] = (Button) findViewById(ballButtonIds[i]);
            // The tag holds the frame from ScoreData.ballToFrame, not the ball index.
            // on_frame_click therefore jumps to the first ball of that frame rather than to the
            // exact cell tapped.
            ballButtons[i].setTag(ScoreData.ballToFrame(i));
            ballButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    on_frame_click(v);
                }
            });
        }

        //pin buttons
        pin0Button = (Button) findViewById(R.id.btn0);
        // The pin buttons get their listeners later through btnPinArray, once all of them have
        // been looked up.
        pin1Button = (Button) findViewById(R.id.btn1);
        pin2Button = (Button) findViewById(R.id.btn2);
        pin3Button = (Button) findViewById(R.id.btn3);
        pin4Button = (Button) findViewById(R.id.btn4);
        pin5Button = (Button) findViewById(R.id.btn5);
        pin6Button = (Button) findViewById(R.id.btn6);
        pin7Button = (Button) findViewById(R.id.btn7);
        pin8Button = (Button) findViewById(R.id.btn8);
        pin9Button = (Button) findViewById(R.id.btn9);
        spareButton = (Button) findViewById(R.id.btn_spare);
        strikeButton = (Button) findViewById(R.id.btn_strike);

        //others
        bowlerText = (TextView) findViewById(R.id.tv_bowler);
        gameText = (TextView) findViewById(R.id.tv_game);

        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        prevIndexButton = (ImageButton) findViewById(R.id.btn_prev_idx);
        nextIndexButton = (ImageButton) findViewById(R.id.btn_next_idx);
        prevIndexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                on_btn_prev_idx(v);
            }
        });
        nextIndexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                on_btn_next_idx(v);
            }
        });

        splitButton = (Button) findViewById(R.id.btn_split);
        splitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSplit();
            }
        });

        noteText = (TextView) findViewById(R.id.tv_note);
        noteText.setMovementMethod(new ScrollingMovementMethod());

        nextBowlerButton = (ImageButton) findViewById(R.id.btn_next_bowler);
        nextBowlerButton.setOnClickListener(this);

        maxScoreText = (TextView) findViewById(R.id.tv_max_score);
        // Hidden, although refreshScreen still sets its text on every refresh.
        gameText.setVisibility(View.GONE);
        foulButton = (Button) findViewById(R.id.btn_foul);
        foulButton.setOnClickListener(this);

        //Button for OnBtnPinNum_Click()
        final Button[] btnPinArray = {pin1Button, pin2Button, pin3Button, pin4Button, pin5Button, pin6Button, pin7Button, pin8Button, pin9Button, pin0Button};
        // The order 1..9 then 0 matters only for registration; onClick tells the buttons apart by
        // reference.
        for (int i = 0; i < 10; i++)
            btnPinArray[i].setOnClickListener(this);

        spareButton.setOnClickListener(this);
        strikeButton.setOnClickListener(this);
    }

    /**
     * The OnBtnN_Click wrappers all forward to onBtnPinNum_Click, which works out the pin from the
     * button reference itself. Routing through any of them gives the same result.
     */
    public void OnBtn0_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn1_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn2_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn3_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn4_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn5_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn6_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn7_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn8_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtn9_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtnSpare_Click(View v) {
        onBtnPinNum_Click(v);

    }

    public void OnBtnStrike_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtnBack_Click(View v) {
        // Removes the most recent input and then redraws in the same order used after adding a
        // ball: ball texts, frame totals, then button states.
        scoreData.undo();
        updateBallTexts(scoreData.getRaw());
        frameScores.clear();
        frameScores = scoreData.getFrameScores();
        updateFrameScoreTexts();

        Log.v(logTag, "Raw=" + scoreData.getRaw() + " debug=" + scoreData.getDebug());
        refreshButtons();
    }

    /**
     * Empty. refreshScreen calls it right after the score texts are redrawn, so a subclass
     * override runs at that point.
     */
    public void emptyHook() {
    }

    /**
     * YES finishes with RESULT_CANCELED and skips saveGameScore, so nothing typed in this screen
     * is returned. The dialog cannot be dismissed without choosing.
     */
    public void showDiscardDialog() {
        new AlertDialog.Builder(context).setTitle(getString(R.string.app_name)).setIcon(R.drawable.ic_launcher).setMessage(getString(R.string.DISCARD_DATA))
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }).setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setCancelable(false).show();
    }

    /**
     * evaluate fills the FrameSummary with whether spare, strike and foul are currently allowed,
     * and returns a number that enablePinButtons turns into the highest usable pin count. For
     * example, a return of 4 enables pins 0 to 3. The current frame is then re-highlighted and the
     * maximum reachable score is shown.
     */
    public void refreshButtons() {
        FrameSummary fs = new FrameSummary();
        int nIdx = scoreData.evaluate(fs);

        spareButton.setEnabled(fs.spareEnabled);
        strikeButton.setEnabled(fs.strikeEnabled);
        foulButton.setEnabled(fs.foulEnabled);

        enablePinButtons(nIdx);
        highlightFrame(scoreData.getCurrentFrame());

        String strScore = scoreData.getRaw();
        // Computed from the raw ball string and the setting's game type, so it reflects the balls
        // entered so far.
        int scoreMax = ScoreData.getMaxScore(scoreData.getRaw(), settingData.gameType);
        Log.d(logTag, "ButtonOnOff_AfterAddScore: strScore=" + strScore + ", scoreMax=" + scoreMax);

        maxScoreText.setText(getString(R.string.MAX) + " : " + scoreMax);
    }

    //retrieve values from bundle
    public void restoreState(Bundle savedInstanceState) {
        //bundle
        app.restoreState(savedInstanceState);
        Log.v(logTag, "Activity_multi_score_input2 : Restore from bundle : gameList.size()=" + app.gameList.size());

        stringList = savedInstanceState.getStringArrayList("myArray");
        scoreData = (ScoreData) savedInstanceState.getParcelable("scoreData");
        frameScores = savedInstanceState.getIntegerArrayList("frameScoreArray");
        settingData = (SettingData) savedInstanceState.getParcelable("setting");
        userId = savedInstanceState.getLong("user_id");
        addMode = savedInstanceState.getBoolean("bAddMode");
        gameIndex = savedInstanceState.getInt("gameIndex");
        gameMultiData = savedInstanceState.getParcelable("gameMultiData");
        userIndex = savedInstanceState.getInt("user_idx");
        selectedUsers = savedInstanceState.getParcelableArrayList("sel_userList");
        gameList = savedInstanceState.getParcelableArrayList("gameList");
    }

    /**
     * userId picks the name shown in the header; addMode is passed to scoreData and echoed back in
     * the result.
     */
    long userId;
    boolean addMode;

    //get user from intent
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "Activity_multi_score_input2 : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_score_input2);


        // The screen is locked to portrait only when AndroidVersion.getVersion reports a value
        // below 7.0.
        if (!(AndroidVersion.getVersion(this) >= 7.0))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        bindViews();

        // Any exit other than finishWithResult therefore reports cancellation to the caller.
        setResult(RESULT_CANCELED);

        app = (Myapp) getApplication();
        // restore from bundle
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                settingData = (SettingData) bundle.getParcelable("setting");
                userId = bundle.getLong("user_id");
                addMode = bundle.getBoolean("add_mode");
                gameIndex = bundle.getInt("GameIndex");
                gameMultiData = bundle.getParcelable("GameMultiData");
                userIndex = bundle.getInt("user_idx");
                selectedUsers = bundle.getParcelableArrayList("sel_userList");
                gameList = bundle.getParcelableArrayList("gameList");

                // A fresh ScoreData for the setting's game type, filled below from the stored
                // game.
                scoreData = new ScoreData(settingData.gameType);
                Log.d(logTag, "Activity_multi_score_input2 : onCreate: user_id=" + userId);
            }

            spareButton.setEnabled(false);
            // toRaw turns the stored score string into the raw form ScoreData works on.
            // saveGameScore uses fromRaw for the reverse step.
            String strToken = ScoreData.toRaw(gameMultiData.scoreString);
            scoreData.setRaw(strToken);
            scoreData.splitData = gameMultiData.getSplitData();
            scoreData.foulData = gameMultiData.foulData;
            scoreData.splitData = gameMultiData.getSplitData();
            scoreData.pinData = gameMultiData.pinData;
        }

        setTitle(getString(R.string.SCORE));
        refreshScreen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_score_add_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The note menu item opens the same note editor as openNoteActivity.
        if (id == R.id.menu_note) {
            openNote();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onSplit() {
        // Toggles the split mark through scoreData and redraws only the ball cells, since frame
        // totals and button states are not recomputed here.
        scoreData.toggleSplit();
        Log.v(logTag, "onBtnSplit_Click : strScore=" + scoreData.getScoreString());
        Log.v(logTag, "onBtnSplit_Click : strSplit=" + scoreData.getSplitString());

        updateBallTexts("");
    }

    public void openNote() {
        openNoteActivity();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed, so the default finish does not run and the
        // discard dialog decides instead.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            showDiscardDialog();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Rebuilds the whole screen from scoreData and gameMultiData, both on create and after
     * switching bowler. Frame 0 is highlighted first, and refreshButtons later re-highlights the
     * frame scoreData reports as current.
     */
    public void refreshScreen() {
        scoreData.setAddMode(addMode);
        highlightFrame(0);
        updateBallTexts(scoreData.getRaw());
        updateFrameScoreTexts();
        spareButton.setEnabled(false);
        emptyHook();

        bowlerText.setText(UserDatabase.getUserName(context, userId) + "   " + settingData.getDescription(context));
        // Shown 1-based, so gameIndex 0 displays as game 1.
        gameText.setText(getString(R.string.GAME) + " : " + (gameIndex + 1));

        Log.d(logTag, "onCreate: strScore=" + scoreData.getRaw() + ", scoreMax=" + ScoreData.getMaxScore(scoreData.getRaw(), settingData.gameType));
        // Runs before refreshButtons so that evaluate sees the prepared input position.
        scoreData.prepareInput();

        refreshButtons();
        updateNoteText();
    }

    public void updateNoteText() {
        // An empty note is displayed as "---"; the note field must not be null here.
        if (gameMultiData.note.length() == 0)
            noteText.setText("---");
        else
            noteText.setText(gameMultiData.note);
    }

    /**
     * Reads the maximum from gameMultiData rather than scoreData. In nextBowler it runs after
     * refreshScreen and replaces the value refreshButtons just wrote.
     */
    public void updateMaxScoreText() {
        maxScoreText.setText(getString(R.string.MAX) + " : " + gameMultiData.getMaxScore());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2000 matches the request code in openNoteActivity. The edited note is stored only in
        // gameMultiData; it reaches gameList when saveGameScore next runs.
        if (requestCode == 2000) //open note result
        {
            if (resultCode == RESULT_OK) {

                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    bundle.getInt("gameIndex");
                    String strNote = bundle.getString("strNote");
                    gameMultiData.note = strNote;
                    updateNoteText();
                }
            }
        }
    }

    public void onBtnFoul_click(View v) {
        // A foul is entered as the ball character "F" and goes through the same redraw sequence as
        // a pin press.
        scoreData.addBall("F", settingData.inputMode);
        frameScores.clear();
        frameScores = scoreData.getFrameScores();
        updateBallTexts(scoreData.getRaw());
        updateFrameScoreTexts();
        Log.v(logTag, "Raw=" + scoreData.getRaw());
        Log.v(logTag, "strScore=" + scoreData.getScoreString());
        Log.v(logTag, "strSplit=" + scoreData.getSplitString());
        Log.v(logTag, "strFoul =" + scoreData.getFoulString());
        refreshButtons();
    }

    /**
     * Maps the pressed button to one ball character: a digit for pins 0 to 9, "X" for strike and
     * "/" for spare. That character is appended through addBall using the setting's input mode,
     * and then ball texts, frame totals and button states are refreshed.
     */
    public void onBtnPinNum_Click(View v) {
        Button btn = (Button) v;
        String sPinChar = "";
        if (btn == pin0Button)
            sPinChar = "0";
        else if (btn == pin1Button)
            sPinChar = "1";
        else if (btn == pin2Button)
            sPinChar = "2";
        else if (btn == pin3Button)
            sPinChar = "3";
        else if (btn == pin4Button)
            sPinChar = "4";
        else if (btn == pin5Button)
            sPinChar = "5";
        else if (btn == pin6Button)
            sPinChar = "6";
        else if (btn == pin7Button)
            sPinChar = "7";
        else if (btn == pin8Button)
            sPinChar = "8";
        else if (btn == pin9Button)
            sPinChar = "9";
        else if (btn == strikeButton)
            sPinChar = "X";
        else if (btn == spareButton)
            sPinChar = "/";

        scoreData.addBall(sPinChar, settingData.inputMode);
        frameScores.clear();
        frameScores = scoreData.getFrameScores();
        updateBallTexts(scoreData.getRaw());
        updateFrameScoreTexts();

        Log.v(logTag, "Raw=" + scoreData.getRaw());
        Log.v(logTag, "strScore=" + scoreData.getScoreString());
        Log.v(logTag, "strSplit=" + scoreData.getSplitString());
        Log.v(logTag, "strFoul =" + scoreData.getFoulString());
        refreshButtons();
    }

    @Override
    public void onClick(View view) {
        // These are independent ifs rather than else-ifs. Because every checked view is a distinct
        // reference, a click still matches at most one branch.
        if (view == okButton) {
            finishWithResult();
        }
        if (view == noteText) //open note from TextView
            openNoteActivity();
        if (view == nextBowlerButton) {
            nextBowler();
        }
        if (view == foulButton) {
            onBtnFoul_click(view);
        }
        if (view == pin0Button)
            OnBtn0_Click(view);
        if (view == pin1Button)
            OnBtn1_Click(view);
        if (view == pin2Button)
            OnBtn2_Click(view);
        if (view == pin3Button)
            OnBtn3_Click(view);
        if (view == pin4Button)
            OnBtn4_Click(view);
        if (view == pin5Button)
            OnBtn5_Click(view);
        if (view == pin6Button)
            OnBtn6_Click(view);
        if (view == pin7Button)
            OnBtn7_Click(view);
        if (view == pin8Button)
            OnBtn8_Click(view);
        if (view == pin9Button)
            OnBtn9_Click(view);
        if (view == spareButton)
            OnBtnSpare_Click(view);
        if (view == strikeButton)
            OnBtnStrike_Click(view);
    }

    public void on_btn_next_idx(View v) {
        // Moves the input position inside scoreData; refreshButtons then redraws the highlight and
        // the allowed buttons for the new position.
        scoreData.nextInputIndex();
        refreshButtons();
    }

    public void on_btn_prev_idx(View v) {
        scoreData.prevInputIndex();
        refreshButtons();
    }

    public void on_frame_click(View v) {
        // The tag is a frame index, and input moves to that frame's first ball: tapping frame 3
        // selects ball 6.
        int idx = (Integer) v.getTag();
        Log.d(logTag, "on_frame_click: " + idx);
        scoreData.setInputBallIndex(idx * 2);
        highlightFrame(scoreData.getInputFrame());
        refreshButtons();
    }

    /**
     * Saves the current game first, so gameList holds its edits before another game replaces
     * gameMultiData. Both indices then wrap by the number of users: with 3 users, index 2 becomes
     * 3 % 3 = 0. Because gameIndex also wraps by the user count, only the first userCount entries
     * of gameList are ever visited.
     */
    public void nextBowler() {
        int userCount = selectedUsers.size();

        saveGameScore();
        userIndex++;
        userIndex = userIndex % userCount;

        gameIndex++;
        gameIndex = gameIndex % userCount;
        // The new bowler's id is taken from the teamId field of the selected entry.
        userId = selectedUsers.get(userIndex).teamId;

        gameMultiData = gameList.get(gameIndex);

        spareButton.setEnabled(false);
        // Loads the next game the same way onCreate loads the first one, then redraws the whole
        // screen.
        String strToken = ScoreData.toRaw(gameMultiData.scoreString);
        scoreData.setRaw(strToken);
        scoreData.splitData = gameMultiData.getSplitData();
        scoreData.foulData = gameMultiData.foulData;
        scoreData.splitData = gameMultiData.getSplitData();
        scoreData.pinData = gameMultiData.pinData;
        refreshScreen();
        updateMaxScoreText();
    }

    //display data on screen
    public void updateBallTexts(String raw) {
        for (int i = 0; i < 21; i++) {
            ballButtons[i].setText(scoreData.getBallText(i));
        }
    }

    public void updateFrameScoreTexts() {
        // Frames beyond the list's length are blanked: with 4 totals, frames 0 to 3 show numbers
        // and 4 to 9 are empty.
        frameScores = scoreData.getFrameScores();
        int framesScored = frameScores.size();

        for (int i = 0; i < 10; i++) {
            if (i < framesScored) {
                int score = frameScores.get(i);
                frameScoreButtons[i].setText("" + score);
            } else {
                frameScoreButtons[i].setText("");
            }
        }
    }

    // highlights the selected frame and the ball awaiting input
    public void highlightFrame(int frameIndex) {

        // A frame index outside 0 to 9 changes nothing at all, including the input-ball marker.
        if (frameIndex >= 0 && frameIndex <= 9) {
            for (int i = 0; i < 10; i++) {
                if (frameIndex != i) {
                    frameScoreButtons[i].setBackgroundResource(R.drawable.bowl_frame_border);
                    ballButtons[i * 2].setBackgroundResource(R.drawable.bowl_frame_border);
                    ballButtons[i * 2 + 1].setBackgroundResource(R.drawable.bowl_frame_border);

                    if (i == 9) {
                        ballButtons[i * 2 + 2].setBackgroundResource(R.drawable.bowl_frame_border);
                    }
                } else {
                    frameScoreButtons[i].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                    ballButtons[i * 2].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                    ballButtons[i * 2 + 1].setBackgroundResource(R.drawable.bowl_frame_border_highlight);

                    if (i == 9) {
                        ballButtons[i * 2 + 2].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                    }
                }
            }

            // Applied after the frame loop, so the input-ball style overrides the frame highlight
            // on that one cell.
            int pin_idx = scoreData.getInputBallIndex();
            if (pin_idx >= 0 && pin_idx <= 20) {
                ballButtons[pin_idx].setBackgroundResource(R.drawable.bowl_frame_border_highlight_input);
            }
        }
    }

    //enable next pin button
    public void enablePinButtons(int min_pin) {
        // A value of 0 disables every pin. Otherwise pins below min_pin are enabled: 7 enables
        // pins 0 to 6, and 10 enables all of them.
        final Button[] btnPinArray = {pin0Button, pin1Button, pin2Button, pin3Button, pin4Button, pin5Button, pin6Button, pin7Button, pin8Button, pin9Button};

        if (min_pin == 0) {
            for (int i = 0; i < 10; i++) {
                btnPinArray[i].setEnabled(false);
            }
        } else {
            for (int i = 0; i < 10; i++) {
                btnPinArray[i].setEnabled(i < min_pin);
            }
        }
    }

    //preserve data after screen rotation
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The keys written here must match those read in restoreState.
        super.onSaveInstanceState(savedInstanceState);

        app.saveState(savedInstanceState);
        savedInstanceState.putStringArrayList("myArray", stringList);
        savedInstanceState.putParcelable("scoreData", scoreData);
        savedInstanceState.putIntegerArrayList("frameScoreArray", frameScores);
        savedInstanceState.putParcelable("setting", settingData);
        savedInstanceState.putLong("user_id", userId);
        savedInstanceState.putBoolean("bAddMode", addMode);
        savedInstanceState.putInt("gameIndex", gameIndex);
        savedInstanceState.putParcelable("gameMultiData", gameMultiData);
        savedInstanceState.putInt("user_idx", userIndex);
        savedInstanceState.putParcelableArrayList("sel_userList", selectedUsers);
        savedInstanceState.putParcelableArrayList("gameList", gameList);


    }

    public void saveGameScore() {
        FrameSummary fs = new FrameSummary();

        // Scores the raw ball string with the game's own gameType, not the setting's, and the
        // totals land in the FrameSummary.
        ScoreData.calcScore(scoreData.getRaw(), fs, gameMultiData.gameType);
        Log.v(logTag, "game score = " + fs.score);
        // The raw string is converted back to the stored format before it is saved. Strike, spare
        // and open counts come from gameMultiData's own methods after the new score string is
        // assigned.
        String strScore = ScoreData.fromRaw(scoreData.getRaw());
        gameMultiData.scoreString = strScore;
        gameMultiData.score = fs.score;
        gameMultiData.singleDigitFrames = fs.singleDigitFrames;
        gameMultiData.doubleDigitFrames = fs.doubleDigitFrames;
        gameMultiData.strikes = gameMultiData.calcStrikes();
        gameMultiData.spares = gameMultiData.calcSpares();
        gameMultiData.opens = gameMultiData.calcOpens();

        gameMultiData.foulData = new String(scoreData.foulData);
        gameMultiData.splitData = scoreData.splitData;
        gameMultiData.pinData = scoreData.pinData;
        // Writes the updated game back into its slot, so later reads of gameList, such as in
        // finishWithResult, see it.
        gameList.set(gameIndex, gameMultiData);
    }

    /**
     * Saves the current game first, then returns it together with the full list. The result keys
     * "GameMultData" and "GameMultData_array" differ from the intent's "GameMultiData", so the
     * caller must read these names.
     */
    public void finishWithResult() {

        saveGameScore();
        //return result
        Bundle bundle = new Bundle();
        bundle.putBoolean("add_mode", addMode);
        bundle.putInt("GameIndex", gameIndex);
        bundle.putParcelable("GameMultData", gameMultiData);
        bundle.putParcelableArrayList("GameMultData_array", gameList);      //return all updated score

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Passes the current note and game index to the note editor. The request code 2000 is the one
     * onActivityResult checks for.
     */
    public void openNoteActivity() {
        Log.d(logTag, "onTvNote_Click: ");
        Bundle bundle = new Bundle();
        bundle.putInt("gameIndex", gameIndex);
        bundle.putString("strNote", gameMultiData.note);
        Intent i2 = new Intent(context, Activity_note.class);
        i2.putExtras(bundle);
        final int nRequestCode = 2000;
        this.startActivityForResult(i2, nRequestCode);
    }
}
