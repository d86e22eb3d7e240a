/*
 * Feeds a ListView with one row per GCNOS item, showing quantities, average, market rate, profit
 * or loss, and purchase, sales and net values. The constructor keeps the caller's list as the live
 * data and copies it into a private snapshot. filter rebuilds the live list from that snapshot by
 * matching the transaction date, then asks the list to redraw. getView fills a new or recycled row
 * through a ViewHolder and colours the profit/loss cell by its sign. It reads the global
 * Constants.FinancialType and Constants.realFamilyTabPos to choose what the first column shows.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramerio.Common.Constants;
import com.dramerio.drawerwithswipetabs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdaGCNOSDetails extends BaseAdapter {
	
	Activity activity;
   private int selectedIndex;
   private int selectedColor = Color.parseColor("#525050");
   private final int[] colors = new int[] { 0xAA000000,  0xAA5F5F5F };
   
   
   String selectionState = "yes";
   /**
    * The caller's own list object: filter clears and refills it in place, so the caller sees the
    * filtered contents too.
    */
   List<GCNOS> items;
   int hits=0;
   /**
    * Snapshot of the items taken at construction. filter always searches this copy, so a narrowed
    * search can be widened again without losing rows.
    */
   private ArrayList<GCNOS> arraylist;

   public CustAdaGCNOSDetails(Activity activity, List<GCNOS> items) {
        this.activity     = activity;
        this.items        = items;
        this.selectedIndex =-1;

        this.arraylist = new ArrayList<GCNOS>();
        this.arraylist.addAll(items);

    }
   /**
    * Stores the position and notifies the list so it redraws; getView in this class does not read
    * the index.
    */
   public void setSelectedIndex(int ind) {
	   
       selectedIndex = ind;
       notifyDataSetChanged();
       selectionState = "no";
       
   }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The query and each transaction date are both lower-cased with the device locale, so matching
     * ignores case: the query "Ab" keeps a row whose date text contains "ab". An empty query
     * restores every snapshot item in its original order.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Cleared before refilling so no stale rows remain. Items added to the caller's list after
        // construction are not in the snapshot, so they disappear here.
        items.clear();
        if (charText.length() == 0) {
        	items.addAll(arraylist);
        } 
        else {
            for (GCNOS wp : arraylist) {
                if (wp.get_txnDate().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                	items.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
    
    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {

        // Returns the index of the first element equal to this item. For a unique item this equals
        // position; an item repeated later in the list reports its earlier index.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();

        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are looked up once and cached in the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.layout_gcnos_details_row, null);

            holder = new ViewHolder();

            holder.clientCodeLabel= (TextView)convertView.findViewById(R.id.lblGCScrCd);
            holder.netQty=(TextView)convertView.findViewById(R.id.lblGCNetQty);
            holder.avg=(TextView)convertView.findViewById(R.id.lblGCAvg);
            holder.marketRate=(TextView)convertView.findViewById(R.id.lblGCMktRt);
            holder.profitLoss=(TextView)convertView.findViewById(R.id.lblGCPLSS);
            holder.purchaseQtyLabel=(TextView)convertView.findViewById(R.id.lblSecond1);
            holder.salesQtyLabel=(TextView)convertView.findViewById(R.id.lblSecond2);
            holder.netValueLabel=(TextView)convertView.findViewById(R.id.txtlbl1);
            holder.purchaseValueLabel=(TextView)convertView.findViewById(R.id.txtlbl2);
            holder.salesValueLabel=(TextView)convertView.findViewById(R.id.txtlbl3);
            holder.netValue=(TextView)convertView.findViewById(R.id.lblThird1);
            holder.purchaseValue=(TextView)convertView.findViewById(R.id.lblThird2);
            holder.salesValue=(TextView)convertView.findViewById(R.id.lblThird3);
            holder.familyNameLabel=(TextView)convertView.findViewById(R.id.lblFourth1);
            holder.unusedLabel=(TextView)convertView.findViewById(R.id.lblFourth2);
            holder.familyLayout=(LinearLayout)convertView.findViewById(R.id.inr3);
            convertView.setTag(holder);

        }else{

            holder = (ViewHolder) convertView.getTag();

        }

        // Every field below is set on each call, because a recycled row still carries the previous
        // item's text, colours and visibility.
        GCNOS model = (GCNOS)getItem(position);
        
        holder.clientCodeLabel.setText(model.get_clientCode());
        holder.netQty.setText(model.getGCNetQty());
        holder.avg.setText(model.getGCAvg());
        holder.marketRate.setText(model.getGCMktRt());
        
        // The string is parsed only to pick the background: below zero is red, zero or more is
        // green. A non-numeric string throws NumberFormatException out of getView.
        if(Double.valueOf(Double.parseDouble(model.getGCProLoss()))<0)
        {	holder.profitLoss.setText(model.getGCProLoss());
        	holder.profitLoss.setBackgroundResource(R.drawable.red);
        }
        else
        {
        	holder.profitLoss.setText(model.getGCProLoss());
        	holder.profitLoss.setBackgroundResource(R.drawable.green);
        }
        holder.purchaseQtyLabel.setText("Purchase Qty :"+model.getGCPurQty());
        holder.salesQtyLabel.setText("Sales Qty :"+model.getGCSaleQty());
        holder.netValueLabel.setText("Net Value");
        holder.purchaseValueLabel.setText("Purchase Value");
        holder.salesValueLabel.setText("Sales Value");
        holder.netValue.setText(model.getGCNetVal());
        holder.purchaseValue.setText(model.getGCPurVal());
        holder.salesValue.setText(model.getGCSaleVal());
        
        // Reset on every bind so a recycled row that showed a family name does not keep showing
        // it.
        holder.familyLayout.setVisibility(View.GONE);
        
        // Every branch below replaces the client code written above. That code stays visible only
        // if this block throws, for example when Constants.FinancialType is null; the catch
        // absorbs the exception.
        try {
  
  		  // In family mode, tab position 2 shows the transaction date, as the non-family case
  		  // does. Any other tab shows the family client code and reveals the family name row.
  		  if(Constants.FinancialType.contains("family"))
  		  {
  			  if(Constants.realFamilyTabPos == 2)
  			  {
  				holder.clientCodeLabel.setText(model.get_txnDate());
  			  }
  			  else
  			  {
            holder.clientCodeLabel.setText(model.get_FamilyClientCode());
            holder.familyLayout.setVisibility(View.VISIBLE);
            holder.familyNameLabel.setText(model.get_FamilyClientName());
  			  }
  		  }
  		  else
  		  {
  			  holder.clientCodeLabel.setText(model.get_txnDate());
  		  }
  	  } catch (Exception e) {
  		e.getMessage();
  	}
        
        return convertView;
    }

    /**
     * Caches a row's child views so each bind sets text directly; one instance is attached to each
     * inflated row as its tag.
     */
    private class ViewHolder {
    	
    	TextView clientCodeLabel;
    	TextView netQty;
    	TextView avg;
    	TextView marketRate;
    	TextView profitLoss;
    	TextView purchaseQtyLabel;
    	TextView salesQtyLabel;
    	TextView netValueLabel;
    	TextView purchaseValueLabel;
    	TextView salesValueLabel;
    	TextView netValue;
    	TextView purchaseValue;
    	TextView salesValue;
    	TextView familyNameLabel;
    	TextView unusedLabel;
    	LinearLayout familyLayout;
}
}
