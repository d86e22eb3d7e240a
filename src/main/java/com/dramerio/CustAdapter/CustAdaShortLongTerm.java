/*
 * Binds a report of short-term, long-term and speculative profit or loss per scrip to list rows,
 * with a text filter over scrip code and name. The constructor keeps a private copy of the
 * starting rows. filter() rebuilds the shown list from that copy and asks the list to redraw.
 * getView() recycles row views through a ViewHolder, shades each row by selection or alternating
 * stripe, and turns each profit or loss string into red, green or blank backgrounds by its sign.
 * The selection, the shown list and the copy are shared by every method, so every change ends in
 * notifyDataSetChanged().
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.Common.Constants;
import com.dramerio.drawerwithswipetabs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdaShortLongTerm extends BaseAdapter {
    Activity activity;
    private int selectedColor = Color.parseColor("#525050");
    /**
     * Stripe colours for unselected rows: even positions take the first and odd positions the
     * second, both with alpha 0xAA.
     */
    private final int[] colors = { 0xAA000000, 0xAA5F5F5F };
    DecimalFormat priceFormat = new DecimalFormat("#.00");
    String flag = "yes";
    int count = 0;
    private int selectedIndex;
    List<ShortLongGetSet> items;
    /**
     * Snapshot of the rows as passed to the constructor; filter() always rebuilds from this, never
     * from the shown list.
     */
    private ArrayList<ShortLongGetSet> arraylist;

    /**
     * The copy is taken here, so rows the caller adds to its list later are not in the snapshot
     * and are lost on the next filter() call.
     */
    public CustAdaShortLongTerm(Activity activity, List<ShortLongGetSet> items) {
        this.activity = activity;
        this.items = items;
        // -1 means no row is highlighted, and every row gets a stripe colour.
        selectedIndex = -1;
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(items);
    }

    /**
     * Redraws at once so the old highlight is cleared and the new one is drawn; a position past
     * the end highlights nothing.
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

    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // items is the caller's own list, so clearing and refilling it here also changes that
        // list.
        this.items.clear();
        // An empty query (or one that is empty after lowercasing) restores every snapshot row in
        // its original order.
        if (charText.length() == 0) {
            this.items.addAll(arraylist);
        } else {
            for (ShortLongGetSet shortLong : arraylist) {
                // Case-insensitive substring match on code or name: the query "Rel" becomes "rel"
                // and matches a code such as "RELIANCE".
                if (shortLong.getscripcode().toLowerCase(Locale.getDefault()).contains(charText)
                        || shortLong.getscripname().toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(shortLong);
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
        // Uses equals() on the shown list, so when two equal rows are present both get the index
        // of the first.
        return this.items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater layoutInflater;
        ViewHolder holder;

        int color = 0;
        if (view==null){
            layoutInflater = this.activity.getLayoutInflater();
            // Only the ShortLongTermReport page inflates a row layout; the holder lookups below
            // need that view.
            if (Constants.pageName.equals("ShortLongTermReport")) {
                view = layoutInflater.inflate(R.layout.ld_shortlongterm_report_row, null);
            }
            holder=new ViewHolder();
            holder.scripCode = (TextView) view.findViewById(R.id.lblGDScrCd);
            holder.shortTerm = (TextView) view.findViewById(R.id.lblshorTerm);
            holder.longTerm = (TextView) view.findViewById(R.id.lbllongTerm);
            holder.cutOffRate = (TextView) view.findViewById(R.id.lblcutOffRate);
            holder.specProLoss = (TextView) view.findViewById(R.id.lblspecProLoss);
            holder.scripName = (TextView) view.findViewById(R.id.lblscripName);
            holder.longTax=(TextView) view.findViewById(R.id.lbllongTax);
            // Storing the holder on the view lets a recycled view skip the findViewById lookups in
            // the else branch.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // If any parse below fails, for example Double.valueOf on "abc", the rest of this row is
        // not updated and keeps what the recycled view showed before, but the view is still
        // returned.
        try {
            // The selected row takes the plain highlight colour; other rows stripe by position, so
            // position 3 takes colors[1].
            if (selectedIndex != -1 && position == selectedIndex) {
                view.setBackgroundColor(selectedColor);
            } else {
                color = colors[position % colors.length];
                view.setBackgroundColor(color);
            }
            ShortLongGetSet s = (ShortLongGetSet) getItem(position);
            holder.scripCode.setText(s.getscripcode());
            // A missing value, sent either as the text "null" or as an empty string, is shown as
            // 0.00 in white with no background.
            if(s.getshortproLoss().equals("null") || s.getshortproLoss().equals("") || s.getshortproLoss().equals(null)){
                holder.shortTerm.setText("0.00");
                holder.shortTerm.setTextColor(activity.getColor(R.color.white));
                holder.shortTerm.setBackgroundResource(0);
            }else{
                // Example: "-12.50" parses to -12.5, so the original text is shown on red; "0" is
                // shown as "0.00"; "8" stays "8" on green.
                Double Profitloss=Double.valueOf(s.getshortproLoss());
                if(Profitloss<0){
                    holder.shortTerm.setText(s.getshortproLoss());
                    holder.shortTerm.setBackgroundResource(R.color.red);
                }else if(Profitloss==0){
                        holder.shortTerm.setText("0.00");
                        holder.shortTerm.setTextColor(activity.getColor(R.color.white));
                        holder.shortTerm.setBackgroundResource(0);
                    }else{
                        holder.shortTerm.setText(s.getshortproLoss());
                        holder.shortTerm.setBackgroundResource(R.color.green);
                    }
            }
            // The summarized report type hides the cut-off rate column for this row.
            if (Constants.shortReportType.equals("SummerizedShortTermLongTerm")) {
                holder.cutOffRate.setVisibility(View.INVISIBLE);
            }
            // The sign of getlongproLoss() chooses the colour, while the text shown in the
            // negative and positive branches comes from getlongTerm().
            if(s.getlongproLoss().equals("null") || s.getlongproLoss().equals("")){
                holder.longTerm.setText("0.00");
                holder.longTerm.setBackgroundResource(0);
            }else{
                Double PLSS=Double.valueOf(s.getlongproLoss());
                if(PLSS<0){
                    holder.longTerm.setText(s.getlongTerm());
                    holder.longTerm.setBackgroundResource(R.color.red);
                }else if(PLSS==0){
                    holder.longTerm.setTextColor(activity.getColor(R.color.white));
                    holder.longTerm.setText("0.00");
                    holder.longTerm.setBackgroundResource(0);
                } else{
                    holder.longTerm.setText(s.getlongTerm());
                    holder.longTerm.setBackgroundResource(R.color.green);
                }
            }
            // No null or empty check here: an empty string makes parseDouble throw, which ends the
            // binding through the catch below.
            if(Double.parseDouble(s.getspecproLoss())< 0)
            {
                holder.specProLoss.setText(s.getspecproLoss());
                holder.specProLoss.setBackgroundResource(R.color.red);
            }else if (Double.parseDouble(s.getspecproLoss())> 0)
            {
                holder.specProLoss.setText(s.getspecproLoss());
                holder.specProLoss.setBackgroundResource(R.color.green);
            }else
            {
                holder.specProLoss.setText(s.getspecproLoss());
                holder.specProLoss.setBackgroundResource(0);
            }
            // An empty cut-off rate shows a bare "0.00" with no label, while a present one gets
            // the "Cut Off Rt : " prefix.
            if(s.getcuttOffRate().equals("null") || s.getcuttOffRate().equals(""))
            {
                holder.cutOffRate.setText("0.00");
            }else{
                holder.cutOffRate.setText("Cut Off Rt : "+s.getcuttOffRate());
            }
            // A single space, not an empty string, keeps the name line filled when no name is
            // given.
            if(s.getscripname().equals("")|| s.getscripname().equals("null")){
                holder.scripName.setText(" ");
            }else{
                holder.scripName.setText(s.getscripname());
            }
            if(s.getcutoffLongProLoss().equals("") || s.getcutoffLongProLoss().equals("null"))
            {
                holder.longTax.setText(" ");
            }else{
                holder.longTax.setText(s.getcutoffLongProLoss());
            }

        } catch (Exception e) {
            e.getMessage();
        }
        return view;
    }

    private class ViewHolder {
        TextView scripCode, shortTerm, longTerm, cutOffRate,specProLoss,scripName,longTax;

    }
}
