/*
 * Binds the shoe list to list rows, showing brand, size, model and a thumbnail or a default icon
 * per shoe. Row views are reused through a ViewHolder, and the image and web icons carry their row
 * position as a tag so that click listeners set by the owning activity can find the shoe.
 */
package com.norritec.Activity_shoe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.data.ShoeData;
import com.norritec.mybowling.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ShoeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    /**
     * Holds the caller's list by reference; replacing it needs setShoes followed by
     * notifyDataSetChanged.
     */
    ArrayList<ShoeData> shoes;
    OnShoeImageClickListener imageClickListener;
    OnWebIconClickListener webClickListener;

    /**
     * adapter to link array list to listview
     *
     * @param context    app context
     * @param shoes arraylist of shoes
     */
    public ShoeAdapter(Context context, ArrayList<ShoeData> shoes) {

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.shoes = shoes;
    }

    public void setShoes(ArrayList<ShoeData> shoes) {
        this.shoes = shoes;
    }

    public void setImageClickListener(OnShoeImageClickListener l) {
        imageClickListener = l;
    }

    public void setWebClickListener(OnWebIconClickListener l) {
        webClickListener = l;
    }

    @Override
    public int getCount() {
        return shoes.size();
    }

    @Override
    public Object getItem(int position) {
        int len = shoes.size();
        // Out-of-range positions return null rather than throwing.
        if ((position < 0) || (position >= len)) return null;

        return shoes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A fresh row is inflated only when no recycled view is offered; otherwise its holder
        // saves repeated view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_shoe, null);
            holder = new ViewHolder();
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.descView = convertView.findViewById(R.id.tv_desc);
            holder.noteView = convertView.findViewById(R.id.tv_note);
            holder.iconView = convertView.findViewById(R.id.iv_icon);
            holder.webView = convertView.findViewById(R.id.iv_web);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShoeData shoe = shoes.get(position);
        holder.nameView.setText(shoe.brand);
        // Empty size or model is shown as "---" so the row never has a blank line.
        holder.descView.setText(shoe.size.length() != 0 ? shoe.size : "---");
        holder.noteView.setText(shoe.model.length() != 0 ? shoe.model : "---");
        // Set on every bind because a recycled view may have shown a different position before.
        holder.iconView.setTag(position);
        if (shoe.image != null) {
            holder.iconView.setImageBitmap(shoe.image);
        } else {
            // Needed for recycled rows, which would otherwise keep the previous shoe's picture.
            holder.iconView.setImageResource(R.drawable.icon_shoe_blue);
        }

        //open URL when user press web icon
        holder.webView.setTag(position);
        holder.webView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are read at click time, so ones set after binding still take effect;
                // with none set the tap does nothing.
                if (webClickListener != null) webClickListener.onWebIconClick(v);
            }
        });

        //pick shoe image when user press the icon
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) imageClickListener.onImageClick(v);
            }
        });


        return convertView;

    }

    static class ViewHolder {
        TextView nameView;
        TextView descView;
        TextView noteView;
        CircleImageView iconView;
        ImageView webView;
    }

    public interface OnShoeImageClickListener {
        void onImageClick(View v);
    }

    public interface OnWebIconClickListener {
        void onWebIconClick(View v);
    }


}
