/*
 * Shows a span-margin breakup as list rows with a code, name, previous span, current span margin
 * and their difference. getView reuses rows through a ViewHolder and paints alternating
 * backgrounds, with one selected row highlighted solid grey. filter narrows the items list, which
 * the caller shares, by code or name using the snapshot taken at construction, and then redraws.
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

public class CustAdap_SpanMargin_Report extends BaseAdapter  {
	Activity context;
	List<SpanMarginGetSet> items;
	private int selectedIndex;
	private int selectedColor = Color.parseColor("#525050");
	private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };
	private ArrayList<SpanMarginGetSet> arraylist;

	/**
	 * arraylist is copied from items once, here, and is what filter searches and restores from.
	 */
	public CustAdap_SpanMargin_Report(Activity context, List<SpanMarginGetSet> items) {
		super();
		this.context = context;
		this.items = items;
		selectedIndex = -1;
		this.arraylist = new ArrayList<SpanMarginGetSet>();
		this.arraylist.addAll(items);
	}

	/**
	 * Any exception from setting the index or notifying the list is caught and ignored, so the
	 * caller gets no failure signal.
	 */
	public void setSelectedIndex(int index) {
		try {
			selectedIndex = index;
			notifyDataSetChanged();
		} catch (Exception e) {
			e.getMessage();
		}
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
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = context.getLayoutInflater();

		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.layout_spanmargin_breakup, null);
			holder = new ViewHolder();
			holder.foCode = (TextView) convertView.findViewById(R.id.txtfando);
			holder.foName = (TextView) convertView
					.findViewById(R.id.txtfoName);
			holder.prevSpan = (TextView) convertView.findViewById(R.id.txtprevSpan);
			holder.spanMargin = (TextView) convertView.findViewById(R.id.txtspanMargin);
			holder.spanDiff = (TextView) convertView.findViewById(R.id.txtspanDiff);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The selected row gets the solid grey; other rows alternate by position % 2, so even
		// positions are darker. Setting a color on every call overwrites colors left on recycled
		// views.
		if (selectedIndex != -1 && position == selectedIndex) {
			convertView.setBackgroundColor(selectedColor);
		} else {
			convertView.setBackgroundColor(colors[position % colors.length]);
		}


		// All five values are shown exactly as the getters return them, with no formatting or
		// trimming.
		SpanMarginGetSet item = (SpanMarginGetSet) getItem(position);
			holder.foCode.setText(item.get_FoCode());
			holder.foName.setText(item.get_FoName());
			holder.prevSpan.setText(item.get_prevSpan());
			holder.spanMargin.setText(item.get_spanMargin());
			holder.spanDiff.setText(item.get__spanDiff());
			
			return convertView;
	}
	// Filter Class
		public void filter(String charText) {
			// Lowercasing both the query and the fields with the default locale makes the search
			// case-insensitive.
			charText = charText.toLowerCase(Locale.getDefault());
			items.clear();
			// An empty query brings back every snapshot row in its original order.
			if (charText.length() == 0) {
				items.addAll(arraylist);
			} else {
				for (SpanMarginGetSet wp : arraylist) {
					// A row matches when its code or name contains the query as a substring.
					if (wp.get_FoCode().toLowerCase(Locale.getDefault()).contains(charText)
							|| wp.get_FoName().toLowerCase(Locale.getDefault()).contains(charText)
							) {
						items.add(wp);
					}
				}
			}
			// The list redraws only after this call, and getCount then reports the filtered size.
			notifyDataSetChanged();
		}

	// TextviewHolder
	private class ViewHolder {
		TextView foCode, foName, prevSpan, spanMargin, spanDiff;
	}

}
