/*
 * Turns a CompareSeries into list rows, one row per entry of its first filter series. Each row
 * shows an item label and the values from both series side by side. getView inflates the row
 * layout only for a new view and caches its text and section views in a ViewHolder tag. The
 * scratch-or-final choice is read from the application on every bind, so rebinding after
 * notifyDataSetChanged uses the current setting.
 */
package com.norritec.Activity_compare;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

public class CompareAdapter extends BaseAdapter
{
    Context context;

    private LayoutInflater inflater;
    Activity activity;
    Myapp app;
    CompareSeries stats;


    /**
     * Holds the views found in one inflated row, so a recycled row is bound without calling
     * findViewById again.
     */
    static class ViewHolder
    {
        TextView itemText;
        TextView result1Text;
        TextView result2Text;
        LinearLayout sectionLayout;
        TextView sectionNameText;
    }


    public CompareAdapter(Context context, Activity a, CompareSeries data)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = a;

        this.stats = data;
        // The cast assumes the activity's application is a Myapp; getView reads the score mode
        // from it.
        this.app = (Myapp) a.getApplication();


    }

    @Override
    public int getCount()
    {
        // The row count comes only from the first series' list size, and getFilter2Value is then
        // called with those same positions.
        return stats.filter1Series.getListSize();
    }

    @Override
    public Object getItem(int i)
    {
        // Returns an empty string for every position, because getView reads row content straight
        // from stats.
        return "";
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {

        CompareAdapter.ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_compare, null);
            viewHolder = new CompareAdapter.ViewHolder();

            viewHolder.itemText = (TextView) view.findViewById(R.id.tv_item);
            viewHolder.result1Text = (TextView) view.findViewById(R.id.tv_result1);
            viewHolder.result2Text = (TextView) view.findViewById(R.id.tv_result2);
            viewHolder.sectionLayout = view.findViewById(R.id.ll_section);
            viewHolder.sectionNameText = view.findViewById(R.id.tv_sectionname);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CompareAdapter.ViewHolder) view.getTag();
        }

        // Scratch mode is on when the app is not set to final score, and both result columns use
        // that mode.
        boolean b_scratch = !this.app.isFinalScore();

        viewHolder.itemText.setText(stats.getFilter1Text(context, position));
        viewHolder.result1Text.setText(stats.getFilter1Value(context, position, b_scratch));
        viewHolder.result2Text.setText(stats.getFilter2Value(context, position, b_scratch));


        // A section header appears only where hasFilter1Series is true. Visibility is set in both
        // branches because a recycled view keeps the visibility left by its previous position.
        if (stats.hasFilter1Series(position)) {
            viewHolder.sectionLayout.setVisibility(View.VISIBLE);
            viewHolder.sectionNameText.setText(stats.getFilter1Name(context, position));
        } else {
            viewHolder.sectionLayout.setVisibility(View.GONE);
        }
        return view;
    }


}
