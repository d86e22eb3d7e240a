/*
 * Turns a list of holdings into list rows. Each row shows the script code, net quantity, average,
 * market rate, profit or loss, and a short script name. The profit or loss cell gets a red
 * drawable behind it when negative and a green one otherwise. The row background alternates
 * between two greys or marks the position stored by setSelectedIndex. filter rebuilds the caller's
 * list in place from a snapshot taken at construction.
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

public class CustAdaGCNOS extends BaseAdapter
{

	/**
	 * The caller's list object, which filter clears and refills.
	 */
	List<GCNOS> items;
	Activity  activity;
	private int selectedIndex,selectedColor = Color.parseColor("#525050");
	private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };

	/**
	 * Copy of the holdings made once in the constructor, searched by every filter pass.
	 */
	private ArrayList<GCNOS> arraylist;

	String  rowFlag="yes";
	int flagCount = 0;

	public CustAdaGCNOS(Activity acti, List<GCNOS> itm)
	{
		activity = acti;
		items = itm;
		selectedIndex=-1;
		this.arraylist = new ArrayList<GCNOS>();
		this.arraylist.addAll(itm);
		
	}

	/**
	 * Saves the highlighted position (-1 for none) and triggers a redraw so getView repaints
	 * backgrounds.
	 */
	public void setSelectedIndex(int ind)
	{
		selectedIndex = ind;
		notifyDataSetChanged();
		rowFlag="no";
	}

	public int getCount()
	{
		return items.size();
	}

	// Keeps the entries whose script code or short script name contains the text
	public void filter(String charText) {
		// Matching lowercases query, script code and short name in the default locale, so case is
		// ignored; an empty query restores every holding.
		charText = charText.toLowerCase(Locale.getDefault());
		items.clear();
		if (charText.length() == 0) {
			items.addAll(arraylist);
		} 
		else
		{
			for (GCNOS wp : arraylist)
			{
				if (wp.getGCscrpCode().toLowerCase(Locale.getDefault()).contains(charText) || wp.getGCCShortScript().toLowerCase(Locale.getDefault()).contains(charText) )   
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
		// Returns the first index of an equal holding, so duplicates share an id.
		return items.indexOf(getItem(position));
	}

	private class ViewHolder
	{
		TextView     scrCodeView;
		TextView     netQtyView;
		TextView     avgView;
		TextView     mktRateView;
		TextView     plssView;
		TextView     detailView;
	}
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		LayoutInflater inflater = activity.getLayoutInflater();
		
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.ld_gcnos_rows,null);
			holder = new ViewHolder();
			
			holder.scrCodeView          = (TextView) convertView.findViewById(R.id.lblGCScrCd);
			holder.netQtyView           = (TextView) convertView.findViewById(R.id.lblGCNetQty);
			holder.avgView              = (TextView) convertView.findViewById(R.id.lblGCAvg);
			holder.mktRateView          = (TextView) convertView.findViewById(R.id.lblGCMktRt);
			holder.plssView             = (TextView) convertView.findViewById(R.id.lblGCPLSS);
			holder.detailView           = (TextView) convertView.findViewById(R.id.GCDetail);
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
			// Every row's background is rewritten so recycled rows lose old highlights; position 3
			// gives 3 % 2 = 1, the lighter grey.
			int colorPos = position % colors.length;
		    convertView.setBackgroundColor(colors[colorPos]);
		}

		GCNOS item = (GCNOS) getItem(position);

		holder.scrCodeView.setText(item.getGCscrpCode());
		holder.netQtyView.setText(item.getGCNetQty());
		holder.avgView.setText(item.getGCAvg());
		holder.mktRateView.setText(item.getGCMktRt());
		
		// Zero counts as non-negative and gets the green drawable; text that is not a number
		// throws, since getView catches nothing.
		if(Double.valueOf(Double.parseDouble(item.getGCProLoss()))<0)
		{
			holder.plssView.setText(item.getGCProLoss());
			holder.plssView.setBackgroundResource(R.drawable.red);
		}
		else
		{
			holder.plssView.setText(item.getGCProLoss());
			holder.plssView.setBackgroundResource(R.drawable.green);
		}
		
		holder.detailView.setText(item.getGCCShortScript());
		
		return convertView;
	}
}
