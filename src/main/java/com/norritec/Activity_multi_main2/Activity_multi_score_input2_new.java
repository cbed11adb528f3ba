/*
 * Runs the score-entry screen for a game with several bowlers, where gameList holds one
 * GameMultiData per selected bowler. The current game is loaded into a ScoreDataEx, which holds
 * the ball string, split and foul marks, pin data and an input cursor. Keypad, split and foul
 * clicks reach ScoreDataEx through onClick, and then setBallTexts, updateFrameScores and
 * refreshButtons redraw the 21 ball cells, ten running totals and the allowed keys. saveGameData
 * copies ScoreDataEx back into the current GameMultiData and its gameList slot, and it must run
 * before switching bowler or returning. OK returns the whole list with RESULT_OK, while Back asks
 * for confirmation and then finishes with RESULT_CANCELED.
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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bowling.stats.FrameSummary;
import app.bowling.UserDatabase;
import app.bowling.util.AndroidVersion;
import app.bowling.util.AppConfig;
import app.bowling.util.BowlingSound;
import app.belrevan.BallState;
import app.belrevan.ScoreStrings;

import com.norritec.Activity_ball_speed.Activity_ball_speed;
import com.norritec.Activity_compare.Activity_compare_tab;
import com.norritec.Activity_history_cursor.Activity_History_cursor;
import com.norritec.Activity_note.Activity_note;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.Activity_stat.Activity_stat_tab;
import com.norritec.data.GameMultiData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.data_ex.ScoreDataEx;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

/**
 * Extends MyLangCompat and acts as the click listener for every control except the frame and ball
 * cells, which get their own anonymous listeners in initViews.
 */
public class Activity_multi_score_input2_new extends MyLangCompat implements OnClickListener {
    Myapp myApp;
    Context context = this;
    final String logTag = "bowlapp";

    TextView tvBowler, tvGame, tvNote, tvMaxScore;
    Button btnOk;
    ImageButton btnPrevIdx, btnNextIdx, btnNextBowler;
    Button btnSplit, btnFoul;
    Button btnDigit0, btnDigit1, btnDigit2, btnDigit3, btnDigit4, btnDigit5,
            btnDigit6, btnDigit7, btnDigit8, btnDigit9, btnSpare, btnStrike;
    /**
     * Ten frame labels, 21 ball cells (two per frame plus a third for frame 10) and ten
     * running-total cells; ball cell i is indexed by the same slot number that ScoreDataEx uses
     * for its cursor.
     */
    Button[] frameButtons = new Button[10], ballButtons = new Button[21], frameScoreButtons = new Button[10];
    LinearLayout llHistStatCmp;     // linear view for history stat compare buttons
    ImageButton ibtnHistory, ibtnStat, ibtnCompare;

    // passed input data
    SettingData settingData;
    /**
     * Used to look up the bowler name shown in tvBowler; nextBowler replaces it with the teamId of
     * the next selected user.
     */
    long userId;
    // add mode / edit mode
    boolean addMode;
    // gameIndex
    int gameIndex = -1;
    // Game data ( 1 game)
    GameMultiData gameMultiData;
    // user idx of current user in selUserList
    int userIdx;
    /**
     * Working copy of the current bowler's game; it is rebuilt from gameMultiData in onCreate and
     * nextBowler, and written back only by saveGameData.
     */
    ScoreDataEx scoreDataEx;
    /**
     * Created at the end of onCreate and released in onDestroy; inputKey plays its sound for every
     * keypad entry.
     */
    private BowlingSound keyHelper;
    // selected users
    ArrayList<UserTeamData> selUserList = new ArrayList<UserTeamData>();
    // game list for all user 
    ArrayList<GameMultiData> gameList = new ArrayList<GameMultiData>();

    /**
     * In this class it is only written to and read from the saved instance state.
     */
    ArrayList<String> stringList = new ArrayList<String>();
    /**
     * Replaced by the cumulative list from ScoreDataEx on each updateFrameScores call.
     */
    ArrayList<Integer> frameScoreList = new ArrayList<Integer>();

    // request code for Activity request
    final int noteRequestCode = 2000;

