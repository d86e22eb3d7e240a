/*
 * Binds client rows, each with a code, name, balance and description, to a ListView. The caller's
 * list is kept as items and read by every list method, while arraylist holds a copy made in the
 * constructor. filter clears items and refills it from that copy, matching on client code or
 * client name. getView reuses recycled rows through ViewHolder and colours each row by selection
 * or by alternating position.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.Common.FamilyFinacialGetSet;
import com.dramerio.drawerwithswipetabs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FamilyFinancialReportLayout extends BaseAdapter {
    Activity activity;
    /**
     * Shared with the caller, since the constructor keeps the reference. filter therefore rewrites
     * the caller's list as well.
     */
    List<FamilyFinacialGetSet> items;
    private int selectedIndex;
    private int selectedColor = Color.parseColor("#525050");
    private final int[] colors = new int[]{
            -1442840576, -1436590241
    };
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    String yesNoFlag = "yes";
    int counter = 0;
    private ArrayList<FamilyFinacialGetSet> arraylist;

    public FamilyFinancialReportLayout(Activity activity, List<FamilyFinacialGetSet> items) {
        this.activity = activity;
        this.items = items;
        this.selectedIndex = -1;
        arraylist = new ArrayList<FamilyFinacialGetSet>();
        this.arraylist.addAll(items);
    }

    /**
     * Takes a position in the current items list, with -1 for none, and redraws at once.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
        yesNoFlag = "no";
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void filter(String characterText) {
        characterText = characterText.toLowerCase(Locale.getDefault());
        items.clear();
        // An empty query restores all rows. Otherwise a row is kept when its lower-cased client
        // code or client name contains the lower-cased query.
        if (characterText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (FamilyFinacialGetSet wp : arraylist) {
                if (wp.get_Clientcode().toLowerCase(Locale.getDefault()).contains(characterText) || wp.get_Clientname().toLowerCase(Locale.getDefault()).contains(characterText)) {
                    items.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // indexOf uses equals, so an item with an equal one earlier in the list gets that earlier
        // position as its id.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.family_financial_row_layout, null);

            holder = new ViewHolder();

            holder.clientCode = (TextView) convertView.findViewById(R.id.txtclientcode);
            holder.clientName = (TextView) convertView.findViewById(R.id.txtclientname);
            holder.balance = (TextView) convertView.findViewById(R.id.txtbalance);
            holder.description = (TextView) convertView.findViewById(R.id.txtDescription);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // With selectedIndex 2, position 2 gets selectedColor while the other rows alternate: even
        // positions get colors[0] and odd positions get colors[1].
        if (selectedIndex != -1 && position == selectedIndex) {

            convertView.setBackgroundColor(selectedColor);
        } else {

            convertView.setBackgroundColor(colors[position % colors.length]);
        }

        FamilyFinacialGetSet row = (FamilyFinacialGetSet) getItem(position);

       holder.clientCode.setText(row.get_Clientcode());
       holder.clientName.setText(row.get_Clientname());
       holder.balance.setText(row.get_Balance());
        // The description is written only when the trimmed product code is not "-1". For other
        // rows the view keeps its earlier text, which on a recycled view is the description of the
        // row it showed before.
        if (!row.get_productCode().trim().equals("-1")) {
            holder.description.setText(row.get_Description());
        }

        return convertView;
    }

    private class ViewHolder {
        TextView clientCode, clientName, balance, description;
    }
}
