package app.ui.adapter;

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

import java.util.ArrayList;

/**
 * Shows a fixed list of 11 rows. Row 0 is the game note, and rows 1 to 10 are frame notes under
 * one shared section header.
 */
public class NoteListAdapter  extends BaseAdapter {
    private LayoutInflater inflater;
    ArrayList<String> notes;
    Context context;
    Myapp myapp;

    public NoteListAdapter(Context context, Activity activity ,ArrayList<String> notes) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.notes=notes;
        myapp=(Myapp) activity.getApplication();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When view is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the view supplied by ListView is null.


        if (view == null) {
            // Inflated without a parent, so the row is not attached here; ListView attaches the
            // returned view.
            view = inflater.inflate(R.layout.listadapter_frame_note, null);
            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.itemText = (TextView) view.findViewById(R.id.tv_item);
            holder.noteText = (TextView) view.findViewById(R.id.tv_note);
            holder.sectionLayout = (LinearLayout) view.findViewById(R.id.ll_section);
            holder.sectionNameText = (TextView) view.findViewById(R.id.tv_sectionname);
            view.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) view.getTag();
        }

        // Bind the data efficiently with the holder.
        String s = notes.get(position);
        // Every branch sets visibility and text on all changed views, because a recycled row may
        // still carry the state of another position.
        if (position==0)
        {
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.sectionNameText.setText(context.getString(R.string.game_note));

            holder.itemText.setText("");
            // The game note row has no number label, so the label is hidden and later rows must
            // make it visible again.
            holder.itemText.setVisibility(View.GONE);
            holder.noteText.setText(s);
        }
        else if (position==1)
        {
            // Only row 1 shows the frame note header; rows 2 to 10 hide it, so the header appears
            // once above the frame notes.
            holder.sectionLayout.setVisibility(View.VISIBLE);
            holder.sectionNameText.setText(context.getString(R.string.frame_note));
            holder.itemText.setVisibility(View.VISIBLE);
            holder.itemText.setText(""+position+" :");
            holder.noteText.setText( s);
        }
        else
        {
            holder.sectionLayout.setVisibility(View.GONE);
            holder.sectionNameText.setText("");
            holder.itemText.setVisibility(View.VISIBLE);
            holder.itemText.setText(""+position+" :");
            holder.noteText.setText( s);
        }

        return view;
    }

    @Override
    public int getCount() {
        // The count is always 11 whatever the list holds, and getView reads notes.get(position).
        // The list must therefore hold at least 11 entries.
        return 11;
    }

    static class ViewHolder {
        TextView itemText;
        TextView noteText;
        LinearLayout sectionLayout;
        TextView sectionNameText;

    }


}
