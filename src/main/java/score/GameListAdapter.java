/*
 * Supplies one list row per GameData, showing its place in the list and a line with pin total,
 * handicap and score. Rows are inflated once and then recycled through a ViewHolder kept in the
 * view's tag. The games list, whether passed in or set later, is read directly on every call
 * rather than copied.
 */
package score;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.data.GameData;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class GameListAdapter extends BaseAdapter {
    Context context;
    public ArrayList<GameData> games = new ArrayList<>();
    private LayoutInflater inflater;

    public GameListAdapter(Context ctx, ArrayList<GameData> g){
        inflater = LayoutInflater.from(ctx);
        this.context = ctx;
        this.games = g;
    }

    /**
     * Only swaps the list reference; no change notification is sent here.
     */
    public void setGames(ArrayList<GameData> g){
        games = g;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int index) {
        return games.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so an id moves with its row when the list order changes.
        return position;
    }


    static class ViewHolder {
        TextView gameNo;
        TextView scoreHcp;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its two
        // TextViews are cached in the tag. Otherwise the cached holder is reused without further
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_score_only, null);
            holder = new ViewHolder();
            holder.gameNo = (TextView) convertView.findViewById(R.id.tv_game_no);
            holder.scoreHcp = (TextView) convertView.findViewById(R.id.tv_score_hcp);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        GameData gd = games.get(position);
        // Numbering starts at 1, so position 0 shows "#1".
        String s_no = String.format("#%d", position + 1);
        holder.gameNo.setText(s_no);

        // Handicap is derived as score - pinTotal. Example: score 210 and pinTotal 180
        // show HCP 30.
        String score_hcp_str = String.format("%s : %d  %s : %d   %s : %d", context.getString(R.string.pin_total),
                gd.pinTotal, "HCP", gd.score - gd.pinTotal, context.getString(R.string.SCORE), gd.score );
        holder.scoreHcp.setText(score_hcp_str);

        return convertView;
    }
}
