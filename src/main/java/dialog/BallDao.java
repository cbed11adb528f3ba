package dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.norritec.data.UserTeamData;
import com.norritec.mybowling.R;

import java.util.ArrayList;

/**
 * Bowler rows of the ordering screen, one check box each. Checking a bowler sets its locked flag
 * (taking part). The rows are dragged by the screen's ItemTouchHelper, which swaps the list.
 */
public class BallDao extends RecyclerView.Adapter<BallDao.ViewHolder> {
    private LayoutInflater inflater;
    ArrayList<UserTeamData> bowlers;

    public BallDao(Context context, ArrayList<UserTeamData> bowlers) {
        inflater = LayoutInflater.from(context);
        this.bowlers = bowlers;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox bowlerCheck;

        public ViewHolder(View v) {
            super(v);
            bowlerCheck = v.findViewById(R.id.cb_bowler);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.listadapter_order_bowler, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        UserTeamData bowler = bowlers.get(position);
        // The old listener goes first, so setting the recycled box does not change another row.
        holder.bowlerCheck.setOnCheckedChangeListener(null);
        holder.bowlerCheck.setText(bowler.teamName);
        holder.bowlerCheck.setChecked(bowler.locked);
        holder.bowlerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // The row may have moved since it was bound, so its current position is used.
                bowlers.get(holder.getAdapterPosition()).locked = checked;
            }
        });
    }

    @Override
    public int getItemCount() {
        return bowlers.size();
    }
}
