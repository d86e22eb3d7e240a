/*
 * Fills list rows of exchange-level margin use, showing the exchange, MTM margin, span margin, MVM
 * margin and total margin. The constructor keeps a snapshot of the rows, and filter() rebuilds the
 * shown list from it and redraws. getView() reuses row views with a ViewHolder, stripes or
 * highlights each row, and picks a fallback margin value when the span margin is zero.
 * setSelectedIndex() moves the highlight and redraws.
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

public class CustAdapExchangeUtilization extends BaseAdapter {
    Activity activity;
    private int selectedColor = Color.parseColor("#525050");
    private final int[] colors = { 0xAA000000, 0xAA5F5F5F };
    DecimalFormat valueFormat = new DecimalFormat("0.00");
    String flag = "yes";
    int count = 0;
    private int selectedIndex;
    List<UtilN> items;
    private ArrayList<UtilN> arraylist;

    /**
     * items is the caller's list; the snapshot below is a separate list, so filter() can restore
     * rows it removed.
     */
    public CustAdapExchangeUtilization(Activity activity, List<UtilN> items) {
        this.activity = activity;
        this.items = items;
        selectedIndex = -1;
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(items);
    }

    /**
     * Moves the highlight and redraws so both the old and the new row repaint.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
        flag = "no";
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * An empty query restores every snapshot row; any other query keeps only rows whose exchange
     * name contains it, ignoring case.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing here empties the caller's list as well, since both names point to one list.
        this.items.clear();
        if (charText.length() == 0) {
            this.items.addAll(arraylist);
        } else {
            for (UtilN utilization : arraylist) {
                if (utilization.getExchange().toLowerCase(Locale.getDefault())
                        .contains(charText)
                        || utilization.getExchange().toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    items.add(utilization);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses equals() via indexOf, so equal rows share the id of the first match.
        return this.items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater;
        ViewHolder holder;

        if (view==null){
            layoutInflater = this.activity.getLayoutInflater();
                // Inflated only when there is no recycled view, and then its text views are cached
                // in a holder.
                view = layoutInflater.inflate(R.layout.ld_exchange_utilization, null);

            holder = new ViewHolder();
            holder.exchange = (TextView) view.findViewById(R.id.lblExchange);
            holder.mtmMargin = (TextView) view.findViewById(R.id.lblMtm);
            holder.spanMargin = (TextView) view.findViewById(R.id.lblSpan);
            holder.mvmMargin = (TextView) view.findViewById(R.id.lblMvm);
            holder.totalMargin = (TextView) view.findViewById(R.id.lblTotal);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }

        int color = 0;
        // Selected row takes the highlight, other rows alternate: position 0 gets colors[0],
        // position 1 gets colors[1].
        if (selectedIndex != -1 && position == selectedIndex) {
            view.setBackgroundColor(selectedColor);
        } else {
            color = colors[position % colors.length];
            view.setBackgroundColor(color);
        }

        UtilN s = (UtilN) getItem(position);
        holder.exchange.setText(s.getExchange());
        holder.mtmMargin.setText(s.getMtmMargin());
        holder.spanMargin.setText(s.getMvmMargin());
        // Fall back to the VaR margin when no span margin is reported
        if (!s.getSpanMargin().equals("0.00")) {
            // The check is an exact text match, so only the string "0.00" falls back to the VaR
            // margin; "0" or "0.0" is shown as is.
            holder.mvmMargin.setText(s.getSpanMargin());
        } else {
            holder.mvmMargin.setText(s.getVarMargin());
        }
        holder.totalMargin.setText(s.getTotMargin());
        return view;

    }

    private class ViewHolder {
        TextView exchange, mtmMargin, spanMargin, mvmMargin, totalMargin;

    }
}
