/*
 * Binds rows of a summary cursor to list rows that show the date, note, series, average and the
 * scores of that summary's games, with a month-and-year header above the first row of each group.
 * Row data comes from this adapter's own cursor field, which getCount, getView and isNewSection
 * read. Selection lives in the application's selectedFlags array, which the constructor and
 * setCursor size to the row count and getView grows when rows appear. A checkbox click stores the
 * checked state by position and redraws the list, so selected rows get a highlight background.
 */
package app.bowling.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.data.GameData;
import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.CursorReader;
import app.bowling.GameTable;

import androidx.core.content.ContextCompat;

import app.bowling.util.DarkModeHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Summary list with section headers. It overrides getView directly, so the base class never calls
 * newView or bindView. Checked state is kept per row position in app.selectedFlags.
 */
public class LeagueDetailAdapter extends CursorAdapter
{

    private LayoutInflater inflater;
    Context context;
    Activity activity;
    private Cursor cursor;
    /**
     * Games of the most recently bound row; getView replaces it for every row and getScoreSummary
     * reads it.
     */
    ArrayList<GameData> games;
    Myapp app;
    SQLiteDatabase database;

    static class ViewHolder
    {
        TextView dateView;
        TextView scoreView;
        TextView seriesView;
        TextView avgView;
        TextView noteView;
        TextView sectionNameView;
        LinearLayout sectionLayout;
    }


    /**
     * Check if the current position is a new section
     */
    private boolean isNewSection(int position)
    {
        // Any other row starts a section when its month or its year differs from the previous
        // row's, so March 2023 right after March 2022 still gets a header.
        if (position == 0) return true;

        SettingData data_prev = CursorReader.readSettingFromCursor(context, cursor,position - 1);
        int previous_sec_id = data_prev.getMonth();
        int previous_sec_type = data_prev.getYear();
        SettingData data_now = CursorReader.readSettingFromCursor(context, cursor,position);
        int current_sec_id = data_now.getMonth();
        int current_sec_type = data_now.getYear();

        return (current_sec_id != previous_sec_id) || (current_sec_type != previous_sec_type);
    }

    public LeagueDetailAdapter(Context con, Activity act, SQLiteDatabase db, Cursor c, boolean autoRequery)
    {
        super(con, c, autoRequery);
        context = con;
        activity = act;
        database = db;
        cursor = c;
        inflater = LayoutInflater.from(con);

        app = (Myapp) act.getApplication();
        final int total_count = getCount();
        app.selectedFlags = new boolean[total_count];

        games = new ArrayList<GameData>();
    }

    /**
     * Only this class's cursor field is replaced, not the base class's, and all selection is
     * cleared by allocating a fresh flags array of the new row count.
     */
    public void setCursor(Cursor c)
    {
        cursor = c;
        final int total_count = getCount();
        app.selectedFlags = new boolean[total_count];
    }

    View.OnClickListener checkListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onCheckChanged(v);
        }
    };

    public void onCheckChanged(View v)
    {
        CheckBox cb = (CheckBox) v;
        // The tag must hold the row position as an Integer. Positions outside the flags array are
        // ignored, but the list is still redrawn.
        int pos = (int) v.getTag();

        if ((pos >= 0) && (pos < app.selectedFlags.length))
        {
            app.selectedFlags[pos] = cb.isChecked();
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position)
    {
        // The row position serves as the id, and getItem below also returns the position rather
        // than row data.
        return position;
    }

    public String getScoreSummary()
    {
        // Builds the SCORE label and " : ", then each game's score followed by a space, so scores
        // 180 and 200 end in ": 180 200 ".
        StringBuilder result = new StringBuilder(context.getString(R.string.SCORE) + " : ");
        for (int i = 0; i < games.size(); i++)
        {
            result.append(games.get(i).score + " ");
        }
        return result.toString();
    }

    public int getCount()
    {
        // A null cursor reports zero rows, which also makes the constructor and setCursor allocate
        // an empty flags array.
        if (cursor == null)
        {
            return 0;
        }
        return cursor.getCount();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    /**
     * Make a view to hold each row.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A ViewHolder keeps references to children views to avoid
        // unnecessary calls
        // to findViewById() on each row.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.listadapter_league_detail, null);
            // Creates a ViewHolder and store references to the children
            // views
            // we want to bind data to.
            holder = new ViewHolder();
            // the cell text view
            holder.dateView = convertView.findViewById(R.id.tv_date);
            holder.scoreView = convertView.findViewById(R.id.tv_score);
            holder.seriesView = convertView.findViewById(R.id.tv_series);
            holder.avgView = convertView.findViewById(R.id.tv_avg);
            holder.noteView = convertView.findViewById(R.id.tv_note);
            holder.sectionLayout = convertView.findViewById(R.id.ll_section);
            holder.sectionNameView = convertView.findViewById(R.id.tv_sectionname);
            convertView.setTag(holder);
        }
        else
        {
            // Get the ViewHolder back to get fast access to the child views.
            holder = (ViewHolder) convertView.getTag();
        }

        // Without a cursor the view is returned unbound, keeping whatever text a recycled view
        // last held.
        if ( cursor == null) return convertView;

        //read records from table
        SettingData data = CursorReader.readSettingData(context, database, cursor,position);
        holder.dateView.setText(data.formatDateString(context,activity));
        // An empty note hides the note line, so rows without notes take no space for it.
        if (data.note.length()==0)
        {
            holder.noteView.setVisibility(View.GONE);
        }
        else
        {
            holder.noteView.setVisibility(View.VISIBLE);
            holder.noteView.setText(context.getString(R.string.NOTE) + " : " + data.note);
        }
        holder.seriesView.setText(data.formatSeriesLine(context));
        holder.avgView.setText(data.formatAverage(context, app.isRoundUp()));

        // Recycled views may still show a header from another row, so the header is hidden
        // explicitly when this row does not start a section.
        if (isNewSection(position))
        {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            String name = data.formatDateForApp(context,activity);
            holder.sectionNameView.setText(name);
        }
        else
        {
            holder.sectionLayout.setVisibility(View.GONE);
        }


        //set selected items bg
        if (position >= app.selectedFlags.length)
        {
            // New positions start unselected: a 5-entry array on a 7-row cursor becomes 7 entries,
            // with positions 5 and 6 false.
            app.selectedFlags = Arrays.copyOf(app.selectedFlags, getCount());
        }
        // The theme picks the dark or light pair and the flag picks plain or highlight. Every
        // branch sets a color, so a recycled view never keeps an old highlight.
        if (DarkModeHelper.isDarkMode(activity))
        {
            // The array is grown above when the cursor gains rows, keeping the existing flags.
            if (app.selectedFlags[position] == false)
            {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_theme_bg));
            }
            else
            {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_highlight_bg));
            }
        }
        else
        {
            if (app.selectedFlags[position] == false)
            {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_theme_bg));
            }
            else
            {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_highlight_bg));
            }
        }

        //---------- read games from table ---------------
        String filter_sql = "where summary_id=" + data.id;

        // Games are queried again for each bound row by summary id, and the score line is built
        // from them right after.
        games = GameTable.queryGames(context, filter_sql, "", "", "", false);
        holder.scoreView.setText(getScoreSummary());

        return convertView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return null;
    }
}
