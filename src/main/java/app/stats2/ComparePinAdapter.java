/*
 * Feeds a list view with one row per pin-leave record, drawing a ten-image pin diagram and two
 * columns of counts with percentages. getView inflates a row once, caches its child views in a
 * ViewHolder stored as the tag, and on every call refills them all from the record at that
 * position. The list reference is shared with the caller and can be swapped through setPins.
 */
package app.stats2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.data.JalriRioData;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class ComparePinAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    ArrayList<JalriRioData> pins;


    public ComparePinAdapter(Context context, ArrayList<JalriRioData> pins) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.pins = pins;
    }

    /**
     * Only replaces the reference; the adapter does not notify its observers, so the list redraws
     * the new data only after notifyDataSetChanged is called.
     */
    public void setPins(ArrayList<JalriRioData> pins) {
        this.pins = pins;
    }

    @Override
    public int getCount() {
        return pins.size();
    }

    @Override
    public Object getItem(int i) {
        int size;
        size = pins.size();
        // Positions outside 0 to size minus one yield null instead of throwing.
        if (i >= 0 && i < size) {
            return pins.get(i);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewgroup) {

        ViewHolder holder;
        // A null view means there is no row to recycle, so one is inflated and its children looked
        // up once; later calls reuse that holder from the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.listadapter_compare_pin, null);
            holder = new ViewHolder();
            holder.occurrenceText = (TextView) view.findViewById(R.id.tv_occurance);
            holder.occurrence2Text = (TextView) view.findViewById(R.id.tv_occurance2);
            holder.spareText = (TextView) view.findViewById(R.id.tv_spare);
            holder.spare2Text = (TextView) view.findViewById(R.id.tv_spare2);
            holder.pinImage1 = (ImageView) view.findViewById(R.id.tv1_01);
            holder.pinImage2 = (ImageView) view.findViewById(R.id.tv1_02);
            holder.pinImage3 = (ImageView) view.findViewById(R.id.tv1_03);
            holder.pinImage4 = (ImageView) view.findViewById(R.id.tv1_04);
            holder.pinImage5 = (ImageView) view.findViewById(R.id.tv1_05);
            holder.pinImage6 = (ImageView) view.findViewById(R.id.tv1_06);
            holder.pinImage7 = (ImageView) view.findViewById(R.id.tv1_07);
            holder.pinImage8 = (ImageView) view.findViewById(R.id.tv1_08);
            holder.pinImage9 = (ImageView) view.findViewById(R.id.tv1_09);
            holder.pinImage10 = (ImageView) view.findViewById(R.id.tv1_10);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Ordering the holders in an array lets pin number n address img[n - 1].
        ImageView[] img = {
                holder.pinImage1,
                holder.pinImage2,
                holder.pinImage3,
                holder.pinImage4,
                holder.pinImage5,
                holder.pinImage6,
                holder.pinImage7,
                holder.pinImage8,
                holder.pinImage9,
                holder.pinImage10,
        };

        //display pin image and number
        JalriRioData ps = pins.get(index);
        // Every image is reset first because a recycled row may still show the previous record's
        // pins.
        for (int i = 0; i < 10; i++) img[i].setImageResource(R.drawable.black32); //set all pins black
        for (int i = 0; i < ps.pinString.length(); i++) {
            // Subtracting 0x30, the code of '0', turns each digit character into its pin number;
            // for "137" the first, third and seventh images get the second drawable.
            int pin_num = (int) ps.pinString.charAt(i) - 0x30;
            img[pin_num - 1].setImageResource(R.drawable.black32_1);
        }

        // If either value is zero, both columns show dashes, which also keeps pinsHit, the divisor
        // of the spare percentage, from being zero.
        if (ps.pinsTotal == 0 || ps.pinsHit == 0) {
            holder.occurrenceText.setText("---");
            holder.spareText.setText("---");
        } else {
            // Example: pinsHit 25 of pinsTotal 200 prints "25 (12.5 %)", and secondHits 10 prints
            // "10 (40.0 %)" since 10 * 100 / 25 is 40.
            holder.occurrenceText.setText(String.format("%d (%.1f %%)", ps.pinsHit, ps.pinsHit * 100.0 / ps.pinsTotal));
            holder.spareText.setText(String.format("%d (%.1f %%)", ps.secondHits, ps.secondHits * 100 / (double) ps.pinsHit));
        }

        // The second column applies the same rule to firstTotal and firstHits, with lastHits
        // counted against firstHits.
        if (ps.firstTotal == 0 || ps.firstHits == 0) {
            holder.occurrence2Text.setText("---");
            holder.spare2Text.setText("---");
        } else {
            holder.occurrence2Text.setText(String.format("%d (%.1f %%)", ps.firstHits, ps.firstHits * 100.0 / ps.firstTotal));
            holder.spare2Text.setText(String.format("%d (%.1f %%)", ps.lastHits, ps.lastHits * 100 / (double) ps.firstHits));
        }

        return view;
    }

    static class ViewHolder {
        TextView occurrenceText;
        TextView spareText;
        TextView spare2Text;
        TextView occurrence2Text;
        ImageView pinImage1;
        ImageView pinImage2;
        ImageView pinImage3;
        ImageView pinImage4;
        ImageView pinImage5;
        ImageView pinImage6;
        ImageView pinImage7;
        ImageView pinImage8;
        ImageView pinImage9;
        ImageView pinImage10;
    }
}
