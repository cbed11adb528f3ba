/*
 * Screen for entering a new bowling game or editing a saved one, ball by ball: the bowler marks
 * pins on a ten-pin rack, and a command button (next frame, strike, spare, foul) records the roll
 * into a ScoreDataEx. That object holds the roll string, the input cursor over 21 ball slots, the
 * ball id and board position for each slot, and the notes. Most input handlers keep the same
 * order: store the board position and ball for the slot being left, then record a roll or move the
 * cursor, then redraw the frame row and command buttons through refreshUi. The next-game command
 * builds a GameData from the score data, puts it into the application's game list and persists it
 * with the series summary and pin rows. It then hands the game index and setting back to the
 * caller and finishes. Every field needed to rebuild the screen is written to the instance-state
 * bundle and read back under the same keys.
 */
package com.norritec.Activity_input2_single_pin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.bowling.BallTable;
import app.bowling.GameTable;
import app.bowling.PinTableDao;
import app.bowling.SummaryDatabase;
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
import dialog.BallSelectDialog;
import dialogs.BoardDialog;
import dialogs.ResultListener;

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
import com.norritec.data.GameData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.data_ex.ScoreDataEx;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

/**
 * Every view that gets a listener in initViews reports to the single onClick below, which tells
 * them apart by comparing view identity.
 */
public class Activity_pin2_add_modify_new extends MyLangCompat implements View.OnClickListener {

    /**
     * The activity itself serves as the Context for dialogs, database calls, preferences and
     * intents throughout.
     */
    Context context = this;
    final String logTag = "bowlapp";
    /**
     * Assigned in onCreate after initViews; it supplies the shared game list, the showRemain flag
     * and its own save and restore of instance state.
     */
    Myapp app;

    // top game button
    ImageButton flipButton;
    // score command
    Button spareButton;
    Button strikeButton;
    Button foulButton;
    ImageButton nextFrameButton;
    Button nextGameButton;

    /**
     * One button per pin, indexed 0 to 9 for pins 1 to 10; pinTable and pinEnabled use the same
     * index.
     */
    Button[] pinButtons = new Button[10];
    Button[] frameButtons = new Button[10];
    /**
     * Frames 1 to 9 own slots 2i and 2i+1, and the tenth frame owns 18, 19 and 20, so there are 9
     * * 2 + 3 = 21 slots; ballImages follows the same layout.
     */
    Button[] ballButtons = new Button[21];
    Button[] frameScoreButtons = new Button[10];
    /**
     * Tapping a frame's layout, its frame button, its score button or one of its ball cells all
     * lead to on_frame_click.
     */
    LinearLayout[] pinLayouts = new LinearLayout[10];
    ImageView[] pinFrameImages = new ImageView[10];
    ImageView[] ballImages = new ImageView[21];

    //idx button
    ImageButton prevIdxButton;
    ImageButton nextIdxButton;

    //note
    TextView noteText;
    TextView bowlerText;
    TextView gameText;
    TextView maxScoreText;

    //hand / target / stand / ball / history-stat-compare
    ImageView handImage;
    ImageView leftPin1Image;
    ImageView rightPin1Image;
    ImageView leftPin2Image;
    ImageView rightPin2Image;
    ImageButton ballButton;
    SeekBar targetSeek;
    SeekBar standSeek;
    TextView targetValueText;
    TextView standValueText;
    ImageView swImage;
    LinearLayout boardSection;
    LinearLayout ballSection;
    LinearLayout histStatCmpSection;
    ImageButton historyButton;
    ImageButton statButton;
    ImageButton compareButton;

    /**
     * Created as the last step of onCreate and released in onDestroy.
     */
    private BowlingSound scoreSound;

    /**
     * The working score model. onCreate builds it from the incoming game or reads it from saved
     * state, and a frame-note result replaces it completely.
     */
    ScoreDataEx scoreData;
    SettingData settingData;
    long userId;
    boolean addMode;
    GameData gameData;
    UserTeamData userTeam;
    /**
     * Not read by this screen; it is carried through the intent, the saved state and the
     * frame-note bundle.
     */
    int teamGameIndex;

    /**
     * Holds only 0 or 1, because togglePin and onBtn_Flip_Click flip it as 1 - value; 1 means the
     * pin is marked and is drawn with its pin image.
     */
    int[] pinTable = new int[10];  //which pin the person clicked
    /**
     * A disabled pin is drawn as ball_disabled, is ignored by togglePin and the flip, and is
     * subtracted from the pin string length when a roll is recorded.
     */
    boolean[] pinEnabled = new boolean[10]; //true = enabled
    /**
     * In edit mode this is the position in app.gameList that the edited game replaces; it is also
     * returned to the caller as GameIndex.
     */
    int gameIndex = -1; //current array index

    /**
     * -1 until a ball is chosen or read from a slot; showCurrentBall shows the default ball icon
     * when no thumbnail is returned for it.
     */
    long currentBallId = -1;

    /**
     * Request codes that onActivityResult compares against to tell which screen has returned.
     */
    final int REQ_SETTING_EDIT = 1001;
    final int REQ_PIN_SETTING = 1002;
    final int REQ_NOTE = 1003;
    final int REQ_FRAME_NOTE = 1004;
    final int REQ_BALL_EDIT = 1005;

    /**
     * While false, saveFrameBoard stores no board position. onCreate sets it from whether the game
     * is all cleared, the switch icon toggles it while the game is unfinished, and addBoard sets
     * it to true.
     */
    boolean showBoardSection = true;

