/*
 * Feeds a list with one statistics row per cursor position, reading each row through CursorReader
 * with the current filter string and formatting it for display. The adapter keeps its own cursor
 * field, separate from the one handed to the superclass; getCount, getView and updateCursor all
 * use that field. Selection state lives in an array on the application object. That array is sized
 * to the row count at construction and on each updateCursor, grown in getView, and written by the
 * checkbox listener, whose changes redraw the list so backgrounds switch between normal and
 * highlight colors.
 */
package app.export;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritec.data.StatData_Ex;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import app.bowling.CursorReader;
import app.bowling.util.DarkModeHelper;
import androidx.core.content.ContextCompat;

import java.util.Arrays;

/**
 * Lists session statistics from a cursor, one row per position. Rows are built entirely in
 * getView; newView and bindView are not used. A month header starts each new month, and row
 * selection is kept in app.selectedFlags.
 */
public class SessionHistoryAdapter extends CursorAdapter
{
   Context context;
   Activity activity;
   Myapp app;
   private LayoutInflater inflater;
   /**
    * The cursor actually read; updateCursor replaces it without telling the superclass.
    */
   private Cursor cursor;
   /**
    * Passed to CursorReader for every row; empty until setFilter is called.
    */
   String filter = "";

   /**
    * Cached child views of one inflated row, stored as the row's tag so recycled rows skip the
    * lookups.
    */
   static class ViewHolder
   {
      TextView date;
      TextView location;
      TextView note;
      TextView summary;
      TextView total;
      TextView max;
      TextView avg;
      TextView scoring;
      TextView min;
      CheckBox selectedBox;
      LinearLayout sectionLayout;
      TextView sectionName;
      TextView openFrame;
      TextView strike;
      TextView spare;
      ImageView pinImage;
      ImageView ballImage;
      ImageView laneImage;
      ImageView oilImage;

      LinearLayout placeLayout;
      LinearLayout noteLayout;
   }

   public SessionHistoryAdapter(Context context, Activity _activity, Cursor c, boolean autoRequery)
   {
      super(context, c, autoRequery);
      this.context = context;
      activity = _activity;
      cursor = c;
      inflater = LayoutInflater.from(context);
      app = (Myapp) activity.getApplication();
      // All rows start unselected; the array is replaced, so selections held by any earlier
      // adapter are dropped.
      app.selectedFlags = new boolean[getCount()];
      filter = "";
   }

   /**
    * True when the row's year or month differs from the row above; the first row always starts a
    * section. Comparing the year too means the same month a year apart still opens a new section.
    */
   private boolean isSectionStart(int position)
   {
      if (position == 0)
      {
         return true;
      }

      // Each call reads the previous row and re-reads the current one.
      StatData_Ex prev = CursorReader.readStatData(context, cursor, position - 1, filter);
      int yr0 = prev.getYear(prev.parseDateCode());
      int m0 = prev.getMonth(prev.parseDateCode());

      StatData_Ex d = CursorReader.readStatData(context, cursor, position, filter);
      int yr1 = d.getYear(d.parseDateCode());
      int m1 = d.getMonth(d.parseDateCode());

      if ((yr0 != yr1) || (m0 != m1))
      {
         return true;
      } else
      {
         return false;
      }
   }

   public void updateCursor(Cursor c)
   {
      // Only this adapter's field changes, not the superclass cursor, and every flag resets to
      // unselected; the list redraws with the new count once it is notified.
      cursor = c;
      app.selectedFlags = new boolean[getCount()];
   }

   @Override
   public void bindView(View view, Context context, Cursor cursor)
   {

   }

   @Override
   public int getCount()
   {
      // A null cursor shows as an empty list.
      if (cursor == null)
      {
         return 0;
      } else
      {
         return (cursor.getCount());
      }

   }

   // return item position in this case
   @Override
   public Object getItem(int position)
   {
      // Boxed to an Integer; callers get the position back, not row data.
      return position;
   }

   @Override
   public long getItemId(int position)
   {
      return position;
   }

   View.OnClickListener checkListener = new View.OnClickListener()
   {
      @Override
      public void onClick(View v)
      {
         onCheckChanged(v);
      }
   };

   public void onCheckChanged(View view)
   {
      CheckBox cb = (CheckBox) view;
      // The checkbox tag must hold the row position as an Integer; indices outside the flag array
      // are ignored, but the list still redraws.
      int i = (Integer) view.getTag();
      if ((i >= 0) && (i < app.selectedFlags.length))
      {
         app.selectedFlags[i] = cb.isChecked();
      }
      notifyDataSetChanged();
   }

   public void setFilter(String s)
   {
      // Takes effect on the next redraw; nothing is notified here.
      filter = s;
   }

