/*
 * Shows one row per multi-player game in an Android list, with a numbered section header at the
 * start of every group of sectionSize rows. getView inflates one of two layouts, depending on the
 * score-only input setting, and caches its views in a GameViewHolder. For each row it fills the
 * team name, pin total, handicap (score minus baseScore) and score. Unless input is score-only, it
 * also shows pin patterns, per-frame cumulative scores, 21 ball marks and ball icons. Ball icons
 * are looked up in ballList, which is loaded in the constructor and refreshed by reloadBalls.
 * Tapping a note starts a note screen, and its result goes back to the activity passed in.
 */
package bowling.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.Activity_note.Activity_note;
import com.norritec.Activity_preferences.PreferenceData;
import com.norritec.data.BallData;
import com.norritec.data.GameMultiData;
import com.norritec.data.PinData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data.UserTeamData;
import com.norritec.data_ex.ScoreDataEx;
import com.norritec.mybowling.R;

import app.bowling.BallTable;
import app.bowling.stats.PinPatternRenderer;
import app.bowling.util.DarkModeHelper;

import java.util.ArrayList;

public class GameListAdapter extends ArrayAdapter<GameMultiData> {
    SettingData settings;
    Context context;
    /**
     * Games read by getCount and getView; setGames replaces this reference.
     */
    ArrayList<GameMultiData> games;
    /**
     * Per-team data chosen by row index modulo its size, so it must not be empty when the full
     * layout is drawn.
     */
    ArrayList<UserTeamData> teams;
    /**
     * Every ball loaded from the ball table, used to turn ball ids into icon bitmaps.
     */
    ArrayList<BallData> ballList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Rows per header group; getView divides by it, so zero throws ArithmeticException.
     */
    int sectionSize;
    /**
     * Needed for startActivityForResult and for the dark-mode colour conversion.
     */
    Activity activity;

    /**
     * Hands games to the ArrayAdapter base with the full layout, and loads every ball once so rows
     * can find icons without querying again.
     */
    public GameListAdapter(Context context, Activity activity, int resource, SettingData settings, ArrayList<GameMultiData> games, int sectionSize, ArrayList<UserTeamData> teams) {
        super(context, R.layout.listadapter_mutli_main, games);
        this.context = context;
        this.settings = settings;
        this.games = games;
        this.sectionSize = sectionSize;
        this.activity = activity;
        inflater = LayoutInflater.from(context);

        //load balls
        this.ballList = BallTable.loadBalls(context, "", "", "", "", true);
        this.teams = teams;
    }

    public void reloadBalls() {
        // Replaces the ball list after ball data changes; it does not redraw rows, so old icons
        // stay until the next getView.
        this.ballList = BallTable.loadBalls(context, "", "", "", "", true);
    }

    public void openNote(GameMultiData game, int position) {
        // The row position is sent as gameIndex, so the result can be matched to the game whose
        // note was edited.
        Bundle b = new Bundle();
        b.putInt("gameIndex", position);
        b.putString("strNote", game.note);
        Intent i = new Intent(context, Activity_note.class);
        i.putExtras(b);
        // Request code 1004 lets the activity tell the note result apart from its other results.
        activity.startActivityForResult(i, 1004); //start note detail
    }

    public void setGames(ArrayList<GameMultiData> games) {
        // getCount and getView read the new list from the next redraw; nothing is redrawn here.
        this.games = games;
    }


    /**
     * Caches view lookups for one row: 10 frame slots and 21 ball slots, which is two balls for
     * each of frames 1–9 plus three for frame 10.
     */
    static class GameViewHolder {
        TextView userName;
        TextView strikeText;
        TextView scoreText;
        LinearLayout headerLayout;
        TextView sectionName;
        ImageView frameIcons[];
        TextView noteText;
        TextView frameScores[];
        TextView ballScores[];
        ImageView ballIcons[];
        LinearLayout layout21Ball;
        LinearLayout frameScoreLayout;
        LinearLayout frameNumLayout;
        LinearLayout ballLayout;
        LinearLayout pinLayout;
        TextView scoreOnlyInfo;
        TextView pinTotalText;
        TextView hcpText;

