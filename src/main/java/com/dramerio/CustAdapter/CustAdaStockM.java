/*
 * Shows stock holdings as list rows with scrip name, total, market value, BSE rate, NSE rate and a
 * detail line. Rows are read straight from the list passed to the constructor. getView() recycles
 * views with a ViewHolder and paints each row with the selection colour or an alternating stripe.
 * setSelectedIndex() changes the highlighted row and redraws.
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

import java.util.List;

public class CustAdaStockM extends BaseAdapter
{
    Activity activity;

    private int selectedColor = Color.parseColor("#525050");
    /**
     * Stripe colours for unselected rows, indexed by position modulo 2, both with alpha 0xAA.
     */
    private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };
    private int selectedIndex;
    List<StockM> items;

    public CustAdaStockM(Activity activity, List<StockM> fetcheddata)
    {
        this.activity=activity;
        this.items=fetcheddata;
        // No row starts selected, so every row uses the stripe colours until setSelectedIndex() is
        // called.
        selectedIndex = -1;
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Returns the first index whose row equals this one, so duplicate rows report the same id.
        return this.items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater layoutInflater;
        ViewHolder holder;

        // A fresh view is inflated and its text views are cached only when the list has no view to
        // recycle.
        if (view==null){
            layoutInflater = this.activity.getLayoutInflater();
            view = layoutInflater.inflate(R.layout.rak_stock_row, null);
            holder=new ViewHolder();
            holder.scripCode=(TextView) view.findViewById(R.id.lblSMScrCd);
            holder.total=(TextView) view.findViewById(R.id.lblSMTotal);
            holder.stockValue=(TextView) view.findViewById(R.id.lblSMStkValn);
            holder.bseRate=(TextView) view.findViewById(R.id.lblSMBseRt);
            holder.nseRate=(TextView) view.findViewById(R.id.lblSMNseRt);
            holder.detail=(TextView) view.findViewById(R.id.SMDetail);
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }

        int color = 0;
        // Position 4 with nothing selected gets colors[0]; position 5 gets colors[1].
        if (selectedIndex != -1 && position == selectedIndex) {
            view.setBackgroundColor(selectedColor);
        } else {
            color = colors[position % colors.length];
            view.setBackgroundColor(color);
        }
        StockM mdl = (StockM) getItem(position);

        // The view held as scripCode is filled with the scrip name from the model.
        holder.scripCode.setText(mdl.getScripName());
        holder.total.setText(mdl.getTotal());
        holder.stockValue.setText(mdl.getMkVal());
        holder.bseRate.setText(mdl.getBseRt());
        holder.nseRate.setText(mdl.getNseRt());
        holder.detail.setText(mdl.getSMDetail());
        return view;
    }

    private class ViewHolder {

        TextView scripCode,total,stockValue,bseRate,nseRate,detail;

    }
}