   @Override
   public View newView(Context context, Cursor cursor, ViewGroup parent)
   {
      return null;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      ViewHolder holder = null;

      // Inflated without a parent, then the holder is attached as the tag for reuse.
      if (convertView == null)
      {
         convertView = inflater.inflate(R.layout.listadapter_session_history, null);

         holder = new ViewHolder();
         holder.date = (TextView) convertView.findViewById(R.id.tv_date);
         holder.location = (TextView) convertView.findViewById(R.id.tv_location);
         holder.note = (TextView) convertView.findViewById(R.id.tv_note);
         holder.summary = (TextView) convertView.findViewById(R.id.tv_summary);
         holder.total = (TextView) convertView.findViewById(R.id.tv_total);
         holder.max = (TextView) convertView.findViewById(R.id.tv_max);
         holder.avg = (TextView) convertView.findViewById(R.id.tv_avg);
         holder.selectedBox = (CheckBox) convertView.findViewById(R.id.cb_selected);
         holder.sectionLayout = (LinearLayout) convertView.findViewById(R.id.ll_section);
         holder.sectionName = (TextView) convertView.findViewById(R.id.tv_sectionname);
         holder.openFrame = (TextView) convertView.findViewById(R.id.tv_open_frame);
         holder.strike = (TextView) convertView.findViewById(R.id.tv_strike);
         holder.spare = (TextView) convertView.findViewById(R.id.tv_spare);
         holder.pinImage = (ImageView) convertView.findViewById(R.id.iv_pin);
         holder.ballImage = (ImageView) convertView.findViewById(R.id.iv_ball);
         holder.laneImage = (ImageView) convertView.findViewById(R.id.iv_lane);
         holder.placeLayout = (LinearLayout) convertView.findViewById(R.id.ll_place);
         holder.noteLayout = (LinearLayout) convertView.findViewById(R.id.ll_note);
         holder.oilImage = (ImageView) convertView.findViewById(R.id.iv_oil);
         holder.scoring = (TextView) convertView.findViewById(R.id.tv_scoring);
         holder.min = (TextView) convertView.findViewById(R.id.tv_min);
         convertView.setTag(holder);

      } else
      {
         holder = (ViewHolder) convertView.getTag();
      }

      // With no cursor the row is returned unfilled.
      if (cursor == null)
      {
         return convertView;
      }

      StatData_Ex d = CursorReader.readStatData(context, cursor, position, filter);

      // Rows may be recycled, so every optional part is hidden and the pin image cleared on each
      // bind; none of them is shown again further down.
      holder.summary.setVisibility(View.GONE);
      holder.placeLayout.setVisibility(View.GONE);
      holder.noteLayout.setVisibility(View.GONE);
      holder.ballImage.setVisibility(View.GONE);
      holder.laneImage.setVisibility(View.GONE);
      holder.oilImage.setVisibility(View.GONE);
      holder.scoring.setVisibility(View.GONE);
      holder.pinImage.setImageBitmap(null);
      holder.date.setText(d.formatDateTime(context, activity, d.parseDateCode()));

      holder.total.setText(d.formatTotal(context));
      holder.max.setText(d.formatMax(context));
      holder.min.setText(d.formatMin(context));
      holder.avg.setText(d.formatAverage(context, app.isRoundUp()));
      holder.openFrame.setText(d.formatOpenFrame(context, app.isRoundUp()));
      holder.strike.setText(d.formatStrike(context, app.isRoundUp()));
      holder.spare.setText(d.formatSpare(context, app.isRoundUp()));

      // The selection checkbox is hidden for every row; selection still shows through the
      // background color.
      holder.selectedBox.setVisibility(View.GONE);

      // new section
      if (isSectionStart(position))
      {
         holder.sectionLayout.setVisibility(View.VISIBLE);
         holder.sectionName.setText(d.formatDate(context, activity, d.parseDateCode()));
      } else
      {
         holder.sectionLayout.setVisibility(View.GONE);
      }


      // change background to indicate row selected
      if (position >= app.selectedFlags.length)
      {
         // Example: with three flags and a cursor that now has five rows, position 3 triggers a
         // copy to five entries, the last two false.
         app.selectedFlags = Arrays.copyOf(app.selectedFlags, getCount());
      }
      // Each branch sets a color for both the selected and the unselected case, so a recycled row
      // never keeps another row's highlight.
      if (DarkModeHelper.isDarkMode(activity))  // dark theme
      {
         // The array is grown above when the cursor gains rows, keeping the existing flags.
         if (app.selectedFlags[position] == false)
         {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_theme_bg));
         } else
         {

            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_dark_highlight_bg));
         }
      } else  // light theme
      {
         if (app.selectedFlags[position] == false)
         {
            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_theme_bg));
         } else
         {

            convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.listview_light_highlight_bg));
         }

      }
      return convertView;
   }

}
