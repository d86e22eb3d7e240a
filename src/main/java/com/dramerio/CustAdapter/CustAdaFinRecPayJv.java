/*
 * Binds account entries (FinRecPayJVGetSet) to list rows, showing account code and name, a
 * debit/credit indicator, and debit and credit amounts. The selected row is highlighted and the
 * others get alternating backgrounds. The constructor snapshots the caller's list. filter rebuilds
 * that shared list by a case-insensitive match on account code or name, and setSelectedIndex
 * records a position. Both then ask the view to redraw, and getView reads the current list and
 * selection.
 */
package com.dramerio.CustAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramerio.drawerwithswipetabs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CustAdaFinRecPayJv extends BaseAdapter {

	Activity activity;
	private int selectedIndex;
	private int selectedColor = Color.parseColor("#525050");
	/**
	 * Two alternating row colours; the trailing comma does not add a third element.
	 */
	private final int[] colors = new int[] {
			Color.parseColor("#AA000000"),
			Color.parseColor("#AA2C2C2C"), };
	List<FinRecPayJVGetSet> items;

	private ArrayList<FinRecPayJVGetSet> arraylist;

	public CustAdaFinRecPayJv(Activity activity, List<FinRecPayJVGetSet> items) {
		super();
		this.activity = activity;
		this.items = items;
		selectedIndex = -1;

		// full copy kept so the list can be restored after filtering
		arraylist = new ArrayList<FinRecPayJVGetSet>();
		arraylist.addAll(items);
	}


	/**
	 * Passing -1 removes the highlight. The redraw makes getView re-read this value for every
	 * visible row.
	 */
	public void setSelectedIndex(int ind) {
		selectedIndex = ind;
		notifyDataSetChanged();
	}

	/**
	 * An empty query restores the full snapshot. Otherwise a row stays when its lower-cased
	 * account code or name contains the lower-cased query. The selected index is not reset, so it
	 * now refers to a position in the filtered list.
	 */
	public void filter(String charText) {

		charText = charText.toLowerCase(Locale.getDefault());
		items.clear();
		if (charText.length() == 0) {
			items.addAll(arraylist);

		} else {
			for (FinRecPayJVGetSet entry : arraylist) {
				if (entry.get_accCode().toLowerCase(Locale.getDefault())
						.contains(charText)
						|| entry.get_accName()
								.toLowerCase(Locale.getDefault())
								.contains(charText)) {
					items.add(entry);
				}
			}
		}
		notifyDataSetChanged();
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
	public long getItemId(int position) {
		return items.indexOf(getItem(position));
	}

	private class ViewHolder {

		TextView clientCode, drCr, drAmount, crAmount, clientName;

		LinearLayout  rowLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// Any exception during inflation or binding is swallowed, so a failing row is returned as
		// far as it got.
		try {
			LayoutInflater inflater = activity.getLayoutInflater();

			if (convertView == null) {

				convertView = inflater.inflate(R.layout.layout_finrecpjv_row,
						null);

				holder = new ViewHolder();

				holder.clientCode = (TextView) convertView
						.findViewById(R.id.lblClientCode);
				holder.drCr = (TextView) convertView.findViewById(R.id.lblDrCr);
				holder.drAmount = (TextView) convertView
						.findViewById(R.id.lblDrAmt);
				holder.crAmount = (TextView) convertView
						.findViewById(R.id.lblCrAmt);
				holder.clientName = (TextView) convertView
						.findViewById(R.id.txtclientName);
				
				// Looked up by the Material library's layout id rather than an id from this app's
				// own R.
				holder.rowLayout = (LinearLayout) convertView
						.findViewById(com.google.android.material.R.id.layout);
				convertView.setTag(holder);

			} else
				holder = (ViewHolder) convertView.getTag();

			// highlight the selected row, alternate colours for the others
			if (selectedIndex != -1 && position == selectedIndex) {
				convertView.setBackgroundColor(selectedColor);
			} else {
				// For example, position 4 gives 4 % 2 = 0 and takes the first colour, while
				// position 5 takes the second.
				int newI = position % colors.length;
				convertView.setBackgroundColor(colors[newI]);
			}

			FinRecPayJVGetSet frpj = (FinRecPayJVGetSet) getItem(position);
			holder.clientCode.setText(frpj.get_accCode());
			holder.clientName.setText(frpj.get_accName());
			holder.drCr.setText(frpj.get_drCr());
			holder.drAmount.setText(frpj.get_drAmt());
			holder.crAmount.setText(frpj.get_crAmt());

		

		} catch (Exception e) {
			e.getMessage();
		}

		return convertView;
	}
}
