/*
 * Feeds a list view with one row per pin-leave record: a ten-pin diagram marking the listed pins
 * as down, the occurrence and spare counts with percentages, and a split label. Rows are inflated
 * once and their views cached in a ViewHolder tag; each getView call then rewrites every field so
 * a recycled row shows only the current record.
 */
package jalririo.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.bowling.stats.SplitChecker;

import com.norritec.data.JalriRioData;
import com.norritec.mybowling.R;

import java.util.ArrayList;

public class JalriRioAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    ArrayList<JalriRioData> pins;


    public JalriRioAdapter(Context context, ArrayList<JalriRioData> pins) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.pins = pins;
    }

    /**
     * Replaces the shared list reference without notifying observers; notifyDataSetChanged has to
     * be called afterwards for the view to redraw.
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
        // Out-of-range positions return null rather than throwing.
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
        if (view == null) {
            view = inflater.inflate(R.layout.pin_stat_list_adapter, null);
            holder = new ViewHolder();
            holder.occurrenceText = (TextView) view.findViewById(R.id.tv_occurance);
            holder.spareText = (TextView) view.findViewById(R.id.tv_spare);
            holder.splitText = (TextView) view.findViewById(R.id.tv_split);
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
        // Resetting every pin to the up image matters on recycled rows, which still carry the
        // previous record's down pins.
        for (int i = 0; i < 10; i++) img[i].setImageResource(R.drawable.pin_up); //set all pins up
        for (int i = 0; i < ps.pinString.length(); i++) {
            // Each character minus 0x30, the code of '0', gives a pin number; for "24" the down
            // image goes to img[1] and img[3].
            int pin_num = (int) ps.pinString.charAt(i) - 0x30;
            img[pin_num - 1].setImageResource(R.drawable.pin_dn); //set listed pins down
        }
        // The percentage is pinsHit over pinsTotal times 100, so 30 of 240 prints the INCIDENCE
        // string followed by " : 30 (12.5 %)".
        holder.occurrenceText.setText(String.format("%s : %d (%.1f %%)", context.getString(R.string.INCIDENCE), ps.pinsHit, ps.pinsHit * 100.0 / ps.pinsTotal));
        // The spare share is secondHits over pinsHit, so 12 of those 30 prints the SPARE string
        // followed by " : 12 (40.0 %)".
        holder.spareText.setText(String.format("%s : %d (%.1f %%)", context.getString(R.string.SPARE), ps.secondHits, ps.secondHits * 100 / (double) ps.pinsHit));

        // SplitChecker is built from the same pin string, and the label is cleared for non-splits
        // so a recycled row does not keep a stale split text.
        SplitChecker splt = new SplitChecker(ps.pinString);
        if (splt.isSplit())
            holder.splitText.setText(context.getString(R.string.SPLIT));
        else holder.splitText.setText("");

        return view;
    }

    static class ViewHolder {
        TextView occurrenceText;
        TextView spareText;
        TextView splitText;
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
