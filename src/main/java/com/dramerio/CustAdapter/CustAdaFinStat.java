/*
 * Turns a list of ledger entries into list rows. Each row shows a reformatted date, the voucher,
 * the credit amount if it is nonzero or else the debit amount, a colour-coded balance on a button,
 * and a shortened narration. The adapter shows and filters the very list object the caller passes
 * in, and every filter pass rebuilds it from a private copy taken at construction.
 * setSelectedIndex and getView share the highlighted position. They also share a flag and counter
 * pair, which getView advances after each selection.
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

public class CustAdaFinStat extends BaseAdapter
{

	/**
	 * This is the caller's own list, so filter clears and refills it in place and the caller sees
	 * the filtered contents as well.
	 */
	List<LdLedger> items;
	Activity activity;
	private int selectedIndex,selectedColor = Color.parseColor("#525050");
	private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };
	/**
	 * Snapshot of the entries taken once in the constructor; filter always rebuilds from it, so
	 * entries added to the caller's list later are never searched.
	 */
	private ArrayList<LdLedger> arraylist;

	DecimalFormat amountFormat  = new DecimalFormat("0.00");
	String   rowFlag="yes";
	int flagCount = 0;
	public CustAdaFinStat(Activity activity, List<LdLedger> items)
	{
		this.activity = activity;
		this.items = items;
		selectedIndex=-1;
		this.arraylist = new ArrayList<LdLedger>();
		this.arraylist.addAll(items);
		
	}
	/**
	 * Stores the highlighted position (-1 means none) and asks the list to redraw, so getView
	 * repaints every visible background.
	 */
	public void setSelectedIndex(int ind)
	{
		selectedIndex = ind;
		notifyDataSetChanged();
		rowFlag="no";
	}
	public int getCount() {
		return items.size();
	}

	// Keeps the entries whose voucher or narration contains the text
	public void filter(String charText) {
		// Lowercasing both the query and each field in the default locale makes the match
		// case-insensitive; an empty query restores every entry from the snapshot.
		charText = charText.toLowerCase(Locale.getDefault());
		items.clear();
		if (charText.length() == 0) {
			items.addAll(arraylist);
		} 
		else
		{
			for (LdLedger wp : arraylist)
			{
				if (wp.getVoucher().toLowerCase(Locale.getDefault()).contains(charText) || wp.getNarr().toLowerCase(Locale.getDefault()).contains(charText))  
				{
					items.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}
	public Object getItem(int position)
	{
		return items.get(position);
	}

	public long getItemId(int position)
	{
		// Returns the first index holding an equal entry, so duplicate entries share one id.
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

		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run only when a row is first inflated.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.ld_finstst_rows,null);
			holder = new ViewHolder();

			holder.dateView= (TextView) convertView.findViewById(R.id.lblDate);
			holder.voucherView= (TextView) convertView.findViewById(R.id.lblVoucher);
			holder.drCrBalView= (TextView) convertView.findViewById(R.id.lblDrCrBal);
			holder.balanceView= (Button) convertView.findViewById(R.id.lblBalance);
			holder.narrView= (TextView) convertView.findViewById(R.id.Narr);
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
			// The background is set on every call so a recycled row never keeps an earlier
			// highlight; position 5 gives 5 % 2 = 1, the lighter grey.
			int colorPos = position % colors.length;
		    convertView.setBackgroundColor(colors[colorPos]);
		}

		final LdLedger item = (LdLedger) getItem(position);
		String  MyDate="";
		String inputPattern = "yyyy-MM-dd";
	    SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
	    
	    try {
	        // A stored yyyy-MM-dd value becomes a two-digit day, a comma, the default locale's
	        // short month name, a space and the four-digit year.
	        MyDate= String.format("%1$td,%1$tb %1$tY", inputFormat.parse(item.getDate().toString()));
	        holder.dateView.setText(MyDate);
	    } catch (ParseException e) 
       {
	       // an unparseable date leaves the date text unchanged
	    }
		
		holder.voucherView.setText(item.getVoucher());
		
		 // A nonzero credit is shown in light blue; otherwise the debit amount is shown in red,
		 // even when it is also zero. Non-numeric amount text throws out of getView, since nothing
		 // here catches it.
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
		
		 // Positive balances get the red drawable and negative ones the green, with the minus sign
		 // added back by hand after Math.abs: -12.5 formats as 12.50 and is shown as -12.50. Zero
		 // shows 0.00 on a transparent background.
		 if(Double.parseDouble(item.getBalance())>0)
		 {
			 holder.balanceView.setText(String.valueOf(amountFormat.format(Math.abs((Double.parseDouble(item.getBalance())*100)/100))));
			 holder.balanceView.setBackgroundResource(R.drawable.red);
			 holder.balanceView.setPadding(5,5,5,5);
			 holder.balanceView.setCompoundDrawablePadding(10);
		 }
		 else if (Double.parseDouble(item.getBalance())<0)
		 {
		  holder.balanceView.setText("-"+amountFormat.format(Math.abs((Double.parseDouble(item.getBalance())*100)/100)));
		  holder.balanceView.setBackgroundResource(R.drawable.green);
		  holder.balanceView.setPadding(5,5,5,5);
		  holder.balanceView.setCompoundDrawablePadding(10);
		 }
		 else
		 {
			holder.balanceView.setBackgroundColor(Color.TRANSPARENT);
			holder.balanceView.setText("0.00");
			holder.balanceView.setPadding(5,5,5,5);
			holder.balanceView.setCompoundDrawablePadding(10);
		 }
		 
		// Narrations longer than 35 characters are cut to their first 35.
		if(item.getNarr().length()>35)
			holder.narrView.setText(item.getNarr().substring(0,35));
		else
			holder.narrView.setText(item.getNarr());
		
		// After a selection, counts drawn rows and resets the flag after 11
		if(rowFlag=="no")
		{
			// While the flag is "no", the eleventh row drawn after a selection sets it back to
			// "yes" and zeroes the counter.
			flagCount++;
			if(flagCount==11)
			{
				rowFlag="yes";
				flagCount=0;
			}
			else
				rowFlag="no";
		}
		   
		return convertView;
	}
}
