/*
 * Supplies spinner rows that show each user's team name and thumbnail, using the same layout for
 * the closed view and the dropdown. Both view callbacks go through getItemView, which reuses
 * recycled views through a ViewHolder kept in the view's tag. The users field, not the list handed
 * to the superclass, drives the count, the items and the binding.
 */
package app.transfer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritec.data.UserTeamData;
import com.norritec.mybowling.R;

import app.bowling.UserDatabase;

import java.util.ArrayList;

public class UserSpinnerAdapter extends ArrayAdapter<UserTeamData> {
	final String logTag = "bowlapp";
	LayoutInflater inflater;
	Context context;
	ArrayList<UserTeamData> users;

	/**
	 * Holds the name and icon views so the lookups happen once for each inflated layout.
	 */
	static class ViewHolder {
		TextView nameView;
		ImageView iconView;

		public ViewHolder(View layout) {
			nameView = (TextView) layout.findViewById(R.id.tv_user);
			iconView = (ImageView) layout.findViewById(R.id.iv_icon);
		}
	}

	public UserSpinnerAdapter(Context context, int layout_id, ArrayList<UserTeamData> users) {
		super(context,R.layout.spinner_user_adapter, users);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.users = users;
	}

	@Override
	public View getDropDownView(int pos, View CV, ViewGroup parent) {
		Log.d(logTag, "getDropDownView: " );
		return getItemView(pos, CV, parent);
	}

	@Override
	public View getView(int pos, View CV, ViewGroup parent) {
		Log.d(logTag, "getView: " );
		return getItemView(pos, CV, parent);
	}

	/**
	 * A recycled view must have been built here, because its tag is cast to ViewHolder. The
	 * thumbnail is loaded again every time a row is bound.
	 */
	public View getItemView(int pos, View CV, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (CV == null) {
			view = inflater.inflate(R.layout.spinner_user_adapter, null); //The view is obtained from the XML file
			holder = new ViewHolder(view);
			holder.nameView = (TextView) view.findViewById(R.id.tv_user);
			holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
			view.setTag(holder);
		} else {
			view = CV;
			holder = (ViewHolder) view.getTag();
		}
		UserTeamData user1;
		user1 = users.get(pos);
		holder.nameView.setText(user1.teamName);
		holder.iconView.setImageBitmap(UserDatabase.loadThumbnail(context, user1));
		return view;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public UserTeamData getItem(int pos) {
		return users.get(pos);
	}

	/**
	 * getCount, getItem and getItemView read this field, so the new list is shown only after the
	 * spinner redraws.
	 */
	public void setUsers(ArrayList<UserTeamData> users) {
		this.users = users;
	}
}
