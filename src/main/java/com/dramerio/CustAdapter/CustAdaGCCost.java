/*
 * Turns a list of holdings into cards. Each card shows the script code, quantity, average, market
 * rate, profit or loss, realised and overall profit or loss, and a short script name. Each profit
 * figure is coloured red when negative and green when zero or positive, and the overall figure
 * also sets the colour of both status buttons. filter rebuilds the caller's list in place from a
 * snapshot copied at construction, matching on script code or short script name. getView sets no
 * row background and does not read the stored selected index.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdaGCCost extends BaseAdapter
{

	/**
	 * The caller's list object; filter mutates it directly.
	 */
	List<GCNOS> items;
	Activity activity;
	private int selectedIndex,selectedColor = Color.parseColor("#525050");
	private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };
	private ArrayList<GCNOS> arraylist;
	
	String  rowFlag="yes";
	int flagCount = 0;
	public CustAdaGCCost(Activity activity, List<GCNOS> items)
	{
		this.activity = activity;
		this.items = items;
		selectedIndex=-1;
		this.arraylist = new ArrayList<GCNOS>();
		// Snapshot that every filter pass searches; it is not refreshed after construction.
		this.arraylist.addAll(items);
		
	}
	public void setSelectedIndex(int ind)
	{
		selectedIndex = ind;
		notifyDataSetChanged();
		rowFlag="no";
	}
	
	public int getCount() {
		return items.size();
	}

	// Keeps the entries whose script code or short script name contains the text
		public void filter(String charText) {
			// The lowercased query is compared with lowercased script code and short name, so case
			// is ignored; empty text restores all holdings.
			charText = charText.toLowerCase(Locale.getDefault());
			items.clear();
			if (charText.length() == 0) {
				items.addAll(arraylist);
			} 
			else
			{
				for (GCNOS wp : arraylist)
				{
					if (wp.getGCscrpCode().toLowerCase(Locale.getDefault()).contains(charText) || wp.getGCCShortScript().toLowerCase(Locale.getDefault()).contains(charText))  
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
		// First index of an equal holding, so duplicate holdings share an id.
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
		TextView realPlView ; 
		TextView  overallPlView;
		Button statusRedButton;
		Button statusGreenButton;
		
	}
	public View getView(int position, View convertView, ViewGroup parent)
	{

		ViewHolder holder = null;
		LayoutInflater inflater = activity.getLayoutInflater();

		// The ten views are looked up once per inflated card and cached in its tag for reuse when
		// the list recycles it.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.gccostcard,null);
			holder = new ViewHolder();

			holder.scrCodeView          = (TextView) convertView.findViewById(R.id.lblGCScrCdCO);
			holder.netQtyView           = (TextView) convertView.findViewById(R.id.lblGCNetQtyCO);
			holder.avgView              = (TextView) convertView.findViewById(R.id.lblGCAvgCO);
			holder.mktRateView          = (TextView) convertView.findViewById(R.id.lblGCMktRtCO);
			holder.plssView             = (TextView) convertView.findViewById(R.id.lblGCPLSSCO);
			holder.detailView           = (TextView) convertView.findViewById(R.id.GCDetailCO);
			
			holder.realPlView           = (TextView) convertView.findViewById(R.id.RPl);
			holder.overallPlView           =  (TextView) convertView.findViewById(R.id.OpL);
			
			holder.statusRedButton = (Button) convertView.findViewById(R.id.statusR);
			holder.statusGreenButton =(Button) convertView.findViewById(R.id.statusB);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		final GCNOS item = (GCNOS) getItem(position);

		holder.scrCodeView.setText(item.getGCscrpCode());
		// These cards read quantity and average from get_osQty and get_osAvg rather than
		// getGCNetQty and getGCAvg.
		holder.netQtyView.setText(item.get_osQty());
		holder.avgView.setText(item.get_osAvg());
		holder.mktRateView.setText(item.getGCMktRt());
		
		// The text is parsed as a double, so zero falls in the green branch; non-numeric text
		// throws out of getView, since nothing catches it.
		if(Double.valueOf(Double.parseDouble(item.getGCProLoss()))<0)
		{
			holder.plssView.setText(item.getGCProLoss());
			holder.plssView.setTextColor(Color.parseColor("#FC3B49"));
		}
		else
		{
			holder.plssView.setTextColor(Color.parseColor("#128020"));
			holder.plssView.setText(item.getGCProLoss());

		}
		
		// An overall loss turns both status buttons to the red colour resource; zero or a gain
		// turns both green, independent of the other two figures.
		if(Double.valueOf(Double.parseDouble(item.get_OverAllpLss()))<0)
		{
			holder.overallPlView.setTextColor(Color.parseColor("#FC3B49"));
			holder.overallPlView.setText(item.get_OverAllpLss());
			
           holder.statusGreenButton.setBackgroundResource(R.color.red);
			holder.statusRedButton.setBackgroundResource(R.color.red);
	
		}
		else
		{
			holder.overallPlView.setTextColor(Color.parseColor("#128020"));
			holder.overallPlView.setText(item.get_OverAllpLss());

			holder.statusGreenButton.setBackgroundResource(R.color.green);
			holder.statusRedButton.setBackgroundResource(R.color.green);
		}
		
			// The realised figure follows the same rule: red below zero, green otherwise.
			if(Double.valueOf(Double.parseDouble(item.get_RealpLss()))<0){
				holder.realPlView.setTextColor(Color.parseColor("#FC3B49"));
				holder.realPlView.setText(item.get_RealpLss());

			}
			else
			{ 
				holder.realPlView.setTextColor(Color.parseColor("#128020"));
				holder.realPlView.setText(item.get_RealpLss());
			}
			holder.realPlView.setText(item.get_RealpLss());
		holder.detailView.setText(item.getGCCShortScript());
		
		return convertView;
	}
}
