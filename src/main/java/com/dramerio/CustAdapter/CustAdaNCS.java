/*
 * Binds NCS records to ld_ncs_rows rows and shows each record's profit and loss on a button whose
 * background reflects its sign. Rows alternate between two background colors, except the one set
 * through setSelectedIndex, which stores the position and asks for a redraw. filter rebuilds the
 * displayed list, the caller's own list, from a copy taken at construction. Recycled rows are
 * reused through a ViewHolder stored in each view's tag.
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

public class CustAdaNCS extends BaseAdapter {
    Activity activity;
    List<NCS> items;
    private int selectedIndex;
    private int selectedColor = Color.parseColor("#525050");
    private final int[] colors = new int[] { 0xAA000000 ,0xAA5F5F5F };
    private ArrayList<NCS> arraylist;
    String rowToggle="yes";
    int rowCounter=0;

    public CustAdaNCS(Activity act, List<NCS> items) {
        this.activity = act;
        this.items = items;
        // A value of -1 means no row is highlighted, and getView tests for it before comparing
        // positions.
        selectedIndex=-1;
        this.arraylist = new ArrayList<NCS>();
        this.arraylist.addAll(items);
    }
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
        rowToggle="no";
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
    /**
     * Keeps each record whose scrpCode or CShortScript contains the query after both are
     * lowercased with the default locale. An empty query restores every record from the
     * constructor's snapshot.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (NCS wp : arraylist) {
                if (wp.getscrpCode().toLowerCase(Locale.getDefault()).contains(charText)|| wp.getCShortScript().toLowerCase(Locale.getDefault()).contains(charText) ) {
                    items.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater inflater = activity.getLayoutInflater();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ld_ncs_rows, null);
            holder = new ViewHolder();
            holder.scripCode = (TextView) convertView.findViewById(R.id.lblNCScrCd);
            holder.netQty = (TextView) convertView.findViewById(R.id.lblNCNetQty);
            holder.avg = (TextView) convertView.findViewById(R.id.lblNCAvg);
            holder.mktRate = (TextView) convertView.findViewById(R.id.lblNCMktRt);
            holder.profitLoss = (Button) convertView.findViewById(R.id.lblNCPLSS);
            holder.shortScript = (TextView) convertView.findViewById(R.id.NCDetail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The background is set on every bind because recycled rows keep their old color.
        // Unselected rows alternate by position parity, so positions 0 and 2 take the first color
        // and 1 and 3 the second.
        if (selectedIndex != -1 && position == selectedIndex) {
            convertView.setBackgroundColor(selectedColor);
        } else {
            convertView.setBackgroundColor(colors[position % colors.length]);
        }
        NCS obj = (NCS) getItem(position);

        holder.scripCode.setText(obj.getscrpCode());
        holder.netQty.setText(obj.getNetQty());
        holder.avg.setText(obj.getAvg());
        holder.mktRate.setText(obj.getMktRt());
        // getProLoss must parse as a double. The last branch is reached only for "NaN", which
        // fails both comparisons and gets the green background.
        if (Double.parseDouble(obj.getProLoss())<0) {
            holder.profitLoss.setText(obj.getProLoss());
            holder.profitLoss.setBackgroundResource(R.drawable.red);
            holder.profitLoss.setPadding(5, 5, 5, 5);
            holder.profitLoss.setCompoundDrawablePadding(10);
       }
        else if(Double.parseDouble(obj.getProLoss())>=0)
        {
            holder.profitLoss.setText(obj.getProLoss());
            holder.profitLoss.setBackgroundResource(R.drawable.green);
            holder.profitLoss.setPadding(5, 5, 5, 5);
            holder.profitLoss.setCompoundDrawablePadding(10);
       }
        else
        {
            holder.profitLoss.setText(obj.getProLoss());
            holder.profitLoss.setBackgroundResource(R.drawable.green);
            holder.profitLoss.setPadding(5, 5, 5, 5);
            holder.profitLoss.setCompoundDrawablePadding(10);
        }

        holder.shortScript.setText(obj.getCShortScript());
        // After a selection, count drawn rows and reset the flag on the 11th
        if(rowToggle=="no")
        {
            // rowCounter is kept on the adapter, not per row, so it counts getView calls of any
            // position.
            rowCounter+=1;
            if(rowCounter==11)
            {
                rowToggle="yes";
                rowCounter=0;
            }
            else
            {
                rowToggle="no";

            }

        }
        return convertView;
    }
    private class ViewHolder {
        TextView scripCode,netQty,avg,mktRate,shortScript;
        Button profitLoss;

    }



}
