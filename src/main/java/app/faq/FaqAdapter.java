/*
 * Adapts a list of FaqItem objects into numbered list rows that show each item's title behind a
 * 1-based position number. Rows are recycled through a view holder stored in each row's tag.
 */
package app.faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norritec.mybowling.R;

import java.util.ArrayList;

public class FaqAdapter extends ArrayAdapter<FaqItem> {
    final String tag = "bowlapp";
    Context context;
    ArrayList<FaqItem> items;
    private LayoutInflater inflater;

    /**
     * The superclass always gets the listadapter_faq layout, whatever resource is passed in.
     */
    public FaqAdapter(Context context, int resource, ArrayList<FaqItem> items) {
        super(context, R.layout.listadapter_faq, items);
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count comes from the items field, not from the superclass.
        return items.size();
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        FaqViewHolder holder;

        // A null row means there is nothing to recycle, so a row is inflated and its holder stored
        // as the tag. Recycled rows reuse that holder and skip the findViewById lookups.
        if (row == null) {
            row = inflater.inflate(R.layout.listadapter_faq, null);
            holder = new FaqViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (FaqViewHolder) row.getTag();
        }

        FaqItem item = items.get(position);
        // Numbers are 1-based: position 0 shows "1." and position 4 shows "5.".
        holder.numberView.setText((position + 1) + ".");
        holder.titleView.setText(item.title);
        return row;
    }

    static class FaqViewHolder {
        TextView numberView;
        TextView titleView;

        public FaqViewHolder(View view) {
            titleView = view.findViewById(R.id.tv_title);
            numberView = view.findViewById(R.id.tv_num);
        }
    }
}
