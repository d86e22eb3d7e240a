/*
 * Shows LstTest items as rows with firm name and financial years text, reusing recycled row views
 * through a ViewHolder kept in each view's tag.
 */
package com.dramerio.Common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import java.util.List;

public class CustomListViewAdapter extends BaseAdapter {

    Activity activity;
    List<LstTest> items;

    public CustomListViewAdapter(Activity activity, List<LstTest> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so duplicates share the id of their first
        // occurrence, and the lookup is linear in list size.
        return items.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {

            // Inflating with a null parent means the row root's layout parameters are not applied.
            convertView = inflater.inflate(R.layout.list_row_items, null);

            ViewHolder holder = new ViewHolder();
            holder.firmNameView = (TextView) convertView.findViewById(R.id.lstFirmName);
            holder.finYearsView = (TextView) convertView.findViewById(R.id.lstFinYrs);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        LstTest displayData = (LstTest) getItem(position);

        holder.firmNameView.setText(displayData.getFName());
        holder.finYearsView.setText(displayData.getFinYrs());

        return convertView;
    }

    private class ViewHolder {
        TextView firmNameView;
        TextView finYearsView;
    }
}
