/*
 * Builds one list row per game in the application's shared game list. getView inflates a row
 * layout, or reuses a recycled one through a holder stored as the view's tag. It then fills the
 * row with the game number, strike count, pin total and note. Per-frame running totals come from a
 * ScoreData loaded with the game's compacted score code. The 21 ball cells come from a ScoreDataEx
 * that also takes the split mask, foul mask and no-tap setting. Tapping the note starts the note
 * editor for a result. The settings passed in at construction, or later through setSettings,
 * choose the scoring system used for every row drawn afterwards.
 */
package app.scoreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.Activity_note.Activity_note;
import com.norritec.data.BallData;
import com.norritec.data.GameData;
import com.norritec.data.ScoreData;
import com.norritec.data.SettingData;
import com.norritec.data_ex.ScoreDataEx;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.BallTable;

import java.util.ArrayList;

public class ScoreListAdapter extends BaseAdapter
{
    /**
     * gameList is read on every count, item and bind call, and the adapter keeps no copy of it.
     */
    Myapp app;
    Context context;
    Activity activity;
    private LayoutInflater inflater;
    /**
     * Replaced on every getView call, so it holds the row bound most recently, not a chosen one.
     */
    ScoreDataEx lastScoreEx;
    boolean showPins = false;
    ArrayList<BallData> balls = new ArrayList<>();
    SettingData settings;

    /**
     * Caches the view lookups for one inflated row. The 21 ball slots match the ball string: two
     * per frame for frames 1 to 9, and three for frame 10.
     */
    static class ScoreRowHolder
    {
        TextView gameNoView, strikeView, scoreView;
        LinearLayout pinLayout;
        TextView noteView;
        TextView[] frameViews = new TextView[10];
        TextView[] ballViews = new TextView[21];
        LinearLayout ballLayout;
        ImageView[] ballImages = new ImageView[21];
        TextView totalView;
        TextView hcpView;
    }

    /**
     * Sends the list position as gameIndex along with the current note. Request code 1004 lets the
     * activity's result handler pick out this reply. Nothing here writes the edited note back.
     */
    public void openNoteEditor(GameData row,int position)
    {
        Bundle b = new Bundle();
        b.putInt("gameIndex", position);
        b.putString("strNote", row.comment);
        Intent i = new Intent(context, Activity_note.class);
        i.putExtras(b);
        activity.startActivityForResult(i, 1004);
    }

    /**
     * Only rows bound after this call use the new scoring system, no-tap flag and handicap text.
     */
    public void setSettings( SettingData settings )
    {
        this.settings = settings;
    }

    /**
     * The activity's application must be a Myapp, or the cast throws ClassCastException.
     */
    public ScoreListAdapter(Context context, Activity activity, SettingData settings)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.app = (Myapp) activity.getApplication();

