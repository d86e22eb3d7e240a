/*
 * Binds PoOpenValGetSet scrips to the brock_report_row layout, filling its views with scrip code,
 * name, open stock, market rate and secAmt. The caller's list is filtered in place and refilled
 * from a copy taken in the constructor. One selected position gets its own background, and the
 * other rows alternate between two colors by position.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdaPoOpenVal extends BaseAdapter {

	Activity activity;
	/**
	 * The caller's list itself; filter clears and refills it, so the caller's collection changes
	 * as well.
	 */
	List<PoOpenValGetSet> scrips;
	/**
	 * Copy of the scrips as they were at construction; it is the only source filter restores from.
	 */
	private ArrayList<PoOpenValGetSet> arraylist;


	private int selectedColor = Color.parseColor("#525050");

	/**
	 * Two alternating row colors, chosen by position % 2.
	 */
	private final int[] colors = new int[] {
		0xAA000000, 
		0xAA2C2C2C};


	private int selectedIndex;

	public CustAdaPoOpenVal(Activity activity, List<PoOpenValGetSet> scrips) {

		this.activity = activity;
		this.scrips = scrips;

		// -1 means nothing is highlighted.
		this.selectedIndex = -1;

		this.arraylist = new ArrayList<PoOpenValGetSet>();
		this.arraylist.addAll(scrips);
	}

	public void setSelectedIndex(int ind){
		// notifyDataSetChanged makes the list redraw so the highlight moves at once; passing -1
		// removes it.
		selectedIndex = ind;
		notifyDataSetChanged();
	}

	public void filter(String charText) {
		// charText must not be null. Matching is a case-insensitive substring test on scrip code
		// or scrip name: "abc" keeps a name "xABCy", and an empty query restores the whole
		// snapshot.
		charText = charText.toLowerCase(Locale.getDefault());
		scrips.clear();
		if (charText.length() == 0) {
			scrips.addAll(arraylist);
		} 
		else
		{
			for (PoOpenValGetSet aScrip : arraylist) 
			{
				if (aScrip.get_scripCode().toLowerCase(Locale.getDefault()).contains(charText) || aScrip.get_scripName().toLowerCase(Locale.getDefault()).contains(charText)) 
				{
					scrips.add(aScrip);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count follows the filtered list, and filter leaves selectedIndex as it is, so a
		// stored index then refers to whichever item now sits at that position.
		return scrips.size();
	}

	@Override
	public Object getItem(int position) {
		return scrips.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf gives the first equal element, so duplicates share the lower id.
		return scrips.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		try
		{
			LayoutInflater inflater = activity.getLayoutInflater();


			ViewHolder viewHolder = null;
			// The holder caches the looked-up views in the row's tag, so a recycled row binds
			// without repeating findViewById.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.brock_report_row, null);
				viewHolder = new ViewHolder();
				viewHolder.scripCodeView= (TextView) convertView.
						findViewById(R.id.lblClientCode);

				viewHolder.openStockView= (TextView) convertView.
						findViewById(R.id.lblgrossbro);

				viewHolder.marketRateView = (TextView) convertView.
						findViewById(R.id.lblrefamt);


				viewHolder.secAmountView = (TextView) convertView.
						findViewById(R.id.lblNetBrk); 

				viewHolder.exchView = (TextView) convertView.
						findViewById(R.id.txtExch);

				viewHolder.scripNameView  = (TextView) convertView.
						findViewById(R.id.txtclientName);

				viewHolder.layoutView  = (LinearLayout) convertView.
						findViewById(com.google.android.material.R.id.layout);


				convertView.setTag(viewHolder);  

			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Every row gets a background in one of the two branches: the selected position takes
			// selectedColor, and position 5 otherwise takes colors[5 % 2], which is colors[1].
			if (selectedIndex != -1 && position == selectedIndex ) 
			{                
				convertView.setBackgroundColor(selectedColor);
			} 
			else 
			{
				int colorPos = position % colors.length;
				convertView.setBackgroundColor(colors[colorPos]);

			}

			PoOpenValGetSet report = (PoOpenValGetSet) getItem(position);
			// The brokerage row's views are reused: lblClientCode shows the scrip code and the
			// brokerage views show stock, rate and amount.
			viewHolder.scripCodeView.setText(report.get_scripCode());
			viewHolder.openStockView.setText(report.get_openStk());
			viewHolder.scripNameView.setText(report.get_scripName());
			viewHolder.marketRateView.setText(report.get_MktRate());
			viewHolder.secAmountView.setText(report.get_secAmt());

		}
		catch(Exception ex)
		{
			ex.getMessage();
		}

		return convertView;
	}


	private class ViewHolder{
		TextView scripCodeView;
		TextView openStockView;
		TextView marketRateView;
		TextView secAmountView;
		TextView exchView;
		TextView scripNameView;
		LinearLayout layoutView;
	}
}
