/*
 * Lists circulars, showing each item's date and document description. filter narrows the caller's
 * list in place from a constructor snapshot, matching on date or description text.
 * setSelectedIndex picks a row to highlight, and both methods notify the list so rows redraw.
 * getView reuses rows through a holder kept in each row's tag and colours them by selection or by
 * alternating position.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.Common.Encryption;
import com.dramerio.drawerwithswipetabs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdaCircularDetails extends BaseAdapter{
	
	private int selectedIndex;
    private int selectedColor = Color.parseColor("#525050");
    /**
     * Alternating translucent row backgrounds; for example, position 5 gives 5 % 2 = 1, which
     * selects 0xAA2C2C2C.
     */
    private final int[] colors = new int[] { 0xAA000000, 0xAA2C2C2C };
    /**
     * Snapshot of the items at construction; filter rebuilds the shown list from it, so only these
     * items can reappear.
     */
    private ArrayList<CircularGetSet> arraylist;
    Encryption encryption = new Encryption();
	Activity activity;
	List<CircularGetSet> circularItems;
	
	public CustAdaCircularDetails(Activity activity,
			List<CircularGetSet> circularItems){
		this.activity = activity;
		this.circularItems = circularItems;
		selectedIndex = -1;
		
		arraylist = new ArrayList<CircularGetSet>();
		arraylist.addAll(circularItems);
	}
	
	public void setSelectedIndex(int ind)
	{		
		selectedIndex = ind;
		notifyDataSetChanged();	
	}
	
	public void filter(String charText) {

		// Matching ignores case by lower-casing both sides; an empty query restores all items, and
		// each item is added at most once.
		charText = charText.toLowerCase(Locale.getDefault());
		circularItems.clear();
		if (charText.length() == 0) {
			circularItems.addAll(arraylist);
		} else {
			for (CircularGetSet cg : arraylist) {
				if (cg.get_date().toLowerCase(Locale.getDefault()).contains(charText)) {
					circularItems.add(cg);
				}else if (cg.get_documentDescp().toLowerCase(Locale.getDefault()).contains(charText)) {
					circularItems.add(cg);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return circularItems.size();
	}

	@Override
	public Object getItem(int location) {
		return circularItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return circularItems.indexOf(getItem(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// The whole binding is wrapped so that any exception, for example a null date, still
		// returns the row view, possibly still showing an earlier item's text.
		try
		{
			ViewHolder holder;
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.layout_circular_details, null);
				holder = new ViewHolder();
				// In this layout the date goes into lblclientCode and the description into
				// lblclientName.
				holder.dateView = (TextView) convertView.findViewById(R.id.lblclientCode);
				holder.descriptionView = (TextView) convertView.findViewById(R.id.lblclientName);
						
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			
			// The background is set on every call because recycled rows keep their old colour; -1
			// means no row is selected.
			if (selectedIndex != -1 && position == selectedIndex)
				convertView.setBackgroundColor(selectedColor);
	        
			else
	        {
	            int colorPos = position % colors.length;
	            convertView.setBackgroundColor(colors[colorPos]);
	        }
			
			CircularGetSet bs = (CircularGetSet) getItem(position);
			
			// The date is trimmed of surrounding whitespace; the description is shown as it is.
			holder.dateView.setText(bs.get_date().trim());
			holder.descriptionView.setText(bs.get_documentDescp());					
		}
		catch(Exception e)
		{
			e.getMessage();
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView dateView, descriptionView;
	}	
}
