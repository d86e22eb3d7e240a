/*
 * Supplies the rows of an Android list of friend-referral records. Each row shows the new client's
 * name, mobile number, client code, chosen reward and account-open date. getView reuses recycled
 * row views through a ViewHolder stored in the view's tag, so each row's TextViews are looked up
 * only once. Rows alternate between two translucent shades, and setSelectedIndex paints one row
 * solid grey and asks the list to redraw.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import java.util.ArrayList;
import java.util.List;

public class CustAdapFriendRefer extends BaseAdapter {
	Activity context;
	List<FriendGetSet> items;
	private int selectedIndex;
	private int selectedColor = Color.parseColor("#525050");
	private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };
	String state = "yes";
	private ArrayList<FriendGetSet> arraylist;
	int tally = 0;
	/**
	 * The caller's list is kept by reference as the live data, and arraylist takes a separate copy
	 * of its current contents. selectedIndex starts at -1, so no row is highlighted at first.
	 */
	public CustAdapFriendRefer(Activity context, List<FriendGetSet> items) {
		super();
		this.context = context;
		this.items = items;
		selectedIndex = -1;
		this.arraylist = new ArrayList<FriendGetSet>();
		this.arraylist.addAll(items);
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		// notifyDataSetChanged makes the list call getView again, which is how the new highlight
		// appears.
		notifyDataSetChanged();
		state = "no";
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so with duplicate items a later row reports the
		// earlier row's index as its id.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = context.getLayoutInflater();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_friend_refer_list,
					null);
			holder = new ViewHolder();
			holder.accountOpenDate = (TextView) convertView.findViewById(R.id.lblNCScrCd);
			holder.newClientCode = (TextView) convertView.findViewById(R.id.lblNCAvg);
			holder.reward = (TextView) convertView.findViewById(R.id.lblNCMktRt);
			holder.detail = (TextView) convertView.findViewById(R.id.NCDetail);
			holder.mobile=(TextView)convertView.findViewById(R.id.txtmob);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Every branch sets a background, because a recycled view keeps the previous row's color.
		// For example, position 0 gets 0xAA000000 and position 3 gets 0xAA5F5F5F (3 % 2 = 1),
		// unless that position is the selected one.
		if (selectedIndex != -1 && position == selectedIndex) {
			convertView.setBackgroundColor(selectedColor);
		} else {
			convertView.setBackgroundColor(colors[position % colors.length]);
		}

		FriendGetSet item = (FriendGetSet) getItem(position);
		// An exception from any getter is caught, and the row is returned with only the text that
		// was set before the failure.
		try {
			holder.detail.setText(item.get_newClientName());
			 // An empty number leaves the mobile TextView unchanged rather than clearing it.
			 if (!item.get_newClientMobNo().isEmpty()) {
				 holder.mobile.setText("Mobile Number: "+item.get_newClientMobNo());
			} 
			holder.newClientCode.setText(item.get_newClientCode());
			holder.reward.setText(item.get_chooseReward());
			holder.accountOpenDate.setText(item.get_newAccountOpenDate());
		} catch (Exception e) {
			e.getMessage();
		}
		return convertView;
	}

	// TextviewHolder
	private class ViewHolder {
		TextView accountOpenDate;
		TextView newClientCode;
		TextView reward;
		TextView detail;
		TextView mobile;
	}
}
