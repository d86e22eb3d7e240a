/*
 * Turns a list of Holding objects into rows of the nsdl_hld_rows layout, with ISIN code, holding,
 * quantity, market rate, market value and detail text. The caller's list is the live data shown. A
 * private copy taken in the constructor is what filter rebuilds it from, so a search can narrow
 * the rows and then restore them. setSelectedIndex and getView work together: the row at the
 * selected position gets one color, and every other row alternates between two.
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

public class CustAdaNSDLHld extends BaseAdapter {

	Activity activity;
	/**
	 * This is the caller's own list, not a copy; filter clears and refills it, so the caller sees
	 * the filtered contents too.
	 */
	List<Holding> holdings;
	/**
	 * Snapshot of the items at construction time; filter restores only these, so items added to
	 * the caller's list later are lost on the next filter.
	 */
	private ArrayList<Holding> arraylist;

	private int selectedColor = Color.parseColor("#525050");

	/**
	 * Row stripes picked by position modulo the array length: even positions get the first entry
	 * and odd positions the second.
	 */
	private final int[] colors = new int[] {
		0xAA000000, 
		0xAA5F5F5F};


	private int selectedIndex;

	public CustAdaNSDLHld(Activity activity, List<Holding> holdings) {

		this.activity = activity;
		this.holdings = holdings;

		// -1 means no row is highlighted.
		this.selectedIndex = -1;

		this.arraylist = new ArrayList<Holding>();
		this.arraylist.addAll(holdings);
	}

	public void setSelectedIndex(int ind){
		selectedIndex = ind;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return holdings.size();
	}

	public void filter(String charText) {
		// charText must not be null. A row is kept when its ISIN code or detail text contains the
		// lowercased query, so "abc" keeps a detail of "xABCy", and an empty query brings back
		// every snapshot item.
		charText = charText.toLowerCase(Locale.getDefault());
		holdings.clear();
		if (charText.length() == 0) {
			holdings.addAll(arraylist);
		} 
		else
		{
			for (Holding aholding : arraylist) 
			{
				if (aholding.getisinCode().toLowerCase(Locale.getDefault()).contains(charText) || aholding.getHldDetail().toLowerCase(Locale.getDefault()).contains(charText)) 
				{
					holdings.add(aholding);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return holdings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the index of the first equal element, so two equal items share the lower
		// position as their id.
		return holdings.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();


		ViewHolder viewHolder = null;
		// Views are looked up once per inflated row and cached in its tag; recycled rows reuse the
		// holder and skip findViewById.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.nsdl_hld_rows, null);
			viewHolder = new ViewHolder();

			viewHolder.isinCodeView= (TextView) convertView.
					findViewById(R.id.lblNSDLHldIsinCd);

			viewHolder.holdingView= (TextView) convertView.
					findViewById(R.id.lblNSDLHldHolding);

			viewHolder.qtyView = (TextView) convertView.
					findViewById(R.id.lblNSDLHldQty);

			viewHolder.mktRateView = (TextView) convertView.
					findViewById(R.id.lblNSDLHldMktRt); 

			viewHolder.mktValView = (TextView) convertView.
					findViewById(R.id.lblNSDLHldMktVal);


			viewHolder.detailView  = (TextView) convertView.
					findViewById(R.id.NSDLHldDetail);

			convertView.setTag(viewHolder);  

		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set a color, so a recycled row never keeps an old highlight; a
		// non-selected position 3 gets colors[3 % 2], which is colors[1].
		if (selectedIndex != -1 && position == selectedIndex ) {                
			convertView.setBackgroundColor(selectedColor);
		} 
		else {
			int colorPos = position % colors.length;
			convertView.setBackgroundColor(colors[colorPos]);

		}

		Holding holding = (Holding) getItem(position);
		viewHolder.isinCodeView.setText(holding.getisinCode());
		viewHolder.holdingView.setText(holding.getHolding());
		viewHolder.qtyView.setText(holding.getQty());
		viewHolder.mktRateView.setText(holding.getMktRt());
		viewHolder.mktValView.setText(holding.getMktVal());
		viewHolder.detailView.setText(holding.getHldDetail());
		return convertView;
	}


	private class ViewHolder{
		TextView isinCodeView;
		TextView holdingView;
		TextView qtyView;
		TextView mktRateView;
		TextView mktValView;
		TextView detailView;
	}}
