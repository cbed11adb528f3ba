/*
 * Records or edits one bowling game pin by pin. The user knocks pins down on a ten-pin rack and
 * commits each throw into a ScoreData object, which tracks 21 throw slots, frame scores, and
 * per-throw ball and board values. Each step handler first saves the board bars and the chosen
 * ball for the current slot, then changes ScoreData, then calls refresh_app_screen. That method
 * recomputes the summary, reloads the rack from ScoreData and redraws highlights, max score and
 * ball. The game arrives through intent extras in add or edit mode and survives recreation through
 * onSaveInstanceState and restore_from_bundle. On next game it becomes a GameData, is stored in
 * the app's game list and the database, and the screen finishes with a result.
 */
package com.norritec.Activity_input2_single_pin;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import balldialog.BallSelectDialog2;
import ballpicker.BallSelectDialog;

import app.bowling.BallTable;
import app.bowling.GameTable;
import app.bowling.PinTableDao;
import app.bowling.SummaryDatabase;
import app.bowling.UserDatabase;

import app.bowling.stats.FrameSummary;
import app.bowling.stats.PinPatternRenderer;
import app.bowling.stats.PinState;

import app.bowling.util.AndroidVersion;
import app.bowling.util.AppConfig;
import app.bowling.util.DarkModeHelper;

import dialogs.AppDialog;
import dialogs.ResultListener;

import com.norritec.Activity_ball.Activity_ball;
import com.norritec.Activity_frame_note.Activity_frame_note;
import com.norritec.Activity_note.Activity_note;
import com.norritec.Activity_pin_setting.Activity_pin_setting;
import com.norritec.Activity_preferences.Activity_preferences;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.Activity_setting_edit.Activity_setting_edit_ex2;
import com.norritec.data.BallData;
import com.norritec.data.BoardData;
import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.MyLangCompat;
import com.norritec.mybowling.Myapp;

import java.util.ArrayList;

/**
 * Also serves as the click listener for most views bound in bindViews; onClick routes a tap by
 * comparing the clicked view against each stored reference.
 */
public class Activity_pin2_add_modify extends MyLangCompat implements View.OnClickListener {
    ImageButton btnFlip, btnNextFrame;
    Button btnSpare,btnStrike,btnNextGame;
    TextView tvBowler,tvGame;
    Myapp m_app;
    Context context=this;
    /**
     * Rack buttons indexed by pin number minus one; their tags hold 1 to 10, which on_pin_click
     * maps back to an index.
     */
    Button[] btnPin = new Button[10];
    Button[] btnFrame= new Button[10];
    /**
     * One button per throw slot. Slots 0 to 17 are two per frame for frames 0 to 8, and 18 to 20
     * are the three slots of frame 9, as highlight_frame lays them out. Each tag holds
     * ScoreData.frameOf of its slot, so a tap selects that frame.
     */
    Button[] btnThrow= new Button[21];
    Button[] btnScore=new Button[10];
    LinearLayout[] llPin = new LinearLayout[10];
    ImageView[] ivPinPhoto = new ImageView[10];
    /**
     * Ball thumbnails per throw slot, filled by refresh_ball_image2.
     */
    ImageView[] ivBallPhoto = new ImageView[21];

    ImageButton ibPrevIdx, ibNextIdx;
    TextView tv_note;
    TextView tvMaxScore;
    Button btn_foul;
    ImageView iv_left1,iv_right1,iv_left2,iv_right2;

    final String TAG = "bowlapp";    //log reporting id
    int[] m_Pin_status = new int[10]; //0=pin up, 1=pin down
    /**
     * A false entry fixes the pin: toggle_pin and onBtn_Flip_Click skip it, and refresh_pin_label
     * draws it with the disabled image.
     */
    boolean[] m_Pin_Enable=new boolean[10];

    ScoreData scoreData;
    SettingData setting;
    long userid;//bowler id
    /**
     * True when a new game is being added, false when the game at gameIndex is edited. It chooses
     * the ball picker, strict mode, the game number shown, and insert versus update on save.
     */
    boolean bAddMode;
    /**
     * Position of the edited game in m_app.listGameData; in edit mode, onBtnNextGame_Click
     * replaces that entry.
     */
    int gameIndex = -1;
    GameData gameData;
    UserTeamData userData;
    int g_gameIndex;
    /**
     * Ball chosen for the current slot, -1 until one is set. Only commit_frame_ball_id writes it
     * into ScoreData, so a pick stays pending until the user moves, records a throw or ends the
     * game.
     */
    long currentBallId = -1;

    /**
     * Request codes matched in onActivityResult. REQUEST_BALL_EDIT has no branch there; the redraw
     * in onResume refreshes ball images after that screen closes.
     */
    final int REQUEST_SETTING_EDIT = 1001;
    final int REQUEST_PIN_SETTING = 1002;
    final int REQUEST_NOTE = 1003;
    final int REQUEST_FRAME_NOTE = 1004;
    final int REQUEST_BALL_EDIT = 1005;

    //=====================================board stat=========================================
    TextView tvTarget,tvStand;
    SeekBar seekbar_target,seekbar_stand;
    ImageView ivHand,ivSwitch;
    LinearLayout llBoardSection,llBallSection;
    // true while the board section is shown
    boolean hide_board_section=true;

