/*
 * Feeds short- and long-term gain rows into an Android list. Each row shows a caption, total buy
 * and sell values, overall gain or loss, and total gain. The row layout is chosen from the shared
 * Constants.pageName, and only the value "ShortLongTermReport" selects a layout, so that field
 * must hold it before the list first draws. filter rebuilds the items list from the constructor's
 * snapshot by caption match. setSelectedIndex marks one row for a solid highlight; both methods
 * trigger a redraw.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.Common.Constants;
import com.dramerio.drawerwithswipetabs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdapShortTaxation extends BaseAdapter {
	Activity context;
	List<CustShortTaxationDetSet> items;
	private int selectedIndex;
	private int selectedColor = Color.parseColor("#525050");
	private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };
	DecimalFormat format = new DecimalFormat("#.00");
	String state = "yes";
	private ArrayList<CustShortTaxationDetSet> arraylist;
	int tally = 0;
	/**
	 * items is the caller's list and is changed in place by filter. arraylist is the fixed
	 * snapshot that filter searches. Starting selectedIndex at -1 means no row is highlighted.
	 */
	public CustAdapShortTaxation(Activity context, List<CustShortTaxationDetSet> items) {
		super();
		this.context = context;
		this.items = items;
		selectedIndex = -1;
		this.arraylist = new ArrayList<CustShortTaxationDetSet>();
		this.arraylist.addAll(items);
	}

	/**
	 * Notifying makes the list call getView again, so the highlighted row changes at once.
	 */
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
			// Lowercasing both sides with the default locale makes the search case-insensitive.
			// For example, "Short" matches a caption "SHORT TERM GAIN".
			charText = charText.toLowerCase(Locale.getDefault());
			items.clear();
			// An empty query puts every snapshot row back in its original order.
			if (charText.length() == 0) {
				items.addAll(arraylist);
			} else {
				for (CustShortTaxationDetSet wp : arraylist) {
					// Only the caption is compared here, as a substring match.
					if (wp.getCaption().toLowerCase(Locale.getDefault()).contains(charText)
							|| wp.getCaption().toLowerCase(Locale.getDefault()).contains(charText)
							) {
						items.add(wp);
					}
				}
			}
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
			// A view is inflated only when pageName equals "ShortLongTermReport". The findViewById
			// lookups below need an inflated view, so this adapter relies on that value.
			if(Constants.pageName.equals("ShortLongTermReport")){
				convertView = inflater.inflate(R.layout.ld_shortlongterm_report_row,
						null);
			}
			holder = new ViewHolder();
			holder.caption = (TextView) convertView.findViewById(R.id.lblGDScrCd);
			holder.totalBuyValue = (TextView) convertView.findViewById(R.id.lblshorTerm);
			holder.totalSellValue = (TextView) convertView.findViewById(R.id.lbllongTerm);
			holder.cutOffRate= (TextView) convertView.findViewById(R.id.lblcutOffRate);
			holder.totalGain= (TextView) convertView.findViewById(R.id.lblspecProLoss);
			holder.scripName= (TextView) convertView.findViewById(R.id.lblscripName);
			holder.overallGainLoss=(TextView)convertView.findViewById(R.id.lbllongTax);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The try covers both the background and the text. An exception from a getter, such as
		// calling trim on a null field, stops filling the row, but the view is still returned.
		try{
		if (selectedIndex != -1 && position == selectedIndex) {
			convertView.setBackgroundColor(selectedColor);
		} 
		else {
			// Example: position 4 gives 4 % 2 = 0 and the darker shade; position 5 gives 1 and the
			// lighter one. Every unselected row gets a color, which overwrites any highlight left
			// on a recycled view.
			int colorPos = position % colors.length;
			convertView.setBackgroundColor(colors[colorPos]);
		}
		
		// These two views are hidden on every call, so they also stay hidden when a view is
		// recycled.
		holder.scripName.setVisibility(View.GONE);
		holder.cutOffRate.setVisibility(View.GONE);
		
			CustShortTaxationDetSet item = (CustShortTaxationDetSet) getItem(position);
			// trim removes surrounding whitespace from each value before it is shown.
			holder.caption.setText(item.getCaption().trim());
			holder.totalBuyValue.setText(item.getTotBuyVal().trim());
			holder.totalSellValue.setText(item.getTotSellVal().trim());
			holder.overallGainLoss.setText(item.getOverGainLoss().trim());
			holder.totalGain.setText(item.getTotGain().trim());
			
		}catch (Exception e) {e.getMessage();}
		return convertView;
	}

	// TextviewHolder
	private class ViewHolder {
		TextView caption;
		TextView totalBuyValue;
		TextView totalSellValue;
		TextView cutOffRate;
		TextView totalGain;
		TextView scripName;
		TextView overallGainLoss;
	}
}
