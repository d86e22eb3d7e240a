/*
 * Displays holdings rows in an Android list. Each row shows the scrip code, market rate, quantity,
 * total stock to two decimals, and the scrip name cut to 35 characters. filter searches the code
 * and name of the constructor's snapshot and rebuilds the items list in place. setSelectedIndex
 * highlights one row. getView reuses recycled rows through a ViewHolder in the view's tag and
 * alternates translucent backgrounds.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdapTab2 extends BaseAdapter {
	Activity context;
	List<Tab2GetSet> items;
	private int selectedIndex;
	private int selectedColor = Color.parseColor("#525050");
	private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };
	DecimalFormat format = new DecimalFormat("0.00");
	String state = "yes";
	private ArrayList<Tab2GetSet> arraylist;
	int tally = 0;
	/**
	 * items is changed in place by filter, so the caller's list changes too. arraylist keeps the
	 * full set of rows as they were at construction.
	 */
	public CustAdapTab2(Activity context, List<Tab2GetSet> items) {
		super();
		this.context = context;
		this.items = items;
		selectedIndex = -1;
		this.arraylist = new ArrayList<Tab2GetSet>();
		this.arraylist.addAll(items);
	}

	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
		state = "no";
	}

	@Override
	public int getCount() {
		return items.size();
	}
	// Filter Class
		public void filter(String charText) {
			// Lowercasing with the default locale on both sides makes the match case-insensitive.
			charText = charText.toLowerCase(Locale.getDefault());
			items.clear();
			// An empty query restores all snapshot rows in order.
			if (charText.length() == 0) {
				items.addAll(arraylist);
			} else {
				for (Tab2GetSet wp : arraylist) {
					// A row is kept when its code or name contains the query. For example, "abc"
					// matches a code "ABC01".
					if (wp.getscripCode().toLowerCase(Locale.getDefault()).contains(charText)
							|| wp.getscripName().toLowerCase(Locale.getDefault()).contains(charText)
							) {
						items.add(wp);
					}
				}
			}
			// The list redraws with the new count only after this call.
			notifyDataSetChanged();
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
			convertView = inflater.inflate(R.layout.row_fragment_tab2,
					null);
			holder = new ViewHolder();
			holder.scripCode = (TextView) convertView.findViewById(R.id.lblscripCode);
			holder.narration = (TextView) convertView.findViewById(R.id.lblNarration);
			holder.quantity = (TextView) convertView.findViewById(R.id.lblQuantity);
			holder.marketValue= (TextView) convertView.findViewById(R.id.lblMarketval);
			holder.totalStock= (TextView) convertView.findViewById(R.id.lblTotStk);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// Each branch sets a color, so a recycled view never keeps the previous row's background.
		if (selectedIndex != -1 && position == selectedIndex) {
			convertView.setBackgroundColor(selectedColor);
		} else {
			convertView.setBackgroundColor(colors[position % colors.length]);
		}

		Tab2GetSet item = (Tab2GetSet) getItem(position);
		 DecimalFormat df = new DecimalFormat("0.00");
		 
		holder.scripCode.setText(item.getscripCode());
		holder.marketValue.setText(item.getmrktRate());
		holder.quantity.setText(item.getQuantity());
		
		Double hvalue = 0.0;
		// getTotalStk must return a numeric string. parseDouble has no surrounding catch here, so
		// a non-numeric value throws out of getView.
		hvalue = Double.parseDouble(item.getTotalStk());
		// The "0.00" pattern always shows two decimals: 7 becomes "7.00" and 1234.5 becomes
		// "1234.50".
		String totstk = df.format(hvalue);
		holder.totalStock.setText(totstk);
		
		// Names longer than 35 characters are cut to their first 35, characters 0 to 34. Shorter
		// names are shown whole.
		if(item.getscripName().length() > 35)
		{
			holder.narration.setText(item.getscripName().substring(0,35));
		}
		else
		{
			holder.narration.setText(item.getscripName());
		}
		return convertView;
	}

	// TextviewHolder
	private class ViewHolder {
		TextView scripCode;
		TextView narration;
		TextView quantity;
		TextView marketValue;
		TextView totalStock;
	}
}
