/*
 * Shows a list of Combo2 pairs as rows of the ld_ncs_exch_comb layout, with the exchange in the
 * first text view and the type in the second. A row is inflated and tagged with a ViewHolder only
 * when the list passes no convertView. Recycled rows reuse that holder, so later calls just
 * overwrite the two text views.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import java.util.List;

public class CustCBNCSExch extends BaseAdapter {
    Activity activity;
    List<Combo2> items;

    public CustCBNCSExch(Activity context, List<Combo2> items) {
        super();
        this.activity = context;
        this.items = items;

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // indexOf compares with equals, so a pair equal to an earlier one reports that earlier
        // position as its ID.
        return items.indexOf(getItem(arg0));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        final LayoutInflater inflater = activity.getLayoutInflater();

        ViewHolder holder = null;

        if (convertView == null) {

            convertView = inflater
                    .inflate(R.layout.ld_ncs_exch_comb, null);

            holder = new ViewHolder();

            holder.exchangeView = (TextView) convertView
                    .findViewById(R.id.cmbNCSExch);
            holder.typeView = (TextView) convertView
                    .findViewById(R.id.cmbNCSTyp);


            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();

        // Both texts are set on every call, so a recycled view never shows the previous row's
        // exchange or type.
        Combo2 item = (Combo2) getItem(position);
        holder.exchangeView.setText(item.getExch());
        holder.typeView.setText(item.getTyp());


        return convertView;
    }

    private class ViewHolder {
        TextView exchangeView;
        TextView typeView;


    }

}
