/*
 * Binds a list of bowling games to list-view rows, one row per game, numbered from #1 by position.
 * Each row is inflated once into either a compact summary layout or a detailed score sheet, chosen
 * by the score-only setting. Its views are cached in a ViewHolder stored as the row's tag, so
 * recycled rows skip the lookups. The detailed sheet rebuilds the score from the game's stored
 * score code to fill the ball characters and running frame totals. When pin input is on, it also
 * draws pin patterns and ball images, using a ball list loaded at construction and reloaded by
 * refreshBalls.
 */
package app.bowling.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.BallData;
import com.norritec.data.GameData;
import com.norritec.data.PinData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data_ex.ScoreDataEx;
import com.norritec.mybowling.R;

import app.bowling.BallTable;
import app.bowling.stats.PinPatternRenderer;
import app.bowling.util.DarkModeHelper;

import java.util.ArrayList;

public class ScoreListAdapter extends BaseAdapter {
    /**
     * Ball records used to map a stored ball id to its image in getView; filled at construction
     * and replaced only by refreshBalls.
     */
    ArrayList<BallData> balls = new ArrayList<>();

    Context context;
    Activity activity;
    SettingData setting;
    ArrayList<GameData> games;
    /**
     * Overwritten for each detailed row bound, so after a pass it holds the ScoreDataEx of the
     * last row drawn, not of any selected game.
     */
    ScoreDataEx currentScore;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's games list by reference, so changes to that list show up on the next
     * bind; the ball list is read only here and in refreshBalls.
     */
    public ScoreListAdapter(Context context, Activity activity, SettingData setting, ArrayList<GameData> games) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.setting = setting;
        this.games = games;
        this.balls = BallTable.loadBalls(context, "", "", "", "", true);
    }

    /**
     * Only replaces the reference; nothing here tells the list view to redraw.
     */
    public void setGames(ArrayList<GameData> games) {
        this.games = games;
    }

    /**
     * Reloads the ball list so that ball images bound from now on reflect balls added or changed
     * since construction.
     */
    public void refreshBalls() {
        this.balls = BallTable.loadBalls(context, "", "", "", "", true);
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0..size-1, such as -1 or size, returns null instead of throwing.
        int size = games.size();
        if (position < 0 || position >= size) {
            return null;
        }
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a game when the games list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // The layout is picked only when a row is first inflated; a recycled row keeps the layout
        // it was created with, and its holder is reused as is.
        if (convertView == null) {

            if (setting.isScoreOnlyInput())
                convertView = inflater.inflate(R.layout.listadapter_detail_final_score, null);
            else
                convertView = inflater.inflate(R.layout.listadapter_detail_score_pin, null);

            // The holder caches the views once per inflated row, so later binds avoid repeated
            // findViewById calls.
            holder = new ViewHolder();
            holder.gameNoLabel = (TextView) convertView.findViewById(R.id.tv_game_no);
            holder.strikeLabel = (TextView) convertView.findViewById(R.id.tv_strike);
            holder.scoreLabel = (TextView) convertView.findViewById(R.id.tv_score);

            holder.gameNo2Label = (TextView) convertView.findViewById(R.id.tv_game_no2);
            holder.score2Label = (TextView) convertView.findViewById(R.id.tv_score2);
            holder.pinLayout = (LinearLayout) convertView.findViewById(R.id.ll_pin);

            // Ids are in frame order, so frameImages[i] shows the pins of frame i+1.
            int[] imgids = {R.id.iv_frame1, R.id.iv_frame2, R.id.iv_frame3, R.id.iv_frame4,
                    R.id.iv_frame5, R.id.iv_frame6, R.id.iv_frame7, R.id.iv_frame8, R.id.iv_frame9, R.id.iv_frame10};
            for (int i = 0; i < 10; i++) {
                holder.frameImages[i] = (ImageView) convertView.findViewById(imgids[i]);
            }
            holder.noteLabel = (TextView) convertView.findViewById(R.id.tv_note);

            int[] frame_textviewids = {R.id.tv_frame_score1, R.id.tv_frame_score2, R.id.tv_frame_score3, R.id.tv_frame_score4, R.id.tv_frame_score5,
                    R.id.tv_frame_score6, R.id.tv_frame_score7, R.id.tv_frame_score8, R.id.tv_frame_score9, R.id.tv_frame_score10
            };

            for (int i = 0; i < 10; i++) {
                holder.frameScoreLabels[i] = (TextView) convertView.findViewById(frame_textviewids[i]);
            }

            // The 21 ball slots are two per frame for frames 1 to 9 plus three for frame 10, and
            // index i matches the ScoreDataEx character at i.
            int[] ball_textview_ids = {R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04, R.id.btn_ball_05,
                    R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09, R.id.btn_ball_10,
                    R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14, R.id.btn_ball_15, R.id.btn_ball_16,
                    R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19, R.id.btn_ball_20
            };
            for (int i = 0; i < 21; i++) {
                holder.ballLabels[i] = (TextView) convertView.findViewById(ball_textview_ids[i]);
            }
            holder.ballLayout = (LinearLayout) convertView.findViewById(R.id.ll_ball);
            int[] ball_imageview_ids = {R.id.iv_ball_00, R.id.iv_ball_01, R.id.iv_ball_02, R.id.iv_ball_03, R.id.iv_ball_04, R.id.iv_ball_05,
                    R.id.iv_ball_06, R.id.iv_ball_07, R.id.iv_ball_08, R.id.iv_ball_09, R.id.iv_ball_10,
                    R.id.iv_ball_11, R.id.iv_ball_12, R.id.iv_ball_13, R.id.iv_ball_14, R.id.iv_ball_15, R.id.iv_ball_16,
                    R.id.iv_ball_17, R.id.iv_ball_18, R.id.iv_ball_19, R.id.iv_ball_20
            };
            for (int i = 0; i < 21; i++) {
                holder.ballImages[i] = (ImageView) convertView.findViewById(ball_imageview_ids[i]);
            }

            holder.pinTotalLabel = (TextView) convertView.findViewById(R.id.tv_pintotal);
            holder.hcpLabel = (TextView) convertView.findViewById(R.id.tv_hcp);

            holder.pinTotalHcpLabel = (TextView) convertView.findViewById(R.id.tv_pintotal_hcp_score2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GameData g = games.get(position);
        if (setting.isScoreOnlyInput()) {
            // compact layout: only game number and the pin total / HCP / score summary
            holder.gameNo2Label.setText(String.format("#%d", position + 1));
            // HCP is derived as score minus pin total, e.g. score 210 with pin total 190 shows HCP
            // 20.
            String s = String.format("%s : %d  %s : %d   %s : %d", context.getString(R.string.pin_total), g.pinTotal,
                    "HCP", g.score - g.pinTotal, context.getString(R.string.SCORE), g.score);
            holder.pinTotalHcpLabel.setText(s);
        } else {
            holder.gameNoLabel.setText(String.format("#%d", position + 1));
            holder.strikeLabel.setText(String.format("%s : %d", context.getString(R.string.STRIKE), g.strikeCount));
            holder.pinTotalLabel.setText(String.format("%s : %d", context.getString(R.string.pin_total), g.pinTotal));

            // Both score models read the same compacted code, one for running totals and one for
            // per-ball characters, with the game's split and foul masks applied.
            String code = ScoreData.compactString(g.scoreCode);
            ScoreData ss = new ScoreData(setting.scoringSystem);
            ss.loadScoreString(code);
            ss.splitMarks = g.splitMask;
            ss.foulMarks = g.foulMask;

            // ScoreDataEx also takes the no-tap setting and the game comment, and it supplies the
            // text for each of the 21 ball slots.
            currentScore = new ScoreDataEx(setting.scoringSystem, setting.noTap, code, g.splitMask, g.foulMask, g.comment);
            for (int i = 0; i < 21; i++) {
                holder.ballLabels[i].setText(currentScore.getCharAt(i));
            }
            ArrayList<Integer> ar = new ArrayList<>();
            ar = ss.getCumulativeScores();
            int size = ar.size();
            // Frames past the list's size get empty text, so a list of 6 running totals leaves
            // frames 7 to 10 blank and clears totals left from a recycled row.
            for (int i = 0; i < 10; i++) {
                if (i < size) {
                    holder.frameScoreLabels[i].setText("" + ar.get(i));
                } else {
                    holder.frameScoreLabels[i].setText("");
                }
                // Each frame total is colored by whether that frame's pin data carries a note:
                // gray, adjusted for dark mode, when empty, and the note color otherwise. g.pins
                // needs at least 10 entries.
                if (g.pins.get(i).comment.length() == 0) {
                    holder.frameScoreLabels[i].setTextColor(DarkModeHelper.toDarkColor(activity, context.getResources().getColor(R.color.text_color_gray)));
                } else {
                    holder.frameScoreLabels[i].setTextColor(context.getResources().getColor(R.color.text_color_has_note));
                }

            }

            // Pin pictures are drawn only with pin input on; otherwise the whole pin row is
            // hidden.
            if (!setting.isPinInput()) {
                holder.pinLayout.setVisibility(View.GONE);
            } else {
                holder.pinLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < 10; i++) {
                    PinData pd = g.pins.get(i);
                    // A renderer is created per frame and draws that frame's pins into a bitmap,
                    // which FIT_XY stretches to fill the image view.
                    PinPatternRenderer renderer = new PinPatternRenderer(context);
                    holder.frameImages[i].setImageBitmap(renderer.renderPins(pd));
                    holder.frameImages[i].setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }

            // Hiding the note when it is empty also clears text left over from the game a recycled
            // row showed before.
            if (g.comment.length() != 0) {
                holder.noteLabel.setText(g.comment);
                holder.noteLabel.setVisibility(View.VISIBLE);
            } else {
                holder.noteLabel.setText("");
                holder.noteLabel.setVisibility(View.GONE);
            }

            // Ball images need both pin input and the showBall preference, which is read freshly
            // for every row.
            if (setting.isPinInput()) {
                PreferenceData pref = new PreferenceData(context);
                if (pref.showBall) {
                    holder.ballLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 21; i++) {
                        // The value from getPinTimestamp serves as the ball id; -1 marks a slot
                        // with no ball and clears its image, so a recycled row shows no stale
                        // picture.
                        long ball_id = g.getPinTimestamp(i);
                        if (ball_id == -1) {
                            holder.ballImages[i].setImageBitmap(null);
                        } else {
                            Bitmap bmp = BallData.findImageById(ball_id, balls);
                            holder.ballImages[i].setImageBitmap(bmp);
                        }
                    }
                } else {
                    holder.ballLayout.setVisibility(View.GONE);
                }
            } else {
                holder.ballLayout.setVisibility(View.GONE);
            }

            // Score and HCP use the same score-minus-pin-total rule as the compact row.
            holder.scoreLabel.setText(context.getString(R.string.SCORE) + " : " + g.score);
            holder.hcpLabel.setText("HCP : " + (g.score - g.pinTotal));
        }

        return convertView;
    }

    /**
     * Cache of one row's views; the arrays are sized 10 for frames and 21 for ball slots to match
     * the id tables in getView.
     */
    static class ViewHolder {
        //define detailed scoresheet
        TextView gameNoLabel;
        TextView strikeLabel;
        TextView scoreLabel;

        LinearLayout pinLayout;
        TextView gameNo2Label;
        TextView score2Label;
        TextView noteLabel;

        LinearLayout ballLayout;

        TextView pinTotalLabel;
        TextView hcpLabel;
        TextView pinTotalHcpLabel;

        ImageView[] frameImages;
        TextView[] frameScoreLabels;
        TextView[] ballLabels;
        ImageView[] ballImages;

        public ViewHolder() {
            frameImages = new ImageView[10];
            frameScoreLabels = new TextView[10];
            ballLabels = new TextView[21];
            ballImages = new ImageView[21];
        }
    }
}
