package app.places;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritec.data.LocationData;
import com.norritec.mybowling.Myapp;
import com.norritec.mybowling.R;

import java.util.ArrayList;

/**
 * One row per LocationData, showing only its locationName.
 */
public class PlaceAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    ArrayList<LocationData> places;

    Myapp app;

    /**
     * view holder for one place list row
     */
    static class PlaceRowHolder {
        TextView placeName;
    }


    public PlaceAdapter(Context context, Activity activity, ArrayList<LocationData> item) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = LayoutInflater.from(context);

        this.context = context;
        this.places = item;
        app = (Myapp) activity.getApplication();
    }

    /**
     * Replaces the list reference only. The caller has to refresh the list for the change to show.
     */
    public void setPlaces(ArrayList<LocationData> item) {
        this.places = item;
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        int count = places.size();
        if (position >= 0 && position < count) {
            return places.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaceRowHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            // Inflates only when no recycled row is given. The holder is kept as the view's tag so
            // reused rows skip the lookups.
            convertView = inflater.inflate(R.layout.listadapter_place_ex, null);
            // Creates a ViewHolder and store a reference to the child view
            // we want to bind data to.
            holder = new PlaceRowHolder();
            holder.placeName = (TextView) convertView.findViewById(R.id.tv_place);
            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextView.
            holder = (PlaceRowHolder) convertView.getTag();
        }

        LocationData item = places.get(position);
        // Only the name is set, so a reused row needs nothing else reset.
        holder.placeName.setText(item.locationName);

        return convertView;
    }


}