    /**
     * Must run after setContentView, since every lookup reads the inflated layout. The tags set
     * here drive routing: pins carry 1 to 10, while frame buttons, score buttons and llPin rows
     * carry their frame index 0 to 9. Throw buttons carry the frame computed by ScoreData.frameOf.
     */
    private void bindViews(){
        btnFlip = (ImageButton)findViewById(com.norritec.mybowling.R.id.btn_toggle);
        btnSpare=(Button)findViewById(com.norritec.mybowling.R.id.btn_spare);
        btnStrike=(Button)findViewById(com.norritec.mybowling.R.id.btn_strike);
        btnNextGame=(Button)findViewById(com.norritec.mybowling.R.id.btn_nextgame);
        btnNextFrame = (ImageButton) findViewById(com.norritec.mybowling.R.id.btn_nextframe);
        btnFlip.setOnClickListener(this);
        btnSpare.setOnClickListener(this);
        btnStrike.setOnClickListener(this);
        btnNextGame.setOnClickListener(this);
        btnNextFrame.setOnClickListener(this);
        tvBowler=(TextView)findViewById(com.norritec.mybowling.R.id.tv_bowler);
        tvGame=(TextView)findViewById(com.norritec.mybowling.R.id.tv_game);

        int[] pin_res={com.norritec.mybowling.R.id.btn_pin1,com.norritec.mybowling.R.id.btn_pin2,com.norritec.mybowling.R.id.btn_pin3,
                com.norritec.mybowling.R.id.btn_pin4,com.norritec.mybowling.R.id.btn_pin5,com.norritec.mybowling.R.id.btn_pin6,
                com.norritec.mybowling.R.id.btn_pin7,com.norritec.mybowling.R.id.btn_pin8,com.norritec.mybowling.R.id.btn_pin9,com.norritec.mybowling.R.id.btn_pin10};
        for (int i=0; i<10; i++) {
            btnPin[i]=(Button)findViewById(pin_res[i]);
            btnPin[i].setTag(i+1);
            btnPin[i].setOnClickListener(this);
        }

        int[] frame_res={com.norritec.mybowling.R.id.btn_frame0, com.norritec.mybowling.R.id.btn_frame1, com.norritec.mybowling.R.id.btn_frame2,
                com.norritec.mybowling.R.id.btn_frame3,com.norritec.mybowling.R.id.btn_frame4,com.norritec.mybowling.R.id.btn_frame5,
                com.norritec.mybowling.R.id.btn_frame6,com.norritec.mybowling.R.id.btn_frame7,com.norritec.mybowling.R.id.btn_frame8,com.norritec.mybowling.R.id.btn_frame9};
        for (int i=0; i<10; i++) {
            btnFrame[i]=(Button)findViewById(frame_res[i]);
            btnFrame[i].setTag(i);
            btnFrame[i].setOnClickListener(this);
        }

        int[] idx_res={com.norritec.mybowling.R.id.btn_ball_00, com.norritec.mybowling.R.id.btn_ball_01,com.norritec.mybowling.R.id.btn_ball_02,
                com.norritec.mybowling.R.id.btn_ball_03,com.norritec.mybowling.R.id.btn_ball_04,com.norritec.mybowling.R.id.btn_ball_05,
                com.norritec.mybowling.R.id.btn_ball_06,com.norritec.mybowling.R.id.btn_ball_07,com.norritec.mybowling.R.id.btn_ball_08,
                com.norritec.mybowling.R.id.btn_ball_09,
                com.norritec.mybowling.R.id.btn_ball_10, com.norritec.mybowling.R.id.btn_ball_11, com.norritec.mybowling.R.id.btn_ball_12,
                com.norritec.mybowling.R.id.btn_ball_13, com.norritec.mybowling.R.id.btn_ball_14, com.norritec.mybowling.R.id.btn_ball_15,
                com.norritec.mybowling.R.id.btn_ball_16, com.norritec.mybowling.R.id.btn_ball_17, com.norritec.mybowling.R.id.btn_ball_18,
                com.norritec.mybowling.R.id.btn_ball_19, com.norritec.mybowling.R.id.btn_ball_20
        };
        for (int i = 0; i < 21; i++) {
            btnThrow[i] = (Button)findViewById(idx_res[i]);
            btnThrow[i].setTag(ScoreData.frameOf(i));
            btnThrow[i].setOnClickListener(this);
        }

        int[] score_res = {com.norritec.mybowling.R.id.btn_frame_score0,com.norritec.mybowling.R.id.btn_frame_score1,com.norritec.mybowling.R.id.btn_frame_score2,
                com.norritec.mybowling.R.id.btn_frame_score3,com.norritec.mybowling.R.id.btn_frame_score4,com.norritec.mybowling.R.id.btn_frame_score5,
                com.norritec.mybowling.R.id.btn_frame_score6,com.norritec.mybowling.R.id.btn_frame_score7,com.norritec.mybowling.R.id.btn_frame_score8,
                com.norritec.mybowling.R.id.btn_frame_score9
        };
        for (int i = 0; i < 10; i++) {
            btnScore[i]=(Button)findViewById(score_res[i]);
            btnScore[i].setTag(i);
            btnScore[i].setOnClickListener(this);
        }

        int[] llPin_res={com.norritec.mybowling.R.id.ll_pin1, com.norritec.mybowling.R.id.ll_pin2,com.norritec.mybowling.R.id.ll_pin3,
                com.norritec.mybowling.R.id.ll_pin4,com.norritec.mybowling.R.id.ll_pin5,com.norritec.mybowling.R.id.ll_pin6,
                com.norritec.mybowling.R.id.ll_pin7,com.norritec.mybowling.R.id.ll_pin8,com.norritec.mybowling.R.id.ll_pin9,com.norritec.mybowling.R.id.ll_pin10};
        for (int i=0; i<10; i++) {
            llPin[i]=(LinearLayout)findViewById(llPin_res[i]);
            llPin[i].setTag(i);
            llPin[i].setOnClickListener(this);
        }

        int[] ivPin_res={com.norritec.mybowling.R.id.iv_frame1,com.norritec.mybowling.R.id.iv_frame2,com.norritec.mybowling.R.id.iv_frame3,
                com.norritec.mybowling.R.id.iv_frame4,com.norritec.mybowling.R.id.iv_frame5,com.norritec.mybowling.R.id.iv_frame6,
                com.norritec.mybowling.R.id.iv_frame7,com.norritec.mybowling.R.id.iv_frame8,com.norritec.mybowling.R.id.iv_frame9,
                com.norritec.mybowling.R.id.iv_frame10
        };
        for (int i=0; i<10; i++) {
            ivPinPhoto[i] = (ImageView)findViewById(ivPin_res[i]);
        }

        ibPrevIdx=(ImageButton)findViewById(com.norritec.mybowling.R.id.btn_prev_idx);
        ibNextIdx=(ImageButton)findViewById(com.norritec.mybowling.R.id.btn_next_idx);
        // The arrow buttons get their own listeners rather than going through onClick.
        ibPrevIdx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                on_btn_prev_idx(view);
            }
        });
        ibNextIdx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                on_btn_next_idx(view);
            }
        });

        tv_note=(TextView)findViewById(com.norritec.mybowling.R.id.tv_note);
        // Lets a long game note scroll inside the text view.
        tv_note.setMovementMethod (new ScrollingMovementMethod ());

        tvMaxScore = (TextView)findViewById(com.norritec.mybowling.R.id.tv_max_score);

        btn_foul=(Button)findViewById(com.norritec.mybowling.R.id.btn_foul);
        btn_foul.setOnClickListener(this);

        tvTarget=(TextView)findViewById(com.norritec.mybowling.R.id.tv_target_val);
        tvStand=(TextView)findViewById(com.norritec.mybowling.R.id.tv_stand_val);
        seekbar_target=(SeekBar)findViewById(com.norritec.mybowling.R.id.seekBar_target);
        seekbar_stand=(SeekBar)findViewById(com.norritec.mybowling.R.id.seekBar_stand);
        ivHand=(ImageView)findViewById(com.norritec.mybowling.R.id.iv_hand);
        iv_left1=(ImageView)findViewById(com.norritec.mybowling.R.id.iv_left1);
        iv_right1=(ImageView)findViewById(com.norritec.mybowling.R.id.iv_right1);
        iv_left2=(ImageView)findViewById(com.norritec.mybowling.R.id.iv_left2);
        iv_right2=(ImageView)findViewById(com.norritec.mybowling.R.id.iv_right2);
        ivSwitch=(ImageView)findViewById(com.norritec.mybowling.R.id.iv_sw);


        ivHand.setOnClickListener(this);
        iv_left1.setOnClickListener(this);
        iv_left2.setOnClickListener(this);
        iv_right1.setOnClickListener(this);
        iv_right2.setOnClickListener(this);
        ivSwitch.setOnClickListener(this);
        llBoardSection=(LinearLayout)findViewById(com.norritec.mybowling.R.id.ll_board_section);

        // Both bars run from 0 to BoardData.LAST_INDEX, the same range the plus and minus arrows
        // clamp to.
        seekbar_target.setMax(BoardData.LAST_INDEX);
        seekbar_stand.setMax(BoardData.LAST_INDEX);

        // Dragging only updates the label and the bar. The value reaches PinData later, when
        // save_frame_board_info reads the bar's progress.
        seekbar_target.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                on_target_board_change(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekbar_stand.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                on_stand_board_change(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ibtnBall = (ImageButton)findViewById(com.norritec.mybowling.R.id.ibtn_ball);
        ibtnBall.setOnClickListener(this);
        llBallSection=(LinearLayout)findViewById(com.norritec.mybowling.R.id.ll_ball);

        int[] ivBall_res={com.norritec.mybowling.R.id.iv_ball_00, com.norritec.mybowling.R.id.iv_ball_01,com.norritec.mybowling.R.id.iv_ball_02,
                com.norritec.mybowling.R.id.iv_ball_03,com.norritec.mybowling.R.id.iv_ball_04,com.norritec.mybowling.R.id.iv_ball_05,
                com.norritec.mybowling.R.id.iv_ball_06,com.norritec.mybowling.R.id.iv_ball_07,com.norritec.mybowling.R.id.iv_ball_08,
                com.norritec.mybowling.R.id.iv_ball_09,
                com.norritec.mybowling.R.id.iv_ball_10, com.norritec.mybowling.R.id.iv_ball_11, com.norritec.mybowling.R.id.iv_ball_12,
                com.norritec.mybowling.R.id.iv_ball_13, com.norritec.mybowling.R.id.iv_ball_14, com.norritec.mybowling.R.id.iv_ball_15,
                com.norritec.mybowling.R.id.iv_ball_16, com.norritec.mybowling.R.id.iv_ball_17, com.norritec.mybowling.R.id.iv_ball_18,
                com.norritec.mybowling.R.id.iv_ball_19, com.norritec.mybowling.R.id.iv_ball_20
        };
        for (int i = 0; i < 21; i++) {
            ivBallPhoto[i] = (ImageView)findViewById(ivBall_res[i]);
        }
    }

    /**
     * Board values and the ball are saved before move_Forward, so they are stored against the slot
     * being left, not the one being entered.
     */
    public void on_btn_next_idx(View view)
    {
        save_frame_board_info();

        commit_frame_ball_id();

        scoreData.move_Forward();
        refresh_app_screen();


    }

    /**
     * Same save-then-move order as on_btn_next_idx, stepping back one slot.
     */
    public void on_btn_prev_idx(View view)
    {
        save_frame_board_info();

        commit_frame_ball_id();


        scoreData.move_Backward();
        refresh_app_screen();

    }

    /**
     * Every tag that reaches here is a frame number 0 to 9, so idx*2 selects the first slot of
     * that frame. Tapping frame 3 sets the index to 6, and frame 9 goes to 18. The board values
     * and ball are saved first, against the slot being left.
     */
    public void on_frame_click(View view)
    {
        save_frame_board_info();

        commit_frame_ball_id();

        int idx = (int)view.getTag();


        Log.d(TAG, "on_frame_click: idx=" + idx);
        scoreData.setIdx(idx*2);
        highlight_frame(scoreData.getFrameByIdx());
        refresh_app_screen();

    }

    /**
     * Tags are 1-based, so the button tagged 1 reaches toggle_pin(0) and the one tagged 10 reaches
     * toggle_pin(9).
     */
    public void on_pin_click(View view)
    {
        Button btn=(Button)view;
        int idx = (int)btn.getTag();

        if (idx==1) {OnPin1_Click(view); }
        if (idx==2) {OnPin2_Click(view); }
        if (idx==3) {OnPin3_Click(view); }
        if (idx==4) {OnPin4_Click(view); }
        if (idx==5) {OnPin5_Click(view); }

        if (idx==6) {OnPin6_Click(view); }
        if (idx==7) {OnPin7_Click(view); }
        if (idx==8) {OnPin8_Click(view); }
        if (idx==9) {OnPin9_Click(view); }
        if (idx==10) {OnPin10_Click(view); }

    }

    /**
     * Flips one pin between up (0) and down (1) and redraws only that button. Indexes outside 0 to
     * 9 and disabled pins are ignored. Example: index 4 at 0 becomes 1 and shows pin5_dn.
     */
    public void toggle_pin(int pin)
    {
        if ((pin<0) || (pin>9)) return;

        if (m_Pin_Enable[pin]==false) return;

        // toggle pin
        m_Pin_status[pin] = ( 1 - m_Pin_status[pin]);
        int[] pin_id = {com.norritec.mybowling.R.drawable.black32_num01,
                com.norritec.mybowling.R.drawable.black32_num02,
                com.norritec.mybowling.R.drawable.black32_num03,
                com.norritec.mybowling.R.drawable.black32_num04,
                com.norritec.mybowling.R.drawable.black32_num05,
                com.norritec.mybowling.R.drawable.black32_num06,
                com.norritec.mybowling.R.drawable.black32_num07,
                com.norritec.mybowling.R.drawable.black32_num08,
                com.norritec.mybowling.R.drawable.black32_num09,
                com.norritec.mybowling.R.drawable.black32_num10};
        int[] pindown_id={com.norritec.mybowling.R.drawable.pin1_dn,
                com.norritec.mybowling.R.drawable.pin2_dn,
                com.norritec.mybowling.R.drawable.pin3_dn,
                com.norritec.mybowling.R.drawable.pin4_dn,
                com.norritec.mybowling.R.drawable.pin5_dn,
                com.norritec.mybowling.R.drawable.pin6_dn,
                com.norritec.mybowling.R.drawable.pin7_dn,
                com.norritec.mybowling.R.drawable.pin8_dn,
                com.norritec.mybowling.R.drawable.pin9_dn,
                com.norritec.mybowling.R.drawable.pin10_dn};

        int resid= (m_Pin_status[pin]==1 )? pindown_id[pin]: pin_id[pin];
        btnPin[pin].setBackgroundResource(resid);
    }

    public void OnPin1_Click(View view) {
        toggle_pin(0);
    }

    public void OnPin2_Click(View view) {
        toggle_pin(1);
    }

    public void OnPin3_Click(View view) {
        toggle_pin(2);
    }

    public void OnPin4_Click(View view) {
        toggle_pin(3);
    }

    public void OnPin5_Click(View view) {
        toggle_pin(4);
    }

    public void OnPin6_Click(View view) {
        toggle_pin(5);
    }

    public void OnPin7_Click(View view) {
        toggle_pin(6);
    }

    public void OnPin8_Click(View view) {
        toggle_pin(7);
    }

    public void OnPin9_Click(View view) {
        toggle_pin(8);
    }

    public void OnPin10_Click(View view) {
        toggle_pin(9);
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Yes ends the screen through
     * finish_with_result without calling save_game; No only closes the dialog.
     */
    public void confirm_discard_changes() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(com.norritec.mybowling.R.string.app_name));
        builder.setIcon(com.norritec.mybowling.R.drawable.ic_launcher);
        builder.setMessage(getString(com.norritec.mybowling.R.string.DISCARD_DATA));
        builder.setPositiveButton(getString(com.norritec.mybowling.R.string.YES), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                finish_with_result();
            }
        });

        builder.setNegativeButton(getString(com.norritec.mybowling.R.string.NO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Central redraw after any change to ScoreData. calcScoreWithResult fills a FrameSummary whose
     * flags enable the next-game, spare, strike, next-frame and foul buttons. The rack is then
     * reloaded, the summary's frame highlighted, and the max score computed from the score string
     * under setting.alay. When the index sits on a slot from 0 to 20, that slot's stored ball
     * becomes currentBallId, so the ball button matches the slot.
     */
    public void refresh_app_screen()
    {
        FrameSummary summary = new FrameSummary();
        scoreData.calcScoreWithResult( summary);
        btnNextGame.setEnabled(summary.bCanNextGame);
        btnSpare.setEnabled(summary.bHideSpare);
        btnStrike.setEnabled(summary.bHideStrike);
        btnNextFrame.setEnabled(summary.bHideDoubleRight);
        btn_foul.setEnabled(summary.bHideFoul);

        //reload pins
        Load_pin_status();

        highlight_frame(summary.frame);

        scoreData.getScoreString();
        int max_score = ScoreData.calcScore(scoreData.getScoreString(), setting.alay);
        tvMaxScore.setText(getString(com.norritec.mybowling.R.string.MAX) + " : " + max_score);

        int n = scoreData.getIdx();
        if ((n>=0) && (n<=20)){
            currentBallId= scoreData.getPinTime();
            refresh_ball_image();
        }
    }

    public void open_setting_edit(Context context)
    {
        Bundle bn = new Bundle();
        bn.putParcelable("SelectedSummary", setting);
        Intent intent = new Intent(context, Activity_setting_edit_ex2.class);
        intent.putExtras(bn);
        startActivityForResult(intent, REQUEST_SETTING_EDIT);
    }

    public void open_pin_setting()
    {
        Intent intent = new Intent(context, Activity_pin_setting.class);
        startActivityForResult(intent, REQUEST_PIN_SETTING);
    }

    /**
     * Returns the controls to the start of a fresh game after the caller has reset ScoreData.
     * Spare and next game start disabled; strike and next frame start enabled.
     */
    public void reset_app()
    {
        pins_reset();
        highlight_frame(0);
        reset_frame_board_info();
        btnSpare.setEnabled(false);
        btnStrike.setEnabled(true);
        btnNextGame.setEnabled(false);
        btnNextFrame.setEnabled(true);
    }

    /**
     * Stands all ten pins up and makes them selectable. With the app's foul flag on, the flip then
     * lays every pin down, so the rack starts fully knocked down.
     */
    public void pins_reset()
    {
        for (int i=0; i<10; i++)
        {
            m_Pin_status[i] =0;
            m_Pin_Enable[i]=true;
        }

        if (m_app.m_foul)
        {
            onBtn_Flip_Click(null);
        }
        refresh_pin_label();
    }

    /**
     * Reads back every key written by onSaveInstanceState, so the key names in both methods must
     * match. The app-level flags are restored first through m_app.
     */
    public void restore_from_bundle(Bundle saveInstanceState)
    {
        m_app.SetBooleanBundle(saveInstanceState);

        Log.v(TAG, "Restore from bundle");
        m_Pin_status= saveInstanceState.getIntArray("PinTable");
        m_Pin_Enable=saveInstanceState.getBooleanArray("PinEnable");
        scoreData = saveInstanceState.getParcelable("scoreData");
        setting = saveInstanceState.getParcelable("setting");
        userid = saveInstanceState.getLong("user_id");
        bAddMode = saveInstanceState.getBoolean("bAddMode");
        gameIndex = saveInstanceState.getInt("gameIndex");
        gameData = saveInstanceState.getParcelable("gameData");
        userData = saveInstanceState.getParcelable("m_user");
        g_gameIndex=saveInstanceState.getInt("g_gameIndex");
        currentBallId = saveInstanceState.getLong("currentBall_id");
    }

    /**
     * n is a frame from 0 to 9; other values return before any drawing. Frame n owns slots 2n and
     * 2n+1, and frame 9 also owns slot 20, so frame 9 highlights 18, 19 and 20. The current slot
     * then gets the input style over the frame highlight, and the board controls are loaded for
     * it.
     */
    public void highlight_frame(int n) {
        if ((n<0) || (n>9)) return;

        for (int i = 0; i < 10; i++) {
            if (n != i) {
                btnScore[i].setBackgroundResource(com.norritec.mybowling.R.drawable.bowl_frame_border);
                btnThrow[i*2].setBackgroundResource(com.norritec.mybowling.R.drawable.bowl_frame_border);
                btnThrow[i*2+1].setBackgroundResource(com.norritec.mybowling.R.drawable.bowl_frame_border);
                if (i==9)
                    btnThrow[i*2+2].setBackgroundResource(com.norritec.mybowling.R.drawable.bowl_frame_border);

            } else {
                btnScore[i].setBackgroundResource(com.norritec.mybowling.R.drawable.bowl_frame_border_highlight);
                btnThrow[i*2].setBackgroundResource(com.norritec.mybowling.R.drawable.bowl_frame_border_highlight);
                btnThrow[i*2+1].setBackgroundResource(com.norritec.mybowling.R.drawable.bowl_frame_border_highlight);
                if (i==9)
                    btnThrow[i*2+2].setBackgroundResource(com.norritec.mybowling.R.drawable.bowl_frame_border_highlight);
            }
        }

        int idx =  scoreData.getIdx();

        if ((idx>=0) && (idx<=20))
        {
            btnThrow[idx].setBackgroundResource(com.norritec.mybowling.R.drawable.bowl_frame_border_highlight_input);
        }

        show_frame_board_info(idx);
    }

    /**
     * Records the pins now shown as down as one throw. Board values and ball are saved first, so
     * they are stored against the index as it stands before add_pin_score runs. add_pin_score gets
     * the pin string built from m_Pin_status, with the foul flag false.
     */
    public void onBtnFrame_Click(View view) {

        save_frame_board_info();

        commit_frame_ball_id();

        String pin= buildPinString();

        scoreData.add_pin_score(pin, false, setting.dispopt);
        refresh_frame_score_label();

        Log.v(TAG, String.format("%s , pin=%s", scoreData.get_pin_score_str(), ""));
        scoreData.debug_print_all_pins();
        Log.v(TAG, "strScore=" + scoreData.getStrScore() );
        Log.v(TAG, "strFoul =" + scoreData.getFoulString());

        refresh_app_screen();

    }

    /**
     * Records a foul in the same order as onBtnFrame_Click, but passes an empty pin string
     * whatever the rack shows, with the foul flag true.
     */
    public void onBtnFoul_click(View view) {

        save_frame_board_info();

        commit_frame_ball_id();

        scoreData.add_pin_score("", true, setting.dispopt);
        refresh_frame_score_label();

        Log.v(TAG, String.format("%s , pin=%s", scoreData.get_pin_score_str(), ""));
        scoreData.debug_print_all_pins();
        Log.v(TAG, "strScore=" + scoreData.getStrScore() );
        Log.v(TAG, "strFoul =" + scoreData.getFoulString());

        refresh_app_screen();

    }

    /**
     * Copies the up/down and enabled state that ScoreData reports into the rack arrays, then
     * redraws pins, the ball button and the ball strip. It also runs from onResume, so the strip
     * follows a preference changed on another screen.
     */
    public void Load_pin_status()
    {
        PinState state = scoreData.getPinState();
        for (int i=0; i<10; i++)
        {
            m_Pin_status[i] = state.status[i];
            m_Pin_Enable[i] = state.enabled[i];
        }
        refresh_pin_label();
        refresh_ball_image();
        refresh_ball_image2();
    }

    /**
     * Disabled pins show the disabled image whatever their status. Enabled pins show the down
     * image for 1 and the numbered image for 0.
     */
    public void refresh_pin_label() {

        int[] pin_id = {com.norritec.mybowling.R.drawable.black32_num01,
                com.norritec.mybowling.R.drawable.black32_num02,
                com.norritec.mybowling.R.drawable.black32_num03,
                com.norritec.mybowling.R.drawable.black32_num04,
                com.norritec.mybowling.R.drawable.black32_num05,
                com.norritec.mybowling.R.drawable.black32_num06,
                com.norritec.mybowling.R.drawable.black32_num07,
                com.norritec.mybowling.R.drawable.black32_num08,
                com.norritec.mybowling.R.drawable.black32_num09,
                com.norritec.mybowling.R.drawable.black32_num10};

        int[] pindown_id={com.norritec.mybowling.R.drawable.pin1_dn,
                com.norritec.mybowling.R.drawable.pin2_dn,
                com.norritec.mybowling.R.drawable.pin3_dn,
                com.norritec.mybowling.R.drawable.pin4_dn,
                com.norritec.mybowling.R.drawable.pin5_dn,
                com.norritec.mybowling.R.drawable.pin6_dn,
                com.norritec.mybowling.R.drawable.pin7_dn,
                com.norritec.mybowling.R.drawable.pin8_dn,
                com.norritec.mybowling.R.drawable.pin9_dn,
                com.norritec.mybowling.R.drawable.pin10_dn};

        int id;

        for (int i=0; i<10; i++)
        {
            if (m_Pin_Enable[i]) {
                id = (m_Pin_status[i] == 1) ? pindown_id[i] : pin_id[i];
                btnPin[i].setBackgroundResource(id);
            } else {
                btnPin[i].setBackgroundResource(com.norritec.mybowling.R.drawable.ball_disabled);
            }
        }
    }

    /**
     * Full redraw of the score sheet: throw labels, cumulative frame scores and the per-frame pin
     * images.
     */
    public void refresh_frame_score_label() {
        refresh_frame_score_label("");
        refresh_score();
        refresh_frame_img();
    }


    /**
     * Sets each of the 21 throw labels to the text ScoreData gives for that slot.
     */
    public void refresh_frame_score_label(String str) {

        for (int i=0; i<21; i++)
        {
            btnThrow[i].setText(scoreData.getDispStr(i));
        }
    }

    /**
     * getCumulativeScore may return fewer than ten totals, and frames past its size are left
     * blank. Example: a list of 4 totals fills frames 0 to 3 and clears 4 to 9. pinFrameData must
     * still hold ten entries, because the colour check reads every frame.
     */
    public void refresh_score()
    {
        ArrayList<Integer>  n;
        n=scoreData.getCumulativeScore();
        int len=n.size();
        String str;
        for (int i=0; i<10; i++)
        {
            if (i<len)
            {
                str = "" + n.get(i);
                btnScore[i].setText(str);

            }
            else
            {
                btnScore[i].setText("");
            }

            // A frame whose PinData has a comment gets the note colour; the others use gray,
            // adjusted for dark mode.
            PinData frameData = scoreData.pinFrameData.get(i);
            if (frameData.comment.length() == 0)
            {
                btnScore[i].setTextColor( DarkModeHelper.toDarkColor(this, context.getResources().getColor(com.norritec.mybowling.R.color.text_color_gray)) );
            }
            else
            {
                btnScore[i].setTextColor(context.getResources().getColor(com.norritec.mybowling.R.color.text_color_has_note));
            }
        }
    }

    /**
     * Draws a small pin diagram for each frame from its PinData and stretches it to fill the image
     * view.
     */
    public void refresh_frame_img()
    {
        for (int i=0; i<10; i++)
        {
            PinData frameData = scoreData.pinFrameData.get(i);
            PinPatternRenderer  ppr = new PinPatternRenderer(context);
            Bitmap bm = ppr.renderPins(frameData);
            ivPinPhoto[i].setImageBitmap(bm);
            ivPinPhoto[i].setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * Only the back key's press is caught: it opens the discard prompt and is consumed. Every
     * other event goes to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            confirm_discard_changes();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Called after the user agrees to add board data to a game with every frame cleared. The pin
     * count in ScoreData is cleared before the section is shown and filled for the current slot.
     */
    public void show_board_section()
    {
        scoreData.clear_PinCount();
        show_hide_board_section(true);
        show_frame_board_info(scoreData.getIdx());
    }

    /**
     * Only changes visibility and the switch icon; callers keep hide_board_section in step.
     */
    public void show_hide_board_section(boolean visible)
    {
        if (visible)
        {
            llBoardSection.setVisibility(View.VISIBLE);
            ivSwitch.setImageResource(com.norritec.mybowling.R.drawable.icon_expand);
        }
        else
        {
            llBoardSection.setVisibility(View.GONE);
            ivSwitch.setImageResource(com.norritec.mybowling.R.drawable.icon_collapse);
        }
    }

    /**
     * userData.enabled true shows the right-hand icon, false the left. BoardData.setLeft reads
     * this flag, so the board labels are rebuilt for the current slot after the flip.
     */
    public void toggle_hand()
    {
        userData.enabled = !(userData.enabled);
        int res = (userData.enabled==true)? com.norritec.mybowling.R.drawable.icon_right_hand_128:com.norritec.mybowling.R.drawable.icon_left_hand_128;
        ivHand.setImageResource(res);

        show_frame_board_info(scoreData.getIdx());
    }

    /**
     * Hands the caller the game index and the current setting, with add_mode false. Both the
     * discard prompt and save_game finish through here.
     */
    public void finish_with_result()
    {
        Bundle bn = new Bundle();
        bn.putBoolean("add_mode", false);
        bn.putInt("GameIndex", gameIndex);
        bn.putParcelable("setting", setting);

        Intent intent = new Intent();
        intent.putExtras(bn);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Encodes the down pins in pin order, writing pins 1 to 9 as their digit and pin 10 as a
     * colon. Example: pins 4 and 5 down give "45", pin 10 alone gives ":", and an upright rack
     * gives an empty string.
     */
    public String buildPinString()
    {
        //sting will look like "129:" or "45:"
        String str="";
        for (int i=0; i<10; i++)
        {
            if (m_Pin_status[i]==1) //pin down
            {
                if (i!=9) //if not pin10
                {
                    str = str + String.format("%d", i + 1);
                }
                else
                {
                    str = str + ":";
                }
            }
        }
        return str;
    }

    /**
     * Keeps the soft keyboard hidden when the screen opens.
     */
    public void enable_adjustResize()
    {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Opens the game note editor with the current comment; the edited text comes back under
     * REQUEST_NOTE.
     */
    public void OnTv_note_Click()
    {
        Log.d(TAG, "onTvNote_Click: ");
        Bundle bn = new Bundle();
        bn.putInt("gameIndex", gameIndex);
        bn.putString("strNote", gameData.comment);
        Intent intent = new Intent(context, Activity_note.class);
        intent.putExtras(bn);
        startActivityForResult(intent, REQUEST_NOTE);
    }

    /**
     * Needs a current slot from 0 to 20. In edit mode, and in add mode when canSecondRoll holds
     * for the current frame, the plain picker is shown and the pick only changes currentBallId.
     * Otherwise, in add mode, the picker with an option is shown and the choice is written to
     * ScoreData at once with that option. A selected_index of -1 changes nothing.
     */
    public void open_ball_select_dropdown()
    {
        int idx = scoreData.getIdx();
        if ((idx<0) || (idx>20)) return;

        boolean bCanSelect;

        if (bAddMode)
        {
            boolean b = scoreData.canSecondRoll(scoreData.getCurrentFrame());
            if (b==false)
            {
                bCanSelect=false;
            }
            else
            {
                Log.d(TAG, "sel_ball: frame complete");
                bCanSelect=true;
            }
        }
        else
        {
            bCanSelect=true;
        }

        if (bCanSelect)
        {
            // ask user to select ball
            final BallSelectDialog2 BallDialog = new BallSelectDialog2();
            BallDialog.init(context, this, getString(com.norritec.mybowling.R.string.BALL), currentBallId);
            BallDialog.showDialog();

            BallDialog.setListener(new ResultListener() {
                @Override
                public void OnFinish(String strResult, int n) {
                    if (BallDialog.selected_index != -1) {
                        sel_ball(BallDialog.getSelectedBallId());
                    }
                }
            });

        }
        else
        {
            final BallSelectDialog BallDialog = new BallSelectDialog();
            BallDialog.init(context, this, getString(com.norritec.mybowling.R.string.BALL), currentBallId);
            BallDialog.showDialog();

            BallDialog.setListener(new ResultListener() {
                @Override
                public void OnFinish(String strResult, int n) {
                    if (BallDialog.selected_index != -1) {
                        sel_ball_with_option(BallDialog.getSelectedBallId(), BallDialog.getSelectedOption());
                    }
                }
            });

        }
    }

    /**
     * Writes the ball and its strike/spare option through setPinTime, then redraws the ball button
     * and the per-slot strip.
     */
    public void sel_ball_with_option(long ball_id, int strike_spare_opt)
    {
        scoreData.setPinTime(ball_id, strike_spare_opt);
        Log.d(TAG, "sel_ball: " + ball_id);

        currentBallId = ball_id;
        refresh_ball_image();
        refresh_ball_image2();
    }

    /**
     * Only records the pick on this screen; commit_frame_ball_id stores it in ScoreData at the
     * next save step.
     */
    public void sel_ball(long ball_id)
    {
        Log.d(TAG, "sel_ball: " + ball_id);

        currentBallId = ball_id;
        refresh_ball_image();

    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Log.d(TAG, "Activity_pin2_add_modify : onConfigurationChanged: ");

    }

    /**
     * Builds the screen in a fixed order. Views are bound and a default result set, then state is
     * loaded from the saved bundle or from the intent extras. The shared tail below then resets
     * and redraws for both paths.
     */
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        Log.d(TAG, "Activity_pin2_add_modify : onCreate: ");
        super.onCreate(saveInstanceState);
        setContentView(com.norritec.mybowling.R.layout.activity_pin2_add_modify);

        // Devices whose version, as AndroidVersion reports it, is below 7.0 are held in portrait.
        double dVer = AndroidVersion.getSdkVersion(this);
        Boolean bSwitchScreenOrientation = (dVer >= 7.0) ? false : true;
        if (bSwitchScreenOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        bindViews();

        // default return result before finish
        setResult(0);

        m_app = (Myapp) getApplication();
        if (saveInstanceState != null) {
            //get saved information from previous instance
            restore_from_bundle(saveInstanceState);
            // After a restore, scoreData already holds the game, so the sheet and frame scores are
            // drawn straight from it.
            refresh_frame_score_label(scoreData.getScoreString());
            refresh_score();

            refresh_app_screen();
        } else {
            //get argument from previous activity
            Bundle b = getIntent().getExtras();
            // Extras from the caller: the setting, bowler id, mode, game index, the game itself
            // and g_gameIndex.
            if (b != null) {
                setting = b.getParcelable("setting");
                userid = b.getLong("user_id");
                bAddMode = b.getBoolean("add_mode");
                gameIndex = b.getInt("GameIndex");
                gameData = b.getParcelable("GameData");
                g_gameIndex=b.getInt("g_gameIndex");
                scoreData = new ScoreData(setting.alay);
            }

            // disable next game in default
            btnNextGame.setEnabled(false);
            btnSpare.setEnabled(false);


            //copy less important data
            String scoreStr = gameData.scoreCode;
            String tmpStr = ScoreData.compactString(scoreStr);

            // init ScoreData object
            scoreData = new ScoreData(setting.alay);
            // Pin mode is always on for this screen; strict mode is on only when adding a game.
            scoreData.setPinMode(true);
            scoreData.setStrictMode(bAddMode);
            scoreData.loadScoreString(tmpStr);

            // Edit mode takes the saved per-frame pin data from the game; add mode keeps the data
            // the new ScoreData built.
            if (!bAddMode) {
                scoreData.pinFrameData = gameData.cloneCustom();
            }

            scoreData.setFoul(m_app.m_foul);
            scoreData.splitStr = gameData.splitStr;
            scoreData.foulStr = gameData.foulStr;


            // The bowler row supplies the hand flag that the board controls read.
            userData = UserDatabase.queryUser(context, false, String.format("where id=%d", userid));

            // set ball time here
            if (bAddMode)
            {
                // A new game starts with the default first and second balls from the setting.
                scoreData.setPinTimes(setting.firstBall.value, setting.secondBall.value);
            }
        }

        String title = getString( (bAddMode)? com.norritec.mybowling.R.string.ADD : com.norritec.mybowling.R.string.EDIT );
        setTitle(title);
        String strBowler = UserDatabase.getUserName(context, userid);
        tvBowler.setText(strBowler);

        // Add mode numbers the game after the games already in the list, and edit mode after its
        // index. With three stored games, adding shows Game : 4; editing gameIndex 0 shows Game :
        // 1.
        int n = (bAddMode) ? m_app.listGameData.size() : gameIndex;
        tvGame.setText(getString(com.norritec.mybowling.R.string.GAME) + " : " + (n + 1));
        // An edited game can be saved right away, so next game starts enabled.
        if (!bAddMode) {
            btnNextGame.setEnabled(true);
        }

        // This tail runs on both paths. Pins are reset and the labels drawn, then Load_pin_status
        // takes the rack from ScoreData. move_idx_to_first_blank picks the slot to continue at,
        // before the full redraw.
        pins_reset();
        refresh_frame_score_label();
        highlight_frame(0);
        btnSpare.setEnabled(false);
        Load_pin_status();

        scoreData.move_idx_to_first_blank();
        refresh_app_screen();
        refresh_note();
        enable_adjustResize();
        set_frame_note();

        // The board section starts open only while some frame is not cleared, and the flag is set
        // to match what is shown.
        boolean frame_cleared = gameData.all_Frame_Cleared();
        show_hide_board_section(!frame_cleared);
        hide_board_section = !frame_cleared;

        ivHand.setImageResource(  (userData.enabled==true)? com.norritec.mybowling.R.drawable.icon_right_hand_128: com.norritec.mybowling.R.drawable.icon_left_hand_128);
        refresh_ball_image();
        Log.d(TAG, "Activity_pin2_add_modify : onCreate: scoreSystem = " + setting.alay);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.norritec.mybowling.R.menu.menu_pin2_add_modify, menu);
        return true;
    }

    /**
     * Each item opens another screen. Only the setting editor, pin setting, frame note and ball
     * edit screens are started for a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId())
        {
            case com.norritec.mybowling.R.id.menu_pref:
                open_preferences();
                break;
            case com.norritec.mybowling.R.id.menu_edit:
                open_setting_edit(context);
                break;
            case com.norritec.mybowling.R.id.menu_frame_note:
                open_frame_note();
                break;
            case com.norritec.mybowling.R.id.menu_ball_edit:
                open_ball_edit();
                break;
            case com.norritec.mybowling.R.id.menu_seting:
                open_pin_setting();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Redraws the rack and ball views whenever the screen returns to the front, which also covers
     * screens that return no result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Load_pin_status();
    }

    /**
     * Stores everything restore_from_bundle reads; a new field that must survive recreation needs
     * a key in both methods.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        m_app.SaveBooleanBundle(outState);
        outState.putIntArray("PinTable", m_Pin_status);
        outState.putBooleanArray("PinEnable", m_Pin_Enable);
        outState.putParcelable("scoreData", scoreData);
        outState.putParcelable("setting", setting);
        outState.putLong("user_id", userid);
        outState.putBoolean("bAddMode", bAddMode);
        outState.putInt("gameIndex", gameIndex);
        outState.putParcelable("gameData", gameData);
        outState.putParcelable("m_user", userData);
        outState.putInt("g_gameIndex", g_gameIndex);
        outState.putLong("currentBall_id", currentBallId);
    }

    /**
     * Only RESULT_OK results change state; other results leave everything as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTING_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The edited setting replaces the current one, and later saves use it.
                    setting=(SettingData) extras.getParcelable("ReturnSummary");
                }

            }

        }

        if (requestCode == REQUEST_PIN_SETTING)
        {
            if (resultCode == Activity.RESULT_OK) {
                // The pin setting screen can change the app's foul flag, and ScoreData takes the
                // new value.
                scoreData.setFoul(m_app.m_foul);
            }
        }

        if (requestCode == REQUEST_NOTE)
        {
            if (resultCode== Activity.RESULT_OK)
            {
                Bundle extras = data.getExtras();

                if (extras != null) {
                    int n = extras.getInt("gameIndex");
                    String str = extras.getString("strNote");
                    gameData.comment=str;
                    refresh_note();
                }
            }
        }

        if (requestCode == REQUEST_FRAME_NOTE)
        {
            if (resultCode== Activity.RESULT_OK)
            {
                Bundle extras = data.getExtras();

                if (extras != null) {

                    // The frame note screen returns the whole per-frame list, which replaces the
                    // list in ScoreData, along with the game comment.
                    scoreData.pinFrameData =extras.getParcelableArrayList("return_FramePinDataArray");
                    int n = extras.getInt("gameIndex");
                    String str = extras.getString("strNote");
                    gameData.comment=str;
                    refresh_note();
                    set_frame_note();
                    refresh_frame_score_label("");
                    refresh_score();
                }
            }
        }
    }



    /**
     * An empty comment is shown as "---".
     */
    public void refresh_note()
    {
        if (gameData.comment.length()==0)
        {
            tv_note.setText("---");
        }
        else
        {
            tv_note.setText(gameData.comment);
        }
    }

    /**
     * Each view reference is compared in turn. Throw, score, frame and llPin taps all select a
     * frame through on_frame_click, and spare and strike share trigger_frame_end.
     */
    @Override
    public void onClick(View view) {
        for (int i=0;i<10; i++)
        {
            if (view == btnPin[i]) on_pin_click(view);
        }

        for (int i=0;i<10; i++)
        {
            if (view == btnFrame[i]) on_frame_click(view);
        }

        for (int i=0; i<21; i++)
        {
            if (view == btnThrow[i]) on_frame_click(view);
        }

        for (int i=0; i<10; i++)
        {
            if (view == btnScore[i]) on_frame_click(view);
        }

        for (int i=0; i<10; i++)
        {
            if (view == llPin[i]) on_frame_click(view);
        }

        if (view==btnFlip)  onBtn_Flip_Click(view);
        if (view==btnNextFrame)  onBtnFrame_Click(view);
        if (view==btnSpare)  trigger_frame_end();
        if (view==btnStrike) trigger_frame_end();
        if (view==btnNextGame)  onBtnNextGame_Click(view);
        if (view==tv_note)  OnTv_note_Click();
        if (view==btn_foul)   onBtnFoul_click(view);


        // The flag follows what is on screen. When every frame is cleared and the section is
        // hidden, the user is asked first, and the section is shown only on Yes.
        if (ivSwitch == view)
        {
            boolean frame_cleared = gameData.all_Frame_Cleared();
            if (frame_cleared && !hide_board_section)
            {
                AppDialog appDialog = new AppDialog();
                appDialog.init(context, this, getString(com.norritec.mybowling.R.string.MESSAGE), getString(com.norritec.mybowling.R.string.ask_add_board), getString(com.norritec.mybowling.R.string.YES), getString(com.norritec.mybowling.R.string.NO), com.norritec.mybowling.R.drawable.ic_launcher);
                appDialog.showDialog();
                appDialog.setListener(new ResultListener() {
                    @Override
                    public void OnFinish(String strResult, int n) {
                        // Only Yes shows the section. The flag is set first, so later saves store
                        // the bar values.
                        if (n == AppDialog.RESULT_POSITIVE) {
                            hide_board_section = true;
                            show_board_section();
                        }
                    }
                });
            }
            else
            {
                // In every other case a tap flips the flag and the visibility together.
                hide_board_section=!hide_board_section;
                show_hide_board_section(hide_board_section);
            }


        }

        if (ivHand == view)
        {
            toggle_hand();
        }

        // The arrows step the target and stand bars by one, within 0 to BoardData.LAST_INDEX.
        if (iv_left1 == view)
        {
            target_minus1();
        }

        if (iv_left2 == view)
        {
            stand_minus1();
        }

        if (iv_right1 == view)
        {
            target_add1();
        }

        if (iv_right2 == view)
        {
            stand_add1();
        }

        if (ibtnBall == view)
        {
            open_ball_select_dropdown();
        }

    }

    /**
     * Ends the game. The current slot's board values and ball are saved, then the summary and the
     * reduced score string are derived. A GameData is then built, new in add mode or the loaded
     * one updated in edit mode, before the statistics are computed.
     */
    public void onBtnNextGame_Click(View view) {
        save_frame_board_info();

        commit_frame_ball_id();

        FrameSummary summary = new FrameSummary();
        Log.v(TAG, "scoreData (normal) : \"" + scoreData.getScoreString() + "\" len=" + scoreData.getScoreString().toString().length());
        ScoreData.calcResultFromString(scoreData.getScoreString(), summary, setting.alay);

        String tmp = ScoreData.reduceString(scoreData.getScoreString());
        GameData newGameData;
        if (bAddMode)
        {
            //update game data
            newGameData = new GameData(-1, setting.id, System.currentTimeMillis() / 1000L, tmp, summary.countDigit, summary.maxStrikeCnt, summary.maxSpareCnt);
            newGameData.gameAbility=setting.alay;
            newGameData.userid=userid;
        }
        else
        {
            // update game data for edit mode
            newGameData=gameData;
            newGameData.UpdateScore(tmp, summary.countDigit, summary.maxStrikeCnt, summary.maxSpareCnt);
        }

        newGameData.openFrames=newGameData.Calc_highScore();
        newGameData.spareCount=newGameData.count_spare_marks();
        newGameData.spareChances=newGameData.count_pin_hit();

        // bModern follows the setting's scoring kind and is passed to each pin routine below.
        boolean bModern = setting.isAbilityModern();
        scoreData.ClearSpareChar();

        // pins refers to the same list as scoreData.pinFrameData, already cleared of spare
        // characters. The resize, first-ball total, refresh, ball parsing and split-string calls
        // below work on that list in this order.
        newGameData.pins=scoreData.pinFrameData;
        newGameData.resizePins(bModern, bAddMode, 1);
        newGameData.computeFirstBallTotal();
        newGameData.refreshPins(bModern);
        newGameData.parseBalls(bModern, bAddMode);
        newGameData.build_split_str();

        Log.d(TAG, "onBtnNextGame_Click: , 1st_ball_avg=" + newGameData.firstBallTotal + ", split_str=" + newGameData.splitStr + "(" + newGameData.splitStr.length() + ")" );



        newGameData.comment=gameData.comment;
        newGameData.updateBallCount();
        newGameData.updatePerfect();
        newGameData.foulStr=scoreData.foulStr;
        newGameData.countFouls();
        newGameData.spareCount=newGameData.countSpareFrames();
        newGameData.tenOverCount=newGameData.countTenOver();
        newGameData.updateBonusPins();

        // For a normal game, the extra frames are removed before the totals are taken.
        if (newGameData.isNormalGame())
        {
            newGameData.clear_extra_frames();
        }

        // pinTotal takes score before the offset. Example: score 2, repeat on, offset 10
        // gives pinTotal 2 and score 12.
        newGameData.pinTotal=newGameData.score;
        newGameData.score+=(setting.repeat)? setting.offset:0;

        // update global variable
        if (bAddMode) {
            // The list is updated before save_game, so the averages computed there include this
            // game.
            m_app.listGameData.add(newGameData);
        } else {
            m_app.listGameData.set(gameIndex, newGameData);
        }

        // ScoreData and the controls are cleared before saving; save_game then finishes the
        // screen.
        scoreData.reset();
        reset_app();
        save_game(newGameData);
    }

    /**
     * Strike and spare both lay every pin down, enabled or not, and redraw the rack.
     */
    public void trigger_frame_end() {
        int pin;


        for (pin=0; pin<10; pin++)
        {
            m_Pin_status[pin]=1;
        }
        refresh_pin_label();

        // Only when AppConfig.isAllowed is the throw recorded at once; otherwise the user still
        // confirms with the next-frame button.
        if (AppConfig.isAllowed())
        {
            onBtnFrame_Click(null);
        }
    }

    /**
     * Shows a target value for the current slot without storing it. toPosition turns the slot into
     * a frame and a 1-based ball, so ball 1 reads index 0 of the PinData arrays. BoardData is
     * seeded with the hand and the stored target and stand, then given the new bar value. Writing
     * its value back to the bar calls this listener again only if it differs from n.
     */
    public void on_target_board_change(int n)
    {
        int idx =  scoreData.getIdx();
        if ( (idx<0) || (idx>20) ) return;


        FrameSummary summary =scoreData.toPosition(idx);

        PinData fd = scoreData.pinFrameData.get(summary.frame);
        int ball = summary.ball-1;
        BoardData bd = new BoardData();
        bd.setLeft(userData.enabled, fd.targets[ball], fd.stands[ball]);
        bd.setTargetSeekVal(n);
        tvTarget.setText(bd.getTargetString());

        seekbar_target.setProgress(bd.getTargetSeekVal());
    }

    /**
     * Stores both bar values in the PinData of the current slot. It runs at the start of each step
     * that moves or records, so what the bars show belongs to the slot being left. When
     * hide_board_section is false, the section is hidden and nothing is stored.
     */
    public void save_frame_board_info()
    {
        if (!hide_board_section)
        {
            Log.d(TAG, "save_frame_board_info: hide=true");
            return;
        }

        int n = seekbar_target.getProgress();
        int n2 = seekbar_stand.getProgress();

        int idx =  scoreData.getIdx();
        if ( (idx>=0) && (idx<=20) )
        {
            FrameSummary summary =scoreData.toPosition(idx);

            PinData fd = scoreData.pinFrameData.get(summary.frame);
            int ball = summary.ball-1;
            BoardData bd = new BoardData();
            bd.setLeft(userData.enabled, fd.targets[ball], fd.stands[ball]);
            bd.setTargetSeekVal(n);
            bd.setStandSeekVal(n2);
            scoreData.saveBoardData(bd);

            Log.d(TAG, "save_frame_board_info: frame:" + summary.frame + ", ball=" + summary.ball);
        }

        set_frame_note();
    }

    /**
     * Loads a slot's stored target and stand into the labels and bars. Outside 0 to 20, the labels
     * show "---" and the bars keep their position.
     */
    public void show_frame_board_info(int idx)
    {
        if ( (idx<0) || (idx>20) ) {
            tvTarget.setText("---");
            tvStand.setText("---");
            return;
        }

        FrameSummary summary =scoreData.toPosition(idx);

        PinData fd = scoreData.pinFrameData.get(summary.frame);
        int ball = summary.ball-1;
        BoardData bd = new BoardData();
        bd.setLeft(userData.enabled, fd.targets[ball], fd.stands[ball]);
        tvTarget.setText(bd.getTargetString());
        tvStand.setText(bd.getStandString());
        seekbar_target.setProgress(bd.getTargetSeekVal());
        seekbar_stand.setProgress(bd.getStandSeekVal());
    }

    public void reset_frame_board_info()
    {
    }

    /**
     * Stand counterpart of on_target_board_change: it shows the value and normalises the bar
     * without storing anything.
     */
    public void on_stand_board_change(int n)
    {
        int idx =  scoreData.getIdx();
        if ( (idx<0) || (idx>20) ) return;


        FrameSummary summary =scoreData.toPosition(idx);

        PinData fd = scoreData.pinFrameData.get(summary.frame);
        int ball = summary.ball-1;
        BoardData bd = new BoardData();
        bd.setLeft(userData.enabled, fd.targets[ball], fd.stands[ball]);
        bd.setStandSeekVal(n);
        tvStand.setText(bd.getStandString());
        seekbar_stand.setProgress(bd.getStandSeekVal());
    }

    /**
     * Steps up by one, staying at BoardData.LAST_INDEX when already there.
     */
    public void target_add1()
    {
        int n = seekbar_target.getProgress();
        if(n!=BoardData.LAST_INDEX) n++;
        on_target_board_change(n);
    }

    /**
     * Steps down by one, staying at 0 when already there.
     */
    public void target_minus1()
    {
        int n = seekbar_target.getProgress();
        if(n!=0) n--;
        on_target_board_change(n);
    }

    /**
     * Stand bar step up, clamped at BoardData.LAST_INDEX.
     */
    public void stand_add1()
    {
        int n = seekbar_stand.getProgress();
        if(n!= BoardData.LAST_INDEX) n++;
        on_stand_board_change(n);
    }

    /**
     * Stand bar step down, clamped at 0.
     */
    public void stand_minus1()
    {
        int n = seekbar_stand.getProgress();
        if(n!=0) n--;
        on_stand_board_change(n);
    }

    /**
     * When the table gives no thumbnail for currentBallId, the white ball icon is shown instead.
     */
    public void refresh_ball_image()
    {
        Bitmap bm = BallTable.loadThumbnailById(context, currentBallId);

        if (bm!=null)
        {
            ibtnBall.setImageBitmap(bm);
        }
        else
        {
            ibtnBall.setImageResource(com.norritec.mybowling.R.drawable.icon_white_ball);
        }

    }
    /**
     * The strip is hidden entirely when the ball preference is off. Otherwise the ball list is
     * loaded once per call, and each of the 21 slots shows its ball image, or none when its id is
     * -1.
     */
    public void refresh_ball_image2()
    {
        PreferenceData pd = new PreferenceData(context);
        if (pd.bShowBall)
        {
            llBallSection.setVisibility(View.VISIBLE);
        }
        else
        {
            llBallSection.setVisibility(View.GONE);
            return;
        }

        ArrayList<BallData> ballData = BallTable.loadBalls(context, "", "", "", "", true);

        for (int i = 0; i < 21; i++) {

            long id = scoreData.getPinTimeAt(i);
            if (id == -1) {
                ivBallPhoto[i].setImageBitmap(null);
            } else {
                Bitmap bm = BallData.findImageById(id, ballData);
                ivBallPhoto[i].setImageBitmap(bm);
            }
        }
    }

    /**
     * Stores the pending currentBallId for the current slot; it does nothing when the index is
     * outside 0 to 20.
     */
    public void commit_frame_ball_id()
    {
        int idx =  scoreData.getIdx();
        if ( (idx<0) || (idx>20) ) return;

        scoreData.setCurrentPinTime(currentBallId);

    }

    /**
     * Inverts every enabled pin and leaves disabled ones as they are. Example: pins 1 to 3 down
     * and 4 to 10 up become pins 1 to 3 up and 4 to 10 down.
     */
    public void onBtn_Flip_Click(View view) {
        for (int i=0; i<10; i++) {
            if (m_Pin_Enable[i]) {
                m_Pin_status[i] = (1 - m_Pin_status[i]);
            }
        }
        refresh_pin_label();
    }

    public void set_frame_note()
    {

    }

    /**
     * The summary is updated and saved before the game is written. Pin ids are assigned from
     * setting.id and game.id after the game row is added or updated. Pins are then inserted
     * in add mode or updated by id in edit mode, and the screen finishes.
     */
    public void save_game(GameData game)
    {
        // Runs with listGameData already holding the game, so the averages include it.
        setting.Update_Avg_Framing(context, m_app.listGameData);

        setting.userid = userid;
        // Example: totalScore 500, num_game 3, repeat on with offset 10 gives 530; with repeat
        // off, it equals totalScore.
        setting.totalWithOffset = setting.totalScore + setting.num_game * (setting.repeat ? setting.offset : 0);
        SummaryDatabase.saveSummary(context, setting);

        if (bAddMode) {
            GameTable.addGame(context, setting.id, game);
            game.setAllPinIds(setting.id, game.id, 1);

            PinTableDao.insertAllColumns(context, game.pins);

        } else {
            GameTable.updateGame(context, setting.id, game);
            game.setAllPinIds(setting.id, game.id, 1);
            PinTableDao.updatePinsByIds(context, setting.id, game.id, game.pins);
        }
        game.logPins("E");

        finish_with_result();
    }

    public void open_preferences()
    {
        Intent intent = new Intent(context, Activity_preferences.class);
        startActivity(intent);
    }

    /**
     * Sends the per-frame list and the game note; the edited list comes back and replaces the
     * current one in onActivityResult.
     */
    public void open_frame_note()
    {
        Bundle bn = new Bundle();
        bn.putParcelableArrayList("FramePinDataArray", scoreData.pinFrameData);
        bn.putLong("user_id", userid);
        bn.putInt("gameIndex", gameIndex);
        bn.putString("strNote", gameData.comment);
        bn.putInt("g_gameIndex", g_gameIndex);
        Intent intent = new Intent(context, Activity_frame_note.class);
        intent.putExtras(bn);
        startActivityForResult(intent, REQUEST_FRAME_NOTE);
    }

    /**
     * Opens ball management with deletion turned off.
     */
    public void open_ball_edit()
    {
        Bundle bn = new Bundle();
        bn.putBoolean("do_not_allow_del", true);
        Intent intent = new Intent(context, Activity_ball.class);
        intent.putExtras(bn);
        startActivityForResult(intent, REQUEST_BALL_EDIT);
    }

    /**
     * Ball picker button, bound in bindViews; its image follows currentBallId.
     */
    ImageButton ibtnBall;
}
