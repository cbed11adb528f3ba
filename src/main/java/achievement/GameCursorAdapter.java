/*
 * Fills an achievement list from a cursor of summary rows. Each row is read into a SettingData and
 * shows its date, a series icon chosen by bracket, and up to four award icons decoded from the
 * stored encoded scores. getView does all the binding itself through a ViewHolder cached in each
 * row's tag, and getCount reads this adapter's own cursor field, which setCursor can replace. When
 * sections are visible, a month header appears above any row whose year or month differs from the
 * row before it.
 */
package achievement;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.data.SettingData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.CursorReader;
import app.bowling.stats.AwardIconLookup;
import app.bowling.stats.FrameStatus;

public class GameCursorAdapter extends CursorAdapter
{
    Context context;
    Activity activity;
    SQLiteDatabase database;
    Myapp app;
    private LayoutInflater inflater;
    /**
     * The cursor used for counting and binding is set by the constructor and by setCursor, and is
     * kept apart from the one held by the base class.
     */
    private Cursor cursor;


    static class ViewHolder
    {
        TextView date;
        ImageView seriesIcon;
        ImageView strikeIcon;
        ImageView spareIcon;
        ImageView scoreIcon;
        ImageView pinPatternIcon;
        TextView sectionName;
        LinearLayout sectionLayout;
    }

    /**
     * When false, every row hides its section header whatever the dates.
     */
    boolean sectionsVisible = true;

    public void setCursor(Cursor c)
    {
        cursor = c;
    }

    public void setSectionsVisible(boolean visible)
    {
        sectionsVisible = visible;
    }

    public GameCursorAdapter(Context cxt, Activity act, SQLiteDatabase db, Cursor c, boolean autoRequeue)
    {
        super(cxt, c, autoRequeue);

        context = cxt;
        activity = act;
        database = db;
        cursor = c;
        inflater = LayoutInflater.from(cxt);
        app = (Myapp) act.getApplication();
    }

    @Override
    public View newView(Context c, Cursor cursor, ViewGroup parent)
    {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {

    }


    @Override
    public int getCount()
    {
        // No cursor means an empty list; getView then returns rows without data.
        if (cursor == null) return 0;
        else return cursor.getCount();
    }

    @Override
    public Object getItem(int position)
    {
        // The position itself is returned, since getView reads rows from the cursor by position.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Returns true for the first row and for any row whose year or month differs from the previous
     * row. For example, month 3 followed by month 4 of the same year starts a new section, while
     * two rows in month 4 do not. Each call reads two rows.
     */
    private boolean isSectionStart(int pos)
    {
        if (pos == 0) return true;

        SettingData curData = CursorReader.readSettingFromCursor(context, cursor, pos - 1); // last item
        int r1 = curData.getYear();
        int c1 = curData.getMonth();

        curData = CursorReader.readSettingFromCursor(context, cursor, pos);
        int r2 = curData.getYear();
        int c2 = curData.getMonth();

        if (r2 != r1 || c2 != c1)
        {
            return true;
        } else return false;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.listadapter_achievement, null);
            holder = new ViewHolder();
            holder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.ll_section);
            holder.sectionName = (TextView) convertView.findViewById(R.id.tv_sectionname);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.seriesIcon = (ImageView) convertView.findViewById(R.id.iv_series);
            holder.scoreIcon = (ImageView) convertView.findViewById(R.id.iv_score);
            holder.strikeIcon = (ImageView) convertView.findViewById(R.id.iv_strike);
            holder.spareIcon = (ImageView) convertView.findViewById(R.id.iv_spare);
            holder.pinPatternIcon = (ImageView) convertView.findViewById(R.id.iv_pin_pattern);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }


        // Without a cursor, the fresh or recycled row is returned unbound.
        if (cursor == null) return convertView;

        // The cursor is moved to this row before reading, so the values come from this position.
        cursor.moveToPosition(position);
        SettingData setting = CursorReader.readSettingData(context, database, cursor, position);

        holder.date.setText(setting.formatDateString(context, activity));

        // Bracket 0 means no series award, so the icon is hidden rather than left showing a
        // previous row's image.
        if (setting.bracket == 0)
        {
            holder.seriesIcon.setVisibility(View.INVISIBLE);
        } else
        {
            holder.seriesIcon.setVisibility(View.VISIBLE);
            holder.seriesIcon.setImageResource(AwardIconLookup.awardIconFor(setting.bracket));
        }

        // All four award icons are reset first, because a recycled row would otherwise keep icons
        // from an earlier row. Each icon is shown again only when its lookup returns a nonzero
        // resource id.
        holder.strikeIcon.setVisibility(View.INVISIBLE);
        holder.spareIcon.setVisibility(View.INVISIBLE);
        holder.scoreIcon.setVisibility(View.INVISIBLE);
        holder.pinPatternIcon.setVisibility(View.INVISIBLE);

        FrameStatus achieve = FrameStatus.decode(setting.encodedScores);

        int r;
        r = achieve.cupIcon();
        if (r != 0)
        {
            holder.strikeIcon.setVisibility(View.VISIBLE);
            holder.strikeIcon.setImageResource(r);
        }

        r = achieve.shieldIcon();
        if (r != 0)
        {
            holder.spareIcon.setVisibility(View.VISIBLE);
            holder.spareIcon.setImageResource(r);
        }

        r = achieve.medalIcon();
        if (r != 0)
        {
            holder.scoreIcon.setVisibility(View.VISIBLE);
            holder.scoreIcon.setImageResource(r);
        }

        r = achieve.pinIcon();
        if (r != 0)
        {
            holder.pinPatternIcon.setVisibility(View.VISIBLE);
            holder.pinPatternIcon.setImageResource(r);
        }


        //set section info
        if (sectionsVisible && isSectionStart(position)) //first item / next section
        {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            // The header text comes from this row's date, so it names the month that begins here.
            String section_name = setting.formatDateForApp(context, activity);
            holder.sectionName.setText(section_name);
        } else
        {
            // GONE removes the header's space as well, so rows inside a section sit directly
            // together.
            holder.sectionLayout.setVisibility(View.GONE);
        }
        return convertView;
    }
} //class GameCursorAdapter
