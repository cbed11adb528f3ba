/*
 * Records one bowling game per bowler, ball by ball, for several bowlers who take turns, and
 * returns the edited games to the activity that started it. Settings, the bowler list and the game
 * list arrive as intent extras, or from the saved-state bundle after a restart, and the current
 * game's score code seeds a ScoreDataEx that holds 21 ball slots and a cursor over them. Pin taps
 * change only the local pinTable; the next-frame, spare, strike and foul buttons record a roll
 * into scoreData and then redraw everything from it. Before any roll is recorded or the cursor
 * moves, saveFrameBoardInfo and saveCurrentBall write the board seek bars and the chosen ball into
 * the current slot, so that state follows the cursor. OK writes scoreData back into gameList and
 * returns it; Back asks whether to discard.
 */
package com.norritec.Activity_multi_main2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;


import app.bowling.BallTable;
import app.bowling.UserDatabase;

import app.bowling.stats.FrameSummary;
import app.bowling.stats.PinPatternRenderer;

import app.bowling.util.AndroidVersion;
import app.bowling.util.AppConfig;
import app.bowling.util.BowlingSound;
import app.bowling.util.DarkModeHelper;

import app.belrevan.BallState;
import app.belrevan.FramePosition;
import app.belrevan.PinTable;
import app.belrevan.ScoreStrings;

import com.norritec.Activity_ball.Activity_ball;
import com.norritec.Activity_ball_speed.Activity_ball_speed;
import com.norritec.Activity_compare.Activity_compare_tab;
import com.norritec.Activity_frame_note.Activity_frame_note;
import com.norritec.Activity_history_cursor.Activity_History_cursor;
import com.norritec.Activity_note.Activity_note;
import com.norritec.Activity_pin_setting.Activity_pin_setting;
import com.norritec.Activity_preferences.Activity_preferences;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.Activity_setting_edit.Activity_setting_edit_ex2;
import com.norritec.Activity_stat.Activity_stat_tab;
import com.norritec.data.BallData;
import com.norritec.data.BoardData;
import com.norritec.data.GameMultiData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.data_ex.ScoreDataEx;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import dialog.BallSelectDialog;
import dialogs.BoardDialog;
import dialogs.ResultListener;

import java.util.ArrayList;

/**
 * Handles every tap in one onClick by comparing the clicked view with each stored widget; the pin,
 * frame, ball and score buttons and the pin layouts carry integer tags that the handlers read
 * back.
 */
public class Activity_multi_pin_input2_new extends MyLangCompat implements View.OnClickListener {
    Context context = this;
    final String logTag = "bowlapp";
    /**
     * Pin buttons hold tags 1 to 10 in layout order, which on_pin_click maps to OnPin1_Click
     * through OnPin10_Click and so to indexes 0 to 9.
     */
    Button[] pinButtons = new Button[10];
    Button[] frameButtons = new Button[10];
    /**
     * One button per ball slot: two for each of frames 1 to 9 (slots 0 to 17) and three for the
     * tenth frame (slots 18 to 20).
     */
    Button[] ballButtons = new Button[21];
    Button[] frameScoreButtons = new Button[10];
    LinearLayout[] pinLayouts = new LinearLayout[10];
    ImageView[] frameImages = new ImageView[10];
    ImageView[] ballImages = new ImageView[21];
    /**
     * Per-pin mark for the roll being entered: 1 draws the pin with its down icon and puts it into
     * buildPinString, 0 draws its number icon.
     */
    int[] pinTable = new int[10];
    /**
     * Pins marked false here get the disabled icon and are skipped by togglePin and
     * onBtn_Flip_Click; refreshPinStatus copies both arrays from the current slot.
     */
    boolean[] pinEnabled = new boolean[10];
    ImageButton toggleButton, nextFrameButton;
    Button spareButton;
    Button strikeButton;
    Button foulButton;
    TextView bowlerText;
    TextView gameText;
    TextView maxScoreText;
    Button okButton;
    ImageButton prevIndexButton;
    ImageButton nextIndexButton;
    TextView noteText;
    ImageButton nextBowlerButton;
    //boardsection
    TextView targetValueText;
    TextView standValueText;
    ImageView handImage, leftImage1, leftImage2, rightImage1, rightImage2;
    ImageView switchImage;
    LinearLayout boardSection;
    SeekBar targetSeekBar;
    SeekBar standSeekBar;
    ImageButton ballButton;
    LinearLayout ballSection;
    LinearLayout historyStatLayout;
    ImageButton historyButton, statButton, compareButton;
    /**
     * Score state for the game being edited; it is rebuilt whenever nextGame switches game and
     * replaced when a note screen returns one.
     */
    ScoreDataEx scoreData;
    SettingData settings;
    long userId;
    /**
     * In add mode the ball picker switches to the dialog with a fill option while the current
     * frame is not yet done.
     */
    boolean addMode;
    GameMultiData gameData;          // 1 game data
    /**
     * Starts at -1 until extras or the saved bundle set it; it indexes gameList when the game is
     * saved.
     */
    int gameIndex = -1;
    /**
     * Moves in step with gameIndex in nextGame, so the n-th bowler in userList is paired with the
     * n-th game in gameList.
     */
    int userIndex;
    ArrayList<UserTeamData> userList = new ArrayList<>();
    UserTeamData userTeam;
    ArrayList<GameMultiData> gameList = new ArrayList<GameMultiData>();
    /**
     * Only passed through: read from the extras or bundle, saved again on rotation, and sent to
     * the frame note screen.
     */
    int globalGameIndex;
    Myapp app;
    /**
     * Ball chosen for the slot under the cursor, -1 when none; saveCurrentBall writes it into
     * scoreData and refreshScoreState reads it back after each cursor move.
     */
    long currentBallId = -1;
    /**
     * Plays a sound for each recorded roll; created at the end of onCreate and released in
     * onDestroy.
     */
    private BowlingSound frameMarker;

    /**
     * Request codes that onActivityResult uses to tell the returning screens apart; each must stay
     * distinct.
     */
    final int requestSettingEdit = 1001;
    final int requestPinSetting = 1002;
    final int requestNote = 1003;
    final int requestFrameNote = 1004;
    final int requestBall = 1005;

