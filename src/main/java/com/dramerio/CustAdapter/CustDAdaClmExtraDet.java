/*
 * Feeds a ListView with one card per ExtraDetGetset entry, inflating card_extradetail and filling
 * six labels (exchange, segment, percentage, description, min, max) from the item's getters. The
 * activity and list come in through the constructor and are read on every getCount, getItem and
 * getView call. getView reuses the rows the list hands back, caching their label lookups in a
 * ViewHolder stored as the row's tag.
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

/*
 * Custom adapter for the extra detail list
 * data will be initialized through constructor
 */

public class CustDAdaClmExtraDet extends BaseAdapter {

    Activity activity;
    List<ExtraDetGetset> extraDetails;
    private int selectedIndex;
    private int selectedColor = Color.parseColor("#525050");
    private final int[] colors = new int[] {0xaa000000, 0xaa5f5f5f};

    public CustDAdaClmExtraDet(Activity activity, List<ExtraDetGetset> extraDetails) {

        this.activity = activity;
        this.extraDetails = extraDetails;
    }

    @Override
    public int getCount() {

        return extraDetails.size();
    }

    @Override
    public Object getItem(int position) {

        return extraDetails.get(position);
    }

    @Override
    public long getItemId(int position) {

        // indexOf matches by equals and returns the first hit, so two equal entries at positions 1
        // and 3 would both report id 1.
        return extraDetails.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        ViewHolder holder;

        // A null convertView means no recycled row is available; otherwise the old row and its
        // tagged holder are reused, so findViewById runs only once per row.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.card_extradetail, null);

            holder = new ViewHolder();

            holder.exchText = (TextView) convertView.findViewById(R.id.lblexch);
            holder.segmentText = (TextView) convertView.findViewById(R.id.lblsegment);
            holder.percentageText = (TextView) convertView.findViewById(R.id.lblpercentage);
            holder.descriptionText = (TextView) convertView.findViewById(R.id.GCDetailCO);
            holder.minText = (TextView) convertView.findViewById(R.id.lblmin);
            holder.maxText = (TextView) convertView.findViewById(R.id.lblmax);


            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // The cast holds because the adapter only stores ExtraDetGetset items; every label is
        // rewritten here so a recycled row keeps no stale text from its previous item.
        ExtraDetGetset p = (ExtraDetGetset) getItem(position);

        holder.exchText.setText(p.get_Exch());
        holder.segmentText.setText(p.get_Segment());
        holder.percentageText.setText(p.get_percentage());
        holder.descriptionText.setText(p.get_Description());
        holder.minText.setText(p.get_min());
        holder.maxText.setText(p.get_max());

        return convertView;
    }

    private class ViewHolder {

        TextView exchText, segmentText, percentageText, descriptionText, minText, maxText;
    }
}