        public GameViewHolder(View v) {
            frameIcons = new ImageView[10];
            frameScores = new TextView[10];
            ballScores = new TextView[21];
            ballIcons = new ImageView[21];

            userName = v.findViewById(R.id.tv_user);
            strikeText = v.findViewById(R.id.tv_strike);
            scoreText = v.findViewById(R.id.tv_score);
            headerLayout = v.findViewById(R.id.ll_header);
            sectionName = v.findViewById(R.id.tv_sectionname);
            pinLayout = v.findViewById(R.id.ll_pin);
            // Ids are in frame order, so index j is frame j+1; the same holds for the score and
            // ball id arrays below.
            int frame_id[] = {R.id.iv_frame1, R.id.iv_frame2, R.id.iv_frame3, R.id.iv_frame4, R.id.iv_frame5, R.id.iv_frame6, R.id.iv_frame7, R.id.iv_frame8, R.id.iv_frame9, R.id.iv_frame10};
            for (int i = 0; i < 10; i++) {
                frameIcons[i] = v.findViewById(frame_id[i]);
            }
            noteText = v.findViewById(R.id.tv_note);
            int frame_score_id[] = {R.id.tv_frame_score1, R.id.tv_frame_score2, R.id.tv_frame_score3, R.id.tv_frame_score4, R.id.tv_frame_score5, R.id.tv_frame_score6, R.id.tv_frame_score7, R.id.tv_frame_score8, R.id.tv_frame_score9, R.id.tv_frame_score10};
            for (int i = 0; i < 10; i++) {
                frameScores[i] = v.findViewById(frame_score_id[i]);
            }
            int ball_score_id[] = {R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04,
                    R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09,
                    R.id.btn_ball_10, R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14,
                    R.id.btn_ball_15, R.id.btn_ball_16, R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19,
                    R.id.btn_ball_20
            };
            for (int i = 0; i < 21; i++) {
                ballScores[i] = v.findViewById(ball_score_id[i]);
            }
            layout21Ball = v.findViewById(R.id.ll_21ball);
            frameScoreLayout = v.findViewById(R.id.ll_frame_score);
            frameNumLayout = v.findViewById(R.id.ll_frame_num);
            ballLayout = v.findViewById(R.id.ll_ball);
            int iv_ball_id[] = {R.id.iv_ball_00, R.id.iv_ball_01, R.id.iv_ball_02, R.id.iv_ball_03, R.id.iv_ball_04,
                    R.id.iv_ball_05, R.id.iv_ball_06, R.id.iv_ball_07, R.id.iv_ball_08, R.id.iv_ball_09,
                    R.id.iv_ball_10, R.id.iv_ball_11, R.id.iv_ball_12, R.id.iv_ball_13, R.id.iv_ball_14,
                    R.id.iv_ball_15, R.id.iv_ball_16, R.id.iv_ball_17, R.id.iv_ball_18, R.id.iv_ball_19,
                    R.id.iv_ball_20
            };
            for (int i = 0; i < 21; i++) {
                ballIcons[i] = v.findViewById(iv_ball_id[i]);
            }
            scoreOnlyInfo = v.findViewById(R.id.tv_info_scoreonly);

            pinTotalText = v.findViewById(R.id.tv_pintotal);
            hcpText = v.findViewById(R.id.tv_hcp);
        }
    }

    @Override
    public int getCount() {
        // Counts the games field, not the list held by the base class.
        return games.size();
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        GameViewHolder holder = null;
        View v = null;

        //inflate drawing layout
        if (view == null) {
            if (settings.isScoreOnlyInput()) {
                v = inflater.inflate(R.layout.listadapter_multi_main_score_only, null);
            } else {
                v = inflater.inflate(R.layout.listadapter_mutli_main, null);
            }

            holder = new GameViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (GameViewHolder) view.getTag();
            v = view;
        }

        //read data
        final GameMultiData game = games.get(i);

        //set header at start
        if ((i % sectionSize) == 0) {
            int group_index = (i / sectionSize) + 1;
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.sectionName.setText("#" + group_index);
        } else {
            // The header is hidden on purpose, because a recycled view may still show one.
            holder.headerLayout.setVisibility(View.GONE);
        }
        if (settings.isScoreOnlyInput()) {
            holder.userName.setText(game.getTeamName());
            // Example: baseScore 180 and score 200 give a pin total of 180, HCP 20 and score 200.
            String s = String.format("%s : %d" + "  " + "%s : %d" + "   " + "%s : %d",
                    context.getString(R.string.pin_total), game.baseScore,
                    "HCP", game.score - game.baseScore,
                    context.getString(R.string.SCORE), game.score);
            holder.scoreOnlyInfo.setText(s);
            // Score-only rows stop here and skip every frame, pin and ball view.
            return v;
        } else {
            holder.userName.setText(game.getTeamName());
            // The STRIKE label is shown with the lane number.
            holder.strikeText.setText(context.getString(R.string.STRIKE) + " : " + game.laneNo);

            holder.pinTotalText.setText(context.getString(R.string.pin_total) + " : " + game.baseScore);
            // Cycles through the teams by row. Example: with 3 teams, row 4 uses team 1.
            UserTeamData team = teams.get(i % teams.size()); //retrieve multi team data
            SettingData teamSettings = team.settings;
            holder.hcpText.setText("HCP" + " : " + (game.score - game.baseScore));
            holder.scoreText.setText(context.getString(R.string.SCORE) + " : " + game.score);

            ScoreData.compactString(game.scoreCode);

            //pin icon
            if (settings.isPinInput() == false) {
                holder.pinLayout.setVisibility(View.GONE);
            } else {
                holder.pinLayout.setVisibility(View.VISIBLE);
                for (int j = 0; j < 10; j++) {
                    PinData pin = game.pins.get(j);
                    PinPatternRenderer pr = new PinPatternRenderer(context);
                    Bitmap bm = pr.renderPins(pin);
                    holder.frameIcons[j].setImageBitmap(bm);
                    holder.frameIcons[j].setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }

            //note icon
            if (game.note.length() != 0) {
                holder.noteText.setText(game.note);
                holder.noteText.setVisibility(View.VISIBLE);
            } else {
                holder.noteText.setText("");
                holder.noteText.setVisibility(View.GONE);
            }
            // The listener is rebound on every call, so the captured game and position match the
            // row now shown.
            holder.noteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openNote(game, i); //start note detail
                }
            });

