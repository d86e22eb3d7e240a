/*
 * Binds client position records (GCNOS) to card rows showing net quantity, average rate, market
 * rate and three profit-and-loss figures, each coloured red when negative and green otherwise. The
 * constructor snapshots the caller's list. filter rebuilds that same shared list from the snapshot
 * using a case-insensitive match on family client code or name, then asks the view to redraw.
 * getView reuses row views through a ViewHolder kept in the view's tag.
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

public class CustAdaDetailsCard extends BaseAdapter {

    Activity activity;
    private int selectedIndex;
    private int selectedColor = Color.parseColor("#525050");
    private final int[] colors = new int[] {
    Color.parseColor("#AA000000"),
    Color.parseColor("#AA5F5F5F") };
    String selectionFlag="yes";
    int flag=0;
    /**
     * This list is shared with the caller and is changed in place by filter, so getCount and
     * getItem always see the current filter result.
     */
    List<GCNOS> items;
    private ArrayList<GCNOS> arraylist;

    public CustAdaDetailsCard(Activity activity, List<GCNOS> items) {
        super();
        this.activity = activity;
        this.items = items;
        selectedIndex = -1;

        // full copy kept so the list can be restored after filtering
        arraylist = new ArrayList<GCNOS>();
        arraylist.addAll(items);
    }
	
	public void setSelectedIndex(int ind)
	{
		selectedIndex = ind;
		notifyDataSetChanged();
			selectionFlag = "no";

	}

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * An empty query restores the full snapshot. Otherwise a row stays when its lower-cased code
     * or name contains the lower-cased query; for example, "ab" keeps a row coded "XAB1". The
     * snapshot is fixed at construction, so rows added to items later vanish on the next filter
     * call.
     */
    public void filter(String charText) {

        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(arraylist);

        } else {
            for (GCNOS gcnos : arraylist) {
                if (gcnos.get_FamilyClientCode().toLowerCase(Locale.getDefault()).contains(charText)
                        || gcnos.get_FamilyClientName().toLowerCase(Locale.getDefault()).contains(charText)){

                    items.add(gcnos);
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
        // indexOf returns the first equal element, so a row that appears twice gets the index of
        // its first occurrence at both positions.
        return items.indexOf(getItem(position));
    }

    private class ViewHolder {
        TextView clientCode, clientName, netQty, avgRate, marketRate, profitLoss, realPnl, overallPnl;
        Button redStatus;
        Button greenStatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        LayoutInflater inflater=activity.getLayoutInflater();

        // Inflates and looks up the views only for a new row, caching them in the tag so that
        // recycled rows go straight to binding.
        if(convertView==null)
        {
            convertView= inflater.inflate(R.layout.gccostcard, null);

            holder=new ViewHolder();

            holder.clientCode=(TextView) convertView.findViewById(R.id.lblGCScrCdCO);
            holder.netQty=(TextView) convertView.findViewById(R.id.lblGCNetQtyCO);
            holder.avgRate=(TextView) convertView.findViewById(R.id.lblGCAvgCO);
            holder.marketRate=(TextView) convertView.findViewById(R.id.lblGCMktRtCO);
            holder.profitLoss=(TextView) convertView.findViewById(R.id.lblGCPLSSCO);
            holder.clientName=(TextView) convertView.findViewById(R.id.GCDetailCO);
            holder.realPnl=(TextView) convertView.findViewById(R.id.RPl);
            holder.overallPnl=(TextView) convertView.findViewById(R.id.OpL);
            holder.redStatus=(Button)convertView.findViewById(R.id.statusR);
            holder.greenStatus=(Button)convertView.findViewById(R.id.statusB);
            convertView.setTag(holder);

        }
        else{
            holder=(ViewHolder) convertView.getTag();
        }

        GCNOS co=(GCNOS) getItem(position);
        holder.clientCode.setText(co.get_FamilyClientCode());
        holder.clientName.setText(co.get_FamilyClientName());
        holder.netQty.setText(co.get_osQty());
        holder.avgRate.setText(co.get_osAvg());
        holder.marketRate.setText(co.getGCMktRt());

        // Each figure arrives as a string and is parsed on every bind, and nothing here catches a
        // parse failure, so a non-numeric value throws out of getView. For example, "-12.5" is
        // below zero and turns red, while "0" is not and turns green.
        if (Double.valueOf(Double.parseDouble(co.getGCProLoss()))<0){

            holder.profitLoss.setText(co.getGCProLoss());
            holder.profitLoss.setTextColor(Color.parseColor("#FC3B49"));

        } else {
            holder.profitLoss.setTextColor(Color.parseColor("#3BEC51"));
            holder.profitLoss.setText(co.getGCProLoss());
        }
        // The overall figure also sets the background of both status buttons, so both show red
        // when it is negative and green otherwise, whatever the other two figures are.
        if (Double.valueOf(Double.parseDouble(co.get_OverAllpLss()))<0){

            holder.overallPnl.setTextColor(Color.parseColor("#FC3B49"));
            holder.overallPnl.setText(co.get_OverAllpLss());
            holder.greenStatus.setBackgroundResource(R.color.red);
            holder.redStatus.setBackgroundResource(R.color.red);

        } else{
            holder.overallPnl.setTextColor(Color.parseColor("#3BEC51"));
            holder.overallPnl.setText(co.get_OverAllpLss());
            holder.greenStatus.setBackgroundResource(R.color.green);
            holder.redStatus.setBackgroundResource(R.color.green);
        }

        // Realised profit or loss follows the same sign rule but only sets its own text colour.
        if (Double.valueOf(Double.parseDouble(co.get_RealpLss()))<0){

            holder.realPnl.setTextColor(Color.parseColor("#FC3B49"));
            holder.realPnl.setText(co.get_RealpLss());

        } else {
            holder.realPnl.setTextColor(Color.parseColor("#3BEC51"));
            holder.realPnl.setText(co.get_RealpLss());
        }

        holder.realPnl.setText(co.get_RealpLss());

        return convertView;
    }
}
