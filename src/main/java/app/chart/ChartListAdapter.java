/*
 * Fills one list row per GameSummary for the chart screen, recycling row views through a RowHolder
 * stored as the view tag. getView writes text into every column, then reset hides all but the date
 * and restores black text, and only then does the mode logic reveal a subset. viewMode decides
 * which selector applies: secondaryMode when it is not 1, primaryMode when it is. The setters only
 * store new state and none calls notifyDataSetChanged, so visible rows change only when the caller
 * refreshes the list.
 */
package app.chart;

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

public class ChartListAdapter extends BaseAdapter {
    Context context;
    Activity activity;
    private LayoutInflater inflater;
    ArrayList<GameSummary> items;

    /**
     * Read only when viewMode is 1; values 0 to 5 pick columns in getView, and any other value
     * leaves only the date visible.
     */
    int primaryMode;  //單一圖表時, 可以選擇strike spare openframe pintotal score
    /**
     * Read only when viewMode is not 1; values 0 to 4 are handled, and any other value shows just
     * the date.
     */
    int secondaryMode;  //主圖表 第二選擇 , 與rbg_group顯示一致
    /**
     * Only equality with 1 is tested, so 0, 2 or any other value selects the secondaryMode branch.
     */
    int viewMode;  //檢視模式 0=主圖表 , 1=副圖表
    /**
     * Source of app.r(), which is passed to the average and label formatters in getView.
     */
    Myapp app;

    /**
     * view holder for one chart list row
     */
    static class RowHolder {
        TextView date;      //日期
        TextView strike;
        TextView spare;
        TextView openFrame;
        TextView score;  //平均分數
        TextView max;   //最大單球
        TextView min;   //最小單球
        TextView pinTotal;  //全倒數
        TextView gameScore;  //局分

        /**
         * Needed because a recycled row keeps the visibility and colors set for its previous
         * position; for example, a row drawn with primaryMode 0 would otherwise keep a blue max
         * column. The date column is never touched and stays visible.
         */
        public void reset() {
            strike.setVisibility(View.GONE);
            spare.setVisibility(View.GONE);
            openFrame.setVisibility(View.GONE);
            score.setVisibility(View.GONE);
            max.setVisibility(View.GONE);
            min.setVisibility(View.GONE);
            pinTotal.setVisibility(View.GONE);
            gameScore.setVisibility(View.GONE);
            //還原顏色
            strike.setTextColor(Color.BLACK);
            spare.setTextColor(Color.BLACK);
            openFrame.setTextColor(Color.BLACK);
            score.setTextColor(Color.BLACK);
            max.setTextColor(Color.BLACK);
            min.setTextColor(Color.BLACK);
            pinTotal.setTextColor(Color.BLACK);
            gameScore.setTextColor(Color.BLACK);
        }
    }

    /**
     * The activity's Application must be a Myapp or the cast throws. The defaults are viewMode 1
     * with primaryMode 4, so rows start out showing only the date and game score.
     */
    public ChartListAdapter(Context context, Activity activity, ArrayList<GameSummary> item) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = LayoutInflater.from(context);

        this.context = context;
        this.activity = activity;
        this.items = item;
        this.primaryMode = 4;   //點數當比較
        this.secondaryMode = 0;  //全數
        this.viewMode = 1;  //檢視pintotal與gameScore
        app=(Myapp) activity.getApplication();
    }

    /**
     * The list is stored by reference, not copied, so later changes the caller makes to it show up
     * on the next getView.
     */
    public void setItems(ArrayList<GameSummary> item) {
        this.items = item;
    }

    public void setMode(int mode) {
        this.viewMode = mode;
    }

    public void setModes(int primary, int secondary) {
        this.primaryMode = primary;
        this.secondaryMode = secondary;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Out-of-range positions yield null here, whereas getView indexes items directly and expects a
     * position below getCount.
     */
    @Override
    public Object getItem(int position) {
        int count = items.size();
        if (position >= 0 && position < count) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_chart, null);
            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new RowHolder();
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.strike = (TextView) convertView.findViewById(R.id.tv_strike);
            holder.spare = (TextView) convertView.findViewById(R.id.tv_spare);
            holder.openFrame = (TextView) convertView.findViewById(R.id.tv_openframe);
            holder.max = (TextView) convertView.findViewById(R.id.tv_max);
            holder.min = (TextView) convertView.findViewById(R.id.tv_min);
            holder.pinTotal = (TextView) convertView.findViewById(R.id.tv_pintotal);
            holder.gameScore = (TextView) convertView.findViewById(R.id.tv_game_score);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (RowHolder) convertView.getTag();
        }

        GameSummary item = items.get(position);
        holder.date.setText(item.formatDateTime(context, activity));  //日期
        holder.score.setText(item.getAverageString(app.r()));  //平均分數
        holder.strike.setText(item.getStrikeLabel(context, false, app.r()));  //strike
        holder.spare.setText(item.getSpareLabel(context, false, app.r()));  //spare
        holder.openFrame.setText(item.getOpenFrameLabel(context, false, app.r()));  //open frame
        holder.max.setText(item.getFirstRollPinsString());  //max
        holder.min.setText(item.getSecondRollPinsString());  //min
        holder.pinTotal.setText(item.getPinTotalString()); //pin total
        holder.gameScore.setText(item.getTotalScoreString());   //game score
        // Called after the texts are set, so every column holds current data while the mode switch
        // below decides only visibility.
        holder.reset();

        //設定顯示模式,主圖表, or 次圖表
        if (viewMode != 1) {
            // For example, secondaryMode 2 shows strike, spare and open frame together, 0 shows
            // the game score and 4 the pin total.
            switch (secondaryMode) {
                case 0:  //ALL
                    holder.gameScore.setVisibility(View.VISIBLE);
                    break;
                case 1:   //Strike
                case 2:  //spare
                case 3: //open frame
                    holder.strike.setVisibility(View.VISIBLE);
                    holder.spare.setVisibility(View.VISIBLE);
                    holder.openFrame.setVisibility(View.VISIBLE);
                    break;
                case 4:  //Score
                    holder.pinTotal.setVisibility(View.VISIBLE);
                    break;
            }

        }
        else { //次圖表設定
            switch (primaryMode) {
                // Max, average and min get blue, green and red, the same hues ChartBuilder uses
                // for its max, average and min lines.
                case 0:  //max, average, min
                    holder.max.setTextColor(Color.BLUE);
                    holder.score.setTextColor(Color.argb(255,0,191,0));
                    holder.min.setTextColor(Color.RED);
                    holder.max.setVisibility(View.VISIBLE);
                    holder.min.setVisibility(View.VISIBLE);
                    holder.score.setVisibility(View.VISIBLE);
                    break;
                // Strike, spare and open frame share one view, with the average score column
                // added.
                case 1:   //Strike
                case 2:  //spare
                case 3: //open frame
                    holder.score.setVisibility(View.VISIBLE);
                    holder.strike.setVisibility(View.VISIBLE);
                    holder.spare.setVisibility(View.VISIBLE);
                    holder.openFrame.setVisibility(View.VISIBLE);
                    break;
                // Values 4 and 5 match ChartBuilder's multi-series cases, where 4 plots totalScore
                // and 5 plots pinTotal.
                case 4:  //Score
                    holder.gameScore.setVisibility(View.VISIBLE);
                    break;
                case 5:  //Pintotal
                    holder.pinTotal.setVisibility(View.VISIBLE);
                    break;
            }

        }
        return convertView;
    }


}
