/*
 * Runs the pin-by-pin score entry screen for a group game, where several bowlers take turns and
 * each owns one GameMultiData entry in gameList. onCreate either restores saved state or builds a
 * ScoreData from the incoming game's score code, pin frames and foul marks. Pin taps only change
 * pinTable until the next-frame, strike or foul action commits them to scoreData through
 * addPinScore. Before the cursor moves or a throw is committed, saveBoardInfo and
 * saveBallSelection must run, because both write to whichever throw scoreData.cursor points at.
 * saveGameData copies the results back into gameMultiData and gameList, which finishWithResult
 * returns to the caller and nextBowler uses before it switches to the next bowler.
 */
package com.norritec.Activity_multi_main2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import dialog.BallSelectDialog;


import dialogs.AppDialog;
import dialogs.ResultListener;

import app.bowling.BallTable;
import app.bowling.UserDatabase;
import app.bowling.stats.FrameSummary;
import app.bowling.stats.PinPatternRenderer;
import app.bowling.stats.PinState;
import app.bowling.util.AndroidVersion;
import app.bowling.util.AppConfig;
import app.bowling.util.DarkModeHelper;

import com.norritec.Activity_ball.Activity_ball;
import com.norritec.Activity_frame_note.Activity_frame_note;
import com.norritec.Activity_note.Activity_note;
import com.norritec.Activity_pin_setting.Activity_pin_setting;
import com.norritec.Activity_preferences.Activity_preferences;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.Activity_setting_edit.Activity_setting_edit_ex2;
import com.norritec.data.BallData;
import com.norritec.data.BoardData;
import com.norritec.data.GameMultiData;
import com.norritec.data.PinData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class Activity_multi_pin_input2 extends MyLangCompat implements View.OnClickListener {

    /**
     * Held so that the inner listener classes and helper calls can pass the activity as a Context
     * without qualifying this.
     */
    Context context = this;

    final String logTag = "bowlapp";
    /**
     * Index 0 is pin 1 and index 9 is pin 10; initViews tags each button with its 1-based pin
     * number, which on_pin_click reads back.
     */
    Button[] pinButtons = new Button[10];
    Button[] frameButtons = new Button[10];
    /**
     * One cell per throw: two for each of frames 1 to 9 and three for the tenth frame, so 9 * 2 +
     * 3 = 21 cells, indexed 0 to 20, the same range as scoreData.cursor.
     */
    Button[] ballButtons = new Button[21];
    Button[] frameScoreButtons = new Button[10];
    LinearLayout[] pinLayouts = new LinearLayout[10];
    ImageView[] pinImages = new ImageView[10];
    ImageView[] ballImages = new ImageView[21];
    /**
     * Per-pin mark for the throw being entered: 1 draws the pin with its "down" drawable and puts
     * it in getPinsString, and 0 draws the numbered drawable.
     */
    int[] pinTable = new int[10];
    /**
     * False for pins the current throw cannot change; togglePin ignores them, onBtn_Flip_Click
     * skips them and updatePinImages draws them with the disabled image.
     */
    boolean[] pinEnabled = new boolean[10];
    ImageButton btnToggle, btnPrevIdx, btnNextIdx, btnNextFrame, btnNextBowler;
    Button btnSpare, btnStrike, btnFoul, btnOk;

    TextView tvBowler, tvGame, tvNote, tvMaxScore, tvTargetVal, tvStandVal;
    SeekBar seekBarTarget, seekBarStand;
    ImageView ivHand,ivLeft1, ivRight1, ivLeft2, ivRight2;
    ImageView boardToggleIcon;
    LinearLayout boardSection;
    ImageButton ballButton;

    Myapp app;
    ScoreData scoreData;
    SettingData setting;
    long userId;
    /**
     * Passed to scoreData.setStrictMode and used by openBallSelector to choose between the two
     * ball dialogs.
     */
    boolean addMode;
    /**
     * Index into gameList of the game being edited; nextBowler wraps it with the number of
     * selected users.
     */
    int gameIndex = -1;
    GameMultiData gameMultiData;
    int userIdx;
    /**
     * Bowlers taking part, in turn order; userIdx indexes this list.
     */
    ArrayList<UserTeamData> selectedUsers = new ArrayList<>();
    /**
     * One game per bowler; saveGameData writes the edited game back at gameIndex, and the whole
     * list is returned to the caller.
     */
    ArrayList<GameMultiData> gameList = new ArrayList<>();
    /**
     * The first constructor argument of BoardData.setPosition comes from this user's enabled flag,
     * which also picks between the right-hand and left-hand icons.
     */
    UserTeamData user;
    /**
     * Not used on this screen except to save it in the instance state and pass it on to the frame
     * note screen.
     */
    int gGameIndex;
    /**
     * Ball id shown on the ball button for the current throw; -1 means none. saveBallSelection
     * stores it into the throw under the cursor.
     */
    long currentBallId = -1;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the returning screens apart
     * by them, so they must stay distinct.
     */
    final int requestSettingEdit = 1001;
    final int requestPinSetting = 1002;
    final int requestNote = 1003;
    final int requestFrameNote = 1004;
    final int requestBallEdit = 1005;
    /**
     * Mirrors whether the board section is visible; when false, saveBoardInfo writes nothing, so
     * hidden seek bars never overwrite the stored target and stand values.
     */
    boolean boardShown = true;
    LinearLayout ballLayout;


    /**
     * Runs after onCreate and again whenever the screen comes back from another activity, so pins
     * and ball images are redrawn from scoreData after notes, settings or ball edits.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshState();
    }

    /**
     * Looks up every view and wires most of them to onClick in this class; it must run before any
     * method that touches views, which is why onCreate calls it right after setContentView.
     */
    private void initViews() {
        btnToggle = findViewById(R.id.btn_toggle);
        btnSpare = findViewById(R.id.btn_spare);
        btnStrike = findViewById(R.id.btn_strike);
        btnNextFrame = findViewById(R.id.btn_nextframe);

        btnToggle.setOnClickListener(this);
        btnSpare.setOnClickListener(this);
        btnStrike.setOnClickListener(this);
        btnNextFrame.setOnClickListener(this);

        tvBowler = findViewById(R.id.tv_bowler);
        tvGame = findViewById(R.id.tv_game);

        int[] idPin = {R.id.btn_pin1, R.id.btn_pin2, R.id.btn_pin3, R.id.btn_pin4, R.id.btn_pin5,
                R.id.btn_pin6, R.id.btn_pin7, R.id.btn_pin8, R.id.btn_pin9, R.id.btn_pin10};
        for (int i = 0; i < 10; i++) {
            pinButtons[i] = findViewById(idPin[i]);
            // The tag is the 1-based pin number; on_pin_click maps it back to togglePin index tag
            // - 1.
            pinButtons[i].setTag(i + 1);
            pinButtons[i].setOnClickListener(this);
        }

        // frame button
        int[] idFrame = {R.id.btn_frame0, R.id.btn_frame1, R.id.btn_frame2, R.id.btn_frame3, R.id.btn_frame4, R.id.btn_frame5,
                R.id.btn_frame6, R.id.btn_frame7, R.id.btn_frame8, R.id.btn_frame9};
        for (int i = 0; i < 10; i++) {
            frameButtons[i] = findViewById(idFrame[i]);
            // Frame buttons, frame score buttons and pin layouts all carry the 0-based frame index
            // as their tag, so on_frame_click can handle them the same way.
            frameButtons[i].setTag(i);
            frameButtons[i].setOnClickListener(this);
        }

        // ball button
        int[] idBall = {R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04,
                R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09, R.id.btn_ball_10,
                R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14, R.id.btn_ball_15,
                R.id.btn_ball_16, R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19, R.id.btn_ball_20};
        for (int i = 0; i < ballButtons.length; i++) {
            ballButtons[i] = findViewById(idBall[i]);
            // A ball cell's tag is the frame it belongs to, so tapping any throw cell moves the
            // cursor to the first throw of that frame, not to the cell itself.
            ballButtons[i].setTag(ScoreData.frameOf(i));
            ballButtons[i].setOnClickListener(this);
        }

        // frame score button
        int[] idFrameScore = {R.id.btn_frame_score0, R.id.btn_frame_score1, R.id.btn_frame_score2, R.id.btn_frame_score3, R.id.btn_frame_score4,
                R.id.btn_frame_score5, R.id.btn_frame_score6, R.id.btn_frame_score7, R.id.btn_frame_score8, R.id.btn_frame_score9};
        for (int i = 0; i < 10; i++) {
            frameScoreButtons[i] = findViewById(idFrameScore[i]);
            frameScoreButtons[i].setTag(i);
            frameScoreButtons[i].setOnClickListener(this);
        }

        // layout
        int[] idLayout = {R.id.ll_pin1, R.id.ll_pin2, R.id.ll_pin3, R.id.ll_pin4, R.id.ll_pin5,
                R.id.ll_pin6, R.id.ll_pin7, R.id.ll_pin8, R.id.ll_pin9, R.id.ll_pin10};
        for (int i = 0; i < 10; i++) {
            pinLayouts[i] = findViewById(idLayout[i]);
            pinLayouts[i].setTag(i);
            pinLayouts[i].setOnClickListener(this);
        }

        // image view
        int[] idImage = {R.id.iv_frame1, R.id.iv_frame2, R.id.iv_frame3, R.id.iv_frame4, R.id.iv_frame5,
                R.id.iv_frame6, R.id.iv_frame7, R.id.iv_frame8, R.id.iv_frame9, R.id.iv_frame10};
        for (int i = 0; i < 10; i++) {
            pinImages[i] = findViewById(idImage[i]);
        }

        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(this);

        btnPrevIdx = findViewById(R.id.btn_prev_idx);
        btnNextIdx = findViewById(R.id.btn_next_idx);
        // The previous and next buttons use their own listeners instead of the shared onClick,
        // calling the cursor-moving handlers directly.
        btnPrevIdx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                on_btn_prev_idx(v);
            }
        });
        btnNextIdx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                on_btn_next_idx(v);
            }
        });

        tvNote = findViewById(R.id.tv_note);
        // Lets a long game note scroll inside its text view; a tap on it still opens the note
        // editor.
        tvNote.setMovementMethod(new ScrollingMovementMethod());
        tvNote.setOnClickListener(this);

        btnNextBowler = findViewById(R.id.btn_next_bowler);
        btnNextBowler.setOnClickListener(this);
        tvMaxScore = findViewById(R.id.tv_max_score);
        // The game number label is hidden on this screen, although initScreen still fills in its
        // text.
        tvGame.setVisibility(View.GONE);

        btnFoul = findViewById(R.id.btn_foul);
        btnFoul.setOnClickListener(this);
        tvTargetVal = findViewById(R.id.tv_target_val);
        tvStandVal = findViewById(R.id.tv_stand_val);

        seekBarTarget = findViewById(R.id.seekBar_target);
        seekBarStand = findViewById(R.id.seekBar_stand);

        ivHand = findViewById(R.id.iv_hand);
        ivLeft1 = findViewById(R.id.iv_left1);
        ivRight1 = findViewById(R.id.iv_right1);
        ivLeft2 = findViewById(R.id.iv_left2);
        ivRight2 = findViewById(R.id.iv_right2);
        boardToggleIcon = findViewById(R.id.iv_sw);
        ivHand.setOnClickListener(this);
        ivLeft1.setOnClickListener(this);
        ivLeft2.setOnClickListener(this);
        ivRight1.setOnClickListener(this);
        ivRight2.setOnClickListener(this);
        boardToggleIcon.setOnClickListener(this);

        boardSection = findViewById(R.id.ll_board_section);

        // Both seek bars run from 0 to BoardData.lastIndex, the same limits that the increase and
        // decrease methods enforce.
        seekBarTarget.setMax(BoardData.lastIndex);
        seekBarStand.setMax(BoardData.lastIndex);

        // Every progress change, from a drag or from setProgress, goes through onTargetChanged,
        // which only updates the label and the bar; the value is stored later by saveBoardInfo.
        SeekBar.OnSeekBarChangeListener targetChangeListener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onTargetChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seekBarTarget.setOnSeekBarChangeListener(targetChangeListener);

        SeekBar.OnSeekBarChangeListener standChangeListener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onStandChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seekBarStand.setOnSeekBarChangeListener(standChangeListener);

        // The ball button shows the current ball's thumbnail and opens the ball selection dialog
        // when tapped.
        ballButton = findViewById(R.id.ibtn_ball);
        ballButton.setOnClickListener(this);

        ballLayout = findViewById(R.id.ll_ball);
        int[] idImageBall = {R.id.iv_ball_00, R.id.iv_ball_01, R.id.iv_ball_02, R.id.iv_ball_03, R.id.iv_ball_04,
                R.id.iv_ball_05, R.id.iv_ball_06, R.id.iv_ball_07, R.id.iv_ball_08, R.id.iv_ball_09, R.id.iv_ball_10,
                R.id.iv_ball_11, R.id.iv_ball_12, R.id.iv_ball_13, R.id.iv_ball_14, R.id.iv_ball_15,
                R.id.iv_ball_16, R.id.iv_ball_17, R.id.iv_ball_18, R.id.iv_ball_19, R.id.iv_ball_20};
        for (int i = 0; i < idImageBall.length; i++) {
            ballImages[i] = findViewById(idImageBall[i]);
        }
    }

    /**
     * Flips one pin between 0 and 1 and redraws only that button; out-of-range indexes and
     * disabled pins are ignored, so a disabled pin keeps its disabled image.
     */
    public void togglePin(int pin_idx) {
        if (pin_idx < 0 || pin_idx > 9) return;
        if (pinEnabled[pin_idx] == false) return;   // pin not enabled
        // 1 - x turns 0 into 1 and 1 into 0, because pinTable only ever holds those two values.
        pinTable[pin_idx] = 1 - pinTable[pin_idx];
        int[] idPin = {R.drawable.black32_num01, R.drawable.black32_num02, R.drawable.black32_num03, R.drawable.black32_num04, R.drawable.black32_num05,
                R.drawable.black32_num06, R.drawable.black32_num07, R.drawable.black32_num08, R.drawable.black32_num09, R.drawable.black32_num10};
        int[] idPin_dn = {R.drawable.pin1_dn, R.drawable.pin2_dn, R.drawable.pin3_dn, R.drawable.pin4_dn, R.drawable.pin5_dn,
                R.drawable.pin6_dn, R.drawable.pin7_dn, R.drawable.pin8_dn, R.drawable.pin9_dn, R.drawable.pin10_dn};

        int id;
        if (pinTable[pin_idx] == 1) {
            id = idPin_dn[pin_idx];
        } else {
            id = idPin[pin_idx];
        }
        pinButtons[pin_idx].setBackgroundResource(id);
    }

    // redraw the ball image of each throw
    public void updateBallImages() {
        // When the showBall preference is off, the whole ball row is hidden and nothing is loaded.
        PreferenceData pref = new PreferenceData(context);
        if (pref.showBall) {
            ballLayout.setVisibility(View.VISIBLE);
        } else {
            ballLayout.setVisibility(View.GONE);
            return;
        }

        // The ball list is loaded again on every call, so thumbnails follow any changes made in
        // the ball editor.
        ArrayList<BallData> ball_list = BallTable.loadBalls(context, "", "", "", "", true);
        for (int i = 0; i < 21; i++) {
            long id = scoreData.getPinTimeAt(i);
            // A throw with no ball id recorded (-1) clears its image instead of looking up a
            // bitmap.
            if (id == -1) {
                ballImages[i].setImageBitmap(null);
            } else {
                Bitmap bitmap = BallData.findImageById(id, ball_list);
                ballImages[i].setImageBitmap(bitmap);
            }
        }
    }

    // update current ball image
    public void updateCurrentBallImage() {
        // If no thumbnail is found for currentBallId, including when it is -1, the button falls
        // back to the plain white ball icon.
        Bitmap bitmap = BallTable.loadThumbnailById(context, currentBallId);
        if (bitmap != null) {
            ballButton.setImageBitmap(bitmap);
        } else {
            ballButton.setImageResource(R.drawable.icon_white_ball);
        }
    }

    // load the pin states of the current throw and redraw pins and balls
    public void refreshState() {
        // Replaces pinTable and pinEnabled with the state scoreData reports for the throw under
        // the cursor, so any pin taps not yet committed are discarded.
        PinState state = scoreData.buildFrameResult();
        for (int i = 0; i < 10; i++) {
            pinTable[i] = state.pinStates[i];
            pinEnabled[i] = state.pinEnabled[i];
        }
        updatePinImages();
        updateCurrentBallImage();
        updateBallImages();
    }

    /***
     * INIT screen
     */
    public void initScreen() {
        setTitle(getString(R.string.PIN));
        tvBowler.setText(UserDatabase.getUserName(context, userId) + "   " + setting.activity.name);
        tvGame.setText(getString(R.string.GAME) + " : " + (gameIndex + 1));
        // resetPins clears the pins first; refreshState then replaces them with the state
        // scoreData holds for the cursor.
        resetPins();
        refreshScoreDisplay();
        highlightFrame(0);
        btnSpare.setEnabled(false);
        refreshState();
        // The cursor is moved to the first throw without a result; updateUi then highlights that
        // frame, replacing the frame 0 highlight set just above.
        scoreData.moveToFirstUnknown();
        updateUi();
        updateNoteView();
    }

    /**
     * Redraws the three score rows: throw symbols, running totals and the small pin pattern image
     * of each frame.
     */
    public void refreshScoreDisplay() {
        updateBallLabels("");
        updateFrameScores();
        updatePinBitmaps();
    }

    /**
     * An empty note is shown as "---" so the note view stays visible and can still be tapped.
     */
    public void updateNoteView() {
        if (gameMultiData.note.length() == 0) {
            tvNote.setText("---");
        } else {
            tvNote.setText(gameMultiData.note);
        }
    }

    /**
     * The back key is caught on key-down and consumed, so the activity never finishes without the
     * discard confirmation.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            confirmDiscard();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Choosing yes finishes with RESULT_CANCELED and never calls saveGameData, so edits made on
     * this screen are not returned; the dialog cannot be dismissed by tapping outside it.
     */
    public void confirmDiscard() {
        new AlertDialog.Builder(context).setTitle(getString(R.string.app_name))
                .setIcon(R.drawable.ic_launcher)
                .setMessage(getString(R.string.DISCARD_DATA))
                .setPositiveButton(getString(R.string.YES),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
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
     * Builds the pin string for addPinScore from the pins marked 1: pins 1 to 9 as their digits in
     * order and pin 10 as ':'. For example, pins 1, 3 and 10 marked gives "13:", and no pins
     * marked gives an empty string.
     */
    public String getPinsString() {
        String pins = "";
        for (int i = 0; i < 10; i++) {
            int cur = i + 1;
            if (pinTable[i] == 1) {
                if (i != 9) {
                    pins += String.format("%d", cur);
                } else {
                    pins += ":";
                }
            }
        }
        return pins;
    }

    /**
     * Keeps the soft keyboard hidden whenever this window gets focus.
     */
    public void setAdjustResizeMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // ===========================================================
    // MENU
    // ===========================================================
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pin2_add_modify, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu choice opens another screen; all except preferences are started for a result
        // that onActivityResult handles.
        switch (item.getItemId()) {
            case R.id.menu_edit:
                openSettingEdit(context);
                return true;
            case R.id.menu_seting:
                openPinSetting();
                return true;
            case R.id.menu_frame_note:
                openFrameNote();
                return true;
            case R.id.menu_pref:
                openPreferences();
                return true;
            case R.id.menu_ball_edit:
                openBallEdit();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /***
     * open setting editor
     */
    public void openSettingEdit(Context context) {
        // The current setting is sent under "SelectedSummary" and comes back under
        // "ReturnSummary"; only the setting field is replaced, while scoreData keeps the scoring
        // system it was built with.
        Bundle bundle = new Bundle();
        bundle.putParcelable("SelectedSummary", setting);
        Intent intent = new Intent(context, Activity_setting_edit_ex2.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestSettingEdit);
    }

    public void openPinSetting() {
        Intent intent = new Intent(context, Activity_pin_setting.class);
        startActivityForResult(intent, requestPinSetting);
    }

    /**
     * Saves the current bowler's game first, then moves to the next bowler and rebuilds scoreData
     * and the whole screen from that bowler's game.
     */
    public void nextBowler() {
        saveGameData();
        userIdx++;

        // Both indexes wrap with the number of selected users; with 3 users, index 2 becomes 0.
        // The list must not be empty, because modulo by zero throws, and gameList needs at least
        // that many entries.
        int mod = selectedUsers.size();
        userIdx = userIdx % mod;
        gameIndex++;
        gameIndex %= mod;
        // userId is taken from the user's teamId field and is used for the bowler name in
        // initScreen.
        userId = selectedUsers.get(userIdx).teamId;
        gameMultiData = gameList.get(gameIndex);
        btnSpare.setEnabled(false);
        String unique_code = ScoreData.compactString(gameMultiData.scoreCode);

        // Built the same way as in onCreate: pin mode on, strict mode from addMode, throws from
        // the compacted score code, then this game's pin frames and foul marks.
        scoreData = new ScoreData(setting.scoringSystem);
        scoreData.setPinMode(true);
        scoreData.setStrictMode(addMode);
        scoreData.loadScoreString(unique_code);
        scoreData.pinFrames = gameMultiData.copyPins();
        scoreData.setFoul(app.showRemain);
        scoreData.foulMarks = gameMultiData.foulMask;

        initScreen();
        String max_str = getString(R.string.MAX) + " : " + gameMultiData.calcScore();
        tvMaxScore.setText(max_str);
        // The board section starts hidden when every pin entry of the game is already valid, and
        // shown otherwise.
        boolean allValid = gameMultiData.allPinsValid();
        setBoardVisible(!allValid);
        boardShown = !allValid;

        user = selectedUsers.get(userIdx);
        // The hand icon follows the new bowler, and updateBoardInfo is run again so target and
        // stand are shown for that bowler's hand.
        ivHand.setImageResource(user.enabled ? R.drawable.icon_right_hand_128 : R.drawable.icon_left_hand_128);
        updateBoardInfo(scoreData.cursor);
    }

    /**
     * Saves the open game, then returns the mode, index, edited game and the whole game list to
     * the caller with RESULT_OK.
     */
    public void finishWithResult() {
        saveGameData();

        Bundle bundle = new Bundle();
        bundle.putBoolean("add_mode", addMode);
        bundle.putInt("GameIndex", gameIndex);
        bundle.putParcelable("GameMultData", gameMultiData);
        bundle.putParcelableArrayList("GameMultData_array", gameList);


        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void saveGameData() {
        // save data from screen to gameMultiData
        saveBoardInfo();
        saveBallSelection();
        FrameSummary summary = new FrameSummary();
        // The score string is scored once into a FrameSummary, whose score, roll count and strike
        // count are copied into the game below.
        ScoreData.calcScoreWithResult(scoreData.getScoreString(), summary, gameMultiData.gameType);
        Log.v(logTag, "game score = " + summary.score);
        // The game keeps the reduced form of the score string; onCreate and nextBowler turn it
        // back with compactString before loading.
        String unique_code = ScoreData.reduceString(scoreData.getScoreString());
        gameMultiData.scoreCode = unique_code;
        gameMultiData.score = summary.score;
        // The summary fields are stored under the field names GameMultiData already uses for them.
        gameMultiData.teamSize = summary.totalRolls;
        gameMultiData.laneNo = summary.strikeCount;
        gameMultiData.maxTotal = gameMultiData.getTotalScore();
        gameMultiData.spareTotal = gameMultiData.countSpareFrames();
        gameMultiData.openTotal = gameMultiData.countNonStrikes();
        gameMultiData.pins = scoreData.pinFrames;
        gameMultiData.splitMask = new String(scoreData.splitMarks);
        gameMultiData.pins = scoreData.pinFrames;
        gameMultiData.foulMask = scoreData.foulMarks;
        // Derived values are filled in before applyRules runs, so it sees the complete game.
        gameMultiData.applyRules();
        // Writing back into gameList means nextBowler and finishWithResult both see this bowler's
        // latest data.
        gameList.set(gameIndex, gameMultiData);

    }

    /**
     * Sends the game index and current note; the result comes back under requestNote and replaces
     * gameMultiData.note.
     */
    public void openNoteEditor() {
        Log.d(logTag, "onTvNote_Click: ");
        Bundle bundle = new Bundle();
        bundle.putInt("gameIndex", gameIndex);
        bundle.putString("strNote", gameMultiData.note);
        Intent intent = new Intent(context, Activity_note.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestNote);
    }

    // select ball dialog
    public void openBallSelector() {
        // Nothing opens when the cursor is outside the 21 throw cells.
        int cursor = scoreData.cursor;
        if (cursor < 0 || cursor > 20) return;
        boolean bPinEnabled;
        // In add mode the dialog choice depends on canSecondRoll for the current frame; outside
        // add mode the plain ball dialog is always used.
        if (addMode == true) {
            boolean canSelect = scoreData.canSecondRoll(scoreData.getFrameIndex());
            if (!canSelect) {
                bPinEnabled = false;
            } else {
                Log.d(logTag, "sel_ball: frame complete");
                bPinEnabled = true;
            }
        } else {
            bPinEnabled = true;
        }
        // The plain dialog only sets currentBallId, which is written to the throw on the next
        // saveBallSelection; the other dialog writes the ball and its option straight away through
        // onBallSelectedWithPin.
        if (bPinEnabled) {
            BallSelectDialog dialog = new BallSelectDialog();
            dialog.init(context, this, getString(R.string.BALL), currentBallId);
            dialog.show();
            dialog.setListener(new ResultListener() {
                @Override
                public void onResult(String resultcode, int index) {
                    if (dialog.selectedIndex != -1) {
                        onBallSelected(dialog.getSelectedBallId());
                    }
                }
            });
        } else {
            // This dialog type comes from another package; besides the ball id it returns an
            // option that is passed to setTimeFromCursor.
            app.scoring.ui.BallSelectDialog dialog = new app.scoring.ui.BallSelectDialog();
            dialog.prepare(context, this, getString(R.string.BALL), currentBallId);
            dialog.showDialog();
            dialog.setListener(new ResultListener() {
                @Override
                public void onResult(String resultcode, int index) {
                    if (dialog.selectedIndex != -1) {
                        onBallSelectedWithPin(dialog.getSelectedBallId(), dialog.getSelectedOption());
                    }
                }
            });
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys written here must match the keys read back in restoreState one for one, or a
        // value comes back as null or zero after the activity is recreated.
        app.saveState(outState);

        // persistent variables
        outState.putIntArray("PinTable", pinTable);
        outState.putBooleanArray("PinEnable", pinEnabled);
        outState.putParcelable("scoreData", scoreData);
        outState.putParcelable("setting", setting);
        outState.putLong("user_id", userId);
        outState.putBoolean("bAddMode", addMode);
        outState.putInt("gameIndex", gameIndex);
        outState.putParcelable("gameMultiData", gameMultiData);
        outState.putInt("user_idx", userIdx);

        outState.putParcelableArrayList("sel_userList", selectedUsers);
        outState.putParcelableArrayList("gameList", gameList);
        outState.putParcelable("m_user", user);
        outState.putInt("g_gameIndex", gGameIndex);

        outState.putLong("currentBall_id", currentBallId);
    }

    /**
     * Reads back everything onSaveInstanceState stored; onCreate calls it before anything that
     * uses scoreData, setting or user.
     */
    public void restoreState(Bundle savedInstanceState) {
        app.restoreState(savedInstanceState);
        Log.d(logTag, "Activity_multi_pin_input2 : Restore_state: ");
        pinTable = savedInstanceState.getIntArray("PinTable");
        pinEnabled = savedInstanceState.getBooleanArray("PinEnable");
        scoreData = savedInstanceState.getParcelable("scoreData");
        setting = savedInstanceState.getParcelable("setting");
        userId = savedInstanceState.getLong("user_id");
        addMode = savedInstanceState.getBoolean("bAddMode");
        gameIndex = savedInstanceState.getInt("gameIndex");
        gameMultiData = savedInstanceState.getParcelable("gameMultiData");
        userIdx = savedInstanceState.getInt("user_idx");
        selectedUsers = savedInstanceState.getParcelableArrayList("sel_userList");
        gameList = savedInstanceState.getParcelableArrayList("gameList");
        user = savedInstanceState.getParcelable("m_user");
        gGameIndex = savedInstanceState.getInt("g_gameIndex");
        currentBallId = savedInstanceState.getLong("currentBall_id");
    }

    /**
     * Moves the target bar one step left, stopping at 0; the value goes through onTargetChanged so
     * the label and bar stay in step.
     */
    public void decreaseTarget() {
        int val = seekBarTarget.getProgress();
        // Clamping here keeps the value within the seek bar range; at 0 the value stays 0.
        if (val != 0) val--;
        onTargetChanged(val);
    }

    public void increaseTarget() {
        int val = seekBarTarget.getProgress();
        // At BoardData.lastIndex the value is left as it is, so the bar never goes past its
        // maximum.
        if (val != BoardData.lastIndex) val++;
        onTargetChanged(val);
    }

    public void decreaseStand() {
        int val = seekBarStand.getProgress();
        if (val != 0) val--;
        onStandChanged(val);
    }

    public void increaseStand() {
        int val = seekBarStand.getProgress();
        if (val != BoardData.lastIndex) val++;
        onStandChanged(val);
    }

    /**
     * Shows a new stand row for the current throw without storing it; saveBoardInfo stores the
     * bar's value later.
     */
    public void onStandChanged(int val) {
        int idx = scoreData.cursor;
        if (idx >= 0 && idx <= 20) {
            FrameSummary summary = scoreData.toPosition(idx);
            PinData data = scoreData.pinFrames.get(summary.frame);
            int b = summary.ball - 1;
            BoardData board = new BoardData();
            // The BoardData is first filled with the values stored for this throw and the bowler's
            // hand, then the new row is laid over it.
            board.setPosition(user.enabled, data.targets[b], data.stands[b]);
            board.setDisplayRow(val);
            tvStandVal.setText(board.getRowLabel());
            // The label and bar take their values back from BoardData, so they show the row as
            // BoardData keeps it rather than the raw input.
            seekBarStand.setProgress(board.getDisplayRow());
        }
    }

    /**
     * Same as onStandChanged but for the target column: it uses the stored throw values and the
     * user's hand, applies val as the column, and writes the label and bar back.
     */
    public void onTargetChanged(int val) {
        int idx = scoreData.cursor;
        if (idx >= 0 && idx <= 20) {
            FrameSummary summary = scoreData.toPosition(idx);
            PinData data = scoreData.pinFrames.get(summary.frame);
            int b = summary.ball - 1;
            BoardData board = new BoardData();
            board.setPosition(user.enabled, data.targets[b], data.stands[b]);
            board.setDisplayColumn(val);
            tvTargetVal.setText(board.getColumnLabel());
            seekBarTarget.setProgress(board.getDisplayColumn());
        }
    }

    /**
     * Starts with all pins standing and enabled. When app.showRemain is set, every pin is then
     * flipped, so entry begins with all ten pins down.
     */
    public void resetPins() {
        // Clearing every pin and enabling it gives the flip in the next step a known starting
        // point.
        for (int i = 0; i < 10; i++) {
            pinTable[i] = 0;
            pinEnabled[i] = true;
        }
        if (app.showRemain) onBtn_Flip_Click(null);
        updatePinImages();
    }

    /**
     * Frames outside 0 to 9 leave the highlights unchanged and skip the board update.
     */
    public void highlightFrame(int frame_number) {
        if (frame_number < 0 || frame_number > 9) return;

        for (int i = 0; i < 10; i++) {
            if (frame_number != i) {
                frameScoreButtons[i].setBackgroundResource(R.drawable.bowl_frame_border);
                // Frame i covers throw cells 2i and 2i + 1, and the tenth frame also has 2i + 2;
                // for example, frame 3 is cells 6 and 7, and frame 9 is cells 18, 19 and 20.
                ballButtons[2 * i].setBackgroundResource(R.drawable.bowl_frame_border);
                ballButtons[2 * i + 1].setBackgroundResource(R.drawable.bowl_frame_border);
                if (i == 9) ballButtons[2 * i + 2].setBackgroundResource(R.drawable.bowl_frame_border);
            } else {
                frameScoreButtons[i].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                ballButtons[2 * i].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                ballButtons[2 * i + 1].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
                if (i == 9) ballButtons[2 * i + 2].setBackgroundResource(R.drawable.bowl_frame_border_highlight);
            }
        }
        // After the frame highlight, the single cell under the cursor gets the stronger input
        // highlight, which overrides its frame border.
        int idx = scoreData.cursor;
        if (idx >= 0 && idx <= 20) {
            ballButtons[idx].setBackgroundResource(R.drawable.bowl_frame_border_highlight_input);
        }

        // The board values are reloaded for the cursor, so the bars always show the throw being
        // highlighted.
        updateBoardInfo(idx);
    }

    /**
     * Fills the target and stand labels and bars from the values stored for the throw at cursor;
     * outside 0 to 20 the labels show "---" and the bars keep their old positions.
     */
    public void updateBoardInfo(int cursor) {
        if (cursor < 0 || cursor > 20) {
            tvTargetVal.setText("---");
            tvStandVal.setText("---");
            return;
        }
        // toPosition gives the frame index and the 1-based ball number; b = ball - 1 indexes the
        // frame's targets and stands arrays, so ball 2 reads index 1.
        FrameSummary summary = scoreData.toPosition(cursor);
        PinData data = scoreData.pinFrames.get(summary.frame);
        int b = summary.ball - 1;
        BoardData board = new BoardData();
        board.setPosition(user.enabled, data.targets[b], data.stands[b]);
        tvTargetVal.setText(board.getColumnLabel());
        tvStandVal.setText(board.getRowLabel());
        seekBarTarget.setProgress(board.getDisplayColumn());
        seekBarStand.setProgress(board.getDisplayRow());
    }

    /**
     *  the view's tag holds the frame number; move the cursor to the first ball of that frame
     */
    public void on_frame_click(View v) {
        saveBoardInfo();
        saveBallSelection();
        // The tag is a 0-based frame number, because every view routed here was tagged that way in
        // initViews.
        int idx = (int) v.getTag();
        Log.d(logTag, "on_frame_click: idx=" + idx);
        // The first throw of frame idx is cell 2 * idx; tapping frame 9 moves the cursor to cell
        // 18.
        scoreData.setCursor(2 * idx);
        highlightFrame(scoreData.getCurrentFrame());
        updateUi();
    }

    public void refreshBoardLayout() {
    }

    public void updateBallLabels(String s) {
        for (int i = 0; i < ballButtons.length; i++) {
            String val = scoreData.getDisplayChar(i);
            ballButtons[i].setText(val);
        }
    }

    /**
     * Fills the running total of each frame and colors it to show whether the frame has a note.
     */
    public void updateFrameScores() {
        ArrayList<Integer> scores = scoreData.getCumulativeScores();
        int seg = scores.size();

        for (int i = 0; i < 10; i++) {
            // Frames past the scored list stay blank; with three cumulative scores, frames 4 to 10
            // are empty.
            if (i < seg) {
                frameScoreButtons[i].setText(scores.get(i) + "");
            } else {
                frameScoreButtons[i].setText("");
            }
            // Frames without a comment use gray, adjusted for dark mode; frames with a comment use
            // the note color as it is.
            if (scoreData.pinFrames.get(i).comment.length() == 0) {
                Resources resources = context.getResources();
                int color = resources.getColor(R.color.text_color_gray);
                int darkModeColor = DarkModeHelper.toDarkColor(Activity_multi_pin_input2.this, color);
                frameScoreButtons[i].setTextColor(darkModeColor);
            } else {
                Resources resources = context.getResources();
                int color = resources.getColor(R.color.text_color_has_note);
                frameScoreButtons[i].setTextColor(color);
            }
        }
    }

    /**
     * Draws each frame's pin pattern into its small image, stretched with FIT_XY to fill the view.
     */
    public void updatePinBitmaps() {
        for (int i = 0; i < 10; i++) {
            PinData data = scoreData.pinFrames.get(i);
            PinPatternRenderer renderer = new PinPatternRenderer(context);
            pinImages[i].setImageBitmap(renderer.renderPins(data));
            pinImages[i].setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * ========================= Activity Result ====================================
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The setting editor's result only replaces the setting field when it returns RESULT_OK
        // with extras.
        if (requestCode == requestSettingEdit) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    setting = bundle.getParcelable("ReturnSummary");
                }
            }
        }
        // The pin setting may have changed app.showRemain, so it is reapplied to scoreData.
        if (requestCode == requestPinSetting) {
            if (resultCode == RESULT_OK) {
                scoreData.setFoul(app.showRemain);
            }
        }
        if (requestCode == requestNote) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    bundle.getInt("gameIndex");
                    String strNote = bundle.getString("strNote");
                    gameMultiData.note = strNote;
                    updateNoteView();
                }
            }
        }

        if (requestCode == requestFrameNote) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The frame note screen returns the whole pin frame list, including frame
                    // comments, so scores and labels are redrawn to show the new comment colors.
                    scoreData.pinFrames = bundle.getParcelableArrayList("return_FramePinDataArray");
                    bundle.getInt("gameIndex");
                    String strNote = bundle.getString("strNote");
                    gameMultiData.note = strNote;
                    updateNoteView();
                    refreshBoardLayout();
                    updateBallLabels("");
                    updateFrameScores();
                }
            }
        }
    }

    /**
     * ----------------------- Button click ----------------------
     */

    public void on_btn_prev_idx(View v) {
        // Board and ball data are saved for the throw the cursor leaves before the cursor moves
        // back.
        saveBoardInfo();
        saveBallSelection();
        scoreData.moveBackward();
        updateUi();
    }

    /**
     * Same order as the backward move: save the leaving throw, move forward, then redraw for the
     * new cursor.
     */
    public void on_btn_next_idx(View v) {
        saveBoardInfo();
        saveBallSelection();
        scoreData.moveForward();
        updateUi();
    }

    // refresh buttons, pins, frame highlight and maximum score
    public void updateUi() {
        // fillAttemptInfo reports which actions fit the throw under the cursor; the foul button
        // follows the same canAdd flag as the next-frame button.
        FrameSummary summary = new FrameSummary();
        scoreData.fillAttemptInfo(summary);
        btnSpare.setEnabled(summary.canSpare);
        btnStrike.setEnabled(summary.canStrike);
        btnNextFrame.setEnabled(summary.canAdd);
        btnFoul.setEnabled(summary.canAdd);
        refreshState();
        highlightFrame(summary.frame);

        // The maximum shown is recalculated from the current score string with the setting's
        // scoring system each time the screen updates.
        int max_score = ScoreData.calcScore(scoreData.getScoreString(), setting.scoringSystem);
        String max_str = getString(R.string.MAX) + " : " + max_score;
        tvMaxScore.setText(max_str);
        // current ball image
        int cur = scoreData.cursor;
        // When the cursor is outside the throw cells, the ball button keeps the previous ball.
        if (cur < 0 || cur > 20) return;
        // The ball recorded for the throw under the cursor becomes the current ball, so moving the
        // cursor shows what that throw used.
        currentBallId = scoreData.getCurrentPinTime();
        updateCurrentBallImage();
    }


    /**
     * Commits a foul throw with an empty pin string and the foul flag, after saving board and ball
     * data for the throw under the cursor.
     */
    public void onBtnFoul_click(View v) {
        saveBoardInfo();
        saveBallSelection();
        // setting.noTap is passed on to addPinScore with both the foul and the normal commits.
        scoreData.addPinScore("", true, setting.noTap);
        refreshScoreDisplay();
        Log.v(logTag, String.format("%s , pin=%s", scoreData.pinSummary(), ""));
        scoreData.debugPrintPins();
        Log.v(logTag, "strScore=" + scoreData.formatScoreString());
        Log.v(logTag, "strFoul =" + scoreData.formatFoulMarks());
        updateUi();
    }

    /**
     * Commits the marked pins as one throw, after the board and ball data have been saved for the
     * throw under the cursor.
     */
    public void onBtnFrame_Click(View v) {
        saveBoardInfo();
        saveBallSelection();
        // The pins are read from pinTable at this point, so flips and toggles made since the last
        // refresh are what gets committed.
        String pins = getPinsString();
        scoreData.addPinScore(pins, false, setting.noTap);
        refreshScoreDisplay();
        Log.v(logTag, String.format("%s , pin=%s", scoreData.pinSummary(), ""));
        scoreData.debugPrintPins();
        updateUi();
    }

    /**
     * Inverts every enabled pin and leaves disabled ones alone; resetPins calls it with a null
     * view, which is never read.
     */
    public void onBtn_Flip_Click(View v) {
        for (int i = 0; i < 10; i++) {
            if (pinEnabled[i]) pinTable[i] = 1 - pinTable[i];
        }
        updatePinImages();
    }

    /**
     * Both the strike and the spare button lead here; every pin is set to 1, disabled ones
     * included, so the pin string becomes "123456789:".
     */
    public void on_btn_strike_click() {
        // set all pins 1
        for (int i = 0; i < 10; i++) {
            pinTable[i] = 1;
        }
        updatePinImages();
        // When AppConfig.isAllowed is true, the throw is committed at once; otherwise only the
        // pins change and the user confirms with the next-frame button.
        if (AppConfig.isAllowed()) onBtnFrame_Click(null);
    }


    /**
     * Redraws all ten pin buttons; disabled pins show the disabled image whatever their pinTable
     * value.
     */
    public void updatePinImages() {
        int[] idPin = {R.drawable.black32_num01, R.drawable.black32_num02, R.drawable.black32_num03, R.drawable.black32_num04, R.drawable.black32_num05,
                R.drawable.black32_num06, R.drawable.black32_num07, R.drawable.black32_num08, R.drawable.black32_num09, R.drawable.black32_num10};
        int[] idPin_down = {R.drawable.pin1_dn, R.drawable.pin2_dn, R.drawable.pin3_dn, R.drawable.pin4_dn, R.drawable.pin5_dn,
                R.drawable.pin6_dn, R.drawable.pin7_dn, R.drawable.pin8_dn, R.drawable.pin9_dn, R.drawable.pin10_dn};
        int id;

        for (int i = 0; i < 10; i++) {
            if (!pinEnabled[i]) {
                pinButtons[i].setBackgroundResource(R.drawable.ball_disabled);
            } else {
                if (pinTable[i] == 1) {
                    id = idPin_down[i];
                } else {
                    id = idPin[i];
                }
                pinButtons[i].setBackgroundResource(id);
            }
        }
    }

    /**
     * ====================================== Menu ===============================================
     */

    /***
     * open frame note activity
     */
    public void openFrameNote() {
        // Sends the pin frame list, user, game index, note and gGameIndex; onActivityResult takes
        // back the frame list and the note.
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("FramePinDataArray", scoreData.pinFrames);
        bundle.putLong("user_id", userId);
        bundle.putInt("gameIndex", gameIndex);
        bundle.putString("strNote", gameMultiData.note);
        bundle.putInt("g_gameIndex", gGameIndex);
        Intent intent = new Intent(context, Activity_frame_note.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestFrameNote);
    }

    public void openBallEdit() {
        Bundle bundle = new Bundle();
        // The ball editor is opened with "do_not_allow_del" set to true, and its result is not
        // handled in onActivityResult.
        bundle.putBoolean("do_not_allow_del", true);
        Intent intent = new Intent(context, Activity_ball.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestBallEdit);
    }

    public void openPreferences() {
        Intent intent = new Intent(context, Activity_preferences.class);
        startActivity(intent);
    }

    /**
     * Sets up the views first, then fills the data either from saved instance state or from the
     * launching intent, and finally builds the screen through initScreen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(logTag, "Activity_multi_pin_input2 : onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_pin_input2);
        // Locks the screen to portrait when AndroidVersion.getVersion reports a value below 7.0.
        if (!(AndroidVersion.getVersion(this) >= 7.0)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.initViews();
        // Cancel is the default result, so leaving by any path other than finishWithResult returns
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        app = (Myapp) getApplication();

        // After recreation, scoreData and user come from the saved state, so the intent is not
        // read again and edits made before recreation are kept.
        if (savedInstanceState != null) {
            // RESTORE from saved instance
            this.restoreState(savedInstanceState);
            // The restored score is drawn right away; initScreen below redraws it again from the
            // same scoreData.
            updateBallLabels(scoreData.getScoreString());
            updateFrameScores();
            updateUi();
        } else {
            // first time
            Bundle bundle = getIntent().getExtras();
            // The fields are read from the intent extras only when extras are present; the lines
            // after this block use setting and gameMultiData either way.
            if (bundle != null) {
                setting = bundle.getParcelable("setting");
                userId = bundle.getLong("user_id");
                addMode = bundle.getBoolean("add_mode");
                gameIndex = bundle.getInt("GameIndex");
                gameMultiData = bundle.getParcelable("GameMultiData");
                userIdx = bundle.getInt("user_idx");
                selectedUsers = bundle.getParcelableArrayList("sel_userList");
                gameList = bundle.getParcelableArrayList("gameList");
                gGameIndex = bundle.getInt("g_gameIndex");

                scoreData = new ScoreData(setting.scoringSystem);
            }
            btnSpare.setEnabled(false);           // gray out spare button
            // The stored code is expanded with compactString before loadScoreString, the reverse
            // of the reduceString call in saveGameData.
            String unique_code = ScoreData.compactString(gameMultiData.scoreCode);
            scoreData = new ScoreData(setting.scoringSystem);
            scoreData.setPinMode(true);
            scoreData.setStrictMode(addMode);
            scoreData.loadScoreString(unique_code);
            // The pin frames are copied from the game, so edits go into scoreData's own list until
            // saveGameData writes them back.
            scoreData.pinFrames = gameMultiData.copyPins();
            scoreData.setFoul(app.showRemain);
            scoreData.foulMarks = gameMultiData.foulMask;

            // get user information
            user = UserDatabase.queryUser(context, false, String.format("where id=%d", userId));
        }

        // Runs on both paths, so the cursor is always moved to the first unknown throw and the
        // screen is rebuilt once the data is in place.
        initScreen();

        //----------------- SOFT KEYBOARD -------------------------------------------
        this.setAdjustResizeMode();
        // --------------------------------------------------------------------------
        refreshBoardLayout();
        // Same rule as in nextBowler: the board starts hidden only when every pin entry is already
        // valid.
        boolean allValid = gameMultiData.allPinsValid();
        setBoardVisible(!allValid);
        boardShown = !allValid;

        ivHand.setImageResource(user.enabled ? R.drawable.icon_right_hand_128 : R.drawable.icon_left_hand_128);
        updateCurrentBallImage();
    }

    /**
     * Only the current ball changes here; the throw gets it on the next saveBallSelection, when
     * the cursor moves or a throw is committed.
     */
    public void onBallSelected(long id) {
        Log.d(logTag, "sel_ball: " + id);
        currentBallId = id;
        updateCurrentBallImage();
    }

    /**
     * Writes the ball and the dialog option into the throw at the cursor right away, then redraws
     * the ball row so the new ball shows.
     */
    public void onBallSelectedWithPin(long id, int option) {
        scoreData.setTimeFromCursor(id, option);
        Log.d(logTag, "sel_ball: " + id);
        currentBallId = id;
        updateCurrentBallImage();
        updateBallImages();
    }

    /**
     * Stores currentBallId into the throw at the cursor; callers run it before the cursor changes
     * so the ball ends up on the throw it was chosen for.
     */
    public void saveBallSelection() {
        int cursor = scoreData.cursor;
        if (cursor < 0 || cursor > 20) return;
        scoreData.setCurrentPinTime(currentBallId);
    }

    public void saveBoardInfo() {
        // With the board hidden, the seek bars may hold values left over from another throw, so
        // nothing is stored.
        if (!boardShown) {
            Log.d(logTag, "save_frame_board_info: hide=true");
            return;
        }

        // The bar positions are read raw and turned back into stored values through BoardData with
        // the user's hand, the reverse of updateBoardInfo.
        int target = seekBarTarget.getProgress();
        int stand = seekBarStand.getProgress();
        int cursor = scoreData.cursor;
        if (cursor >= 0 && cursor <= 20) {
            FrameSummary summary = scoreData.toPosition(cursor);
            PinData data = scoreData.pinFrames.get(summary.frame);
            int b = summary.ball - 1;

            BoardData board = new BoardData();
            board.setPosition(user.enabled, data.targets[b], data.stands[b]);
            board.setDisplayColumn(target);
            board.setDisplayRow(stand);
            // applyBoardData gets the merged board; it stores nothing when the cursor is outside
            // the 21 throw cells.
            scoreData.applyBoardData(board);
            Log.d(logTag, "save_frame_board_info: frame:" + summary.frame + ", ball=" + summary.ball);
        }
        refreshBoardLayout();
    }

    /**
     * Maps the button's 1-based tag to its handler; pin 10 goes to OnPin10_Click, which toggles
     * index 9.
     */
    public void on_pin_click(View v) {
        Button b = (Button) v;
        int index = (int) b.getTag();
        if (index == 1) OnPin1_Click(v);
        if (index == 2) OnPin2_Click(v);
        if (index == 3) OnPin3_Click(v);
        if (index == 4) OnPin4_Click(v);
        if (index == 5) OnPin5_Click(v);
        if (index == 6) OnPin6_Click(v);
        if (index == 7) OnPin7_Click(v);
        if (index == 8) OnPin8_Click(v);
        if (index == 9) OnPin9_Click(v);
        if (index == 10) OnPin10_Click(v);
    }

    public void OnPin1_Click(View v) {
        togglePin(0);
    }

    public void OnPin10_Click(View v) {
        togglePin(9);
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
     * Shared click handler: the view is compared by identity with each known view, and each match
     * runs its action, so a view matches at most one branch here.
     */
    @Override
    public void onClick(View v) {
        // Pin buttons toggle single pins; the loops after this one route frame, throw, score and
        // pin-image views to on_frame_click.
        for (Button button : pinButtons) {
            if (v == button) on_pin_click(v);
        }
        for (Button button : frameButtons) {
            if (v == button) on_frame_click(v);
        }
        for (Button button : ballButtons) {
            if (v == button) on_frame_click(v);
        }
        for (Button button : frameScoreButtons) {
            if (v == button) on_frame_click(v);
        }
        for (LinearLayout layout : pinLayouts) {
            if (v == layout) on_frame_click(v);
        }
        if (v == btnToggle) onBtn_Flip_Click(v);
        if (v == btnNextFrame) onBtnFrame_Click(v);
        // The spare button uses the same handler as strike, marking every pin.
        if (v == btnSpare) on_btn_strike_click();
        if (v == btnStrike) on_btn_strike_click();
        if (v == btnOk) finishWithResult();
        if (v == tvNote) openNoteEditor();
        if (v == btnNextBowler) nextBowler();
        if (v == btnFoul) onBtnFoul_click(v);
        // When the section is hidden and every pin entry of the game is valid, the section is
        // not shown directly; a confirmation leads to onBoardAdded instead.
        if (v == boardToggleIcon) {      // show / hide the board section
            if (!boardShown && gameMultiData.allPinsValid()) {
                AppDialog dialog = new AppDialog();
                dialog.init(context, this, getString(R.string.MESSAGE), getString(R.string.ask_add_board),
                        getString(R.string.YES), getString(R.string.NO), R.drawable.ic_launcher);
                dialog.show();
                dialog.setListener(new ResultListener() {
                    @Override
                    public void onResult(String resultcode, int result) {
                        if (result == AppDialog.RESULT_POSITIVE) {
                            boardShown = true;
                            onBoardAdded();
                        }
                    }
                });
            } else {
                boardShown = !boardShown;
                setBoardVisible(boardShown);
            }
        }
        if (v == ivHand) toggleHand();
        if (v == ivLeft1) {
            decreaseTarget();
        }
        if (v == ivLeft2) {
            decreaseStand();
        }
        if (v == ivRight1) increaseTarget();
        if (v == ivRight2) increaseStand();
        if (v == ballButton) openBallSelector();
    }

    // set board layout visible
    public void setBoardVisible(boolean bVisible) {
        // The toggle icon shows the expand image while the section is visible and the collapse
        // image while it is hidden.
        if (bVisible) {
            boardSection.setVisibility(View.VISIBLE);
            boardToggleIcon.setImageResource(R.drawable.icon_expand);
        } else {
            boardSection.setVisibility(View.GONE);
            boardToggleIcon.setImageResource(R.drawable.icon_collapse);
        }
    }

    // called when board added
    public void onBoardAdded() {
        // Runs after the user agrees to add board data to a game whose pin entries are all valid:
        // clearPinCounts is called on scoreData, then the board is shown with the values stored
        // for the cursor.
        scoreData.clearPinCounts();
        setBoardVisible(true);
        updateBoardInfo(scoreData.cursor);
    }

    /**
     * Flips the hand flag on the current user and redraws the icon; the stored target and stand
     * are then shown again for the other hand, but nothing is saved until saveBoardInfo runs.
     */
    public void toggleHand() {
        user.enabled = !user.enabled;
        ivHand.setImageResource(user.enabled ? R.drawable.icon_right_hand_128 : R.drawable.icon_left_hand_128);
        updateBoardInfo(scoreData.cursor);
    }
}
