/*
 * Binds NDS records to ld_nds_rows rows, showing code, price, ot, net quantity, average and short
 * script. The ot suffix colors the price and ot text, and the profit and loss sign picks a red or
 * green background. A selected position set through setSelectedIndex gets its own background, and
 * other rows alternate between two colors. filter rebuilds the displayed list, which is the
 * caller's own list, from a copy taken at construction.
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdaNDS  extends BaseAdapter {
    Activity activity;
    List<NDS> items;
    private int selectedIndex;
    private int selectedColor = Color.parseColor("#525050");
    private final int[] colors = new int[] { 0xAA000000 ,0xAA5F5F5F };
    private ArrayList<NDS> arraylist;
    DecimalFormat decimalFormat = new DecimalFormat("#.00");
    String stateFlag="yes";
    int rowCounter=0;

    public CustAdaNDS(Activity act, List<NDS> items) {
        this.activity = act;
        // This keeps the caller's list itself, not a copy, so filtering changes what the caller
        // holds.
        this.items = items;
        // A value of -1 means nothing is highlighted, and it stays so until setSelectedIndex is
        // called.
        selectedIndex=-1;
        this.arraylist = new ArrayList<NDS>();
        this.arraylist.addAll(items);
    }
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
        stateFlag="no";
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Matches on scrpCode or CShortScript, case-folded with the default locale, using contains. So
     * "tc" keeps "ITC". An empty query restores all records, and each call ends with a redraw.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);
        } else {
            for (NDS wp : arraylist) {
                if (wp.getscrpCode().toLowerCase(Locale.getDefault()).contains(charText)|| wp.getCShortScript().toLowerCase(Locale.getDefault()).contains(charText) ) {
                    items.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Returns the first index of an equal element, so equal records share one id.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ld_nds_rows, null);
            holder = new ViewHolder();
            holder.scripCode = (TextView) convertView.findViewById(R.id.lblNDScrCd);
            holder.price = (TextView) convertView.findViewById(R.id.lblNDPrice);
            holder.ot = (TextView) convertView.findViewById(R.id.lblNDQt);
            holder.netQty = (TextView) convertView.findViewById(R.id.lblNDNetQty);
            holder.avg = (TextView) convertView.findViewById(R.id.lblNDAvg);
            holder.profitLoss = (TextView) convertView.findViewById(R.id.lblNDPLSS);
            holder.shortScript = (TextView) convertView.findViewById(R.id.NDDetail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Setting the background on every bind keeps recycled rows from showing an old highlight.
        // For example, with selectedIndex 3, row 3 gets selectedColor and row 4 gets the first
        // color again.
        if (selectedIndex != -1 && position == selectedIndex) {
            convertView.setBackgroundColor(selectedColor);
        } else {
            convertView.setBackgroundColor(colors[position % colors.length]);
        }
        NDS obj = (NDS) getItem(position);
        holder.scripCode.setText(obj.getscrpCode());


        // The trimmed ot text ending in CO colors price and ot one way, ending in PO another, and
        // any other value a third. For example, "2 CO" takes the first.
        if (obj.getOt().trim().endsWith("CO"))
        {
            holder.price.setText(obj.getPrice());
            holder.ot.setText(obj.getOt());
            holder.price.setTextColor(Color.parseColor("#FFFF00"));
            holder.ot.setTextColor(Color.parseColor("#FFFF00"));
        }
        else if (obj.getOt().toString().endsWith("PO"))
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

        holder.netQty.setText(obj.getNetQty());
        holder.avg.setText(obj.getAvg());
        // getProLoss must parse as a double. Padding is set after the background in each branch.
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
            // This branch is reached only when the text parses to NaN, since both comparisons
            // above are false for it.
            holder.profitLoss.setText(obj.getProLoss());
            holder.profitLoss.setBackgroundResource(R.drawable.green);
            holder.profitLoss.setPadding(5, 5, 5, 5);
            holder.profitLoss.setCompoundDrawablePadding(10);
        }
        holder.shortScript.setText(obj.getCShortScript());
        return convertView;
    }
    /**
     * Holds the row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        TextView scripCode,price,ot,netQty,avg,profitLoss,shortScript;
    }

}