    /**
     * Looks up every view and wires its listener; onCreate calls this before any data is loaded,
     * so nothing here may touch scoreDataEx or gameMultiData.
     */
    private void initViews() {
        int[] frame_btn_id = {R.id.btn_frame0, R.id.btn_frame1, R.id.btn_frame2, R.id.btn_frame3, R.id.btn_frame4, R.id.btn_frame5,
                R.id.btn_frame6, R.id.btn_frame7, R.id.btn_frame8, R.id.btn_frame9
        };
        int[] ball_btn_id = {R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04, R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09,
                R.id.btn_ball_10, R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14, R.id.btn_ball_15, R.id.btn_ball_16, R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19, R.id.btn_ball_20
        };
        int[] frame_score_btn_id = {R.id.btn_frame_score0, R.id.btn_frame_score1, R.id.btn_frame_score2, R.id.btn_frame_score3, R.id.btn_frame_score4, R.id.btn_frame_score5,
                R.id.btn_frame_score6, R.id.btn_frame_score7, R.id.btn_frame_score8, R.id.btn_frame_score9
        };
        // link button to frame button array, and set onclick listener 
        for (int i = 0; i < 10; i++) {
            frameButtons[i] = (Button) findViewById(frame_btn_id[i]);
            frameButtons[i].setTag(i);
            frameButtons[i].setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Activity_multi_score_input2_new.this.on_frame_click(v);
                }
            });
            // set onclick listener to frameScoreButtons
            frameScoreButtons[i] = (Button) findViewById(frame_score_btn_id[i]);
            frameScoreButtons[i].setTag(i);
            frameScoreButtons[i].setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Activity_multi_score_input2_new.this.on_frame_click(v);
                }
            });

        }

        // link button to ballButtons array
        for (int i = 0; i < 21; i++) {
            ballButtons[i] = (Button) findViewById(ball_btn_id[i]);
            // The tag of a ball cell is its frame number rather than its slot, so clicking either
            // ball of frame 3 (slots 6 or 7) moves the cursor to slot 6, the same as clicking the
            // frame itself.
            ballButtons[i].setTag(ScoreData.frameOf(i));
            ballButtons[i].setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Activity_multi_score_input2_new.this.on_frame_click(v);
                }
            });
        }

        btnDigit0 = (Button) findViewById(R.id.btn0);
        btnDigit1 = (Button) findViewById(R.id.btn1);
        btnDigit2 = (Button) findViewById(R.id.btn2);
        btnDigit3 = (Button) findViewById(R.id.btn3);
        btnDigit4 = (Button) findViewById(R.id.btn4);
        btnDigit5 = (Button) findViewById(R.id.btn5);
        btnDigit6 = (Button) findViewById(R.id.btn6);
        btnDigit7 = (Button) findViewById(R.id.btn7);
        btnDigit8 = (Button) findViewById(R.id.btn8);
        btnDigit9 = (Button) findViewById(R.id.btn9);
        btnSpare = (Button) findViewById(R.id.btn_spare);
        btnStrike = (Button) findViewById(R.id.btn_strike);

        // textview
        tvBowler = (TextView) findViewById(R.id.tv_bowler);
        tvGame = (TextView) findViewById(R.id.tv_game);
        tvMaxScore = (TextView) findViewById(R.id.tv_max_score);

        // ok button
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        // prev/next idx
        btnPrevIdx = (ImageButton) findViewById(R.id.btn_prev_idx);
        btnNextIdx = (ImageButton) findViewById(R.id.btn_next_idx);
        btnPrevIdx.setOnClickListener(this);
        btnNextIdx.setOnClickListener(this);

        // split
        btnSplit = (Button) findViewById(R.id.btn_split);
        btnSplit.setOnClickListener(this);

        // note
        tvNote = (TextView) findViewById(R.id.tv_note);
        tvNote.setMovementMethod(new ScrollingMovementMethod());
        tvNote.setOnClickListener(this);

        // Next bowler
        btnNextBowler = (ImageButton) findViewById(R.id.btn_next_bowler);
        btnNextBowler.setOnClickListener(this);

        // game index is hidden
        tvGame.setVisibility(View.GONE);
        btnFoul = (Button) findViewById(R.id.btn_foul);
        btnFoul.setOnClickListener(this);

        // set onclick listener for num button
        Button digit_button[] = {btnDigit1, btnDigit2, btnDigit3, btnDigit4, btnDigit5, btnDigit6, btnDigit7, btnDigit8, btnDigit9, btnDigit0};
        for (int i = 0; i < 10; i++) {
            digit_button[i].setOnClickListener(this);
        }
        btnSpare.setOnClickListener(this);
        btnStrike.setOnClickListener(this);

        // linear layout for tv history, stat and compare button
        llHistStatCmp = (LinearLayout) findViewById(R.id.ll_hist_stat_cmp);
        ibtnHistory = (ImageButton) findViewById(R.id.ibtn_history);
        ibtnStat = (ImageButton) findViewById(R.id.ibtn_stat);
        ibtnCompare = (ImageButton) findViewById(R.id.ibtn_compare);
        ibtnHistory.setOnClickListener(this);
        ibtnStat.setOnClickListener(this);
        ibtnCompare.setOnClickListener(this);

        // Shows the history, stats and compare shortcuts only when the preference asks for them
        // while entering scores.
        PreferenceData pref = new PreferenceData(context);
        boolean bStat = pref.isShowStatWhenInput();
        llHistStatCmp.setVisibility((bStat) ? View.VISIBLE : View.GONE);

    }

    /**
     * The keypad handlers below map each button to the character that ScoreDataEx.recordRoll
     * takes: the digits, '/' for a spare and 'X' for a strike.
     */
    public void OnBtn0_Click(View view) {
        inputKey('0');
    }

    public void OnBtn1_Click(View view) {
        inputKey('1');
    }

    public void OnBtn2_Click(View view) {
        inputKey('2');
    }

    public void OnBtn3_Click(View view) {
        inputKey('3');
    }

    public void OnBtn4_Click(View view) {
        inputKey('4');
    }

    public void OnBtn5_Click(View view) {
        inputKey('5');
    }

    public void OnBtn6_Click(View view) {
        inputKey('6');
    }

    public void OnBtn7_Click(View view) {
        inputKey('7');
    }

    public void OnBtn8_Click(View view) {
        inputKey('8');
    }

    public void OnBtn9_Click(View view) {
        inputKey('9');
    }

    public void OnBtnSpare_Click(View view) {
        inputKey('/');
    }

    public void OnBtnStrike_Click(View view) {
        inputKey('X');
    }


    /**
     * The dialog cannot be dismissed by tapping outside it. YES finishes with RESULT_CANCELED
     * without calling saveGameData, so the caller gets none of the edits. NO only closes the
     * dialog.
     */
    public void confirmDiscard() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DISCARD_DATA))
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Recomputes which keys are legal for the slot under the cursor, moves the highlight, and
     * shows the maximum score for the current ball string.
     */
    public void refreshButtons() {
        // Activate spare, strike buttons
        BallState slot_info = scoreDataEx.getCurrentSlotInfo();

        btnSpare.setEnabled(slot_info.spareAllowed == true);
        btnStrike.setEnabled(slot_info.strikeAllowed == true);
        btnFoul.setEnabled(slot_info.foulAllowed == true);
        Button btn_number[] = {btnDigit0, btnDigit1, btnDigit2, btnDigit3, btnDigit4, btnDigit5, btnDigit6, btnDigit7, btnDigit8, btnDigit9};
        for (int idx = 0; idx < 10; idx++) {
            btn_number[idx].setEnabled(false);
        }

        // Digits from 0 up to the number of pins still standing are enabled; for example, with 3
        // pins left, keys 0–3 work and 4–9 stay disabled.
        for (int idx = 0; idx < 10; idx++) {
            if (idx <= slot_info.pins) {
                btn_number[idx].setEnabled(true);
            }
        }

        highlightFrame(scoreDataEx.getCurrentFrame());

        // Computed from the live ScoreDataEx string, so the maximum follows every keystroke.
        // updateMaxScore instead reads it from gameMultiData.
        int max = ScoreDataEx.computeTotal(this.settingData.scoringSystem, this.settingData.noTap, scoreDataEx.getScoreString());
        String strMax = getString(R.string.MAX) + " : " + max;
        tvMaxScore.setText(strMax);
    }


    /**
     * Reads back exactly the keys written by onSaveInstanceState; these differ from the
     * intent-extra keys read in onCreate ("bAddMode" against "add_mode", for example).
     */
    public void restoreState(Bundle bundle) {
        myApp.restoreState(bundle);

        Log.v(logTag, "Activity_multi_score_input2 : Restore from bundle : gameList.size()=" + this.myApp.gameList.size());

        // restore tableList
        stringList = bundle.getStringArrayList("myArray");
        frameScoreList = bundle.getIntegerArrayList("frameScoreArray");

        this.settingData = bundle.getParcelable("setting");
        userId = bundle.getLong("user_id");
        addMode = bundle.getBoolean("bAddMode");
        gameIndex = bundle.getInt("gameIndex");
        gameMultiData = bundle.getParcelable("gameMultiData");

        userIdx = bundle.getInt("user_idx");
        selUserList = bundle.getParcelableArrayList("sel_userList");
        gameList = bundle.getParcelableArrayList("gameList");
        scoreDataEx = bundle.getParcelable("scoreDataEx");
    }

    /**
     * A frame index outside 0..9 returns before any background changes, so the old highlight
     * stays.
     */
    public void highlightFrame(int frame_idx) {
        if (frame_idx < 0 || frame_idx > 9) {
            return;
        }
        // Frame i owns ball slots 2i and 2i+1; for example, frame 3 owns slots 6 and 7. Frame 9
        // also owns slot 20, its possible third ball.
        for (int i = 0; i < 10; i++) {
            if (frame_idx == i) {
                frameScoreButtons[i].setBackgroundResource(R.drawable.bowl_frame_border_highlight);

                ballButtons[i * 2].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                ballButtons[i * 2 + 1].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                if (i == 9) {
                    ballButtons[i * 2 + 2].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                }
            } else {
                frameScoreButtons[i].setBackgroundResource(R.drawable.bowl_frame_border);

                ballButtons[i * 2].setBackgroundResource(R.drawable.bowl_frame_border);
                ballButtons[i * 2 + 1].setBackgroundResource(R.drawable.bowl_frame_border);
                if (i == 9) {
                    ballButtons[i * 2 + 2].setBackgroundResource(R.drawable.bowl_frame_border);
                }
            }
        }

        // Painted after the frame loop so that the cursor cell's input highlight wins over the
        // frame highlight; a cursor outside 0..20 is left unmarked.
        int slot_idx = scoreDataEx.getCursor();


        if (slot_idx >= 0 && slot_idx <= 20) {
            ballButtons[slot_idx].setBackgroundResource(R.drawable.bowl_frame_border_highlight_input);
        }
    }


    /**
     * Each of the 21 cells takes its text from the matching slot of ScoreDataEx.
     */
    public void setBallTexts(String bolded_str) {
        for (int i = 0; i < 21; i++) {
            ballButtons[i].setText(scoreDataEx.getCharAt(i));
        }
    }


    /**
     * ScoreDataEx can return fewer than ten running totals. With four entries, for example, frames
     * 1–4 show totals and frames 5–10 are blanked, so stale numbers from a previous bowler never
     * remain.
     */
    public void updateFrameScores() {
        int i, num;
        frameScoreList = scoreDataEx.getCumulativeList();
        num = frameScoreList.size();
        for (i = 0; i < 10; i++) {
            if (i < num) {
                frameScoreButtons[i].setText("" + (int) (frameScoreList.get(i)));
            } else {
                frameScoreButtons[i].setText("");
            }
        }
    }

    public void openCompare() {
        Intent intent = new Intent(context, Activity_compare_tab.class);
        startActivity(intent);
    }

    public void openHistory() {
        Intent intent = new Intent(context, Activity_History_cursor.class);
        startActivity(intent);
    }

    /**
     * Stores the current bowler's edits into gameList first, then moves to the next bowler in a
     * loop. selUserList must be non-empty, since its size is the modulo divisor.
     */
    public void nextBowler() {
        saveGameData();

        int N = selUserList.size();
        // userIdx and gameIndex advance together, both wrapping at the number of selected users;
        // for example, with 3 users, index 2 becomes 0. Game k in gameList therefore follows user
        // k when both start equal.
        userIdx++;
        userIdx = userIdx % N;
        gameIndex++;
        gameIndex = gameIndex % N;
        userId = selUserList.get(userIdx).teamId;
        gameMultiData = gameList.get(gameIndex);


        btnSpare.setEnabled(false);

        // Rebuilds ScoreDataEx exactly as onCreate does, so the next bowler's stored ball string,
        // marks and pin data become the working state.
        String str_input_array = ScoreStrings.normalizeBallString(gameMultiData.scoreCode);

        scoreDataEx = new ScoreDataEx(settingData.scoringSystem, settingData.noTap, str_input_array, gameMultiData.splitMask, gameMultiData.foulMask, gameMultiData.note);
        scoreDataEx.setPinDataList(gameMultiData.pins);


        // refreshAll already sets the max label from the live string; updateMaxScore then
        // overwrites it with gameMultiData.calcScore for the newly loaded game.
        refreshAll();
        updateMaxScore();
    }


    /**
     * Saves the current game and returns it, together with the full gameList, to the caller. The
     * keys "add_mode", "GameIndex", "GameMultData" and "GameMultData_array" form the reply
     * contract.
     */
    public void saveAndFinish() {
        saveGameData();
        Bundle b = new Bundle();
        b.putBoolean("add_mode", addMode);
        b.putInt("GameIndex", gameIndex);
        b.putParcelable("GameMultData", gameMultiData);
        b.putParcelableArrayList("GameMultData_array", gameList);


        //To pass back info, create an Intent and set the information into the Intent.
        Intent intent = new Intent();
        intent.putExtras(b);
        //Set an OK result together with the information for the calling Activity
        setResult(RESULT_OK, intent);

        //Now close this Activity
        finish();
    }

    /*
     * Animate a button if enabled in preferences
     */
    public void animate_button(View b) {
        // The animation preference is read again on each click, so a change takes effect without
        // reopening the screen.
        PreferenceData pref_data = new PreferenceData(context);
        Boolean b_use_anim = pref_data.isAnimationEnabled();
        if (b_use_anim) {
            Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
            b.startAnimation(myAnim);
        }
    }

    /**
     * Copies ScoreDataEx back into gameMultiData; the ball string is reduced from the expanded
     * form that normalizeBallString produced at load time.
     */
    public void saveGameData() {
        FrameSummary frameData = scoreDataEx.buildSummary();
        String score_string = ScoreStrings.reduceBallString(scoreDataEx.getScoreString());
        gameMultiData.scoreCode = score_string;
        gameMultiData.score = frameData.score;
        // laneNo receives the strike count and teamSize receives the total roll count from the
        // frame summary.
        gameMultiData.laneNo = frameData.strikeCount;
        gameMultiData.teamSize = frameData.totalRolls;
        gameMultiData.openTotal = gameMultiData.countNonStrikes();
        gameMultiData.spareTotal = gameMultiData.countSpareFrames();
        gameMultiData.maxTotal = gameMultiData.getTotalScore();
        gameMultiData.pins = scoreDataEx.getPinDataList();
        gameMultiData.splitMask = scoreDataEx.getSplitString();

        gameMultiData.foulMask = scoreDataEx.getAnnotate();

        // gameIndex must be a valid position in gameList; writing the entry back is what lets
        // nextBowler and saveAndFinish see these edits.
        gameList.set(gameIndex, gameMultiData);
    }


    /**
     * Receives '0'–'9', '/', 'X' or 'F'. It plays the key sound, records the roll at the cursor,
     * and then redraws the cells, totals and allowed keys in that order, so refreshButtons sees
     * the updated state.
     */
    public void inputKey(char ch) {
        keyHelper.playSound(context, ch);
        scoreDataEx.recordRoll(ch);
        setBallTexts("");
        updateFrameScores();
        refreshButtons();
    }

    /**
     * Same redraw sequence as inputKey, but it marks the current slot as a split instead of
     * recording a roll, and plays no sound.
     */
    public void doSplit() {
        scoreDataEx.markCurrentSlot();
        setBallTexts("");
        updateFrameScores();
        refreshButtons();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        switch (action) {
            // A Back key press is consumed here and routed to confirmDiscard, so the activity does
            // not close without confirmation; every other key and action goes on to the default
            // handling.
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        confirmDiscard();
                        return true;
                }
                break;

        }
        return super.dispatchKeyEvent(event);

    }


    public void openStats() {
        Intent intent = new Intent(context, Activity_stat_tab.class);
        startActivity(intent);
    }

    public void openNote() {
        startNoteActivity();
    }

    /**
     * Passes the game index and the current note to the note editor; the reply comes back in
     * onActivityResult under noteRequestCode.
     */
    public void startNoteActivity() {
        Log.d(logTag, "onTvNote_Click: ");

        // pass gameIndex & strNote to Activity_note
        Bundle bundle = new Bundle();

        bundle.putInt("gameIndex", gameIndex);
        bundle.putString("strNote", gameMultiData.note);

        //Call the Note Activity to set String
        Intent myIntent = new Intent(context, Activity_note.class);
        myIntent.putExtras(bundle);
        startActivityForResult(myIntent, noteRequestCode);
    }

    /**
     * Redraws the whole screen for the current bowler and relies on scoreDataEx and gameMultiData
     * being set by onCreate, restoreState or nextBowler.
     */
    public void refreshAll() {
        highlightFrame(0);
        setBallTexts("");
        updateFrameScores();
        emptyHook();

        // The header shows the formatted date, a line break, the bowler name looked up by userId,
        // and then the activity name from settingData.
        String player_info = settingData.formatDateString(context, this) +
                "\r\n" +
                UserDatabase.getUserName(context, userId) +
                "   " + settingData.activity.name;
        tvBowler.setText(player_info);

        // The text is set even though initViews hides tvGame.
        String strGame = getString(R.string.GAME) + " : " + (gameIndex + 1);
        tvGame.setText(strGame);


        // Sets the cursor to slot 20, the last ball cell, before the second redraw. refreshButtons
        // then highlights whatever frame ScoreDataEx reports as current.
        scoreDataEx.setCursor(20);
        highlightFrame(0);
        setBallTexts("");
        updateFrameScores();
        refreshButtons();

        updateNoteView();
    }

    /**
     * An empty note is shown as "---" so the note area still has something to tap.
     */
    public void updateNoteView() {
        if (gameMultiData.note.length() == 0) {
            tvNote.setText("---");
        } else {
            tvNote.setText(gameMultiData.note);
        }
    }

    public void updateMaxScore() {
        int max = gameMultiData.calcScore();
        String strMax = getString(R.string.MAX) + " : " + max;
        tvMaxScore.setText(strMax);
    }

    /*
     * activity_note Activity
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a note result with RESULT_OK and non-null extras changes anything; the returned
        // text goes into gameMultiData.note and is shown at once.
        switch (requestCode) {
            case noteRequestCode:
                if (resultCode == RESULT_OK) {
                    Bundle extras = intent.getExtras();

                    int gameIndex = -1;
                    String strNote = "";

                    if (extras != null) {
                        gameIndex = extras.getInt("gameIndex");
                        strNote = extras.getString("strNote");

                        gameMultiData.note = strNote;
                        updateNoteView();
                    }

                }
                break;
        }
    }

    public void onBtnFoul_click(View view) {
        inputKey('F');
    }

    /**
     * Each control is matched by identity. Edit keys and navigation animate before acting, while
     * the note and the history, stats and compare shortcuts act without animation.
     */
    public void onClick(View view) {
        if (view == btnOk) {
            animate_button(view);
            saveAndFinish();
        }//btnOk

        if (view == tvNote) {
            startNoteActivity();
        }//tvNote

        if (view == btnNextBowler) {
            animate_button(view);
            nextBowler();
        }//nextBowler

        if (view == btnFoul) {
            animate_button(view);
            onBtnFoul_click(view);
        }
        if (view == btnDigit0) {
            animate_button(view);
            OnBtn0_Click(view);
        }
        if (view == btnDigit1) {
            animate_button(view);
            OnBtn1_Click(view);
        }
        if (view == btnDigit2) {
            animate_button(view);
            OnBtn2_Click(view);
        }
        if (view == btnDigit3) {
            animate_button(view);
            OnBtn3_Click(view);
        }
        if (view == btnDigit4) {
            animate_button(view);
            OnBtn4_Click(view);
        }
        if (view == btnDigit5) {
            animate_button(view);
            OnBtn5_Click(view);
        }
        if (view == btnDigit6) {
            animate_button(view);
            OnBtn6_Click(view);
        }
        if (view == btnDigit7) {
            animate_button(view);
            OnBtn7_Click(view);
        }
        if (view == btnDigit8) {
            animate_button(view);
            OnBtn8_Click(view);
        }
        if (view == btnDigit9) {
            animate_button(view);
            OnBtn9_Click(view);
        }
        if (view == btnSpare) {
            animate_button(view);
            OnBtnSpare_Click(view);
        }
        if (view == btnStrike) {
            animate_button(view);
            OnBtnStrike_Click(view);
        }
        if (view == btnSplit) {
            animate_button(view);
            doSplit();
        }
        if (view == btnPrevIdx) {
            animate_button(view);
            on_btn_prev_idx(view);
        }
        if (view == btnNextIdx) {
            animate_button(view);
            on_btn_next_idx(view);
        }
        if (view == ibtnHistory) {
            openHistory();
        }//ibtn_history
        if (view == ibtnStat) {
            openStats();
        }//ibtn_stat
        if (view == ibtnCompare) {
            openCompare();
        }//ibtn_compare
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "Activity_multi_score_input2_new : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_score_input2_new);

        // keep portrait orientation below 7.0
        double ver = AndroidVersion.getVersion(this);
        // On versions below 7.0 the screen is locked to portrait.
        boolean bN = (ver >= 7.0);
        if (!bN) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        initViews();
        // Set early so that any exit other than saveAndFinish reports a cancel to the caller.
        setResult(RESULT_CANCELED);

        myApp = (Myapp) getApplication();

        // After recreation, all state comes from the saved bundle; on a fresh start, it comes from
        // the intent extras, and the working ScoreDataEx is built from the passed game.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            Bundle b = this.getIntent().getExtras();

            if (b != null) {
                // read input from intent extras
                this.settingData = b.getParcelable("setting");
                userId = b.getLong("user_id");
                addMode = b.getBoolean("add_mode");
                gameIndex = b.getInt("GameIndex");
                gameMultiData = b.getParcelable("GameMultiData");
                userIdx = b.getInt("user_idx");
                selUserList = b.getParcelableArrayList("sel_userList");
                gameList = b.getParcelableArrayList("gameList");

                String str_input_array = ScoreStrings.normalizeBallString(gameMultiData.scoreCode);
                scoreDataEx = new ScoreDataEx(settingData.scoringSystem, settingData.noTap, str_input_array, gameMultiData.splitMask, gameMultiData.foulMask, gameMultiData.note);
                scoreDataEx.setPinDataList(gameMultiData.pins);

                Log.d(logTag, "Activity_multi_score_input2 : onCreate: user_id=" + userId);
            }
        }

        // When AppConfig.isLegacy() is true, " scoreDataEx" is appended to the title.
        setTitle(getString(R.string.SCORE) + (AppConfig.isLegacy() ? " scoreDataEx" : ""));
        refreshAll();

        // Created after refreshAll, which plays no sound; only inputKey uses it.
        keyHelper = new BowlingSound(context);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_score_add_edit, menu);
        return true;
    }

    /**
     * Releases the sound helper after the base teardown.
     */
    protected void onDestroy() {
        super.onDestroy();
        keyHelper.release();
    }


    /**
     * The note item opens the same editor as tapping the note text; the ball-speed item starts
     * that activity with no result expected.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_note:
                openNote();
                return true;

            case R.id.menu_ball_speed:
                Intent ball_speed_intent = new Intent(context, Activity_ball_speed.class);
                startActivity(ball_speed_intent);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Stores the app-wide state plus every field needed to rebuild the screen, including the
     * working ScoreDataEx, so unsaved input survives recreation; restoreState reads the same keys.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        myApp.saveState(savedInstanceState);

        savedInstanceState.putStringArrayList("myArray", stringList);
        savedInstanceState.putIntegerArrayList("frameScoreArray", frameScoreList);

        savedInstanceState.putParcelable("setting", settingData);
        savedInstanceState.putLong("user_id", userId);
        savedInstanceState.putBoolean("bAddMode", addMode);
        savedInstanceState.putInt("gameIndex", gameIndex);
        savedInstanceState.putParcelable("gameMultiData", gameMultiData);
        savedInstanceState.putInt("user_idx", userIdx);
        savedInstanceState.putParcelableArrayList("sel_userList", selUserList);
        savedInstanceState.putParcelableArrayList("gameList", gameList);

        savedInstanceState.putParcelable("scoreDataEx", scoreDataEx);
    }

    /**
     * Only the cursor moves, so the ball texts and totals are not redrawn, only the highlight and
     * the allowed keys.
     */
    public void on_btn_prev_idx(View view) {
        scoreDataEx.retreat();
        refreshButtons();
    }

    public void on_btn_next_idx(View view) {
        scoreDataEx.advance();
        refreshButtons();
    }

    /**
     * Puts the cursor on the first ball of the clicked frame; for example, frame 9 (the tenth)
     * gives slot 18.
     */
    public void on_frame_click(View view) {
        int frame_idx = (int) view.getTag();
        Log.d(logTag, "on_frame_click: " + frame_idx);

        scoreDataEx.setCursor(frame_idx * 2);
        refreshButtons();
    }

    // intentionally empty
    public void emptyHook() {
    }


}
