/*
 * Binds parallel lists of balls and their stats to list rows. Each row shows the ball name, a
 * formatted info line, the two-line strike/spare summary and the ball image. Row i reads balls[i]
 * and stats[i], so both lists must share the same order and stats must be at least as long as
 * balls. setData replaces both lists together. Views are recycled through a holder stored in each
 * row's tag.
 */
package app.taltato;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.data.BallData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BallStatAdapter extends BaseAdapter {
    Context context;
    Myapp app;
    ArrayList<BallData> balls;
    ArrayList<BallStat> stats;
    private LayoutInflater inflater;


    static class BallStatViewHolder {
        TextView ballText;
        TextView infoText;
        CircleImageView icon;
        TextView statText;
    }

    public BallStatAdapter(Context context, Myapp app, ArrayList<BallData> balls, ArrayList<BallStat> ballstats) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.app =app;
        this.balls = balls;
        this.stats = ballstats;
    }

    /**
     * Only the references are swapped. Nothing here calls notifyDataSetChanged, so the list
     * redraws only when the caller triggers it.
     */
    public void setData(ArrayList<BallData> balls, ArrayList<BallStat> ballstats) {
        this.balls = balls;
        this.stats = ballstats;
    }

    @Override
    public int getCount() {
        // The count follows balls alone. If stats is shorter, getView fails for the positions it
        // lacks.
        return balls.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        int N = balls.size();

        if (position >= 0 && position < N) {
            return balls.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they do not stay with a ball when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BallStatViewHolder holder = null;

        // Inflates a row and caches its four views in a holder only when there is no recycled
        // view. Otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_ball_stat, null);
            holder = new BallStatViewHolder();
            holder.ballText = convertView.findViewById(R.id.tv_ball);
            holder.infoText = convertView.findViewById(R.id.tv_info);
            holder.icon = convertView.findViewById(R.id.iv_icon);
            holder.statText = convertView.findViewById(R.id.tv_stat);
            convertView.setTag(holder);
        } else {
            holder = (BallStatViewHolder) convertView.getTag();
        }
        BallData ball = balls.get(position);
        BallStat stat = stats.get(position);
        holder.ballText.setText(ball.name);
        holder.infoText.setText(ball.format2(context));
        holder.statText.setText(stat.summaryText(context,app));
        // The icon is tagged with its row position.
        holder.icon.setTag(position);

        holder.icon.setImageBitmap(ball.image);
        return convertView;
    }
}
