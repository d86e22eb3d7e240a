/*
 * Turns a list of string maps into rows of the scripnamelist layout, each showing the scrip code,
 * a space and the scrip name, read with the keys BuySellOption.SCRIPCODEDETAIL and
 * SCRIPNAMEDETAIL. Every getView call inflates a new row, and convertView is never reused.
 */
package com.dramerio.CustAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.BuySellOption;
import com.dramerio.drawerwithswipetabs.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustAdpBuySell extends BaseAdapter {

    /**
     * activity context
     */
    Context context;
    ArrayList<HashMap<String, String>> list;
    LayoutInflater inflater;
    /**
     * Hashmap for the ListView
     */
    HashMap<String, String> current = new HashMap<String, String>();
    View scripView;

    public CustAdpBuySell(Context context, ArrayList<HashMap<String, String>> arraylist) {
        this.context = context;
        list = arraylist;
    }

    @Override
    public int getCount() {
        return list.size();

    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with false takes layout parameters from the list without
            // attaching the row; the list adds the returned view itself.
            scripView = inflater.inflate(R.layout.scripnamelist, parent, false);

            TextView scripname = (TextView) scripView
                    .findViewById(R.id.BsscripName);

            // A missing key yields null, which the concatenation prints as the word null: code ABC
            // with no name shows "ABC null".
            current = list.get(position);
            scripname
                    .setText(current.get(BuySellOption.SCRIPCODEDETAIL) + " " + current.get(BuySellOption.SCRIPNAMEDETAIL));
        } catch (Exception e) {
            e.getMessage();
        }
        return scripView;
    }

}
