/*
 * Lists NCST trade rows showing scrip code and name, order and trade numbers, time, quantity,
 * market and net rates, and amount. filter narrows the caller's list in place from a snapshot
 * taken in the constructor, matching on scrip code or scrip name, and then notifies the list.
 * getView binds each recycled row through a holder kept in its tag. It gives the amount cell a red
 * background for negative amounts and green otherwise. setSelectedIndex stores a position, redraws
 * and sets selectionFlag to "no".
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

public class CustAdaCashTrades extends  BaseAdapter{
	
	private int selectedIndex;
    private int selectedColor = Color.parseColor("#525050");
    private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };
    
    /**
     * Snapshot of the items at construction; filter always rebuilds from it, so only items present
     * then can reappear.
     */
    private ArrayList<NCST> arraylist;
	Activity activity;
	/**
	 * This is the same list object the caller passed; filter clears and refills it.
	 */
	List<NCST> cashTradeItems;
	String selectionFlag = "yes";
	
	public CustAdaCashTrades(Activity activity,
			List<NCST> cashTradeItems){
		this.activity = activity;
		this.cashTradeItems = cashTradeItems;
		selectedIndex = -1;
		arraylist = new ArrayList<NCST>();
		arraylist.addAll(cashTradeItems);
		
	}
	int pendingCount = 0;
	public void setSelectedIndex(int ind)
	{
		
		selectedIndex = ind;
		notifyDataSetChanged();
		// selectionFlag starts as "yes" and becomes "no" after the first call; nothing in this
		// class sets it back.
		selectionFlag = "no";
		
	}
	
	public void filter(String charText) {
		// The query and the compared fields are lower-cased with the default locale, so matching
		// ignores case; an empty query restores every item.
		charText = charText.toLowerCase(Locale.getDefault());
		cashTradeItems.clear();
		if (charText.length() == 0) {
			cashTradeItems.addAll(arraylist);
		} else {
			for (NCST bs : arraylist) {
				// The name check runs only when the code did not match, so an item is added at
				// most once.
				if (bs.get_scrpCode().toLowerCase(Locale.getDefault()).contains(charText)) {
					cashTradeItems.add(bs);
				}else if (bs.get_scripName().toLowerCase(Locale.getDefault()).contains(charText)) {
					cashTradeItems.add(bs);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return cashTradeItems.size();
	}

	@Override
	public Object getItem(int location) {
		return cashTradeItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so equal items share the first one's position
		// as their id.
		return cashTradeItems.indexOf(getItem(position));
	}	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity
				.getLayoutInflater();
		ViewHolder holder;
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.ncs_cashtrade_row, null);

			holder = new ViewHolder();
			holder.scripCode = (TextView) convertView.findViewById(R.id.lblscripcode);
			holder.scripName = (TextView) convertView.findViewById(R.id.lblscripName);
			holder.orderNo = (TextView) convertView.findViewById(R.id.lblorder);			
			holder.tradeNo = (TextView) convertView.findViewById(R.id.lbltrades);
			holder.tradeTime = (TextView) convertView.findViewById(R.id.lbltime);
			holder.tradeQuantity = (TextView) convertView.findViewById(R.id.lblquantity);
			holder.marketRate = (TextView) convertView.findViewById(R.id.lblmarket);
			holder.netRate = (TextView) convertView.findViewById(R.id.lblnetrate);
			holder.tradeAmount = (TextView) convertView.findViewById(R.id.lblAmt);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		// Any failure, such as a getter returning null or an amount that is not a number, is
		// caught, and the row is returned with whatever it already showed.
		try {
			NCST trade = (NCST) getItem(position);
			holder.scripCode.setText(trade.get_scrpCode());
			holder.scripName.setText(trade.get_scripName());
			holder.orderNo.setText(trade.get_orderNo());
			holder.tradeNo.setText(trade.get_tradeNo());
			holder.tradeTime.setText(trade.get_time());
			holder.tradeQuantity.setText(trade.get_Qty());
			holder.marketRate.setText(trade.get_marketRate());
			holder.netRate.setText(trade.get_netRate());
			
			// The amount text is shown unchanged and only its background reflects the sign; for
			// example, "-120.50" gets red and "0" gets green.
			if (Double.parseDouble(trade.get_Amt())<0)
			{
				holder.tradeAmount.setText(trade.get_Amt());
				holder.tradeAmount.setBackgroundResource(R.drawable.red);
				// Padding is set after the background because a drawable background can replace
				// the view's padding.
				holder.tradeAmount.setPadding(5, 5, 5, 5);
				holder.tradeAmount.setCompoundDrawablePadding(10);
			}else if(Double.parseDouble(trade.get_Amt()) >= 0)
			{
				holder.tradeAmount.setText(trade.get_Amt());
				holder.tradeAmount.setBackgroundResource(R.drawable.green);
				holder.tradeAmount.setPadding(5, 5, 5, 5);
				holder.tradeAmount.setCompoundDrawablePadding(10); 			      
			}else{
				// Reached only when the amount parses to NaN, since both comparisons are false for
				// NaN; such an amount is styled green.
				holder.tradeAmount.setText(trade.get_Amt());
				holder.tradeAmount.setBackgroundResource(R.drawable.green);
				holder.tradeAmount.setPadding(5, 5, 5, 5);
				holder.tradeAmount.setCompoundDrawablePadding(10); 
				
			}
		
		} catch (Exception e) {
			e.getMessage();
		}
		return convertView;
	}

	private class ViewHolder {
	TextView scripCode, scripName, orderNo, tradeNo, tradeTime, tradeQuantity, marketRate, netRate,
	tradeAmount;
	
	}

}
