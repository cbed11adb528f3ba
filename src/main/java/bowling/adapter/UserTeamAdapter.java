/*
 * Lists each team with its name, handicap label and ball name, strike count, series total and
 * handicap text, and opens a settings screen from each row's button. getView recycles rows through
 * a UserHolder kept in the view tag. The adapter itself is the click listener for every row.
 * onClick reads the row position from the button tag, sends that team and its index to
 * Activity_multi_personal_setting, and starts that screen for a result with request code 1002, so
 * the hosting Activity receives the outcome.
 */
package bowling.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.Activity_multi_main2.Activity_multi_personal_setting;
import com.norritec.data.UserTeamData;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class UserTeamAdapter extends ArrayAdapter<UserTeamData> implements View.OnClickListener {
    final String logTag = "bowlapp";
    Context context;
    ArrayList<UserTeamData> users;
    private LayoutInflater inflater;

    public UserTeamAdapter(Context context, int resource, ArrayList<UserTeamData> list) {
        super(context, R.layout.liastadapter_multi_main_user, list);
        this.context = context;
        this.users = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * getCount and getView read this field, so the new list appears on the next redraw.
     */
    public void setUsers(ArrayList<UserTeamData> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final UserHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.liastadapter_multi_main_user, null);
            holder = new UserHolder(view);

            view.setTag(holder);
        } else {
            holder = (UserHolder) view.getTag();
        }

        UserTeamData team = users.get(position);
        // The tag is reset on every bind so a recycled button reports the row it now shows, not
        // the row it was created for.
        holder.settingButton.setOnClickListener(this);
        holder.settingButton.setTag(position);

        holder.nameView.setText(team.teamName + "   " + team.settings.hcpLabel() + "   " + team.settings.ball.name);
        holder.strikeView.setText(context.getString(R.string.STRIKE) + " : " + team.settings.strikeCount);
        holder.scoreView.setText(context.getString(R.string.SCORE) + " : " + team.settings.seriesTotal);

        holder.hcpView.setText(team.settings.hcpText());
        return view;
    }

    @Override
    public void onClick(View view) {
        // Unboxes the Integer tag set in getView; a view clicked without that tag would fail here.
        int pos = (int) view.getTag();
        UserTeamData user = users.get(pos);

        Bundle bundle = new Bundle();
        bundle.putParcelable("user", user);
        bundle.putInt("userIdx", pos);

        // The context is cast to Activity below, so the adapter must be built with an Activity
        // context.
        Intent in = new Intent(context, Activity_multi_personal_setting.class);
        in.putExtras(bundle);
        ((Activity) context).startActivityForResult(in, 1002);
    }

    static class UserHolder {
        LinearLayout layout;
        TextView nameView, scoreView, strikeView;
        Button settingButton;
        TextView hcpView;

        public UserHolder(View v) {
            layout = v.findViewById(R.id.ll_user);
            nameView = v.findViewById(R.id.tv_user);
            scoreView = v.findViewById(R.id.tv_score);
            strikeView = v.findViewById(R.id.tv_strike);
            settingButton = v.findViewById(R.id.btn_setting);
            hcpView = v.findViewById(R.id.tv_hcp);
        }
    }


}
