/*
 * Binds a list of GDNOS records to rows of the ld_gdnos_cost_rows layout and colors each row by
 * the ot suffix and by the sign of three profit and loss values. The list the caller passes is the
 * one displayed. A copy taken at construction is the source that filter rebuilds it from. getView
 * reuses recycled rows through a ViewHolder kept in each view's tag, so every shown field is
 * rewritten on each bind.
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

public class CustAdaGDNOSRealfamilyCost  extends BaseAdapter {
    Activity activity;
    /**
     * This is the caller's own list object, so filter's clear and add calls change the caller's
     * list as well.
     */
    List<GDNOS> items;
    private int selectedIndex;
    private int selectedColor = Color.parseColor("#525050");
    private final int[] colors = new int[] { 0xAA000000 ,0xAA5F5F5F };
    /**
     * This snapshot is taken once in the constructor, so records added to the caller's list
     * afterwards never come back through filter.
     */
    private ArrayList<GDNOS> arraylist;
    DecimalFormat decimalFormat = new DecimalFormat("#.00");
    String stateFlag="yes";
    int rowCounter=0;
    public CustAdaGDNOSRealfamilyCost(Activity act, List<GDNOS> items) {
        this.activity = act;
        this.items = items;
        selectedIndex=-1;
        this.arraylist = new ArrayList<GDNOS>();
        this.arraylist.addAll(items);
    }
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
        stateFlag="no";
    }
   @Override public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
    /**
     * Lowercases the query with the default locale and keeps each record whose client name or
     * client code contains it anywhere. For example, "ab" keeps both "Abc" and "Xab". An empty
     * query restores every record from the snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (GDNOS wp : arraylist) {
                if (wp.get_FamilyClientName().toLowerCase(Locale.getDefault()).contains(charText)|| wp.get_FamilyClientCode().toLowerCase(Locale.getDefault()).contains(charText) ) {
                    items.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
    /**
     * The id is the position indexOf finds for this item, which is the first equal element, so
     * equal records share one id.
     */
    @Override  public long getItemId(int position) {
        return items.indexOf(getItem(position));
    }
    /**
     * Views are inflated and looked up only when no recycled row is given. Text and color are then
     * set on every call, because a recycled row still shows the last record bound to it.
     */
    @Override   public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ld_gdnos_cost_rows, null);
            holder = new ViewHolder();
            holder.clientCode = (TextView) convertView.findViewById(R.id.lblGDCScrCd);
            holder.price = (TextView) convertView.findViewById(R.id.lblGDCPrice);
            holder.ot = (TextView) convertView.findViewById(R.id.lblGDCQt);
            holder.outQty = (TextView) convertView.findViewById(R.id.lblGDCOutQty);
            holder.outAvg = (TextView) convertView.findViewById(R.id.lblGDCOutAvg);
            holder.profitLoss = (TextView) convertView.findViewById(R.id.lblGDCPLSS);
            holder.overallPl = (TextView) convertView.findViewById(R.id.OpL);
            holder.realPl = (TextView) convertView.findViewById(R.id.RPl);
            holder.clientName = (TextView) convertView.findViewById(R.id.GDDetailCO);
            holder.statusR =  (Button) convertView.findViewById(R.id.statusR);
            holder.statusB =  (Button) convertView.findViewById(R.id.statusB);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GDNOS obj = (GDNOS) getItem(position);
        holder.clientCode.setText(obj.get_FamilyClientCode());
        holder.clientName.setText(obj.get_FamilyClientName());

        // The trimmed ot text picks one color for both price and ot. A suffix of CO gets one
        // color, PO another, and anything else a third. For example, "5 PO " trims to "5 PO" and
        // takes the second.
        if (obj.getOt().trim().endsWith("CO"))
        {
            holder.price.setText(obj.getPrice());
            holder.ot.setText(obj.getOt());
            holder.price.setTextColor(Color.parseColor("#FFFF00"));
            holder.ot.setTextColor(Color.parseColor("#FFFF00"));
        }
        else if (obj.getOt().trim().endsWith("PO"))
        {
            holder.price.setText(obj.getPrice());
            holder.ot.setText(obj.getOt());
            holder.price.setTextColor(Color.parseColor("#00FF00"));
            holder.ot.setTextColor(Color.parseColor("#00FF00"));
        }
        else
        {
            holder.price.setText(obj.getPrice());
            holder.ot.setText(obj.getOt());
            holder.price.setTextColor(Color.parseColor("#FFFFFF"));
            holder.ot.setTextColor(Color.parseColor("#FFFFFF"));
        }
        holder.outQty.setText(obj.get_outQty());
        holder.outAvg.setText(obj.get_outAvg());
        // getProLoss must be text that Double.parseDouble accepts, or a NumberFormatException ends
        // the bind.
        if (Double.parseDouble(obj.getProLoss())<0) {
            holder.profitLoss.setText(obj.getProLoss());
            holder.profitLoss.setTextColor(Color.parseColor("#FC3B49"));
        }
        else if(Double.parseDouble(obj.getProLoss())>=0)
        {
            holder.profitLoss.setText(obj.getProLoss());
            holder.profitLoss.setTextColor(Color.parseColor("#128020"));
        }
        // The overall value also colors both status buttons: below zero they get the red resource,
        // and zero or above the green one. So "-0.01" is red and "0.00" is green.
        if (Double.valueOf(Double.parseDouble(obj.get_OverAllpLss()))<0) {
            holder.overallPl.setTextColor(Color.parseColor("#FC3B49"));
            holder.overallPl.setText(obj.get_OverAllpLss());
            holder.statusB.setBackgroundResource(R.color.red);
            holder.statusR.setBackgroundResource(R.color.red);
        }
        else
        {
            holder.overallPl.setTextColor(Color.parseColor("#128020"));
            holder.overallPl.setText(obj.get_OverAllpLss());
            holder.statusB.setBackgroundResource(R.color.green);
            holder.statusR.setBackgroundResource(R.color.green);
        }
        if (Double.valueOf(Double.parseDouble(obj.get_RealpLss()))<0) {
            holder.realPl.setTextColor(Color.parseColor("#FC3B49"));
            holder.realPl.setText(obj.get_RealpLss());
        }
        else
        {
            holder.realPl.setTextColor(Color.parseColor("#128020"));
            holder.realPl.setText(obj.get_RealpLss());
        }
        return convertView;
    }
    private class ViewHolder {
        TextView clientCode,price,ot,outQty,outAvg,profitLoss,overallPl,realPl,clientName;
        Button statusR,statusB;
    }

}
