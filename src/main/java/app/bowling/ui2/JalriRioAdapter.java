/*
 * Adapts a list of JalriRioData items to list rows, each showing a rendered bitmap of the item's
 * pin layout and a text that the item formats against one shared reference item. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag, and setItems only swaps the backing
 * list reference.
 */
package app.bowling.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.data.PinData;
import com.norritec.data.JalriRioData;
import com.norritec.mybowling.R;

import app.bowling.stats.PinPatternRenderer;

import java.util.ArrayList;

public class JalriRioAdapter extends BaseAdapter {
    Context context;
    ArrayList<JalriRioData> items;
    /**
     * Passed unchanged to every row's formatIncidence call, so all rows are formatted against the
     * same item.
     */
    JalriRioData reference = null;
    private LayoutInflater inflater;

    public JalriRioAdapter(Context context, ArrayList<JalriRioData> items, JalriRioData reference)
    {
        inflater = LayoutInflater.from(context);
        this.context=context;
        this.items = items;
        this.reference = reference;
    }

    public void setItems(ArrayList<JalriRioData> m_items)
    {
        this.items = m_items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0..size-1 give null here, while getView indexes the list directly
        // without this check.
        int n= items.size();
        if( (position<0) || (position >=n) ){
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // When there is no recycled row, the layout is inflated once and its two views are cached
        // in a ViewHolder stored as the row's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listadapter_pin_detail, null);
            holder = new ViewHolder();
            holder.occur = convertView.findViewById(R.id.tv_occurance);
            holder.pinImage = convertView.findViewById(R.id.iv_pin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JalriRioData item = items.get(position);
        PinData pd = item.pinData;

        // A new renderer and bitmap are made on every call, recycled rows included.
        PinPatternRenderer renderer = new PinPatternRenderer(context);
        Bitmap pinBitmap = renderer.renderPins(pd);
        holder.pinImage.setImageBitmap(pinBitmap);
        holder.pinImage.setScaleType(ImageView.ScaleType.FIT_XY);
        String s = item.formatIncidence(context, reference);
        holder.occur.setText(s);

        return convertView;
    }

    static class ViewHolder {
        TextView occur;
        ImageView pinImage;
    }
}
