/*
 * Binds a list of LstTest items to ListView rows built from list_row_items, showing each item's
 * firm name and financial years. Rows are recycled through a ViewHolder kept in the view's tag,
 * and the list passed to the constructor is read directly on each call. CommonMethod uses the same
 * activity to show a short toast.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

        // The id is the first index whose element equals this item, so it matches the position
        // only while the entries are distinct.
        return items.indexOf(getItem(position));
    }

    public void CommonMethod() {

        Toast.makeText(activity, "Edit button Clicked", Toast.LENGTH_SHORT).show();


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();

        ViewHolder holder;


        // The row is inflated and its two labels looked up only for new rows; recycled rows get
        // their holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_items, null);
            holder = new ViewHolder();

            holder.firmNameText = (TextView) convertView.findViewById(R.id.lstFirmName);
            holder.financialYearsText = (TextView) convertView.findViewById(R.id.lstFinYrs);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        LstTest p = (LstTest) getItem(position);
        holder.firmNameText.setText(p.getFName());
        holder.financialYearsText.setText(p.get_facyear());

        return convertView;
    }

    private class ViewHolder {
        TextView firmNameText, financialYearsText;
    }
}
