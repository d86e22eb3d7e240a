/*
 * Turns a list of ledger entries into list rows. Each row shows a reformatted date, the voucher,
 * the credit amount or else the debit amount, a balance drawn on a button, and a narration cut to
 * 10 characters. filter rebuilds the caller's list in place from a snapshot taken at construction.
 * setSelectedIndex stores the position that getView highlights after the redraw it requests.
 * Balances carry their sign only as colour: negative shows green, positive shows red, and neither
 * has a minus sign.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdaFinStatNSDL extends BaseAdapter
{

	/**
	 * The caller's list object itself; filter clears and refills it in place.
	 */
	List<NSDLLedger> items;
	Activity activity;
	private int selectedIndex,selectedColor = Color.parseColor("#525050");
	private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };
	private ArrayList<NSDLLedger> arraylist;

	DecimalFormat amountFormat  = new DecimalFormat("0.00");
	public CustAdaFinStatNSDL(Activity activity, List<NSDLLedger> items)
	{
		this.activity = activity;
		this.items = items;
		selectedIndex=-1;
		this.arraylist = new ArrayList<NSDLLedger>();
		// Copy taken once; entries added to the caller's list afterwards are not seen by filter.
		this.arraylist.addAll(items);
		
	}
	
	// Keeps the entries whose voucher or narration contains the text
		public void filter(String charText) {
			// Both the query and the voucher and narration fields are lowercased in the default
			// locale, so matching ignores case; an empty query puts back every entry.
			charText = charText.toLowerCase(Locale.getDefault());
			items.clear();
			if (charText.length() == 0) {
				items.addAll(arraylist);
			} 
			else
			{
				for (NSDLLedger wp : arraylist)
				{
					if (wp.getVoucher().toLowerCase(Locale.getDefault()).contains(charText) || wp.getNarr().toLowerCase(Locale.getDefault()).contains(charText))  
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
		// Looks up the first equal entry, so duplicates all report the id of the first one.
		return items.indexOf(getItem(position));
	}

	private class ViewHolder
	{
		TextView dateView;
		TextView voucherView;
		TextView drCrBalView;
		Button balanceView;
		TextView narrView;
	}
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder = null;
		LayoutInflater inflater = activity.getLayoutInflater();

		// The holder is stored in the tag on first inflation and read back when the list recycles
		// the row, avoiding repeated lookups.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.nsdl_fin_stat_rows,null);
			holder = new ViewHolder();

			holder.dateView= (TextView) convertView.findViewById(R.id.lblNSDate);
			holder.voucherView= (TextView) convertView.findViewById(R.id.lblNSVoucher);
			holder.drCrBalView= (TextView) convertView.findViewById(R.id.lblNSDrCrBal);
			holder.balanceView= (Button) convertView.findViewById(R.id.lblNSBalance);
			holder.narrView= (TextView) convertView.findViewById(R.id.NSNarr);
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
			// Repainting every row clears a stale highlight on recycled views; position 4 gives 4
			// % 2 = 0, the darker colour.
			int colorPos = position % colors.length;
		    convertView.setBackgroundColor(colors[colorPos]);
		}

		final NSDLLedger item = (NSDLLedger) getItem(position);
		String  MyDate="";
		String inputPattern = "yyyy-MM-dd";
	    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
	    
	    try {
	        // A yyyy-MM-dd value is shown as a two-digit day, a comma, the short month name in the
	        // default locale and the four-digit year; text that fails to parse leaves whatever a
	        // recycled row showed before.
	        MyDate= String.format("%1$td,%1$tb %1$tY", inputFormat.parse(item.getDate().toString()));
	        holder.dateView.setText(MyDate);
	    } catch (ParseException e) 
       {
	       // an unparseable date leaves the date text unchanged
	    }
		
		holder.voucherView.setText(item.getVoucher());
		
		 // A nonzero credit is shown in light blue, otherwise the debit amount in red; non-numeric
		 // text throws, as getView catches nothing here.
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
		
		 // For example -7.25 shows as 7.25 on green and 7.25 as 7.25 on red; each branch also sets
		 // 5-pixel padding on every side, and zero shows 0.00 on a transparent background.
		 if(Double.parseDouble(item.getBalance())<0)
		 {
			 holder.balanceView.setText(String.valueOf(amountFormat.format(Math.abs((Double.parseDouble(item.getBalance())*100)/100))));
			 holder.balanceView.setBackgroundResource(R.drawable.green);
			 holder.balanceView.setPadding(5,5,5,5);
			 holder.balanceView.setCompoundDrawablePadding(10);
		 }
		 else if (Double.parseDouble(item.getBalance())>0)
		 {
			 holder.balanceView.setText(String.valueOf(amountFormat.format((Double.parseDouble(item.getBalance())*100)/100)));
		  holder.balanceView.setBackgroundResource(R.drawable.red);
		  holder.balanceView.setPadding(5,5,5,5);
		  holder.balanceView.setCompoundDrawablePadding(10);
		 }
		 else
		 {
			  holder.balanceView.setText("0.00");
			holder.balanceView.setBackgroundColor(Color.TRANSPARENT);
			holder.balanceView.setPadding(5,5,5,5);
			holder.balanceView.setCompoundDrawablePadding(10);
		 }
		 
		 // Narrations longer than 10 characters are cut to their first 10.
		 if(Integer.valueOf(item.getNarr().length())>10)
				holder.narrView.setText(item.getNarr().substring(0,10));
		 else 
			 holder.narrView.setText(item.getNarr()); 
		
		return convertView;
	}
}
