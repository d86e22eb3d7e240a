/*
 * Feeds a ListView with GDNOS position rows: scrip code, price and order type, net quantity,
 * average, profit or loss, and a short script name. The caller's list is the live data. filter
 * searches a snapshot copy, taken in the constructor, by short script or scrip code, and
 * notifyDataSetChanged makes the list call getView again. When getView has to inflate a row, it
 * picks the layout from Constants.pageName. It highlights the row at selectedIndex, alternates the
 * background of the other rows, and colours the price, order type and profit/loss button.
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

import com.dramerio.Common.Constants;
import com.dramerio.drawerwithswipetabs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdaGDNOS extends BaseAdapter {
	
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
    * Unfiltered copy made at construction; filter reads only this.
    */
   private ArrayList<GDNOS> arraylist;

   public CustAdaGDNOS(Activity activity, List<GDNOS> items) {
        this.activity     = activity;
        this.items        = items;
        // -1 means no row is highlighted.
        this.selectedIndex =-1;

        this.arraylist = new ArrayList<GDNOS>();
        this.arraylist.addAll(items);

    }
   /**
    * getView compares each position with this index, so the redraw requested here moves the
    * highlight to the new row; passing -1 clears it.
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
     * Query and fields are lower-cased with the device locale, so case is ignored. A row stays if
     * its short script or its scrip code contains the query: "ab" keeps a row whose scrip code is
     * "XABY". An empty query restores every snapshot item.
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

        // Index of the first equal element, so a repeated item at a later position reports the
        // earlier index.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();

        // The layout is chosen only when inflating, so a recycled row keeps the layout it was
        // created with. Both layouts are expected to hold the ids looked up below; a missing id
        // leaves a null holder field, and setText on it throws.
        if (convertView == null) {
        	if (Constants.pageName.equals("ShortLongTermReport")) {
        		convertView = inflater.inflate(R.layout.ld_shortlongterm_report_row, null);
        	}
        	else {
        		convertView = inflater.inflate(R.layout.ld_gdnos_rows, null);
        	}   
        	
            holder = new ViewHolder();
            holder.scripLabel= (TextView)convertView.findViewById(R.id.lblGDScrCd);
            holder.priceLabel=(TextView)convertView.findViewById(R.id.lblGDPrice);
            holder.orderTypeLabel=(TextView)convertView.findViewById(R.id.lblGDQt);
            holder.netQtyLabel=(TextView)convertView.findViewById(R.id.lblGDNetQty);
            holder.avgLabel=(TextView)convertView.findViewById(R.id.lblGDAvg);
            holder.profitLossButton=(Button)convertView.findViewById(R.id.lblGDPLSS);
            holder.shortScriptLabel=(TextView)convertView.findViewById(R.id.GDDetail);
            
            convertView.setTag(holder);

        }else{

            holder = (ViewHolder) convertView.getTag();

        }

        // The selected row gets the fixed grey. Other rows alternate by position parity: positions
        // 0 and 2 take 0xAA000000, position 1 takes 0xAA5F5F5F. Each call sets a colour, so a
        // recycled row never keeps an old highlight.
        if(selectedIndex != -1 && position == selectedIndex)
        {	
            	convertView.setBackgroundColor(selectedColor);
        }
        else
        {
           // to alternate row colors, if desired.
           convertView.setBackgroundColor(colors[position % colors.length]);
        }
        
        GDNOS model = (GDNOS)getItem(position);
        holder.scripLabel.setText(model.getscrpCode());
        // The order type is trimmed and then tested by suffix: " XCO " trims to "XCO" and turns
        // yellow, a "PO" ending turns green, and anything else is white. Each branch sets a colour
        // because the row may be recycled.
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
        holder.netQtyLabel.setText(model.getNetQty());
        holder.avgLabel.setText(model.getAvg());
        
        // Negative values are red and zero or more are green. The last else runs only when the
        // parsed value is NaN, which fails both comparisons; it also uses green. A non-numeric
        // string throws NumberFormatException.
        if(Double.parseDouble(model.getProLoss())<0)
        {	holder.profitLossButton.setText(model.getProLoss());
        	holder.profitLossButton.setBackgroundResource(R.drawable.red);
        	// Padding is applied after the background in each branch, because setting a background
        	// can reset padding from the drawable.
        	holder.profitLossButton.setPadding(5, 5, 5, 5);
        	holder.profitLossButton.setCompoundDrawablePadding(10);
        }
        else if(Double.parseDouble(model.getProLoss())>=0)
        {
        	holder.profitLossButton.setText(model.getProLoss());
        	holder.profitLossButton.setBackgroundResource(R.drawable.green);
        	holder.profitLossButton.setPadding(5, 5, 5, 5);
        	holder.profitLossButton.setCompoundDrawablePadding(10);
        }
        
        else
        {
          holder.profitLossButton.setText(model.getProLoss());
        	holder.profitLossButton.setBackgroundResource(R.drawable.green);
        	holder.profitLossButton.setPadding(5, 5, 5, 5);
        	holder.profitLossButton.setCompoundDrawablePadding(10);
        }
        holder.shortScriptLabel.setText(model.getCShortScript());
      
        return convertView;
    }

    /**
     * Holds the row's child views, cached in the row's tag when it is first inflated.
     */
    private class ViewHolder {
    	
    	TextView scripLabel;
    	TextView priceLabel;
    	TextView orderTypeLabel;
    	TextView netQtyLabel;
    	TextView avgLabel;
    	Button  profitLossButton;
    	TextView shortScriptLabel;
}
}
