/*
 * Lets the user enter or edit the ball-by-ball score of one bowling game and then save it. On
 * first creation the activity reads the setting, user id, add/edit flag, game index and GameData
 * from the intent extras, and builds a ScoreDataEx from the game's score string, split mask, foul
 * mask and comment. After a rotation it restores the same fields from the saved state instead.
 * Every key press goes through onClick to recordBall, which updates scoreData and then redraws the
 * ball texts, the cumulative frame scores and the enabled state of each key. The next-game button
 * turns scoreData into a GameData, stores it in app.gameList, writes the summary, game and pin
 * rows, and finishes with RESULT_OK and the setting in the result extras.
 */
package com.norritec.Activity_input2_single_score;

import android.annotation.SuppressLint;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bowling.GameTable;
import app.bowling.PinTableDao;
import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;
import app.bowling.stats.FrameSummary;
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
import com.norritec.data.GameData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data_ex.ScoreDataEx;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class Activity_score2_add_edit_new extends MyLangCompat implements View.OnClickListener {
    /**
     * Used as the Context for dialogs, intents, preferences and every database call.
     */
    Context context = this;
    final String logTag = "bowlapp";
    /**
     * Digit keys btn0..btn9 enter that many pins. btn_nextgame saves the game and closes the
     * screen instead of entering a ball.
     */
    Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn_spare, btn_strike, btn_nextgame;
    TextView tv_bowler, tv_game;

    ImageButton btn_prev_idx, btn_next_idx;
    Button btn_split;
    TextView tv_note;
    TextView tvMaxScore;
    Button btn_foul;
    LinearLayout llStatCompare;
    ImageButton ibtnHistory, ibtnStat, ibtnCompare;

    SettingData setting;
    long userId;
    boolean bAddMode;
    GameData gameData;
    /**
     * The game being entered, holding rolls, cursor, split and foul marks. Every redraw reads from
     * it, and it is parcelled into the saved state so that input in progress survives recreation.
     */
    ScoreDataEx scoreData;

    /**
     * Created at the end of onCreate and released in onDestroy. recordBall uses it for the key
     * sound.
     */
    private BowlingSound inputHelper;

    Myapp app;
    Button[] btn_frames = new Button[10];
    /**
     * 21 ball slots: slots 2i and 2i+1 belong to frame i, and frame 9 also owns slot 20.
     */
    Button[] btn_balls = new Button[21];
    Button[] btn_frame_score = new Button[10];

    /**
     * Position of the edited game in app.gameList, which is replaced on save. In add mode it is
     * only displayed and returned, because the new game is appended.
     */
    int gameIndex = -1;

    /**
     * In this class it is only written to and read back from the instance state.
     */
    ArrayList<String> myArray = new ArrayList<>();
    ArrayList<Integer> mFrameScoreArray = new ArrayList<>();

    /**
     * Request code for the note editor; onActivityResult handles only results carrying this code.
     */
    final int note_requestcode = 2000;



    public void clearButtonState() {

    }

    /**
     * Binds all views and wires their listeners. It must run before any refresh method, because
     * those dereference the button arrays filled here.
     */
    private void initViews() {
        int[] frame_ids = {
                R.id.btn_frame0, R.id.btn_frame1, R.id.btn_frame2, R.id.btn_frame3, R.id.btn_frame4,
                R.id.btn_frame5, R.id.btn_frame6, R.id.btn_frame7, R.id.btn_frame8, R.id.btn_frame9
        };
        int[] ball_ids = {
                R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04,
                R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09,
                R.id.btn_ball_10, R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14,
                R.id.btn_ball_15, R.id.btn_ball_16, R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19, R.id.btn_ball_20
        };
        int[] frame_score_ids = {
                R.id.btn_frame_score0, R.id.btn_frame_score1, R.id.btn_frame_score2, R.id.btn_frame_score3,
                R.id.btn_frame_score4,
                R.id.btn_frame_score5, R.id.btn_frame_score6, R.id.btn_frame_score7, R.id.btn_frame_score8,
                R.id.btn_frame_score9
        };

        for (int i = 0; i < 10; i++) {
            btn_frames[i] = findViewById(frame_ids[i]);
            // Frame and frame-score buttons carry their frame index as tag, so on_frame_click can
            // move the cursor to that frame.
            btn_frames[i].setTag(i);
            btn_frames[i].setOnClickListener(new Button.OnClickListener(){
                @Override
                public void onClick(View v) {
                    on_frame_click(v);
                }
            });
            btn_frame_score[i] = findViewById(frame_score_ids[i]);
            btn_frame_score[i].setTag(i);
            btn_frame_score[i].setOnClickListener(new Button.OnClickListener(){
                @Override
                public void onClick(View v) {
                    on_frame_click(v);
                }
            });
        }
        for (int i = 0; i < 21; i++) {
            btn_balls[i] = findViewById(ball_ids[i]);
            // The tag is the frame index that ScoreData.frameOf gives for the slot, so ball
            // buttons feed on_frame_click the same kind of tag as the frame buttons.
            btn_balls[i].setTag(ScoreData.frameOf(i));
            btn_balls[i].setOnClickListener(new Button.OnClickListener(){
                @Override
                public void onClick(View v) {
                    on_frame_click(v);
                }
            });
        }


        btn0 = findViewById(R.id.btn0);
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        btn5 = findViewById(R.id.btn5);
        btn6 = findViewById(R.id.btn6);
        btn7 = findViewById(R.id.btn7);
        btn8 = findViewById(R.id.btn8);
        btn9 = findViewById(R.id.btn9);
        btn_spare = findViewById(R.id.btn_spare);
        btn_strike = findViewById(R.id.btn_strike);
        btn_nextgame = findViewById(R.id.btn_nextgame);

        tv_bowler = findViewById(R.id.tv_bowler);
        tv_game = findViewById(R.id.tv_game);
        btn_prev_idx = findViewById(R.id.btn_prev_idx);
        btn_next_idx = findViewById(R.id.btn_next_idx);
        btn_prev_idx.setOnClickListener(this);
        btn_next_idx.setOnClickListener(this);

        btn_split = findViewById(R.id.btn_split);
        btn_split.setOnClickListener(this);

        tv_note = findViewById(R.id.tv_note);
        tv_note.setMovementMethod(new ScrollingMovementMethod());

        tvMaxScore = findViewById(R.id.tv_max_score);
        btn_foul = findViewById(R.id.btn_foul);
        btn_foul.setOnClickListener(this);

        Button[] numBtns = {btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0};
        for (Button b : numBtns) {
            b.setOnClickListener(this);
        }
        btn_spare.setOnClickListener(this);
        btn_strike.setOnClickListener(this);
        btn_nextgame.setOnClickListener(this);

        //stat, history, compare
        llStatCompare = findViewById(R.id.ll_hist_stat_cmp);
        ibtnHistory = findViewById(R.id.ibtn_history);
        ibtnStat = findViewById(R.id.ibtn_stat);
        ibtnCompare = findViewById(R.id.ibtn_compare);

        ibtnHistory.setOnClickListener(this);
        ibtnStat.setOnClickListener(this);
        ibtnCompare.setOnClickListener(this);

        // The preference is read once here, so the history/stat/compare row keeps this visibility
        // until the activity is recreated.
        PreferenceData preData = new PreferenceData(context);
        boolean show_stat_when_input = preData.isShowStatWhenInput();
        llStatCompare.setVisibility(show_stat_when_input ? View.VISIBLE:View.GONE);
    }


    /**
     * Each digit handler only forwards its digit as a character to recordBall; scoreData decides
     * what the character means for the current slot.
     */
    public void OnBtn0_Click(View v) {
        recordBall('0');
    }


    public void OnBtn1_Click(View v) {
        recordBall('1');

    }

    public void OnBtn2_Click(View v) {
        recordBall('2');
    }

    public void OnBtn3_Click(View v) {
        recordBall('3');
    }

    public void OnBtn4_Click(View v) {
        recordBall('4');
    }

    public void OnBtn5_Click(View v) {
        recordBall('5');
    }

    public void OnBtn6_Click(View v) {
        recordBall('6');
    }

    public void OnBtn7_Click(View v) {
        recordBall('7');
    }

    public void OnBtn8_Click(View v) {
        recordBall('8');
    }

    public void OnBtn9_Click(View v) {
        recordBall('9');
    }


    /**
     * Resets the keys to a first-ball layout, turns scoreData into a finished GameData, stores it
     * in app.gameList, then hands it to saveGameAndFinish.
     */
    public void OnBtnNextGame_Click(View v) {

        // enable all number buttons
        btn0.setEnabled(true);
        btn1.setEnabled(true);
        btn2.setEnabled(true);
        btn3.setEnabled(true);
        btn4.setEnabled(true);
        btn5.setEnabled(true);
        btn6.setEnabled(true);
        btn7.setEnabled(true);
        btn8.setEnabled(true);
        btn9.setEnabled(true);
        // After the reset, the digits and strike are enabled while spare and next game are
        // disabled.
        btn_spare.setEnabled(false);
        btn_strike.setEnabled(true);
        btn_nextgame.setEnabled(false);

        // Supplies score, totalRolls and strikeCount for the game record from the current rolls.
        FrameSummary fs = scoreData.buildSummary();

        // The reduced ball string is the form that is stored; onCreate expands it again with
        // ScoreStrings.normalizeBallString when building ScoreDataEx.
        String normalisedBallstr = ScoreStrings.reduceBallString(scoreData.getScoreString());

        // build the game record
        GameData gameData_NextGame;
        // Add mode builds a new record with id -1 and a creation time in seconds
        // (currentTimeMillis / 1000). Edit mode changes the passed-in gameData in place, so its id
        // and other fields are kept.
        if (bAddMode) {
            gameData_NextGame = new GameData(-1, setting.id, System.currentTimeMillis() / 1000, normalisedBallstr, fs.score, fs.totalRolls, fs.strikeCount);
            gameData_NextGame.gameType = setting.scoringSystem;
            gameData_NextGame.userId = userId;
        } else {
            gameData_NextGame = gameData;
            gameData_NextGame.setScoreInfo(normalisedBallstr, fs.score, fs.totalRolls, fs.strikeCount);
        }

        // These counts are derived from the score info set just above, so they must come after the
        // constructor or setScoreInfo.
        gameData_NextGame.openFrames = gameData_NextGame.countOpenFrames();
        gameData_NextGame.spareCount = gameData_NextGame.countSpareMarks();
        gameData_NextGame.spareChances = gameData_NextGame.countSpareChances();

        boolean bStdBowlMode = setting.isWorldBowling();

        // Split mask and pin list are copied from scoreData before computeFirstBallTotal and
        // refreshPins are called on the record.
        gameData_NextGame.splitMask = scoreData.getSplitString();
        gameData_NextGame.pins = scoreData.getPinDataList();
        gameData_NextGame.computeFirstBallTotal();
        gameData_NextGame.refreshPins(bStdBowlMode);

        Log.d(logTag, "onBtnNextGame_Click: , 1st_ball_avg=" + gameData_NextGame.firstBallTotal + ", split_str=" + gameData_NextGame.splitMask + "(" + gameData_NextGame.splitMask.length() + ")");

        // gameData holds the note as edited through onActivityResult. In edit mode this line
        // assigns the object's own comment to itself; in add mode it carries the note into the new
        // record.
        gameData_NextGame.comment = gameData.comment;
        gameData_NextGame.updateBallCount();
        gameData_NextGame.updatePerfect();

        // The foul mask is set before countFouls is called.
        gameData_NextGame.foulMask = scoreData.getAnnotate();
        gameData_NextGame.countFouls();
        gameData_NextGame.nonSplitSpares = gameData_NextGame.countNonSplitSpares();
        gameData_NextGame.nonSplitSpareChances = gameData_NextGame.countNonSplitSpareChances();

        // pinTotal must take score before the handicap is added to score on the next line.
        // Swapping the two lines would put the handicap into pinTotal.
        gameData_NextGame.pinTotal = gameData_NextGame.score;
        // Worked example: a pin score of 180 with handicap enabled and hcp 20 gives pinTotal 180
        // and score 200. With handicap disabled both stay 180.
        gameData_NextGame.score += setting.hcpEnabled ? setting.hcp : 0;

        // save to gameList
        if (bAddMode) {
            // Appending puts the game at index size-1, matching the "size + 1" game number that
            // onCreate shows in add mode.
            app.gameList.add(gameData_NextGame);
        } else {
            app.gameList.set(gameIndex, gameData_NextGame);
        }
        clearButtonState();
        highlightFrame(0);  // restore input color
        // Writes to the databases and finishes; nothing after this call runs on this screen.
        saveGameAndFinish(gameData_NextGame);

    }


    /**
     * Spare and strike go through recordBall as '/' and 'X', the same path as the digits.
     */
    public void OnBtnSpare_Click(View v) {
        recordBall('/');
    }

    public void OnBtnStrike_Click(View v) {
        recordBall('X');
    }


    /**
     * Asks before leaving. Yes finishes through finishWithResult without saving anything from this
     * screen, and No only closes the dialog.
     */
    public void confirmDiscard() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.app_name));
        builder.setIcon(R.drawable.ic_launcher);
        String msg = getString(R.string.DISCARD_DATA);
        builder.setMessage(msg);

        // positive button
        String strYes = getString(R.string.YES);
        builder.setPositiveButton(strYes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishWithResult();
            }
        });

        String strNo = getString(R.string.NO);
        builder.setNegativeButton(strNo, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // create and show alert dialog
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Sets which keys can be pressed from the BallState of the current slot, moves the highlight,
     * and recomputes the maximum reachable score.
     */
    public void refreshControls() {
        // Indexed by digit value, so all10[i] is the key for i pins.
        Button[] all10 = new Button[10];
        BallState slot = scoreData.getCurrentSlotInfo();

        btn_spare.setEnabled(slot.spareAllowed);
        btn_strike.setEnabled(slot.strikeAllowed);
        btn_nextgame.setEnabled(slot.open);
        btn_foul.setEnabled(slot.foulAllowed);

        all10[0] = btn0;
        all10[1] = btn1;
        all10[2] = btn2;
        all10[3] = btn3;
        all10[4] = btn4;
        all10[5] = btn5;
        all10[6] = btn6;
        all10[7] = btn7;
        all10[8] = btn8;
        all10[9] = btn9;


        // first disable everything
        for (int i = 0; i < 10; i++) {
            all10[i].setEnabled(false);
        }

        // enable button from 0 to 'pins'
        for (int i = 0; i < 10; i++) {
            // Only keys 0..slot.pins stay enabled. For example, with slot.pins = 3, keys 0-3 are
            // enabled and 4-9 stay disabled; a negative value leaves all ten disabled.
            if (i <= slot.pins) all10[i].setEnabled(true);
        }

        //show cursor
        highlightFrame(scoreData.getCurrentFrame());

        // update max possible score
        int maxScore =ScoreDataEx.computeTotal(setting.scoringSystem,setting.noTap,
                scoreData.getScoreString());
        tvMaxScore.setText(getString(R.string.MAX) +" : " +  maxScore);
    }

    /**
     * Mirror of onSaveInstanceState: the keys read here must match the ones written there. These
     * keys differ from the intent extras ("gameIndex" and "gameData" here, "GameIndex" and
     * "GameData" in onCreate).
     */
    public void restoreState(Bundle savedInstanceState) {
        app.restoreState(savedInstanceState);
        Log.v(logTag, "Activity_score2_add_edit : Restore from bundle : gameList.size()=" + app.gameList.size());

        myArray = savedInstanceState.getStringArrayList("myArray");
        mFrameScoreArray = savedInstanceState.getIntegerArrayList("frameScoreArray");
        setting = savedInstanceState.getParcelable("setting");
        userId = savedInstanceState.getLong("user_id");
        bAddMode = savedInstanceState.getBoolean("bAddMode");
        gameIndex = savedInstanceState.getInt("gameIndex");
        gameData = savedInstanceState.getParcelable("gameData");
        scoreData = savedInstanceState.getParcelable("scoreDataEx");
    }


    /**
     * Sets all frame and ball buttons to the default border,
     * highlights the buttons of the current frame
     * and marks the cursor position ball button.
     *
     * @param idx 0..9, the current frame idx
     */
    public void highlightFrame(int idx) {
        // An out-of-range frame index returns before any background is changed, including the
        // cursor mark.
        if ((idx < 0) || (idx > 9)) return;
        int cursor = scoreData.getCursor();

        // Example: idx = 3 highlights frame score 3 and ball slots 6 and 7, and resets all other
        // frames. For frame 9 the third slot 20 is handled as well.
        for (int i = 0; i < 10; i++) {
            if (idx != i) {
                // set all  frame/ ball button back to default color
                btn_frame_score[i].setBackgroundResource(R.drawable.bowl_frame_border);
                btn_balls[2 * i].setBackgroundResource(R.drawable.bowl_frame_border);
                btn_balls[2 * i + 1].setBackgroundResource(R.drawable.bowl_frame_border);
                if (i == 9) btn_balls[2 * i + 2].setBackgroundResource(R.drawable.bowl_frame_border);
            } else {
                // set current frame/ball to color
                btn_frame_score[i].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                btn_balls[2 * i].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                btn_balls[2 * i + 1].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                if (i == 9) btn_balls[2 * i + 2].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
            }
        }
        // The cursor mark is drawn last, over the frame highlight. A cursor outside 0..20 gets no
        // mark.
        if (cursor >= 0 && cursor <= 20) {
            btn_balls[cursor].setBackgroundResource(R.drawable.bowl_frame_border_highlight_input);
        }
    }

    /**
     * The tag argument is not read; all 21 ball slots are rewritten from scoreData on every call.
     */
    public void updateBallTexts(String tag)  //update 1st, 2nd, 3rd ball
    {
        for (int i = 0; i < 21; i++) {
            btn_balls[i].setText(scoreData.getCharAt(i));
        }
    }

    // example : frame score : 18, 46, 61, 78, 81, 91, 108, ...

    public void updateFrameScores()  //update cumulative frame scores
    {
        mFrameScoreArray = scoreData.getCumulativeList();
        int nCount = mFrameScoreArray.size();
        for (int i = 0; i < 10; i++) {
            if (i < nCount) {
                btn_frame_score[i].setText("" + mFrameScoreArray.get(i));
            } else {
                btn_frame_score[i].setText("");
            }
        }
    }


    /**
     * Finishes with RESULT_OK and an empty intent, so the caller receives no "setting" or
     * "add_mode" extras on this path.
     */
    public void finishWithResult() {
        Intent ret = new Intent();
        setResult(RESULT_OK, ret);
        finish();
    }

    public void openCompare() {
        Intent intent = new Intent(context, Activity_compare_tab.class);
        startActivity(intent);
    }

    public void openHistory() {
        Intent i = new Intent(context, Activity_History_cursor.class);
        startActivity(i);
    }


    /**
     * The order matters: the roll is stored first, and refreshControls runs last because it reads
     * the new slot state and cursor.
     */
    public void recordBall(char c){
        inputHelper.playSound(context, c);
        scoreData.recordRoll(c);
        updateBallTexts("");
        updateFrameScores();
        refreshControls();
    }

    /**
     * The animation preference is read again on every click, so a change takes effect without
     * recreating the activity.
     */
    public void animate_button(View v) {
        PreferenceData preData = new PreferenceData(context);
        boolean enable_anim = preData.isAnimationEnabled();
        if (enable_anim) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
            v.startAnimation(animation);
        }
    }


    /**
     * Handles the split button and updates the display.
     */
    public void undoLastBall() {
        // Used by btn_split. After scoreData.markCurrentSlot, it redraws the same three parts as
        // recordBall, without playing a sound.
        scoreData.markCurrentSlot();
        updateBallTexts("");
        updateFrameScores();
        refreshControls();
    }

    public void openStats() {
        Intent i = new Intent(context, Activity_stat_tab.class);
        startActivity(i);
    }

    public void openNote(){
        startNoteEditor();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed and replaced by the discard dialog; the matching
        // key-up and all other keys go to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                confirmDiscard();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Hands the current comment to the note editor. The edited text comes back through
     * onActivityResult under note_requestcode.
     */
    public void startNoteEditor() {
        Log.d(logTag, "onTvNote_Click: ");
        Bundle bundle = new Bundle();
        bundle.putInt("gameIndex", gameIndex);
        bundle.putString("strNote", gameData.comment);

        Intent intent = new Intent(context, Activity_note.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, note_requestcode);
    }

    /**
     * Runs after the game is already in app.gameList, so summarizeGames includes it. The summary
     * row is saved before the game and pin rows are written.
     */
    public void saveGameAndFinish(GameData gameData_NextGame) {

        gameData_NextGame.saveToRecord();

        setting.summarizeGames(context, app.gameList);
        setting.userId = userId;
        // Handicap counts once per game. For example, baseTotal 540, gameCount 3 and hcp 20
        // enabled give seriesTotal 600.
        setting.seriesTotal = setting.baseTotal + setting.gameCount * (setting.hcpEnabled ? setting.hcp : 0);
        setting.updateBracket();
        SummaryDatabase.saveSummary(context, setting);

        if (bAddMode) {
            GameTable.addGame(context, setting.id, gameData_NextGame);
            // Pin ids are set after the game row is written, so the pins carry the game's id
            // as it stands after addGame.
            gameData_NextGame.setPinIds(setting.id, gameData_NextGame.id, 1);
            PinTableDao.insertAllColumns(context, gameData_NextGame.pins);

        } else {
            // In edit mode the game keeps its id, so its pins are updated by that id instead of
            // inserted.
            GameTable.updateGame(context, setting.id, gameData_NextGame);

            // update pin table
            gameData_NextGame.setPinIds(setting.id, gameData_NextGame.id, 1);
            PinTableDao.updatePinsByIds(context, setting.id, gameData_NextGame.id, gameData_NextGame.pins);

        }
        gameData_NextGame.logPins("E");
        // These keys match the ones onCreate reads from its own extras ("add_mode", "GameIndex",
        // "setting").
        Bundle bundle = new Bundle();
        bundle.putBoolean("add_mode", bAddMode);
        bundle.putInt("GameIndex", gameIndex);
        bundle.putParcelable("setting", setting);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }

    public void refreshNote() {
        // An empty comment shows "---" so the note view is never blank.
        if (gameData.comment.length() == 0) {
            tv_note.setText("---");
        } else {
            tv_note.setText(gameData.comment);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the note editor is handled; any other result leaves the comment
        // unchanged.
        if (requestCode == note_requestcode && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                int gameIndex = bundle.getInt("gameIndex");
                String strNote = bundle.getString("strNote");
                // Storing the note in gameData is what lets OnBtnNextGame_Click copy it into the
                // saved record.
                gameData.comment = strNote;
                refreshNote();
            }
        }
    }

    public void onBtnFoul_click(View v) {
        recordBall('F');
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity. Input and navigation keys animate before acting, while the
        // history, stat and compare buttons open their screens without animation.
        if (v == btn_foul) {
            animate_button(v);
            onBtnFoul_click(v);
        }
        if (v == btn0) {
            animate_button(v);
            OnBtn0_Click(v);
        }
        if (v == btn1) {
            animate_button(v);
            OnBtn1_Click(v);
        }

        if (v == btn2) {
            animate_button(v);
            OnBtn2_Click(v);
        }
        if (v == btn3) {
            animate_button(v);
            OnBtn3_Click(v);
        }

        if (v == btn4) {
            animate_button(v);
            OnBtn4_Click(v);
        }

        if (v == btn5) {
            animate_button(v);
            OnBtn5_Click(v);
        }

        if (v == btn6) {
            animate_button(v);
            OnBtn6_Click(v);
        }

        if (v == btn7) {
            animate_button(v);
            OnBtn7_Click(v);
        }

        if (v == btn8) {
            animate_button(v);
            OnBtn8_Click(v);
        }

        if (v == btn9) {
            animate_button(v);
            OnBtn9_Click(v);
        }

        if (v == btn_spare) {
            animate_button(v);
            OnBtnSpare_Click(v);
        }

        if (v == btn_strike) {
            animate_button(v);
            OnBtnStrike_Click(v);
        }

        if (v == btn_nextgame) {
            animate_button(v);
            OnBtnNextGame_Click(v);
        }

        if (v == btn_split) {
            animate_button(v);
            undoLastBall();
        }

        if (v == btn_prev_idx) {
            animate_button(v);
            on_btn_prev_idx(v);
        }

        if (v == btn_next_idx) {
            animate_button(v);
            on_btn_next_idx(v);
        }

        if(v == ibtnHistory){
            openHistory();
        }
        if(v == ibtnStat){
            openStats();
        }
        if(v == ibtnCompare){
            openCompare();
        }

    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "Activity_score2_add_edit_new : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_add_edit_new);

        // Screens under 7 inches are locked to portrait. Larger ones can rotate, which goes
        // through the saved-state path below.
        if (!(AndroidVersion.getScreenInches(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();
        // Cancel is the default result, so leaving any other way reports RESULT_CANCELED unless
        // finishWithResult or saveGameAndFinish later sets RESULT_OK.
        setResult(RESULT_CANCELED);
        app = (Myapp) getApplication();

        Bundle bundle_this;
        // On recreation, everything including the parcelled scoreData comes from the saved state,
        // and the intent extras are not read again.
        if (savedInstanceState != null) {
            // Recreate Myviews after screen rotation
            bundle_this = savedInstanceState;
            restoreState(bundle_this);
        } else {
            bundle_this = getIntent().getExtras();
            if (bundle_this != null) {
                //activity is created at first time
                setting = bundle_this.getParcelable("setting");
                userId = bundle_this.getLong("user_id");
                bAddMode = bundle_this.getBoolean("add_mode");
                gameIndex = bundle_this.getInt("GameIndex");

                gameData = bundle_this.getParcelable("GameData");
                Log.d(logTag, "Activity_score : onCreate: user_id=" + userId);

                // The stored score code is expanded with normalizeBallString before being given to
                // ScoreDataEx, the reverse of the reduceBallString step used when saving.
                scoreData = new ScoreDataEx(setting.scoringSystem,setting.noTap,
                        ScoreStrings.normalizeBallString(gameData.scoreCode),
                        gameData.splitMask,gameData.foulMask,
                        gameData.comment);
                scoreData.setPinDataList(gameData.pins);
            }
        }

        setTitle(getString(bAddMode ? R.string.ADD : R.string.EDIT) + (AppConfig.isLegacy() ? " ScoreDataEx":""));
        String s = setting.formatDateTimeString(context, this) + "\r\n" + UserDatabase.getUserName(context, userId) + "   " + setting.noTapLabel(context);
        tv_bowler.setText(s);

        // Example: in add mode with 2 games in the list, the screen shows "Game : 3". In edit mode
        // with gameIndex 0, it shows "Game : 1".
        int game_index = bAddMode ? app.gameList.size() : gameIndex;
        tv_game.setText(getString(R.string.GAME) + " : " + (game_index + 1));

        // enable nextgame button in edit mode
        if (!bAddMode) btn_nextgame.setEnabled(true);

        // update gui
        scoreData.setCursor(20);
        updateBallTexts("");
        updateFrameScores();
        refreshControls();
        refreshNote();
        Log.d(logTag, "Activity_score2_add_edit : onCreate: scoreSystem = " + setting.scoringSystem);
        // Created after the first refresh; recordBall only runs on clicks, which come after
        // onCreate has returned.
        inputHelper = new BowlingSound(context);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_score_add_edit, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inputHelper.release();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The ball-speed screen opens as a plain activity with no result. The note item goes
        // through the note editor and its request code.
        if (id == R.id.menu_ball_speed) {
            Intent intent = new Intent(context, Activity_ball_speed.class);
            startActivity(intent);
            return true;
        }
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

    /**
     * Writes the app state first and then each field under the keys that restoreState reads.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        app.saveState(savedInstanceState);

        savedInstanceState.putStringArrayList("myArray", myArray);
        savedInstanceState.putIntegerArrayList("frameScoreArray", mFrameScoreArray);
        savedInstanceState.putParcelable("setting", setting);
        savedInstanceState.putLong("user_id", userId);
        savedInstanceState.putBoolean("bAddMode", bAddMode);
        savedInstanceState.putInt("gameIndex", gameIndex);
        savedInstanceState.putParcelable("gameData", gameData);
        savedInstanceState.putParcelable("scoreDataEx", scoreData);
    }

    /**
     * Only the cursor moves, so the ball texts and frame scores are not redrawn; refreshControls
     * updates the keys and the highlight.
     */
    public void on_btn_next_idx(View v) {
        scoreData.advance();
        refreshControls();
    }

    public void on_btn_prev_idx(View v) {
        scoreData.retreat();
        refreshControls();
    }

    /**
     * The tag is a frame index, and the cursor goes to that frame's first slot. For example,
     * tapping the frame button of frame 4 sets the cursor to slot 8.
     */
    public void on_frame_click(View v) {
        int idx = (Integer) v.getTag(); //idx : current frame (0..9)
        Log.d(logTag, "on_frame_click: " + idx);
        scoreData.setCursor(idx * 2);
        refreshControls();
    }
}