            //score
            if ((settings.isPinInput() || settings.isFrameInput()) == true) {
                //score text
                String strScoreCompact = ScoreData.compactString(game.scoreCode);
                ScoreData sd = new ScoreData(settings.scoringSystem);
                sd.loadScoreString(strScoreCompact);
                ArrayList<Integer> scores = new ArrayList<>();
                scores = sd.getCumulativeScores();
                int num_of_score = scores.size();
                for (int j = 0; j < 10; j++) {
                    if (j < num_of_score) {
                        holder.frameScores[j].setText("" + scores.get(j));
                    } else {
                        holder.frameScores[j].setText("");
                    }
                    // The colour is changed only when pins exist, so an empty list keeps whatever
                    // colour the recycled view had. A frame whose pin comment is not empty gets
                    // the note colour.
                    if (game.pins.size() != 0) {
                        if (game.pins.get(j).comment.length() == 0) {
                            int rid = DarkModeHelper.toDarkColor(activity, context.getResources().getColor(R.color.text_color_gray));
                            holder.frameScores[j].setTextColor(rid);
                        } else {
                            holder.frameScores[j].setTextColor(context.getResources().getColor(R.color.text_color_has_note));
                        }
                    }
                }

                //score ex
                sd.splitMarks = game.splitMask;
                sd.foulMarks = game.foulMask;

                // Builds the per-ball marks from the compact code and the split and foul masks;
                // getCharAt gives the text for ball slot j, from 0 to 20.
                ScoreDataEx sdex = new ScoreDataEx(settings.scoringSystem, settings.noTap, strScoreCompact, game.splitMask, game.foulMask, game.note);

                for (int j = 0; j < 21; j++) {
                    String s = sdex.getCharAt(j);
                    holder.ballScores[j].setText(s);
                }
            }
            //Score only hide items
            if (settings.isScoreOnlyInput()) {
                holder.layout21Ball.setVisibility(View.GONE);
                holder.frameScoreLayout.setVisibility(View.GONE);
                holder.frameNumLayout.setVisibility(View.GONE);
                holder.strikeText.setVisibility(View.INVISIBLE);
            }
            //Ball icon depend on settings
            if (settings.isPinInput()) {
                //read show icon settings
                PreferenceData d = new PreferenceData(context);
                if (d.showBall) {
                    holder.ballLayout.setVisibility(View.VISIBLE);

                    //game icon
                    for (int j = 0; j < 21; j++) {
                        long id = game.getPinTime(j);
                        // -1 means no ball for that slot. The bitmap is cleared so a recycled row
                        // does not show an earlier icon; any other value is looked up as a ball
                        // id.
                        if (id == -1) {
                            holder.ballIcons[j].setImageBitmap(null);
                        } else {
                            Bitmap bm = BallData.findImageById(id, ballList);
                            holder.ballIcons[j].setImageBitmap(bm);
                        }
                    }
                } else {
                    holder.ballLayout.setVisibility(View.GONE);
                }
            } else {
                holder.ballLayout.setVisibility(View.GONE);
            }
        }
        return v;
    }

}
