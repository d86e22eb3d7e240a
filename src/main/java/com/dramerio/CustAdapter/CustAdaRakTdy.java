/*
 * Shows Today items as rak_today_rows with ISIN, BSE code, NSE code, net quantity and net value.
 * It highlights one selected position and stripes the others. It keeps no copy and has no filter,
 * so it reads the caller's list directly and reflects its changes whenever the list is redrawn.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import java.util.List;

public class CustAdaRakTdy extends BaseAdapter {

	Activity activity;
	List<Today> todayItems;

	private int selectedColor = Color.parseColor("#525050");

	private final int[] colors = new int[] {
		0xAA000000, 
		0xAA5F5F5F};


	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedIndex;

	public CustAdaRakTdy(Activity activity, List<Today> tdys) {

		this.activity = activity;
		this.todayItems = tdys;
		this.selectedIndex = -1;
	}

	public void setSelectedIndex(int ind){
		selectedIndex = ind;
		// Redrawing right away moves the highlight to the new position; -1 clears it.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return todayItems.size();
	}

	@Override
	public Object getItem(int position) {
		return todayItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the first index of an equal item, so duplicates share an id.
		return todayItems.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();


		ViewHolder viewHolder = null;
		// A newly inflated row gets its five text views looked up once and stored in its tag;
		// recycled rows read them back.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.rak_today_rows, null);
			viewHolder = new ViewHolder();

			viewHolder.isinCodeView= (TextView) convertView.
					findViewById(R.id.lblRakTdyIsinCd);

			viewHolder.bseCodeView= (TextView) convertView.
					findViewById(R.id.lblRakTdyBseCd);

			viewHolder.nseCodeView = (TextView) convertView.
					findViewById(R.id.lblRakTdyNseCd);

			viewHolder.ntQtyView = (TextView) convertView.
					findViewById(R.id.lblRakTdyNtQty); 

			viewHolder.ntValView = (TextView) convertView.
					findViewById(R.id.lblRakTdyNtVal);

			convertView.setTag(viewHolder);  

		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The selected position takes selectedColor; any other position p takes colors[p % 2], so
		// rows alternate and a recycled row drops a stale highlight.
		if (selectedIndex != -1 && position == selectedIndex ) {                
			convertView.setBackgroundColor(selectedColor);
		} 
		else {
			int colorPos = position % colors.length;
			convertView.setBackgroundColor(colors[colorPos]);

		}

		Today rakye = (Today) getItem(position);
		// If setting the texts throws, the message is logged and the row is still returned with
		// whatever texts were set before the failure.
		try
		{
			viewHolder.isinCodeView.setText(rakye.getisinCode());
			viewHolder.bseCodeView.setText(rakye.getBseCd());
			viewHolder.nseCodeView.setText(rakye.getNseCd());
			viewHolder.ntQtyView.setText(rakye.getNtQty());
			viewHolder.ntValView.setText(rakye.getNtVal());
		}
		catch(Exception e)
		{
			Log.d("", e.getMessage());
		}

		return convertView;
	}


	private class ViewHolder{
		TextView isinCodeView;
		TextView bseCodeView;
		TextView nseCodeView;
		TextView ntQtyView;
		TextView ntValView;
		
	}
}
