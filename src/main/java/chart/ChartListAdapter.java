/*
 * Feeds a list view with one row per GameSummary, showing its date and a chosen subset of score,
 * strike, spare, open-frame, roll-pin, pin-total and game-score labels. The owner supplies the
 * data with setEntries and picks the labels to show with setDisplayMode and setFilter. getView
 * reads those fields each time it binds a row. Rows are recycled through a ViewHolder whose
 * applyTheme first hides every label and resets its color for light or dark mode. getView then
 * reveals only the labels for the current mode. Label rounding follows the application's round-up
 * setting.
 */
package chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.Activity_chart.GameSummary;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

import app.bowling.util.DarkModeHelper;

import androidx.core.content.res.ResourcesCompat;

public class ChartListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    ArrayList<GameSummary> entries;
    Activity activity;
    /**
     * Chooses the visible labels while displayMode is 1: 0 shows max, min and score, 1 to 3 show
     * score, strike, spare and open frame, 4 the game score, 5 the pin total. Any other value
     * leaves only the date showing.
     */
    int mode;
    /**
     * Chooses the visible labels while displayMode is not 1, with its own numbering: 0 shows the
     * game score, 1 to 3 the strike, spare and open-frame labels, 4 the pin total.
     */
    int filter;
    int displayMode;
    Myapp app;

    public ChartListAdapter(Context context, Activity activity, ArrayList<GameSummary> entries) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.entries = entries;

        // With displayMode 1 and mode 4 as defaults, a fresh adapter shows only the date and the
        // game score on each row.
        mode = 4;
        filter = 0;
        displayMode = 1;

        // The application object supplies the round-up flag that getView passes to the label
        // formatters, and the cast requires the activity's application to be a Myapp.
        app = (Myapp) activity.getApplication();
    }

    public void setEntries(ArrayList<GameSummary> entries) {
        // Only swaps the list reference read by getCount and getView; no change notification is
        // sent from here.
        this.entries = entries;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setFilter(int mode, int filter) {
        // Both values are stored together, but getView reads mode only when displayMode is 1 and
        // filter only otherwise.
        this.mode = mode;
        this.filter = filter;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int i) {
        // An out-of-range position gives null rather than an exception, while getView indexes the
        // list directly.
        int count = entries.size();
        if (i >= 0 && i < count) {
            return entries.get(i);
        } else {
            return null;
        }
    }


    @Override
    public long getItemId(int i) {
        // The id is just the position, so it follows the row rather than the game when entries are
        // replaced or reordered.
        return i;
    }

    /**
     * getView method: This method is used for creating row in the ListView control.
     * If it is the first time, use XML layout file to inflate each row
     *
     * @param i         row to be filled
     * @param view      If it is not null, this method is not called for the first time
     * @param viewGroup The list view control
     * @return the View to be used by ListView
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        /* check if it is showing for the first time*/
        if (view == null) {
            // The holder built here is kept as the view's tag, so a recycled row skips the
            // findViewById lookups on later binds.
            view = inflater.inflate(R.layout.listadapter_chart2, null);
            holder = new ViewHolder();

            holder.dateText = view.findViewById(R.id.tv_date);
            holder.scoreText = view.findViewById(R.id.tv_score);
            holder.strikeText = view.findViewById(R.id.tv_strike);
            holder.spareText = view.findViewById(R.id.tv_spare);
            holder.openFrameText = view.findViewById(R.id.tv_openframe);
            holder.maxText = view.findViewById(R.id.tv_max);
            holder.minText = view.findViewById(R.id.tv_min);
            holder.pinTotalText = view.findViewById(R.id.tv_pintotal);
            holder.gameScoreText = view.findViewById(R.id.tv_game_score);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // update the row

        GameSummary g = entries.get(i);

        holder.dateText.setText(g.formatDateTime(context, activity));
        holder.scoreText.setText(g.getAverageString(app.isRoundUp()));
        holder.strikeText.setText(g.getStrikeLabel(context, false, app.isRoundUp()));
        holder.spareText.setText(g.getSpareLabel(context, false, app.isRoundUp()));
        holder.openFrameText.setText(g.getOpenFrameLabel(context, false, app.isRoundUp()));
        // The max and min labels carry the first-roll and second-roll pin counts.
        holder.maxText.setText(g.getFirstRollPinsString());
        holder.minText.setText(g.getSecondRollPinsString());
        holder.pinTotalText.setText(g.getPinTotalString());
        holder.gameScoreText.setText(g.getTotalScoreString());

        // This must run before the visibility switch below. A recycled row still has the visible
        // labels and colors of its previous bind, for example the colored max and min labels of
        // mode 0. This call hides them all and restores the plain color.
        holder.applyTheme(activity);

        // set visibility to display
        if (displayMode == 1) {
            switch (mode) {
                case 0:
                    // Mode 0 overrides the plain color from applyTheme for these three labels, so
                    // the blue, green and orange show in both light and dark mode.
                    holder.maxText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.blue_lightDark, null));
                    holder.scoreText.setTextColor(Color.argb(255, 0, 191, 0)); //dark green
                    holder.minText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.orange_lightDark, null));
                    holder.maxText.setVisibility(View.VISIBLE);
                    holder.minText.setVisibility(View.VISIBLE);
                    holder.scoreText.setVisibility(View.VISIBLE);
                    break;
                case 1:
                case 2:
                case 3:
                    holder.scoreText.setVisibility(View.VISIBLE);
                    holder.strikeText.setVisibility(View.VISIBLE);
                    holder.spareText.setVisibility(View.VISIBLE);
                    holder.openFrameText.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.gameScoreText.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    holder.pinTotalText.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            switch (filter) {
                case 0:
                    holder.gameScoreText.setVisibility(View.VISIBLE);
                    break;
                case 1:
                case 2:
                case 3:
                    holder.strikeText.setVisibility(View.VISIBLE);
                    holder.spareText.setVisibility(View.VISIBLE);
                    holder.openFrameText.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.pinTotalText.setVisibility(View.VISIBLE);
                    break;
            }
        }

        return view;
    }

    /**
     * Caches a row's nine labels so a recycled view can be refilled without looking them up again.
     */
    static class ViewHolder {
        TextView dateText;
        TextView scoreText;
        TextView strikeText;
        TextView spareText;
        TextView openFrameText;
        TextView maxText;
        TextView minText;
        TextView pinTotalText;
        TextView gameScoreText;

        /**
         * Hides every label except the date and sets each one white in dark mode or black
         * otherwise, giving getView a known starting state for every bind. The date label's
         * visibility and color are left as they are.
         */
        public void applyTheme(Activity activity) {
            strikeText.setVisibility(View.GONE);
            spareText.setVisibility(View.GONE);
            openFrameText.setVisibility(View.GONE);
            scoreText.setVisibility(View.GONE);
            maxText.setVisibility(View.GONE);
            minText.setVisibility(View.GONE);
            pinTotalText.setVisibility(View.GONE);
            gameScoreText.setVisibility(View.GONE);

            boolean dark = DarkModeHelper.isDarkMode(activity);
            strikeText.setTextColor((dark) ? Color.WHITE : Color.BLACK);
            spareText.setTextColor((dark) ? Color.WHITE : Color.BLACK);
            openFrameText.setTextColor((dark) ? Color.WHITE : Color.BLACK);
            scoreText.setTextColor((dark) ? Color.WHITE : Color.BLACK);
            maxText.setTextColor((dark) ? Color.WHITE : Color.BLACK);
            minText.setTextColor((dark) ? Color.WHITE : Color.BLACK);
            pinTotalText.setTextColor((dark) ? Color.WHITE : Color.BLACK);
            gameScoreText.setTextColor((dark) ? Color.WHITE : Color.BLACK);
        }
    }
}
