/*
 * Supplies one row per game in the application's shared gameList. Each row shows the game number,
 * strike count and pin total, plus per-frame pin pattern images, the note, cumulative frame
 * scores, 21 ball-mark labels, ball images, handicap text and total. Cumulative scores and marks
 * come from re-parsing each game's compact score code under settings.scoringSystem. Ball images
 * are looked up in the ball list loaded at construction and reloaded by reloadBalls. Tapping a
 * note starts Activity_note with request code 1003, so the hosting activity receives the result.
 */
package app.scoring.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.Activity_note.Activity_note;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.BallData;
import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data_ex.ScoreDataEx;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.BallTable;
import app.bowling.stats.PinPatternRenderer;
import app.bowling.util.DarkModeHelper;

import java.util.ArrayList;

public class ScoreListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    Activity activity;
    /**
     * Holds gameList; getCount and getView read it live, so the list reflects it after each
     * refresh.
     */
    Myapp app;
    SettingData settings;
    /**
     * Replaced on every getView call, so it holds the data of the row bound last.
     */
    ScoreDataEx scoreData;
    /**
     * When false, the whole pin-pattern strip is hidden.
     */
    boolean showPins = true;
    /**
     * Loaded with an empty where clause, unlike the selection dialog's SHOW=1 filter, so images
     * can be looked up for any ball a game references.
     */
    ArrayList<BallData> balls = new ArrayList<BallData>();

    public ScoreListAdapter(Context context, Activity activity, SettingData sd) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.app = (Myapp) activity.getApplication();
        String strWhere = "";
        this.balls = BallTable.loadBalls(context, strWhere, "", "", "", true);
        this.settings = sd;


    }

    /**
     * The game index and current note travel in the bundle as "gameIndex" and "strNote". The
     * activity's result handler must use them to write the edited note back.
     */
    public void openNoteEditor(GameData gd, int index) {
        Bundle b = new Bundle();
        b.putInt("gameIndex", index);
        b.putString("strNote", gd.comment);
        Intent i = new Intent(context, Activity_note.class);
        i.putExtras(b);
        activity.startActivityForResult(i, 1003);
    }

    public void setSettings(SettingData sd) {
        this.settings = sd;
    }

    /**
     * Call this after the ball table changes; rows pick up the new images only on their next bind.
     */
    public void reloadBalls() {
        String strWhere = "";
        this.balls = BallTable.loadBalls(context, strWhere, "", "", "", true);
    }

    public int getCount() {
        return app.gameList.size();
    }

    /**
     * An out-of-range index gives null instead of throwing.
     */
    public Object getItem(int i) {
        int n = app.gameList.size();
        if ((i >= 0) && (i < n)) {
            return app.gameList.get(i);
        } else {
            return null;
        }
    }

    /**
     * The row position doubles as the id, so ids are not stable when games are inserted or
     * removed.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ScoreRowHolder holder;
        View retval = convertView;
        // A new row caches 10 pin images, 10 frame scores, and 21 ball labels and images. The
        // count of 21 is two throws for each of nine frames plus three in the tenth.
        if (convertView == null) {   // create from resource
            retval = inflater.inflate(R.layout.listadapter_pin2, null);
            holder = new ScoreRowHolder();
            //title
            holder.gameNo = (TextView) retval.findViewById(R.id.tv_game_no);
            holder.strike = (TextView) retval.findViewById(R.id.tv_strike);
            holder.score = (TextView) retval.findViewById(R.id.tv_score);

            //pin
            holder.pinLayout = (LinearLayout) retval.findViewById(R.id.ll_pin);
            final int[] id_img_pin = new int[]{
                    R.id.iv_frame1, R.id.iv_frame2, R.id.iv_frame3, R.id.iv_frame4, R.id.iv_frame5,
                    R.id.iv_frame6, R.id.iv_frame7, R.id.iv_frame8, R.id.iv_frame9, R.id.iv_frame10
            };
            for (int i = 0; i < 10; i++) {
                holder.pinImages[i] = (ImageView) retval.findViewById(id_img_pin[i]);
            }
            //note only visible when note exists
            holder.note = (TextView) retval.findViewById(R.id.tv_note);

            //score
            final int[] id_tv_frame_score = new int[]{
                    R.id.tv_frame_score1, R.id.tv_frame_score2, R.id.tv_frame_score3, R.id.tv_frame_score4, R.id.tv_frame_score5,
                    R.id.tv_frame_score6, R.id.tv_frame_score7, R.id.tv_frame_score8, R.id.tv_frame_score9, R.id.tv_frame_score10
            };
            for (int i = 0; i < 10; i++) {
                holder.frameScores[i] = (TextView) retval.findViewById(id_tv_frame_score[i]);
            }

            final int[] id_tv_ball = new int[]{
                    R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04,
                    R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09,
                    R.id.btn_ball_10, R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14,
                    R.id.btn_ball_15, R.id.btn_ball_16, R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19,
                    R.id.btn_ball_20
            };
            for (int i = 0; i < 21; i++) {
                holder.ballLabels[i] = (TextView) retval.findViewById(id_tv_ball[i]);
            }
            holder.ballLayout = (LinearLayout) retval.findViewById(R.id.ll_ball);
            final int[] id_img_ball = new int[]{
                    R.id.iv_ball_00, R.id.iv_ball_01, R.id.iv_ball_02, R.id.iv_ball_03, R.id.iv_ball_04,
                    R.id.iv_ball_05, R.id.iv_ball_06, R.id.iv_ball_07, R.id.iv_ball_08, R.id.iv_ball_09,
                    R.id.iv_ball_10, R.id.iv_ball_11, R.id.iv_ball_12, R.id.iv_ball_13, R.id.iv_ball_14,
                    R.id.iv_ball_15, R.id.iv_ball_16, R.id.iv_ball_17, R.id.iv_ball_18, R.id.iv_ball_19,
                    R.id.iv_ball_20
            };
            for (int i = 0; i < 21; i++) {
                holder.ballImages[i] = (ImageView) retval.findViewById(id_img_ball[i]);
            }
            holder.total = (TextView) retval.findViewById(R.id.tv_total);
            holder.handicap = (TextView) retval.findViewById(R.id.tv_hcp);
            retval.setTag(holder);
        } else {
            holder = (ScoreRowHolder) retval.getTag();
        }

        final GameData gd = (GameData) app.gameList.get(position);

        // The display is one-based: position 0 shows "#1".
        holder.gameNo.setText(String.format("#%d", 1 + position));
        holder.strike.setText(context.getString(R.string.STRIKE) + " : " + gd.strikeCount);
        holder.score.setText(context.getString(R.string.SCORE) + " : " + gd.pinTotal);

        ScoreData.compactString(gd.scoreCode);


        //pin patterns
        if (showPins == true) {
            holder.pinLayout.setVisibility(View.VISIBLE);
            // create bitmap of each frame's pins
            for (int i = 0; i < 10; i++) {
                PinData pin = gd.pins.get(i);
                PinPatternRenderer rs = new PinPatternRenderer(context);
                Bitmap bmp = rs.renderPins(pin);
                holder.pinImages[i].setImageBitmap(bmp);
            }
        } else {
            holder.pinLayout.setVisibility(View.GONE);
        }

        // display note , only if exists
        if (gd.comment.length() != 0) {
            holder.note.setText(gd.comment);
            holder.note.setVisibility(View.VISIBLE);
        } else {
            holder.note.setText("");
            holder.note.setVisibility(View.GONE);
        }
        // The listener is set again on every bind so a recycled row opens the editor for the game
        // it now shows.
        holder.note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNoteEditor(gd, position);
            }
        });

        //cumulative scores
        final String score = ScoreData.compactString(gd.scoreCode);
        ScoreData scoreData = new ScoreData(settings.scoringSystem);
        scoreData.loadScoreString(score);
        ArrayList<Integer> values = new ArrayList<Integer>();
        values = scoreData.getCumulativeScores();
        int n_cumulative_scores = values.size();
        for (int i = 0; i < 10; i++) {
            if (i < n_cumulative_scores) {
                holder.frameScores[i].setText("" + values.get(i));
            } else {
                holder.frameScores[i].setText("");
            }

            // change # text color according to note
            if (gd.pins.size() != 0) {
                if (gd.pins.get(i).comment.length() == 0) {
                    holder.frameScores[i].setTextColor(DarkModeHelper.toDarkColor(activity, context.getResources().getColor(R.color.text_color_gray)));
                } else {
                    holder.frameScores[i].setTextColor(context.getResources().getColor(R.color.text_color_has_note));
                }
            }

        }
        //balls
        scoreData.splitMarks = gd.splitMask; // set split marks
        scoreData.foulMarks = gd.foulMask;  //set foul marks
        // Built from the same compact score plus the split and foul masks, it supplies the mark
        // character for each of the 21 throw positions.
        this.scoreData = new ScoreDataEx(settings.scoringSystem, settings.noTap, score, gd.splitMask, gd.foulMask, gd.comment);


        for (int i = 0; i < 21; i++) {
            holder.ballLabels[i].setText(this.scoreData.getCharAt(i));
        }

        // Preferences are read on every bind, so a change to showBall takes effect the next time
        // rows are rebound.
        PreferenceData pd = new PreferenceData(context);
        if (pd.showBall) {
            holder.ballLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < 21; i++) {
                // image of ball
                long timestamp_id = gd.getPinTimestamp(i);
                // -1 means no ball is recorded for that throw. The image is cleared so a recycled
                // row does not keep a previous game's bitmap.
                if (timestamp_id == -1) {
                    holder.ballImages[i].setImageBitmap(null);
                } else {
                    // The lookup matches the throw's id against the ball list held by this
                    // adapter.
                    Bitmap bmp = BallData.findImageById(timestamp_id, balls);
                    holder.ballImages[i].setImageBitmap(bmp);
                }
            }
        } else {     // hide ball images
            holder.ballLayout.setVisibility(View.GONE);
        }
        // The handicap text comes from the settings, not the game, so it is the same on every row.
        holder.handicap.setText(settings.hcpText());
        // The total shows gd.score, while the header line shows gd.pinTotal.
        holder.total.setText(context.getString(R.string.SCORE) + " : " + gd.score);


        return retval;
    }

    /**
     * The array sizes must match the loops in getView: 10 frames and 21 throws.
     */
    static class ScoreRowHolder {
        TextView gameNo;
        TextView strike;
        TextView score;
        LinearLayout pinLayout;
        TextView note;
        LinearLayout ballLayout;
        TextView total;
        TextView handicap;

        //pins
        ImageView[] pinImages = new ImageView[10];
        //cumulative scores
        TextView[] frameScores = new TextView[10];
        TextView[] ballLabels = new TextView[21];
        ImageView[] ballImages = new ImageView[21];
    }


}
