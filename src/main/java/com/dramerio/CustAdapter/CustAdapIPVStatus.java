/*
 * Adapts a list of IPV status records to an Android list. Each row shows who checked the record,
 * the check date, the status, the remark and the sender date-time. getView reuses recycled rows
 * through a ViewHolder kept in the view's tag. filter narrows the items list in place, using
 * arraylist (the snapshot taken in the constructor) as the full source, and then redraws. Because
 * items is the list the caller passed in, filtering also changes the caller's list.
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
import java.util.Locale;

public class CustAdapIPVStatus extends BaseAdapter {
	Activity context;
	List<IPVStatusGetSet> items;
	private int selectedIndex;
	private int selectedColor = Color.parseColor("#525050");
	private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };
	private ArrayList<IPVStatusGetSet> arraylist;
	/**
	 * arraylist is copied only once, here, so filter only ever searches and restores the records
	 * that were present at construction.
	 */
	public CustAdapIPVStatus(Activity context, List<IPVStatusGetSet> items) {
		super();
		this.context = context;
		this.items = items;
		this.arraylist = new ArrayList<IPVStatusGetSet>();
		this.arraylist.addAll(items);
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
		// The id equals the position unless an equal item appears earlier in the list, because
		// indexOf returns the first match.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = context.getLayoutInflater();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cust_adap_ipv_status, null);
			holder = new ViewHolder();
			holder.checkedBy = (TextView) convertView.findViewById(R.id.lblcheckedBy);
			holder.checkDate = (TextView) convertView.findViewById(R.id.lblcheckDate);
			holder.status = (TextView) convertView.findViewById(R.id.lblStatus);
			holder.remark=(TextView) convertView.findViewById(R.id.lblRemark);
			holder.dateTime=(TextView) convertView.findViewById(R.id.txtDtTime);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// All five TextViews are set on every call, so a recycled row shows none of the previous
		// row's text.
		IPVStatusGetSet item = (IPVStatusGetSet) getItem(position);
		holder.checkedBy.setText(item.get_checkedBy());
		holder.checkDate.setText(item.get_checkDateTime());
		holder.status.setText(item.get_checkStatus());
		holder.remark.setText(item.get_checkRemark());
		holder.dateTime.setText(item.get_senderDateTime());
		return convertView;
	}
	// Filter Class
			public void filter(String charText) {
				// The query and the compared fields are both lowercased with the default locale,
				// which makes the match case-insensitive. For example, "Pend" becomes "pend" and
				// matches a status of "PENDING".
				charText = charText.toLowerCase(Locale.getDefault());
				items.clear();
				// An empty query restores every snapshot record in its original order.
				if (charText.length() == 0) {
					items.addAll(arraylist);
				} else {
					for (IPVStatusGetSet wp : arraylist) {

						// A record is kept when its status or check date contains the query as a
						// substring, so "03" matches any date text that contains 03.
						if (wp.get_checkStatus()
								.toLowerCase(Locale.getDefault())
								.contains(charText)
								|| wp.get_checkDateTime()
										.toLowerCase(Locale.getDefault())
										.contains(charText)) {
							items.add(wp);
						}
					}
				}
				// This must run after items changes, so the list redraws with the new count.
				notifyDataSetChanged();
			}
	// TextviewHolder
	private class ViewHolder {
		TextView checkDate;
		TextView checkedBy;
		TextView status;
		TextView remark;
		TextView dateTime;
	}

}
