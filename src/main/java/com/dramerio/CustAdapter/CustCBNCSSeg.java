/*
 * Shows a list of Combo1 entries as rows of the ld_exch_row layout, each with the entry's getExc
 * text in its one text view. A row is inflated and tagged with a ViewHolder only when the list
 * passes no convertView. Recycled rows reuse that holder and get their text overwritten.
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

public class CustCBNCSSeg extends BaseAdapter {
    Activity activity;
    List<Combo1> items;

    public CustCBNCSSeg(Activity context, List<Combo1> items) {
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
        // indexOf compares with equals, so an entry equal to an earlier one reports that earlier
        // position as its ID.
        return items.indexOf(getItem(arg0));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        final LayoutInflater inflater = activity.getLayoutInflater();

        ViewHolder holder = null;

        if (convertView == null) {

            convertView = inflater
                    .inflate(R.layout.ld_exch_row, null);

            holder = new ViewHolder();

            holder.exchView = (TextView) convertView
                    .findViewById(R.id.cmbExch);


            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();

        // The text is set on every call, so a recycled view never keeps the previous row's value.
        Combo1 item = (Combo1) getItem(position);
        holder.exchView.setText(item.getExc());


        return convertView;
    }

    private class ViewHolder {
        TextView exchView;


    }

}
