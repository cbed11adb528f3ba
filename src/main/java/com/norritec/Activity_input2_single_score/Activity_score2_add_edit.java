/*
 * Score-entry screen for one bowling game, used either to add a new game or to edit an existing
 * one. Each key press becomes a score character passed to ScoreData.addScore, and the ball cells,
 * cumulative frame totals, maximum-score label and enabled keys are then redrawn from ScoreData.
 * Tapping a frame, its total or a ball cell moves the input cursor to that frame's first ball, and
 * the arrow buttons step the cursor. Finishing builds or updates a GameData with derived
 * statistics, puts it in the app-wide game list, writes summary, game and pin rows, and returns
 * RESULT_OK. Working state is kept across recreation through the instance Bundle under fixed keys.
 */
package com.norritec.Activity_input2_single_score;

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
import com.norritec.data.GameData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.GameTable;
import app.bowling.PinTableDao;
import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;

import java.util.ArrayList;

import app.bowling.util.AndroidVersion;

/**
 * The activity is itself the click listener for the digit, strike, spare, foul and finish buttons,
 * all dispatched in onClick; frame, arrow and split buttons get their own anonymous listeners in
 * initViews.
 */
public class Activity_score2_add_edit extends MyLangCompat implements View.OnClickListener {
    Button btnNum0, btnNum1, btnNum2, btnNum3, btnNum4, btnNum5, btnNum6, btnNum7, btnNum8, btnNum9;

    Button btnSpare, btnStrike, btnNextGame, btnSplit, btnFoul;
    TextView tvBowler, tvGame, tvNote, tvMaxScore;
    ImageButton btnPrevIdx, btnNextIdx;
    /**
     * Used as the Context for dialogs, database helpers and the note-screen Intent.
     */
    Context context = this;
    ScoreData scoreData;
    final String logTag = "bowlapp"; //show Log.v for this project only, can filter by using this keyword in logcat
    Button[] frameButtons = new Button[10];
    /**
     * Twenty-one ball cells: two each for frames 0 to 8 at 2*frame and 2*frame+1, and three for
     * frame 9 at indexes 18, 19 and 20.
     */
    Button[] ballButtons = new Button[21];
    Button[] frameScoreButtons = new Button[10];
    Myapp myapp;
    long userId;
    SettingData settingData;
    /**
     * True when adding a new game. It decides insert versus update on save, the game number shown,
     * and the strict mode given to ScoreData.
     */
    boolean addMode;
    /**
     * Position of the edited game in myapp.gameList; in edit mode OnBtnNextGame_Click replaces the
     * entry at this index, so it must be in range.
     */
    int gameIndex = -1;
    /**
     * Game handed in by the caller. Its note is edited through the note screen, and in edit mode
     * this same object is updated and saved.
     */
    GameData gameData;
    ArrayList<String> stringList = new ArrayList<String>();
    /**
     * Cumulative totals per frame, refreshed from ScoreData after every change and kept in the
     * instance state.
     */
    ArrayList<Integer> frameScores = new ArrayList<Integer>();
    /**
     * Request code that lets onActivityResult pick out the note screen's result.
     */
    final int noteRequestCode = 2000;


    public Activity_score2_add_edit() {
    }

