/*
 * Shows PortGetSet entries as portfolio_rows with description, amount debit/credit and total
 * debit/credit. The caller's list is what is displayed; filter empties it and refills it from a
 * copy made in the constructor. A selected position is painted in its own color, and the other
 * rows are striped by position.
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

public class CustAdaPortPer extends BaseAdapter {

	Activity activity;
	/**
	 * The caller's list is held directly and changed in place by filter.
	 */
	List<PortGetSet> portItems;
	/**
	 * Snapshot of the entries passed in; filter rebuilds the displayed list only from this.
	 */
	private ArrayList<PortGetSet> arraylist;
	private int selectedColor = Color.parseColor("#525050");

	private final int[] colors = new int[] {
		0xAA000000, 
		0xAA5F5F5F};

	private int selectedIndex;

	public CustAdaPortPer(Activity activity, List<PortGetSet> ports) {

		this.activity = activity;
		this.portItems = ports;
		this.arraylist = new ArrayList<PortGetSet>();
		this.arraylist.addAll(ports);
		// -1 means no selection.
		this.selectedIndex = -1;
	}

	public void setSelectedIndex(int ind){
		selectedIndex = ind;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return portItems.size();
	}

	@Override
	public Object getItem(int position) {
		return portItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the first index holding an equal item, so equal entries report the same id.
		return portItems.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = activity.getLayoutInflater();


		ViewHolder viewHolder = null;
		// Views are found once when a row is inflated and kept in its tag for later recycling.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.portfolio_rows, null);
			viewHolder = new ViewHolder();

			viewHolder.descriptionView= (TextView) convertView.
					findViewById(R.id.lblDecrp);

			viewHolder.amtDrCrView= (TextView) convertView.
					findViewById(R.id.lblAmtCrDr);

			viewHolder.totalDrCrView = (TextView) convertView.
					findViewById(R.id.lblTotalCrDr);

			convertView.setTag(viewHolder);  

		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row is always repainted: the selected position takes selectedColor, and
		// position 2 otherwise takes colors[2 % 2], which is colors[0].
		if (selectedIndex != -1 && position == selectedIndex ) 
		{                
			convertView.setBackgroundColor(selectedColor);
		} 
		else 
		{
			int colorPos = position % colors.length;
			convertView.setBackgroundColor(colors[colorPos]);
		}
		PortGetSet portRpt = (PortGetSet) getItem(position);
		viewHolder.descriptionView.setText(portRpt.get_Description());
		viewHolder.amtDrCrView.setText(portRpt.get_AmtDrCr());
		viewHolder.totalDrCrView.setText(portRpt.get_TotalDrCr());
		return convertView;
	}

	public void filter(String charText) {

		// charText must not be null. An entry stays when its description or total debit/credit
		// text contains the lowercased query, and an empty query restores all snapshot entries
		// before the list redraws.
		charText = charText.toLowerCase(Locale.getDefault());
		portItems.clear();
		if (charText.length() == 0) {
			portItems.addAll(arraylist);
		} 
		else
		{
			for (PortGetSet aPort : arraylist) 
			{
				if (aPort.get_Description().toLowerCase(Locale.getDefault()).contains(charText) || aPort.get_TotalDrCr().toLowerCase(Locale.getDefault()).contains(charText)) 
				{
					portItems.add(aPort);
				}
			}
		}
		notifyDataSetChanged();
	}

	private class ViewHolder{
		TextView descriptionView;
		TextView amtDrCrView;
		TextView totalDrCrView;
	}}