    /**
     * Must run after setContentView and before any refresh method, because every other method
     * reaches views through the fields filled here. The tags set here carry the indexes that the
     * click handlers read back.
     */
    private void initViews() {
        flipButton = findViewById(R.id.btn_toggle);
        spareButton = findViewById(R.id.btn_spare);
        strikeButton = findViewById(R.id.btn_strike);
        nextGameButton = findViewById(R.id.btn_nextgame);
        nextFrameButton = findViewById(R.id.btn_nextframe);
        flipButton.setOnClickListener(this);
        spareButton.setOnClickListener(this);
        strikeButton.setOnClickListener(this);
        nextGameButton.setOnClickListener(this);
        nextFrameButton.setOnClickListener(this);

        bowlerText = findViewById(R.id.tv_bowler);
        gameText = findViewById(R.id.tv_game);

        final int[] pinButtonIds = {
                R.id.btn_pin1, R.id.btn_pin2, R.id.btn_pin3, R.id.btn_pin4, R.id.btn_pin5,
                R.id.btn_pin6, R.id.btn_pin7, R.id.btn_pin8, R.id.btn_pin9, R.id.btn_pin10
        };
        for (int i = 0; i < 10; i++) {
            pinButtons[i] = findViewById(pinButtonIds[i]);
            // Pins are tagged with their pin number, 1 to 10, and on_pin_click turns that number
            // back into a 0-based index.
            pinButtons[i].setTag(i + 1);
            pinButtons[i].setOnClickListener(this);
        }

        final int[] frameButtonIds = {
                R.id.btn_frame0, R.id.btn_frame1, R.id.btn_frame2, R.id.btn_frame3, R.id.btn_frame4,
                R.id.btn_frame5, R.id.btn_frame6, R.id.btn_frame7, R.id.btn_frame8, R.id.btn_frame9
        };
        for (int i = 0; i < 10; i++) {
            frameButtons[i] = findViewById(frameButtonIds[i]);
            // Frame buttons, frame score buttons and pin layouts are tagged with the frame index 0
            // to 9, which on_frame_click turns into the frame's first ball slot.
            frameButtons[i].setTag(i);
            frameButtons[i].setOnClickListener(this);
        }

        final int[] ballButtonIds = {
                R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04,
                R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09,
                R.id.btn_ball_10, R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14,
                R.id.btn_ball_15, R.id.btn_ball_16, R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19,
                R.id.btn_ball_20
        };
        for (int i = 0; i < 21; i++) {
            ballButtons[i] = findViewById(ballButtonIds[i]);
            // A ball cell is tagged with its frame, not its slot. Tapping the second ball of frame
            // 3 therefore moves the cursor to slot 6, that frame's first ball.
            ballButtons[i].setTag(ScoreData.frameOf(i));
            ballButtons[i].setOnClickListener(this);
        }

        final int[] frameScoreIds = {
                R.id.btn_frame_score0, R.id.btn_frame_score1, R.id.btn_frame_score2, R.id.btn_frame_score3, R.id.btn_frame_score4,
                R.id.btn_frame_score5, R.id.btn_frame_score6, R.id.btn_frame_score7, R.id.btn_frame_score8, R.id.btn_frame_score9
        };
        for (int i = 0; i < 10; i++) {
            frameScoreButtons[i] = findViewById(frameScoreIds[i]);
            frameScoreButtons[i].setTag(i);
            frameScoreButtons[i].setOnClickListener(this);
        }

        final int[] pinLayoutIds = {
                R.id.ll_pin1, R.id.ll_pin2, R.id.ll_pin3, R.id.ll_pin4, R.id.ll_pin5,
                R.id.ll_pin6, R.id.ll_pin7, R.id.ll_pin8, R.id.ll_pin9, R.id.ll_pin10
        };
        for (int i = 0; i < 10; i++) {
            pinLayouts[i] = findViewById(pinLayoutIds[i]);
            pinLayouts[i].setTag(i);
            pinLayouts[i].setOnClickListener(this);
        }

        final int[] frameImageIds = {
                R.id.iv_frame1, R.id.iv_frame2, R.id.iv_frame3, R.id.iv_frame4, R.id.iv_frame5,
                R.id.iv_frame6, R.id.iv_frame7, R.id.iv_frame8, R.id.iv_frame9, R.id.iv_frame10
        };
        for (int i = 0; i < 10; i++) {
            pinFrameImages[i] = findViewById(frameImageIds[i]);
        }

        prevIdxButton = findViewById(R.id.btn_prev_idx);
        nextIdxButton = findViewById(R.id.btn_next_idx);
        prevIdxButton.setOnClickListener(this);
        nextIdxButton.setOnClickListener(this);

        noteText = findViewById(R.id.tv_note);
        noteText.setClickable(true);
        noteText.setOnClickListener(this);
        noteText.setMovementMethod(new ScrollingMovementMethod());
        maxScoreText = findViewById(R.id.tv_max_score);

        foulButton = findViewById(R.id.btn_foul);
        foulButton.setOnClickListener(this);

        //target
        targetValueText = findViewById(R.id.tv_target_val);
        standValueText = findViewById(R.id.tv_stand_val);
        targetSeek = findViewById(R.id.seekBar_target);
        standSeek = findViewById(R.id.seekBar_stand);

        handImage = findViewById(R.id.iv_hand);
        leftPin1Image = findViewById(R.id.iv_left1);
        rightPin1Image = findViewById(R.id.iv_right1);
        leftPin2Image = findViewById(R.id.iv_left2);
        rightPin2Image = findViewById(R.id.iv_right2);
        swImage = findViewById(R.id.iv_sw);

        handImage.setOnClickListener(this);
        leftPin1Image.setOnClickListener(this);
        leftPin2Image.setOnClickListener(this);
        rightPin1Image.setOnClickListener(this);
        rightPin2Image.setOnClickListener(this);
        swImage.setOnClickListener(this);
        boardSection = findViewById(R.id.ll_board_section);

        // Both bars run from 0 to BoardData.lastIndex, and the step buttons stop at these two
        // ends.
        targetSeek.setMax(BoardData.lastIndex);
        standSeek.setMax(BoardData.lastIndex);
        targetSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This fires for user drags and also for setProgress calls made from code, such as
                // in showBoardSettings, so the label text follows both.
                setTarget(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        standSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setStand(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ballButton = findViewById(R.id.ibtn_ball);
        ballButton.setOnClickListener(this);
        ballSection = findViewById(R.id.ll_ball);

        final int[] ballImageIds = {
                R.id.iv_ball_00, R.id.iv_ball_01, R.id.iv_ball_02, R.id.iv_ball_03, R.id.iv_ball_04,
                R.id.iv_ball_05, R.id.iv_ball_06, R.id.iv_ball_07, R.id.iv_ball_08, R.id.iv_ball_09,
                R.id.iv_ball_10, R.id.iv_ball_11, R.id.iv_ball_12, R.id.iv_ball_13, R.id.iv_ball_14,
                R.id.iv_ball_15, R.id.iv_ball_16, R.id.iv_ball_17, R.id.iv_ball_18, R.id.iv_ball_19,
                R.id.iv_ball_20
        };
        for (int i = 0; i < 21; i++) {
            ballImages[i] = findViewById(ballImageIds[i]);
        }

        histStatCmpSection = findViewById(R.id.ll_hist_stat_cmp);
        historyButton = findViewById(R.id.ibtn_history);
        statButton = findViewById(R.id.ibtn_stat);
        compareButton = findViewById(R.id.ibtn_compare);

        historyButton.setOnClickListener(this);
        statButton.setOnClickListener(this);
        compareButton.setOnClickListener(this);

        PreferenceData pdata = new PreferenceData(context);
        // The variable holds a visibility constant: the history, stat and compare row is shown
        // only when the preference asks for stats during input.
        int height = pdata.isShowStatWhenInput() ?  View.VISIBLE : View.GONE;
        histStatCmpSection.setVisibility(height);
    }

    /**
     * Moves the stand position one step to the right and stops at BoardData.lastIndex; setStand
     * then redraws the label and the bar.
     */
    public void incStand() {
        int progress = standSeek.getProgress();
        if (progress != BoardData.lastIndex) {
            progress++;
        }
        setStand(progress);
    }

    //save the current ball to the score data
    public void commitCurrentBall() {
        scoreData.setCurrentValue(currentBallId);
    }

    /**
     * Runs its steps in a fixed order: write the game record, summarize the app's game list into
     * settingData, save that summary, add or update the game row, then save its pins. It finishes
     * the activity through returnResult, so it must be the last step of any handler.
     */
    public void saveGame(GameData gamedata) {
        gamedata.saveToRecord();
        settingData.summarizeGames(context, app.gameList);
        settingData.userId = userId;  //assign user
        int firstColumn = settingData.hcpEnabled ? settingData.hcp : 0;
        // With handicap enabled, baseTotal 540, gameCount 3 and hcp 20 give seriesTotal 540 + 3 *
        // 20 = 600; with handicap off, the series total is baseTotal.
        settingData.seriesTotal = settingData.baseTotal + settingData.gameCount * firstColumn;
        settingData.updateBracket();

        SummaryDatabase.saveSummary(context, settingData);

        // A new game is inserted along with all its pin columns; an edited game updates its
        // existing row and its pin rows, matched by ids.
        if (addMode) {  //add mode
            GameTable.addGame(context, settingData.id, gamedata);
            // Pin ids are assigned after the game row is added or updated, so they read the game's id
            // as those calls leave it.
            gamedata.setPinIds(settingData.id, gamedata.id, 1);
            PinTableDao.insertAllColumns(context, gamedata.pins);
        } else {
            GameTable.updateGame(context, settingData.id, gamedata);
            gamedata.setPinIds(settingData.id, gamedata.id, 1);
            PinTableDao.updatePinsByIds(context, settingData.id, gamedata.id, gamedata.pins);
        }
        gamedata.logPins("E");
        returnResult();
    }

    /**
     * Writes the two seek-bar positions as the board data of the cursor slot. It does nothing when
     * the board section is switched off, and it stores nothing when the cursor is outside slots 0
     * to 20.
     */
    public void saveFrameBoard() {
        if (showBoardSection == false) {
            Log.d(logTag, "save_frame_board_info: hide=true");
            return;
        }
        int target = targetSeek.getProgress();
        int stand = standSeek.getProgress();

        int cursor = scoreData.getCursor();
        if (cursor >= 0 && cursor <= 20) {
            BoardData board_data = new BoardData();
            // The hand flag is set first, with zero values, and then the displayed column and row
            // from the bars are applied on top.
            board_data.setPosition(userTeam.enabled, 0, 0);
            board_data.setDisplayColumn(target);
            board_data.setDisplayRow(stand);
            scoreData.setBoardData(board_data);
        }
        onFrameClear();
    }

    /**
     * Changes only the shown ball; the choice reaches the score data at the next
     * commitCurrentBall.
     */
    public void selectBall(long id) {  //select ball
        Log.d(logTag, "sel_ball: " + id);

        currentBallId = id;
        showCurrentBall();
    }

    /**
     * Unlike selectBall, this writes into the score data at once: the ball id and the option
     * chosen in the dialog go to fillFrom, and the ball image row is redrawn.
     */
    public void selectBallAndScore(long id, int score) { //select ball and fill the score data
        scoreData.fillFrom(id, score);
        Log.d(logTag, "sel_ball: " + id);
        currentBallId = id;
        showCurrentBall();
        showBallImages();
    }

    /**
     * Ignores indexes outside 0 to 9 and pins that are disabled. Otherwise it flips the mark and
     * redraws only that one button, using the same two image tables as refreshPinImages.
     */
    public void togglePin(int pin) {
        if ((pin < 0) || (pin > 9)) {
            return;
        }

        if (pinEnabled[pin] == false) {   //cannot select
            return;
        }

        pinTable[pin] = 1 - pinTable[pin];
        final int[] img = {
                R.drawable.black32_num01, R.drawable.black32_num02, R.drawable.black32_num03, R.drawable.black32_num04, R.drawable.black32_num05, R.drawable.black32_num06,
                R.drawable.black32_num07, R.drawable.black32_num08, R.drawable.black32_num09, R.drawable.black32_num10
        };

        final int[] d_img = {
                R.drawable.pin1_dn, R.drawable.pin2_dn, R.drawable.pin3_dn, R.drawable.pin4_dn, R.drawable.pin5_dn, R.drawable.pin6_dn, R.drawable.pin7_dn,
                R.drawable.pin8_dn, R.drawable.pin9_dn, R.drawable.pin10_dn
        };

        if (pinTable[pin] == 1)
            pinButtons[pin].setBackgroundResource(d_img[pin]);
        else
            pinButtons[pin].setBackgroundResource(img[pin]);

    }

    /**
     * Hides the ball row and returns early when the preference is off. Otherwise it loads the ball
     * list once, then for each of the 21 slots shows the image of the stored ball id, or clears
     * the image when the slot holds -1.
     */
    public void showBallImages() {
        Bitmap img;

        PreferenceData pdata = new PreferenceData(context);
        if (pdata.showBall == true) {
            ballSection.setVisibility(View.VISIBLE);
        } else {
            ballSection.setVisibility(View.GONE);
            return;
        }
        ArrayList<BallData> board_lst = BallTable.loadBalls(context, "", "", "", "", true);
        for (int i = 0; i < 21; i++) {
            long id = scoreData.getSlotValue(i);

            if (id == -1) {
                ballImages[i].setImageBitmap(null);
            } else {
                img = BallData.findImageById(id, board_lst);
                ballImages[i].setImageBitmap(img);
            }
        }
    }

    /**
     * Falls back to the built-in white ball icon whenever no thumbnail is found for currentBallId.
     */
    public void showCurrentBall() {
        Bitmap img = BallTable.loadThumbnailById(context, currentBallId);

        if (img != null) {
            ballButton.setImageBitmap(img);
        } else {
            ballButton.setImageResource(R.drawable.icon_white_ball);
        }
    }

    //show ball status of current score frame idx
    public void refreshPinStatus() {

        PinTable pins = scoreData.getCurrentSlot();
        Log.d(logTag, "show_current_pin_status_byIdx: \r\n" + scoreData.describe());
        Log.d(logTag, "show_current_pin_status_byIdx: \r\n" + pins.describe());

        for (int i = 0; i < 10; i++) {
            pinTable[i] = pins.pinState[i];
            pinEnabled[i] = pins.enabled[i];
        }

        refreshPinImages();
        showCurrentBall();
        showBallImages();
    }

    /**
     * Redraws the roll characters, the running totals and the pin pictures of all ten frames.
     */
    public void refreshFrames() {
        refreshFrameScores("");
        refreshScoreLabels();
        refreshFrameImages();
    }

    public void showNote() {
        // An empty note is shown as "---" so the note area stays visible and can still be tapped.
        if (gameData.comment.length() == 0) {
            noteText.setText("---");
        } else {
            noteText.setText(gameData.comment);
        }
    }

    /**
     * Shows the stored target and stand for a slot. Outside slots 0 to 20 both labels show "---"
     * and the bars stay where they are. Otherwise the cursor becomes a frame position, and the
     * value and count for that ball are read from the frame's slot arrays.
     */
    public void showBoardSettings(int cursor) {
        if (cursor < 0 || cursor > 20) {
            targetValueText.setText("---");
            standValueText.setText("---");
            return;
        }

        FramePosition pos = ScoreStrings.toFramePosition(cursor);
        int[] board_lst = scoreData.getSlotValues(cursor);
        int[] board_count = scoreData.getSlotCounts(cursor);
        BoardData board_data = new BoardData();
        board_data.setPosition(userTeam.enabled, board_count[pos.slot], board_lst[pos.slot]);
        targetValueText.setText(board_data.getColumnLabel());
        standValueText.setText(board_data.getRowLabel());
        // Setting progress here also runs the seek-bar listeners, which call setTarget and
        // setStand with the new values.
        targetSeek.setProgress(board_data.getDisplayColumn());
        standSeek.setProgress(board_data.getDisplayRow());
    }

    /**
     * The ten pin handlers map a pin number to its 0-based index; pin 10 becomes index 9. They are
     * reached through on_pin_click.
     */
    public void OnPin10_Click(View v) {
        togglePin(9);
    }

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

    /**
     * Choosing yes goes straight to returnResult, so the screen closes with RESULT_OK and the
     * current setting but without saveGame, and nothing from this session is written. The dialog
     * cannot be dismissed except through its two buttons.
     */
    public void confirmDiscard() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DISCARD_DATA))
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        returnResult();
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

