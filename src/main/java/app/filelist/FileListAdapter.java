/*
 * Binds a list of SafEntry items to list rows that show a name, a detail line and an icon or image
 * thumbnail, plus a checkbox. getView reuses row views through ViewHolder. One shared listener
 * sends checkbox clicks to onCheckChanged, which finds the entry from the row position stored in
 * the checkbox tag. setItems only swaps the list, so the caller must refresh the view afterwards.
 */
package app.filelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.mybowling.R;

import app.cache.ImageLoader;
import com.norritec.fm_saf.SafEntry;

import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public ImageLoader imageLoader;
	ArrayList<SafEntry> items;
	Context context;

	public FileListAdapter(Context context, ArrayList<SafEntry> items) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;

		// A single loader is shared by every row and is used only for jpg and png files.
		imageLoader = new ImageLoader(context,true);
	}

	//set new items in the adapter , call notifyDataSetChanged after this
	public void setItems(ArrayList<SafEntry> items){
		this.items = items;
	}

	static class ViewHolder {
		TextView nameText;
		TextView detailText;
		ImageView icon;
		CheckBox checkBox;
	}


	/**
	 * The tag holds the row position as an Integer set in getView; the entry's checked flag is
	 * copied from the box, and the list is redrawn so rows show the new state.
	 */
	public void onCheckChanged(View v) {
		CheckBox cb = (CheckBox) v;
		int pos;
		pos = (int)v.getTag();
		SafEntry e = items.get(pos);
		e.setChecked(cb.isChecked());
		items.set(pos, e);
		notifyDataSetChanged();		// refresh the list
	}

	View.OnClickListener checkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onCheckChanged(v);
		}
	};

	public int getCount() {
		return items.size();
	}

	/**
	 * An index outside the list returns null rather than throwing, while getView indexes the list
	 * directly.
	 */
	public Object getItem(int i) {
		int nsize = items.size();
		if( i>=0 && i< nsize){
			return items.get(i);
		}else{
			return null;
		}
	}

	/**
	 * The row position doubles as the id, so ids change whenever the list is replaced.
	 */
	public long getItemId(int i) {
		return i;
	}



	public View getView(int i, View arg1, ViewGroup arg2) {
		View v = arg1;
		ViewHolder holder;
		// A ViewHolder keeps references to childrens views to avoid unneccessary calls
		// to findViewById() on each row.
		if (v == null) {
			// New rows are inflated without a parent and keep their holder in the row tag for
			// later reuse.
			v = inflater.inflate(R.layout.row_file, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) v.findViewById(R.id.iv_icon);
			holder.nameText = (TextView) v.findViewById(R.id.tv_name);
			holder.detailText = (TextView) v.findViewById(R.id.tv_detail);
			holder.checkBox = (CheckBox) v.findViewById(R.id.cb_select);

			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		SafEntry e = items.get(i);

		holder.nameText.setText(e.name);

		// The position is set again on every bind, because a recycled row can move to another
		// position; a stale tag would make a click change the wrong entry.
		holder.checkBox.setTag(i); //store position in tag
		holder.checkBox.setChecked(e.isChecked());
		holder.checkBox.setOnClickListener(checkListener);
		// The checkbox is hidden in every row, so users cannot click it, although its tag, state
		// and listener are still set.
		holder.checkBox.setVisibility(View.GONE);			//hide it

		if (e.directory) {
			//set folder icon
			holder.nameText.setText(e.name);
			// Folders show their child count and size, e.g. "3 items , " followed by the formatted
			// size.
			holder.detailText.setText(e.childCount + " items , " + e.formatSize());
			holder.icon.setImageResource(R.drawable.ic_folder);

		} else {
			//set file icon
			holder.nameText.setText(e.name);
			holder.detailText.setText(e.formatDate() + " , " + e.formatSize());

			//get file extension
			String extension = e.name.substring(e.name.lastIndexOf(".") + 1);

			// The extension is the text after the last dot; a name with no dot gives the whole
			// name, e.g. "README", which ends up with the generic file icon, while "photo.JPG"
			// matches jpg regardless of case and goes to the image loader.
			if ((extension.compareToIgnoreCase("jpg") != 0)&&(extension.compareToIgnoreCase("png") != 0)) {
				//not image , use extension to get icon resource id
				if (extension.compareToIgnoreCase("CSV") == 0) {
					holder.icon.setImageResource(R.drawable.ic_csv);
				} else if (extension.compareToIgnoreCase("gpx") == 0) {
					holder.icon.setImageResource(R.drawable.ic_gpx);
				} else if (extension.compareToIgnoreCase("kml") == 0) {
					holder.icon.setImageResource(R.drawable.ic_kml);
				} else if (extension.compareToIgnoreCase("nmea") == 0) {
					holder.icon.setImageResource(R.drawable.ic_nmea);
				} else if (extension.compareToIgnoreCase("mp3") == 0) {
					holder.icon.setImageResource(R.drawable.ic_mp3);
				} else if (extension.compareToIgnoreCase("mp4") == 0) {
					holder.icon.setImageResource(R.drawable.ic_mp4);
				} else if (extension.compareToIgnoreCase("pdf") == 0) {
					holder.icon.setImageResource(R.drawable.ic_pdf);
				} else if (extension.compareToIgnoreCase("db") == 0) {
					holder.icon.setImageResource(R.drawable.ic_db);
				} else if (extension.compareToIgnoreCase("zip") == 0) {
					holder.icon.setImageResource(R.drawable.ic_zip);
				} else if (extension.compareToIgnoreCase("json") == 0) {
					holder.icon.setImageResource(R.drawable.ic_json);
				} else if (extension.compareToIgnoreCase("tsv") == 0) {
					holder.icon.setImageResource(R.drawable.ic_tsv);
				} else if (extension.compareToIgnoreCase("jpg") == 0) {
					holder.icon.setImageResource(R.drawable.ic_image);
				} else if (extension.compareToIgnoreCase("jpeg") == 0) {
					holder.icon.setImageResource(R.drawable.ic_image);
				} else if (extension.compareToIgnoreCase("png") == 0) {
					holder.icon.setImageResource(R.drawable.ic_image);
				} else if (extension.compareToIgnoreCase("txt") == 0) {
					holder.icon.setImageResource(R.drawable.ic_txt);
				} else {
					//unknown type
					holder.icon.setImageResource(R.drawable.ic_file);
				}
			} else {
				// jpg or png , let the image loader show it
				imageLoader.displayImage(e.uri.toString(), holder.icon);
			}

		}
		// The returned row is either newly inflated or the recycled one passed in, now filled for
		// position i.
		return v;

	}
}
