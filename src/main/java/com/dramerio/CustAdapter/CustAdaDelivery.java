/*
 * Shows BrockGetset rows in layout_brokerage_details with the values from get_Exch, get_Delivery,
 * get_DelPer and get_DelMin. getView reuses recycled rows through a holder kept in each row's tag.
 * It colours each row with the selection colour or with one of two alternating translucent shades.
 * setSelectedIndex moves the highlight and redraws the list. The list passed in is used directly,
 * without copying.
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

public class CustAdaDelivery extends BaseAdapter {
	
	/**
	 * The constructor sets this to -1, which means no row is highlighted.
	 */
	private int selectedIndex;
    private int selectedColor = Color.parseColor("#525050");
    private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };

	Activity activity;
	List<BrockGetset> deliveryItems;
	
	public CustAdaDelivery(Activity activity,
			List<BrockGetset> deliveryItems){
		this.activity = activity;
		this.deliveryItems = deliveryItems;
		selectedIndex = -1;
	}
	
	public void setSelectedIndex(int ind)
	{
		selectedIndex = ind;
		// Redraw so that visible rows pick up the new highlight.
		notifyDataSetChanged();
		
	}
	
	@Override
	public int getCount() {
		return deliveryItems.size();
	}

	@Override
	public Object getItem(int location) {
		return deliveryItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so equal items share the first one's position
		// as their id.
		return deliveryItems.indexOf(getItem(position));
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
			// The delivery value is looked up under the id lbldel.
			holder.delivery = (TextView) convertView.findViewById(R.id.lbldel);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		// The background is set on every call because recycled views keep their old colour.
		if (selectedIndex != -1 && position == selectedIndex)
        {
            convertView.setBackgroundColor(selectedColor);
        }
        else
        {
            // For example, position 7 gives 7 % 2 = 1, the lighter grey, and position 8 gives the
            // black tint.
            int colorPos = position % colors.length;
            convertView.setBackgroundColor(colors[colorPos]);
        }
		
		BrockGetset bs = (BrockGetset) getItem(position);
		
		holder.exchange.setText(bs.get_Exch());
		holder.delivery.setText(bs.get_Delivery());
		holder.delPer.setText(bs.get_DelPer());
		holder.delMin.setText(bs.get_DelMin());
		
		
		return convertView;
	}

	private class ViewHolder {
	TextView exchange, delPer, delMin, delivery;
	}
}
