/*
 * Supplies the rows of a ball list, each showing the ball's name, its formatted info text and an
 * image loaded through BallTable. The row whose position equals selectedPos gets a yellow
 * background (a different shade in dark mode), and every other row gets white or grey. Callers
 * change the highlight with setSelectedPosition and must then refresh the list, because
 * backgrounds are only set while a row is bound. Rows are reused through a holder object stored in
 * each view's tag.
 */
package app.scoring.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norritec.data.BallData;
import com.norritec.mybowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.bowling.BallTable;
import app.bowling.util.DarkModeHelper;

import java.util.ArrayList;

public class BallListAdapter extends ArrayAdapter<BallData> {
    /**
     * Defaults to 0, so the first row is highlighted until a position is set.
     */
    int selectedPos ;
    ArrayList<BallData> balls ;
    Context context;
    Activity activity;
    private LayoutInflater inflater;

    public BallListAdapter(Context context, Activity act, int resource,  ArrayList<BallData> balls) {
        super(context, R.layout.listadapter_sel_ball_ex2, balls);
        inflater=LayoutInflater.from(context);
        this.context=context;
        this.activity = act;
        this.balls = balls;
    }

    public void setSelectedPosition(int index)
    {
        selectedPos = index;
    }

    /**
     * The count comes from the list passed to the constructor, so changes to that list appear
     * after the next refresh.
     */
    public int getCount(){
        return balls.size();
    }


    public View getView(int position, View view, ViewGroup parent) {
        View retval = view;
        BallRowHolder holder;
        // A null view means a fresh row: it is inflated and its three child views are cached in a
        // holder. A recycled row reuses that holder, so findViewById runs only once per row view.
        if (view==null) {
            //Inflate converView from layout
            retval = inflater.inflate(R.layout.listadapter_sel_ball_ex3, null);

            holder = new BallRowHolder();
            holder.ballName = retval.findViewById(R.id.tv_ball);
            holder.info = retval.findViewById(R.id.tv_info);
            holder.icon = retval.findViewById(R.id.iv_icon);

            retval.setTag(holder);
        } else {
            holder = (BallRowHolder)retval.getTag();
        }

        final BallData ball = balls.get(position);
        holder.ballName.setText(ball.name);
        holder.info.setText(ball.format2(context));
        holder.icon.setTag(position);

        // The image is reloaded on every bind and also stored in ball.image, so the data object
        // keeps the last bitmap shown for it.
        Bitmap bmp = BallTable.loadBallImage(context, ball);
        ball.image = bmp;
        holder.icon.setImageBitmap(bmp);


        // Both branches set a background because a recycled view may still carry the highlight
        // from the position it showed before.
        if(position  == selectedPos){
            if ( DarkModeHelper.isDarkMode(activity) == false) {
                retval.setBackgroundResource(R.color.light_yellow);
            } else {
                retval.setBackgroundResource(R.color.yellow_on_dark);
            }
        }else{
            if ( DarkModeHelper.isDarkMode(activity) == false) {
                retval.setBackgroundResource(R.color.white);
            } else {
                retval.setBackgroundResource(R.color.light_grey4);
            }
        }

        return retval;
    }


    static class BallRowHolder {
        TextView ballName;
        TextView info;
        CircleImageView icon;
    }
}
