/*
 * Shows a list of Combo4 pairs as rows of the ld_ncs_exch_comb layout, with the book type in the
 * first text view and the type in the second. A row is inflated and tagged with a ViewHolder only
 * when the list passes no convertView. Later calls reuse that holder and just overwrite its two
 * text views.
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

public class CustCombo4 extends BaseAdapter {
    Activity activity;
    List<Combo4> items;

    public CustCombo4(Activity context, List<Combo4> items) {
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

            // In this adapter the cmbNCSExch view carries the book type, not an exchange.
            holder.bookTypeView = (TextView) convertView
                    .findViewById(R.id.cmbNCSExch);
            holder.typeView = (TextView) convertView
                    .findViewById(R.id.cmbNCSTyp);


            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();

        // Both texts are set on every call, so a recycled view never keeps the previous row's
        // values.
        Combo4 item = (Combo4) getItem(position);
        holder.bookTypeView.setText(item.getBkTyp());
        holder.typeView.setText(item.getTyp());


        return convertView;
    }

    private class ViewHolder {
        TextView bookTypeView;
        TextView typeView;


    }

}