    private void initViews() {
        int[] frameIds = {R.id.btn_frame0, R.id.btn_frame1, R.id.btn_frame2, R.id.btn_frame3, R.id.btn_frame4, R.id.btn_frame5, R.id.btn_frame6, R.id.btn_frame7, R.id.btn_frame8, R.id.btn_frame9};
        int[] ballIds = {R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04, R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09, R.id.btn_ball_10, R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14, R.id.btn_ball_15, R.id.btn_ball_16, R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19, R.id.btn_ball_20};
        int[] frameScoreIds = {R.id.btn_frame_score0, R.id.btn_frame_score1, R.id.btn_frame_score2, R.id.btn_frame_score3, R.id.btn_frame_score4, R.id.btn_frame_score5, R.id.btn_frame_score6, R.id.btn_frame_score7, R.id.btn_frame_score8, R.id.btn_frame_score9};
        int i;

        //The 10 frame buttons
        for (i = 0; i < 10; i++) {
            // The tag stores the frame index, which on_frame_click turns into a cursor position.
            frameButtons[i] = findViewById(frameIds[i]);
            frameButtons[i].setTag(i);
            frameButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    on_frame_click(view);
                }
            });
            // The total cell under each frame carries the same frame tag, so tapping it behaves
            // like tapping the frame.
            frameScoreButtons[i] = findViewById(frameScoreIds[i]);
            frameScoreButtons[i].setTag(i);
            frameScoreButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    on_frame_click(view);
                }
            });
        }

        // The 21 balls button
        for (i = 0; i < 21; i++) {
            ballButtons[i] = findViewById(ballIds[i]);
            // A ball cell is tagged with the frame it belongs to, not with its own index, so
            // tapping any ball jumps to the first ball of that frame.
            ballButtons[i].setTag(ScoreData.frameOf(i));
            ballButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    on_frame_click(view);
                }
            });
        }
        btnNum0 = findViewById(R.id.btn0);
        btnNum1 = findViewById(R.id.btn1);
        btnNum2 = findViewById(R.id.btn2);
        btnNum3 = findViewById(R.id.btn3);
        btnNum4 = findViewById(R.id.btn4);
        btnNum5 = findViewById(R.id.btn5);
        btnNum6 = findViewById(R.id.btn6);
        btnNum7 = findViewById(R.id.btn7);
        btnNum8 = findViewById(R.id.btn8);
        btnNum9 = findViewById(R.id.btn9);
        btnSpare = findViewById(R.id.btn_spare);
        btnStrike = findViewById(R.id.btn_strike);
        btnNextGame = findViewById(R.id.btn_nextgame);
        tvBowler = findViewById(R.id.tv_bowler);
        tvGame = findViewById(R.id.tv_game);
        btnPrevIdx = findViewById(R.id.btn_prev_idx);
        btnNextIdx = findViewById(R.id.btn_next_idx);
        btnPrevIdx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                on_btn_prev_idx(view);
            }
        });
        btnNextIdx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                on_btn_next_idx(view);
            }
        });
        btnSplit = findViewById(R.id.btn_split);
        btnSplit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                splitFrame();
            }
        });
        tvNote = findViewById(R.id.tv_note);
        tvNote.setMovementMethod(new ScrollingMovementMethod());

        tvMaxScore = findViewById(R.id.tv_max_score);
        btnFoul = findViewById(R.id.btn_foul);
        btnFoul.setOnClickListener(this);

        // Each digit button is routed through onClick, which works out the digit by comparing the
        // view with these fields.
        Button[] buttons = new Button[]{btnNum1, btnNum2, btnNum3, btnNum4, btnNum5, btnNum6, btnNum7, btnNum8, btnNum9, btnNum0};
        for (Button b : buttons)
            b.setOnClickListener(this);
        btnSpare.setOnClickListener(this);
        btnStrike.setOnClickListener(this);
        btnNextGame.setOnClickListener(this);
    }

    /**
     * Each digit handler forwards to onBtnPinNum_Click, which maps the button to its digit, so
     * these handlers differ only by name.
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

    //Undo last ball score
    public void OnBtnBack_Click(View v) {
        scoreData.undo();
        showBallScores(scoreData.getScoreString());
        frameScores.clear();
        frameScores = scoreData.getCumulativeScores();
        showFrameScores();
        Log.v(logTag, "Raw=" + scoreData.getScoreString() + " debug=" + scoreData.pinSummary());
        updateButtons();
    }

    public void OnBtnNextGame_Click(View v) {
        // Puts the keypad back in its start-of-game state before the board is reset below.
        final Button[] digitButtons = new Button[]{btnNum0, btnNum1, btnNum2, btnNum3, btnNum4, btnNum5, btnNum6, btnNum7, btnNum8, btnNum9};
        int i;

        for (i = 0; i < 10; i++) {
            digitButtons[i].setEnabled(true);
        }
        btnSpare.setEnabled(false);
        btnStrike.setEnabled(true);
        btnNextGame.setEnabled(false);

        FrameSummary fs = new FrameSummary();
        // Fills fs with the final score and the strike and spare counts for the current raw score
        // string under the chosen scoring system.
        ScoreData.calcScoreWithResult(scoreData.getScoreString(), fs, settingData.scoreSystem);
        Log.v(logTag, "game score = " + fs.score);


        GameData gd;
        // The reduced form is what gets stored; onCreate runs the stored string through
        // compactString before loading it back.
        String s = ScoreData.reduceString(scoreData.getScoreString()); //reduce string
        if (addMode) {
            // A new game starts with id -1 and a timestamp in whole seconds since the epoch.
            gd = new GameData(-1, settingData.seriesId, System.currentTimeMillis() / 1000, s, fs.score, fs.strikeCount, fs.spareCount);
            gd.scoreSystem = settingData.scoreSystem;
            gd.userId = userId;
        } else {
            // Edit mode updates the caller's gameData object in place instead of creating a new
            // one.
            gd = gameData;
            gd.updateScore(s, fs.score, fs.strikeCount, fs.spareCount);  //update input result
        }

        gd.strikes = gd.countStrikes();
        gd.spares = gd.countSpares();
        gd.opens = gd.countOpens();
        boolean bStrictMode = settingData.isStrictMode();
        gd.splitStr = new String(scoreData.splitMarks);
        gd.pins = scoreData.pinFrames;
        gd.updatePinStats(bStrictMode, addMode, 1);
        gd.updateFirstBallAvg();
        gd.updateSplitStats(bStrictMode);
        gd.updateSpareStats(bStrictMode, addMode);
        gd.updateStrikeStats();
        Log.d(logTag, "onBtnNextGame_Click: " + ", 1st_ball_avg=" + gd.firstBallAvg + ", split_str=" + gd.splitStr + "(" + gd.splitStr.length() + ")");
        // Carries over any note entered through the note screen, since in add mode gd is a fresh
        // object that has no note of its own.
        gd.note = gameData.note;  //keep the same note after updating
        gd.calcMarks();
        gd.calcOpenFrames();
        gd.foulStr = scoreData.foulMarks;
        gd.calcFouls();
        gd.firstBallPins = gd.calcFirstBallPins();
        gd.pinsLeft = gd.calcPinsLeft();
        // scratchScore keeps the raw score while score gets the handicap when it is enabled; for
        // example raw 180 with an enabled handicap of 20 gives scratchScore 180 and score 200.
        gd.scratchScore = gd.score;
        gd.score += (settingData.handicapEnabled ? settingData.handicap : 0);


        // The list must hold this game before saveAndFinish, because calcSummary there reads
        // myapp.gameList.
        if (addMode) {
            myapp.gameList.add(gd);
        } else  //update local
        {
            myapp.gameList.set(gameIndex, gd);
        }
        // Clears the scoreboard and puts the highlight back on frame 0 before the screen closes.
        scoreData.reset();
        resetFrames();
        highlightFrame(0);
        saveAndFinish(gd);
    }

    public void resetFrames() {
    }

    public void OnBtnSpare_Click(View v) {
        onBtnPinNum_Click(v);
    }

    public void OnBtnStrike_Click(View v) {
        onBtnPinNum_Click(v);
    }

    /**
     * Shown when Back is pressed. Yes leaves without saving; the dialog cannot be dismissed by
     * tapping outside, so the user must choose Yes or No.
     */
    public void showDiscardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog;

        builder.setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DISCARD_DATA))
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        discardAndFinish();
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false);

        dialog = builder.create();
        dialog.show();
    }

    //enable button if valid score
    public void updateButtons() {
        int remaining;
        int maxScore;
        String s;
        FrameSummary fs = new FrameSummary();
        remaining = scoreData.fillAttemptInfo(fs);
        btnNextGame.setEnabled(fs.gameComplete);
        btnSpare.setEnabled(fs.spareAllowed);
        btnStrike.setEnabled(fs.strikeAllowed);
        btnFoul.setEnabled(fs.foulAllowed);

        enablePinButtons(remaining);
        highlightFrame(scoreData.getFrameIndex());

        s = scoreData.getScoreString();
        // The number shown beside the MAX label comes from ScoreData.calcScore on the current raw
        // score string.
        maxScore = ScoreData.calcScore(scoreData.getScoreString(), settingData.scoreSystem);
        Log.d(logTag, "ButtonOnOff_AfterAddScore: " + "strScore=" + s + ", scoreMax=" + maxScore);
        tvMaxScore.setText(getString(R.string.MAX) + " : " + maxScore);
    }

    /**
     * Keys must match onSaveInstanceState exactly; they differ from the launch extras, for example
     * "bAddMode" here against "add_mode", and "gameIndex" against "GameIndex".
     */
    public void restoreState(Bundle savedInstanceState) {
        myapp.restoreFromBundle(savedInstanceState);
        Log.v(logTag, "Activity_score2_add_edit : Restore from bundle : gameList.size()=" + myapp.gameList.size());
        stringList = savedInstanceState.getStringArrayList("myArray");
        scoreData = savedInstanceState.getParcelable("scoreData");
        frameScores = savedInstanceState.getIntegerArrayList("frameScoreArray");
        settingData = savedInstanceState.getParcelable("setting");
        userId = savedInstanceState.getLong("user_id");
        addMode = savedInstanceState.getBoolean("bAddMode");
        gameIndex = savedInstanceState.getInt("gameIndex");
        gameData = savedInstanceState.getParcelable("gameData");

    }

    /**
     * Frames outside 0 to 9 are ignored. The chosen frame's total and ball cells get the highlight
     * and every other frame the plain border; frame 9 also styles its third cell, index 20.
     */
    public void highlightFrame(int frameIdx) {
        int i;
        if (frameIdx < 0 || frameIdx > 9) return;

        for (i = 0; i < 10; i++) {
            if (frameIdx != i) {
                frameScoreButtons[i].setBackgroundResource(R.drawable.bowl_frame_border);
                ballButtons[2 * i].setBackgroundResource(R.drawable.bowl_frame_border);
                ballButtons[2 * i + 1].setBackgroundResource(R.drawable.bowl_frame_border);
                if (i == 9)
                    ballButtons[2 * i + 2].setBackgroundResource(R.drawable.bowl_frame_border);
            } else {
                frameScoreButtons[i].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                ballButtons[2 * i].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                ballButtons[2 * i + 1].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                if (i == 9)
                    ballButtons[2 * i + 2].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
            }
        }
        // The cursor cell is styled last so it overrides the frame highlight; with frame 3 chosen
        // and the cursor at 7, cells 6 and 7 are highlighted and cell 7 gets the input style.
        int ballIndex = scoreData.getCursor();
        if (ballIndex >= 0 && ballIndex <= 20)
            ballButtons[ballIndex].setBackgroundResource(R.drawable.bowl_frame_border_highlight_input);
    }

    /**
     * Digit i is enabled only when i is less than remaining; remaining 4 enables 0 to 3, remaining
     * 10 enables all ten, and remaining 0 disables every digit.
     */
    public void enablePinButtons(int remaining) {
        final Button[] digitButtons = new Button[]{btnNum0, btnNum1, btnNum2, btnNum3, btnNum4, btnNum5, btnNum6, btnNum7, btnNum8, btnNum9};
        int i;
        if (remaining == 0) {
            for (i = 0; i < 10; i++) {
                digitButtons[i].setEnabled(false);
            }
        } else {
            for (i = 0; i < 10; i++) {
                digitButtons[i].setEnabled(i < remaining);
            }
        }
    }

    /**
     * Steps the input cursor through ScoreData and redraws the highlight and key states for the
     * new position.
     */
    public void on_btn_next_idx(View v) {
        scoreData.moveForward();
        updateButtons();
    }

    public void on_btn_prev_idx(View v) {
        scoreData.moveBackward();
        updateButtons();
    }

    /**
     * Each of the 21 cells takes its text from ScoreData.getDisplayChar at that ball index.
     */
    public void showBallScores(String strScore) {
        int i;
        for (i = 0; i < 21; i++) {
            ballButtons[i].setText(scoreData.getDisplayChar(i));
        }
    }

    // Show cumulative frame scores after each addScore()
    public void showFrameScores() {
        // Frames past the end of the totals list are blanked; with three totals, frames 0 to 2
        // show numbers and frames 3 to 9 stay empty.
        int size;
        int i;
        frameScores = scoreData.getCumulativeScores();
        size = frameScores.size();
        for (i = 0; i < 10; i++) {
            if (i < size)
                frameScoreButtons[i].setText(i < frameScores.size() ? frameScores.get(i) + "" : "");
            else
                frameScoreButtons[i].setText("");
        }
    }

    /**
     * Returns RESULT_OK with an empty Intent, so none of the add_mode, GameIndex or setting extras
     * that saveAndFinish sends are present.
     */
    public void discardAndFinish() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Split marks change only how ball cells are drawn, so cells are redrawn but totals and key
     * states are left as they are.
     */
    public void splitFrame() {
        scoreData.markSplits();
        Log.v(logTag, "onBtnSplit_Click : strScore=" + scoreData.formatScoreString());
        Log.v(logTag, "onBtnSplit_Click : strSplit=" + scoreData.formatSplitMarks());
        showBallScores("");
    }

    public void onMenuNote() {
        openNoteActivity();
    }

    //show Note activity
    public void openNoteActivity() {
        Log.d(logTag, "onTvNote_Click: ");
        Bundle b = new Bundle();
        b.putInt("gameIndex", gameIndex);
        b.putString("strNote", gameData.note);
        Intent intent = new Intent(context, Activity_note.class);
        intent.putExtras(b);
        startActivityForResult(intent, noteRequestCode);
    }

    /**
     * Saving follows a fixed order: summary from the whole game list, then the game row, then pin
     * rows, then the result extras for the caller.
     */
    public void saveAndFinish(GameData gd) {
        Intent intent;
        Bundle bundle;

        settingData.calcSummary(context, myapp.gameList);

        settingData.userId = userId;
        // Handicap total equals total score plus one handicap per game; for example 5 games
        // totalling 900 with an enabled handicap of 20 gives 1000.
        settingData.totalWithHandicap = settingData.totalScore + settingData.gameCount * (settingData.handicapEnabled ? settingData.handicap : 0);
        SummaryDatabase.saveSummary(context, settingData);

        if (addMode) {
            GameTable.addGame(context, settingData.seriesId, gd);
            // setAllPinIds runs after addGame and reads gd.gameId, so pin rows are tagged after
            // the game row is written.
            gd.setAllPinIds(settingData.seriesId,gd.gameId,1);
            PinTableDao.insertAllColumns(context,gd.pins);
        } else {
            GameTable.updateGame(context, settingData.seriesId, gd);
            gd.setAllPinIds(settingData.seriesId,gd.gameId,1);
            PinTableDao.updatePinsByIds(context,settingData.seriesId,gd.gameId,gd.pins);
        }
        gd.setPinMode("E");

        // The caller reads these extras on return: the mode, the game's index and the recalculated
        // settings with the new summary.
        bundle = new Bundle();
        bundle.putBoolean("add_mode", addMode);
        bundle.putInt("GameIndex", gameIndex);
        bundle.putParcelable("setting", settingData);
        intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent); //This enable the parent to call (startActivityForResult) to call onActivityResult
        finish();
    }

    /**
     * An empty note is shown as "---" so the note area is never blank.
     */
    public void updateNoteView() {
        if (gameData.note.length() == 0)
            tvNote.setText("---");
        else
            tvNote.setText(gameData.note);
    }

    /**
     * Only the key-down event for Back is consumed and turned into the discard prompt; all other
     * key events go to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    showDiscardDialog();
                    return true;    //handled, don't call super
                }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The note only updates gameData here; it is written to storage when the game is finished,
        // through the copy in OnBtnNextGame_Click.
        if (requestCode == noteRequestCode && resultCode == RESULT_OK) {
            //get note from Activity_note
            Bundle b = data.getExtras();
            if (b != null) {
                int game_idx_ret = b.getInt("gameIndex");
                String strNote = b.getString("strNote");
                gameData.note = strNote;
                updateNoteView();
            }
        }
    }

    /**
     * A foul is entered as the character "F" and then follows the same redraw sequence as a pin
     * count.
     */
    public void onBtnFoul_click(View v) {
        scoreData.addScore("F", settingData.inputMode);
        frameScores.clear();
        frameScores = scoreData.getCumulativeScores();
        showBallScores(scoreData.getScoreString());
        showFrameScores();

        Log.v(logTag, "Raw=" + scoreData.getScoreString());
        Log.v(logTag, "strScore=" + scoreData.formatScoreString());
        Log.v(logTag, "strSplit=" + scoreData.formatSplitMarks());
        Log.v(logTag, "strFoul =" + scoreData.formatFoulMarks());
        updateButtons();
    }

    public void onBtnPinNum_Click(View v) {
        // The button is identified by comparing it with the fields: digits become "0" to "9",
        // strike becomes "X" and spare becomes "/".
        Button button = (Button) v;
        String s = "";
        if (button == btnNum0) s = "0";
        else if (button == btnNum1) s = "1";
        else if (button == btnNum2) s = "2";
        else if (button == btnNum3) s = "3";
        else if (button == btnNum4) s = "4";
        else if (button == btnNum5) s = "5";
        else if (button == btnNum6) s = "6";
        else if (button == btnNum7) s = "7";
        else if (button == btnNum8) s = "8";
        else if (button == btnNum9) s = "9";
        else if (button == btnStrike) s = "X";
        else if (button == btnSpare) s = "/";
        // The input mode from settings is passed with every character so ScoreData can apply it to
        // this ball.
        scoreData.addScore(s, settingData.inputMode);
        frameScores.clear();
        frameScores = scoreData.getCumulativeScores();
        showBallScores(scoreData.getScoreString());
        showFrameScores();

        Log.v(logTag, "Raw=" + scoreData.getScoreString());
        Log.v(logTag, "strScore=" + scoreData.formatScoreString());
        Log.v(logTag, "strSplit=" + scoreData.formatSplitMarks());
        Log.v(logTag, "strFoul =" + scoreData.formatFoulMarks());
        // Key states are refreshed last because they depend on the cursor and score string just
        // changed by addScore.
        updateButtons();
    }

    @Override
    public void onClick(View v) {
        if (v == btnFoul) {
            onBtnFoul_click(v);
        }


        if (v == btnNum0) {  // pin 0
            OnBtn0_Click(v);
        }
        if (v == btnNum1) {  // pin 1
            OnBtn1_Click(v);
        }
        if (v == btnNum2) {  // pin 2
            OnBtn2_Click(v);
        }
        if (v == btnNum3) {  // pin 3
            OnBtn3_Click(v);
        }
        if (v == btnNum4) {  // pin 4
            OnBtn4_Click(v);
        }
        if (v == btnNum5) {  // pin 5
            OnBtn5_Click(v);
        }
        if (v == btnNum6) {  // pin 6
            OnBtn6_Click(v);
        }
        if (v == btnNum7) {  // pin 7
            OnBtn7_Click(v);
        }
        if (v == btnNum8) {  // pin 8
            OnBtn8_Click(v);
        }
        if (v == btnNum9) {  // pin 9
            OnBtn9_Click(v);
        }


        if (v == btnSpare) {  //spare
            OnBtnSpare_Click(v);
        }
        if (v == btnStrike) {  //strike
            OnBtnStrike_Click(v);
        }

        if (v == btnNextGame) //next game
        {
            OnBtnNextGame_Click(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle;
        String strScore;
        int maxScore;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_score_add_edit);

        // Locks the screen to portrait when AndroidVersion reports a platform version below 7.0.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        initViews();
        // The default result is cancel, so leaving by any path other than discardAndFinish or
        // saveAndFinish reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        myapp = (Myapp) getApplication();


        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            // Get bundle in first run
            bundle = getIntent().getExtras();
            if (bundle != null) {
                settingData = bundle.getParcelable("setting");
                userId = bundle.getLong("user_id");
                addMode = bundle.getBoolean("add_mode");
                gameIndex = bundle.getInt("GameIndex");
                gameData = bundle.getParcelable("GameData");
                Log.d(logTag, "Activity_score : onCreate: user_id=" + userId);
                // scoreData is created only when extras exist; the lines below use it and gameData
                // without a null check, so this screen must be launched with extras.
                scoreData = new ScoreData(settingData.scoreSystem);
            }
            btnNextGame.setEnabled(false);
            btnSpare.setEnabled(false);
            //Load score in compact string format
            strScore = ScoreData.compactString(gameData.scoreString);
            // Loads the stored score along with its split marks, a copy of its pin data and its
            // foul marks, so editing starts from the saved game.
            scoreData.loadScoreString(strScore);
            scoreData.splitMarks = gameData.splitStr;
            scoreData.pinFrames = gameData.copyPins();
            scoreData.foulMarks = gameData.foulStr;
        }
        setTitle(getString(addMode ? R.string.ADD : R.string.EDIT));

        //Scoreboard setup (init)
        scoreData.setStrictMode(addMode);
        highlightFrame(0);
        showBallScores(scoreData.getScoreString());
        showFrameScores();
        btnSpare.setEnabled(false);
        resetFrames();

        tvBowler.setText(UserDatabase.getUserName(context, userId) + "   " + settingData.getDisplayName(context));
        // Game number is one-based: with 3 games in the list, adding shows 4; editing the game at
        // index 1 shows 2.
        tvGame.setText(getString(R.string.GAME) + " : " + ((addMode ? myapp.gameList.size() : gameIndex) + 1));

        // An existing game is already complete, so Finish is available at once in edit mode.
        if (!addMode)
            btnNextGame.setEnabled(true);

        maxScore = ScoreData.calcScore(scoreData.getScoreString(), settingData.scoreSystem);
        Log.d(logTag, "onCreate: " + "strScore=" + scoreData.getScoreString() + ", scoreMax=" + maxScore);
        // Puts the cursor on the first ball not yet entered before updateButtons draws the
        // highlight and sets the keys.
        scoreData.moveToFirstUnknown();
        updateButtons();
        updateNoteView();

        Log.d(logTag, "Activity_score2_add_edit : onCreate: scoreSystem = " + settingData.scoreSystem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_score_add_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_note) {
            onMenuNote();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        myapp.saveToBundle(outState);

        outState.putStringArrayList("myArray", stringList);
        outState.putParcelable("scoreData", scoreData);
        outState.putIntegerArrayList("frameScoreArray", frameScores);
        outState.putParcelable("setting", settingData);
        outState.putLong("user_id", userId);
        outState.putBoolean("bAddMode", addMode);
        outState.putInt("gameIndex", gameIndex);
        outState.putParcelable("gameData", gameData);
    }

    /**
     * Cursor goes to the first ball of the tapped frame, at frame*2; tapping frame 4 sets it to
     * ball 8. The frame is then read back from ScoreData for the highlight.
     */
    public void on_frame_click(View v) {
        int framebase;
        framebase = (int) v.getTag();
        Log.d(logTag, "on_frame_click: " + framebase);
        scoreData.setCursor(framebase * 2);
        int frame = scoreData.getCurrentFrame();
        highlightFrame(frame);
        updateButtons();
    }
}
