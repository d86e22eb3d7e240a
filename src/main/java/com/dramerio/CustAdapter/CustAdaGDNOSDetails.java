/*
 * Feeds a ListView with GDNOS detail rows, reusing the GCNOS detail row layout. Each row shows
 * transaction date, net quantity, average, market rate, profit or loss, and purchase, sales and
 * net figures. filter rebuilds the caller's list from a constructor-time snapshot by matching the
 * transaction date. getView fills cached views, colours the profit/loss cell by sign, and reads
 * Constants.FinancialType and Constants.realFamilyTabPos to choose between a date and a family
 * client code.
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

public class CustAdaGDNOSDetails extends BaseAdapter {
	
	Activity activity;
   private int selectedIndex;
   private int selectedColor = Color.parseColor("#525050");
   private final int[] colors = new int[] { 0xAA000000,  0xAA5F5F5F };
   
   
   String selectionState = "yes";
   /**
    * The caller's list, cleared and refilled in place by filter.
    */
   List<GDNOS> items;
   int hits=0;
   /**
    * Unfiltered copy taken at construction; filter reads only this.
    */
   private ArrayList<GDNOS> arraylist;

   public CustAdaGDNOSDetails(Activity activity, List<GDNOS> items) {
        this.activity     = activity;
        this.items        = items;
        this.selectedIndex =-1;

        this.arraylist = new ArrayList<GDNOS>();
        this.arraylist.addAll(items);

    }
   /**
    * Stores the position and requests a redraw; getView here does not read the index.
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
     * The query and transaction date are lower-cased with the device locale, so "Ab" matches a
     * date text containing "ab". An empty query restores every snapshot item in order.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
        	items.addAll(arraylist);
        } 
        else {
            for (GDNOS wp : arraylist) {
                if (wp.get_tranDate().toLowerCase(Locale.getDefault())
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

        // Index of the first equal element, so a repeated item at a later position reports its
        // earlier index.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();

        // The row layout is shared with the GCNOS detail adapter, so the view ids keep that
        // layout's names while holding GDNOS data.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.layout_gcnos_details_row, null);

            holder = new ViewHolder();

            holder.tranDateLabel= (TextView)convertView.findViewById(R.id.lblGCScrCd);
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
        
        // A recycled row keeps the previous item's state, so each field below is set on every
        // call.
        GDNOS model = (GDNOS)getItem(position);
        
        holder.tranDateLabel.setText(model.get_tranDate());
        holder.netQty.setText(model.getNetQty());
        holder.avg.setText(model.getAvg());
        holder.marketRate.setText(model.get_mktRate());
        
        // A negative value gets the red background, and zero or more gets green. A string that
        // does not parse throws NumberFormatException.
        if(Double.valueOf(Double.parseDouble(model.getProLoss()))<0)
        {	holder.profitLoss.setText(model.getProLoss());
        	holder.profitLoss.setBackgroundResource(R.drawable.red);
        }
        else
        {
        	holder.profitLoss.setText(model.getProLoss());
        	holder.profitLoss.setBackgroundResource(R.drawable.green);
        }
        holder.purchaseQtyLabel.setText("Purchase Qty :"+model.getPurQty());
        holder.salesQtyLabel.setText("Sales Qty :"+model.getSaleQty());
        holder.netValueLabel.setText("Net Value");
        holder.purchaseValueLabel.setText("Purchase Value");
        holder.salesValueLabel.setText("Sales Value");
        holder.netValue.setText(model.getNetVal());
        holder.purchaseValue.setText(model.getPurVal());
        holder.salesValue.setText(model.getSaleVal());
        
        // Hidden first so only the family branch below can show the family row.
        holder.familyLayout.setVisibility(View.GONE);
  	  // With "family" in FinancialType, tab position 2 keeps the transaction date and any other
  	  // tab shows the family client code and name. Without "family", the date is shown. There is
  	  // no catch here, so an exception from this check leaves getView.
  	  if(Constants.FinancialType.contains("family"))
  	  {
  		  if(Constants.realFamilyTabPos == 2)
  		  {
  			holder.tranDateLabel.setText(model.get_tranDate());
  		  }
  		  else
  		  {
        holder.tranDateLabel.setText(model.get_FamilyClientCode());
        holder.familyLayout.setVisibility(View.VISIBLE);
        holder.familyNameLabel.setText(model.get_FamilyClientName());
  		  }
  	  }
  	  else
  	  {
  		  holder.tranDateLabel.setText(model.get_tranDate());
  	  }
        
        
    
        return convertView;
    }

    /**
     * Holds the row's child views, cached in the row's tag when it is first inflated.
     */
    private class ViewHolder {
    	
    	TextView tranDateLabel;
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
