package app.grouped;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows all groups as one flat list. A flat position is mapped to a group and item by
 * ItemGroup.locate.
 */
public class GroupedAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    ArrayList<ItemGroup> groups = new ArrayList<>();
    ItemPosition position = new ItemPosition();   //itemgroup中位置

    static class GroupRowHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;
        LinearLayout detailsLayout;
        LinearLayout actionsLayout;
        TextView countView;
    }

    public GroupedAdapter(Context context, ArrayList<ItemGroup> groups) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
    }

    @Override
    public int getCount() {
        // Total is the sum of all group sizes. Empty groups add nothing.
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += groups.get(i).getItems().size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // The shared position field is overwritten on every getItem and getView call, so it only
        // holds the result of the latest call.
        this.position = null; //init
        this.position = ItemGroup.locate(groups, position);
        return groups.get(this.position.groupIndex).getItems().get(this.position.itemIndex);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupRowHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.groupRowLayout, null);

            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new GroupRowHolder();
            holder.titleView = (TextView) convertView.findViewById(ViewIds.tv_title);
            holder.subtitleView = (TextView) convertView.findViewById(ViewIds.tv_subtitle);
            holder.iconView = (ImageView) convertView.findViewById(ViewIds.img_icon);
            holder.detailsLayout = (LinearLayout) convertView.findViewById(ViewIds.ll_body);
            holder.actionsLayout = (LinearLayout) convertView.findViewById(ViewIds.ll_header);
            holder.countView = (TextView) convertView.findViewById(ViewIds.tv_count);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (GroupRowHolder) convertView.getTag();
        }
        this.position = null; //init
        this.position = ItemGroup.locate(groups, position);
        ListItem item = groups.get(this.position.groupIndex).getItems().get(this.position.itemIndex);
        // The first item of a group shows the details area and the group name. Later items hide
        // the details area. Rows are recycled, so both branches set visibility explicitly.
        if (this.position.itemIndex == 0) {
            //顯示
            holder.detailsLayout.setVisibility(View.VISIBLE);
            holder.actionsLayout.setVisibility(View.VISIBLE);
            //Bind data to these views so the user can see the title, subtitle and icon
            holder.titleView.setText(item.title);
            holder.subtitleView.setText(item.subtitle);
            holder.iconView.setImageResource(item.imageRes);
            holder.countView.setText(groups.get(this.position.groupIndex).getName()); //group name
        } else {
            //不顯示
            holder.detailsLayout.setVisibility(View.GONE);
            holder.actionsLayout.setVisibility(View.VISIBLE);
            //Bind data to these views so the user can see the title, subtitle and icon
            holder.titleView.setText(item.title);
            holder.subtitleView.setText(item.subtitle);
            holder.iconView.setImageResource(item.imageRes);
        }

        return convertView;
    }
}