    //refresh enable state of spare, strike, next game, foul and next frame buttons
    public void refreshUi() {
        // The slot state decides which commands are enabled: spare and strike only where allowed,
        // next game only while the state reports open, and next frame only while it reports
        // locked.
        BallState status = scoreData.getCurrentSlotInfo();

        spareButton.setEnabled(status.spareAllowed);
        strikeButton.setEnabled(status.strikeAllowed);
        nextGameButton.setEnabled(status.open);
        foulButton.setEnabled(status.foulAllowed);
        nextFrameButton.setEnabled(status.locked);

        refreshPinStatus();
        highlightFrame(scoreData.getCurrentFrame());

        // The maximum score is worked out from the scoring system, the no-tap value and the roll
        // string as it stands.
        int max_score = ScoreDataEx.computeTotal(settingData.scoringSystem, settingData.noTap, scoreData.getScoreString());
        maxScoreText.setText(getString(R.string.MAX) + " : " + max_score);

        int cursor = scoreData.getCursor();
        // Inside slots 0 to 20, the shown ball follows the ball stored in the cursor slot.
        if (cursor >= 0 && cursor <= 20) {
            currentBallId = scoreData.getCurrentBallId();
            showCurrentBall();

        }
        refreshFrameScores("");
        refreshScoreLabels();
    }