        // all balls
        balls = BallTable.loadBalls(context, "", "", "", "", true);
        this.settings = settings;
    }

    @Override
    public int getCount()
    {
        return app.gameList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // A position outside the list returns null instead of throwing. For example, position 5
        // with 5 games gives null.
        int datacount = app.gameList.size();

        // out of bounds
        if( position < 0 || position >= datacount )
        {
            return null;
        }
        return app.gameList.get((position));
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so ids shift whenever the game list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ScoreRowHolder holder;
        View rowview;
        if (convertView == null)
        {
            rowview = inflater.inflate(R.layout.listadapter_score2, null);
            holder = new ScoreRowHolder();

            holder.gameNoView = rowview.findViewById(R.id.tv_game_no);
            holder.strikeView = rowview.findViewById(R.id.tv_strike);
            holder.scoreView = rowview.findViewById(R.id.tv_score);
            holder.pinLayout = rowview.findViewById(R.id.ll_pin);
            holder.noteView = rowview.findViewById(R.id.tv_note);
            // The ids are listed in frame order, so index i shows frame i + 1.
            int[] id_list = new int[]{R.id.tv_frame_score1, R.id.tv_frame_score2, R.id.tv_frame_score3, R.id.tv_frame_score4, R.id.tv_frame_score5, R.id.tv_frame_score6, R.id.tv_frame_score7, R.id.tv_frame_score8, R.id.tv_frame_score9, R.id.tv_frame_score10};
            for (int i = 0; i < 10; i++)
            {
                holder.frameViews[i] = rowview.findViewById(id_list[i]);
            }

            int[] ball_tv_id_list = new int[]{R.id.btn_ball_00, R.id.btn_ball_01, R.id.btn_ball_02, R.id.btn_ball_03, R.id.btn_ball_04, R.id.btn_ball_05, R.id.btn_ball_06, R.id.btn_ball_07, R.id.btn_ball_08, R.id.btn_ball_09, R.id.btn_ball_10, R.id.btn_ball_11, R.id.btn_ball_12, R.id.btn_ball_13, R.id.btn_ball_14, R.id.btn_ball_15, R.id.btn_ball_16, R.id.btn_ball_17, R.id.btn_ball_18, R.id.btn_ball_19, R.id.btn_ball_20
            };
            for (int i = 0; i < 21; i++)
            {
                holder.ballViews[i] = rowview.findViewById(ball_tv_id_list[i]);
            }
            holder.ballLayout = rowview.findViewById(R.id.ll_ball);

            int[] ball_iv_id_list = new int[]{R.id.iv_ball_00, R.id.iv_ball_01, R.id.iv_ball_02, R.id.iv_ball_03, R.id.iv_ball_04, R.id.iv_ball_05, R.id.iv_ball_06, R.id.iv_ball_07, R.id.iv_ball_08, R.id.iv_ball_09, R.id.iv_ball_10, R.id.iv_ball_11, R.id.iv_ball_12, R.id.iv_ball_13, R.id.iv_ball_14, R.id.iv_ball_15, R.id.iv_ball_16, R.id.iv_ball_17, R.id.iv_ball_18, R.id.iv_ball_19, R.id.iv_ball_20
            };
            for (int i = 0; i < 21; i++)
            {
                holder.ballImages[i] = rowview.findViewById(ball_iv_id_list[i]);
            }

            holder.totalView = rowview.findViewById(R.id.tv_total);
            holder.hcpView = rowview.findViewById(R.id.tv_hcp);

            rowview.setTag(holder);
        }

        else
        {
            rowview = convertView;
            holder = (ScoreRowHolder) convertView.getTag();
        }
        final GameData row = app.gameList.get(position);
        // Positions are 0-based, so position 0 shows "#1".
        holder.gameNoView.setText(String.format("#%d", position + 1));
        holder.strikeView.setText(context.getString(R.string.STRIKE) + " : " + row.strikeCount);
        holder.scoreView.setText(context.getString(R.string.pin_total) + " : " + row.pinTotal);

        ScoreData.compactString(row.scoreCode);
        if (showPins)
        {
            holder.pinLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.pinLayout.setVisibility(View.GONE);
        }

        // The comment must not be null. An empty note clears the text and hides the view, so a
        // recycled row does not show another game's note.
        if (row.comment.length() != 0)
        {
            holder.noteView.setText(row.comment);
            holder.noteView.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.noteView.setText("");
            holder.noteView.setVisibility(View.GONE);
        }

        // The listener is set again on each bind, so the captured row and position belong to the
        // game now shown.
        holder.noteView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openNoteEditor(row, position);
            }
        });

        //Get Score Data
        String score_str = ScoreData.compactString(row.scoreCode);
        // Running totals depend on the current scoring system. getCumulativeScores returns one
        // value per scored frame.
        ScoreData scoredata = new ScoreData(settings.scoringSystem);
        scoredata.loadScoreString(score_str);
        ArrayList<Integer> scorelist = new ArrayList<>();
        scorelist = scoredata.getCumulativeScores();

        // Copy scorelist to text view.
        int score_count = scorelist.size();
        // Frames past the scored ones are blanked. With 4 totals, frames 5 to 10 show empty text,
        // which also clears values left on a recycled row.
        for (int i = 0; i < 10; i++)
        {
            if (i < score_count)
            {
                holder.frameViews[i].setText("" + scorelist.get(i).intValue());
            }
            else
            {
                holder.frameViews[i].setText("");
            }
        }

        // update split and foulmask
        scoredata.splitMarks = row.splitMask;
        scoredata.foulMarks = row.foulMask;

        // ball data
        lastScoreEx = new ScoreDataEx(settings.scoringSystem, settings.noTap, score_str, row.splitMask, row.foulMask, row.comment);
        // Each ball cell reads its symbol by slot index 0 to 20, using the same layout as the ball
        // string.
        for (int i = 0; i < 21; i++)
        {
            holder.ballViews[i].setText(lastScoreEx.getCharAt(i));
        }
        holder.ballLayout.setVisibility(View.GONE);

        // Handicap and total score
        holder.hcpView.setText(settings.hcpText());
        holder.totalView.setText(context.getString(R.string.SCORE) + " : " + row.score);
        return rowview;
    }
}
