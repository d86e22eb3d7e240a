/*
 * Shows DP account records (DpGetset) as rows, highlighting the selected row and giving the other
 * rows alternating background colours. setSelectedIndex stores the chosen position and forces a
 * redraw, and getView reads that index on each bind. Row views are reused through a ViewHolder
 * kept in the tag.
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

public class CustAdaDpDetails extends BaseAdapter {

	Activity activity;
	/**
	 * A value of -1 means no row is selected. It is set by the constructor and by
	 * setSelectedIndex.
	 */
	private int selectedIndex;
	private int selectedColor = Color.parseColor("#525050");
	/**
	 * Backgrounds for unselected rows, chosen by position modulo the array length.
	 */
	private final int[] colors = new int[] {
			Color.parseColor("#AA000000"),
			Color.parseColor("#AA5F5F5F") };
	List<DpGetset> items;

	public CustAdaDpDetails(Activity activity, List<DpGetset> items) {
		super();
		this.activity = activity;
		this.items = items;
		selectedIndex = -1;
	}

	/**
	 * Passing -1 clears the highlight. The redraw is what makes the new colour appear, because
	 * getView reads this field each time it runs.
	 */
	public void setSelectedIndex(int ind)
	{
		selectedIndex = ind;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return items.indexOf(getItem(position));
	}

	private class ViewHolder {
		TextView dpCode, dpId, defaultFlag, poa, firmBenefit, restrictOutgoing;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		LayoutInflater inflater = activity.getLayoutInflater();

		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.layout_dpdetail_row, null);
			
			holder = new ViewHolder();

			holder.dpCode = (TextView) convertView.findViewById(R.id.lblDpCode);
			holder.dpId = (TextView) convertView.findViewById(R.id.lblDpId);
			holder.defaultFlag = (TextView) convertView
					.findViewById(R.id.lblDefault);
			holder.poa = (TextView) convertView.findViewById(R.id.lblPoa);
			holder.firmBenefit = (TextView) convertView
					.findViewById(R.id.lblfirmbenf);
			holder.restrictOutgoing = (TextView) convertView
					.findViewById(R.id.lblrestoutgng);

			convertView.setTag(holder);

		} else
			holder = (ViewHolder) convertView.getTag();

		// highlight the selected row, alternate colours for the others
		if (selectedIndex != -1 && position == selectedIndex) {
			convertView.setBackgroundColor(selectedColor);
		}
		else
		{
			// With two colours, even positions get the first and odd positions the second; for
			// example, position 3 gives 3 % 2 = 1.
			convertView.setBackgroundColor(colors[position % colors.length]);
		}
		DpGetset dp = (DpGetset) getItem(position);
		
		holder.dpCode.setText(dp.get_DpCode());
		holder.dpId.setText(dp.get_DpId());
		holder.defaultFlag.setText(dp.get_Default());
		holder.poa.setText(dp.get_Poa());
		// Only these two fields get a fixed label prefix; the others are shown as they are.
		holder.restrictOutgoing.setText("Restrict out going : "+dp.get_RestrictoutGng());
		holder.firmBenefit.setText("Firm Benificiary : "+dp.get_FirmBenf());
		

		return convertView;
	}

}