    //REQ_SETTING_EDIT
    public void openSettingEdit(Context context) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedSummary", settingData);
        Intent intent = new Intent(context, Activity_setting_edit_ex2.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_SETTING_EDIT);
    }

    /**
     * After a successful return, the pins are enabled again with app.showRemain; onResume then
     * repaints them.
     */
    public void openPinSetting() {
        Intent intent = new Intent(context, Activity_pin_setting.class);
        startActivityForResult(intent, REQ_PIN_SETTING);
    }

    /**
     * Puts the screen back to a first-ball state: no pins marked, frame 0 highlighted, only strike
     * and next frame enabled.
     */
    public void resetGame() {
        clearPins();

        highlightFrame(0);
        clearBoardState();
        spareButton.setEnabled(false);
        strikeButton.setEnabled(true);
        nextGameButton.setEnabled(false);
        nextFrameButton.setEnabled(true);
    }

    /**
     * Unmarks and enables every pin. When app.showRemain is set, the flip that follows turns all
     * ten into marked pins, because all of them are enabled and at 0.
     */
    public void clearPins() {
        int i;
        for (i = 0; i < 10; i++) {  //reset pin set
            pinTable[i] = 0;
            pinEnabled[i] = true;
        }
        if (app.showRemain == true) {
            onBtn_Flip_Click(null);
        }
        refreshPinImages();
    }

    /**
     * Reads back each key written in onSaveInstanceState. These keys differ from the intent extras
     * that onCreate reads, for example "gameData" and "bAddMode" against "GameData" and
     * "add_mode".
     */
    public void restoreState(Bundle savedInstanceState) {
        app.restoreState(savedInstanceState);
        Log.v(logTag, "Restore from bundle");
        pinTable = savedInstanceState.getIntArray("PinTable");
        pinEnabled = savedInstanceState.getBooleanArray("PinEnable");
        settingData = savedInstanceState.getParcelable("setting");
        userId = savedInstanceState.getLong("user_id");
        addMode = savedInstanceState.getBoolean("bAddMode");
        gameIndex = savedInstanceState.getInt("gameIndex");
        gameData = savedInstanceState.getParcelable("gameData");
        userTeam = savedInstanceState.getParcelable("m_user");
        teamGameIndex = savedInstanceState.getInt("g_gameIndex");
        currentBallId = savedInstanceState.getLong("currentBall_id");
        scoreData = savedInstanceState.getParcelable("scoreDataEx");
    }

    /**
     * Draws the plain border on all frames and the highlight on frame idx and its slots; idx 3
     * lights slots 6 and 7, and idx 9 lights 18, 19 and 20. The cursor slot is then drawn last so
     * its input highlight wins, and its board values are shown. An idx outside 0 to 9 returns
     * before anything is drawn.
     */
    public void highlightFrame(int idx) {
        int target;
        if (idx < 0 || idx > 9) return;
        for (int i = 0; i < 10; i++) {
            if (idx != i) {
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
        target = scoreData.getCursor();
        if (target >= 0 && target <= 20) {
            ballButtons[target].setBackgroundResource(R.drawable.bowl_frame_border_highlight_input);
        }
        showBoardSettings(target);
    }

    //auto pick all pins (spare, strike)
    public void selectAllPins() {
        for (int i = 0; i < 10; i++) {
            pinTable[i] = 1;
        }
        refreshPinImages();

        if (AppConfig.isAllowed() == true) {
            onBtnFrame_Click(null);
        }
    }

    //refresh pin table based on pin enable / pinTable
    public void refreshPinImages() {
        int i;
        final int[] img = {
                R.drawable.black32_num01, R.drawable.black32_num02, R.drawable.black32_num03, R.drawable.black32_num04, R.drawable.black32_num05, R.drawable.black32_num06,
                R.drawable.black32_num07, R.drawable.black32_num08, R.drawable.black32_num09, R.drawable.black32_num10
        };
        final int[] d_img = {
                R.drawable.pin1_dn, R.drawable.pin2_dn, R.drawable.pin3_dn, R.drawable.pin4_dn, R.drawable.pin5_dn, R.drawable.pin6_dn, R.drawable.pin7_dn,
                R.drawable.pin8_dn, R.drawable.pin9_dn, R.drawable.pin10_dn
        };

        for (i = 0; i < 10; i++) {
            if (pinEnabled[i] == true) {
                if (pinTable[i] == 1)
                    pinButtons[i].setBackgroundResource(d_img[i]);
                else
                    pinButtons[i].setBackgroundResource(img[i]);
            } else {
                pinButtons[i].setBackgroundResource(R.drawable.ball_disabled);
            }
        }
    }

    // Load the animation for the button
    public void animate_button(View v) {
        // The preference is read on every call, so turning animation off applies from the next
        // tap.
        PreferenceData pdata = new PreferenceData(context);
        if (pdata.isAnimationEnabled() == false) return;

        Animation myAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
        v.startAnimation(myAnim);
    }

    public void refreshFrameScores(String scoreStr) {
        // Each of the 21 ball cells shows the character that the score data gives for that slot.
        for (int i = 0; i < 21; i++) {
            ballButtons[i].setText(scoreData.getCharAt(i));
        }
    }

    public void refreshScoreLabels() {
        // The cumulative list may hold fewer than ten totals; with 4 entries, frames 0 to 3 show
        // their totals and frames 4 to 9 are blank.
        ArrayList<Integer> scores = scoreData.getCumulativeList();
        int count = scores.size();
        for (int i = 0; i < 10; i++) {
            if (i < count) {
                frameScoreButtons[i].setText("" + scores.get(i));
            } else {
                frameScoreButtons[i].setText("");
            }

            // Frames with a non-empty frame string get the has-note color; the rest get gray
            // adjusted for dark mode.
            if (scoreData.getFrameString(i).length() == 0) {
                frameScoreButtons[i].setTextColor(DarkModeHelper.toDarkColor(this, context.getResources().getColor(R.color.text_color_gray)));
            } else {
                frameScoreButtons[i].setTextColor(context.getResources().getColor(R.color.text_color_has_note));
            }
        }
    }

    public void refreshFrameImages() {
        for (int i = 0; i < 10; i++) {
            PinPatternRenderer renderer = new PinPatternRenderer(context);
            // Each frame's picture is drawn from the pin ids that the score data returns for that
            // frame and is stretched to fill the image view.
            pinFrameImages[i].setImageBitmap(renderer.renderPinIds(scoreData.getFrameScores(i)));
            pinFrameImages[i].setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = false;
        // Only the press of the back key is caught: it opens the discard dialog and is consumed,
        // and every other event goes to the normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                confirmDiscard();
                result = true;
            }
        }
        if (!result) {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }

    //ask user if to add a board
    public void askAddBoard() {
        final BoardDialog dialog = new BoardDialog();

        dialog.init(context, this, getString(R.string.MESSAGE),
                getString(R.string.ask_add_board),
                getString(R.string.YES),
                getString(R.string.NO),
                userTeam.enabled,
                R.drawable.ic_launcher);
        dialog.show();
        dialog.setListener(new ResultListener() {
            @Override
            public void onResult(String result, int item) {

                if (item == BoardDialog.resultOk) {
                    Log.d(logTag, "add_board_alertdialog: target=" + dialog.getTarget() + ", stand=" + dialog.getStand());
                    addBoard(dialog.getTarget(), dialog.getStand());
                    refreshUi();
                }
            }
        });
    }

    /**
     * Applies the given target and stand to the score data, then forces the board section and its
     * flag on so the new values can be seen and edited.
     */
    public void addBoard(int target, int stand) {
        scoreData.applyTargetPins(target, stand);
        showBoardSection = true;
        setBoardVisible(true);
        showBoardSettings(scoreData.getCursor());
    }

    /**
     * Changes only the section and its icon (expand when shown, collapse when hidden); callers
     * keep showBoardSection in step themselves.
     */
    public void setBoardVisible(boolean bShow) {
        if(bShow) {
            boardSection.setVisibility(View.VISIBLE);
            swImage.setImageResource(R.drawable.icon_expand);
        }
        else {
            boardSection.setVisibility(View.GONE);
            swImage.setImageResource(R.drawable.icon_collapse);
        }
    }

    /**
     * The board labels depend on the hand flag, so the cursor slot's values are shown again after
     * the flip; true shows the right-hand icon.
     */
    public void flipHand() {
        userTeam.enabled = !userTeam.enabled;
        handImage.setImageResource(userTeam.enabled ? R.drawable.icon_right_hand_128 : R.drawable.icon_left_hand_128);
        showBoardSettings(scoreData.getCursor());
    }

    /**
     * The result always reports add_mode false, together with the game index and the current
     * setting. onCreate sets RESULT_CANCELED first, so only this method turns the result into
     * RESULT_OK.
     */
    public void returnResult() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("add_mode", false);
        bundle.putInt("GameIndex", gameIndex);
        bundle.putParcelable("setting", settingData);

        Intent result = new Intent();
        result.putExtras(bundle);
        setResult(RESULT_OK, result);
        finish();
    }

    //count number of disabled pins
    public int countDisabledPins() {
        int count = 0;
        // Counts over the whole pinEnabled array, so a result of 0 means every pin can be marked.
        for (int i = 0; i < pinEnabled.length; i++) {
            if (pinEnabled[i] == false) {
                count++;
            }
        }
        return count;
    }

    //return pin string from table, e.g "12345"
    public String pinString() {
        // Pins 1, 3 and 10 marked give "13:". The loop reads only pinTable, so a disabled pin that
        // selectAllPins marked is included as well.
        String str = "";
        for (int i = 0; i < 10; i++) {
            if (pinTable[i] == 1) {
                if (i != 9) {
                    str += String.format("%d", i + 1);
                } else        //pin 10 => ':'
                    str += ":";
            }
        }
        return str;
    }

    public void hideKeyboard() {
        // Keeps the soft keyboard hidden while this window has focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The stat, compare and history screens are opened without a request code, so nothing comes
     * back from them.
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
     * Each request code is checked on its own; results other than RESULT_OK leave the screen's
     * state unchanged. Android calls this before onResume, whose refreshPinStatus then repaints
     * the pins.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_SETTING_EDIT) {          //edit setting
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    settingData = bundle.getParcelable("ReturnSummary");
                }
            }
        }

        if (requestCode == REQ_PIN_SETTING) {
            if (resultCode == RESULT_OK) {
                scoreData.enablePins(app.showRemain);
            }
        }

        if (requestCode == REQ_NOTE) {          //note updated
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The note screen hands back the text under "strNote", which becomes the game
                    // comment.
                    bundle.getInt("gameIndex");
                    String strnote = bundle.getString("strNote");
                    gameData.comment = strnote;
                    // The note screen returns only the note; scoreData keeps it for the frame note
                    // screen, which reads it from there.
                    scoreData.setNotes(strnote);
                    showNote();
                    refreshScoreLabels();
                }
            }
        }

        // The frame-note screen returns a whole score data object, which replaces scoreData before
        // the frame row is redrawn.
        if (requestCode == REQ_FRAME_NOTE) {          //note updated
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    bundle.getInt("gameIndex");
                    String strnote = bundle.getString("strNote");
                    gameData.comment = strnote;
                    scoreData = bundle.getParcelable("scoreDataEx");
                    showNote();
                    onFrameClear();
                    refreshFrameScores("");
                    refreshScoreLabels();
                }
            }
        }
    }

    //handler for foul
    public void onBtnFoul_click(View v) {
        scoreSound.playSound(context, 'F');
        saveFrameBoard();
        commitCurrentBall();
        scoreData.recordRollWithFlag("", true);
        refreshFrames();
        refreshUi();
    }

    //button frame click
    public void onBtnFrame_Click(View v) {
        String str;

        saveFrameBoard();
        commitCurrentBall();

        str = pinString();
        Log.d(logTag, "onBtnFrame_Click: PinStr=" + str);
        Log.d(logTag, "onBtnFrame_Click: pinenablecount=" + countDisabledPins());
        if ((str.length() - countDisabledPins()) == 0) {
            scoreSound.playSound(context, '0');
        } else {
            scoreSound.playSound(context, 'X');
        }

        scoreData.recordRollWithFlag(str, false);

        refreshFrames();
        refreshUi();
    }

    /**
     * Turns the current score data into a finished GameData, puts it into app.gameList (added in
     * add mode, replacing gameIndex in edit mode), resets the pin screen and saves. The save
     * finishes the activity.
     */
    public void onBtnNextGame_Click(View v) {
        GameData temp_game;
        saveFrameBoard();
        commitCurrentBall();

        scoreData.buildSummary();

        FrameSummary summary = scoreData.buildSummary();
        String scoreCode = ScoreStrings.reduceBallString(scoreData.getScoreString());

        if (addMode) {  //add mode
            // A new game starts with id -1 and a timestamp in whole seconds since the epoch, so
            // 1700000000123 ms becomes 1700000000.
            temp_game = new GameData(-1, settingData.id, System.currentTimeMillis() / 1000,
                    scoreCode, summary.score, summary.totalRolls, summary.strikeCount);   //create temp game data

            temp_game.gameType = settingData.scoringSystem;
            temp_game.userId = userId;
        } else {      //edit mode: reuse the original gameData
            // In edit mode the incoming GameData object is changed in place, so the copy of the
            // comment below assigns the game's own note back to it.
            temp_game = gameData;
            temp_game.setScoreInfo(scoreCode, summary.score, summary.totalRolls, summary.strikeCount);
        }

        // These counts are taken after the new roll string is in place, because they are derived
        // from it.
        temp_game.openFrames = temp_game.countOpenFrames();
        temp_game.spareCount = temp_game.countSpareMarks();
        temp_game.spareChances = temp_game.countSpareChances();

        // The world-bowling setting is passed into refreshPins under the name alllost.
        boolean alllost = settingData.isWorldBowling();
        temp_game.splitMask = scoreData.getSplitString();
        temp_game.pins = scoreData.getPinDataList();
        temp_game.computeFirstBallTotal();
        temp_game.refreshPins(alllost);
        temp_game.updateSplitFlags();
        Log.d(logTag, "onBtnNextGame_Click: "
                + ", 1st_ball_avg=" + temp_game.firstBallTotal
                + ", split_str=" + temp_game.splitMask + "(" + temp_game.splitMask.length() + ")");
        temp_game.comment = gameData.comment; //add previous note
        temp_game.updateBallCount();
        temp_game.updatePerfect();  //perfect or not

        // The foul marks come from the score data's annotation before countFouls reads them.
        temp_game.foulMask = scoreData.getAnnotate();
        temp_game.countFouls();
        temp_game.nonSplitSpares = temp_game.countNonSplitSpares();
        temp_game.nonSplitSpareChances = temp_game.countNonSplitSpareChances();

        // The old score becomes the pin total, and the handicap is added on top when it is
        // enabled. Score 180 with handicap 20 gives pinTotal 180 and score 200.
        temp_game.pinTotal = temp_game.score;
        temp_game.score =  temp_game.pinTotal+ (settingData.hcpEnabled ? settingData.hcp : 0);

        // This list is what saveGame summarizes, so the game must be placed in it before saveGame
        // runs.
        if (addMode) {
            app.gameList.add(temp_game);
        } else {
            app.gameList.set(gameIndex, temp_game);
        }

        resetGame();
        saveGame(temp_game);
    }

    /**
     * Inverts only the enabled pins: with pins 1 and 2 marked and all enabled, pins 3 to 10 end up
     * marked. Called with null from clearPins.
     */
    public void onBtn_Flip_Click(View v) {
        int i;

        for (i = 0; i < 10; i++) {
            if (pinEnabled[i] == true) {
                pinTable[i] = 1 - pinTable[i];
            }
        }

        refreshPinImages();
    }

    @Override
    public void onClick(View v) {

        //pin
        for (Button pin : pinButtons) {
            if (v == pin) {
                on_pin_click(v);
            }
        }

        // frame/ball/score
        for (Button frame : frameButtons) {
            if (v == frame) {
                on_frame_click(v);
            }
        }

        for (Button frame : ballButtons) {
            if (v == frame) {
                on_frame_click(v);
            }
        }

        for (Button frame : frameScoreButtons) {
            if (v == frame) {
                on_frame_click(v);
            }
        }

        for (LinearLayout linearLayout : pinLayouts) {
            if (v == linearLayout) {
                on_frame_click(v);
            }
        }

        if (v == flipButton) {
            animate_button(v);
            onBtn_Flip_Click(v);
        }
        if (v == nextFrameButton) {
            animate_button(v);
            onBtnFrame_Click(v);
        }
        // Spare and strike share one action, marking all pins; refreshUi decides which of the two
        // is enabled for the slot.
        if (v == spareButton) {
            animate_button(v);
            selectAllPins();
        }
        if (v == strikeButton) {
            animate_button(v);
            selectAllPins();
        }
        if (v == nextGameButton) {
            animate_button(v);
            onBtnNextGame_Click(v);
        }

        if (v == noteText) {
            openNote();
        }
        if (v == foulButton) {
            animate_button(v);
            onBtnFoul_click(v);
        }

        if (v == prevIdxButton) {
            animate_button(v);
            on_btn_prev_idx(v);
        }
        if (v == nextIdxButton) {
            animate_button(v);
            on_btn_next_idx(v);
        }
        if (swImage == v) {
            // A finished game opens the add-board dialog instead of toggling the section; the
            // flag then changes only in addBoard, with the section.
            if(scoreData.isComplete() == true) {
                askAddBoard();
            } else {
                showBoardSection = !showBoardSection;
                setBoardVisible(showBoardSection);
            }
        }
        if (v==handImage) {
            flipHand();
        }
        // The inner pin icons step the target by one position, and the outer ones step the stand.
        if (v==leftPin1Image) {
            decTarget();
        }
        if (v==rightPin1Image) {
           incTarget();
        }
        if (v==leftPin2Image) {
            decStand();
        }
        if (v==rightPin2Image) {
            incStand();
        }
        // The picker opens only while the cursor is inside slots 0 to 20.
        if (v==ballButton) {
            openBallPicker();
        }
        if(v==historyButton) {
            openHistory();
        }
        if(v==statButton) {
            openStats();
        }
        if(v==compareButton) {
            openCompare();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(logTag, "Activity_pin2_add_modify : onConfigurationChanged: ");

    }

    /**
     * Builds the screen state from saved state when there is some, otherwise from the intent
     * extras, then runs the same setup for both. In that setup the pins are cleared, the cursor is
     * set to slot 20 and everything is redrawn. The hand icon, board section and ball button
     * follow, and the sound player is created last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "Activity_pin2_add_modify_new : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin2_add_modify_new);

        //portrait only when the value is below 7.0
        if (AndroidVersion.getVersion(this) < 7.0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initViews();
        // Stays as the result unless returnResult replaces it with RESULT_OK.
        setResult(RESULT_CANCELED);
        app = (Myapp) getApplication();
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
            refreshFrameScores("");
            refreshScoreLabels();
            refreshUi();
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                settingData = bundle.getParcelable("setting");
                userId = bundle.getLong("user_id");
                addMode = bundle.getBoolean("add_mode");
                gameIndex = bundle.getInt("GameIndex");
                gameData = bundle.getParcelable("GameData");
                teamGameIndex = bundle.getInt("g_gameIndex");

                // The stored roll string is normalized before the score data is built from it,
                // together with the split mask, foul mask and note.
                String score_code = ScoreStrings.normalizeBallString(gameData.scoreCode);
                scoreData = new ScoreDataEx(settingData.scoringSystem, settingData.noTap, score_code,
                        gameData.splitMask, gameData.foulMask, gameData.comment);
                scoreData.enablePins(app.showRemain);

                scoreData.setPinDataList(gameData.pins);
                // Board data is expected only when the game is not all cleared; the board section
                // uses the same test further down.
                scoreData.setHasTargetStand(gameData.allCleared() == false);

            }
            // The user record is looked up by userId; its enabled flag is used as the hand
            // setting.
            userTeam = UserDatabase.queryUser(context, false, String.format("where id=%d", userId));
            if (addMode) {
                // A new game starts with the setting's main ball and spare ball as the ball ids.
                scoreData.updateBallIds(settingData.ball.id, settingData.spareBall.id);
            }
        }
        setTitle((addMode ? getString(R.string.ADD) : getString(R.string.EDIT)) + (AppConfig.isLegacy() ? " scoreDataEx" : ""));

        bowlerText.setText(settingData.formatDateTimeString(context, this) + "\r\n" + UserDatabase.getUserName(context, userId));

        // In add mode the new game follows the ones already in the list, so with 2 games the label
        // reads GAME : 3; in edit mode it is gameIndex + 1.
        int mgame = addMode ? app.gameList.size() : gameIndex;
        gameText.setText(getString(R.string.GAME) + " : " + (mgame + 1));
        if (addMode == false) {
            // Enabled early in edit mode; the refreshUi call below sets it again from the state of
            // the slot.
            nextGameButton.setEnabled(true);
        }

        clearPins();
        refreshFrames();
        highlightFrame(0);  //highlight current frame idx
        spareButton.setEnabled(false);

        refreshPinStatus();
        // The cursor is set to slot 20 and the frame row redrawn before refreshUi reads the slot
        // state.
        scoreData.setCursor(20);
        refreshFrameScores("");
        refreshScoreLabels();
        refreshUi();
        showNote();
        hideKeyboard();
        onFrameClear();
        boolean bAllCleared = gameData.allCleared();

        // When the game is all cleared, the board section starts hidden and saveFrameBoard stores
        // nothing until the section is shown again.
        setBoardVisible(!bAllCleared);
        showBoardSection = !bAllCleared;

        handImage.setImageResource(userTeam.enabled ? R.drawable.icon_right_hand_128 : R.drawable.icon_left_hand_128);
        showCurrentBall();

        Log.d(logTag, "Activity_pin2_add_modify : onCreate: scoreSystem = " + settingData.scoringSystem);
        scoreSound = new BowlingSound(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pin2_add_modify, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        scoreSound.release();
    }

    /**
     * Each listed item opens its screen and returns true; any other item goes to the default
     * handling. The ball speed screen is opened without a request code.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_edit:
                openSettingEdit(context);
                break;
            case R.id.menu_seting:
                openPinSetting();
                break;
            case R.id.menu_pref:
                openPreferences();
                break;
            case R.id.menu_frame_note:
                openFrameNote();
                break;
            case R.id.menu_ball_edit:
                openBallEdit();
                break;
            case R.id.menu_ball_speed:
                Intent intent = new Intent(context, Activity_ball_speed.class);
                startActivity(intent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints the pins from the cursor slot each time the screen comes back, which drops any
        // marks tapped but not yet recorded.
        refreshPinStatus();
    }

    /**
     * The keys written here must match those read in restoreState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        app.saveState(outState);
        outState.putIntArray("PinTable", pinTable);
        outState.putBooleanArray("PinEnable", pinEnabled);
        outState.putParcelable("setting", settingData);
        outState.putLong("user_id", userId);
        outState.putBoolean("bAddMode", addMode);
        outState.putInt("gameIndex", gameIndex);
        outState.putParcelable("gameData", gameData);
        outState.putParcelable("m_user", userTeam);
        outState.putInt("g_gameIndex", teamGameIndex);
        outState.putLong("currentBall_id", currentBallId);
        outState.putParcelable("scoreDataEx", scoreData);
    }

    //handler for prev
    public void on_btn_prev_idx(View v) {
        saveFrameBoard();
        commitCurrentBall();
        scoreData.retreat();
        refreshUi();
    }

    //handler for next
    public void on_btn_next_idx(View v) {
        saveFrameBoard();
        commitCurrentBall();
        scoreData.advance();
        refreshUi();
    }

    //refresh screen
    public void on_frame_click(View v) {
        saveFrameBoard();
        commitCurrentBall();

        // Each view routed here was given an Integer tag in initViews, so this cast holds for
        // them.
        int idx = (Integer) v.getTag();
        Log.d(logTag, "on_frame_click: idx=" + idx);
        scoreData.setCursor(idx * 2);
        highlightFrame(scoreData.getFrameIndex());
        refreshUi();
    }

    //handler for each pin click
    public void on_pin_click(View v) {
        // Pin buttons carry the pin number 1 to 10 as their tag; a value outside that range
        // matches no branch and does nothing.
        Button btn = (Button) v;
        int pin = (int) btn.getTag();
        if (pin == 1) {
            OnPin1_Click(v);
        }
        if (pin == 2) {
            OnPin2_Click(v);
        }

        if (pin == 3) {
            OnPin3_Click(v);
        }
        if (pin == 4) {
            OnPin4_Click(v);
        }

        if (pin == 5) {
            OnPin5_Click(v);
        }
        if (pin == 6) {
            OnPin6_Click(v);
        }

        if (pin == 7) {
            OnPin7_Click(v);
        }
        if (pin == 8) {
            OnPin8_Click(v);
        }

        if (pin == 9) {
            OnPin9_Click(v);
        }
        if (pin == 10) {
            OnPin10_Click(v);
        }
    }

    /**
     * Sends the current note under "strNote"; the REQ_NOTE result writes it back to the game and
     * to the score data.
     */
    public void openNote() {
        Log.d(logTag, "onTvNote_Click: ");
        Bundle bundle = new Bundle();
        bundle.putInt("gameIndex", gameIndex);
        bundle.putString("strNote", gameData.comment);
        Intent intent = new Intent(context, Activity_note.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_NOTE);
    }

    public void openBallPicker() {
        final BallSelectDialog dialog;
        final app.scoring.ui.BallSelectDialog dialog2;
        int cursor = scoreData.getCursor();
        if (cursor < 0) return;
        if (cursor > 20) return;

        //plain ball selection in edit mode or when the current frame is done
        boolean cond_select = false;
        if (addMode == false) cond_select = true;
        if (addMode == true && scoreData.isCurrentFrameDone() == true) {
            cond_select = true;
            Log.d(logTag, "sel_ball: frame complete");
        }

        if (cond_select) {
            dialog = new BallSelectDialog();
            dialog.init(context, this, getString(R.string.BALL), currentBallId);
            dialog.show();
            dialog.setListener(new ResultListener() {
                @Override
                public void onResult(String result, int item) {
                    // A selected index of -1 means the dialog closed without a choice, so the
                    // shown ball stays as it was.
                    if (dialog.selectedIndex != -1) {  //ball selected
                        selectBall(dialog.getSelectedBallId());
                    }
                }
            });
        } else  {            //select ball together with the score
            dialog2 = new app.scoring.ui.BallSelectDialog();
            dialog2.prepare(context, this, getString(R.string.BALL), currentBallId);
            dialog2.showDialog();
            dialog2.setListener(new ResultListener() {
                @Override
                public void onResult(String result, int item) {
                    if (dialog2.selectedIndex != -1) {  //ball selected
                        selectBallAndScore(dialog2.getSelectedBallId(), dialog2.getSelectedOption());
                    }
                }
            });
        }
    }

    /**
     * Only updates the label and the bar while the cursor is inside slots 0 to 20; the value
     * reaches the score data when saveFrameBoard runs at the next command.
     */
    public void setStand(int val) {
        int cursor = scoreData.getCursor();
        if (cursor < 0) return;
        if (cursor > 20) return;

        BoardData data = new BoardData();
        data.setPosition(userTeam.enabled, 0, 0);
        data.setDisplayRow(val);
        standValueText.setText(data.getRowLabel());
        standSeek.setProgress(data.getDisplayRow());
    }

    /**
     * Same as setStand, but for the target column and its label.
     */
    public void setTarget(int val) {
        int cursor = scoreData.getCursor();
        if (cursor < 0) return;
        if (cursor > 20) return;

        BoardData data = new BoardData();
        data.setPosition(userTeam.enabled, 0, 0);
        data.setDisplayColumn(val);
        targetValueText.setText(data.getColumnLabel());
        targetSeek.setProgress(data.getDisplayColumn());
    }

    /**
     * Moves the target one step to the left and stops at 0.
     */
    public void decTarget() {
        int progress = targetSeek.getProgress();
        if (progress != 0) {
            progress--;
        }
        setTarget(progress);
    }

    /**
     * Moves the stand one step to the left and stops at 0.
     */
    public void decStand() {
        int progress = standSeek.getProgress();
        if (progress != 0) {
            progress--;
        }
        setStand(progress);
    }

    public void onFrameClear() {

    }

    public void clearBoardState() {
    }

    /**
     * Opens the ball list with deletion turned off, using its own request code.
     */
    public void openBallEdit() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("do_not_allow_del",true);
        Intent intent = new Intent(context, Activity_ball.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_BALL_EDIT);
    }

    /**
     * Sends the whole score data, the note and the indexes; the REQ_FRAME_NOTE result replaces
     * scoreData with the returned object.
     */
    public void openFrameNote() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromInput", true);
        bundle.putParcelable("scoreDataEx", scoreData);
        bundle.putLong("user_id", userId);
        bundle.putInt("gameIndex", gameIndex);
        bundle.putString("strNote", gameData.comment);
        bundle.putInt("g_gameIndex", teamGameIndex);
        Intent intent = new Intent(context, Activity_frame_note.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_FRAME_NOTE);
    }

    /**
     * Preferences are read again at each call that uses them, such as showBallImages and
     * animate_button, so changes made there apply on the next redraw.
     */
    public void openPreferences() {
        Intent intent = new Intent(context, Activity_preferences.class);
        startActivity(intent);
    }

    /**
     * Moves the target one step to the right and stops at BoardData.lastIndex.
     */
    public void incTarget() {
        int progress = targetSeek.getProgress();
        if (progress != BoardData.lastIndex) {
            progress++;
        }
        setTarget(progress);
    }
}
