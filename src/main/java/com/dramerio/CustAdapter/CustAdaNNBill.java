/*
 * Binds FinNNBillGetSet bill lines to layout_nnbill_row rows, showing code, name, TT marker,
 * quantity, rate and amount. Whether the ot and price columns appear depends on the shared
 * Constants.LongPressData string, not on the record, so every row uses the same column set at a
 * time. Rows alternate between two background colors, and setSelectedIndex highlights one
 * position. filter rebuilds the caller's list from the constructor's snapshot, matching code or
 * name.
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

public class CustAdaNNBill  extends BaseAdapter {
    Activity activity;
    List<FinNNBillGetSet> items;
    private int selectedIndex;
    private int selectedColor = Color.parseColor("#525050");
    private final int[] colors = new int[] { 0xAA000000 ,0xAA2C2C2C };
    private ArrayList<FinNNBillGetSet> arraylist;
    String[] scripParts;

    public CustAdaNNBill(Activity act, List<FinNNBillGetSet> items) {
        this.activity = act;
        this.items = items;
        selectedIndex=-1;
        // This snapshot is the only source filter rebuilds from, so it holds every record passed
        // at construction.
        this.arraylist = new ArrayList<FinNNBillGetSet>();
        this.arraylist.addAll(items);
    }
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }
    /**
     * Keeps each record whose scripCode or scripName contains the lowercased query. For example,
     * "bank" keeps a name "Axis Bank". An empty query brings back every record.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (FinNNBillGetSet wp : arraylist) {
                if (wp.get_scripCode().toLowerCase(Locale.getDefault()).contains(charText)|| wp.get_scripName().toLowerCase(Locale.getDefault()).contains(charText) ) {
                    items.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }
   @Override
    public long getItemId(int position) {
        return items.indexOf(getItem(position));
    }
   @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding runs inside a try block, so any exception while binding stops the remaining
        // steps for this row and the view is still returned.
        ViewHolder holder = null;
      try {
          LayoutInflater inflater = activity.getLayoutInflater();

          if (convertView == null) {
              convertView = inflater.inflate((R.layout.layout_nnbill_row), null);
              holder = new ViewHolder();
              holder.scripCode = (TextView) convertView.findViewById(R.id.lblClientCode);
              holder.ot = (TextView) convertView.findViewById(R.id.lblDrCr);
              holder.rate = (TextView) convertView.findViewById(R.id.lblDrAmt);
              holder.price = (TextView) convertView.findViewById(R.id.lblPrice);
              holder.qty = (TextView) convertView.findViewById(R.id.lblPrice2);
              holder.amount = (TextView) convertView.findViewById(R.id.lblCrAmt);
              holder.marker = (TextView) convertView.findViewById(R.id.txtExch);
              holder.scripName = (TextView) convertView.findViewById(R.id.txtclientName);
              holder.layout = (LinearLayout) convertView.findViewById(com.google.android.material.R.id.layout);

              convertView.setTag(holder);
          } else {
              holder = (ViewHolder) convertView.getTag();
          }
          // A recycled row keeps its previous background, so this is set on every bind. Positions
          // alternate by parity unless one matches selectedIndex.
          if (selectedIndex != -1 && position == selectedIndex) {
              convertView.setBackgroundColor(selectedColor);
          } else {
              convertView.setBackgroundColor(colors[position % colors.length]);
          }
          FinNNBillGetSet obj = (FinNNBillGetSet) getItem(position);
          // The -1 limit keeps empty fields, so "A||FUT" splits to "A", "" and "FUT", and index 2,
          // "FUT", contains FU. LongPressData needs at least three fields, or indexing throws and
          // the catch below ends the bind.
          scripParts = Constants.LongPressData.split("\\|", -1);
          // Futures rows also show the order type and price columns
          if (scripParts[2].trim().contains("FU")) {

              // Visibility is set again in each branch because a recycled row may still have these
              // columns hidden by an earlier bind.
              holder.ot.setVisibility(View.VISIBLE);
              holder.price.setVisibility(View.VISIBLE);
              holder.qty.setVisibility(View.VISIBLE);
              holder.scripCode.setText(obj.get_scripCode());
              holder.scripName.setText(obj.get_scripName());
              holder.marker.setText("TT : " + obj.get_drCrMarker());

              // The trimmed ot suffix picks the color of both price and ot: CO gets one color, PO
              // another, and anything else a third.
              if (obj.get_ot().trim().endsWith("CO")) {
                  holder.price.setText(obj.get_price());
                  holder.ot.setText(obj.get_ot());
                  holder.price.setTextColor(Color.parseColor("#FFFF00"));
                  holder.ot.setTextColor(Color.parseColor("#FFFF00"));
              } else if (obj.get_ot().trim().endsWith("PO")) {
                  holder.price.setText(obj.get_price());
                  holder.ot.setText(obj.get_ot());
                  holder.price.setTextColor(Color.parseColor("#00FF00"));
                  holder.ot.setTextColor(Color.parseColor("#00FF00"));
              } else {
                  holder.price.setText(obj.get_price());
                  holder.ot.setText(obj.get_ot());
                  holder.price.setTextColor(Color.parseColor("#FFFFFF"));
                  holder.ot.setTextColor(Color.parseColor("#FFFFFF"));
              }

              holder.qty.setText(obj.get_drCrQty());
              holder.rate.setText(obj.get_drCrRate());
              holder.amount.setText(obj.get_drCrAmt());

          } else {
              // GONE also removes the hidden columns' space from the row layout, and qty is kept
              // visible in both branches.
              holder.ot.setVisibility(View.GONE);
              holder.price.setVisibility(View.GONE);
              holder.qty.setVisibility(View.VISIBLE);
              holder.scripCode.setText(obj.get_scripCode());
              holder.scripName.setText(obj.get_scripName());
              holder.marker.setText("TT : " + obj.get_drCrMarker());
              holder.ot.setVisibility(View.GONE);
              holder.price.setVisibility(View.GONE);
              holder.qty.setVisibility(View.VISIBLE);
              holder.qty.setText(obj.get_drCrQty());
              holder.rate.setText(obj.get_drCrRate());
              holder.amount.setText(obj.get_drCrAmt());

           }
      }catch (Exception ex)
      {
          // The message is fetched but not used, so a failing bind returns the row with only the
          // fields set before the error.
          ex.getMessage();
      }
        return convertView;

    }

    /**
     * Caches the child views of one inflated row, and its layout field is looked up with the
     * material library's id.
     */
    private class ViewHolder {
        TextView scripCode,scripName,ot,price,qty,rate,amount,marker;
        LinearLayout layout;
    }
}
