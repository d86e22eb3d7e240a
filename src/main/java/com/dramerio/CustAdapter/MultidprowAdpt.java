/*
 * Feeds a list of Multidpcombo items to an AdapterView, one text row per item. The adapter keeps
 * the caller's list reference, so count and items follow that list. getView inflates the row
 * layout only for new rows and reuses the cached TextView on recycled ones.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramerio.Common.Multidpcombo;
import com.dramerio.drawerwithswipetabs.R;

import java.util.List;

public class MultidprowAdpt extends BaseAdapter {

	Activity activity;
    List<Multidpcombo> multidpList;

    public MultidprowAdpt(Activity activity, List<Multidpcombo> multidpList) {
		super();
		this.activity = activity;
		this.multidpList = multidpList;
	}
	@Override
    public int getCount() {
        return multidpList.size();
    }

    @Override
    public Object getItem(int position) {
        return multidpList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first position holding an equal item, so when the list has no
        // duplicates the id equals the position.
        return multidpList.indexOf(getItem(position));
    }

    /**
     * Stored in the row view's tag so findViewById runs once per inflated row rather than on every
     * bind.
     */
    private class ViewHolder {
        TextView multiDpView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.cdslmultidprow, null);
            holder = new ViewHolder();
            holder.multiDpView = (TextView) convertView.findViewById(R.id.cmbExch);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        Multidpcombo mResult = (Multidpcombo) getItem(position);
        holder.multiDpView.setText((mResult.getMultidp()));
        return convertView;
    }

}
