/*
 * Feeds a ListView with GDNOS cost rows: scrip code, price and order type, outstanding quantity
 * and average, profit or loss, overall and realised profit or loss, a short script, and two status
 * buttons. The caller's list is the live data, and filter rebuilds it from a constructor-time
 * snapshot by short script or scrip code. getView always inflates the cost row layout and caches
 * its views in a ViewHolder. It colours the three profit figures by sign and paints both status
 * buttons from the overall figure.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdaGDNOSCost extends BaseAdapter {
	
	Activity activity;
   private int selectedIndex;
   private int selectedColor = Color.parseColor("#525050");
   private final int[] colors = new int[] { 0xAA000000,  0xAA5F5F5F };
   DecimalFormat priceFormat = new DecimalFormat("#.00");
   
   String selectionState = "yes";
   /**
    * The caller's list, cleared and refilled in place by filter.
    */
   List<GDNOS> items;
   int hits=0;
   
   /**
    * Unfiltered copy taken at construction and searched by filter.
    */
   private ArrayList<GDNOS> arraylist;

   public CustAdaGDNOSCost(Activity activity, List<GDNOS> items) {
        this.activity     = activity;
        this.items        = items;
        this.selectedIndex =-1;

        this.arraylist = new ArrayList<GDNOS>();
        this.arraylist.addAll(items);

    }
   /**
    * Stores the position and requests a redraw; getView in this class does not read the index.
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
     * The query is matched case-insensitively, using the device locale, against the short script
     * or the scrip code. A row matching either is kept, and an empty query restores every snapshot
     * item in order.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
        	items.addAll(arraylist);
        } 
        else {
            for (GDNOS wp : arraylist) {
                if (wp.getCShortScript().toLowerCase(Locale.getDefault())
                        .contains(charText) || wp.getscrpCode().toLowerCase(Locale.getDefault()).contains(charText)) {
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

        // Index of the first equal element, so for duplicates a later position reports the earlier
        // index.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflated and looked up only when there is no view to recycle; a recycled row reuses the
        // holder in its tag.
        if (convertView == null) {
        	
        	convertView = inflater.inflate(R.layout.ld_gdnos_cost_rows, null);
            holder = new ViewHolder();
            
            holder.scripLabel= (TextView)convertView.findViewById(R.id.lblGDCScrCd);
            holder.priceLabel=(TextView)convertView.findViewById(R.id.lblGDCPrice);
            holder.orderTypeLabel=(TextView)convertView.findViewById(R.id.lblGDCQt);
            holder.outQtyLabel=(TextView)convertView.findViewById(R.id.lblGDCOutQty);
            holder.outAvgLabel=(TextView)convertView.findViewById(R.id.lblGDCOutAvg);
            holder.profitLossLabel=(TextView)convertView.findViewById(R.id.lblGDCPLSS);
            holder.overallProfitLossLabel=(TextView)convertView.findViewById(R.id.OpL);
            holder.realisedProfitLossLabel=(TextView)convertView.findViewById(R.id.RPl);
            holder.shortScriptLabel=(TextView)convertView.findViewById(R.id.GDDetailCO);
            
            holder.statusRedButton=(Button)convertView.findViewById(R.id.statusR);
            holder.statusBlueButton =(Button)convertView.findViewById(R.id.statusB);
            convertView.setTag(holder);

        }else{

            holder = (ViewHolder) convertView.getTag();

        }
        
        GDNOS model = (GDNOS)getItem(position);
        
        // price and order type are coloured by order type
        holder.scripLabel.setText(model.getscrpCode());
        // Trimmed suffix decides the colour: "CO" is yellow, "PO" is green, and anything else is
        // white.
        if (model.getOt().trim().endsWith("CO")) {
        	holder.priceLabel.setText(model.getPrice());
        	holder.orderTypeLabel.setText(model.getOt());
        	
        	holder.priceLabel.setTextColor(Color.parseColor("#FFFF00"));
        	holder.orderTypeLabel.setTextColor(Color.parseColor("#FFFF00"));
        }
        else if (model.getOt().trim().endsWith("PO")) {
        	holder.priceLabel.setText(model.getPrice());
        	holder.orderTypeLabel.setText(model.getOt());
        
        	holder.priceLabel.setTextColor(Color.parseColor("#00FF00"));
        	holder.orderTypeLabel.setTextColor(Color.parseColor("#00FF00"));		
        }
        else {
        	holder.priceLabel.setText(model.getPrice());
        	holder.orderTypeLabel.setText(model.getOt());
        	
        	holder.priceLabel.setTextColor(Color.parseColor("#FFFFFF"));
        	holder.orderTypeLabel.setTextColor(Color.parseColor("#FFFFFF"));
        }
        
        
        holder.outQtyLabel.setText(model.get_outQty());
        holder.outAvgLabel.setText(model.get_outAvg());
        
        // Text colour follows the sign: below zero uses the red hex, zero or above the green hex.
        // A non-numeric string throws NumberFormatException from getView.
        if(Double.parseDouble(model.getProLoss())<0)
        {	
        	holder.profitLossLabel.setText(model.getProLoss());
        	holder.profitLossLabel.setTextColor(Color.parseColor("#FC3B49"));
        	
        }
        else if(Double.parseDouble(model.getProLoss())>=0)
        {	
        	holder.profitLossLabel.setText(model.getProLoss());
        	holder.profitLossLabel.setTextColor(Color.parseColor("#128020"));
        }
        // Both status buttons follow the overall figure, not the row's own profit or loss. A
        // negative value makes the text and both buttons red. Anything else, including zero and
        // NaN, makes them green.
        if (Double.valueOf(Double.parseDouble(model.get_OverAllpLss())) < 0 ) 
        {
        	holder.overallProfitLossLabel.setTextColor(Color.parseColor("#FC3B49"));
        	holder.overallProfitLossLabel.setText(model.get_OverAllpLss());
        	holder.statusBlueButton.setBackgroundResource(R.color.red);
        	holder.statusRedButton.setBackgroundResource(R.color.red);
        }
        else
        {
        	holder.overallProfitLossLabel.setTextColor(Color.parseColor("#128020"));
        	holder.overallProfitLossLabel.setText(model.get_OverAllpLss());
        	holder.statusBlueButton.setBackgroundResource(R.color.green);
        	holder.statusRedButton.setBackgroundResource(R.color.green);
        }
        
        // Same sign rule for the realised figure, which only affects its own label's colour.
        if (Double.valueOf(Double.parseDouble(model.get_RealpLss())) < 0) {
        	holder.realisedProfitLossLabel.setTextColor(Color.parseColor("#FC3B49"));
        	holder.realisedProfitLossLabel.setText(model.get_RealpLss()); 
     }
     else {
    	holder.realisedProfitLossLabel.setTextColor(Color.parseColor("#128020"));
    	holder.realisedProfitLossLabel.setText(model.get_RealpLss());
     }
     
        
        holder.shortScriptLabel.setText(model.getCShortScript());
        
        
        return convertView;
    }

    /**
     * Caches the row's child views, including the two status buttons, attached to the row as its
     * tag.
     */
    private class ViewHolder {
    	
    	TextView scripLabel;
    	TextView priceLabel;
    	TextView orderTypeLabel;
    	TextView outQtyLabel;
    	TextView outAvgLabel;
    	TextView profitLossLabel;
    	TextView overallProfitLossLabel;
    	TextView realisedProfitLossLabel;
    	TextView  shortScriptLabel;
    	Button statusRedButton;
    	Button statusBlueButton;
}
}
