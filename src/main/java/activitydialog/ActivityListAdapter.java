/*
 * Lists activities with their name, localized type name and a show/hide eye icon, and toggles an
 * activity's selected flag when its icon is tapped. Rows reuse a ViewHolder kept in the view tag.
 * Each bind stores the row position in the icon's tag, so the shared onClick knows which entry to
 * flip. The toggle changes the ActivityData held in the list, shows a short toast with the new
 * state, and refreshes the list so the icon redraws. setActivities swaps the backing list without
 * refreshing.
 */
package activitydialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dialogs.ToastUtil;

import com.norritec.data.ActivityData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class ActivityListAdapter extends BaseAdapter implements View.OnClickListener
{
    private LayoutInflater inflater;
    Context context;
    ArrayList<ActivityData> activities;
    Myapp app;
    /**
     * When false, the eye icon is hidden with GONE on every row.
     */
    boolean showToggle;

    static class ViewHolder
    {
        TextView nameView;
        TextView categoryView;
        ImageView showIcon;
    }

    public ActivityListAdapter(Context c, Activity a, ArrayList<ActivityData> acts, boolean showToggle)
    {
        inflater = LayoutInflater.from(c);
        context = c;
        activities = acts;
        this.showToggle = showToggle;
        app = (Myapp) a.getApplication();
    }

    public void setActivities(ArrayList<ActivityData> acts)
    {
        activities = acts;
    }

    @Override
    public int getCount()
    {
        return activities.size();
    }

    @Override
    public Object getItem(int position)
    {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.listadapter_activity, null);
            holder = new ViewHolder();

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.categoryView = (TextView) convertView.findViewById(R.id.tv_category);
            holder.showIcon = (ImageView) convertView.findViewById(R.id.iv_show);

            // save holder in view
            convertView.setTag(holder);
        } else
        {
            // reuse view, get holder back
            holder = (ViewHolder) convertView.getTag();
        }

        ActivityData act = activities.get(position);

        holder.nameView.setText(act.name);
        holder.categoryView.setText(act.getTypeName(context));
        // The icon reflects the current selected flag, so redrawing after a toggle flips it.
        holder.showIcon.setImageResource(act.selected ? R.drawable.icon_show_enable : R.drawable.icon_show_disable);
        // The tag is rewritten on every bind because a recycled icon may carry another row's
        // position.
        holder.showIcon.setTag(Integer.valueOf(position));
        holder.showIcon.setOnClickListener(this);

        if (showToggle == false) holder.showIcon.setVisibility(View.GONE);


        return convertView;
    }

    @Override
    public void onClick(View view)
    {
        ImageView show_icon = (ImageView) view;
        int pos = (int) view.getTag();

        if (pos >= 0 || pos < activities.size())
        {
            ActivityData act = activities.get(pos);

            // The flip is made on the object in the list itself, so anyone holding this list sees
            // the new selection.
            act.selected = !act.selected;

            // update data
            activities.set(pos, act);

            String s = act.selected ? context.getString(R.string.show) : context.getString(R.string.hide);
            ToastUtil.show(context, s, 0, 0, true);
        }


        // Redraws the list so the tapped icon picks up its new image.
        this.notifyDataSetChanged();

    }

}
