/*
 * Binds each BallData to a row of listadapter_ball and reuses row views through a ViewHolder kept
 * in the view's tag. The icon, web and eye images carry the row position as their tag. Each
 * forwards its click to whichever listener the activity registered, and that listener reads the
 * tag to find the ball. The list comes from the constructor or setBalls and is read on every
 * getCount and getView, so replacing it must be followed by notifyDataSetChanged.
 */
package com.norritec.Activity_ball;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.data.BallData;
import com.norritec.mybowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class BallAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Shared with the owning activity; the adapter only reads it.
     */
    ArrayList<BallData> balls;
    Context ctx;

    // click listener to allow customize
    BallClickListener ball_listener;
    WebClickListener web_listener;
    EyeClickListener eye_listener;
    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to refresh.
     */
    public void setBalls(ArrayList<BallData> balls) {
        this.balls = balls;
    }
    public void setBallClickListener(BallClickListener l) {
        ball_listener = l;
    }
    public void setEyeClickListener(EyeClickListener l) {
        eye_listener = l;
    }
    public void setWebClickListener(WebClickListener l) {
        web_listener = l;
    }

    public BallAdapter(Context context, ArrayList<BallData> bowlers) {
        inflater = LayoutInflater.from(context);
        this.ctx = context;
        this.balls = bowlers;
    }

    // ------- common code ----------------------------------------
    @Override
    public int getCount() {
        return balls.size();
    }

    @Override
    public Object getItem(int index) {
        // Positions outside the list give null instead of throwing.
        if (index >= 0 && index < balls.size()) {
            return (Object) balls.get(index);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not follow a ball if the list is reloaded in
        // another order.
        return i;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView tv_ball;
        TextView tv_describe;

        CircleImageView iv_icon;
        TextView tv_note;
        ImageView iv_web;
        ImageView iv_eye;
    }

    // return custom view
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no row is available for reuse, so one is inflated and its
        // holder attached. Recycled rows bring their holder back through getTag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_ball, null);
            holder = new ViewHolder();
            holder.tv_ball = (TextView) convertView.findViewById(R.id.tv_ball);
            holder.tv_describe = (TextView) convertView.findViewById(R.id.tv_info);
            holder.iv_icon = (CircleImageView ) convertView.findViewById(R.id.iv_icon);
            holder.tv_note = (TextView) convertView.findViewById(R.id.tv_note);
            holder.iv_web = (ImageView) convertView.findViewById(R.id.iv_web);
            holder.iv_eye = (ImageView) convertView.findViewById(R.id.iv_show);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BallData ball = balls.get(position);

        holder.tv_ball.setText(ball.name);
        holder.tv_describe.setText(ball.format2(ctx));
        // Tags are reset on every bind because a recycled row may have shown another position; the
        // activity's click handlers cast them back to Integer.
        holder.iv_icon.setTag((Integer) position);
        holder.iv_icon.setImageBitmap(ball.image);
        if (ball.note.length() == 0) {
            holder.tv_note.setText("---");
        } else {
            holder.tv_note.setText(ball.note);
        }
        // hidden when no web address
        holder.iv_web.setTag((Integer) position);
        // INVISIBLE keeps the icon's space in the layout, unlike GONE, so rows with and without a
        // web address keep the same layout.
        if (ball.comment.length() == 0) {
            holder.iv_web.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_web.setVisibility(View.VISIBLE);
        }
        holder.iv_web.setTag((Integer) position);
        // Listeners are recreated on each bind and check for null, so clicks made before the
        // activity registers a listener are ignored.
        holder.iv_web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (web_listener != null) {
                    web_listener.onWebClick(view);
                }
            }
        } );

        holder.iv_icon.setTag((Integer) position);
        holder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ball_listener != null) {
                    ball_listener.onBallClick(v);
                }
            }
        });

        // onEyeIcon_click flips active and calls notifyDataSetChanged, and this line then repaints
        // the matching drawable.
        holder.iv_eye.setImageResource(ball.active ? R.drawable.icon_show_enable : R.drawable.icon_show_disable);
        holder.iv_eye.setTag((Integer) position);
        holder.iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eye_listener != null) {
                    eye_listener.onEyeClick(v);
                }
            }
        });
        return convertView;
    }

    // -------------interfaces for the click listeners --------------------------
    public interface BallClickListener {
        void onBallClick(View view);
    }
    public interface EyeClickListener {
        void onEyeClick(View view);
    }
    public interface WebClickListener {
        void onWebClick(View view);
    }

}
