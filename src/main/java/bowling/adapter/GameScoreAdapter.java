/*
 * Fills each list row with one multi-player game: team name, pin total, maximum score, handicap
 * and handicapped total, cumulative frame scores, the mark for every ball, and in pin-input mode
 * the per-frame pin pictures and the ball used for each throw. getView inflates a row once, keeps
 * its views in a FrameHolder stored in the view tag, and rebinds every field when the row is
 * reused. The adapter-wide settings choose the scoring system and which sections show. The users
 * list is read at the same index as games. Ball images are loaded once by the constructor and then
 * looked up by id.
 */
package bowling.adapter;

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

import app.bowling.BallTable;
import app.bowling.stats.PinPatternRenderer;
import app.bowling.util.DarkModeHelper;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.BallData;
import com.norritec.data.GameMultiData;
import com.norritec.data.PinData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.data_ex.ScoreDataEx;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class GameScoreAdapter extends BaseAdapter {
    final String logTag = "bowlapp";
    final int frameCount = 10;
    Context context;
    Activity activity;
    SettingData settings;

    /**
     * Rows come from games, and getView reads users at the same index, so users must be at least
     * as long as games or ArrayList.get throws IndexOutOfBoundsException.
     */
    ArrayList<GameMultiData> games;
    ArrayList<UserTeamData> users;
    boolean showDetails;
    private LayoutInflater inflater;
    int offset = 0;
    /**
     * Ball catalogue with images, searched by id for each throw when ball display is on.
     */
    ArrayList<BallData> ballBitmaps = new ArrayList<BallData>();

    public GameScoreAdapter(Context ctx, Activity act, SettingData _settings, ArrayList<GameMultiData> _games, boolean show, ArrayList<UserTeamData> _users) {
        this.inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.activity = act;
        this.settings = _settings;
        this.games = _games;
        showDetails = show;

        // Loading the catalogue once here means binding a row only searches this list instead of
        // reading the catalogue again.
        ballBitmaps = BallTable.loadBalls(context, "", "", "", "", true);
        users = _users;


    }


    /**
     * Only swaps the reference; the list view shows the new games after the caller calls
     * notifyDataSetChanged.
     */
    public void setGames(ArrayList<GameMultiData> _games) {
        this.games = _games;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order and change whenever the games
        // list changes.
        return position;
    }


    /**
     * Caches one row's views so recycled rows skip findViewById: ten frame pictures, ten
     * cumulative frame scores, and 21 ball slots that each have a mark and an image.
     */
    static class FrameHolder {
        TextView nameView, scoreView, maxScoreView;

        ImageView[] frameImages = new ImageView[10];
        LinearLayout pinLayout;
        TextView noteView;
        TextView[] frameScores = new TextView[10];
        TextView[] ballScores = new TextView[21];
        ImageView[] ballImages = new ImageView[21];

        LinearLayout frameNumLayout;
        LinearLayout ballLayout;

        TextView pinTotalView;
        TextView hcpView;

        public FrameHolder(View v) {

            // Each id table is indexed like its holder array, so entry i of ball_ids fills
            // ballScores[i]; a table shorter than its array would throw inside the loops below.
            int[] ball_ids = {
                    R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04, R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07,
                    R.id.btn_ball_08, R.id.btn_ball_09, R.id.btn_ball_10, R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14, R.id.btn_ball_15,
                    R.id.btn_ball_16, R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19, R.id.btn_ball_20
            };
            int[] ball_image_ids = {
                    R.id.iv_ball_00, R.id.iv_ball_01, R.id.iv_ball_02, R.id.iv_ball_03, R.id.iv_ball_04, R.id.iv_ball_05, R.id.iv_ball_06, R.id.iv_ball_07,
                    R.id.iv_ball_08, R.id.iv_ball_09, R.id.iv_ball_10, R.id.iv_ball_11, R.id.iv_ball_12, R.id.iv_ball_13, R.id.iv_ball_14, R.id.iv_ball_15,
                    R.id.iv_ball_16, R.id.iv_ball_17, R.id.iv_ball_18, R.id.iv_ball_19, R.id.iv_ball_20
            };


            int[] frame_image_ids = {R.id.iv_frame1, R.id.iv_frame2, R.id.iv_frame3, R.id.iv_frame4, R.id.iv_frame5, R.id.iv_frame6, R.id.iv_frame7, R.id.iv_frame8, R.id.iv_frame9, R.id.iv_frame10};
            int[] frame_score_ids = {R.id.tv_frame_score1, R.id.tv_frame_score2, R.id.tv_frame_score3, R.id.tv_frame_score4, R.id.tv_frame_score5, R.id.tv_frame_score6, R.id.tv_frame_score7, R.id.tv_frame_score8, R.id.tv_frame_score9, R.id.tv_frame_score10};

            nameView = (TextView) v.findViewById(R.id.tv_user);
            scoreView = (TextView) v.findViewById(R.id.tv_score);
            maxScoreView = (TextView) v.findViewById(R.id.tv_max_score);

            for (int i = 0; i < frameImages.length; i++) {
                frameImages[i] = v.findViewById(frame_image_ids[i]);
            }

            pinLayout = (LinearLayout) v.findViewById(R.id.ll_pin);
            noteView = (TextView) v.findViewById(R.id.tv_note);
            for (int i = 0; i < frameScores.length; i++) {
                frameScores[i] = v.findViewById(frame_score_ids[i]);

            }

            for (int i = 0; i < ballScores.length; i++) {
                ballScores[i] = v.findViewById(ball_ids[i]);

            }
            frameNumLayout = (LinearLayout) v.findViewById(R.id.ll_frame_num);
            ballLayout = (LinearLayout) v.findViewById(R.id.ll_ball);

            for (int i = 0; i < ballImages.length; i++) {
                ballImages[i] = v.findViewById(ball_image_ids[i]);

            }

            pinTotalView = (TextView) v.findViewById(R.id.tv_pintotal);
            hcpView = (TextView) v.findViewById(R.id.tv_hcp);

        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        // A null view means a fresh row; otherwise the holder stored by an earlier call is reused,
        // and every field below is overwritten.
        final FrameHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_mult_score_pin, null);
            holder = new FrameHolder(view);
            view.setTag(holder);
        } else {
            holder = (FrameHolder) view.getTag();
        }


        GameMultiData game = this.games.get(position);
        // The handicap comes from the team at the same position, not from the adapter-wide
        // settings.
        SettingData sdRef = users.get(position).settings;

        int maxScore = game.calcScore();
        int pinTotal = game.getFrameScore(game.gameType);
        // The handicap is added only when enabled, e.g. pinTotal 180 with hcp 10 gives a score of
        // 190.
        int total = pinTotal + (sdRef.hcpEnabled ? sdRef.hcp : 0) ;

        holder.nameView.setText(game.getTeamName());
        holder.pinTotalView.setText(context.getString(R.string.pin_total) + " : " + pinTotal);
        holder.maxScoreView.setText(context.getString(R.string.MAX) + " : " + maxScore);
        holder.hcpView.setText(sdRef.hcpText());
        holder.scoreView.setText(context.getString(R.string.SCORE) + " : " + total);

        ScoreData.compactString(game.scoreCode);

        // With pin input off the pin row is hidden; otherwise the PinData of each of the ten
        // frames is drawn to a bitmap and stretched to fill that frame's picture, which reads
        // game.pins indexes 0 to 9.
        if (this.settings.isPinInput() == false) { //pin display off ?
            holder.pinLayout.setVisibility(LinearLayout.GONE);
        } else {
            holder.pinLayout.setVisibility(LinearLayout.VISIBLE);
            for (int i = 0; i < 10; i++) {
                PinData pd = game.pins.get(i);

                PinPatternRenderer fr = new PinPatternRenderer(context);

                holder.frameImages[i].setImageBitmap(fr.renderPins(pd));
                holder.frameImages[i].setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }

        // Clearing the text as well as hiding the view keeps a recycled row from carrying an
        // earlier game's note.
        if (game.note.length() != 0) {
            holder.noteView.setText(game.note);
            holder.noteView.setVisibility(View.VISIBLE);
        } else {
            holder.noteView.setText("");
            holder.noteView.setVisibility(View.GONE);
        }

        //display frame scores
        String score_code = ScoreData.compactString(game.scoreCode);

        // The compacted score code is replayed under the adapter-wide scoring system to get
        // running totals, one per scored frame; with 4 totals, frames 1 to 4 show numbers and
        // frames 5 to 10 are blanked.
        ScoreData sd = new ScoreData(this.settings.scoringSystem);
        sd.loadScoreString(score_code);
        ArrayList<Integer> fr_scores = new ArrayList<Integer>();
        fr_scores = sd.getCumulativeScores();
        int frame_total = fr_scores.size();

        for (int i = 0; i < 10; i++) {
            if (i < frame_total) {
                holder.frameScores[i].setText("" + fr_scores.get(i));
            } else {
                holder.frameScores[i].setText("");
            }

            // Frame comments live in the pin entries, so a game with no pin data keeps the text
            // color already on the view.
            if (game.pins.size()==0)
                continue;

            // A frame whose pin entry has no comment is drawn in gray adjusted for dark mode; any
            // comment switches it to the has-note color.
            if (game.pins.get(i).comment.length() == 0) {
                holder.frameScores[i].setTextColor(DarkModeHelper.toDarkColor(activity, context.getResources().getColor(R.color.text_color_gray)));
            } else {
                holder.frameScores[i].setTextColor(context.getResources().getColor(R.color.text_color_has_note));
            }
        }

        //display details
        sd.splitMarks = game.splitMask;
        sd.foulMarks = game.foulMask;
        // ScoreDataEx rebuilds the game from the same score code plus the tap setting, split and
        // foul masks and note, and getCharAt gives the display mark for each of the 21 ball slots.
        ScoreDataEx sde = new ScoreDataEx(this.settings.scoringSystem, this.settings.noTap, score_code, game.splitMask, game.foulMask, game.note); //use ScoreDataEx to get character



        int ball_count = 21;
        for (int i = 0; i < ball_count; i++) {
            String s = sde.getCharAt(i);
            holder.ballScores[i].setText(s);
        }


        if (this.settings.isScoreOnlyInput()) {
            holder.frameNumLayout.setVisibility(View.GONE);
        }

        //display ball images
        if (this.settings.isPinInput()) {
            // The show-ball preference is read fresh on each bind, so a change applies the next
            // time rows are drawn.
            boolean show_ball = (new PreferenceData(this.context)).showBall;
            if (show_ball) {
                holder.ballLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < ball_count; i++) {
                    long bid = game.getPinTime(i);
                    // getPinTime gives -1 for a slot with no recorded ball, and clearing the image
                    // then stops a recycled row from showing a previous ball; any other value is
                    // an id searched in ballBitmaps.
                    if (bid == -1) {
                        holder.ballImages[i].setImageBitmap(null);
                    } else {
                        Bitmap pb = BallData.findImageById(bid, ballBitmaps);
                        holder.ballImages[i].setImageBitmap(pb);
                    }
                }
            } else {
                holder.ballLayout.setVisibility(View.GONE);
            }
        } else {
            // Outside pin-input mode no ball images are shown.
            holder.ballLayout.setVisibility(View.GONE);
        }
        return (view);
    }

}
