/*
 * Binds PoScripAlGetSet allocations to card_scripalloc_layout rows with scrip code, name,
 * quantity, market rate, stock value, sector name and sector percentage. The caller's list is what
 * getCount and getItem read. filter clears that list and refills it from a copy made in the
 * constructor, then tells the view to redraw.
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

public class CustAdaScripAlloc extends BaseAdapter {

	Activity activity;
	/**
	 * The caller's own list; filter mutates it in place, so the caller's collection shrinks and
	 * grows with the search.
	 */
	List<PoScripAlGetSet> scripAllocs;
	/**
	 * Constructor-time snapshot that filter copies matches from; items added to the caller's list
	 * afterwards are not in it.
	 */
	private ArrayList<PoScripAlGetSet> arraylist;

	private int selectedColor = Color.parseColor("#525050");

	private final int[] colors = new int[] {
		0xAA000000, 
		0xAA5F5F5F};


	private int selectedIndex;

	public CustAdaScripAlloc(Activity activity, List<PoScripAlGetSet> scripalls) {

		this.activity = activity;
		this.scripAllocs = scripalls;
		this.arraylist = new ArrayList<PoScripAlGetSet>();

		// The copy is taken from the list just stored, which is the same object the caller passed
		// in.
		this.arraylist.addAll(this.scripAllocs);
	}


	@Override
	public int getCount() {
		return scripAllocs.size();
	}

	@Override
	public Object getItem(int position) {
		return scripAllocs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the first index holding an equal item, so equal allocations share the lower id.
		return scripAllocs.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();

		ViewHolder viewHolder = null;
		// All seven text views are looked up once per inflated card and kept in its tag; recycled
		// cards reuse them.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.card_scripalloc_layout, null);
			viewHolder = new ViewHolder();

			viewHolder.scripCodeView= (TextView) convertView.
					findViewById(R.id.lblscripCode);

			viewHolder.scripNameView= (TextView) convertView.
					findViewById(R.id.GCDetailCO);

			viewHolder.quantityView=(TextView) convertView.
					findViewById(R.id.lblQty);

			viewHolder.mktRateView=(TextView) convertView.
					findViewById(R.id.lblmktRate);

			viewHolder.stockValView=(TextView) convertView.
					findViewById(R.id.lblstockVal);

			viewHolder.sectorNameView=(TextView) convertView.
					findViewById(R.id.lblsecName);

			viewHolder.sectorPerView=(TextView) convertView.
					findViewById(R.id.secPer);

			convertView.setTag(viewHolder);  

		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Each getter's text goes into its matching view, in the same order as the fields were
		// found above.
		PoScripAlGetSet scrip = (PoScripAlGetSet) getItem(position);
		viewHolder.scripCodeView.setText(scrip.get_ScripCode());
		viewHolder.scripNameView.setText(scrip.get_ScripName());
		viewHolder.quantityView.setText(scrip.get_Quantity());
		viewHolder.mktRateView.setText(scrip.get_MktRate());
		viewHolder.stockValView.setText(scrip.get_StockVal());
		viewHolder.sectorNameView.setText(scrip.get_SectorName());	
		viewHolder.sectorPerView.setText(scrip.get_SectorPer());
		return convertView;
	}



	public void filter(String charText) {
		// charText must not be null. A scrip stays when its name or code contains the lowercased
		// query, so "abc" keeps a code "xABCy". An empty query restores the full snapshot.
		charText = charText.toLowerCase(Locale.getDefault());
		scripAllocs.clear();
		if (charText.length() == 0) {
			scripAllocs.addAll(arraylist);
		} 
		else
		{
			for (PoScripAlGetSet aScrp : arraylist) 
			{
				if (aScrp.get_ScripName().toLowerCase(Locale.getDefault()).contains(charText) || aScrp.get_ScripCode().toLowerCase(Locale.getDefault()).contains(charText)) 
				{
					scripAllocs.add(aScrp);
				}
			}
		}
		notifyDataSetChanged();
	}

	private class ViewHolder{
		TextView scripNameView;
		TextView scripCodeView;
		TextView quantityView;
		TextView mktRateView;
		TextView stockValView;
		TextView sectorNameView;
		TextView sectorPerView;
	}
}
