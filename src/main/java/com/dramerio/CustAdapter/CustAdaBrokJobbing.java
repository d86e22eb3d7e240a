/*
 * Fills a list with one row per BrockGetset item, showing the values from get_Exch, get_JobPer and
 * get_JobMin as text in the jobbing_row layout. getView reuses recycled rows through a holder
 * stored in each row's tag. It colours each row either with the selection colour or with one of
 * two alternating translucent shades. setSelectedIndex moves the highlight and asks the list to
 * redraw.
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

public class CustAdaBrokJobbing extends BaseAdapter {
	
	
	/**
	 * Position to highlight; the constructor sets it to -1, which means no row is highlighted.
	 */
	private int selectedIndex;
    private int selectedColor = Color.parseColor("#525050");
    /**
     * Alternating row backgrounds with alpha 0xAA, picked by position modulo the array length of
     * 2.
     */
    private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };

	Activity activity;
	List<BrockGetset> brokerageItems;
	
	public CustAdaBrokJobbing(Activity activity,
			List<BrockGetset> brokerageItems){
		this.activity = activity;
		this.brokerageItems = brokerageItems;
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
		return brokerageItems.size();
	}

	@Override
	public Object getItem(int location) {
		return brokerageItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so if two items are equal the later one gets
		// the earlier one's position as its id.
		return brokerageItems.indexOf(getItem(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity
				.getLayoutInflater();
		ViewHolder holder;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.jobbing_row, null);

			holder = new ViewHolder();
			holder.exchange = (TextView) convertView.findViewById(R.id.lblExch);
			holder.jobPer = (TextView) convertView.findViewById(R.id.lbljobper);
			holder.jobMin = (TextView) convertView.findViewById(R.id.lbljobmin);
			
		
		    
			// The tag keeps the looked-up text views, so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		// The background is set on every call because a recycled row keeps the colour of the
		// position it showed before.
		if (selectedIndex != -1 && position == selectedIndex)
        {
            convertView.setBackgroundColor(selectedColor);
        }
        else
        {
            // For example, position 3 gives 3 % 2 = 1, the lighter grey, and position 4 gives 0,
            // the black tint.
            int colorPos = position % colors.length;
            convertView.setBackgroundColor(colors[colorPos]);
        }
		
		BrockGetset bs = (BrockGetset) getItem(position);
		
		holder.exchange.setText(bs.get_Exch());
		holder.jobPer.setText(bs.get_JobPer());
		holder.jobMin.setText(bs.get_JobMin());
		
		
		
		return convertView;
	}

	private class ViewHolder {
	TextView exchange, jobPer, jobMin;
	}
}
