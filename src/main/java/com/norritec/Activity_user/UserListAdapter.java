package com.norritec.Activity_user;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.bowling.stats.AppMode;

import com.norritec.data.UserTeamData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    ArrayList<UserTeamData> users;
    Context context;
    Myapp app;


    IconClickListener iconClickListener;

    public void setUsers(ArrayList<UserTeamData> users) {
        this.users = users;
    }

    View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleHand(view);
        }
    };

    public void toggleHand(View view) {
        int position = (Integer) view.getTag();
        if (position >= 0 && position < users.size()) {
            users.get(position).visible = !users.get(position).visible;
        }
        notifyDataSetChanged();
    }

    public interface IconClickListener {
        public void onIconClick(View view);
    }

    public void setIconClickListener(IconClickListener listener) {
        iconClickListener = listener;
    }

    public UserListAdapter(Context c, Activity a, ArrayList<UserTeamData> users) {
        inflater = LayoutInflater.from(c);
        this.context = c;
        this.users = users;
        this.app = (Myapp) a.getApplication();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {

        int len = users.size();
        if (i < 0 || i >= len) {
            return null;
        } else {
            return users.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either create a View manually or inflate it from an XML layout file. When the View is inflated, the parent View (GridView, ListView...) will apply layout    parameters. This is called when the view is created.
     *
     * @param i         : position
     * @param view      : view to be recycled
     * @param viewGroup : parent view
     * @return: created view
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        /* Step 1-1:  recycle if possible */
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_user, null);
            holder = new ViewHolder();

            holder.nameText = (TextView) view.findViewById(R.id.tv_user);
            holder.icon = (CircleImageView) view.findViewById(R.id.iv_icon);
            holder.showIcon = (ImageView) view.findViewById(R.id.iv_show);
            holder.handText = (TextView) view.findViewById(R.id.tv_hand);

            view.setTag(holder);
        } else {
            /* recycled view */
            holder = (ViewHolder) view.getTag();
        }

        /* Step 1-2: Setup Resource contents here */
        UserTeamData u = users.get(i);

        holder.nameText.setText(u.teamName);
        if (AppMode.isFull(app)) {
            holder.showIcon.setImageResource(u.visible ? R.drawable.icon_show_enable : R.drawable.icon_show_disable);
            holder.showIcon.setTag(Integer.valueOf(i));
            holder.showIcon.setOnClickListener(toggleListener);
        } else {
            holder.showIcon.setVisibility(View.GONE);
        }
        holder.icon.setTag(i);

        holder.icon.setImageBitmap(u.icon);
        String hand;
        if (u.enabled)
            hand = context.getString(R.string.right_handed);
        else
            hand = context.getString(R.string.left_handed);
        holder.handText.setText(hand);


        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iconClickListener != null) {
                    iconClickListener.onIconClick(v);
                }
            }
        });
        return view;
    }


    static class ViewHolder {
        TextView nameText;
        CircleImageView icon;
        ImageView showIcon;
        TextView handText; //Right hand, Left hand
    }

}
