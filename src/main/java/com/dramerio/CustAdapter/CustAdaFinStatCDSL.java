/*
 * Turns a list of ledger entries into list rows. Each row shows the raw date text, the voucher,
 * the credit amount or else the debit amount, an unsigned colour-coded balance, and a narration
 * cut to 30 characters. Search filtering rebuilds the caller's list in place from a private copy
 * made at construction. setSelectedIndex stores the position that getView highlights after a
 * redraw. All of getView's work sits in one try block, so a row that fails is logged and returned
 * as far as it got filled.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdaFinStatCDSL extends BaseAdapter
{

	/**
	 * The same list object the caller passed; filter clears and refills it, so the caller's list
	 * changes too.
	 */
	List<CDSLLedger> items;
	Activity activity;
	private int selectedIndex,selectedColor = Color.parseColor("#525050");
	private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };
	private ArrayList<CDSLLedger> arraylist;

	DecimalFormat amountFormat  = new DecimalFormat("0.00");
	public CustAdaFinStatCDSL(Activity activity, List<CDSLLedger> items)
	{
		this.activity = activity;
		this.items = items;
		selectedIndex=-1;
		this.arraylist = new ArrayList<CDSLLedger>();
		// Copy taken once, which later filter passes use as the full set of entries.
		this.arraylist.addAll(items);
		
	}
	
	// Keeps the entries whose narration or voucher contains the text
		public void filter(String charText) {
			// Matching is case-insensitive by lowercasing in the default locale; an empty query
			// restores every entry from the snapshot.
			charText = charText.toLowerCase(Locale.getDefault());
			items.clear();
			if (charText.length() == 0) {
				items.addAll(arraylist);
			} 
			else
			{
				for (CDSLLedger wp : arraylist)
				{
					if (wp.getNarr().toLowerCase(Locale.getDefault()).contains(charText) || wp.getVoucher().toLowerCase(Locale.getDefault()).contains(charText))  
					{
						items.add(wp);
					}
				}
			}
			notifyDataSetChanged();
		}
	
	public void setSelectedIndex(int ind)
	{
		selectedIndex = ind;
		notifyDataSetChanged();
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		// The first index of an equal entry, so duplicate entries share an id.
		return items.indexOf(getItem(position));
	}

	private class ViewHolder
	{
		TextView dateView;
		TextView voucherView;
		TextView drCrBalView;
		TextView balanceView;
		TextView narrView;
	}
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = activity.getLayoutInflater();
		// Any exception below, such as a non-numeric amount, is caught and logged with an empty
		// tag. The row is then returned with whatever fields were set before the failure.
		try
		{

		ViewHolder holder = null;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.cdsl_fin_stat_rows,null);
			holder = new ViewHolder();

			holder.dateView= (TextView) convertView.findViewById(R.id.lblCDDate);
			holder.voucherView= (TextView) convertView.findViewById(R.id.lblCDVoucher);
			holder.drCrBalView= (TextView) convertView.findViewById(R.id.lblCDDrCrBal);
			holder.balanceView= (TextView) convertView.findViewById(R.id.lblCDBalance);
			holder.narrView= (TextView) convertView.findViewById(R.id.CDNarr);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// This will Change the colors of rows
		if(selectedIndex!=-1 && position == selectedIndex)
		{
			convertView.setBackgroundColor(selectedColor);
		}
		else
		{
			// Backgrounds are reset on every call so recycled rows drop an old highlight; even
			// positions get the darker colour and odd ones the lighter.
			int colorPos = position % colors.length;
		    convertView.setBackgroundColor(colors[colorPos]);
		}

		final CDSLLedger item = (CDSLLedger) getItem(position);
		// The date is shown exactly as stored, with no parsing or reformatting.
		holder.dateView.setText(item.getDate().toString());
		holder.voucherView.setText(item.getVoucher());
		
		 // A nonzero credit appears in light blue; otherwise the debit amount appears in red.
		 if(Double.parseDouble(item.getCrBal())!=0)
		  {
			 holder.drCrBalView.setText(item.getCrBal());
			 holder.drCrBalView.setTextColor(Color.parseColor("#B0C4FF"));
			 
		  }
		 else
		 {
			 holder.drCrBalView.setText(item.getDrBal());
			 holder.drCrBalView.setTextColor(Color.parseColor("#FD3131"));
		 }
		
		 // Negative balances show their magnitude on the green drawable and positive ones on the
		 // red, with no minus sign. So -40 and 40 both read 40.00 and differ only in colour. Zero
		 // shows 0.00 on a transparent background.
		 if(Double.parseDouble(item.getBalance())<0)
		 {
			 holder.balanceView.setText(String.valueOf(amountFormat.format(Math.abs((Double.parseDouble(item.getBalance())*100)/100))));
			 holder.balanceView.setBackgroundResource(R.drawable.green);
			 holder.balanceView.setCompoundDrawablePadding(10);
		 }
		 else if (Double.parseDouble(item.getBalance())>0)
		 {
			 holder.balanceView.setText(String.valueOf(amountFormat.format((Double.parseDouble(item.getBalance())*100)/100)));
		  holder.balanceView.setBackgroundResource(R.drawable.red);
		  holder.balanceView.setCompoundDrawablePadding(10);
		 }
		 else
		 {
			  holder.balanceView.setText("0.00");
			holder.balanceView.setBackgroundColor(Color.TRANSPARENT);
			holder.balanceView.setCompoundDrawablePadding(10);
		 }
		 
		 // Narrations over 30 characters are cut to their first 30.
		 if(Integer.valueOf(item.getNarr().length())>30)
				holder.narrView.setText(item.getNarr().substring(0,30));
		 else 
			 holder.narrView.setText(item.getNarr()); 
		
		}
		catch(Exception ex)
		{
			Log.d("", ex.toString());
		}
		return convertView;
	}
}
