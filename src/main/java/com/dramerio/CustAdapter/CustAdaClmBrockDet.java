/*
 * Shows BrockGetset rows in layout_brokerage_details with the values from get_Exch, get_DelPer,
 * get_DelMin and get_Delivery. getView reuses recycled rows through a holder kept in each row's
 * tag. It sets each row background to the selection colour or to one of two alternating
 * translucent shades. setSelectedIndex moves the highlight and asks the list to redraw. The item
 * list is used as given, with no copying or filtering.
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

import java.util.List;

public class CustAdaClmBrockDet extends BaseAdapter{

	/**
	 * The constructor sets this to -1, which means no row is highlighted.
	 */
	private int selectedIndex;
    private int selectedColor = Color.parseColor("#525050");
    private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };

	Activity activity;
	List<BrockGetset> brokerageItems;
	
	public CustAdaClmBrockDet(Activity activity,
			List<BrockGetset> brokerageItems){
		this.activity = activity;
		this.brokerageItems = brokerageItems;
		selectedIndex = -1;
	}
	
	public void setSelectedIndex(int ind)
	{
		selectedIndex = ind;
		notifyDataSetChanged();
		
	}
	
	@Override
	public int getCount() {
		return brokerageItems.size();
	}

	@Override
	public Object getItem(int location) {
		return brokerageItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so equal items share the first one's position
		// as their id.
		return brokerageItems.indexOf(getItem(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity
				.getLayoutInflater();
		ViewHolder holder;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.layout_brokerage_details, null);

			holder = new ViewHolder();
			holder.exchange = (TextView) convertView.findViewById(R.id.lblExch);
			holder.delPer = (TextView) convertView.findViewById(R.id.lbldelper);
			holder.delMin = (TextView) convertView.findViewById(R.id.lbldelmin);
			holder.delivery = (TextView) convertView.findViewById(R.id.lblDel);
			// Storing the holder in the tag lets recycled rows reuse the found views without
			// another lookup.
			convertView.setTag(holder);
		} 
		else
			holder = (ViewHolder) convertView.getTag();
		
		// The background is set on every call because recycled views keep their old colour; for
		// example, position 2 with no selection gives 2 % 2 = 0, the black tint.
		if (selectedIndex != -1 && position == selectedIndex)
        {
            convertView.setBackgroundColor(selectedColor);
        }
        else
        {
            int colorPos = position % colors.length;
            convertView.setBackgroundColor(colors[colorPos]);
        }
		
		BrockGetset bs = (BrockGetset) getItem(position);
		
		holder.exchange.setText(bs.get_Exch());
		holder.delPer.setText(bs.get_DelPer());
		holder.delMin.setText(bs.get_DelMin());
		holder.delivery.setText(bs.get_Delivery());
		
		return convertView;
	}

	private class ViewHolder 
	{
		TextView exchange, delPer, delMin, delivery;
	}				
}