    /**
     * Mirrors whether the board section is shown; saveFrameBoardInfo stores board values only
     * while it is true.
     */
    boolean boardVisible = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "Activity_multi_pin_input2_new : onCreate: ");
        Intent i;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_pin_input2_new);

        // Below version 7.0 the screen is locked to portrait; from 7.0 on, rotation is allowed and
        // the state bundle carries the data across.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();
        // 0 is RESULT_CANCELED, so leaving by any path other than saveAndReturn reports no change.
        setResult(0);
        app = (Myapp) this.getApplication();

        // After a restart every field, including scoreData and userTeam, comes from the bundle, so
        // the intent extras are read only on a fresh start.
        if (savedInstanceState != null) {
            // after screen rotation or activity destroyed, the data is restored from this bundle
            restoreState(savedInstanceState);
            updateBallLabels("");
            updateFrameScores();
            refreshScoreState();
        } else {
            i = getIntent();
            Bundle b = i.getExtras();
            if (b != null) {
                settings = b.getParcelable("setting");
                userId = b.getLong("user_id");
                addMode = b.getBoolean("add_mode");
                gameIndex = b.getInt("GameIndex");
                gameData = b.getParcelable("GameMultiData");
                userIndex = b.getInt("user_idx");
                userList = b.getParcelableArrayList("sel_userList");
                gameList = b.getParcelableArrayList("gameList");
                globalGameIndex = b.getInt("g_gameIndex");

                // The game's stored code is turned into the full ball string before it seeds
                // ScoreDataEx, together with the split and foul masks and the note.
                String ball = ScoreStrings.normalizeBallString(gameData.scoreCode);
                scoreData = new ScoreDataEx(settings.scoringSystem, settings.noTap, ball, gameData.splitMask, gameData.foulMask, gameData.note);
                // The pin display option, the per-ball pin data and whether board values are
                // tracked must be set before the first refresh reads the slots.
                scoreData.enablePins(app.showRemain);
                scoreData.setPinDataList(gameData.pins);
                scoreData.setHasTargetStand(!gameData.allPinsValid());
            }
            // On a fresh start the bowler record, including the hand flag, is loaded from the
            // database by id; after a restart it comes from the bundle instead.
            userTeam = UserDatabase.queryUser(context, false, String.format("where id=%d", userId));
        }
        // refreshAll moves the cursor to slot 20 and draws everything; onBoardSaved is an empty
        // hook.
        refreshAll();
        setInputMode();
        onBoardSaved();

        // board section is shown only when the game has no complete pin data
        boolean board_visible = !gameData.allPinsValid();
        // The local flag and the section visibility are set together so the switch icon and
        // saveFrameBoardInfo stay in agreement.
        setBoardSectionVisible(board_visible);
        boardVisible = board_visible;

        // userTeam.enabled picks the right-hand icon when true and the left-hand icon when false;
        // the same flag is passed to every BoardData.setPosition.
        handImage.setImageResource((userTeam.enabled) ? R.drawable.icon_right_hand_128 : R.drawable.icon_left_hand_128);
        showBallIcon();

        // Any handler that plays a sound relies on this object, so it must exist before the first
        // tap.
        frameMarker = new BowlingSound(context);
    }

    private void initViews() {
        int i;

        toggleButton = (ImageButton) findViewById(R.id.btn_toggle);
        spareButton = (Button) findViewById(R.id.btn_spare);
        strikeButton = (Button) findViewById(R.id.btn_strike);
        nextFrameButton = (ImageButton) findViewById(R.id.btn_nextframe);

        toggleButton.setOnClickListener(this);
        spareButton.setOnClickListener(this);
        strikeButton.setOnClickListener(this);
        nextFrameButton.setOnClickListener(this);

        bowlerText = (TextView) findViewById(R.id.tv_bowler);
        gameText = (TextView) findViewById(R.id.tv_game);

        //pin buttons
        int[] pin_ids = {R.id.btn_pin1, R.id.btn_pin2, R.id.btn_pin3, R.id.btn_pin4, R.id.btn_pin5, R.id.btn_pin6, R.id.btn_pin7, R.id.btn_pin8, R.id.btn_pin9, R.id.btn_pin10};
        for (i = 0; i < 10; i++) {
            pinButtons[i] = (Button) findViewById(pin_ids[i]);
            // Tags are 1-based here but 0-based on the frame, score and layout arrays;
            // on_pin_click relies on the 1 to 10 range.
            pinButtons[i].setTag(i + 1);
            pinButtons[i].setOnClickListener(this);
        }

        //frame buttons
        int[] ids = {R.id.btn_frame0, R.id.btn_frame1, R.id.btn_frame2, R.id.btn_frame3, R.id.btn_frame4, R.id.btn_frame5, R.id.btn_frame6, R.id.btn_frame7, R.id.btn_frame8, R.id.btn_frame9};
        for (i = 0; i < 10; i++) {
            frameButtons[i] = (Button) findViewById(ids[i]);
            // on_frame_click reads this tag as a frame number and puts the cursor on twice its
            // value, the first ball of that frame.
            frameButtons[i].setTag(i);
            frameButtons[i].setOnClickListener(this);
        }

        //ball buttons
        ids = new int[]{
                R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04,
                R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09,
                R.id.btn_ball_10, R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14,
                R.id.btn_ball_15, R.id.btn_ball_16, R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19, R.id.btn_ball_20
        };
        for (i = 0; i < 21; i++) {
            ballButtons[i] = (Button) findViewById(ids[i]);
            // Each ball button carries the frame it belongs to rather than its own slot, so a tap
            // on any ball in a frame moves the cursor to that frame's first ball.
            ballButtons[i].setTag(ScoreData.frameOf(i));
            ballButtons[i].setOnClickListener(this);
        }


        //frame score buttons
        ids = new int[]{
                R.id.btn_frame_score0, R.id.btn_frame_score1, R.id.btn_frame_score2, R.id.btn_frame_score3, R.id.btn_frame_score4, R.id.btn_frame_score5, R.id.btn_frame_score6, R.id.btn_frame_score7, R.id.btn_frame_score8, R.id.btn_frame_score9
        };
        for (i = 0; i < 10; i++) {
            frameScoreButtons[i] = (Button) findViewById(ids[i]);
            frameScoreButtons[i].setTag(i);
            frameScoreButtons[i].setOnClickListener(this);
        }

        //pin layout, this is like a button click
        int[] pin_layout_id = {R.id.ll_pin1, R.id.ll_pin2, R.id.ll_pin3, R.id.ll_pin4, R.id.ll_pin5, R.id.ll_pin6, R.id.ll_pin7, R.id.ll_pin8, R.id.ll_pin9, R.id.ll_pin10};
        for (i = 0; i < 10; i++) {
            pinLayouts[i] = (LinearLayout) findViewById(pin_layout_id[i]);
            // Layout tag i is also read as a frame number by on_frame_click, so tapping pin area i
            // puts the cursor on slot 2*i.
            pinLayouts[i].setTag(i);
            pinLayouts[i].setOnClickListener(this);
        }


        int[] image_id = {R.id.iv_frame1, R.id.iv_frame2, R.id.iv_frame3, R.id.iv_frame4, R.id.iv_frame5, R.id.iv_frame6, R.id.iv_frame7, R.id.iv_frame8, R.id.iv_frame9, R.id.iv_frame10};
        for (i = 0; i < 10; i++) {
            frameImages[i] = (ImageView) findViewById(image_id[i]);
        }

        //index buttons
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        prevIndexButton = (ImageButton) findViewById(R.id.btn_prev_idx);
        nextIndexButton = (ImageButton) findViewById(R.id.btn_next_idx);
        prevIndexButton.setOnClickListener(this);
        nextIndexButton.setOnClickListener(this);

        /*note*/
        noteText = (TextView) findViewById(R.id.tv_note);
        // add scrolling
        noteText.setMovementMethod(new ScrollingMovementMethod());
        noteText.setOnClickListener(this);

        nextBowlerButton = (ImageButton) findViewById(R.id.btn_next_bowler);
        nextBowlerButton.setOnClickListener(this);
        maxScoreText = (TextView) findViewById(R.id.tv_max_score);
        gameText.setVisibility(View.GONE);

        //foul button
        foulButton = (Button) findViewById(R.id.btn_foul);
        foulButton.setOnClickListener(this);

        // board section
        targetValueText = (TextView) findViewById(R.id.tv_target_val);
        standValueText = (TextView) findViewById(R.id.tv_stand_val);
        targetSeekBar = (SeekBar) findViewById(R.id.seekBar_target);
        standSeekBar = (SeekBar) findViewById(R.id.seekBar_stand);
        handImage = (ImageView) findViewById(R.id.iv_hand);
        leftImage1 = (ImageView) findViewById(R.id.iv_left1);
        rightImage1 = (ImageView) findViewById(R.id.iv_right1);
        leftImage2 = (ImageView) findViewById(R.id.iv_left2);
        rightImage2 = (ImageView) findViewById(R.id.iv_right2);
        switchImage = (ImageView) findViewById(R.id.iv_sw);
        handImage.setOnClickListener(this);
        leftImage1.setOnClickListener(this);
        leftImage2.setOnClickListener(this);
        rightImage1.setOnClickListener(this);
        rightImage2.setOnClickListener(this);
        switchImage.setOnClickListener(this);
        boardSection = (LinearLayout) findViewById(R.id.ll_board_section);

        // Both bars run from 0 to BoardData.lastIndex, the same bounds that the increment and
        // decrement helpers clamp to.
        targetSeekBar.setMax(BoardData.lastIndex);
        standSeekBar.setMax(BoardData.lastIndex);
        targetSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Every progress change, whether from the user or from setProgress, redraws the
                // label through setTargetPosition.
                setTargetPosition(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        standSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                setStandPosition(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //Ball image
        ballButton = (ImageButton) findViewById(R.id.ibtn_ball);
        ballButton.setOnClickListener(this);

        ballSection = (LinearLayout) findViewById(R.id.ll_ball);
        int[] ballImageIds = {
                R.id.iv_ball_00, R.id.iv_ball_01, R.id.iv_ball_02, R.id.iv_ball_03, R.id.iv_ball_04, R.id.iv_ball_05, R.id.iv_ball_06, R.id.iv_ball_07, R.id.iv_ball_08, R.id.iv_ball_09,
                R.id.iv_ball_10, R.id.iv_ball_11, R.id.iv_ball_12, R.id.iv_ball_13, R.id.iv_ball_14, R.id.iv_ball_15, R.id.iv_ball_16, R.id.iv_ball_17, R.id.iv_ball_18, R.id.iv_ball_19,
                R.id.iv_ball_20
        };
        for (i = 0; i < 21; i++) {
            ballImages[i] = (ImageView) findViewById(ballImageIds[i]);
        }

        historyStatLayout = (LinearLayout) findViewById(R.id.ll_hist_stat_cmp);
        historyButton = (ImageButton) findViewById(R.id.ibtn_history);
        statButton = (ImageButton) findViewById(R.id.ibtn_stat);
        compareButton = (ImageButton) findViewById(R.id.ibtn_compare);
        historyButton.setOnClickListener(this);
        statButton.setOnClickListener(this);
        compareButton.setOnClickListener(this);

        /*hide history stat*/
        PreferenceData pd =  new PreferenceData(context);
        // Read once when the views are built, so a change in preferences shows only after the
        // activity is created again.
        boolean b = pd.isShowStatWhenInput();
        historyStatLayout.setVisibility(b?View.VISIBLE:View.GONE);

    }

    public void onBtnFoul_click(View view) {

        // The foul is saved into the current slot's board and ball first, then recorded as an
        // empty pin string with the foul flag set.
        frameMarker.playSound(context, 'F');
        saveFrameBoardInfo();

        saveCurrentBall();
        scoreData.recordRollWithFlag("", true);

        // The views are redrawn before refreshScoreState, which enables buttons and pins for the
        // slot the record moved the cursor to.
        refreshScoreViews();
        refreshScoreState();
    }


    public void refreshPinStatus() {
        // Loads the pin state of the slot under the cursor into the local arrays, which togglePin
        // and buildPinString then work on.
        PinTable pdt = scoreData.getCurrentSlot();
        Log.d(logTag, "show_current_pin_status_byIdx: \r\n" + scoreData.describe());
        Log.d(logTag, "show_current_pin_status_byIdx: \r\n" + pdt.describe());

        for (int i = 0; i < 10; i++) {
            // Values are copied, not shared, so taps change only this activity's arrays until the
            // next record.
            pinTable[i] = pdt.pinState[i];
            pinEnabled[i] = pdt.enabled[i];
        }

        // Also refreshes the ball button icon and the per-slot ball images, which depend on the
        // same cursor.
        updatePinImages();
        showBallIcon();
        showBallImages();
    }

    public void setInputMode() {
        // Keeps the soft keyboard hidden on this screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pin2_add_modify, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Each menu entry opens one screen; those that return data use startActivityForResult with
        // a request code that onActivityResult checks.
        if (id == R.id.menu_ball_edit) {
            openBallEdit();
            return true;
        }

        if (id == R.id.menu_ball_speed) {
            Intent intent = new Intent(context, Activity_ball_speed.class);
            startActivity(intent);
            return true;
        }

        if (id == R.id.menu_edit) {
            openSettingEdit(context);
            return true;
        }

        if (id == R.id.menu_frame_note) {
            openFrameNote();
            return true;
        }

        if (id == R.id.menu_seting) {
            openPinSetting();
            return true;
        }
        if (id == R.id.menu_pref) {
            openPreferences();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inverts every enabled pin and leaves disabled ones as they are; for example marks
     * {1,0,0,...} become {0,1,1,...} when all are enabled.
     */
    public void onBtn_Flip_Click(View v) {
        for (int i = 0; i < 10; i++) {
            if (pinEnabled[i]) {
                pinTable[i] = 1 - pinTable[i];
            }
        }

        updatePinImages();
    }

    /**
     * Records the marked pins as one roll into the slot under the cursor, after saving that slot's
     * board and ball.
     */
    public void onBtnFrame_Click(View v) {
        saveFrameBoardInfo();

        saveCurrentBall();
        String pinStr = buildPinString();

        Log.d(logTag, "onBtnFrame_Click: PinStr=" + pinStr);
        Log.d(logTag, "onBtnFrame_Click: pinenablecount=" + countDisabledPins());

        // Each marked pin adds one character to pinStr, so the length counts marked pins; for
        // example 3 marked with 3 disabled gives 3 - 3 = 0 and plays '0', otherwise 'X' plays.
        if (pinStr.length() - countDisabledPins() == 0) {
            frameMarker.playSound(context, '0');
        } else {
            frameMarker.playSound(context, 'X');
        }

        // The false flag records a normal roll; the foul button passes true with an empty string.
        scoreData.recordRollWithFlag(pinStr, false);
        refreshScoreViews();
        refreshScoreState();
    }

    /**
     * Writes the seek bar values as board data into the slot under the cursor, so it must run
     * before the cursor moves or the values go to the wrong ball.
     */
    public void saveFrameBoardInfo() {
        if (!boardVisible) {
            Log.d(logTag, "save_frame_board_info: hide=true");
            return;
        }

        // Reads the bars rather than the labels, since setTargetPosition and setStandPosition
        // write back the normalized progress.
        int target = targetSeekBar.getProgress();
        int stand = standSeekBar.getProgress();
        int idx = scoreData.getCursor();
        // A cursor outside 0 to 20 has no slot, so nothing is stored.
        if (idx >= 0 && idx <= 20) {
            BoardData b = new BoardData();
            // Zero counts are used for the base position, with only the hand flag applied, before
            // the column and row are set from the bars.
            b.setPosition(userTeam.enabled, 0, 0);
            b.setDisplayColumn(target);
            b.setDisplayRow(stand);
            scoreData.setBoardData(b);
        }
        onBoardSaved();
    }

    /**
     * Empty hook called after board data is stored and after a frame note returns.
     */
    public void onBoardSaved() { }

    /**
     * Redraws the 21 ball labels, the 10 running totals and the 10 pin pattern images from
     * scoreData.
     */
    public void refreshScoreViews() {
        updateBallLabels("");
        updateFrameScores();
        updateFrameImages();
    }

    /**
     * Brings the controls in line with the slot under the cursor: which marks are allowed, its
     * pins, the frame highlight, the maximum reachable score and its ball.
     */
    public void refreshScoreState() {
        BallState ball_state = scoreData.getCurrentSlotInfo();
        spareButton.setEnabled(ball_state.spareAllowed);
        strikeButton.setEnabled(ball_state.strikeAllowed);
        // The next-frame button is enabled only when the slot state reports locked.
        nextFrameButton.setEnabled(ball_state.locked);
        foulButton.setEnabled(ball_state.foulAllowed);
        refreshPinStatus();

        int idx = scoreData.getCurrentFrame();
        highlightFrame(idx);

        SettingData sd = settings;
        // The maximum is computed from the current score string under the game's scoring system
        // and no-tap setting, so it changes as rolls are entered.
        int max = ScoreDataEx.computeTotal(sd.scoringSystem, sd.noTap, scoreData.getScoreString());
        maxScoreText.setText(getString(R.string.MAX) + " : " + max);

        // currentBallId is replaced only for a valid slot; otherwise the previous ball stays
        // selected.
        int cursor =scoreData.getCursor();
        if (cursor >=0 && cursor<=20)
        {
            currentBallId = scoreData.getCurrentBallId();
            showBallIcon();
        }

        updateBallLabels("");
        updateFrameScores();
    }

    /**
     * Saves the current game into gameList and returns the whole list, the index and the add-mode
     * flag to the caller with RESULT_OK.
     */
    public void saveAndReturn() {
        saveGameData();

        Bundle b = new Bundle();
        b.putBoolean("add_mode", addMode);
        b.putInt("GameIndex", gameIndex);
        // The caller must read these exact keys; they differ from the keys this activity reads on
        // start.
        b.putParcelable("GameMultData", gameData);
        b.putParcelableArrayList("GameMultData_array", gameList);
        Intent data = new Intent();
        data.putExtras(b);

        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Stores the current slot's board and ball, then copies scores, counts, masks and pin data
     * from scoreData into gameData and back into gameList.
     */
    public void saveGameData() {
        saveFrameBoardInfo();
        saveCurrentBall();

        scoreData.buildSummary();
        FrameSummary fi = scoreData.buildSummary();

        // The full ball string is reduced before it is stored as the game's score code; onCreate
        // normalizes it back when the game is reopened.
        String  input_string = ScoreStrings.reduceBallString(scoreData.getScoreString());//save back to game data
        gameData.scoreCode = input_string;
        gameData.score = fi.score;
        // Roll and strike counts from the frame summary are stored in teamSize and laneNo.
        gameData.teamSize = fi.totalRolls;
        gameData.laneNo = fi.strikeCount;/*recalculate other data*/
        // These totals are recalculated from gameData after its score code has been replaced.
        gameData.maxTotal = gameData.getTotalScore();
        gameData.spareTotal = gameData.countSpareFrames();
        gameData.openTotal = gameData.countNonStrikes();
        gameData.splitMask=scoreData.getSplitString();
        gameData.pins= scoreData.getPinDataList();
        gameData.foulMask=scoreData.getAnnotate();

        // applyRules runs after every field is set, so it sees the finished game.
        gameData.applyRules();

        // gameIndex must be a valid position in gameList or this call throws.
        gameList.set(gameIndex, gameData);
    }

    /**
     * Saves the current game, then moves to the next bowler and that bowler's game, wrapping from
     * the last back to the first.
     */
    public void nextGame() {
        saveGameData();
        gameIndex++;
        userIndex++;
        int n = userList.size();
        // With 3 bowlers and index 2, (2 + 1) % 3 gives 0; the modulo needs a non-empty userList.
        userIndex = userIndex % n;
        gameIndex = gameIndex % n;
        userId = userList.get(userIndex).teamId;
        gameData = gameList.get(gameIndex);

        spareButton.setEnabled(false);

        // The new ScoreDataEx replaces the previous game's cursor, slots and pin data entirely, so
        // nothing carries over between bowlers.
        String pin_str = ScoreData.compactString(gameData.scoreCode);

        scoreData = new ScoreDataEx(settings.scoringSystem, settings.noTap, pin_str, gameData.splitMask,gameData.foulMask, gameData.note);
        scoreData.enablePins(app.showRemain);
        scoreData.setPinDataList(gameData.pins);
        scoreData.setHasTargetStand(!gameData.allPinsValid());

        refreshAll();
        // The maximum shown comes from gameData.calcScore, although refreshScoreState inside
        // refreshAll has already written a value computed from scoreData.
        maxScoreText.setText(getString(R.string.MAX) + " : " + gameData.calcScore());


        /*board*/
        boolean board_visible = !gameData.allPinsValid();
        // Board visibility is worked out again for each game, since one game may have complete pin
        // data and another not.
        setBoardSectionVisible(board_visible);
        boardVisible = board_visible;
        // The next bowler comes from the list passed in, not from the database as in onCreate, and
        // its hand flag sets the icon and board values.
        userTeam = userList.get(userIndex);
        handImage.setImageResource((userTeam.enabled) ? R.drawable.icon_right_hand_128 : R.drawable.icon_left_hand_128);
        showBoardForFrame(scoreData.getCursor());
    }

    /**
     * Redraws the whole screen for the current game and finishes with the cursor on slot 20.
     */
    public void refreshAll() {
        setTitle(getString(R.string.PIN) + (AppConfig.isLegacy() ? " ScoreDataEx" : ""));
        bowlerText.setText(settings.formatDateString(context, this) + "\r\n" + UserDatabase.getUserName(context, userId) + "   " + settings.activity.name);
        gameText.setText(getString(R.string.GAME) + " : " + (gameIndex + 1));
        resetPins();
        refreshScoreViews();
        highlightFrame(0);
        spareButton.setEnabled(false);
        refreshPinStatus();
        // The cursor is set after the first pin refresh, so the refreshScoreState below redraws
        // pins, highlight and ball for slot 20.
        scoreData.setCursor(20);/*move frame*/

        updateBallLabels("");
        updateFrameScores();
        refreshScoreState();

        /*note*/
        showNote();

    }

    public void showNote() {
        // An empty note is shown as "---" so the text view keeps a visible tap target.
        if (gameData.note.length() == 0) {
            noteText.setText("---");
        } else {
            noteText.setText(gameData.note);
        }
    }

    /**
     * Sends only the index and the note text; onActivityResult also reads a score object from the
     * reply for this request.
     */
    public void onTvNote_Click() {
        Log.d(logTag, "onTvNote_Click: ");
        Intent intent;

        Bundle b = new Bundle();
        b.putInt("gameIndex", gameIndex);
        b.putString("strNote", gameData.note);

        intent = new Intent(context, Activity_note.class);
        intent.putExtras(b);
        startActivityForResult(intent, requestNote);
    }

    /**
     * Moves the cursor one slot forward after saving the current slot's board and ball, then
     * refreshes for the new slot.
     */
    public void on_btn_next_idx(View v) {
        saveFrameBoardInfo();
        saveCurrentBall();/*move frame*/
        scoreData.advance();
        refreshScoreState();
    }

    /**
     * Same as moving forward but one slot back; scoreData decides what happens at the first slot.
     */
    public void on_btn_prev_idx(View v) {
        saveFrameBoardInfo();

        saveCurrentBall();/*move frame*/
        scoreData.retreat();
        refreshScoreState();
    }

    /**
     * Stores the selected ball id, possibly -1, in the slot under the cursor.
     */
    public void saveCurrentBall() {
        scoreData.setCurrentValue(currentBallId);
    }

    /**
     * Frames outside 0 to 9 are ignored; otherwise the chosen frame's score and ball buttons get
     * the highlight and all others the plain border.
     */
    public void highlightFrame(int frame) {
        if (frame < 0 || frame > 9) {
            return;
        }

        for (int i = 0; i < 10; i++) {
            if (frame == i) {
                frameScoreButtons[i].setBackgroundResource(R.drawable.bowl_frame_border_highlight);

                // Frame i owns ball slots 2*i and 2*i+1, so frame 3 covers buttons 6 and 7; only
                // the tenth frame also owns slot 20.
                ballButtons[2 * i].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                ballButtons[2 * i + 1].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                if (i == 9) {
                    ballButtons[2 * i + 2].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                }
            } else {
                frameScoreButtons[i].setBackgroundResource(R.drawable.bowl_frame_border);

                ballButtons[2 * i].setBackgroundResource(R.drawable.bowl_frame_border);
                ballButtons[2 * i + 1].setBackgroundResource(R.drawable.bowl_frame_border);
                if (i == 9) {
                    ballButtons[2 * i + 2].setBackgroundResource(R.drawable.bowl_frame_border);
                }
            }
        }

        // The ball under the cursor gets the input highlight on top of the frame highlight, drawn
        // after the loop so it is not overwritten.
        int index = scoreData.getCursor();
        if (index >= 0 && index <= 20) {
            ballButtons[index].setBackgroundResource(R.drawable.bowl_frame_border_highlight_input);
        }

        // The board bars and labels follow the cursor slot and show "---" when it is outside 0 to
        // 20.
        showBoardForFrame(index);
    }

    /**** ball ****/
    public void updateBallLabels(String s) {
        // Each of the 21 buttons shows the character scoreData holds for its slot.
        int i;
        for (i = 0; i < 21; i++) {
            ballButtons[i].setText(scoreData.getCharAt(i));
        }
    }

    /**
     * Sets each frame's running total and greys out frames that are not complete.
     */
    public void updateFrameScores() {
        ArrayList<Integer> rdata;

        rdata = scoreData.getCumulativeList();
        int n = rdata.size();

        for (int i = 0; i < 10; i++) {


            // The cumulative list can be shorter than 10, and frames past its end get an empty
            // label.
            if (i < n) {
                frameScoreButtons[i].setText("" + rdata.get(i));
            } else {
                frameScoreButtons[i].setText("");
            }

            // Incomplete frames use the gray color passed through DarkModeHelper; complete ones
            // use the has-note color unchanged.
            if (!scoreData.isFrameComplete(i)) {
                frameScoreButtons[i].setTextColor(DarkModeHelper.toDarkColor(this,context.getResources().getColor(R.color.text_color_gray)));
            } else {
                frameScoreButtons[i].setTextColor(context.getResources().getColor(R.color.text_color_has_note));
            }
        }
    }

    /**
     * Maps a pin button's 1-based tag to its handler; tags outside 1 to 10 match none.
     */
    public void on_pin_click(View v) {
        Button b = (Button) v;
        int tag = (Integer) b.getTag();

        if (tag == 1) {
            OnPin1_Click(v);
        }
        if (tag == 2) {
            OnPin2_Click(v);
        }
        if (tag == 3) {
            OnPin3_Click(v);
        }
        if (tag == 4) {
            OnPin4_Click(v);
        }
        if (tag == 5) {
            OnPin5_Click(v);
        }
        if (tag == 6) {
            OnPin6_Click(v);
        }
        if (tag == 7) {
            OnPin7_Click(v);
        }
        if (tag == 8) {
            OnPin8_Click(v);
        }
        if (tag == 9) {
            OnPin9_Click(v);
        }
        if (tag == 10) {
            OnPin10_Click(v);
        }
    }

    /**
     * Used by both spare and strike: marks all ten pins, disabled ones included, and redraws them.
     */
    public void markAllPins() {
        for (int i = 0; i < 10; i++) {
            pinTable[i] = 1;
        }

        updatePinImages();

        // When AppConfig allows it, the marks are recorded at once as a roll without pressing the
        // next-frame button.
        if (AppConfig.isAllowed()) {
            onBtnFrame_Click(null);
        }
    }

    /**
     * Enabled pins show the down icon when marked and their number icon when not; disabled pins
     * show the disabled icon whatever their mark.
     */
    public void updatePinImages() {
        int[] down_id = {R.drawable.pin1_dn, R.drawable.pin2_dn, R.drawable.pin3_dn, R.drawable.pin4_dn, R.drawable.pin5_dn, R.drawable.pin6_dn, R.drawable.pin7_dn, R.drawable.pin8_dn, R.drawable.pin9_dn, R.drawable.pin10_dn};
        int[] up_id = {R.drawable.black32_num01, R.drawable.black32_num02, R.drawable.black32_num03, R.drawable.black32_num04, R.drawable.black32_num05, R.drawable.black32_num06, R.drawable.black32_num07, R.drawable.black32_num08, R.drawable.black32_num09, R.drawable.black32_num10};

        for (int i = 0; i < 10; i++) {
            if (pinEnabled[i]) {
                pinButtons[i].setBackgroundResource((pinTable[i] == 1) ? down_id[i] : up_id[i]);
            } else {
                pinButtons[i].setBackgroundResource(R.drawable.ball_disabled);
            }
        }
    }

    /**
     * Every branch is checked for every tap, so a view that matched more than one test would run
     * each matching handler.
     */
    @Override
    public void onClick(View v) {
        // Pin buttons toggle single pins; the frame, ball and score buttons and the pin layouts
        // all move the cursor through on_frame_click.
        for (Button b : pinButtons) {
            if (v == b) {
                on_pin_click(v);
            }
        }
        for (Button b : frameButtons) {
            if (v == b) {
                on_frame_click(v);
            }
        }
        for (Button b : ballButtons) {
            if (v == b) {
                on_frame_click(v);
            }
        }
        for (Button b : frameScoreButtons) {
            if (v == b) {
                on_frame_click(v);
            }
        }
        /* entire pin area is like a button*/
        for (LinearLayout b : pinLayouts) {
            if (v == b) {
                on_frame_click(v);
            }
        }
        if (v == toggleButton) {
            animate_button(v);
            onBtn_Flip_Click(v);
        }
        if (v == nextFrameButton) {
            animate_button(v);
            onBtnFrame_Click(v);
        }
        // Spare and strike run the same code; which one is allowed is decided by refreshScoreState
        // enabling the buttons.
        if (v == spareButton) {
            animate_button(v);
            markAllPins();
        }
        if (v == strikeButton) {
            animate_button(v);
            markAllPins();
        }
        if (v == okButton) {
            animate_button(v);
            saveAndReturn();
        }

        if (v == noteText) {
            onTvNote_Click();
        }
        if (v == nextBowlerButton) {
            animate_button(v);
            nextGame();
        }
        if (v == foulButton) {
            animate_button(v);
            onBtnFoul_click(v);
        }
        if (v == prevIndexButton) {
            animate_button(v);
            on_btn_prev_idx(v);
        }
        if (v == nextIndexButton) {
            animate_button(v);
            on_btn_next_idx(v);
        }

        // When the section is hidden and the game is complete, the add-board dialog opens instead
        // of the section being shown.
        if (switchImage == v) {
            // When the section is shown, or the game is not complete, the switch only toggles the
            // section and the flag.
            if (!boardVisible && scoreData.isComplete()) {
                showAddBoardDialog();
            } else {
                boardVisible = !boardVisible;
                setBoardSectionVisible(boardVisible);
            }
        }
        // The hand and arrow images need no animation and change only the board view, not
        // scoreData.
        if (v == handImage) {
            flipHand();
        }

        if (v == leftImage1) {
            decrementTarget();
        }
        if (v == leftImage2) {
            decrementStand();
        }
        if (v == rightImage1) {
            incrementTarget();
        }
        if (v == rightImage2) {
            incrementStand();
        }
        // The ball picker returns at once when the cursor is outside 0 to 20.
        if (v == ballButton) {
            animate_button(v);
            openBallPicker();
        }
        if (v == historyButton) {
            openHistory();
        }
        if (v == statButton) {
            openStats();
        }
        if (v == compareButton) {
            openCompare();
        }


    }

    /**
     * Reads the animation preference on every tap, so a change takes effect without a restart.
     */
    public void animate_button(View v) {
        PreferenceData pd = new PreferenceData(context);
        if (pd.isAnimationEnabled()) {
            v.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.button_anim));
        }
    }

    /**
     * A new renderer draws each frame's pin pattern from the values scoreData keeps for that
     * frame.
     */
    public void updateFrameImages() {
        for (int i = 0; i < 10; i++) {
            PinPatternRenderer cv = new PinPatternRenderer(context);
            frameImages[i].setImageBitmap(cv.renderPinIds(scoreData.getFrameScores(i)));
            frameImages[i].setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * show the discard confirmation dialog
     */
    public void confirmDiscard() {
        // The dialog cannot be dismissed by touching outside; Yes leaves with RESULT_CANCELED and
        // nothing saved, No keeps editing.
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DISCARD_DATA))
                .setPositiveButton(getString(R.string.YES),
                        new DialogInterface.OnClickListener() {        // if user pressed Yes button
                            public void onClick(DialogInterface dialog, int which) {
                                // RESULT_CANCELED tells the caller to discard; unlike
                                // saveAndReturn, no data is attached.
                                setResult(RESULT_CANCELED);/* capture and set the result */
                                finish();
                            }
                        }

                )
                .setNegativeButton(getString(R.string.NO),
                        new DialogInterface.OnClickListener() {        // if user pressed No button
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }
                )
                .setCancelable(false)
                .show();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed, which opens the discard dialog instead of
        // finishing; all other keys pass through.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            confirmDiscard();
            return true;//disable default
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Asks whether board values should be added to a finished game; on OK the chosen target and
     * stand are applied and the section is shown.
     */
    public void showAddBoardDialog() {
        final BoardDialog alertDialog = new BoardDialog();
        alertDialog.init(context, this, getString(R.string.MESSAGE), getString(R.string.ask_add_board), getString(R.string.YES), getString(R.string.NO), userTeam.enabled, R.drawable.ic_launcher);
        alertDialog.show();
        // The listener is attached after show, so it handles only results delivered once the user
        // answers.
        alertDialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int code) {
                if (code == BoardDialog.resultOk) {
                    Log.d(logTag, "add_board_alertdialog: target=" + alertDialog.getTarget() + ", stand=" + alertDialog.getStand());
                    addBoard(alertDialog.getTarget(), alertDialog.getStand());
                    refreshScoreState();
                }
            }
        });
    }

    /**
     * The switch icon reflects the state: expand while the section is visible, collapse while it
     * is hidden.
     */
    public void setBoardSectionVisible(boolean b) {
        if (b) {
            boardSection.setVisibility(View.VISIBLE);
            switchImage.setImageResource(R.drawable.icon_expand);
        } else {
            boardSection.setVisibility(View.GONE);
            switchImage.setImageResource(R.drawable.icon_collapse);
        }
    }

    /**
     * Flips the hand flag on the shared bowler object and redraws the board values for the cursor
     * slot with the new side.
     */
    public void flipHand() {
        userTeam.enabled = !userTeam.enabled;
        handImage.setImageResource((userTeam.enabled) ? R.drawable.icon_right_hand_128 : R.drawable.icon_left_hand_128);
        showBoardForFrame(scoreData.getCursor());
    }

    /**
     * Moves the target one step right, staying at BoardData.lastIndex at the top; the decrement
     * helpers stop at 0 the same way.
     */
    public void incrementTarget() {
        int target = targetSeekBar.getProgress();
        if (target != BoardData.lastIndex) target++;
        setTargetPosition(target);
    }

    public void incrementStand() {
        int stand = standSeekBar.getProgress();
        if (stand != BoardData.lastIndex) stand++;
        setStandPosition(stand);
    }

    public void decrementTarget() {
        int target = targetSeekBar.getProgress();
        if (target != 0) target--;
        setTargetPosition(target);
    }

    public void decrementStand() {
        int stand = standSeekBar.getProgress();
        if (stand != 0) stand--;
        setStandPosition(stand);
    }

    /**
     * Opens one of two ball pickers for the cursor slot; a cursor outside 0 to 20 opens nothing.
     */
    public void openBallPicker() {
        int idx = scoreData.getCursor();
        if (!(idx >= 0 && idx <= 20)) {
            return;
        }

        boolean option_menu = true;
        // In add mode with the current frame not done, the second picker is used, which also
        // returns an option for filling slots.
        if (addMode) {
            if (!scoreData.isCurrentFrameDone()) {
                option_menu = false;
            } else {
                Log.d(logTag, "sel_ball: frame complete");
            }
        }

        if (option_menu) {
            final BallSelectDialog dialog = new BallSelectDialog();
            dialog.init(context, this, getString(R.string.BALL), currentBallId);
            dialog.show();
            dialog.setListener(new ResultListener() {
                @Override
                public void onResult(String result, int code) {
                    // A selectedIndex of -1 means nothing was chosen and the current ball stays;
                    // otherwise only the selection changes until the next save.
                    if (dialog.selectedIndex != -1) {
                        selectBall(dialog.getSelectedBallId());
                    }
                }
            });
        } else {
            final app.scoring.ui.BallSelectDialog dlg = new app.scoring.ui.BallSelectDialog();
            dlg.prepare(context, this, getString(R.string.BALL), currentBallId);
            dlg.showDialog();
            dlg.setListener(new ResultListener() {
                @Override
                public void onResult(String result, int code) {
                    if (dlg.selectedIndex != -1) {
                        // This picker writes into scoreData at once through selectBallAt, using
                        // the returned ball and option.
                        selectBallAt(dlg.getSelectedBallId(), dlg.getSelectedOption());
                    }
                }
            });
        }
    }


    /**
     * Pin handlers pass 0-based indexes, pin 1 to index 0 up to pin 10 to index 9.
     */
    public void OnPin1_Click(View v) {
        togglePin(0);
    }

    public void OnPin2_Click(View v) {
        togglePin(1);
    }

    public void OnPin3_Click(View v) {
        togglePin(2);
    }

    public void OnPin4_Click(View v) {
        togglePin(3);
    }

    public void OnPin5_Click(View v) {
        togglePin(4);
    }

    public void OnPin6_Click(View v) {
        togglePin(5);
    }

    public void OnPin7_Click(View v) {
        togglePin(6);
    }

    public void OnPin8_Click(View v) {
        togglePin(7);
    }

    public void OnPin9_Click(View v) {
        togglePin(8);
    }

    public void OnPin10_Click(View v) {
        togglePin(9);
    }

    // toggles one enabled pin and updates its image
    public void togglePin(int pin_pos) {
        // Indexes outside 0 to 9 and disabled pins leave the marks unchanged.
        if (pin_pos < 0 || pin_pos > 9) {
            return;
        }
        if (!pinEnabled[pin_pos]) {
            return;
        }

        // Marks are 0 or 1, so 1 minus the mark switches between them.
        pinTable[pin_pos] = 1 - pinTable[pin_pos];

        int[] numberIcons = {
                R.drawable.black32_num01, R.drawable.black32_num02, R.drawable.black32_num03, R.drawable.black32_num04, R.drawable.black32_num05,
                R.drawable.black32_num06, R.drawable.black32_num07, R.drawable.black32_num08, R.drawable.black32_num09, R.drawable.black32_num10};
        int[] downIcons = {
                R.drawable.pin1_dn, R.drawable.pin2_dn, R.drawable.pin3_dn, R.drawable.pin4_dn, R.drawable.pin5_dn,
                R.drawable.pin6_dn, R.drawable.pin7_dn, R.drawable.pin8_dn, R.drawable.pin9_dn, R.drawable.pin10_dn};

        pinButtons[pin_pos].setBackgroundResource(pinTable[pin_pos] == 1 ? downIcons[pin_pos] : numberIcons[pin_pos]);
    }

    /**
     * Hides the ball row when the preference is off; otherwise shows each slot's ball image from
     * the loaded ball list.
     */
    public void showBallImages() {
        PreferenceData pd = new PreferenceData(context);

        if (pd.showBall) {
            ballSection.setVisibility(View.VISIBLE);
        } else {
            ballSection.setVisibility(View.GONE);
            return;
        }
        // The ball list is loaded once per call and searched for each of the 21 slots.
        ArrayList<BallData> v = BallTable.loadBalls(context, "", "", "", "", true);

        for (int i = 0; i < 21; i++) {
            // A slot value of -1 means no ball and clears the image.
            long balId=scoreData.getSlotValue(i);
            if(balId==-1)
            {
                ballImages[i].setImageBitmap(null);
            }
            else {
                Bitmap b = BallData.findImageById(balId, v);
                ballImages[i].setImageBitmap(b);
            }
        }
    }

    /**
     * Falls back to the plain ball icon when no thumbnail is found for the current id.
     */
    public void showBallIcon() {
        Bitmap b = BallTable.loadThumbnailById(context, currentBallId);
        if (b != null) {
            ballButton.setImageBitmap(b);
        } else {
            ballButton.setImageResource(R.drawable.icon_white_ball);
        }
    }

    /**
     * Changes only the selection and icon; the id reaches scoreData when saveCurrentBall runs
     * before the next cursor move or record.
     */
    public void selectBall(long bal_id) {
        Log.d(logTag, "sel_ball: " + bal_id);

        currentBallId = bal_id;
        showBallIcon();
    }

    /**
     * scoreData.fillFrom applies the ball with the chosen option before the icon and the per-slot
     * images are redrawn.
     */
    public void selectBallAt(long bal_id, int option) {
        scoreData.fillFrom(bal_id, option);
        Log.d(logTag, "sel_ball: " + bal_id);

        currentBallId = bal_id;
        showBallIcon();
        showBallImages();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The keys written here must match those read in restoreState, which differ from the
        // intent keys read in onCreate.
        app.saveState(outState);
        outState.putIntArray("PinTable", pinTable);
        outState.putBooleanArray("PinEnable", pinEnabled);
        outState.putParcelable("setting", settings);
        outState.putLong("user_id", userId);
        outState.putBoolean("bAddMode", addMode);
        outState.putInt("gameIndex", gameIndex);
        outState.putParcelable("gameMultiData", gameData);
        outState.putInt("user_idx", userIndex);
        outState.putParcelableArrayList("sel_userList", userList);
        outState.putParcelableArrayList("gameList", gameList);
        outState.putParcelable("m_user", userTeam);
        outState.putInt("g_gameIndex", globalGameIndex);
        outState.putLong("currentBall_id", currentBallId);
        // scoreData is stored whole, so the cursor and slots survive a restart.
        outState.putParcelable("scoreDataEx", scoreData);
    }

    /**
     * Restores every field written by onSaveInstanceState; onCreate then redraws from them.
     */
    public void restoreState(Bundle savedInstanceState) {
        app.restoreState(savedInstanceState);
        Log.d(logTag,"Activity_multi_pin_input2 : Restore_state: ");
        pinTable = savedInstanceState.getIntArray("PinTable");
        pinEnabled = savedInstanceState.getBooleanArray("PinEnable");
        settings = savedInstanceState.getParcelable("setting");
        userId = savedInstanceState.getLong("user_id");
        addMode = savedInstanceState.getBoolean("bAddMode");
        gameIndex = savedInstanceState.getInt("gameIndex");
        gameData = savedInstanceState.getParcelable("gameMultiData");
        userIndex = savedInstanceState.getInt("user_idx");
        userList = savedInstanceState.getParcelableArrayList("sel_userList");
        gameList = savedInstanceState.getParcelableArrayList("gameList");
        userTeam = savedInstanceState.getParcelable("m_user");
        globalGameIndex = savedInstanceState.getInt("g_gameIndex");
        currentBallId = savedInstanceState.getLong("currentBall_id");
        scoreData = savedInstanceState.getParcelable("scoreDataEx");

    }

    /**
     * Saves the current slot's board and ball, then puts the cursor on the first ball of the frame
     * given by the view's tag.
     */
    public void on_frame_click(View v) {
        saveFrameBoardInfo();
        saveCurrentBall();
        int b_idx = (Integer) v.getTag();

        Log.d(logTag,"on_frame_click: idx="+b_idx);
        // A tag of 4 sets the cursor to slot 8, the first ball of the fifth frame.
        scoreData.setCursor(b_idx * 2);
        highlightFrame(scoreData.getFrameIndex());
        refreshScoreState();
    }

    /**
     * Loads the board values stored for a slot into the labels and bars; slots outside 0 to 20
     * show "---".
     */
    public void showBoardForFrame(int ball_index) {
        if (ball_index < 0 || ball_index > 20) {
            targetValueText.setText("---");
            standValueText.setText("---");
            return;
        }

        // The slot position from ScoreStrings picks which entry of the slot's value and count
        // arrays belongs to this ball.
        FramePosition fp = ScoreStrings.toFramePosition(ball_index);
        int[] pin_table = scoreData.getSlotValues(ball_index);
        int[] pin_count_table = scoreData.getSlotCounts(ball_index);
        BoardData bd = new BoardData();
        // The bowler's hand flag and the stored count and value give the position that the labels
        // and bars show.
        bd.setPosition(userTeam.enabled, pin_count_table[fp.slot], pin_table[fp.slot]);
        targetValueText.setText(bd.getColumnLabel());
        standValueText.setText(bd.getRowLabel());
        targetSeekBar.setProgress(bd.getDisplayColumn());
        standSeekBar.setProgress(bd.getDisplayRow());
    }

    /**
     * Redraws the target label for a bar position; it stores nothing in scoreData, since
     * saveFrameBoardInfo reads the bar later.
     */
    public void setTargetPosition(int pos) {
        int board_idx = scoreData.getCursor();
        if (!(board_idx >= 0 && board_idx <= 20)) {
            return;
        }
        BoardData bd = new BoardData();
        bd.setPosition(userTeam.enabled, 0, 0);
        bd.setDisplayColumn(pos);
        targetValueText.setText(bd.getColumnLabel());
        // Writing the normalized value back keeps the bar and label in agreement.
        targetSeekBar.setProgress(bd.getDisplayColumn());
    }

    /**
     * Same as setTargetPosition for the stand bar and label, also skipped when the cursor has no
     * slot.
     */
    public void setStandPosition(int pos) {
        int board_idx = scoreData.getCursor();
        if (!(board_idx >= 0 && board_idx <= 20)) {
            return;
        }

        BoardData bd = new BoardData();
        bd.setPosition(userTeam.enabled, 0, 0);
        bd.setDisplayRow(pos);
        standValueText.setText(bd.getRowLabel());
        standSeekBar.setProgress(bd.getDisplayRow());
    }

    /**
     * Applies target and stand pins through scoreData, then shows the section so the values can be
     * adjusted.
     */
    public void addBoard(int target_pin, int stand_pin) {
        scoreData.applyTargetPins(target_pin, stand_pin);
        boardVisible = true;
        setBoardSectionVisible(true);
        showBoardForFrame(scoreData.getCursor());
    }


    /**
     * Sends the current settings for editing; onActivityResult replaces them when the editor
     * returns RESULT_OK.
     */
    public void openSettingEdit(Context context) {
        Bundle b = new Bundle();
        b.putParcelable("SelectedSummary", settings);

        Intent intent = new Intent(context, Activity_setting_edit_ex2.class);
        intent.putExtras(b);
        startActivityForResult(intent, requestSettingEdit);
    }

    /**
     * On return with RESULT_OK, the pin display option is applied to scoreData again.
     */
    public void openPinSetting() {
        Intent intent = new Intent(context, Activity_pin_setting.class);
        startActivityForResult(intent, requestPinSetting);
    }

    /**
     * Clears all marks and enables all pins; with the show-remaining option the flip then marks
     * all ten.
     */
    public void resetPins() {
        int i;

        for (i = 0; i < 10; i++) {
            pinTable[i] = 0;
            pinEnabled[i] = true;
        }
        if (app.showRemain) {
            onBtn_Flip_Click(null);
        }
        updatePinImages();
    }

    public void openBallEdit() {
        Bundle b = new Bundle();
        // Opens the ball list with deletion blocked, so balls referenced by slots stay available.
        b.putBoolean("do_not_allow_del", true);

        Intent intent = new Intent(context, Activity_ball.class);
        intent.putExtras(b);
        startActivityForResult(intent, requestBall);
    }

    /**
     * Sends scoreData with the note, ids and indexes; the returned scoreData replaces the current
     * one.
     */
    public void openFrameNote() {
        Intent intent;

        Bundle b = new Bundle();
        b.putBoolean("fromInput",true);
        b.putParcelable("scoreDataEx", scoreData);
        b.putLong("user_id", userId);
        b.putInt("gameIndex", gameIndex);
        b.putString("strNote", gameData.note);
        b.putInt("g_gameIndex",globalGameIndex);
        intent = new Intent(context, Activity_frame_note.class);
        intent.putExtras(b);
        startActivityForResult(intent, requestFrameNote);
    }

    public void openPreferences() {
        Intent intent = new Intent(context, Activity_preferences.class);
        startActivity(intent);
    }

    /**
     * Runs after onCreate and after each return from another screen, reloading pins from the
     * cursor slot.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshPinStatus();
    }

    /**
     * Releases the sound player once the activity is finished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        frameMarker.release();
    }

    /**
     * The stats, compare and history screens open without extras and return nothing.
     */
    public void openStats() {
        Intent intent = new Intent(context, Activity_stat_tab.class);
        startActivity(intent);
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
     * Builds the roll string from marked pins: pins 1 to 9 as their digits, pin 10 as ":". Marks
     * on pins 1, 3 and 10 give "13:".
     */
    public String buildPinString() {
        String str = "";
        int i;
        for (i = 0; i < 10; i++) {
            // Disabled pins are included when marked, as markAllPins can leave them.
            if (pinTable[i] == 1) {
                if (i != 9) {
                    str += String.format("%d", i + 1);
                } else {
                    str += ":";
                }
            }
        }
        return str;
    }

    /**
     * Counts disabled pins; onBtnFrame_Click subtracts this from the marked count.
     */
    public int countDisabledPins() {
        int n = 0;
        for (int i = 0; i < pinEnabled.length; i++) {
            if (!pinEnabled[i]) {
                n++;
            }
        }

        return n;
    }

    /**
     * Applies replies from the screens that were opened with startActivityForResult; replies other
     * than RESULT_OK change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestSettingEdit && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            if (b != null) {
                // The edited settings replace the current ones and are used when scores are next
                // computed and when nextGame builds a new ScoreDataEx.
                settings = b.getParcelable("ReturnSummary");
            }
        }
        if (requestCode == requestPinSetting && resultCode == RESULT_OK) {
            // The pin display option may have changed in the setting screen, so it is applied to
            // scoreData again.
            scoreData.enablePins(app.showRemain);
        }

        if (requestCode == requestNote && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            if (b != null) {
                b.getInt("gameIndex");
                String current_note = b.getString("strNote");
                gameData.note = current_note;

                // The returned scoreData replaces the one being edited, so the note screen's reply
                // decides the score state.
                scoreData = b.getParcelable("scoreDataEx");

                showNote();
                updateFrameScores();
            }
        }

        if (requestCode == requestFrameNote && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            if (b != null) {
                b.getInt("gameIndex");
                String current_note = b.getString("strNote");
                gameData.note = current_note;

                // Both the note and the whole score state come from the frame note screen, then
                // the labels and totals are redrawn.
                scoreData = b.getParcelable("scoreDataEx");
                showNote();
                onBoardSaved();
                updateBallLabels("");
                updateFrameScores();
            }
        }
    }
}
