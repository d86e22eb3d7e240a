/*
 * Shows PortGetSet sector entries as sector_rows with sector name, stock value and stock
 * percentage. The caller's list is displayed directly; filter clears it and refills it from a
 * constructor-time copy. One selected position gets its own background, and the others alternate
 * between two colors.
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

public class CustAdaSectorAlloc extends BaseAdapter {

	Activity activity;
	/**
	 * The caller's list, shown as is and changed in place by filter.
	 */
	List<PortGetSet> sectors;

	private int selectedColor = Color.parseColor("#525050");

	private final int[] colors = new int[] {
		0xAA000000, 
		0xAA5F5F5F};

	private int selectedIndex;
	/**
	 * Snapshot of the entries passed to the constructor; it is the only source filter restores
	 * from.
	 */
	private ArrayList<PortGetSet> arraylist;

	public CustAdaSectorAlloc(Activity activity, List<PortGetSet> ports) {

		this.activity = activity;
		this.sectors = ports;

		// -1 means no row is highlighted.
		this.selectedIndex = -1;

		this.arraylist = new ArrayList<PortGetSet>();
		this.arraylist.addAll(ports);
	}

	public void setSelectedIndex(int ind){
		selectedIndex = ind;
		// Triggers a redraw so the highlight appears on the new position immediately.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return sectors.size();
	}

	@Override
	public Object getItem(int position) {
		return sectors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return sectors.indexOf(getItem(position));
	}
	public void filter(String charText) {
		// charText must not be null. A sector stays when its name or stock value text contains the
		// lowercased query, so "12" keeps a value whose text includes "12". An empty query
		// restores the full snapshot.
		charText = charText.toLowerCase(Locale.getDefault());
		sectors.clear();
		if (charText.length() == 0) {
			sectors.addAll(arraylist);
		} 
		else
		{
			for (PortGetSet aSector : arraylist) 
			{
				if (aSector.get_SectorName().toLowerCase(Locale.getDefault()).contains(charText) || aSector.get_StockVal().toLowerCase(Locale.getDefault()).contains(charText)) 
				{
					sectors.add(aSector);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();


		ViewHolder viewHolder = null;
		// Views are found once per inflated row and held in its tag so recycled rows skip the
		// lookups.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.sector_rows, null);
			viewHolder = new ViewHolder();

			viewHolder.sectorNameView= (TextView) convertView.
					findViewById(R.id.lblSecName);

			viewHolder.stockValView= (TextView) convertView.
					findViewById(R.id.lblSecVal);

			viewHolder.sectorPerView = (TextView) convertView.
					findViewById(R.id.lblScePer);

			convertView.setTag(viewHolder);  

		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set a color so recycled rows are always repainted; a non-selected position
		// 4 takes colors[4 % 2], which is colors[0].
		if (selectedIndex != -1 && position == selectedIndex ) {                
			convertView.setBackgroundColor(selectedColor);
		} 
		else {
			int colorPos = position % colors.length;
			convertView.setBackgroundColor(colors[colorPos]);

		}

		PortGetSet sectorRpt = (PortGetSet) getItem(position);
		viewHolder.sectorNameView.setText(sectorRpt.get_SectorName());
		viewHolder.stockValView.setText(sectorRpt.get_StockVal());
		viewHolder.sectorPerView.setText(sectorRpt.get_StockPert());
		return convertView;
	}


	private class ViewHolder{
		TextView sectorNameView;
		TextView stockValView;
		TextView sectorPerView;
	}
}
