/*
 * Adapts a list of ComboBank items for a list or spinner widget, showing each bank name in one
 * TextView of an inflated row. getView reuses recycled rows through a ViewHolder stored as the
 * view's tag, so findViewById runs only when a row is first inflated.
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

public class BankCombo extends BaseAdapter {
    Activity activity;

    List<ComboBank> bankList;

    public BankCombo(Activity acContext, List<ComboBank> eList) {
        activity = acContext;
        bankList = eList;
    }

    @Override
    public int getCount() {
        return bankList.size();
    }

    @Override
    public Object getItem(int position) {
        return bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Looks the item up again and returns its first index in the list; ComboBank has no equals
        // of its own, so an object listed twice reports its first position.
        return bankList.indexOf(getItem(position));
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
    ViewHolder holder=null;
        ComboBank itm = (ComboBank) getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ld_exch_row, null);
            holder = new ViewHolder();
            holder.bankNameView = (TextView) convertView.findViewById(R.id.cmbExch);
            convertView.setTag(holder);
        } else {
            // A recycled view was built by the branch above, so its tag holds a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        int nLen = itm.getBankname().length();
        if (nLen > 10) {
            holder.bankNameView.setText(itm.getBankname());
        } else {
            holder.bankNameView.setText(itm.getBankname());
        }
        return convertView;
    }
    private class ViewHolder{
        TextView bankNameView;
    }
}
