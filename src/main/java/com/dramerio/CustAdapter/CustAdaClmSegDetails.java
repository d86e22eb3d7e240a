/*
 * Shows one row per SegmentGetset in card_segment_details, with the values of exchange, segment,
 * activation, reason, agreement date and closure date. getView reuses recycled rows by caching the
 * text views in the row's tag. No background colouring or selection highlight is applied, so rows
 * look as the layout defines them.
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

public class CustAdaClmSegDetails extends BaseAdapter{
	
	private int selectedIndex;
    private int selectedColor = Color.parseColor("#525050");
    private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };

	Activity activity;
	List<SegmentGetset> segmentItems;
	
	
	public CustAdaClmSegDetails(Activity activity,
			List<SegmentGetset> segmentItems){
		this.activity = activity;
		this.segmentItems = segmentItems;
		
	}
	
	@Override
	public int getCount() {
		return segmentItems.size();
	}

	@Override
	public Object getItem(int location) {
		return segmentItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so equal items share the first one's position
		// as their id.
		return segmentItems.indexOf(getItem(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity
				.getLayoutInflater();
		ViewHolder holder;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.card_segment_details, null);

			holder = new ViewHolder();
			holder.exchange = (TextView) convertView.findViewById(R.id.lblexch);
			holder.segment = (TextView) convertView.findViewById(R.id.lblsegment);
			holder.activation = (TextView) convertView.findViewById(R.id.lblActivation);
			// The reason text goes into the view whose id is GCDetailCO.
			holder.reasonForAct = (TextView) convertView.findViewById(R.id.GCDetailCO);
			holder.activationDate = (TextView) convertView.findViewById(R.id.lblactDate);
			holder.closureDate = (TextView) convertView.findViewById(R.id.lblclosureDate);
			
			// The holder is cached in the tag so that a recycled row skips findViewById.
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		SegmentGetset bs = (SegmentGetset) getItem(position);
		
		holder.exchange.setText(bs.get_Exch());
		holder.segment.setText(bs.get_Segment());
		holder.activation.setText(bs.get_Activation());
		holder.reasonForAct.setText(bs.get_resnForAct());
		// The activation-date cell shows the value of get_agreementDate.
		holder.activationDate.setText(bs.get_agreementDate());
		holder.closureDate.setText(bs.get_closureDate());
		return convertView;
	}

	private class ViewHolder {
	TextView exchange, segment, activation, reasonForAct, activationDate, closureDate;
	
	}
}
