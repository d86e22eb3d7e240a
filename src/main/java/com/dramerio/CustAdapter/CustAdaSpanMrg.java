/*
 * Fills list rows of span margin data, one row per scrip, with price, option type, span margin,
 * MVM, MTM profit or loss, detail text and expiry date. Rows come straight from the list the
 * caller passes in, and no copy is made. getView() reuses row views through a ViewHolder, chooses
 * the background from the selected index or an alternating stripe, and colours the price and type
 * by how the type text ends. setSelectedIndex() moves the highlight and redraws the list.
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

public class CustAdaSpanMrg  extends BaseAdapter
{
    Activity activity;

    private int selectedColor = Color.parseColor("#525050");
    /**
     * Alternating stripe colours, chosen by position modulo 2 for every row that is not selected.
     */
    private final int[] colors = new int[] { 0xAA000000, 0xAA5F5F5F };

    /**
     * -1 means no selection; it is set in the constructor and changed only by setSelectedIndex().
     */
    private int selectedIndex;
    List<SpanM> items;

    /**
     * The caller's list is kept by reference, so changes to it appear once the adapter is told to
     * redraw.
     */
    public CustAdaSpanMrg(Activity activity, List<SpanM> fetcheddata)
    {
        this.activity=activity;
        this.items=fetcheddata;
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
        // Equality-based lookup, so duplicate rows share the index of the first match.
        return this.items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        LayoutInflater layoutInflater;
        ViewHolder holder;

        if (view==null){
            layoutInflater = this.activity.getLayoutInflater();
            // Inflates with a null parent, so the row layout's own root layout parameters are not
            // applied from a parent.
            view = layoutInflater.inflate(R.layout.span_mrg_rows, null);

            holder = new ViewHolder();
            holder.scripCode=(TextView) view.findViewById(R.id.lblRScrCd);
            holder.price=(TextView) view.findViewById(R.id.lblRPrice);
            holder.orderType=(TextView) view.findViewById(R.id.lblRQt);
            holder.spanMargin=(TextView) view.findViewById(R.id.lblRSpnM);
            holder.mvm=(TextView) view.findViewById(R.id.lblRMVM);
            holder.mtmPl=(TextView) view.findViewById(R.id.lblRMTMPL);
            holder.detail=(TextView) view.findViewById(R.id.RDetail);
            holder.expiryDate=(TextView) view.findViewById(R.id.expiryDate);
            // Tagging the holder lets a recycled row skip the view lookups.
            view.setTag(holder);
        }else{
            holder=(ViewHolder)view.getTag();
        }
int color = 0;
        // Example: with selectedIndex 2, row 2 takes the highlight colour and rows 1 and 3 take
        // colors[1].
        if (selectedIndex != -1 && position == selectedIndex) {
            view.setBackgroundColor(selectedColor);
        } else {
            color = colors[position % colors.length];
            view.setBackgroundColor(color);
        }

        SpanM mdl = (SpanM) getItem(position);

        holder.scripCode.setText(mdl.getscrpCode());

        // Call options in yellow, put options in green, everything else in white
        if(mdl.getOt().toString().endsWith("CO")){
            holder.price.setText(mdl.getPrice());
            holder.orderType.setText(mdl.getOt());
            holder.price.setTextColor(Color.parseColor("#FFFF00"));
            holder.orderType.setTextColor(Color.parseColor("#FFFF00"));
        }else if(mdl.getOt().toString().endsWith("PO")){
            holder.price.setText(mdl.getPrice());
            holder.orderType.setText(mdl.getOt());
            holder.price.setTextColor(Color.parseColor("#00FF00"));
            holder.orderType.setTextColor(Color.parseColor("#00FF00"));
        }else{
            holder.price.setText(mdl.getPrice());
            holder.orderType.setText(mdl.getOt());
            holder.price.setTextColor(Color.parseColor("#FFFFFF"));
            holder.orderType.setTextColor(Color.parseColor("#FFFFFF"));
        }

        holder.spanMargin.setText(mdl.getSpnMrg());
        holder.mvm.setText(mdl.getMvm());

        holder.mtmPl.setText(mdl.getMtmpl());
        holder.detail.setText(mdl.getCShortScript());
        // The expiry date always gets the label, even when the value is empty.
        holder.expiryDate.setText("Expiry Date : "+mdl.getExpiryDate());
        return view;
    }

    private class ViewHolder {
        TextView scripCode,price,orderType,spanMargin,mvm,mtmPl,detail,expiryDate;

    }
}
